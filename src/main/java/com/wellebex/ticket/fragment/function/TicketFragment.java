/*
 * Runs the home search screen: ticket, airport and tour tabs, each with a start place, an end
 * place, a travel date and a search button, plus a cycling banner of notices, a push notice bar
 * and three shortcut routes. init builds a TicketSearchData from the date views of the three tabs
 * and seeds it with the located city and today's date. Tab clicks change destinationType, and most
 * later handlers read and write per-tab state through that value. Three HTTP requests (notice
 * list, hot routes, upgrade check) report back through success and failed, keyed by their
 * HttpConstant values. City and date pickers are started for results, and onActivityResult writes
 * those results back into the fields and into TicketSearchData.
 */
package com.wellebex.ticket.fragment.function;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.base.BaseFragmentActivity;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.banner.CycleViewPager;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.CalendarActivity;
import com.wellebex.ticket.activity.more.EndCityListActivity;
import com.wellebex.ticket.activity.more.StartCityListActivity;
import com.wellebex.ticket.activity.push.PushDetailActivity;
import com.wellebex.ticket.activity.search.BusTicketListActivity;
import com.wellebex.ticket.activity.webview.WebViewDetailActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.TicketBaseSupportFragment;
import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.constant.DictionaryConstant;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.PermissionConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.CalendarData;
import com.wellebex.ticket.object.CityData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.NoticeData;
import com.wellebex.ticket.object.PushData;
import com.wellebex.ticket.object.RescData;
import com.wellebex.ticket.object.RouteData;
import com.wellebex.ticket.object.TicketSearchData;
import com.wellebex.ticket.object.UpgradeData;
import com.wellebex.ticket.push.PushService;
import com.wellebex.ticket.utils.ConfigUtils;
import com.wellebex.ticket.utils.ImagesUtils;
import com.wellebex.ticket.utils.PixUtils;
import com.wellebex.ticket.utils.SystemUtils;
import com.wellebex.ticket.view.dialog.CustomDialog;
import com.wellebex.ticket.view.dialog.CustomDialogStyle;
import com.wellebex.ticket.view.dialog.UpgradeDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.fragment_newui_ticket)
public class TicketFragment extends TicketBaseSupportFragment {

    @InjectView
    LinearLayout ticket_search_layout;
    @InjectView
    LinearLayout ticket_search_route_layout;
    /**
     * The three shortcut labels share updateSearch, which works out from the clicked view which
     * historyRoute slot to search.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "updateSearch"))
    TextView ticket_search_route1;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "updateSearch"))
    TextView ticket_search_route2;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "updateSearch"))
    TextView ticket_search_route3;
    /**
     * Every view bound to click is told apart inside click by reference comparison, so a new
     * clickable view needs its own branch there.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_search_round_trip_bt;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView ticket_search_start_city;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView ticket_search_end_city;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout ticket_search_date_ll;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button ticket_search_bt;
    @InjectView
    TextView ticket_search_date_week_tv;
    @InjectView
    TextView ticket_search_date_month_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_search_date_last_day_iv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_search_date_next_day_iv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout notice_layout;
    @InjectView
    TextView notice_tv;
    @InjectView
    FrameLayout banner_layout;

    /**
     * The tab image, the tab layout and the three tab labels all go to tabClick. Only the three
     * labels switch the tab; any other view just reloads the working city fields for the current
     * tab.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "tabClick"))
    ImageView ticket_search_tab_image;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "tabClick"))
    LinearLayout ticket_search_tab_layout;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "tabClick"))
    TextView ticket_search_tab_ticket;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "tabClick"))
    TextView ticket_search_tab_airport;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "tabClick"))
    TextView ticket_search_tab_tour;
    @InjectView
    RelativeLayout ticket_search_tab;

    /**
     * A new pager is created on every initBanner call. updateBanner and the Picasso callbacks in
     * getImageView use whichever pager is current when they run.
     */
    CycleViewPager cycleViewPager;
    /**
     * initializeBanner rebuilds views and blurViews together, so they stay the same length: one
     * blur strip per banner page, including the two wrap-around copies.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<LinearLayout> blurViews = new ArrayList<LinearLayout>();
    /**
     * Replaced by initBanner and updateBanner with the list they receive, which may be null when
     * no notices are available.
     */
    private List<NoticeData> noticeList = new ArrayList<NoticeData>();

    @InjectView
    LinearLayout ticket_airport_search_layout;
    @InjectView
    LinearLayout ticket_airport_search_route_layout;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button ticket_airport_search_bt;
    @InjectView
    TextView ticket_airport_search_date_week_tv;
    @InjectView
    TextView ticket_airport_search_date_month_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView ticket_airport_search_start_city;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView ticket_airport_search_end_city;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout ticket_airport_search_date_ll;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_airport_search_date_last_day_iv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_airport_search_date_next_day_iv;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the start-city,
     * end-city and date pickers apart.
     */
    private static final int REQUEST_START_CITY = 1;
    private static final int REQUEST_END_CITY = 2;
    private static final int REQUEST_DATE = 3;

    @InjectView
    TextView ticket_search_destination_type;

    @InjectView
    LinearLayout ticket_tour_search_layout;
    @InjectView
    LinearLayout ticket_tour_search_route_layout;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    Button ticket_tour_search_bt;
    @InjectView
    TextView ticket_tour_search_date_week_tv;
    @InjectView
    TextView ticket_tour_search_date_month_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView ticket_tour_search_start_city;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView ticket_tour_search_end_city;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout ticket_tour_search_date_ll;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_tour_search_date_last_day_iv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView ticket_tour_search_date_next_day_iv;


    /**
     * Holds start and end names and ids and a calendar for each of the three tabs, selected by a
     * destinationType value. It is null until init builds it, which is why initLocation and
     * onResume check it first.
     */
    private TicketSearchData ticketSearchData;

    /**
     * These flags record whether the start or end field holds the located city. The round-trip
     * swap and the ticket-tab picker results keep them in step.
     */
    public boolean isStartLoc = true;
    public boolean isEndLoc = false;

    /**
     * Working selection for the tab in view, reloaded from ticketSearchData by updateTab. "请选择" is
     * the placeholder that click and updateCity treat as no choice; an empty id means none has
     * been picked.
     */
    private String startCityName = "请选择";
    private String endCityName = "请选择";
    private String startCityId = "";
    private String endCityId = "";

