package com.wellebex.ticket.model.custom;

import android.content.Context;

import com.android.pc.ioc.internet.ResponseEntity;
import com.wellebex.ticket.object.SelectedBaseData;

import java.util.List;

/**
 * 定制类基类: DetailViewModel and LocalListSelectViewModel report to it. Every callback is a no-op
 * unless a subclass overrides it.
 */
public abstract class BaseCustom {

	public void init() {
	}

	public void noentity(Context context) {
	}

	public void success(ResponseEntity entity) {
	}

	public void failed(ResponseEntity entity) {
	}

	public void error(ResponseEntity entity) {
	}

	/**
	 * A single-mode deselect reports null; a multiple-mode one reports the items still selected.
	 */
	public void onSelected(List<SelectedBaseData> selectedDatas) {
	}
}
