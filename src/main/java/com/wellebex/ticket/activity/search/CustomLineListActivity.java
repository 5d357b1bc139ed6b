/*
 * Shows the bus lines between two stations for one day as a paged list that grows on pull-up and
 * reloads on pull-down. init stores the route and sets a window of bookable days running from
 * today to 59 days on. Every change of day goes through changeDate, whether it comes from the
 * previous or next button, a calendar pick or a retry. changeDate updates the day label and
 * buttons, resets to page one and calls requestBusList. The framework hands the reply to success
 * or failed, which read the shared currentRequest and currentPage to decide whether to replace or
 * append rows and to end the pull animation.
 */
package com.wellebex.ticket.activity.search;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.CalendarActivity;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.CalendarData;
import com.wellebex.ticket.object.CustomLineData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.view.holder.CustomLineListViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班车列表
 */
@InjectLayer(R.layout.activity_custom_line_list)
public class CustomLineListActivity extends TicketBaseActivity {
	/**
	 * Request code for CalendarActivity; onActivityResult takes a date back only when this code
	 * returns with RESULT_OK.
	 */
	private static final int REQUEST_DATE = 3;// 请求日期
	/**
	 * Marks a load-more request; success() and failed() compare currentRequest to it and treat
	 * every other value as a refresh.
	 */
	private static final int REQUEST_MORE = -1;// 请求后续数据
	private static int REQUEST_REFRESH = 1;// 请求刷新

	/** 这两个值是用于下拉加载，加载更多的 */
	private int currentPage = 1; // 当前默认显示第一页
	/**
	 * Sent with each request as pageSize; the reply's pageTotal then says how many pages of this
	 * size the day has.
	 */
	private final int pageSize = 20; // 每页显示多少条记录

	@InjectView
	RelativeLayout customline_list_contentview_rl;
	/**
	 * Pull in both directions is enabled on the list, and the framework reports those gestures to
	 * pull().
	 */
	@InjectView(down = true, pull = true)
	ListView search_customline_lv;
	/**
	 * All four text views send their clicks to click(), which tells them apart by view id.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView search_customline_current_day_tv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView search_customline_next_day_tv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView search_customline_previous_day_tv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView search_customline_nodata_tv;

	private String beginStationName;
	private String endStationName;
	private String beginStationId;
	private String endStationId;
	/**
	 * calendar holds the day being shown; minCalendar and maxCalendar are the window's ends, set
	 * once in initTimeSelect and used to disable the previous and next buttons.
	 */
	private Calendar calendar;
	private Calendar minCalendar;
	private Calendar maxCalendar;
	private String week;
	private LazyAdapter<?, ?> adapter;
	private ArrayList<CustomLineData> customLineDatas = new ArrayList<CustomLineData>();// 班车数据源
	private int month;
	private int day;
	/**
	 * Read from each successful reply; pull() stops asking for more pages once currentPage reaches
	 * it.
	 */
	private int totalPage = 0;// 当前列表的总页数

	/**
	 * Kind of the latest request, set in requestBusList before sending, so that the reply handlers
	 * know whether to append or replace rows.
	 */
	private int currentRequest = REQUEST_REFRESH;

	@InjectBefore
	public void initBefore() {
		// 设置默认的刷新时动画
		PullToRefreshManager.getInstance().setPullResource(
				R.anim.loading_top);
	}

	/**
	 * The station ids are stored before initTimeSelect runs, because that call ends in the first
	 * request and the request reads them.
	 */
	@InjectInit
	private void init(
			@InjectParam("beginStationName") String beginStationName,
			@InjectParam("endStationName") String endStationName,
			@InjectParam("beginStationId") String beginStationId,
			@InjectParam("endStationId") String endStationId,
			@InjectParam("leaveDate") Date leaveDate) {
		Navigation.setTitle(this, beginStationName + "-" + endStationName);
		Navigation.setBack(this);
		adapter = LazyAdapter.createAdapter(search_customline_lv,
				customLineDatas, CustomLineListViewHolder.class);
		adapter.setTag(new String[] { beginStationName, endStationName });
		search_customline_lv.setAdapter(adapter);

		// 保存数据
		this.beginStationName = beginStationName;
		this.endStationName = endStationName;
		this.beginStationId = beginStationId;
		this.endStationId = endStationId;
		initTimeSelect(leaveDate);
	}

