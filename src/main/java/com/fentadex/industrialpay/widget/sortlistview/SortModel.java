/*
 * Serializable record of a bank branch, holding its id and short name in public fields.
 */
package com.fentadex.industrialpay.widget.sortlistview;

import java.io.Serializable;

/**
 * 银行网点
 */
public class SortModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;	// 网点id
	public String shortName;	// 网点名称
}
