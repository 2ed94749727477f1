/*
 * Lets the user pick a head-office bank, then a city, then a branch, and returns the branch to the
 * caller. initData starts a background bank list request; its reply arrives in handleMessage with
 * what 3 and fills banks and bankList, which keep the same order. Tapping the bank field opens a
 * list dialog built from banks. The city field starts CityActivity with request 100003, and the
 * branch field starts BankListView with request 100004 once both code and areaId are set. Picking
 * a new bank or city clears the branch, and picking a branch finishes with RESULT_OK plus the
 * extras "id" and "name".
 */
package com.fentadex.industrialpay.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.chengxian.BankListView;
import com.fentadex.industrialpay.activity.management.RegisteredSecondInfoActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.entity.AreaInfo;
import com.fentadex.industrialpay.entity.BankInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.sortlistview.SortModel;

import java.util.ArrayList;

/**
 * 银行选择界面
 */
public class BankChooseActivity extends BaseActivity{
	private Button btnLeft;
	private Button btnRight;
	private TextView textTitle;
	
	TextView text_bank;
	TextView text_city;
	TextView text_kaihu;
	
	/**
	 * Starts empty and is set only from a CityActivity result, so the branch check fails until a
	 * city is chosen.
	 */
	String areaId="";//区域ID
	/**
	 * Null until a bank is picked in BankDialog.
	 */
	private String code;//总行代码
	/**
	 * banks[i] is the codeName of bankList.get(i), so a dialog position indexes both.
	 */
	private String[] banks;//银行列表
	public ArrayList<BankInfo> bankList;//银行列表
	private String payBankId;//联行号
	
	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_bank_choose);
		
		btnLeft=(Button)findViewById(R.id.btn_title_left);
		btnRight=(Button)findViewById(R.id.btn_title_right);
		textTitle=(TextView)findViewById(R.id.txt_title);
		
		text_bank=(TextView)findViewById(R.id.text_bank);
		text_city=(TextView)findViewById(R.id.text_city);
		text_kaihu=(TextView)findViewById(R.id.text_kaihu);
		
	}

	@Override
	protected void initData() {
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setVisibility(View.GONE);
		textTitle.setText("选择银行");
		GetBanks();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// Bank list reply. The 3 matches the value passed in GetBanks.
			case 3:{//银行列表
				RegisteredSecondInfoActivity.BanksJson banksJson=gson.fromJson(msg.obj.toString(), RegisteredSecondInfoActivity.BanksJson.class);
				if(banksJson!=null&&banksJson.banks!=null&&banksJson.banks.size()>0){
					bankList=banksJson.banks;
					banks=new String[banksJson.banks.size()];
					for (int i = 0; i < banks.length; i++) {
						banks[i]=banksJson.banks.get(i).codeName;
					}
				}else{
					// An empty reply leaves an empty array, so BankDialog shows its toast.
					// bankList keeps any earlier value.
					banks=new String[0];
				}
			}break;
			default:
				break;
		}
		// Every message, including this one, is also handed on to BaseActivity.
		return super.handleMessage(msg);
	}
	
	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		
		text_bank.setOnClickListener(this);
		text_city.setOnClickListener(this);
		text_kaihu.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled pick changes nothing. For RESULT_OK, data is
		// assumed non-null.
		switch (resultCode) {
		case RESULT_OK:{
				// A new city clears the branch text and id, because the previous branch was looked
				// up for the old city.
				if (requestCode==100003) {
					AreaInfo areaInfo=(AreaInfo) data.getSerializableExtra("areaInfo");
					areaId=areaInfo.id;
					text_city.setText(areaInfo.areaName);
					text_kaihu.setText("");
					payBankId="";
				}else if(requestCode==100004){
					// A chosen branch ends this screen at once, passing its id and shortName back
					// to the caller.
					SortModel sortModel=(SortModel) data.getSerializableExtra("SortModel");
					text_kaihu.setText(sortModel.shortName);
					payBankId=sortModel.id;
					Intent intent=new Intent();
					intent.putExtra("id", payBankId);
					intent.putExtra("name", sortModel.shortName);
					setResult(RESULT_OK, intent);
					finish();
				}
			}break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_left:{
					finish();
				}break;
			case R.id.text_bank:{//银行
					BankDialog();
				}break;
			case R.id.text_city:{//城市
					Intent intent=new Intent(this,CityActivity.class);
					startActivityForResult(intent, 100003);
				}break;
			case R.id.text_kaihu:{//开户行
					// BankListView receives both values as extras, so the branch list is not
					// opened until both the bank and the city are set.
					if (BaseTool.isEmpty(code)||BaseTool.isEmpty(areaId)) {
						showToast("请选择总行和银行开户城市");
					}else{
						Intent intent=new Intent(BankChooseActivity.this,BankListView.class);
						intent.putExtra("areaId", areaId);
						intent.putExtra("code", code);
						startActivityForResult(intent, 100004);
					}
				}break;
			default:
				break;
		}
	}
	
	/**
	 * 选择总行dialog
	 */
	public void BankDialog() {
		if (banks!=null&&banks.length!=0) {
			// which is a position in banks, and therefore also in bankList.
			BaseTool.listDialog(BankChooseActivity.this, banks, new BaseTool.OnItemDialogListener() {
				@Override
				public void onDialog(int which) {
					text_bank.setText(banks[which]);
					// Changing the bank also clears any branch chosen under the previous one.
					code=bankList.get(which).code;
					text_kaihu.setText("");
					payBankId="";
				}
			});
		}else{
			showToast("暂无银行列表(待修改)");
		}
	}
	
	public void GetBanks() {
		// The request runs off the main thread. Its reply reaches handleMessage through handler
		// with what 3.
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBanksUrl, null, 3));
	}
}
