/*
 * A Fragment whose view is a CascadingMenuView built from the items and listener set on it
 * beforehand.
 */
package com.fentadex.industrialpay.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentadex.industrialpay.entity.MenuItem;

import java.util.ArrayList;

/**
 * 二级联动菜单Fragment
 */
public class CascadingMenuFragment extends Fragment {
	private ArrayList<MenuItem> menuItems;
	private CascadingMenuViewOnSelectListener menuViewOnSelectListener;

	public CascadingMenuFragment() {
	}

	public static CascadingMenuFragment getInstance() {
		return new CascadingMenuFragment();
	}

	public void setMenuItems(ArrayList<MenuItem> menuItems) {
		this.menuItems = menuItems;
	}

	public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener menuViewOnSelectListener) {
		this.menuViewOnSelectListener = menuViewOnSelectListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built from the fields as they are when the view is created. Items or a
		// listener set later do not reach a view that already exists, so both setters must be
		// called before the fragment is shown. The item list must hold at least one entry.
		CascadingMenuView cascadingMenuView = new CascadingMenuView(getActivity(), menuItems);
		cascadingMenuView.setCascadingMenuViewOnSelectListener(menuViewOnSelectListener);
		return cascadingMenuView;
	}
}
