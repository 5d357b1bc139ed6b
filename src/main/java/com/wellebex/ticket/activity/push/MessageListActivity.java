/*
 * Shows locally stored push messages in two tabs, notices and public info, loaded from DBManager
 * by business code into one shared list that backs the swipe list adapter. currentType records the
 * selected tab, and every reload path branches on it: tab click, onResume, swipe delete, pull
 * refresh and tapping the empty view. The init methods reload the list unconditionally. The update
 * methods replace it only when the row count has changed, and otherwise show a "no more messages"
 * notice. Tapping an item marks it read locally and on the server, then opens a detail screen or
 * reloads. On destroy the unread count is broadcast.
 */
package com.wellebex.ticket.activity.push;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.ui.widget.view.listview.swipe.SwipeMenu;
import com.android.ui.widget.view.listview.swipe.SwipeMenuListView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.PushData;
import com.wellebex.ticket.push.DBManager;
import com.wellebex.ticket.push.PushService;
import com.wellebex.ticket.utils.CommonUtils;
import com.wellebex.ticket.utils.ResponseUtils;
import com.wellebex.ticket.view.holder.MessageListViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_message_list)
public class MessageListActivity extends TicketBaseActivity {
	private LazyAdapter<?, ?> adapter;

	// 两个消息标签的TextView
	@InjectView(binders = @InjectBinder(method = "click", listeners = OnClick.class))
	TextView message_notice_tv, message_xbs_tv;

	@InjectView(binders = @InjectBinder(method = "click", listeners = OnClick.class))
	LinearLayout message_list_empty;

	@InjectView(binders = @InjectBinder(method = "itemClick", listeners = OnItemClick.class), down = true)
	SwipeMenuListView message_lv;

	/**
	 * The adapter is built on this exact list, so reloads mutate it in place with clear and
	 * addAll. Assigning a new list here would leave the adapter showing the old one.
	 */
	private List<PushData> list = new ArrayList<PushData>();

	/**
	 * The notice tab is the default, matching the styling applied in init.
	 */
	private String currentType = CommonConstant.PUSH_NOTICE;

