/*
 * Holds one data-dictionary entry: a code, its display name, and whether the entry is picked in a
 * list.
 */
package com.wellebex.ticket.object;

/**
 * 数据字典项（/sys/dictionaryListByItemCode.htm）
 */
public class DictionaryData {

	/** 字典编码 */
	private String dictCode;
	private String dictName;
	private boolean selected;

	public String getDictCode() {
		return dictCode;
	}

	public String getDictName() {
		return dictName;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * The only mutator here; the code and name keep their loaded values.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
