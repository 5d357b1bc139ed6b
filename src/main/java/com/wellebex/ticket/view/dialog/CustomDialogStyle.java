/*
 * Holds the texts and display options that CustomDialog reads while it builds its views. Title and
 * content are fixed at construction, and the rest can be changed through setters. Changes made
 * after a CustomDialog is constructed do not reach it, because it reads the values only in its
 * constructor.
 */
package com.wellebex.ticket.view.dialog;

import android.view.Gravity;

/**
 * Texts and look of a CustomDialog. Defaults: normal size, plain text, "确定"/"取消".
 */
public class CustomDialogStyle {

	// 对话框类型
	public static final int NORMAL = 0;
	/**
	 * CustomDialog gives FULL a fixed height; any other value lays out like NORMAL.
	 */
	public static final int FULL = 1;
	// 内容类型
	public static final int TEXT = 0;
	/**
	 * HTMLTEXT content goes through Html.fromHtml; any other value shows raw text.
	 */
	public static final int HTMLTEXT = 1;

	private String title;
	private String content;
	private String confirmText = "确定";
	private String cancelText = "取消";
	/**
	 * Applied to the content text only, not the title.
	 */
	private int gravity = Gravity.CENTER;
	private int type = NORMAL;
	private int contentType = TEXT;

	public CustomDialogStyle(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getConfirmText() {
		return confirmText;
	}

	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}

	public String getCancelText() {
		return cancelText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
}
