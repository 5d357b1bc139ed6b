/*
 * Fills one push-message row straight from the adapter item in didDealedItemView, while the other
 * two callbacks only return false and null. Title, time and content go to their text views, and an
 * image marks unread messages.
 */
package com.wellebex.ticket.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.PushData;

@InjectLayer(R.layout.listview_push_list_item)
public class PushViewHolder implements OnAdapterListener {

	/**
	 * 标题
	 */
	@InjectView
	TextView listview_push_list_title_text;

	/**
	 * 时间
	 */
	@InjectView
	TextView listview_push_list_date_text;

	/**
	 * 内容
	 */
	@InjectView
	TextView listview_push_list_content_text;

	/**
	 * 新以及阅读标示
	 */
	@InjectView
	ImageView listview_push_list_new_image;

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {

		PushData pushData = (PushData) adapter.getItem(position);

		// A null item leaves the views as they were, so a reused row keeps the earlier message's
		// text.
		if (pushData != null) {
			listview_push_list_title_text.setText(pushData.getTitle());// 标题
			listview_push_list_date_text.setText(pushData.getShowTime());// 更新时间
			// The Java literal "\\n" is a backslash followed by n, so content holding those two
			// characters as text shows real line breaks; content must be non-null for replace to
			// run.
			String content = pushData.getContent().replace("\\n", "\n");
			listview_push_list_content_text.setText(content);// 内容

			// 控制标示
			if (pushData.isRead()) {// 消息已读，隐藏标示
				// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows
				// stay aligned.
				listview_push_list_new_image.setVisibility(View.INVISIBLE);
			} else {// 消息未读，显示标示
				listview_push_list_new_image.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
		return null;
	}

}
