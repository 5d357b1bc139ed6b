/*
 * Fills one dictionary list row with a DictionaryData item's name and checks the row when that
 * item is marked selected.
 */
package com.wellebex.ticket.view.holder;

import android.widget.CheckedTextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.DictionaryData;

@InjectLayer(value = R.layout.listview_dictionary_item)
public class DictionaryViewHolder implements OnAdapterListener {

	@InjectView
	CheckedTextView user_detail_edit_item;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
		// Returns the whole item at this position, whatever key is asked for.
		return adapter.getItem(position);
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		Object object = adapter.getItem(position);
		// An item of any other type leaves the row's text and checked state as they were, which on
		// a recycled view means the previous item's values.
		if (object instanceof DictionaryData) {
			DictionaryData dictData = (DictionaryData) object;
			user_detail_edit_item.setText(dictData.getDictName());
			if(dictData.isSelected())
				user_detail_edit_item.setChecked(true);
			else
				user_detail_edit_item.setChecked(false);
		}
	}

}
