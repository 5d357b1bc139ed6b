/*
 * Lists an order's tickets for boarding by scanned code. init takes the ticket list and bill
 * number from the launch intent and sets the title. It adds a right-hand title button that opens a
 * full-screen HTML notice dialog and a back button that finishes the screen. It then binds the
 * tickets to a LazyAdapter using OrderScanCodeViewHolder, with the bill number attached as the
 * adapter's tag.
 */
package com.wellebex.ticket.activity.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.object.TicketDetailData;
import com.wellebex.ticket.view.dialog.CustomDialog;
import com.wellebex.ticket.view.dialog.CustomDialogStyle;
import com.wellebex.ticket.view.holder.OrderScanCodeViewHolder;

import java.util.ArrayList;

@InjectLayer(R.layout.activity_order_scancode)
public class OrderScanCodeActivity extends TicketBaseActivity {
	private LazyAdapter<?, ?> adapter;
	/**
	 * Kept as a field so the confirm listener inside titleRightClickListener can dismiss it. Each
	 * title-button click builds a new dialog and replaces this reference.
	 */
	private CustomDialog dialog;

	@InjectView
	LinearLayout order_scancode_list_no_data;

	@InjectView
	RelativeLayout order_scancode_listview_layout;

	@InjectView
	ListView order_scancode_listview;

	private View.OnClickListener titleRightClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			CustomDialogStyle style = new CustomDialogStyle(v.getContext()
					.getResources()
					.getString(R.string.order_scancode_title), v.getContext()
					.getResources().getString(R.string.order_scancode_role));
			style.setConfirmText(v.getContext().getResources()
					.getString(R.string.order_scancode_confirm));
			style.setType(CustomDialogStyle.FULL);
			// The rules string is rendered as HTML text inside a full-style dialog.
			style.setContentType(CustomDialogStyle.HTMLTEXT);
			dialog = new CustomDialog(v.getContext(), style,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, null);
			dialog.show();
		}
	};

	@InjectInit
	public void init(@InjectParam("data") ArrayList<TicketDetailData> ticketList,@InjectParam("billNo") String billNo) {
		Navigation.setTitle(mThis, "扫码上车");
		Navigation.registerOther(mThis, "扫码须知", titleRightClickListener);
		Navigation.setBack(mThis, null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderScanCodeActivity.this.finish();
				
			}
		});
		
		// ticketList must be non-null. An empty list reveals the no-data view, but the adapter is
		// still created and attached, and the list layout is not hidden here.
		if(ticketList.size()==0){
			order_scancode_list_no_data.setVisibility(View.VISIBLE);
		}
		adapter = LazyAdapter.createAdapter(order_scancode_listview,ticketList,
				OrderScanCodeViewHolder.class);
		adapter.setTag(billNo);
		order_scancode_listview.setAdapter(adapter);
	}

}
