/*
 * Holds one region node with its id, layer and parent id, and child regions nest inside it as a
 * tree.
 */
package com.fentadex.industrialpay.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;	// 地区id
	public String layer;	// 层级
	public String parentId;	// 父级地区id
	public String areaName;	// 地区名称
	public ArrayList<AreaInfo> childrens;
}
