/*
 * Shows one picture with a caption, sizing the picture from the screen width. didDealedItemView
 * takes TextImageData from getData and a Context from the adapter's tag. It computes the target
 * width and height and hands them to ImagesUtils.loadImage.
 */
package com.wellebex.ticket.view.holder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.TextImageData;
import com.wellebex.ticket.utils.ImagesUtils;
import com.wellebex.ticket.utils.PixUtils;

@InjectLayer(R.layout.item_text_image)
public class TextImageViewHolder implements OnAdapterListener {

	@InjectView
	TextView item_text_view;

	@InjectView
	ImageView item_image_view;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
		return adapter.getItem(position);
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		TextImageData data = (TextImageData) adapter.getData(position);
		// The tag must be a Context, or this cast throws ClassCastException.
		Context context = (Context) adapter.getTag();
		// 按屏幕宽度计算图片尺寸
		int width = PixUtils.getDisplayMetricsWidth(context) / 2 - context.getResources().getDimensionPixelSize(R.dimen.small_spacing) * 2;
		// Width is half the screen and height a third, each less two small_spacing, with integer
		// division: a 1080 px screen with 8 px spacing gives 540 - 16 = 524 by 360 - 16 = 344.
		int height = PixUtils.getDisplayMetricsWidth(context) / 3 - context.getResources().getDimensionPixelSize(R.dimen.small_spacing) * 2;
		ImagesUtils.loadImage(context, data.getImage(), item_image_view, true, width, height);

		item_text_view.setText(data.getText());
	}

}