	/**
	 * The window is taken from the current time before calendar is moved to the passed date, so it
	 * covers today plus 59 days, 60 days in all, whatever leaveDate is.
	 */
	private void initTimeSelect(Date date) {
		calendar = Calendar.getInstance(Locale.CHINA);
		minCalendar = Calendar.getInstance(Locale.CHINA);
		minCalendar.setTime(calendar.getTime());
		maxCalendar = Calendar.getInstance(Locale.CHINA);
		maxCalendar.setTime(calendar.getTime());
		maxCalendar.add(Calendar.DAY_OF_YEAR, 59);// 购票日期为60天后
		calendar.setTime(date);
		changeDate(0);
	}

	/**
	 * Previous and next reset the page before stepping; the current-day label opens the calendar
	 * picker instead of loading; the no-data label reloads the same day with a step of zero.
	 */
	protected void click(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.search_customline_previous_day_tv:
			currentPage = 1;
			changeDate(CommonConstant.CHANGEDAY_PREVIOUS_DAY);
			break;
		case R.id.search_customline_current_day_tv:
			CalendarData calendarData = new CalendarData(calendar.getTime());
			openActivityForResult(REQUEST_DATE, CalendarActivity.class, calendarData);
			break;
		case R.id.search_customline_next_day_tv:
			currentPage = 1;
			changeDate(CommonConstant.CHANGEDAY_NEXT_DAY);
			break;
		case R.id.search_customline_nodata_tv:
			changeDate(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing intent leaves the shown day unchanged.
		if (requestCode == REQUEST_DATE && resultCode == RESULT_OK
				&& null != data) {
			// The picker returns its choice as a Date under the "date" extra.
			Date date = (Date) data.getSerializableExtra("date");
			calendar.setTime(date);
			changeDate(0);
		}
	}

	/**
	 * Only steps of -1, 0 and 1 are acted on; any other value leaves the day, labels and list as
	 * they are. A step of zero redraws and reloads the current day.
	 */
	private void changeDate(int days) {
		if (days >= -1 && days <= 1) {
			calendar.add(Calendar.DAY_OF_YEAR, days);
			// 增加判断日期是否在约束内
			if (compareDate(calendar, minCalendar) == 0) {
				search_customline_previous_day_tv.setAlpha(0.5f);
				search_customline_previous_day_tv.setEnabled(false);
			} else {
				search_customline_previous_day_tv.setAlpha(1.0f);
				search_customline_previous_day_tv.setEnabled(true);
			}
			if (compareDate(calendar, maxCalendar) == 0) {
				search_customline_next_day_tv.setAlpha(0.5f);
				search_customline_next_day_tv.setEnabled(false);
			} else {
				search_customline_next_day_tv.setAlpha(1.0f);
				search_customline_next_day_tv.setEnabled(true);
			}
			// Calendar.MONTH counts from zero, so the label adds one: MONTH 0 and DATE 5 on a
			// Monday give "1月5日 周一".
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DATE);
			// 得到星期
			int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
			setWeek(weekDay);
			// 显示日期
			search_customline_current_day_tv.setText((month + 1) + "月" + day
					+ "日 " + week);

			// A new or reloaded day starts its list from page one.
			currentPage = 1;
			requestBusList(REQUEST_REFRESH, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW);
		}
	}

