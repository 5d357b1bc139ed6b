/*
 * Shows coupons in tabs. A ViewPager holds one CouponListFragment per title in the
 * coupon_list_type array, and a sliding tab strip is bound to the pager and styled here.
 */
package com.wellebex.ticket.activity.coupon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.custom.PagerSlidingTabStrip;
import com.wellebex.ticket.fragment.coupon.CouponListFragment;

import java.util.ArrayList;

/**
 * @description 红包列表页
 */
@InjectLayer(R.layout.activity_coupon_list)
public class CouponListActivity extends TicketBaseFragmentActivity {

    @InjectView
    PagerSlidingTabStrip coupon_list_tab_psts;
    @InjectView
    ViewPager coupon_list_vp;

    private MyPagerAdatper adapter;
    /**
     * Each fragment that the adapter creates is appended here.
     */
    private ArrayList<CouponListFragment> mCouponListFragments = new ArrayList<CouponListFragment>();

    @InjectInit
    private void init() {
        Navigation.setBack(this);
        Navigation.setTitle(this, getString(R.string.title_coupon));

        adapter = new MyPagerAdatper(getSupportFragmentManager());
        coupon_list_vp.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive instead of destroying them
        // when they scroll out of view.
        coupon_list_vp.setOffscreenPageLimit(5);

        coupon_list_tab_psts.setViewPager(coupon_list_vp);
        coupon_list_tab_psts.setIndicatorHeight(10);
        coupon_list_tab_psts.setIndicatorColor(ContextCompat.getColor(mThis, R.color.hs_blue_bg));
        coupon_list_tab_psts.setTextSize((int) getResources().getDimension(R.dimen.wee_text_size));
        coupon_list_tab_psts.changeTabTextColor(0);
    }

    private class MyPagerAdatper extends FragmentPagerAdapter {
        /**
         * The string array is read when the adapter is built; its length sets the page count and
         * its entries give the tab titles.
         */
        String[] TITLES = getResources().getStringArray(R.array.coupon_list_type);

        public MyPagerAdatper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Coupon types are 1-based, so the first tab asks for type 1 and the third for type 3.
            int type = position + 1;
            CouponListFragment fragment = CouponListFragment.getInstance(type);
            mCouponListFragments.add(fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }

}
