/*
 * Builds a bill-payment order. The user picks bills fetched from the server, enters the payee
 * company, phone, bank, branch and amount, attaches up to three photos, and requests an SMS code.
 * Each JsonRunnable request carries a code (0 bills, 1 service fee, 3 banks, 4 SMS), and
 * handleMessage fills the fields that the dialogs and form read according to that code. Choosing
 * bills triggers a fee request, and the returned fee plus the entered amount gives the total.
 * Submit needs a code requested since the amount was last edited, then validates the form and
 * passes a PiaoJuOrderSureInfo to PiaoJuOrderSureActivity.
 */
package com.fentadex.industrialpay.activity.chengxian;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.CityActivity;
import com.fentadex.industrialpay.activity.management.HelpTermsActivity;
import com.fentadex.industrialpay.activity.management.RegisteredSecondInfoActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.AreaInfo;
import com.fentadex.industrialpay.entity.BankInfo;
import com.fentadex.industrialpay.entity.PiaoJuInfo;
import com.fentadex.industrialpay.entity.PiaoJuOrderSureInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ChoosePhoto;
import com.fentadex.industrialpay.utils.ContactUtils;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.MyGridView;
import com.fentadex.industrialpay.widget.sortlistview.SortModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the click listener for the title button, pickers and buttons, and as the long-click
 * listener for the three photo slots, where a long press offers to remove the photo.
 */
public class ChengXianPiaoJuActivity extends BaseActivity implements View.OnLongClickListener{

	private String TAG = "ChengXianPiaoJuActivity";
	
	private TextView textTitle;
	private Button btnLeft,btnRight;
	
	private TextView txt_company_name;
	private ImageView img_one,img_two,img_three;//相机拍的照片
	private EditText edit_beizhu;//备注
	private EditText shoukuan_company_name,edit_telephone_num;//收款方公司,手机
	private TextView txt_bank_name,txt_bank_city,txt_bank_second;//选择的银行,城市
	private EditText edit_bank_num,edit_money_yingshou;//银行账号,应收金额
	private TextView text_feilv,text_fuwufei_money,text_total;//费率,服务费,总实际金额
	private CheckBox check_provisions;//服务条约
	private TextView edit_provisions;//查看
	private EditText edit_yanzheng;
	private TextView txt_choose_yinpiao;//选择票据
	private MyGridView gridview_yinpiao;//选择中的票据
	private Button btn_tongxunlu;//通讯录
	private Button btn_yanzheng;//验证
	private Button btn_submit;//提交
	
	private ChoosePhoto choosePhoto;
	private File file_one,file_two,file_three;
	
	public ArrayList<BankInfo> bankList;
	private String[] items;
	private String[] banks;
	private boolean[] selected;
	private MyAdapter adapter;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog to build the bill multi-choice
	 * dialog.
	 */
	private final int MUTI_CHOICE_DIALOG = 1;
	/**
	 * Names of the bills checked in the dialog. MyAdapter holds this same instance, so refilling
	 * it in place and calling notifyDataSetChanged refreshes the grid. It is also handed to
	 * PiaoJuOrderSureInfo on submit.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	
	PiaoJuInfo piaoJuInfo;
	/**
	 * Comma-joined bill ids, built in the same order as billVersions, so the n-th entry of each
	 * refers to the same bill.
	 */
	String billIdsStr = "";//当前选择的实际票据集合(字符串)
	/**
	 * Update versions of the checked bills, comma-joined in step with billIdsStr; submit is
	 * refused while this is empty.
	 */
	String billVersions = "";
	
	/**
	 * Branch id returned by BankListView. It is reset to "" whenever the bank or the city changes,
	 * so a branch picked under an earlier bank or city never reaches the order.
	 */
	private String payBankId;
	/**
	 * Payment reason: 0 means none chosen and blocks submit; the radio cases in onClick set 1, 2
	 * or 3.
	 */
	private int selfDescription;
	
	/**
	 * Area id of the chosen city; BankListView is opened only when both this and code are set.
	 */
	String areaId = "";
	/**
	 * Code of the head bank chosen in BankDialog, taken from bankList at the same index as the
	 * name.
	 */
	private String code;
	
