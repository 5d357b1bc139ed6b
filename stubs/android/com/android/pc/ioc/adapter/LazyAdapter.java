// Stand-in for the IOC framework's LazyAdapter, written from the app's callers.
package com.android.pc.ioc.adapter;

import android.widget.AbsListView;

import java.util.List;

/** A MultipleLazyAdapter with one holder class. */
public class LazyAdapter<T, H> extends MultipleLazyAdapter {

	public LazyAdapter(AbsListView listView, List<T> listDatas, Class<H> viewHolderClass) {
		super(listView, listDatas, viewHolderClass);
	}

	/** Not attached: the caller sets it on the view. */
	public static <T, H> LazyAdapter<T, H> createAdapter(AbsListView listView, List<T> listDatas, Class<H> viewHolderClass) {
		return new LazyAdapter<T, H>(listView, listDatas, viewHolderClass);
	}
}
