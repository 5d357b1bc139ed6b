/*
 * Binds one pushed message row: its title, date, content text, an icon and an unread marker, all
 * taken from the PushData at that position. A null item leaves the whole row untouched.
 */
package com.wellebex.ticket.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.object.PushData;
import com.wellebex.ticket.utils.ImagesUtils;

@InjectLayer(R.layout.listitem_message_list_item)
public class MessageListViewHolder implements OnAdapterListener {

	@InjectView
	TextView 	message_item_title_tv;
	@InjectView
	TextView 	message_item_date_tv;
	@InjectView
	TextView 	message_item_content_tv;
	@InjectView
	ImageView 	message_item_img;
	@InjectView
	ImageView 	message_item_unread_sign;
	
	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {

		PushData item = (PushData) adapter.getItem(position);
		if (item != null) {
			message_item_title_tv.setText(item.getTitle());
			// Only the first ten characters of the push time are shown, so the string must be at
			// least that long; a value of the form yyyy-MM-dd HH:mm:ss keeps only its yyyy-MM-dd
			// part.
			message_item_date_tv.setText(item.getPushTime().substring(0, 10));
			// 将转义的换行符进行替换
			message_item_content_tv.setText(item.getContentText().replace("\\n", "\n"));
			
			// push消息列表中展示图片
			if(StringUtils.isStrNotEmpty(item.getContentImg())){
				// 公告类型和其他类型对应着不同的图片
				if(item.getBusinessCode().equals(CommonConstant.PUSH_NOTICE)){
					ImagesUtils.loadImageNotFit(adapter.context, item.getContentImg(),
							R.drawable.icon_push_notice, R.drawable.icon_push_notice, 0, message_item_img);
				}else{
					ImagesUtils.loadImageNotFit(adapter.context, item.getContentImg(),
							R.drawable.icon_push_public, R.drawable.icon_push_public, 0, message_item_img);
				}
				
			}else{// push消息列表中不展示图片
				if(item.getBusinessCode().equals(CommonConstant.PUSH_NOTICE)){
					message_item_img.setImageResource(R.drawable.icon_push_notice);
				}else{
					message_item_img.setImageResource(R.drawable.icon_push_public);
				}
			}
			// The marker's visibility is set in both cases, so a recycled row never keeps the
			// previous message's marker; INVISIBLE keeps the space the marker takes up.
			if (item.isRead()) {
				message_item_unread_sign.setVisibility(View.INVISIBLE);
			} else {
				message_item_unread_sign.setVisibility(View.VISIBLE);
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
