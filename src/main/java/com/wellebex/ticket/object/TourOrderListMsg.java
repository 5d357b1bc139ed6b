/*
 * Immutable event naming a scenic order row position, an action string and a list type.
 */
package com.wellebex.ticket.object;

/**
 * 景区订单列表项的操作事件（EventBus）
 */
public class TourOrderListMsg {

	/**
	 * Index of the affected row within its list.
	 */
	private int position;
	/** "refresh"、"pay" 或 "rebuy" */
	private String msg;
	/** 列表类型 */
	private int msg1;

	public TourOrderListMsg(int position, String msg, int msg1) {
		this.position = position;
		this.msg = msg;
		this.msg1 = msg1;
	}

	public int getPosition() {
		return position;
	}

	public String getMsg() {
		return msg;
	}

	public int getMsg1() {
		return msg1;
	}
}
