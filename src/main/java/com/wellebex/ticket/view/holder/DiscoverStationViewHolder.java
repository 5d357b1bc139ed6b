/*
 * Draws one cell of the station grid on the discover screen: the station's picture, loaded through
 * ImagesUtils into a view sized from the display width, and the station's name.
 */
package com.wellebex.ticket.view.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.StationData;
import com.wellebex.ticket.utils.ImagesUtils;
import com.wellebex.ticket.utils.PixUtils;

@InjectLayer(R.layout.fragment_discover_station_item)
public class DiscoverStationViewHolder implements OnAdapterListener {
	@InjectView
	ImageView frgment_discover_station_img;
	@InjectView
	TextView fragment_discover_station_name;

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
		StationData data = (StationData) adapter.getItem(position);
		// The loading drawable is passed for both placeholder images, and resizeImageView runs as
		// an argument, so the view already has its new size when the load is requested.
		ImagesUtils.loadImage(adapter.context, data.getIndexPicUrl(), 
				R.drawable.icon_newui_discover_station_loading, 
				R.drawable.icon_newui_discover_station_loading, 
				0,resizeImageView(adapter, frgment_discover_station_img));
		fragment_discover_station_name.setText(data.getDepotName());
	}
	
	/**
	 * 重新设置默认图片框的大小
	 */
	private ImageView resizeImageView(MultipleLazyAdapter adapter, ImageView v){
		// For example, a display 1080 pixels wide with a small_spacing of 10 gives 1080/3-10 = 350
		// wide and 350*2/3 = 233 high, because integer division drops the fraction.
		int width = PixUtils.getDisplayMetricsWidth(adapter.context)/3-adapter.context
				.getResources().getDimensionPixelSize(R.dimen.small_spacing);
		int height = width*2/3;
		v.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		return v;
	}

}
