/*
 * Holds the single selection flag shared by selectable list items; it starts false.
 */
package com.wellebex.ticket.object;

/**
 * 列表选择项的基类（不可序列化，子类自行决定 Serializable / Parcelable）
 */
public class SelectedBaseData {

	/** 是否选中 */
	private boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
