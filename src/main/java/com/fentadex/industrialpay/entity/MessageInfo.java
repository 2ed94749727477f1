package com.fentadex.industrialpay.entity;

public class MessageInfo {

	public String message;	// 消息
	public String msgTime;	// 消息时间
	public String title;	// 标题
	/**
	 * readFlag is a string code rather than a boolean.
	 */
	public String readFlag; //已读或者未读
}