	@InjectBefore
	public void initBefore() {
	    // 覆盖默认  下拉刷新动画
        PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top);
	}
	
	@InjectInit
	private void init() {
		Navigation.setTitle(this, "消息");
		Navigation.setBack(this);

		message_notice_tv
				.setBackgroundResource(R.drawable.bg_message_tab_selected_left);
		// Only the notice tab is styled at start; the public tab keeps its layout appearance until
		// a tab is clicked.
		message_notice_tv.setTextColor(ContextCompat.getColor(mThis, R.color.white_bg));
		initListView();
		initNoticeData();
	}

	private void initListView() {
		// set SwipeMenu creator
		CommonUtils.setSwipeListViewDeleteMenu(mThis, message_lv,
				new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Only menu index 0 (delete) is handled, and the listener always returns
						// false.
						switch (index) {
						case 0:
							// 删除提醒
							DBManager.getInstance().deletePush(mThis,
									list.get(position));
							if (currentType.equals(CommonConstant.PUSH_NOTICE)) {
								updateNoticeData();
							} else if (currentType.equals(CommonConstant.PUSH_PUBLIC_INFO)) {
								updatePublicData();
							}
							break;
						}
						return false;
					}
				});

		// A blank placeholder row is added before the adapter is created; initNoticeData clears it
		// right after. initListView must run first, because the load methods call
		// notifyDataSetChanged on the adapter.
		list.add(new PushData());
		adapter = LazyAdapter.createAdapter(message_lv, list,
				MessageListViewHolder.class);
		message_lv.setAdapter(adapter);
	}

	/**
	 * 点击后转跳
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PushData pm = list.get(position);
		// 更新本地
		if (!pm.isRead()) {
			pm.setRead(true);
			DBManager.getInstance().updatePush(mThis, pm);
			PushService.requestPushUpdate(mThis, pm.getLogId());
		}

		// A positive isRedirect opens the detail screen with the item serialised under
		// "push_data". Otherwise onResume is called directly to reload the current tab.
		if (pm.getIsRedirect() > 0) {
			JSONObject json = new JSONObject();
			try {
				json.put("push_data", pm.toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			openActivity(PushDetailActivity.class, json);
			
		} else {
			// 若是不转跳，刷新列表
			onResume();
		}
	}

	protected void click(View v) {
		if (v == message_notice_tv) {
			message_notice_tv
					.setBackgroundResource(R.drawable.bg_message_tab_selected_left);
			message_xbs_tv
					.setBackgroundResource(R.drawable.bg_message_tab_unselected_right);
			message_notice_tv.setTextColor(ContextCompat.getColor(mThis, R.color.white_bg));
			message_xbs_tv.setTextColor(ContextCompat.getColor(mThis, R.color.hs_blue_bg));
			currentType = CommonConstant.PUSH_NOTICE;
			initNoticeData();
		} else if (v == message_xbs_tv) {
			message_notice_tv
					.setBackgroundResource(R.drawable.bg_message_tab_unselected_left);
			message_xbs_tv
					.setBackgroundResource(R.drawable.bg_message_tab_selected_right);
			message_notice_tv.setTextColor(ContextCompat.getColor(mThis, R.color.hs_blue_bg));
			message_xbs_tv.setTextColor(ContextCompat.getColor(mThis, R.color.white_bg));

			currentType = CommonConstant.PUSH_PUBLIC_INFO;
			initPublicData();
		} else if (v == message_list_empty) {
			// Tapping the empty view fetches messages from the server. Both callbacks reload the
			// current tab, but only the no-new-data path also completes the refresh indicators.
			PushService.requestPushData(mThis,
					new PushService.IPushDataResultListener() {

						@Override
						public void onPushDataReceived(ArrayList<PushData> pushList) {
							if (currentType.equals(CommonConstant.PUSH_NOTICE)) {
								updateNoticeData();
							} else if (currentType.equals(CommonConstant.PUSH_PUBLIC_INFO)) {
								updatePublicData();
							}

						}

						@Override
						public void onNoNewPushData() {
							if (currentType.equals(CommonConstant.PUSH_NOTICE)) {
								updateNoticeData();
							} else if (currentType.equals(CommonConstant.PUSH_PUBLIC_INFO)) {
								updatePublicData();
							}
							PullToRefreshManager.getInstance().onHeaderRefreshComplete();
							PullToRefreshManager.getInstance().onFooterRefreshComplete();
						}
					});
		}
	}

	/**
	 * 更新消息
	 */
	private void updateNoticeData() {
		List<PushData> newList = DBManager.getInstance()
				.queryPushDataByBusinessCode(mThis, CommonConstant.PUSH_NOTICE);
		// Change is detected by count alone. With 3 rows shown and 3 returned, the list is kept
		// and the notice shown; with 4 returned, all rows are replaced.
		if (newList.size() != list.size()) {
			list.clear();
			list.addAll(newList);
		} else {
			AppMessageUtils.showInfo(mThis, "没有更多消息");
		}
		// The list and empty view swap with INVISIBLE rather than GONE, so the hidden one keeps
		// its layout space.
		if (list.size() > 0) {
			message_list_empty.setVisibility(View.INVISIBLE);
			message_lv.setVisibility(View.VISIBLE);
		} else {
			message_list_empty.setVisibility(View.VISIBLE);
			message_lv.setVisibility(View.INVISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 显示消息列表
	 */
	private void initNoticeData() {
		List<PushData> newList = DBManager.getInstance()
				.queryPushDataByBusinessCode(mThis, CommonConstant.PUSH_NOTICE);
		// Unlike the update methods, this always replaces the list and never shows the notice; it
		// is used on tab switch and from onResume.
		list.clear();
		list.addAll(newList);
		if (list.size() > 0) {
			message_list_empty.setVisibility(View.INVISIBLE);
			message_lv.setVisibility(View.VISIBLE);
		} else {
			message_list_empty.setVisibility(View.VISIBLE);
			message_lv.setVisibility(View.INVISIBLE);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新消息
	 */
	private void updatePublicData() {
		List<PushData> newList = DBManager.getInstance()
				.queryPushDataByBusinessCode(mThis, CommonConstant.PUSH_PUBLIC_INFO);
		if (newList.size() != list.size()) {
			list.clear();
			list.addAll(newList);
		} else {
			AppMessageUtils.showInfo(mThis, "没有更多消息");
		}
		if (list.size() > 0) {
			message_list_empty.setVisibility(View.INVISIBLE);
			message_lv.setVisibility(View.VISIBLE);
		} else {
			message_list_empty.setVisibility(View.VISIBLE);
			message_lv.setVisibility(View.INVISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 显示消息列表
	 */
	private void initPublicData() {
		List<PushData> newList = DBManager.getInstance()
				.queryPushDataByBusinessCode(mThis, CommonConstant.PUSH_PUBLIC_INFO);
		list.clear();
		list.addAll(newList);
		if (list.size() > 0) {
			message_list_empty.setVisibility(View.INVISIBLE);
			message_lv.setVisibility(View.VISIBLE);
		} else {
			message_list_empty.setVisibility(View.VISIBLE);
			message_lv.setVisibility(View.INVISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	@InjectPullRefresh
	private void pullToRefresh(int type) {
		// Only refresh type 2 triggers a fetch. Any other type does nothing here, so this method
		// does not complete its indicator.
		switch (type) {
		case 2:
			PushService.requestPushData(mThis,
					new PushService.IPushDataResultListener() {

						@Override
						public void onPushDataReceived(
								ArrayList<PushData> pushList) {
							if (currentType.equals(CommonConstant.PUSH_NOTICE)) {
								updateNoticeData();
							} else if (currentType.equals(CommonConstant.PUSH_PUBLIC_INFO)) {
								updatePublicData();
							}
                            // Both header and footer indicators are completed, whichever one
                            // started the refresh.
                            PullToRefreshManager.getInstance().onHeaderRefreshComplete();
                            PullToRefreshManager.getInstance().onFooterRefreshComplete();
						}

						@Override
						public void onNoNewPushData() {
							if (currentType.equals(CommonConstant.PUSH_NOTICE)) {
								updateNoticeData();
							} else if (currentType.equals(CommonConstant.PUSH_PUBLIC_INFO)) {
								updatePublicData();
							}
							PullToRefreshManager.getInstance().onHeaderRefreshComplete();
							PullToRefreshManager.getInstance().onFooterRefreshComplete();
						}
					});
		}
	}

	@Override
	public void onResume() {
		// The current tab is reloaded from the database before the base onResume runs. itemClick
		// also calls this directly.
		if (currentType.equals(CommonConstant.PUSH_NOTICE)) {
			initNoticeData();
		} else if (currentType.equals(CommonConstant.PUSH_PUBLIC_INFO)) {
			initPublicData();
		}
		super.onResume();
	}

	/**
	 * 更改未读数量
	 */
	@Override
	public void onDestroy() {
		// The unread count is read from the database at destroy time and broadcast, so other
		// screens see reads made here.
		ResponseUtils.sendMessageBroadcast(mThis, DBManager.getInstance()
				.getMsgPushNoReadCount(mThis), null, false);
		super.onDestroy();
	}
}