    /**
     * Three local placeholder images used for the banner when no notices are known.
     * initializeBanner pads them to five pages.
     */
    private int[] imageResces = new int[]{R.drawable.icon_newui_notice_default,
            R.drawable.icon_newui_notice_default, R.drawable.icon_newui_notice_default};

    private boolean isLoadBanner = false;
    private boolean isUpgraded = false;


    /**
     * The push notice shown in notice_layout. notifyPushMessage sets it and clears it once that
     * push has expired, and click reads it when the notice bar is tapped.
     */
    private PushData tempPushData;


    /**
     * Order matters here. TicketSearchData is built before initLocation and initTime, because
     * initLocation only stores the city when ticketSearchData is non-null and initTime
     * dereferences it directly. The banner is first drawn from the cached notice list (or the
     * placeholders) and then requestNoticeList asks for a fresh one. The shortcut routes come from
     * history when the application has any, otherwise from the hot-route request.
     */
    @InjectInit
    public void init() {

        requestUpgrade();

        String city = MainApplication.getInstance().getLocationCity();

        notifyPushMessage(MainApplication.getInstance().getIndexPushData());

        // All three route rows start hidden; initHistoryRoute later makes only the ticket row
        // visible.
        ticket_search_route_layout.setVisibility(View.GONE);
        ticket_airport_search_route_layout.setVisibility(View.GONE);
        ticket_tour_search_route_layout.setVisibility(View.GONE);

        if (MainApplication.getInstance().getNoticeList() != null
                && MainApplication.getInstance().getNoticeList().size() > 0) {
            initBanner(MainApplication.getInstance().getNoticeList());
        } else {
            initBanner(null);
        }
        requestNoticeList();

        //初始化history路线
        if (MainApplication.getInstance().getHistoryRoute() != null) {
            initHistoryRoute();
        } else {
            requestHotCity();
        }

        // Each of the four lists is ordered ticket, airport, tour, and TicketSearchData receives
        // them in that order.
        List<TextView> monthViews = new ArrayList<>();
        monthViews.add(ticket_search_date_month_tv);
        monthViews.add(ticket_airport_search_date_month_tv);
        monthViews.add(ticket_tour_search_date_month_tv);

        List<TextView> weekViews = new ArrayList<>();
        weekViews.add(ticket_search_date_week_tv);
        weekViews.add(ticket_airport_search_date_week_tv);
        weekViews.add(ticket_tour_search_date_week_tv);

        List<ImageView> lastDayViews = new ArrayList<>();
        lastDayViews.add(ticket_search_date_last_day_iv);
        lastDayViews.add(ticket_airport_search_date_last_day_iv);
        lastDayViews.add(ticket_tour_search_date_last_day_iv);

        List<ImageView> nextDayViews = new ArrayList<>();
        nextDayViews.add(ticket_search_date_next_day_iv);
        nextDayViews.add(ticket_airport_search_date_next_day_iv);
        nextDayViews.add(ticket_tour_search_date_next_day_iv);

        ticketSearchData = new TicketSearchData(monthViews, weekViews, lastDayViews, nextDayViews);

        // The located city may be empty or null; initLocation then keeps the placeholder start
        // name.
        initLocation(city);
        initTime();

    }

    /**
     * Retries only the requests that have not yet succeeded. isLoadBanner and isUpgraded are set
     * only in success, for the notice list and the upgrade check. A network error never sets them,
     * so a later call retries.
     */
    public void requestBackup() {
        if (!isLoadBanner) {
            requestNoticeList();
        }
        if (!isUpgraded) {
            requestUpgrade();
        }

    }

