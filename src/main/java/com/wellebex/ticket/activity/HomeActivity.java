/*
 * Main screen hosting five tab pages (ticket, hire bus, activities, discover, my) in a pager,
 * switched only through the bottom bar, where clickNavigation refreshes the target fragment and
 * changePage moves the pager and swaps tab icons. init builds the pager, caches typed fragment
 * references, records package info in MainApplication, starts a location client whose callback
 * pushes the city to the pages, and measures the bottom bar once. onResume registers a
 * ResponseReceiver, and onResponse routes events such as sign-in, sign-out, push data and city
 * changes to the fragments and the red point. appIsActive, cleared in onStop and restored in
 * onResume, makes a return from background fetch push data.
 */
package com.wellebex.ticket.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.base.BaseServiceConfigActivity;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAfter;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.android.pc.utilsplus.StringUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.adapter.MyFragmentPagerAdapter;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.constant.ResponseConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.fragment.function.ActivitiesFragment;
import com.wellebex.ticket.fragment.function.DiscoverNewFragment;
import com.wellebex.ticket.fragment.function.HireBusFragment;
import com.wellebex.ticket.fragment.function.MyFragment;
import com.wellebex.ticket.fragment.function.TicketFragment;
import com.wellebex.ticket.listener.ResponseListener;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.PushData;
import com.wellebex.ticket.object.TicketListData;
import com.wellebex.ticket.push.DBManager;
import com.wellebex.ticket.push.PushControlSystem;
import com.wellebex.ticket.push.PushService;
import com.wellebex.ticket.receiver.ResponseReceiver;
import com.wellebex.ticket.utils.ConfigUtils;
import com.wellebex.ticket.utils.PixUtils;
import com.wellebex.ticket.utils.ResponseUtils;
import com.wellebex.ticket.utils.SystemUtils;
import com.wellebex.ticket.view.debug.FloatViewImplement;
import com.wellebex.ticket.view.viewpager.TicketBaseViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 主界面
 */
@InjectLayer(R.layout.activity_home)
public class HomeActivity extends TicketBaseFragmentActivity implements ResponseListener {

	/** viewpager适配器 **/
	private MyFragmentPagerAdapter adapter;
	/** 当前页面的位置 **/
	private int mCurrentFragment;

	@InjectView
	TicketBaseViewPager home_view_pager;

