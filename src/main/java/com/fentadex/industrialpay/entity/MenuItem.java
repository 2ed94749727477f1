/*
 * A read-only node of a two-level menu. It holds a name and an optional child list, and toString
 * returns the name so adapters that display toString show it.
 */
package com.fentadex.industrialpay.entity;

import java.util.ArrayList;

/**
 * 二级联动菜单项
 */
public class MenuItem {
	private boolean isFirstLevel;	// 是否一级菜单
	private String name;	// 名称
	/**
	 * CascadingMenuView treats null here as an empty second level.
	 */
	private ArrayList<MenuItem> children;	// 二级菜单，没有时为null

	public MenuItem(boolean isFirstLevel, String name, ArrayList<MenuItem> children) {
		this.isFirstLevel = isFirstLevel;
		this.name = name;
		this.children = children;
	}

	public String getName() {
		return name;
	}

	public ArrayList<MenuItem> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return name;
	}
}