	/**
	 * 请求班车数据
	 */
	private void requestBusList(int currentRequest, int requestMode) {
		// Kept so that success() appends a further page and replaces the list otherwise.
		this.currentRequest = currentRequest;
		// The body puts the query under content and the common fields from HttpRequestData under
		// common; leaveDate is the shown day formatted as yyyy-MM-dd.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject jsonRequest = new JSONObject();
		JSONObject jsonContent = new JSONObject();
		try {
			jsonContent.put("beginStationId", beginStationId);
			jsonContent.put("endStationId", endStationId);
			jsonContent.put("leaveDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime()));
			jsonContent.put("currentPage", currentPage);
			jsonContent.put("pageSize", pageSize);
			jsonRequest.put("content", jsonContent);
			jsonRequest.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig mConfig = new RequestConfig(mThis, requestMode,
				"/customLine/lineList.htm", jsonRequest);
		// Replies are parsed into CustomLineData, which success() reads back from getObject() as a
		// list.
		mConfig.setBeanClass(CustomLineData.class);
		mConfig.setHttpConstant(40);
		mConfig.setView(customline_list_contentview_rl);
		RequestEntity.sendRequest(mConfig);
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity res) {
		if (null != res) {
			if (res.isSuccessResult()) {// 请求成功
				// totalPage comes from content.pageTotal in the reply JSON.
				totalPage = JsonUtils.getInt(JsonUtils.getJson(res.getContentJson(), "content"), "pageTotal");
				// A further page is added after the lines shown; a refresh replaces them.
				if (currentRequest != REQUEST_MORE) {
					customLineDatas.clear();
				}
				// When the reply object is not a list, a refresh still ends with an empty list and
				// a load-more leaves the rows unchanged.
				if (res.getObject() instanceof List) {
					customLineDatas.addAll((List<CustomLineData>) res.getObject());
				}
				adapter.notifyDataSetChanged();
			} else {
				// An unsuccessful result empties the list even when it answered a load-more.
				customLineDatas.clear();
				adapter.notifyDataSetChanged();
				// A failed load-more takes its page back, so the next pull asks for it again.
				if (currentRequest == REQUEST_MORE) {
					currentPage--;
				}
			}
			// 停止更新
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			// Header and footer are both ended because the request may have come from either
			// gesture or from neither.
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity res) {
		// Transport errors keep the rows already shown and only end the pull animations.
		Log.e("test", "请求失败！！");
		// A failed load-more takes its page back, so the next pull asks for it again.
		if (currentRequest == REQUEST_MORE) {
			currentPage--;
		}
		// 停止更新
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	/**
	 * 下拉或者上拉刷新数据
	 */
	@InjectPullRefresh
	private void pull(int downOrUpState) {
		// 1 is a pull-up and 2 a pull-down; any other state does nothing.
		switch (downOrUpState) {
		case 1: // 上拉，加载更多数据
			// The page is compared before it is incremented: with currentPage 1 and totalPage 3
			// the test passes, and page 2 is requested.
			if (currentPage++ < totalPage) {
				requestBusList(REQUEST_MORE, RequestConstant.UNSECURE_UNSHOWPROGRESS);
			} else {// 上拉到最底，停止刷新，并提示没有更多数据
				PullToRefreshManager.getInstance().onFooterRefreshComplete();
				AppMessageUtils.showInfo(mThis, "没有更多了");
			}
			break;
		case 2: // 下拉,刷新数据
			// Pull-down reloads the same day from page one without the progress view.
			currentPage = 1;
			requestBusList(REQUEST_REFRESH, RequestConstant.UNSECURE_UNSHOWPROGRESS);
			break;
		}
	}

	/**
	 * 比较日期之间的大小
	 * 
	 * @param c1
	 *            日期1
	 * @param c2
	 *            日期2
	 * @return 返回值： 1 日期1大于日期2 0 日期1等于日期2 -1 日期1小于日期2
	 */
	private int compareDate(Calendar c1, Calendar c2) {
		int result = -1;
		int year1 = c1.get(Calendar.YEAR);
		int year2 = c2.get(Calendar.YEAR);
		if (year1 < year2) {
			result = -1;
		} else {
			if (year1 > year2) {
				result = 1;
			} else {
				// Within one year the day of year decides: in a non-leap year 2 March is day 61
				// and 1 March is day 60, so comparing them gives 1.
				int day1 = c1.get(Calendar.DAY_OF_YEAR);
				int day2 = c2.get(Calendar.DAY_OF_YEAR);
				if (day1 < day2) {
					result = -1;
				} else {
					result = day1 > day2 ? 1 : 0;
				}
			}
		}
		return result;
	}

	/**
	 * Turns Calendar.DAY_OF_WEEK into its label and stores it in the week field; a value outside
	 * SUNDAY to SATURDAY leaves an empty label.
	 */
	private void setWeek(int iWeek) {
		String week = "";
		switch (iWeek) {
		case Calendar.SUNDAY:
			week = "周日";
			break;
		case Calendar.MONDAY:
			week = "周一";
			break;
		case Calendar.TUESDAY:
			week = "周二";
			break;
		case Calendar.WEDNESDAY:
			week = "周三";
			break;
		case Calendar.THURSDAY:
			week = "周四";
			break;
		case Calendar.FRIDAY:
			week = "周五";
			break;
		case Calendar.SATURDAY:
			week = "周六";
			break;
		default:
			break;
		}
		this.week = week;
	}

}
