/*
 * Binds one activity row by loading the item's image URL into the row's image view, after sizing
 * that view from the screen width; the other two adapter callbacks take no part.
 */
package com.wellebex.ticket.view.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.utilsplus.LogUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.ActivitiesData;
import com.wellebex.ticket.utils.ImagesUtils;
import com.wellebex.ticket.utils.PixUtils;

import java.net.URI;
import java.net.URL;

@InjectLayer(R.layout.listview_activities_list_item)
public class ActivitiesListViewHolder implements OnAdapterListener {

	@InjectView
	ImageView listview_activities_list_iv;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter,
			int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter,
			int position, String key) {
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter,
			int position) {
		// The adapter's item at this position must be an ActivitiesData.
		ActivitiesData data = (ActivitiesData) adapter.getItem(position);
		ImagesUtils.loadImageNotFit(adapter.context, data.getImageUrl(),
				R.drawable.icon_newui_activities_loading,
				R.drawable.icon_newui_activities_default,
				0, resizeImageView(adapter, listview_activities_list_iv));
	}

	/**
	 * 根据屏幕宽动态设置图片宽高，宽高比为80:37
	 * 
	 * @return 设置好布局参数的图片控件
	 */
	private ImageView resizeImageView(MultipleLazyAdapter adapter,
			ImageView v) {
		// 屏幕宽减去四倍small_spacing
		int width = PixUtils.getDisplayMetricsWidth(adapter.context)
				- adapter.context.getResources().getDimensionPixelSize(
						R.dimen.small_spacing) * 4;
		// Multiplying before dividing keeps precision: a 1080-pixel screen with a 10-pixel
		// small_spacing gives width 1040 and height 1040 * 37 / 80 = 481.
		int height = width * 37 / 80;
		v.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		return v;
	}

	/**
	 * Rebuilds http and https URLs through the multi-argument URI constructor, which quotes
	 * characters illegal in each part, and toASCIIString then encodes non-ASCII ones; other
	 * schemes come back unchanged, and any failure is logged and the input returned.
	 */
	private static String encodeUrl(String strUrl) {
		String strEncodedUrl = strUrl;
		try {
			URL url = new URL(strUrl);
			if (url != null) {
				String protocol = url.getProtocol();
				if (protocol != null) {
					// 目前只处理http和https两种情况，其他情况返回原URL。
					if (protocol.equals("http") || protocol.equals("https")) {
						// 拆分URL的各部分，交由URI构造对非法字符做转义。
						URI uri = new URI(url.getProtocol(), url
								.getUserInfo(), url.getHost(), url.getPort(),
								url.getPath(), url.getQuery(), url.getRef());
						strEncodedUrl = uri.toASCIIString();

					}
				}
			}
		} catch (Exception e) {
			LogUtils.logInfo("TEST", e.getMessage());
		}
		return strEncodedUrl;
	}

}
