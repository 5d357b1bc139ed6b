/*
 * Binds a list to an AbsListView once, in the constructor. It builds a LazyAdapter from the list
 * and the holder class, sets the context as the adapter's tag and attaches the adapter to the
 * view. It has no click, selection or refresh handling.
 */
package com.wellebex.ticket.model;

import android.content.Context;
import android.widget.AbsListView;

import com.android.pc.ioc.adapter.LazyAdapter;

import java.util.List;

public class LocalListViewModel<T> {

    private Context context;
    // 适配器
    private LazyAdapter<?, ?> adapter;
    // abslistview，如ListView
    private AbsListView view;
    // 使用的holder
    private Class<?> viewHolder;
    // 数据源
    private List<T> dataList;

    public LocalListViewModel(Context context, AbsListView listView, Class<?> viewHolder, List<T> list) {
        this.context = context;
        this.view = listView;
        this.viewHolder = viewHolder;
        this.dataList = list;
        init();
    }

    @SuppressWarnings("unchecked")
    private void init() {
        adapter = LazyAdapter.createAdapter(view, dataList, viewHolder);
        adapter.setTag(context);
        view.setAdapter(adapter);
    }

}
