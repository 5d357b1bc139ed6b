/*
 * Shows one recommended app and lets the user open or fetch it. didDealedItemView stores the
 * adapter's context and the item's package name in fields, loads the picture and fills both
 * titles. It labels the action "打开" when the package is found on the device and "下载" otherwise.
 * click posts a MsgEvent and then reads those same fields, so the row must be bound before it is
 * clicked.
 */
package com.wellebex.ticket.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.constant.EventConstant;
import com.wellebex.ticket.event.MsgEvent;
import com.wellebex.ticket.object.RecommendAppData;
import com.wellebex.ticket.utils.ApplicationUtils;
import com.wellebex.ticket.utils.ImagesUtils;

@InjectLayer(R.layout.listview_recommend_app_item)
public class RecommendAppListViewHolder implements OnAdapterListener {

	@InjectView
	ImageView recommend_app_img;

	@InjectView
	TextView recommend_app_title1_tv;

	@InjectView
	TextView recommend_app_title2_tv;

	/**
	 * The binder names the handler by the string "click", so renaming that method breaks the link
	 * without a compile error.
	 */
	@InjectView(binders = { @InjectBinder(method = "click", listeners = { OnClick.class }) })
	TextView app_download_tv;

	private Context context;

	private RecommendAppData data;

	/**
	 * Package name to check and launch, read from the item's download URL field.
	 */
	private String packageName;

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
		context = adapter.context;
		data = (RecommendAppData) adapter.getItem(position);

		// 包名存在downloadUrl
		packageName = data.getDownloadUrl();

		ImagesUtils.loadImageNotFit(context, data.getPicUrl(), 0, recommend_app_img);

		recommend_app_title1_tv.setText(data.getTitle());
		recommend_app_title2_tv.setText(data.getDescribe());

		// The label reflects installation state only at bind time.
		if (ApplicationUtils.isApplicationClientAvailable(context, packageName)) {
			app_download_tv.setText("打开");
		} else {
			app_download_tv.setText("下载");
		}
	}

	public void click(View v) {

		// The event is posted before the launch, whichever branch runs.
		EventBus.getDefault().post(new MsgEvent("请求loading", EventConstant.EVENT_RECOMMENDAPP));

		// Checked again at click time, so an app installed or removed since binding still gets the
		// matching action.
		if (ApplicationUtils.isApplicationClientAvailable(context, packageName)) {
			ApplicationUtils.doStartApplicationWithPackageName(context, packageName);
		} else {
			ApplicationUtils.goApplicationMarketWithPackageName(context, packageName);
		}

	}
}
