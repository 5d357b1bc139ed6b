/*
 * Shows one image push message by parsing the "data" argument string as JSON, wrapping it in
 * PushData, and filling the inflated layout with the title, the first ten characters of the push
 * time, and an image loaded from the redirect content. Failures while parsing or filling are
 * printed, and the view is still returned.
 */
package com.wellebex.ticket.fragment.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.PushData;
import com.wellebex.ticket.utils.ImagesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 图片消息详情描述
 */
public class ImageMessageDetailFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_imgmessage_detail, container, false);
		TextView txtTitle = (TextView) view.findViewById(R.id.push_detail_title_text);
		TextView txtTime = (TextView) view.findViewById(R.id.push_detail_time_text);
		ImageView imgContent = (ImageView) view.findViewById(R.id.push_detail_content_img);
		Bundle bundle = getArguments();
		JSONObject json = null;
		try {
			// Malformed JSON leaves json null, and the block below still runs with that null.
			json = new JSONObject(bundle.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Any exception here skips the remaining setters, so the image can stay unloaded while
			// the title is already set. That includes a push time shorter than ten characters,
			// which makes substring(0, 10) throw.
			PushData psData = new PushData(json);
			//主题
			txtTitle.setText(psData.getTitle());
			//时间
			txtTime.setText(psData.getPushTime().substring(0, 10));
			//内容图片
			ImagesUtils.loadImageNotFit(getActivity(), psData.getRedirectContent(), R.drawable.img_loading, R.drawable.img_null, 0, imgContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}
}
