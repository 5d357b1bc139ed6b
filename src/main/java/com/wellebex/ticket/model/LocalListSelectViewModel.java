/*
 * Binds a fixed list of SelectedBaseData to an AbsListView through a LazyAdapter and tracks
 * selection on item clicks. In SINGLE mode a click clears every flag and selects only the clicked
 * item. If canCancelable is set and the item was already selected, the click deselects it and
 * reports null instead. In MULTIPLE mode each click toggles one item and updates the running
 * selectedDatas list. Every click reports through baseCustom.onSelected and then refreshes the
 * adapter. The selection is kept both in the items' flags and in selectedDatas.
 */
package com.wellebex.ticket.model;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.wellebex.ticket.model.custom.BaseCustom;
import com.wellebex.ticket.object.SelectedBaseData;
import com.wellebex.ticket.utils.ListSelectWrapperUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalListSelectViewModel {

    private Context context;

    private BaseCustom baseCustom;
    // 适配器
    private LazyAdapter<?, ?> adapter;
    // abslistview，如ListView
    private AbsListView view;
    // 使用的holder
    private Class<?> viewHolder;
    // 数据源
    private List<? extends SelectedBaseData> dataList;

    /**
     * The same list object is passed to onSelected every time, so a receiver that keeps it will
     * see later changes.
     */
    private List<SelectedBaseData> selectedDatas;

    private Object tag;
    
    //选择模式
    private ListSelectWrapperUtil.SelectedMode mode;
    
    /**
     * Defaults to false. In SINGLE mode, clicking an item that is already selected then keeps it
     * selected and reports it again.
     */
    private boolean canCancelable;

    /**
     * 
     * 本地列表选择Model无分页参数,适用于一次加载结果
     * 
     * @param listView
     *            列表，ListView或者GridView
     * @param viewHolder
     *            ViewHolder，继承CommonViewHolder类
     * @param list
     *            列表数据，不继承CommonList类，采用SelectedBaseData类
     * @param baseCustom
     *            选择回调方法
     * @param type
     *            选择模式, 二选一
     *            {@link ListSelectWrapperUtil.SelectedMode#SINGLE}
     *            {@link ListSelectWrapperUtil.SelectedMode#MULTIPLE}
     */
    public LocalListSelectViewModel(Context context, BaseCustom baseCustom, AbsListView listView, Class<?> viewHolder,
            List<? extends SelectedBaseData> list, ListSelectWrapperUtil.SelectedMode type) {
        this.context = context;
        this.baseCustom = baseCustom;
        this.view = listView;
        this.viewHolder = viewHolder;
        this.dataList = list;
        this.mode = type;
        init();
    }

    @SuppressWarnings("unchecked")
    private void init() {
        selectedDatas = new ArrayList<SelectedBaseData>();

        adapter = LazyAdapter.createAdapter(view, dataList, viewHolder);
        if (tag != null) {
            adapter.setTag(tag);
        }
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into dataList, so the list must hold
                // the same items in the same order as the adapter built from it.
                SelectedBaseData data = dataList.get(position);
                if (mode == ListSelectWrapperUtil.SelectedMode.SINGLE) {
                    if (data.isSelected() && canCancelable) {
                        data.setIsSelected(false);
                        // When nothing is selected the report is null, not an empty list.
                        baseCustom.onSelected(null);
                    } else {
                        resetDataSelected();
                        // resetDataSelected has just cleared the flag, so this toggle always sets
                        // it to true.
                        dataList.get(position).setIsSelected(!dataList.get(position).isSelected());
                        // Single mode reports only the current choice; earlier picks are dropped.
                        selectedDatas.clear();
                        selectedDatas.add(0, dataList.get(position));
                        baseCustom.onSelected(selectedDatas);
                    }
                } else if (mode == ListSelectWrapperUtil.SelectedMode.MULTIPLE) {
                    if (data.isSelected()) {
                        data.setIsSelected(false);
                        selectedDatas.remove(data);
                        // Reports the items still selected.
                        baseCustom.onSelected(selectedDatas);
                    } else {
                        selectedDatas.add(data);
                        // In this branch the flag was false, so the toggle sets it to true.
                        dataList.get(position).setIsSelected(!dataList.get(position).isSelected());
                        baseCustom.onSelected(selectedDatas);
                    }

                }

                // The adapter is refreshed so each row's holder redraws from the updated flags.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears only the item flags. selectedDatas is cleared separately by the caller.
     */
    private void resetDataSelected() {
        for (SelectedBaseData baseData : dataList) {
            baseData.setIsSelected(false);
        }
    }

    /**
     * This is the only path by which a tag reaches the adapter after construction. It relies on
     * init having created the adapter.
     */
    public void setTag(Object tag) {
        this.tag = tag;
        adapter.setTag(tag);
    }
    
    /**
     * This setting only affects SINGLE mode. MULTIPLE mode always toggles.
     */
    public void setCanCancelable(boolean canCancelable){
        this.canCancelable = canCancelable;
    }

}