	/**
	 * Becomes true only when the SMS request's reply arrives (message 4), and is reset on every
	 * edit of the amount.
	 */
	private boolean isYanZheng = false;
	
	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_chengxian_piaoju);
		// 注册广播接收者
		IntentFilter filter = new IntentFilter();
		// Countdown ticks arrive as this broadcast; myReceiver uses them to update the
		// verification button.
		filter.addAction("com.fentadex.industrialpay.Timer");
		filter.setPriority(Integer.MAX_VALUE);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(myReceiver, filter);

		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);
		txt_company_name = (TextView) findViewById(R.id.txt_company_name);
		img_one = (ImageView) findViewById(R.id.img_one);
		img_two = (ImageView) findViewById(R.id.img_two);
		img_three = (ImageView) findViewById(R.id.img_three);
		edit_beizhu = (EditText) findViewById(R.id.edit_beizhu);
		shoukuan_company_name = (EditText) findViewById(R.id.shoukuan_company_name);
		txt_bank_name = (TextView) findViewById(R.id.txt_bank_name);
		txt_bank_city = (TextView) findViewById(R.id.txt_bank_city);
		txt_bank_second = (TextView) findViewById(R.id.txt_bank_second);
		edit_bank_num = (EditText) findViewById(R.id.edit_bank_num);
		edit_money_yingshou = (EditText) findViewById(R.id.edit_money_yingshou);
		edit_telephone_num = (EditText) findViewById(R.id.edit_telephone_num);
		btn_tongxunlu = (Button) findViewById(R.id.btn_tongxunlu);
		text_feilv = (TextView)findViewById(R.id.text_feilv);
		text_fuwufei_money = (TextView)findViewById(R.id.text_fuwufei_money);
		text_total = (TextView)findViewById(R.id.text_total);
		check_provisions = (CheckBox) findViewById(R.id.check_provisions);
		edit_provisions = (TextView) findViewById(R.id.edit_provisions);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		txt_choose_yinpiao = (TextView) findViewById(R.id.txt_choose_yinpiao);
		gridview_yinpiao = (MyGridView) findViewById(R.id.gridview_yinpiao);
		edit_yanzheng = (EditText) findViewById(R.id.edit_yanzheng);
		btn_yanzheng = (Button) findViewById(R.id.btn_yanzheng);
		
		// The adapter wraps the same list instance that the dialog's OK handler clears and
		// refills.
		adapter = new MyAdapter(this, list);
		choosePhoto = new ChoosePhoto(this, getString(R.string.app_name));
	}

	@Override
	protected void initData() {
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setVisibility(View.GONE);
		textTitle.setText("票据支付");
		// Shows an empty name when no user is logged in or the real name is empty.
		txt_company_name.setText(MyApplication.userInfo == null || BaseTool.isEmpty(MyApplication.userInfo.realName) ? "" : MyApplication.userInfo.realName);
		gridview_yinpiao.setAdapter(adapter);
		// Both requests are asynchronous. Until their replies arrive, piaoJuInfo and banks stay
		// null, and the bill and bank pickers check for that.
		getBills();
		GetBanks();
	}

	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		img_one.setOnLongClickListener(this);
		img_two.setOnLongClickListener(this);
		img_three.setOnLongClickListener(this);
		txt_choose_yinpiao.setOnClickListener(this);
		txt_bank_name.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		txt_bank_city.setOnClickListener(this);
		txt_bank_second.setOnClickListener(this);
		btn_tongxunlu.setOnClickListener(this);
		btn_yanzheng.setOnClickListener(this);
		edit_provisions.setOnClickListener(this);
		
		edit_money_yingshou.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The SMS request sends bill.amount, so any amount edit clears the flag and submit
				// stays blocked until a new code is requested. The total is then recomputed
				// locally from the shown fee and the new amount: fee "12.5" and amount "1000" give
				// 1012.5, before getDoubleStrByString formats it.
				isYanZheng = false;
				//编辑本地总费用
				text_total.setText(BaseTool.getDoubleStrByString(""+(BaseTool.getDoubleByString(text_fuwufei_money.getText().toString()) +
						BaseTool.getDoubleByString(edit_money_yingshou.getText().toString()))));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_hetong://合同
			selfDescription = 1;
			break;
		case R.id.radio_caigou://采购
			selfDescription = 2;
			break;
		case R.id.radio_huankuan://还款
			selfDescription = 3;
			break;
		// Camera and gallery both refuse once all three slots hold a file; otherwise the current
		// time in milliseconds is passed to ChoosePhoto as a string.
		case R.id.img_btn_xiangji:
			if (file_one != null && file_two != null && file_three != null) {
				showToast("最多三张图片");
			} else {
				choosePhoto.doTakePhoto(System.currentTimeMillis()+"");
			}
			break;
		case R.id.img_btn_xiangce:
			if (file_one != null && file_two != null && file_three != null) {
				showToast("最多三张图片");
			} else {
				choosePhoto.doChoosePhoto(System.currentTimeMillis()+"");
			}
			break;
		case R.id.txt_bank_name://选择银行
			BankDialog();
			break;
		case R.id.txt_bank_city://选择银行开户城市
			startActivityForResult(new Intent(this,CityActivity.class), 100001);
			break;
		case R.id.txt_bank_second://选择开户支行
			// The branch list depends on both the bank code and the area, so both must be chosen
			// first.
			if (BaseTool.isEmpty(code) || BaseTool.isEmpty(areaId)) {
				showToast("请选择总行和银行开户城市");
			} else {
				Intent intent = new Intent(this,BankListView.class);
				intent.putExtra("areaId", areaId);
				intent.putExtra("code", code);
				startActivityForResult(intent, 100002);
			}
			break;
		case R.id.btn_yanzheng:
			GetSmsVerificationCode();
			break;
		case R.id.btn_tongxunlu:
			ContactUtils.toContact(this);
			break;
		case R.id.edit_provisions://条约
			Intent intent = new Intent(this,HelpTermsActivity.class);
			intent.putExtra("flag", 7);
			startActivity(intent);
			break;
		case R.id.btn_submit:
			// isYanZheng is checked before any field validation in BillPayment.
			if (!isYanZheng) {
				showToast("请获取验证码");
				return;
			}
			BillPayment();
			break;
		case R.id.txt_choose_yinpiao:
			// This guard keeps the dialog from being built before bills have loaded, because
			// onCreateDialog reads items and selected.
			if (piaoJuInfo == null || piaoJuInfo.bills == null || piaoJuInfo.bills.size() <= 0) {
				showToast("当前无票据");
				return;
			}
			// Android's managed dialogs call onCreateDialog only on the first showDialog for an id
			// and then reuse that dialog, so checks made earlier stay in selected.
			showDialog(MUTI_CHOICE_DIALOG);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	//图片结果、联系人、城市和支行选择的返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		BaseLog.i("requestCode", requestCode+"");
		// Photo request codes go to ChoosePhoto whatever the resultCode is; every other request is
		// handled only on RESULT_OK.
		if (requestCode == ChoosePhoto.PHOTOHRAPH || requestCode == ChoosePhoto.PHOTOZOOM || requestCode == ChoosePhoto.PHOTORESOULT) {
			HashMap<String, Object> map = choosePhoto.setCallback().getResult(requestCode, resultCode, intent);
			setImage(map);
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 99999 is handled as a contact pick: the number is read with ContactUtils,
			// and a null number is shown as empty text.
			case 99999:
				String numStr = ContactUtils.getPhoneNumber(this, intent);
				edit_telephone_num.setText(numStr == null ? "":numStr);
				break;
			// A new city clears the branch text and payBankId, because a branch chosen for the old
			// area no longer applies.
			case 100001://选择银行城市
				AreaInfo areaInfo = (AreaInfo)intent.getSerializableExtra("areaInfo");
				areaId = areaInfo.id;
				txt_bank_city.setText(areaInfo.areaName);
				txt_bank_second.setText("");
				payBankId = "";
				break;
			case 100002://修改银行开户行
				SortModel sortModel = (SortModel)intent.getSerializableExtra("SortModel");
				txt_bank_second.setText(sortModel.shortName);
				payBankId = sortModel.id;
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Puts the photo in the first empty slot, checking one, two, then three. If slot two was
	 * cleared by a long press while one and three are filled, the next photo goes to slot two. A
	 * null map is ignored.
	 */
	private void setImage(HashMap<String, Object> map) {
		if (map != null) {
			File file = (File) map.get("file");
			Bitmap bitmap = (Bitmap) map.get("bitmap");
			if (file_one == null) {
				file_one = file;
				img_one.setImageBitmap(bitmap);
			} else if (file_two == null) {
				file_two = file;
				img_two.setImageBitmap(bitmap);
			} else if (file_three == null) {
				file_three = file;
				img_three.setImageBitmap(bitmap);
			} else {
				showToast("最多三张图片");
			}
		}
	}

	/**
	 * 长按
	 */
	@Override
	public boolean onLongClick(View v) {
		// Each case confirms through BaseTool.dialog. On confirm it clears that slot's file and
		// image, so setImage can fill the slot again.
		switch (v.getId()) {
		case R.id.img_one:
			BaseTool.dialog(this, new BaseTool.OnDialogListener() {
				@Override
				public void onDialog() {
					file_one = null;
					img_one.setImageBitmap(null);
				}
			});
			break;
		case R.id.img_two:
			BaseTool.dialog(this, new BaseTool.OnDialogListener() {
				@Override
				public void onDialog() {
					file_two = null;
					img_two.setImageBitmap(null);
				}
			});
			break;
		case R.id.img_three:
			BaseTool.dialog(this, new BaseTool.OnDialogListener() {
				@Override
				public void onDialog() {
					file_three = null;
					img_three.setImageBitmap(null);
				}
			});
			break;
		default:
			break;
		}
		// Returning false reports the long click as not consumed.
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each case number matches the last argument of the JsonRunnable that made the request.
		switch (msg.what) {
		case 0://获取票据
			// items and selected are rebuilt in the order of piaoJuInfo.bills, so dialog index i
			// maps to bills.get(i) in the OK handler; every entry starts unchecked.
			piaoJuInfo = gson.fromJson(msg.obj.toString(), PiaoJuInfo.class);
			if (piaoJuInfo != null && piaoJuInfo.bills != null) {
				items = new String[piaoJuInfo.bills.size()];
				selected = new boolean[items.length];
				for (int i = 0; i < items.length; i++) {
					items[i] = piaoJuInfo.bills.get(i).billName;
					selected[i] = false;
				}
			}
			break;
		case 1://服务费返回
			ServiceInfo serviceInfo = gson.fromJson(msg.obj.toString(), ServiceInfo.class);
			// The rate is shown with a per-mille sign. The total is the fee plus the parsed
			// amount, so serviceFee 3.0 and amount "200" sum to 203.0.
			text_feilv.setText(serviceInfo.profitRate + "‰");
			text_fuwufei_money.setText(serviceInfo.serviceFee+"");
			text_total.setText(BaseTool.getDoubleStrByString(""+(serviceInfo.serviceFee +
					BaseTool.getDoubleByString(edit_money_yingshou.getText().toString()))));
			break;
		case 3://获取银行列表
			// banks[i] is filled in step with bankList, so an index chosen in BankDialog also
			// selects the matching code.
			RegisteredSecondInfoActivity.BanksJson banksJson = gson.fromJson(msg.obj.toString(), RegisteredSecondInfoActivity.BanksJson.class);
			if (banksJson != null && banksJson.banks != null && banksJson.banks.size() > 0) {
				bankList = banksJson.banks;
				banks = new String[banksJson.banks.size()];
				for (int i = 0; i < banks.length; i++) {
					banks[i] = banksJson.banks.get(i).codeName;
				}
			} else {
				// An empty array makes BankDialog show its "no bank list" toast rather than an
				// empty list.
				banks = new String[0];
			}
			break;
		case 4://获取验证码
			showToast("短信验证码已发送");
			isYanZheng = true;
			break;
		default:
			break;
		}
		// Every message is also passed on to BaseActivity.
		return super.handleMessage(msg);
	}
	
	/**
	 * 获取票据
	 */
	private void getBills() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// With no logged-in user no request is sent, so piaoJuInfo stays null and the bill picker
		// reports no bills.
		if (MyApplication.userInfo == null) {
			showToast("您还未登录,请登录后进行操作");
		} else {
			params.add(new BasicNameValuePair("payment.userId", MyApplication.userInfo.userId));
			ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBillsUrl, params, 0));
		}
	}
	
	/**
	 * 获取银行
	 */
	public void GetBanks() {
		// Sends no parameters; the reply is handled as message 3.
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBanksUrl, null, 3));
	}
	
	/**
	 * 计算票据服务费
	 */
	private void computeBillServiceFee(String billIdsStr) {
		// An empty selection sends no request, so the fee and total keep whatever they showed
		// before.
		if (!BaseTool.isEmpty(billIdsStr)) {
			BaseLog.i(TAG, "票据支付服务费:" + billIdsStr);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("payment.billIds", billIdsStr));
			ThreadPoolUtils.execute(new JsonRunnable(handler, IP.ComputeBillServiceFeeUrl, params, 1));
		}
	}
	
	/**
	 * 票据判断信息完整性
	 */
	private void BillPayment() {
		// Checks run in a fixed order and only the first failure is shown; the order is terms,
		// payee fields, bank branch, amount, bill selection, code, then reason.
		if (!check_provisions.isChecked()) {
			showToast("请阅读并同意票据支付服务");
			return;
		}
		
		String payCompanyName = shoukuan_company_name.getText().toString();//收款方名称
		String payMobile = edit_telephone_num.getText().toString();//收款方手机
		String payBankAccout = edit_bank_num.getText().toString();//银行账号
		String debts = edit_money_yingshou.getText().toString();//应收金额
		String serviceCharge = text_fuwufei_money.getText().toString();//服务费
		String payAmount = text_total.getText().toString();//总计
		String remark = edit_beizhu.getText().toString();//备注
		
		if (BaseTool.isEmpty(payCompanyName)) {
			showToast("请填写收款方公司名称");
		} else if (BaseTool.isEmpty(payMobile)) {
			showToast("请填写收款方联系手机");
		} else if (BaseTool.isEmpty(payBankId)) {
			showToast("请选择银行");
		} else if (BaseTool.isEmpty(payBankAccout)) {
			showToast("请填写银行账号");
		} else if (BaseTool.isEmpty(debts)) {
			showToast("请填写应收金额");
		} else if (BaseTool.isEmpty(serviceCharge) || BaseTool.isEmpty(billIdsStr) || BaseTool.isEmpty(billVersions) || BaseTool.isEmpty(payAmount)) {
			showToast("请选择银票");
		} else {
			String verifyCode = edit_yanzheng.getText().toString();
			if (BaseTool.isEmpty(verifyCode)) {
				showToast("请填写验证码");
			} else if (selfDescription == 0) {
				showToast("请选择支付原因");
			} else {
				// Also carries the shown payer name and branch name, plus the three photo files,
				// any of which may be null.
				PiaoJuOrderSureInfo piaoJuOrderSureInfo = new PiaoJuOrderSureInfo(MyApplication.userInfo.userId, 
						payCompanyName, payMobile, payBankId, payBankAccout, debts, 
						payAmount, serviceCharge, selfDescription+"", 
						billIdsStr, billVersions, verifyCode, remark, file_one, file_two, file_three, list, 
						txt_company_name.getText().toString(),
						txt_bank_second.getText().toString()
						);
				Intent intent = new Intent(this,PiaoJuOrderSureActivity.class);
				intent.putExtra("piaoJuOrderSureInfo", piaoJuOrderSureInfo);
				startActivity(intent);
			}
		}
		
	}
	
	/**
	 * 获取手机验证码
	 */
	private void GetSmsVerificationCode() {
		if (MyApplication.userInfo == null) {
			showToast("用户标识未获取");
			return;
		}
		String payCompanyName = shoukuan_company_name.getText().toString();//收款方名称
		if (BaseTool.isEmpty(payCompanyName)) {
			showToast("请填写收款方公司名称");
		} else {
			String debts = edit_money_yingshou.getText().toString();//应收金额
			if (BaseTool.isEmpty(debts)) {
				showToast("请填写付款金额");
			} else {
				// Starts a 60-tick countdown and disables the button by removing its listener and
				// greying it; myReceiver restores both when remainTime runs out.
				remainTime = 60;
				btn_yanzheng.setBackgroundResource(R.drawable.bg_btn_grey);
				btn_yanzheng.setOnClickListener(null);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("bill.userId", MyApplication.userInfo.userId));
				params.add(new BasicNameValuePair("bill.receiver", payCompanyName));
				params.add(new BasicNameValuePair("bill.amount", debts));
				ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetSmsVerificationCodeUrl, params, 4));
			}
		}
	}
	/**
	 * 票据多选对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case MUTI_CHOICE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("多选列表对话框");
			DialogInterface.OnMultiChoiceClickListener mutiListener = new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					// Writes into the same array given to setMultiChoiceItems, so checks persist
					// across openings of the reused dialog.
					selected[which] = isChecked;

				}
			};
			builder.setMultiChoiceItems(items, selected, mutiListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK rebuilds the whole selection from selected. For bills A, B and C with the
					// first and third checked, this gives list [nameA, nameC], billIdsStr
					// "idA,idC" and billVersions "vA,vC".
					list.clear();
					billIdsStr = "";
					billVersions = "";
					for (int i = 0; i < selected.length; i++) {
						if (selected[i]) {
							list.add(items[i]);
							// Either of the first two branches starts both strings with the first
							// checked bill; each later checked bill is appended after a comma.
							if (i == 0) {
								billIdsStr = piaoJuInfo.bills.get(i).billId;
								billVersions = piaoJuInfo.bills.get(i).updateVersion;
							}else if (BaseTool.isEmpty(billIdsStr)) {
								billIdsStr = piaoJuInfo.bills.get(i).billId;
								billVersions = piaoJuInfo.bills.get(i).updateVersion;
							} else {
								billIdsStr += ","+piaoJuInfo.bills.get(i).billId;
								billVersions += ","+piaoJuInfo.bills.get(i).updateVersion;
							}
						}
					}
					// The grid is shown only while at least one bill is checked.
					if (list.size() > 0) {
						gridview_yinpiao.setVisibility(View.VISIBLE);
					} else {
						gridview_yinpiao.setVisibility(View.GONE);
					}
					
					// Requests the fee for the new selection; the reply arrives as message 1 and
					// updates the rate, fee and total.
					computeBillServiceFee(billIdsStr);
					adapter.notifyDataSetChanged();
				}
			};
			builder.setPositiveButton("确定", btnListener);
			dialog = builder.create();
			break;
		}
		return dialog;
	}
	/**
	 * Grid adapter that shows each entry's toString in an item_yinpiao row and reuses rows through
	 * ViewHolder tags.
	 */
	public class MyAdapter extends BaseAdapter {
		ArrayList<?> list;
		ArrayList<Boolean> isExpands = new ArrayList<Boolean>();
		Context context;

		public MyAdapter(Context contex, ArrayList<?> list) {
			this.list = list;
			context = contex;

			isExpands.clear();
			for (int i = 0; i < list.size(); i++) {
				isExpands.add(false);
			}
		}

		/**
		 * Only replaces the reference; the grid shows the new list after notifyDataSetChanged.
		 */
		public void setList(ArrayList<?> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_yinpiao, null);
				holder.item_title = (TextView) convertView
						.findViewById(R.id.item_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_title.setText(getItem(position).toString());
			return convertView;
		}

		private class ViewHolder {
			TextView item_title;
		}
	}
	
	/**
	 * Gson fills these fields by name from the fee reply.
	 */
	private class ServiceInfo {
		public double profitRate;
		public double serviceFee;
	}
	
	/**
	 * 显示银行列表
	 */
	public void BankDialog() {
		// banks is filled only by the reply to GetBanks (message 3).
		if (banks != null && banks.length != 0) {
			BaseTool.listDialog(this, banks, new BaseTool.OnItemDialogListener() {
				
				@Override
				public void onDialog(int which) {
					// which indexes both banks and bankList, which handleMessage keeps in step.
					// Choosing a new bank clears the branch, as a city change does.
					txt_bank_name.setText(banks[which]);
					code = bankList.get(which).code;
					txt_bank_second.setText("");
					payBankId = "";
				}
			});
		} else {
			showToast("暂无银行列表(待修改)");
		}
	}
	
	

	// 定义计数器
	int remainTime = 0;

	// 定义广播接收者（接收计时广播，刷新验证码倒计时）
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast is one tick. From 60, the label goes "59秒" down to "0秒", and the next
			// broadcast at 0 restores the listener, background and label, so 61 broadcasts
			// re-enable the button.
			if (remainTime > 0) {
				remainTime--;
				btn_yanzheng.setText(remainTime + "秒");
			} else {
				btn_yanzheng.setOnClickListener(ChengXianPiaoJuActivity.this);
				btn_yanzheng.setBackgroundResource(R.drawable.btn_next);
				btn_yanzheng.setText("点击获取验证码");
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in initComponent before the base class tears down.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
}
