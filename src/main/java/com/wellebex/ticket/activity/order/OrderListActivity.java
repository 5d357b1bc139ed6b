/*
 * Order list screen with two groups, bus-ticket orders and tour-ticket orders, each a ViewPager of
 * fragments with its own tab strip. Two header text tabs switch which group's container is
 * visible, and the launch "data" string picks the initial group. Each adapter records every
 * fragment it creates, so the reload methods can reach those fragments later. OrderStatusChangeMsg
 * events only set flags. onRestart clears the flags and reloads the affected groups: the visible
 * page refreshes at once and the other pages are marked as not loaded.
 */
package com.wellebex.ticket.activity.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.constant.ContextConstant;
import com.wellebex.ticket.custom.PagerSlidingTabStrip;
import com.wellebex.ticket.fragment.order.OrderListFragment;
import com.wellebex.ticket.fragment.order.TourOrderListFragment;
import com.wellebex.ticket.object.OrderStatusChangeMsg;

import java.util.ArrayList;

/**
 * 订票单列表主界面
 */
@InjectLayer(R.layout.activity_order_list)
public class OrderListActivity extends TicketBaseFragmentActivity {

    public static final int TYPE_BUS_TICKET = 1;
    public static final int TYPE_TOUR_TICKET = 2;
    @InjectView
    ViewPager order_list_vp;
    @InjectView
    ViewPager order_list_tour_vp;
    @InjectView
    PagerSlidingTabStrip order_list_tab_psts;
    @InjectView
    PagerSlidingTabStrip order_list_tour_tab_psts;
    @InjectView
    LinearLayout order_list_bus_ticket_ll;
    @InjectView
    LinearLayout order_list_tour_ticket_ll;
    /**
     * These binders send clicks on the back icon and the two header tabs to click().
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    ImageView order_list_back_iv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView order_list_tab_ticket_tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    TextView order_list_tab_tour_tv;
    @InjectView
    LinearLayout order_list_ll;
    private MyTicketAdapter ticketAdapter;
    private MyTourAdapter tourAdapter;
    /**
     * Set by onEventMainThread and cleared in onRestart, so a reload runs at most once per return
     * to this screen.
     */
    private boolean shouldBusTicketRefresh = false;
    private boolean shouldTourTicketRefresh = false;

    /**
     * Filled by the adapters' getItem in creation order. The reload methods treat the list index
     * as the page position.
     */
    private ArrayList<OrderListFragment> mBusTicketOrderListFragments = new ArrayList<>();
    private ArrayList<TourOrderListFragment> mTourOrderListFragments = new ArrayList<>();

