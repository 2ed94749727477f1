/*
 * A two-pane menu: the left list shows the first level, and the right list shows the children of
 * the current first-level entry. firstPosition tracks which group is on screen, and selectedFirst
 * and selectedSecond record where the last pick was made. showSecondLevel combines these, so the
 * picked child stays highlighted only while its own group is displayed. A pick is reported to the
 * listener with both indexes, and the item list must hold at least one entry.
 */
package com.fentadex.industrialpay.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.entity.MenuItem;

import java.util.ArrayList;

/**
 * 二级联动菜单：左边一级，右边所选一级的二级；CascadingMenuPopWindow与CascadingMenuFragment共用
 */
public class CascadingMenuView extends LinearLayout {
	private ArrayList<MenuItem> menuItems;
	private MenuAdapter firstAdapter;
	private MenuAdapter secondAdapter;
	/**
	 * This starts at 0, so the first group's children show on open.
	 */
	private int firstPosition = 0;// 当前显示的一级
	/**
	 * Both selection fields are -1 until the first second-level pick, which highlights nothing.
	 */
	private int selectedFirst = -1;// 选中的二级所在的一级
	private int selectedSecond = -1;// 选中的二级
	private CascadingMenuViewOnSelectListener menuViewOnSelectListener;

	public CascadingMenuView(Context context, ArrayList<MenuItem> menuItems) {
		super(context);
		this.menuItems = menuItems;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		LayoutInflater.from(context).inflate(R.layout.view_region, this, true);
		ListView listView = (ListView) findViewById(R.id.listView);
		ListView listView2 = (ListView) findViewById(R.id.listView2);

		firstAdapter = new MenuAdapter(context, R.color.first_list_select, R.color.first_list_no_select);
		// setList keeps the given list itself, so later changes to menuItems show after the next
		// notify.
		firstAdapter.setList(menuItems, firstPosition);
		listView.setAdapter(firstAdapter);
		secondAdapter = new MenuAdapter(context, R.color.second_list_selected, R.color.second_list_no_select);
		showSecondLevel();
		listView2.setAdapter(secondAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Changing the group only moves the left highlight and refreshes the right pane;
				// it does not clear the recorded pick.
				firstPosition = position;
				firstAdapter.setList(CascadingMenuView.this.menuItems, firstPosition);
				showSecondLevel();
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pick is recorded before showSecondLevel runs, so the right pane immediately
				// highlights the tapped row.
				selectedFirst = firstPosition;
				selectedSecond = position;
				showSecondLevel();
				if (menuViewOnSelectListener != null) {
					menuViewOnSelectListener.getValue((MenuItem) secondAdapter.getItem(position),
							firstPosition, position);
				}
			}
		});
	}

	// 右边显示当前一级的二级菜单，没有二级时为空
	private void showSecondLevel() {
		ArrayList<MenuItem> children = menuItems.get(firstPosition).getChildren();
		// Example: after picking child 2 under group 1, viewing group 0 highlights nothing, and
		// returning to group 1 highlights child 2 again. A group with null children shows an empty
		// pane.
		secondAdapter.setList(children == null ? new ArrayList<MenuItem>() : children,
				firstPosition == selectedFirst ? selectedSecond : -1);
	}

	public void setCascadingMenuViewOnSelectListener(CascadingMenuViewOnSelectListener menuViewOnSelectListener) {
		this.menuViewOnSelectListener = menuViewOnSelectListener;
	}

	/**
	 * 菜单列表适配器，选中项与其他项背景颜色不同
	 */
	private class MenuAdapter extends BaseAdapter {
		/**
		 * The adapter gets its two background colours and a selected index; -1 marks no row.
		 */
		private Context context;
		private ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		private int selected = -1;
		private int selectColor;
		private int noSelectColor;

		public MenuAdapter(Context context, int selectColorId, int noSelectColorId) {
			this.context = context;
			// The colours are resolved once here instead of on every getView.
			selectColor = context.getResources().getColor(selectColorId);
			noSelectColor = context.getResources().getColor(noSelectColorId);
		}

		public void setList(ArrayList<MenuItem> list, int selected) {
			this.list = list;
			this.selected = selected;
			notifyDataSetChanged();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.choose_item, parent, false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.item_main_text);
			textView.setText(list.get(position).getName());
			// The background is reset on every call because recycled rows would otherwise keep a
			// previous row's colour.
			convertView.setBackgroundColor(position == selected ? selectColor : noSelectColor);
			return convertView;
		}
	}
}
