/*
 * Adapts a fixed fragment array to a ViewPager; a null array counts as zero pages, so getItem is
 * never asked for a position.
 */
package com.wellebex.ticket.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * FragmentPagerAdapter over a fixed array of fragments; page i is fragments[i].
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private Fragment[] fragments;

	public MyFragmentPagerAdapter(FragmentManager fm, Context context, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.length;
	}
}
