/*
 * Multi-layout adapter in which row 0 uses the first view holder class and every later row uses
 * the second.
 */
package com.wellebex.ticket.adapter;

import android.widget.AbsListView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;

import java.util.List;

public class OrderCreatePassengerAddAdapter extends MultipleLazyAdapter{

	
	public OrderCreatePassengerAddAdapter(AbsListView listView, List<?> listDatas, Class<?>... viewHolderClasses) {
		super(listView, listDatas, viewHolderClasses);
	}
	
	/**
	 * Sets the tag and returns this, so the call can be chained after the constructor.
	 */
	public OrderCreatePassengerAddAdapter setAdapterTag(Object ob){
		this.setTag(ob);
		return this;
	}
	
	@Override
	public int indexOfLayoutsAtPosition(int position) {

		if(position==0){//返回添加按钮视图的holder
			return 0;
		}else{//返回普通视图的holder
			return 1;
		}
	}

}