	/** 底部导航栏 **/
	@InjectView
	TextView main_index_message_red_point;
	/**
	 * Each of the five tab layouts sends clicks to clickNavigation, which tells them apart by view
	 * reference.
	 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "clickNavigation") })
	LinearLayout navigation_ticket;
	@InjectView
	ImageView navigation_ticket_img;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "clickNavigation") })
	LinearLayout navigation_hire_bus;
	@InjectView
	ImageView navigation_hire_bus_img;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "clickNavigation") })
	LinearLayout navigation_activities;
	@InjectView
	ImageView navigation_activities_img;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "clickNavigation") })
	LinearLayout navigation_discover;
	@InjectView
	ImageView navigation_discover_img;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "clickNavigation") })
	LinearLayout navigation_my;
	@InjectView
	ImageView navigation_my_img;
	/** 蒙板 **/
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "clickMasking") })
	LinearLayout module_view_masking;
	@InjectView
	RelativeLayout module_view_masking_discover;
	@InjectView
	RelativeLayout module_view_masking_my;
	/** 底部导航栏 **/
	@InjectView
	RelativeLayout navigation_bottom_layout;

	/** 票务查询 **/
	private TicketFragment ticketFragment;
	/** 包车 **/
	private HireBusFragment hireBusFragment;
	/** 活动 **/
	private ActivitiesFragment activitiesFragment;
	/** 发现 **/
	private DiscoverNewFragment discoverFragment;
	/** 我的 **/
	private MyFragment myFragment;
	private PackageManager pm;

	/**
	 * Created and registered on the first onResume only; the null check keeps later resumes from
	 * registering a second copy, and onDestroy unregisters it.
	 */
	private ResponseReceiver mReceiver;

	/**
	 * Bottom bar height in pixels: the cached application value, or the measured one once
	 * measurement in init finishes; passed to the discover fragment when that tab opens.
	 */
	private int bottomMenuHeight = 0;

	/**
	 * Cleared by onStop only when the app has left the foreground; onResume then fetches push data
	 * once and sets it again.
	 */
	private boolean appIsActive = true;

	private LocationClient mLocClient;

	private MyLocationListenner locactionListener = new MyLocationListenner();

	/**
	 * Stores the fix and city in MainApplication, pushes the city to the pages, then stops the
	 * client; a null location is ignored and leaves the client running.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				String city = location.getCity();
				boolean isLoactionSuccess = false;
				if (StringUtils.isStrNotEmpty(city)) {
					// Names longer than two characters lose the 市 character, so a three-character
					// name ending in it becomes two characters; a two-character name is kept
					// whole.
					if (city.length() > 2) {
						city = location.getCity().replace("市", "");
					}
					MainApplication.getInstance().setLocation(location);
					MainApplication.getInstance().setLocationCity(city);
					isLoactionSuccess = true;
				}else{
					city = "杭州";
				}
				// With an empty city nothing is stored in MainApplication and no page is updated.
				if(isLoactionSuccess){
					updateLocationCity(city);
				}
				mLocClient.stop();
			}
		}
	}

	@InjectBefore
	public void before() {

	}

	@InjectInit
	public void init() {
		// The shared navigation title bar is hidden on this screen.
		Navigation.getNavigation(mThis).setVisibility(View.GONE);

		// 初始化ViewPager
		initViewPager();

		// 重置导航栏图片
		resetNavigation();
		// 选中第一个页面
		navigation_ticket_img.setBackgroundResource(R.drawable.icon_newui_footer_ticket_selected);
		// 初始化应用信息
		initApplication();
		// 准备子fragment
		prepareChildFragment();

		// Location starts after prepareChildFragment so ticketFragment is already set when the
		// callback passes it the city.
		initLocation();

		PushControlSystem.sendOnlineBroadcast(mThis);

		if (Ioc.getIoc().isDebug() && ConfigUtils.isDebug()) {
			setFloatView();
		}
		
		// The bar height is measured only while no value is cached in the application. Once
		// cached, later launches skip the measurement and take the cached value.
		bottomMenuHeight = MainApplication.getInstance().getMainBottomMenuHeight();
		if (MainApplication.getInstance().getMainBottomMenuHeight() < 1) {
			// The height arrives later through the callback; until then bottomMenuHeight keeps the
			// cached value, which is below 1.
			PixUtils.doViewHeight(navigation_bottom_layout, new PixUtils.GlobalLayoutListener() {
				@Override
				public void doMeasuredSize(int height) {
					bottomMenuHeight = height;
					MainApplication.getInstance().setMainBottomMenuHeight(height);
				}
			});
		}
	}

	@InjectAfter
	private void after() {

	}

	/** fragment集合 **/
	private Fragment[] fragments = { new TicketFragment(), new HireBusFragment(), new ActivitiesFragment(), new DiscoverNewFragment(), new MyFragment() };

	/** ViewPager的页面改变监听器 **/
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Tracks the shown page; clickNavigation and clickMasking read it to decide which tab
			// is current.
			mCurrentFragment = position;
		}
	};

	/** ViewPager的设置 **/
	private void initViewPager() {
		// Page indexes follow the fragments array: 0 ticket, 1 hire bus, 2 activities, 3 discover,
		// 4 my; changePage and getChildView rely on this order.
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this, fragments);

		home_view_pager.addOnPageChangeListener(onPageChangeListener);
		home_view_pager.setAdapter(adapter);
		// mCurrentFragment is still 0 here, so the ticket page shows first, matching the icon
		// selected in init.
		home_view_pager.setCurrentItem(mCurrentFragment);
		// A limit of 4 with five pages keeps every page alive, so getChildView can find views on
		// pages not shown.
		home_view_pager.setOffscreenPageLimit(4);
		home_view_pager.isScrollable(false);
	}

	/** 初始化应用信息 **/
	private void initApplication() {
		pm = getPackageManager();
		try {
			// When the package is not found, only the stack trace is printed and none of the app
			// info below is stored.
			PackageInfo pi = pm.getPackageInfo("com.wellebex.InternetSaleTicket", 0);

			// 版本号
			int appVer = pi.versionCode;

			// 版本名
			String appVerName = pi.versionName;

			// 应用ID
			String appId = pi.packageName;

			MainApplication.getInstance().setAppId(appId);
			MainApplication.getInstance().setAppVerName(appVerName);
			MainApplication.getInstance().setAppVer(appVer);
			MainApplication.getInstance().setIMEI();
			MainApplication.getInstance().setMobileVer();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The first-run flag is cleared on the first launch that reaches this screen.
		if (MainApplication.getInstance().getFirstRun()) {
			MainApplication.getInstance().setFirstRun(false);
		}
	}

	private void initLocation() {
		mLocClient = MainApplication.getInstance().getLocationClient(0);
		// The listener is registered before start so the first fix reaches it.
		mLocClient.registerLocationListener(locactionListener);
		mLocClient.start();
		// A location request is made only when the client reports it has started.
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.requestLocation();
	}

	public void clickNavigation(View v) {
		if (v == navigation_ticket) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("HomeActivity_navigation_ticket"));
			// The ticket tab calls requestBackup on every tap, even when the ticket page is
			// already shown.
			ticketFragment.requestBackup();
			changePage(0);
		} else if (v == navigation_hire_bus) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("HomeActivity_navigation_hire_bus"));
			changePage(1);
		} else if (v == navigation_activities) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("HomeActivity_navigation_activities"));
			// The activities list is reloaded on every tap of its tab.
			activitiesFragment.initActiveList();
			changePage(2);
		} else if (v == navigation_discover) {
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("HomeActivity_navigation_discover"));
			// The discover refresh runs only when arriving from another tab; a repeat tap reaches
			// changePage, which does nothing for the same page.
			if (mCurrentFragment != 3) {
				// Falls back to the adapter's page 3 when prepareChildFragment left the reference
				// unset.
				if (discoverFragment == null) {
					Fragment fragment = adapter.getItem(3);
					if (fragment != null && fragment instanceof DiscoverNewFragment) {
						discoverFragment = (DiscoverNewFragment) fragment;
					}
				}
				// The help overlay shows on each visit until it is tapped, since clickMasking is
				// what clears the first-load flag.
				if (MainApplication.getInstance().getFirstLoadDiscover()) {
					module_view_masking.setAnimation(AnimationUtils.loadAnimation(mThis, R.anim.fade_in));
					module_view_masking.setVisibility(View.VISIBLE);
					module_view_masking_discover.setVisibility(View.VISIBLE);
				}
				discoverFragment.initDiscover();
				// If measurement has not finished yet, the fragment receives the cached value
				// below 1.
				discoverFragment.setBottomMenuHeight(bottomMenuHeight);
			}
			changePage(3);
		} else if (v == navigation_my) {
			// Like the discover tab, the overlay is shown only when arriving from another tab.
			if (mCurrentFragment != 4) {
				if (MainApplication.getInstance().getFirstLoadMy()) {
					module_view_masking.setAnimation(AnimationUtils.loadAnimation(mThis, R.anim.fade_in));
					module_view_masking.setVisibility(View.VISIBLE);
					module_view_masking_my.setVisibility(View.VISIBLE);
				}
			}
			MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("HomeActivity_navigation_my"));
			changePage(4);
		}
	}

	/**
	 * Hides the overlay and, for page 3 or 4, its inner panel and first-load flag; changePage has
	 * already fired onPageSelected, so mCurrentFragment names the page under the overlay.
	 */
	public void clickMasking(View v) {
		if (v == module_view_masking) {
			module_view_masking.setAnimation(AnimationUtils.loadAnimation(mThis, R.anim.fade_out));
			module_view_masking.setVisibility(View.GONE);
			if (mCurrentFragment == 3) {
				module_view_masking_discover.setVisibility(View.GONE);
				MainApplication.getInstance().setFirstLoadDiscover(false);
			} else if (mCurrentFragment == 4) {
				module_view_masking_my.setVisibility(View.GONE);
				MainApplication.getInstance().setFirstLoadMy(false);
			}
		}
	}

	/** 重置导航图片 **/
	private void resetNavigation() {
		// Sets every tab icon to its unselected image; callers then set the one selected icon.
		navigation_ticket_img.setBackgroundResource(R.drawable.icon_newui_footer_ticket);
		navigation_hire_bus_img.setBackgroundResource(R.drawable.icon_newui_footer_hire_bus);
		navigation_activities_img.setBackgroundResource(R.drawable.icon_newui_footer_activities);
		navigation_discover_img.setBackgroundResource(R.drawable.icon_newui_footer_discover);
		navigation_my_img.setBackgroundResource(R.drawable.icon_newui_footer_my);
	}

	/** 改变页面 **/
	private void changePage(int currentItem) {
		// When the pager is already on the target page, neither the pager nor the icons change.
		if (home_view_pager.getCurrentItem() != currentItem) {
			// false switches pages without the smooth-scroll animation.
			home_view_pager.setCurrentItem(currentItem, false);
			resetNavigation();
			if (currentItem == 0) {
				navigation_ticket_img.setBackgroundResource(R.drawable.icon_newui_footer_ticket_selected);
			} else if (currentItem == 1) {
				navigation_hire_bus_img.setBackgroundResource(R.drawable.icon_newui_footer_hire_bus_selected);
			} else if (currentItem == 2) {
				navigation_activities_img.setBackgroundResource(R.drawable.icon_newui_footer_activities_selected);
			} else if (currentItem == 3) {
				navigation_discover_img.setBackgroundResource(R.drawable.icon_newui_footer_discover_selected);
			} else if (currentItem == 4) {
				navigation_my_img.setBackgroundResource(R.drawable.icon_newui_footer_my_selected);
			}
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 means the first press always shows
	 * it.
	 */
	private long mExitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A press at t shows the hint; a second at t+1500 ms is within 2000 ms and sends the
			// app to background, while one at t+2500 ms shows the hint again and resets the timer.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				MessageUtils.showMessage(this, "再按一次返回桌面");
				mExitTime = System.currentTimeMillis();
			} else {
				// Moves the whole task to the background without finishing this activity.
				moveTaskToBack(true);
			}
		}
		// Back is reported as handled; other keys, such as volume, go on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/** 设置FloatView，只在debug模式下才会被调用 **/
	private void setFloatView() {
		// The floating view opens the service config screen on tap, unless
		// BaseServiceConfigActivity.isStart is set.
		FloatViewImplement floatViewImplement = new FloatViewImplement(this, new FloatViewImplement.FloatViewOnClickListener() {

			@Override
			public void floatViewOnClick() {
				if (!BaseServiceConfigActivity.isStart) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), BaseServiceConfigActivity.class);
					startActivity(intent);
				}
			}
		});

		floatViewImplement.setWmParamsSize(100, 100);
		floatViewImplement.refreshWmParams();
	}

	/** 准备子fragment **/
	private void prepareChildFragment() {
		// A field stays null when its page is null or of another type.
		Fragment ticketFragmentPre = adapter.getItem(0);
		Fragment hireBusFragmentPre = adapter.getItem(1);
		Fragment activitiesFragmentPre = adapter.getItem(2);
		Fragment discoverFragmentPre = adapter.getItem(3);
		Fragment myFragmentPre = adapter.getItem(4);
		if (ticketFragmentPre != null && ticketFragmentPre instanceof TicketFragment) {
			ticketFragment = (TicketFragment) ticketFragmentPre;
		}
		if (hireBusFragmentPre != null && hireBusFragmentPre instanceof HireBusFragment) {
			hireBusFragment = (HireBusFragment) hireBusFragmentPre;
		}
		if (activitiesFragmentPre != null && activitiesFragmentPre instanceof ActivitiesFragment) {
			activitiesFragment = (ActivitiesFragment) activitiesFragmentPre;
		}
		if (discoverFragmentPre != null && discoverFragmentPre instanceof DiscoverNewFragment) {
			discoverFragment = (DiscoverNewFragment) discoverFragmentPre;
		}
		if (myFragmentPre != null && myFragmentPre instanceof MyFragment) {
			myFragment = (MyFragment) myFragmentPre;
		}
	}

	/**
	 * childIndex is the page number; the view is looked up in that page's fragment view, since the
	 * pager's children are not in page order. This returns null while the pager has no children.
	 */
	private View getChildView(int childIndex, int id) {
		View view = null;
		// Also null while the fragment has no view yet, or when the id is not found in it.
		if (home_view_pager != null && home_view_pager.getChildCount() > 0 && adapter.getItem(childIndex).getView() != null) {
			view = adapter.getItem(childIndex).getView().findViewById(id);
		}
		return view;
	}

	/**
	 * Does nothing while the pager has no children, so a fix arriving that early is kept only in
	 * MainApplication.
	 */
	private void updateLocationCity(String city) {
		if (home_view_pager != null && home_view_pager.getChildCount() > 0) {

			TextView discover_location = (TextView) getChildView(3, R.id.fragment_discover_city_tv);
			if (discover_location != null) {
				discover_location.setText(city);
			}

			/* 票务查询 **/
			if (ticketFragment != null) {
				ticketFragment.initLocation(city);
			}
		}
	}

	/** 请求登出 **/
	public void requestSignout() {
		// Posts {"content":{"userId":...},"common":...} to /user/loginOut.htm with a progress
		// indicator; the REQUEST_SUCCESS_SIGNOUT key routes the reply to success or failed below.
		// Requires user data to be present for the userId.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject paramsJson = new JSONObject();
		JSONObject contentJson = new JSONObject();
		try {
			contentJson.put("userId", MainApplication.getInstance().getUserData().getUserId());
			paramsJson.put("content", contentJson);
			paramsJson.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/loginOut.htm", paramsJson);
		config.setBeanClass(TicketListData.class);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SIGNOUT);
		RequestEntity.sendRequest(config);
	}

	@InjectHttpOk
	private void success(ResponseEntity response) {
		// A reply that arrives but is not a success result leaves user data in place.
		if (response != null && response.isSuccessResult()) {
			if (response.getConfig().getKey() == HttpConstant.REQUEST_SUCCESS_SIGNOUT) {
				MainApplication.getInstance().clearUserData();
				ResponseUtils.sendResponeSignoutData(mThis, null);
				PushControlSystem.SSLClientDisconnect(mThis);
			}
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity response) {
		// A network error clears local user data just like a success, so the device ends up signed
		// out whether or not the server call went through.
		if (response.getConfig().getKey() == HttpConstant.REQUEST_SUCCESS_SIGNOUT) {
			MainApplication.getInstance().clearUserData();
			ResponseUtils.sendResponeSignoutData(mThis, null);
			PushControlSystem.SSLClientDisconnect(mThis);
		}
	}

	@Override
	protected void onResume() {
		synchronized (HomeActivity.class) {
			// The receiver is created and registered on the first resume only.
			if (mReceiver == null) {
				mReceiver = new ResponseReceiver();
				// 创建IntentFilter
				IntentFilter filter = new IntentFilter();
				// 添加接收的Action
				filter.addAction(ResponseConstant.getAction());
				// 注册Receiver
				registerReceiver(mReceiver, filter);
			}
			// On return from background, push data is fetched, then two broadcasts are sent: the
			// unread count from DBManager, and one with count 0 and flag true.
			if (!appIsActive) {
				PushService.requestPushData(mThis, new PushService.IPushDataResultListener() {
					@Override
					public void onPushDataReceived(ArrayList<PushData> arrayList) {
						ResponseUtils.sendMessageBroadcast(mThis, DBManager.getInstance().getMsgPushNoReadCount(mThis), null, false);
						ResponseUtils.sendMessageBroadcast(mThis, 0, null, true);
					}

					@Override
					public void onNoNewPushData() {
					}
				});

				// Set before the fetch finishes, so each return from background starts only one
				// fetch.
				appIsActive = true;
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 如果ResponseReceiver实例不为空则注销该广播接收器
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onResponse(int responseConstant, Object result) {
		if (responseConstant == ResponseConstant.RESPONSE_SIGN_IN) {
			// 登录成功，更新用户名和消息提示
			int unread = DBManager.getInstance().getMsgPushNoReadCount(mThis);
			// On sign-in, the user name, unread count and red point update only when myFragment
			// exists.
			if (myFragment != null) {
				if (MainApplication.getInstance().getUserData() != null) {
					myFragment.updateUserName(MainApplication.getInstance().getUserData().getUserName());
				}
				if (unread > 0) {
					myFragment.notifyPushMessage(true, unread);
					// 设置首页小红点
					main_index_message_red_point.setVisibility(View.VISIBLE);
				} else {
					myFragment.notifyPushMessage(false, unread);
					main_index_message_red_point.setVisibility(View.GONE);
				}
			}
		}
		if (responseConstant == ResponseConstant.RESPONSE_SIGN_OUT) {
			// 退出登录成功的消息
			int unread = DBManager.getInstance().getMsgPushNoReadCount(mThis);
			if (myFragment != null) {
				// After sign-out the name shows the string resource my_unsign, and the unread
				// badge is recounted.
				myFragment.updateUserName(getResources().getString(R.string.my_unsign));
				if (unread > 0) {
					myFragment.notifyPushMessage(true, unread);
					main_index_message_red_point.setVisibility(View.VISIBLE);
				} else {
					myFragment.notifyPushMessage(false, unread);
					main_index_message_red_point.setVisibility(View.GONE);
				}
			}
		}
		if (responseConstant == ResponseConstant.RESPONSE_USER_TIMEOUT) {
			// 清除个人信息消息
			requestSignout();
		}
		if (responseConstant == ResponseConstant.RESPONSE_CHANGE_NAME) {
			// 刷新个人信息成功的消息
			// 如果个人信息页面对象为null，则不处理
			if (myFragment != null && MainApplication.getInstance().getUserData() != null) {
				myFragment.updateUserName(MainApplication.getInstance().getUserData().getUserName());
			}
		}
		if (responseConstant == ResponseConstant.RESPONSE_PUSH) {
			// 收到推送数据，通知首页或我的页面
			JSONObject jb;
			try {
				jb = new JSONObject((String) result);
				boolean isIndex = JsonUtils.getBoolean(jb, "isindexpush");
				JSONArray pushArray = JsonUtils.getJsonArray(jb, "pushdata");
				// Uses the first element of pushdata, or the app's stored index push data when the
				// array is missing.
				PushData newPD = (pushArray != null) ? new PushData((JSONObject) pushArray.opt(0)) : MainApplication.getInstance().getIndexPushData();
				// Index pushes go to the ticket page; other pushes only recount unread messages
				// for the red point and my page.
				if (isIndex) {
					if (ticketFragment != null) {
						ticketFragment.notifyPushMessage(newPD);
					}
				} else {
					int unread = DBManager.getInstance().getMsgPushNoReadCount(mThis);
					if (myFragment != null) {
						if (unread > 0) {
							// 设置首页小红点
							main_index_message_red_point.setVisibility(View.VISIBLE);
							myFragment.notifyPushMessage(true, unread);
						} else {
							main_index_message_red_point.setVisibility(View.GONE);
							myFragment.notifyPushMessage(false, unread);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if (responseConstant == ResponseConstant.RESPONSE_GOTO_BUY_TICKET) {
			// 首页城市选择修改，更新城市
			String city = (String) result;
			if (StringUtils.isStrNotEmpty(city)) {
				if (ticketFragment != null) {
					ticketFragment.updateCity(city);
				}
			}
			// The ticket page is shown even when the city is empty.
			changePage(0);
		}
		if (responseConstant == ResponseConstant.RESPONSE_LOCATION_UPDATE) {
			// The start or end city changes only when its view exists in the ticket page and
			// the ticket fragment's matching isStartLoc or isEndLoc flag is set.
			if (home_view_pager != null && home_view_pager.getChildCount() > 0) {
				String city = (String) result;
				TextView ticket_search_start_city = (TextView) getChildView(0, R.id.ticket_search_start_city);
				TextView ticket_search_end_city = (TextView) getChildView(0, R.id.ticket_search_end_city);
				if (ticket_search_start_city != null) {
					if (StringUtils.isStrNotEmpty(city)) {
						if (ticketFragment != null) {
							if (ticketFragment.isStartLoc) {
								ticketFragment.updateStartCity(city);
							}
						}
					}
				}
				if (ticket_search_end_city != null) {
					if (StringUtils.isStrNotEmpty(city)) {
						if (ticketFragment != null) {
							if (ticketFragment.isEndLoc) {
								ticketFragment.updateEndCity(city);
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		// appIsActive stays true when another screen of this app covers this one, so returning
		// from it fetches no push data.
		if (!SystemUtils.isRunningForeground(this)) {
			appIsActive = false;
		}
		Log.i("MY_TAG_PUSH", "onStop():appIsActive=" + appIsActive);
		super.onStop();
	}
}
