/*
 * Pager adapter whose pages are fragments created from the class names in the array. Each page is
 * added to the container through the activity's fragment manager when it is instantiated and
 * removed when it is destroyed, so the context must be a FragmentActivity.
 */
package com.wellebex.ticket.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
		// The page is added to the container so its view exists for isViewFromObject.
		Fragment fragment = BaseFragment.instantiate(mContext, mFragments[position]);
		((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
		((FragmentActivity) mContext).getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	@Override
	public int getCount() {
		// One page per class name, in array order.
		return mFragments.length;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove((Fragment) object).commit();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The pager's page view matches a page only if it is that fragment's root view.
		return ((Fragment) object).getView() == view;
	}

}
