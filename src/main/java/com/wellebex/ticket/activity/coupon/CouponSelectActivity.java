/*
 * Lets the user pick at most one coupon from the list the caller passes in, starting from the
 * position the caller gives. The OK button in the navigation bar returns the chosen index as the
 * "coupon" extra with RESULT_OK; COUPON_SELECT_NONE stands for no choice.
 */
package com.wellebex.ticket.activity.coupon;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.CouponConstant;
import com.wellebex.ticket.object.CouponData;
import com.wellebex.ticket.view.holder.CouponSelectViewHolder;

import java.util.ArrayList;

/**
 * @description 选择红包
 */
@InjectLayer(R.layout.activity_coupon_select)
public class CouponSelectActivity extends TicketBaseActivity {

    @InjectView(binders = {@InjectBinder(listeners = OnItemClick.class, method = "itemClick")})
    ListView coupon_select_lv;
    @InjectView
    LinearLayout coupon_select_empty_layout;

    private LazyAdapter<?, ?> adapter;
    private ArrayList<CouponData> mListDatas = new ArrayList<CouponData>();
    /**
     * Either an index into mListDatas or COUPON_SELECT_NONE; the caller's value is taken as is.
     */
    private int selectedCouponPosition;

    /**
     * Returns the current index even when it is COUPON_SELECT_NONE, so the caller must handle "no
     * coupon".
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("coupon", selectedCouponPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @InjectInit
    private void init(@InjectParam("couponList") ArrayList<CouponData> couponListDatas, @InjectParam("coupon") int couponPosition) {
        Navigation.setBack(this);
        Navigation.setTitle(this, "使用红包");
        Navigation.registerOther(this, getString(R.string.btn_ok), mOnClickListener);

        // Uses the caller's list directly, so any isSelected flags it already carries are shown as
        // they are.
        mListDatas = couponListDatas;
        selectedCouponPosition = couponPosition;

        adapter = LazyAdapter.createAdapter(coupon_select_lv, mListDatas, CouponSelectViewHolder.class);
        coupon_select_lv.setAdapter(adapter);
        // The empty layout replaces the list when the caller passes no coupons.
        coupon_select_lv.setEmptyView(coupon_select_empty_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles three cases: with nothing chosen, the tapped item is selected; tapping the chosen
     * item clears it; tapping another item clears all flags and selects that one. For example,
     * with 2 chosen, a tap on 4 leaves only 4 flagged and sets the index to 4.
     */
    public void itemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectedCouponPosition == CouponConstant.COUPON_SELECT_NONE) {
            selectedCouponPosition = position;
            mListDatas.get(position).setIsSelected(true);
        } else if (position == selectedCouponPosition) {
            mListDatas.get(position).setIsSelected(false);
            selectedCouponPosition = CouponConstant.COUPON_SELECT_NONE;
        } else if (position != selectedCouponPosition) {
            resetSelect();
            mListDatas.get(position).setIsSelected(true);
            selectedCouponPosition = position;
        }
        // The rows are redrawn so the changed flags show.
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the flag on every item, not only the tracked one, so stale flags from the caller are
     * also removed.
     */
    private void resetSelect() {
        for (CouponData data : mListDatas) {
            data.setIsSelected(false);
        }
    }

}
