package com.wellebex.ticket.view.gridcontainer;

import android.view.View;

import com.wellebex.ticket.object.RescBaseData;

public interface GridContainerItemClickListener {

	/**
	 * viewindex is the item's index in the whole data list, not in its page.
	 */
	void onItemClick(View itemview, int viewindex, RescBaseData obj);

}