    @InjectInit
    private void init(@InjectParam("data") String data) {
        // The shared navigation bar is hidden because this layout has its own header with a back
        // icon.
        Navigation.getNavigation(this).setVisibility(View.GONE);
        ticketAdapter = new MyTicketAdapter(getSupportFragmentManager());
        tourAdapter = new MyTourAdapter(getSupportFragmentManager());

        // Keeps pages within 5 positions of the current one alive, so their fragments are not
        // destroyed while swiping.
        order_list_vp.setOffscreenPageLimit(5);
        order_list_vp.setAdapter(ticketAdapter);
        order_list_tab_psts.setViewPager(order_list_vp);
        order_list_tab_psts.setIndicatorHeight(5);
        order_list_tab_psts.changeTabTextColor(0);
        order_list_tab_psts.setIndicatorColorResource(mThis, R.color
                .hs_blue_bg);

        order_list_tour_vp.setOffscreenPageLimit(5);
        order_list_tour_vp.setAdapter(tourAdapter);
        order_list_tour_tab_psts.setViewPager(order_list_tour_vp);
        order_list_tour_tab_psts.setIndicatorHeight(5);
        order_list_tour_tab_psts.changeTabTextColor(0);
        order_list_tour_tab_psts.setIndicatorColorResource(mThis, R.color
                .hs_blue_bg);
        EventBus.getDefault().register(this);

        // data must be non-null. A value matching neither constant leaves both group containers as
        // the layout defines them.
        if (data.equals(ContextConstant.ORDER_LIST_TYPE_BUS)) {
            order_list_bus_ticket_ll.setVisibility(View.VISIBLE);
            order_list_ll.setBackgroundResource(R.drawable.new_bg_order_list_title_tab_left);

            order_list_tab_ticket_tv.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color
                    .hs_blue_bg));
            order_list_tab_tour_tv.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color
                    .white_bg));
        } else if (data.equals(ContextConstant.ORDER_LIST_TYPE_TOUR)) {
            order_list_tour_ticket_ll.setVisibility(View.VISIBLE);
            order_list_ll.setBackgroundResource(R.drawable.new_bg_order_list_title_tab_right);

            order_list_tab_ticket_tv.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color
                    .white_bg));
            order_list_tab_tour_tv.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color
                    .hs_blue_bg));
        }
    }

    /**
     * Each event only sets flags, so every group changed by any event before onRestart reloads.
     */
    public void onEventMainThread(OrderStatusChangeMsg orderStatusChangeMsg) {
        // The |= keeps a flag true once any event has set it, so a later event for the other group
        // cannot clear it.
        shouldBusTicketRefresh |= orderStatusChangeMsg.isBusTicketStatusChanged();
        shouldTourTicketRefresh |= orderStatusChangeMsg.isTourTicketStatusChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each flag is cleared before its reload so the same change is not reloaded twice.
        if (this.shouldBusTicketRefresh) {
            this.shouldBusTicketRefresh = false;
            reloadBusTicketAll();
        }
        if (this.shouldTourTicketRefresh) {
            this.shouldTourTicketRefresh = false;
            reloadTourTicketAll();
        }
    }

    /**
     * For example, with 4 fragments and the current page at 2, fragments 0, 1 and 3 get
     * setHasLoadedOnce(false) and fragment 2 calls refreshData immediately. Fragments not created
     * yet are not in the list and are untouched.
     */
    public void reloadBusTicketAll() {
        int page = order_list_vp.getCurrentItem();
        for (int i = 0; i < mBusTicketOrderListFragments.size(); i++) {
            OrderListFragment shouldResumeFragment = mBusTicketOrderListFragments.get(i);
            if (i != page) {
                shouldResumeFragment.setHasLoadedOnce(false);
            } else {
                shouldResumeFragment.refreshData();
            }
        }
    }

    public void reloadTourTicketAll() {
        int page = order_list_tour_vp.getCurrentItem();
        for (int i = 0; i < mTourOrderListFragments.size(); i++) {
            TourOrderListFragment shouldResumeFragment = mTourOrderListFragments.get(i);
            if (i != page) {
                shouldResumeFragment.setHasLoadedOnce(false);
            } else {
                shouldResumeFragment.refreshData();
            }
        }
    }

    /**
     * Back closes the screen. Each tab shows its own group, hides the other, and swaps the header
     * background and the two text colors. Neither pager is reset, so each keeps its current page.
     */
    public void click(View view) {
        if (view == order_list_back_iv) {
            finish();
        } else if (view == order_list_tab_ticket_tv) {
            order_list_ll.setBackgroundResource(R.drawable.new_bg_order_list_title_tab_left);

            order_list_bus_ticket_ll.setVisibility(View.VISIBLE);
            order_list_tour_ticket_ll.setVisibility(View.GONE);

            order_list_tab_ticket_tv.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color
                    .hs_blue_bg));
            order_list_tab_tour_tv.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color
                    .white_bg));
        } else if (view == order_list_tab_tour_tv) {
            order_list_bus_ticket_ll.setVisibility(View.GONE);
            order_list_tour_ticket_ll.setVisibility(View.VISIBLE);

            order_list_ll.setBackgroundResource(R.drawable.new_bg_order_list_title_tab_right);

            order_list_tab_ticket_tv.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color
                    .white_bg));
            order_list_tab_tour_tv.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color
                    .hs_blue_bg));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * FragmentPagerAdapter calls getItem only when it has no fragment for a position. Each call
     * creates a fragment whose type equals its position and appends it to
     * mBusTicketOrderListFragments.
     */
    private class MyTicketAdapter extends FragmentPagerAdapter {
        /**
         * The length of this string array also sets the page count, and MyTourAdapter reads the
         * same array, so both groups have the same tabs.
         */
        private final String[] TITLES = getResources().getStringArray(R.array.order_list_type);

        public MyTicketAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            int type = position;
            OrderListFragment orderListFragment = OrderListFragment.getInstance(type);
            mBusTicketOrderListFragments.add(orderListFragment);
            return orderListFragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

    }

    /**
     * Same as MyTicketAdapter but creates TourOrderListFragment pages and records them in
     * mTourOrderListFragments, which reloadTourTicketAll walks.
     */
    private class MyTourAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = getResources().getStringArray(R.array.order_list_type);

        public MyTourAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            int type = position;
            TourOrderListFragment orderListFragment = TourOrderListFragment.getInstance(type);
            mTourOrderListFragments.add(orderListFragment);
            return orderListFragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

    }
}
