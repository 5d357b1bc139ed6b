/*
 * One option of the bus schedule filter: its label text and whether it is the single-choice
 * option, both fixed at construction.
 */
package com.wellebex.ticket.object;

/**
 * 班次筛选项
 */
public class BusTicketFilterData extends SelectedBaseData {

	/** 显示文字 */
	private String type;
	/** 单选项（“不限”） */
	private boolean single;

	public BusTicketFilterData(String type, boolean single) {
		this.type = type;
		this.single = single;
	}

	public String getType() {
		return type;
	}

	public boolean isSingle() {
		return single;
	}
}