    /**
     * Sizes banner_layout to the screen width and 37/80 of that width in height. For example, a
     * 1080-pixel width gives 1080*37/80 = 499 after integer division. The pager is attached and
     * built only after the tab layout has been measured, because that measured height sizes both
     * the tab image and the blur strip of every banner page.
     */
    public void initBanner(List<NoticeData> noticeList) {
        this.noticeList = noticeList;

        int width = PixUtils.getDisplayMetricsWidth(mParent);
        int height = width * 37 / 80;

        banner_layout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        cycleViewPager = new CycleViewPager();

        //获取tab布局的高度
        PixUtils.doViewHeight(ticket_search_tab_layout, new PixUtils.GlobalLayoutListener() {
            @Override
            public void doMeasuredSize(final int measuredSize) {

                ticket_search_tab_image.setVisibility(View.VISIBLE);
                ticket_search_tab_image.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, measuredSize));

                // replace drops the pager of an earlier build (and its timer); the same pager
                // given twice stays added once.
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction().replace(R.id.banner_layout, cycleViewPager).commit();

                if (cycleViewPager != null) {
                    cycleViewPager.build(mParent, new CycleViewPager.CycleViewListener() {
                        @Override
                        public void onCreateFinish() {
                            // height is the banner height computed above, captured from the
                            // enclosing method; measuredSize is the tab layout height.
                            initCycleViewPager(height, measuredSize);
                        }
                    });
                }
            }
        });
    }


    /**
     * 初始化定位信息
     *
     * @param city
     */
    public void initLocation(String city) {
        // When the views exist, a non-empty city becomes the start name on all three tabs. An
        // empty or null city leaves the previous startCityName, initially the placeholder, on
        // screen. Whenever ticketSearchData exists, the name is stored as the start of all three
        // tabs, whether or not the views are loaded.
        if (isViewLoaded()) {
            if (StringUtils.isStrNotEmpty(city)) {
                startCityName = city;

                ticket_search_start_city.setText(city);
                ticket_airport_search_start_city.setText(city);
                ticket_tour_search_start_city.setText(city);
            } else {
                ticket_search_start_city.setText(startCityName);
                ticket_airport_search_start_city.setText(startCityName);
                ticket_tour_search_start_city.setText(startCityName);
            }
        }

        if (ticketSearchData != null) {
            ticketSearchData.setStartCityName(startCityName);
            ticketSearchData.setStartAirportName(startCityName);
            ticketSearchData.setStartTourName(startCityName);
        }

    }

    /**
     * True once injection has filled all three start-city views. initLocation can be reached
     * before that, so it checks here first.
     */
    private boolean isViewLoaded() {
        return ticket_search_start_city != null &&
                ticket_airport_search_start_city != null &&
                ticket_tour_search_start_city != null;
    }


    /**
     * Turns on cycling, wheel and blur with the banner and tab heights, passes 5000 to setTime and
     * hides the indicator. Only then are the pages built, with the tab height as the blur height.
     */
    private void initCycleViewPager(int height, int measuredSize) {
        cycleViewPager.setCycle(true);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(5000);
        cycleViewPager.hideIndicator();
        cycleViewPager.setBlur(true, height, measuredSize);
        initializeBanner(measuredSize);
    }

    /**
     * Builds n+2 pages for the cycling pager: a copy of the last item first, then every item, then
     * a copy of the first. With notices A, B, C the pages are C, A, B, C, A at positions 0 to 4.
     * Each image's Picasso callback uses its own position.
     */
    private void initializeBanner(int blurHeight) {
        views = new ArrayList<ImageView>();
        blurViews = new ArrayList<LinearLayout>();

        if (noticeList != null && noticeList.size() > 0) {
            int i = 0;
            views.add(getImageView(noticeList.get(noticeList.size() - 1).getImageUrl(), i));
            blurViews.add(newBlurView(blurHeight));

            for (NoticeData data : noticeList) {
                i++;
                views.add(getImageView(data.getImageUrl(), i));
                blurViews.add(newBlurView(blurHeight));
            }

            i++;
            views.add(getImageView(noticeList.get(0).getImageUrl(), i));
            blurViews.add(newBlurView(blurHeight));
        } else {
            // With no notices, the three placeholders are padded to five pages the same way.
            // noticeList is passed to setData as it stands, null or empty.
            views.add(getImageView(imageResces[imageResces.length - 1]));
            blurViews.add(newBlurView(blurHeight));

            for (int i = 0; i < imageResces.length; i++) {
                views.add(getImageView(imageResces[i]));
                blurViews.add(newBlurView(blurHeight));
            }

            views.add(getImageView(imageResces[0]));
            blurViews.add(newBlurView(blurHeight));
        }
        cycleViewPager.setData(views, blurViews, noticeList, mBannerCycleViewListener);
        initTab();
    }


    /**
     * Opens a notice in WebViewDetailActivity only when the clicked item is a NoticeData whose
     * isDetail is "1"; any other click does nothing. The notice travels inside a RescData built
     * from its JSON form.
     */
    private CycleViewPager.ImageCycleViewListener mBannerCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(Object obj, int postion, View imageView) {
            if (obj != null && obj instanceof NoticeData) {
                NoticeData data = (NoticeData) obj;
                if (data.getIsDetail().equals("1")) {
                    RescData rescData = new RescData(data.toJson());
                    openActivity(WebViewDetailActivity.class, rescData);
                }
            }
        }
    };

    /**
     * Builds one full-width horizontal strip of the given height per banner page. Its
     * RelativeLayout params with ALIGN_PARENT_BOTTOM pin it to the bottom edge of the page.
     */
    private LinearLayout newBlurView(int blurHeight) {
        LinearLayout ll = new LinearLayout(mParent);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, blurHeight);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(rlParams);
        return ll;
    }

    private void initTab() {
        ticket_search_tab_ticket.setBackgroundResource(R.drawable.bg_ticket_search_tab_left);
        ticket_search_tab_ticket.setTextColor(ContextCompat.getColor(mParent, R.color.dark_text));
    }

    /**
     * 更新Tab选项
     */
    private void updateTab(View v) {
        // The show method for the new tab picks its slide animation from the previous
        // destinationType, so destinationType must be assigned after it. Ticket and tour ignore a
        // click on the tab that is already selected. The airport branch runs on every click; when
        // airport was already selected, showTabAirport moves no layout and only restyles the tab.
        // Whatever view was clicked, the working names and ids are then reloaded for the tab now
        // in force.
        if (v == ticket_search_tab_ticket) {
            if (destinationType != DictionaryConstant.DICTIONARY_TICKET) {
                refreshTab();
                showTabTicket();
                destinationType = DictionaryConstant.DICTIONARY_TICKET;
            }
        } else if (v == ticket_search_tab_airport) {
            refreshTab();
            showTabAirport();
            destinationType = DictionaryConstant.DICTIONARY_AIRPORT;
        } else if (v == ticket_search_tab_tour) {
            if (destinationType != DictionaryConstant.DICTIONARY_TOUR) {
                refreshTab();
                showTabTour();
                destinationType = DictionaryConstant.DICTIONARY_TOUR;
            }
        }

        startCityName = ticketSearchData.getDepartureName(destinationType);
        startCityId = ticketSearchData.getDepartureId(destinationType);
        endCityName = ticketSearchData.getDestinationName(destinationType);
        endCityId = ticketSearchData.getDestinationId(destinationType);
    }

    /**
     * Slides the previous tab's layout out to the right and the ticket layout in from the left.
     * When ticket was already selected, neither branch runs and only the tab style changes.
     */
    private void showTabTicket() {
        ticket_search_tab_ticket.setBackgroundResource(R.drawable.bg_ticket_search_tab_left);
        ticket_search_tab_ticket.setTextColor(ContextCompat.getColor(mParent, R.color.dark_text));

        if (destinationType == DictionaryConstant.DICTIONARY_AIRPORT) {
            ticket_airport_search_layout.setAnimation(AnimationUtils.
                    loadAnimation(mParent, R.anim.slide_out_right));
            ticket_search_layout.setAnimation(AnimationUtils.
                    loadAnimation(mParent, R.anim.slide_in_left));
            ticket_airport_search_layout.setVisibility(View.GONE);
            ticket_search_layout.setVisibility(View.VISIBLE);
        } else if (destinationType == DictionaryConstant.DICTIONARY_TOUR) {
            ticket_tour_search_layout.setAnimation(AnimationUtils.
                    loadAnimation(mParent, R.anim.slide_out_right));
            ticket_search_layout.setAnimation(AnimationUtils.
                    loadAnimation(mParent, R.anim.slide_in_left));
            ticket_tour_search_layout.setVisibility(View.GONE);
            ticket_search_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animations follow the tab order ticket, airport, tour. Coming from ticket, the airport
     * layout enters from the right; coming from tour, it enters from the left.
     */
    private void showTabAirport() {
        ticket_search_tab_airport.setBackgroundResource(R.drawable.bg_ticket_search_tab_mid);
        ticket_search_tab_airport.setTextColor(ContextCompat.getColor(mParent, R.color.dark_text));

        if (destinationType == DictionaryConstant.DICTIONARY_TICKET) {
            ticket_search_layout.setAnimation(AnimationUtils.
                    loadAnimation(mParent, R.anim.slide_out_left));
            ticket_airport_search_layout.setAnimation(AnimationUtils.
                    loadAnimation(mParent, R.anim.slide_in_right));
            ticket_search_layout.setVisibility(View.GONE);
            ticket_airport_search_layout.setVisibility(View.VISIBLE);
        } else if (destinationType == DictionaryConstant.DICTIONARY_TOUR) {
            ticket_tour_search_layout.setAnimation(AnimationUtils.
                    loadAnimation(mParent, R.anim.slide_out_right));
            ticket_airport_search_layout.setAnimation(AnimationUtils.
                    loadAnimation(mParent, R.anim.slide_in_left));
            ticket_tour_search_layout.setVisibility(View.GONE);
            ticket_airport_search_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tour is the right-most tab, so coming from either airport or ticket its layout enters from
     * the right while the old layout leaves to the left.
     */
    private void showTabTour() {
        ticket_search_tab_tour.setBackgroundResource(R.drawable.bg_ticket_search_tab_right);
        ticket_search_tab_tour.setTextColor(ContextCompat.getColor(mParent, R.color.dark_text));

        if (destinationType == DictionaryConstant.DICTIONARY_AIRPORT) {
            ticket_airport_search_layout.setAnimation(AnimationUtils.
                    loadAnimation(mParent, R.anim.slide_out_left));
            ticket_tour_search_layout.setAnimation(AnimationUtils.
                    loadAnimation(mParent, R.anim.slide_in_right));
            ticket_airport_search_layout.setVisibility(View.GONE);
            ticket_tour_search_layout.setVisibility(View.VISIBLE);
        } else if (destinationType == DictionaryConstant.DICTIONARY_TICKET) {
            ticket_search_layout.setAnimation(AnimationUtils.
                    loadAnimation(mParent, R.anim.slide_out_left));
            ticket_tour_search_layout.setAnimation(AnimationUtils.
                    loadAnimation(mParent, R.anim.slide_in_right));
            ticket_search_layout.setVisibility(View.GONE);
            ticket_tour_search_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets all three labels to the unselected look, so the show method that follows only has to
     * highlight one.
     */
    private void refreshTab() {
        ticket_search_tab_ticket.setBackgroundResource(R.color.transparent_bg);
        ticket_search_tab_ticket.setTextColor(ContextCompat.getColor(mParent, R.color.light_text));

        ticket_search_tab_tour.setBackgroundResource(R.color.transparent_bg);
        ticket_search_tab_tour.setTextColor(ContextCompat.getColor(mParent, R.color.light_text));

        ticket_search_tab_airport.setBackgroundResource(R.color.transparent_bg);
        ticket_search_tab_airport.setTextColor(ContextCompat.getColor(mParent, R.color.light_text));
    }

    /**
     * Inflates one banner page and loads the url into it with Picasso, fitted and center-cropped.
     * Both success and error call initBlurView for this page's position on the pager current at
     * callback time, so the blur is built even when the default drawable is shown. An empty url
     * leaves the view blank and never triggers initBlurView for that position.
     */
    @SuppressLint("InflateParams")
    private ImageView getImageView(final String url, final int position) {

        ImageView imageView = (ImageView) LayoutInflater.from(mParent).
                inflate(R.layout.item_banner_image, null);

        if (StringUtils.isStrNotEmpty(url)) {
            Picasso.with(mParent).load(url).
                    placeholder(R.drawable.icon_newui_notice_loading).
                    error(R.drawable.icon_newui_notice_default).fit().centerCrop().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    cycleViewPager.initBlurView(position);
                }

                @Override
                public void onError() {
                    cycleViewPager.initBlurView(position);
                }
            });
        }

        return imageView;
    }

    /**
     * Placeholder pages are loaded through ImagesUtils with the same loading and default
     * drawables, and get no blur callback.
     */
    private ImageView getImageView(int resc) {
        return ImagesUtils.getImageView(mParent,
                R.drawable.icon_newui_notice_loading,
                R.drawable.icon_newui_notice_default, resc);
    }

    /**
     * Replaces only the image pages, padded the same way as initializeBanner, and leaves blurViews
     * untouched. A null or empty list keeps the pager's old data and only calls refreshData.
     */
    public void updateBanner(List<NoticeData> noticeList) {
        this.noticeList = noticeList;

        views = new ArrayList<ImageView>();
        if (noticeList != null && noticeList.size() > 0) {
            int i = 0;
            views.add(getImageView(noticeList.get(noticeList.size() - 1).getImageUrl(), i));

            for (NoticeData data : noticeList) {
                i++;
                views.add(getImageView(data.getImageUrl(), i));
            }

            i++;
            views.add(getImageView(noticeList.get(0).getImageUrl(), i));
            cycleViewPager.setData(views, noticeList, mBannerCycleViewListener);
        }
        cycleViewPager.refreshData();
    }

    /**
     * changeDate with CHANGEDAY_TODAY checks and redraws the current tab's date. The three calls
     * that follow then redraw the date views of every tab.
     */
    private void initTime() {
        changeDate(CommonConstant.CHANGEDAY_TODAY);
        ticketSearchData.updateCalendarView(DictionaryConstant.DICTIONARY_TICKET);
        ticketSearchData.updateCalendarView(DictionaryConstant.DICTIONARY_AIRPORT);
        ticketSearchData.updateCalendarView(DictionaryConstant.DICTIONARY_TOUR);
    }

    /**
     * Accepts spans from -1 to 1 only and moves the current tab's calendar by that span. If the
     * result falls before the minimum (compareMin below zero), an alert is shown and
     * changeCalendar is called again with CHANGEDAY_NEXT_DAY. If it passes the maximum,
     * changeCalendar is called again with CHANGEDAY_PREVIOUS_DAY. Only the in-range branch calls
     * updateCalendarView.
     */
    private void changeDate(int dateSpan) {
        if (dateSpan < -1 || dateSpan > 1) {
            return;
        }
        ticketSearchData.changeCalendar(destinationType, dateSpan);

        if (ticketSearchData.compareMin(destinationType) < 0) {
            AppMessageUtils.showAlert(getActivity(), "日期不能小于今天");
            ticketSearchData.changeCalendar(destinationType, CommonConstant.CHANGEDAY_NEXT_DAY);
        } else if (ticketSearchData.compareMax(destinationType) > 0) {
            AppMessageUtils.showAlert(getActivity(), "已经是最大可选日期了");
            ticketSearchData.changeCalendar(destinationType, CommonConstant.CHANGEDAY_PREVIOUS_DAY);
        } else {
            ticketSearchData.updateCalendarView(destinationType);
        }
    }


    /**
     * One handler for every view bound to click. The search buttons of all three tabs share one
     * path, which reads the working names and ids and the current tab's calendar.
     */
    public void click(View v) {

        // Checks run in order: a start name is required first, then an end name, and the
        // placeholder counts as empty. Only the ticket tab rejects equal start and end names and
        // records the route in the MainApplication history.
        if (v == ticket_search_bt || v == ticket_airport_search_bt || v == ticket_tour_search_bt) {
            MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("TicketFragment_ticket_search_bt"));
            if (StringUtils.isStrNotEmpty(startCityName) && !startCityName.equals("请选择")) {
                if (StringUtils.isStrNotEmpty(endCityName) && !endCityName.equals("请选择")) {
                    RouteData routeData = new RouteData();
                    routeData.setBeginCityName(startCityName);
                    routeData.setEndCityName(endCityName);


                    if (destinationType == DictionaryConstant.DICTIONARY_TICKET) {
                        if (startCityName.equals(endCityName)) {
                            AppMessageUtils.showAlert(mParent, "目的车站不能与起始车站相同");
                            return;
                        }
                        // The route is recorded before the search opens; onResume rereads the
                        // history and redraws the shortcuts when the fragment comes back.
                        MainApplication.getInstance().setHistoryRoute(routeData);
                    }


                    // The route goes to BusTicketListActivity as JSON, with leaveDate holding the
                    // Date from the current tab's calendar. A JSONException is only logged, and
                    // the activity still opens with whatever was put before it.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("beginCityName", startCityName);
                        json.put("endCityName", endCityName);

                        json.put("beginCityId", startCityId);
                        json.put("endCityId", endCityId);


                        json.put("leaveDate", ticketSearchData.getCalendar(destinationType).getTime());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    openActivity(BusTicketListActivity.class, json);

                    //如果没选择目的地，不跳转
                } else {
                    // The alert names the kind of place the current tab expects; an unknown tab
                    // type falls back to the first hint.
                    String hint = "城市";

                    if (destinationType == DictionaryConstant.DICTIONARY_TICKET) {
                        hint = "城市";
                    } else if (destinationType == DictionaryConstant.DICTIONARY_AIRPORT) {
                        hint = "机场";
                    } else if (destinationType == DictionaryConstant.DICTIONARY_TOUR) {
                        hint = "景区";
                    }

                    AppMessageUtils.showAlert(mParent, "请选择到达" + hint);
                }
                //如果没选择出发地，不跳转
            } else {
                AppMessageUtils.showAlert(mParent, "请选择出发城市");
            }
        } else if (v == ticket_search_date_ll || v == ticket_airport_search_date_ll ||
                v == ticket_tour_search_date_ll) {
            // The date picker starts from the current tab's date, and the chosen date returns
            // under REQUEST_DATE.
            CalendarData calendarData = new CalendarData(ticketSearchData.getCalendar(destinationType).getTime());
            openActivityForResult(REQUEST_DATE, CalendarActivity.class, calendarData);

        } else if (v == ticket_search_start_city || v == ticket_airport_search_start_city ||
                v == ticket_tour_search_start_city) {
            // The start-city list receives the current destination name and the tab type; its
            // choice returns under REQUEST_START_CITY.
            Intent intent = new Intent(mParent, StartCityListActivity.class);
            intent.putExtra("cityName", ticketSearchData.getDestinationName(destinationType));
            intent.putExtra("searchType", destinationType);
            startActivityForResult(intent, REQUEST_START_CITY);
        } else if (v == ticket_search_end_city || v == ticket_airport_search_end_city ||
                v == ticket_tour_search_end_city) {
            // Mirrors the start-city case: the end-city list receives the current departure name,
            // and its choice returns under REQUEST_END_CITY.
            Intent intent = new Intent(mParent, EndCityListActivity.class);
            intent.putExtra("cityName", ticketSearchData.getDepartureName(destinationType));
            intent.putExtra("searchType", destinationType);
            startActivityForResult(intent, REQUEST_END_CITY);
        } else if (v == ticket_search_round_trip_bt) {
            // Swaps start and end only when both are chosen. The ticket tab's text views are
            // updated whatever tab is current, while the swapped values are stored in
            // ticketSearchData for the current tab. The location flags are then recomputed, and a
            // start equal to the located city is checked first. For example, swapping located city
            // → X gives start X and end located city, so isEndLoc becomes true.
            if (StringUtils.isStrNotEmpty(startCityName) && !"请选择".equals(startCityName)) {
                if (StringUtils.isStrNotEmpty(endCityName) && !"请选择".equals(endCityName)) {
                    String tempCity = startCityName;
                    String tempCityId = startCityId;
                    ticket_search_start_city.setText(endCityName);
                    ticket_search_end_city.setText(startCityName);

                    startCityName = endCityName;
                    startCityId = endCityId;
                    endCityName = tempCity;
                    endCityId = tempCityId;

                    if (startCityName.equals(MainApplication.getInstance().getLocationCity())) {
                        isStartLoc = true;
                        isEndLoc = false;
                    } else if (endCityName.equals(MainApplication.getInstance().getLocationCity())) {
                        isStartLoc = false;
                        isEndLoc = true;
                    } else {
                        isStartLoc = false;
                        isEndLoc = false;
                    }

                    ticketSearchData.setDepartureName(destinationType, startCityName);
                    ticketSearchData.setDepartureId(destinationType, startCityId);
                    ticketSearchData.setDestinationName(destinationType, endCityName);
                    ticketSearchData.setDestinationId(destinationType, endCityId);

                } else {
                    AppMessageUtils.showAlert(getActivity(), "请选择到达城市");
                }
            } else {
                AppMessageUtils.showAlert(getActivity(), "请选择出发城市");
            }

        } else if (v == ticket_search_date_last_day_iv || v == ticket_airport_search_date_last_day_iv ||
                v == ticket_tour_search_date_last_day_iv) {
            changeDate(CommonConstant.CHANGEDAY_PREVIOUS_DAY);
        } else if (v == ticket_search_date_next_day_iv || v == ticket_airport_search_date_next_day_iv ||
                v == ticket_tour_search_date_next_day_iv) {
            changeDate(CommonConstant.CHANGEDAY_NEXT_DAY);
        } else if (v == notice_layout && tempPushData != null) {
            // This branch acts only while tempPushData is set. The read bookkeeping runs once per
            // push, guarded by isRead. The detail page opens on every click whose isRedirect is
            // above zero, carrying the push as JSON under push_data.
            if(!tempPushData.isRead()){
                //当前页面首页push状态改变
                tempPushData.setRead(true);
                // 当前跳转页面为push时，为push做已读状态处理一次
                PushService.requestPushUpdate(getContext(), tempPushData.getLogId());
                //通知首页小红点消息
                MainApplication.getInstance().setIndexPushData(tempPushData);
            }
            if (tempPushData.getIsRedirect() > 0) {
                JSONObject json = new JSONObject();
                try {
                    json.put("push_data", tempPushData.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openActivity(PushDetailActivity.class, json);
            }


        }


    }

    public void tabClick(View v) {
        updateTab(v);
    }


    /**
     * Shows the ticket route row and writes "begin-end" into historyRoute for each entry that has
     * both names. An entry missing a name leaves its slot with its previous text, initially empty,
     * which updateSearch treats as no route. All three labels are set from the slots each time, so
     * with fewer than three routes the later labels keep their earlier text.
     */
    private void initHistoryRoute() {
        List<RouteData> routeList = MainApplication.getInstance().getHistoryRoute();
        if (routeList != null) {
            ticket_search_route_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < routeList.size(); i++) {
                String begainCity = routeList.get(i).getBeginCityName();
                String endCity = routeList.get(i).getEndCityName();
                if (StringUtils.isStrNotEmpty(begainCity) && StringUtils.isStrNotEmpty(endCity)) {
                    historyRoute[i] = begainCity + "-" + endCity;
                }
            }

            ticket_search_route1.setText(historyRoute[0]);
            ticket_search_route2.setText(historyRoute[1]);
            ticket_search_route3.setText(historyRoute[2]);
        }
    }


    /**
     * 请求广告列表
     */
    private void requestNoticeList() {
        // The body is a content object asking for key noticeList plus the common block from
        // HttpRequestData, sent without a progress display. The answer is parsed as NoticeData and
        // comes back to success or failed under REQUEST_SUCCESS_HOME_RESC.
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("key", "noticeList");

            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestConfig config = new RequestConfig(mParent, RequestConstant.UNSECURE_UNSHOWPROGRESS,
                "/sys/noticeList.htm", json);

        config.setBeanClass(NoticeData.class);
        config.setObject(this);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_HOME_RESC);

        RequestEntity.sendRequest(config);
    }

    /**
     * 请求热门路线。
     */
    private void requestHotCity() {
        // Asks for hot lines from the located city, or from a fixed default city name when no
        // location is known. The answer is parsed as RouteData and comes back under
        // REQUEST_SUCCESS_HOT_LINE.
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();

        try {
            if(StringUtils.isStrNotEmpty(MainApplication.getInstance().getLocationCity())){
                content.put("cityName", MainApplication.getInstance().getLocationCity());
            }else{
                // 默认是杭州
                content.put("cityName", "杭州");
            }
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestConfig config = new RequestConfig(mParent, RequestConstant.UNSECURE_UNSHOWPROGRESS,
                "/ticket/hotLineList.htm", json);

        config.setBeanClass(RouteData.class);
        config.setObject(this);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_HOT_LINE);

        RequestEntity.sendRequest(config);
    }

    /**
     * Unlike the other two requests, the body is the content object alone, with no common block.
     * It is sent with request type 1 to the host from ConfigUtils.getUpgradeHost, reports the app
     * version and channel version, and its answer is parsed as UpgradeData.
     */
    private void requestUpgrade() {
        JSONObject content = new JSONObject();
        try {
            content.put("os", "Android");
            content.put("curUpVersion", MainApplication.getInstance().getAppVer());
            content.put("versionType", MainApplication.getInstance().getChannelVer());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestConfig config = new RequestConfig(mParent, RequestConstant.UNSECURE_UNSHOWPROGRESS,
                "/cloud_upgrade/getUpgradeNew", content);

        config.setBeanClass(UpgradeData.class);
        config.setRequestType(1);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_UPGRADE_VERSION_CHECK);
        config.setObject(this);
        RequestEntity.sendRequest(config, ConfigUtils.getUpgradeHost());
    }


    /**
     * Dispatches on the key set at request time, and a null entity only hides the ticket route
     * row. A non-success result makes the banner fall back to the cached notice list or the
     * placeholders, and hides the route row for hot lines. An upgrade check with a non-success
     * result does nothing and leaves isUpgraded false.
     */
    @InjectHttpOk
    private void success(ResponseEntity entity) {
        if (entity == null) {
            ticket_search_route_layout.setVisibility(View.GONE);
            return;
        }
        if (entity.isSuccessResult()) {

            int key = entity.getKey();
            // Keys match the values given to setHttpConstant for the notice list, the hot routes
            // and the upgrade check. A non-empty list is cached in MainApplication
            // before the banner is rebuilt.
            if (key == HttpConstant.REQUEST_SUCCESS_HOME_RESC) {
                isLoadBanner = true;
                // A non-list object or an empty list rebuilds the banner from the placeholders,
                // replacing the cached-notice banner that init may have drawn.
                if (entity.getObject() != null && entity.getObject() instanceof List) {
                    List<NoticeData> noticeList = (List<NoticeData>) entity.getObject();
                    if (noticeList != null && noticeList.size() > 0) {
                        MainApplication.getInstance().setNoticeList(noticeList);
                        initBanner(noticeList);
                    } else {
                        initBanner(null);
                    }
                } else {
                    initBanner(null);
                }
            } else if (key == HttpConstant.REQUEST_SUCCESS_HOT_LINE) {
                // Routes are saved only when more than two arrive, and then just the first three,
                // with one setHistoryRoute call each. initHistoryRoute runs either way and shows
                // whatever history exists by then.
                List<RouteData> routeList = (List<RouteData>) entity.getObject();
                if (routeList != null && routeList.size() > 2) {
                    RouteData routeData;
                    for (int i = 0; i < 3; i++) {
                        routeData = new RouteData();
                        routeData = routeList.get(i);
                        MainApplication.getInstance().setHistoryRoute(routeData);
                    }
                }
                initHistoryRoute();
            } else if (key == HttpConstant.REQUEST_SUCCESS_UPGRADE_VERSION_CHECK) {
                isUpgraded = true;

                if (entity.isSuccessResult()) {
                    UpgradeData upgradeData = (UpgradeData) entity.getObject();
                    // The upgrade is offered only when the server version stored in
                    // MainApplication is below the offered version; for example, stored 2.0 and
                    // offered 2.1 shows it. Below Android M the dialog opens at once. From M on,
                    // write access to external storage is requested first, since runtime
                    // permissions begin at that level.
                    Float ignoreVer = MainApplication.getInstance().getServerVeision();
                    Float curVer = upgradeData.getCurUpVersion();
                    if (ignoreVer < curVer) {

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            showUpgrade(upgradeData);
                        } else {
                            checkStoragePermission(upgradeData);
                        }
                    }
                }

            }

        } else {
            //如果失败，再走一次缓存或者默认图片
            int key = entity.getKey();
            if (key == HttpConstant.REQUEST_SUCCESS_HOME_RESC) {
                if (MainApplication.getInstance().getNoticeList() != null
                        && MainApplication.getInstance().getNoticeList().size() > 0) {
                    initBanner(MainApplication.getInstance().getNoticeList());
                } else {
                    initBanner(null);
                }
            } else if (key == HttpConstant.REQUEST_SUCCESS_HOT_LINE) {
                ticket_search_route_layout.setVisibility(View.GONE);
            }
        }

    }


    @InjectHttpErr
    private void failed(ResponseEntity entity) {
        // Transport errors follow the same fallback as a non-success result. The upgrade check is
        // not handled here, so isUpgraded stays false.
        int key = entity.getKey();
        if (key == HttpConstant.REQUEST_SUCCESS_HOME_RESC) {
            //如果失败，走缓存
            if (MainApplication.getInstance().getNoticeList() != null
                    && MainApplication.getInstance().getNoticeList().size() > 0) {
                initBanner(MainApplication.getInstance().getNoticeList());
            } else {
                initBanner(null);
            }
        } else if (key == HttpConstant.REQUEST_SUCCESS_HOT_LINE) {
            ticket_search_route_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Only a BaseFragmentActivity host can ask for the permission; with any other host neither the
     * upgrade dialog nor the denial notice appears. The first Runnable runs when the permission is
     * granted, the second when it is denied.
     */
    private void checkStoragePermission(final UpgradeData upgradeData) {
        if (getActivity() instanceof BaseFragmentActivity) {
            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            activity.requestPermission(1, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
                @Override
                public void run() {
                    showUpgrade(upgradeData);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    callPermissionDenied();
                }
            });

        }
    }

    /**
     * Funcion：权限申请被拒绝
     */
    private void callPermissionDenied() {
        // The confirm action opens the installed-app details screen for the app's package, where
        // the permission can be granted. The cancel button carries PERMISSION_CONTINUE and has no
        // listener here.
        CustomDialogStyle style = new CustomDialogStyle(PermissionConstant.PERMISSION_TITLE, PermissionConstant.WRITE_EXTERNAL_STORAGE_WARNING);
        style.setConfirmText(PermissionConstant.PERMISSION_CONFIRM);
        style.setCancelText(PermissionConstant.PERMISSION_CONTINUE);
        CustomDialog dialog = new CustomDialog(getActivity(), style, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到应用详情页设置权限
                SystemUtils.showInstalledAppDetails(getActivity(), "com.wellebex.InternetSaleTicket");
            }
        });
        dialog.show();
    }

    /**
     * The upgrade dialog receives the whole UpgradeData and is shown at once on the host activity.
     */
    private void showUpgrade(UpgradeData upgradeData) {
        UpgradeDialog dialog = new UpgradeDialog(getActivity(), upgradeData);
        dialog.show();
    }


    /**
     * Each shortcut searches the route at the same index of the MainApplication history, but only
     * when its historyRoute slot has text, so a blank label does nothing. initHistoryRoute fills
     * the slots from that same list, which keeps the indexes aligned.
     */
    public void updateSearch(View v) {
        List<RouteData> routeList = MainApplication.getInstance().getHistoryRoute();
        if (routeList != null) {
            if (v == ticket_search_route1 && StringUtils.isStrNotEmpty(historyRoute[0])) {
                searchBusTicket(routeList, 0);
            }
            if (v == ticket_search_route2 && StringUtils.isStrNotEmpty(historyRoute[1])) {
                searchBusTicket(routeList, 1);
            }
            if (v == ticket_search_route3 && StringUtils.isStrNotEmpty(historyRoute[2])) {
                searchBusTicket(routeList, 2);
            }
        }
    }

    /**
     * Builds the same JSON as the search button, taken from the stored route, with the current
     * tab's date as leaveDate whichever tab is selected.
     */
    private void searchBusTicket(List<RouteData> routeList, int i) {
        JSONObject json = new JSONObject();
        try {
            json.put("beginCityName", routeList.get(i).getBeginCityName());
            json.put("endCityName", routeList.get(i).getEndCityName());

            json.put("beginCityId", routeList.get(i).getBeginCityId());
            json.put("endCityId", routeList.get(i).getEndCityId());
            json.put("leaveDate", ticketSearchData.getCalendar(destinationType).getTime());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        openActivity(BusTicketListActivity.class, json);
    }

    /**
     * Labels for the three shortcut routes, kept so updateSearch can tell an empty slot from a
     * filled one. It always holds exactly three entries, which initHistoryRoute and updateSearch
     * index directly.
     */
    private String[] historyRoute = {"", "", ""};


    /**
     * Three independent checks keyed by request code, each needing RESULT_OK and non-null data. A
     * chosen city becomes the working start or end, is stored in ticketSearchData for the current
     * tab, and only that tab's text view changes. On the ticket tab, the location flag is set when
     * the city id equals CommonConstant.ID_LOCATION_CITY.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CityData city;
        if (requestCode == REQUEST_START_CITY && resultCode == Activity.RESULT_OK && data != null) {
            city = (CityData) data.getSerializableExtra("city");
            if (city != null) {
                startCityName = city.getCityName();
                startCityId = city.getCityId();

                ticketSearchData.setDepartureName(destinationType, startCityName);
                ticketSearchData.setDepartureId(destinationType, startCityId);

                if (destinationType == DictionaryConstant.DICTIONARY_TICKET) {
                    ticket_search_start_city.setText(city.getCityName());
                    if (city.getCityId().equals(CommonConstant.ID_LOCATION_CITY)) {
                        isStartLoc = true;
                    } else {
                        isStartLoc = false;
                    }
                } else if (destinationType == DictionaryConstant.DICTIONARY_AIRPORT) {
                    ticket_airport_search_start_city.setText(city.getCityName());
                } else if (destinationType == DictionaryConstant.DICTIONARY_TOUR) {
                    ticket_tour_search_start_city.setText(city.getCityName());
                }
            }
        }

        if (requestCode == REQUEST_END_CITY && resultCode == Activity.RESULT_OK && data != null) {
            city = (CityData) data.getSerializableExtra("city");
            if (city != null) {
                endCityName = city.getCityName();
                endCityId = city.getCityId();

                ticketSearchData.setDestinationName(destinationType, endCityName);
                ticketSearchData.setDestinationId(destinationType, endCityId);
                if (destinationType == DictionaryConstant.DICTIONARY_TICKET) {
                    if (ticket_search_end_city != null) {
                        ticket_search_end_city.setText(city.getCityName());
                    }
                    if (city.getCityId().equals(CommonConstant.ID_LOCATION_CITY)) {
                        isEndLoc = true;
                    } else {
                        isEndLoc = false;
                    }
                } else if (destinationType == DictionaryConstant.DICTIONARY_AIRPORT) {
                    ticket_airport_search_end_city.setText(city.getCityName());
                } else if (destinationType == DictionaryConstant.DICTIONARY_TOUR) {
                    ticket_tour_search_end_city.setText(city.getCityName());
                }
            }
        }

        // The picked date is written into the current tab's calendar. changeDate with
        // CHANGEDAY_TODAY then checks it against the allowed range and redraws the view.
        if (requestCode == REQUEST_DATE && resultCode == Activity.RESULT_OK && data != null) {
            Date date = (Date) data.getSerializableExtra("date");
            ticketSearchData.getCalendar(destinationType).setTime(date);
            changeDate(CommonConstant.CHANGEDAY_TODAY);
        }
    }

    /**
     * Sets the ticket tab's start city and resets an end city that now matches it back to the
     * placeholder. For example, end X with new start X leaves the end showing the placeholder.
     * ticketSearchData is not touched, and the null checks let this run before the views are
     * injected.
     */
    public void updateCity(String startCity) {
        startCityName = startCity;
        if (ticket_search_start_city != null) {
            ticket_search_start_city.setText(startCity);
        }
        if (StringUtils.isStrNotEmpty(endCityName) && !endCityName.equals("请选择")
                && startCityName.equals(endCityName)) {
            endCityName = "请选择";
            if (ticket_search_end_city != null) {
                ticket_search_end_city.setText(endCityName);
            }
        }
    }

    /**
     * Same as updateCity without the clash check. Like it, this writes only the working field and
     * the ticket tab's view, not ticketSearchData.
     */
    public void updateStartCity(String startCity) {
        startCityName = startCity;
        if (ticket_search_start_city != null) {
            ticket_search_start_city.setText(startCity);
        }
    }

    public void updateEndCity(String endCity) {
        endCityName = endCity;
        if (ticket_search_end_city != null) {
            ticket_search_end_city.setText(endCity);
        }
    }

    /**
     * Redraws the shortcut routes from history every time the fragment resumes, so a search
     * recorded in click shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MainApplication.getInstance().getHistoryRoute() != null) {
            initHistoryRoute();
        }
        // A date before today, e.g. after a day in the background, is reset to today.
        if (ticketSearchData != null && ticketSearchData.compareMin(destinationType) < 0) {
            ticketSearchData.getCalendar(destinationType).setTime(new Date());
            initTime();
        }
    }


    /**
     * The tab in force, ticket by default. It selects which entry of ticketSearchData the date,
     * city and search code use, and only updateTab changes it.
     */
    private int destinationType = DictionaryConstant.DICTIONARY_TICKET;

    /**
     * push消息
     *
     * @param pushData
     */
    public void notifyPushMessage(PushData pushData) {
        // A null push hides the bar. An expired push hides the bar, forgets tempPushData and
        // clears the index push notice in MainApplication. A live push with text shows that text
        // and becomes tempPushData. A live push without text changes nothing, so whatever the bar
        // showed before stays.
        if (pushData == null) {
            if (notice_layout != null) {
                notice_layout.setVisibility(View.GONE);
            }
        } else {
            if (isExpire(pushData.getExpireTime())) {//已过期
                tempPushData = null;
                notice_layout.setVisibility(View.GONE);
                MainApplication.getInstance().cleanIndexPushNotice();
            } else {
                if (pushData.getContentText() != null) {
                    notice_layout.setVisibility(View.VISIBLE);
                    notice_tv.setText(pushData.getContentText());
                    tempPushData = pushData;
                }
            }
        }
    }

    /**
     * 是否过期
     *
     * @param expireTime
     * @return
     */
    private boolean isExpire(String expireTime) {
        // "HH" is the 24-hour field, taking values 0 to 23. A null or unparseable expire time
        // reaches the final return and counts as not expired, so the push stays shown.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());//设置日期格式
        try {
            // The push counts as expired when its minute-precision time is at or before now; for
            // example, one minute ago returns true and one minute ahead returns false.
            Date dt1 = df.parse(expireTime);
            Date nowTime = new Date();
            if (dt1.getTime() > nowTime.getTime()) {
                return false;
            } else if (dt1.getTime() <= nowTime.getTime()) {
                return true;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return false;
    }
}
