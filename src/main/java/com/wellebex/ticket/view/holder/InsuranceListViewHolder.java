/*
 * Binds one insurance option row: the insurance name and a check box that mirrors the item's
 * selected flag.
 */
package com.wellebex.ticket.view.holder;

import android.widget.CheckBox;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.InsuranceData;

@InjectLayer(value = R.layout.listitem_insurance)
public class InsuranceListViewHolder implements OnAdapterListener {
	
	@InjectView
	CheckBox listitem_insurance_cb;
	@InjectView
	TextView listitem_insurance_type_tv;
	
	/**
	 * Holds only the item from the most recent bind; each run of didDealedItemView replaces it.
	 */
	private InsuranceData data;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}
	
	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
		return null;
	}
	
	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		// The item comes from the adapter's getData and must be an InsuranceData, or the cast
		// throws.
		data = (InsuranceData) adapter.getData(position);
		
		listitem_insurance_type_tv.setText(data.getInsuranceName());
		listitem_insurance_cb.setChecked(data.isSelected());
	}

}
