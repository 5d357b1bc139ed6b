package com.wellebex.ticket.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.base.BaseFragment;

public class MyPagerAdapter extends PagerAdapter {
	private String[] mFragments;
	private Context mContext;

	public MyPagerAdapter(Context context, String[] fragments) {

		mContext = context;
		mFragments = fragments;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return BaseFragment.instantiate(mContext, mFragments[position]);
	}

	@Override
	public int getCount() {
		return mFragments.length;
	}

	@Override
	public void destroyItem(ViewGroup v, int position, Object arg) {
		v.removeViewAt(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
