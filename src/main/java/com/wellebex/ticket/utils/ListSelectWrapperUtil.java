/*
 * Turns a ListView over a list of SelectedBaseData into a single- or multiple-choice list, keeping
 * the selection in each item's isSelected flag. The caller builds it with the list, data and mode,
 * chains setters, then calls wrapper(), which installs an adapter and an item click listener. Each
 * click must pass a layout-index filter and an optional per-position condition before flags
 * change, the listener is told, and the adapter is refreshed. Listeners, condition and maximum are
 * read at click time, so they may be set before or after wrapper().
 */
package com.wellebex.ticket.utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.wellebex.ticket.object.SelectedBaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * list选择包装器。
 */
public class ListSelectWrapperUtil
{
	/**
	 * Optional gate asked on each click; null lets every row that passes the layout filter be
	 * toggled.
	 */
	private OnItemSelectedCondition mOnItemSelectedCondition;

	/**
	 * Layout indices, as returned by adapter.indexOfLayoutsAtPosition, whose rows react to clicks;
	 * null or empty lets every row react.
	 */
	private ArrayList<Integer> canSelectedViewHolderIndex;

	/**
	 * Multiple mode only: selected items in click order, seeded in wrapper() from items already
	 * flagged; the same list object is handed to the listener each time.
	 */
	private List<SelectedBaseData> selectedDatas;

	/**
	 * Single mode: when true, clicking the selected row clears it and the listener gets null; when
	 * false, the click selects it again and the listener gets it again.
	 */
	private boolean mCanCancelable = true;

	private SelectedMode mMode;

	private MultipleLazyAdapter adapter;

	private ListView lv;

	private List<? extends SelectedBaseData> datas;

	private Class<? extends OnAdapterListener> viewHolder;

	/**
	 * Cap on selectedDatas size in multiple mode.
	 */
	private int maxSelected = Integer.MAX_VALUE;

	private onSingleItemSelectedListener singleItemSelectedListener;

	private onMultipleItemSelectedListener multipleItemSelectedListener;

	private Object tag;

	public static enum SelectedMode
	{
		SINGLE, MULTIPLE
	}

	/**
	 * Leaves viewHolder null, so wrapperAdapter passes null to createAdapter unless an adapter was
	 * set.
	 */
	public ListSelectWrapperUtil(ListView lv, List<? extends SelectedBaseData> datas,
			SelectedMode mode)
	{
		this.lv = lv;
		this.datas = datas;
		mMode = mode;
	}

	public ListSelectWrapperUtil(ListView lv, List<? extends SelectedBaseData> datas,
			Class<? extends OnAdapterListener> viewHolder, SelectedMode mode)
	{
		this.lv = lv;
		this.datas = datas;
		this.viewHolder = viewHolder;
		mMode = mode;
	}

	public ListSelectWrapperUtil setCanSelectedViewHolderIndex(ArrayList<Integer> index)
	{
		this.canSelectedViewHolderIndex = index;
		return this;
	}

	/**
	 * Replaces any earlier filter with a new list holding only this index.
	 */
	public ListSelectWrapperUtil setCanSelectedViewHolderIndex(int index)
	{
		canSelectedViewHolderIndex = new ArrayList<Integer>();
		canSelectedViewHolderIndex.add(index);
		return this;
	}

	public ListSelectWrapperUtil setAdapter(MultipleLazyAdapter adapter)
	{
		this.adapter = adapter;
		return this;
	}

	public ListSelectWrapperUtil setTag(Object tag)
	{
		this.tag = tag;
		return this;
	}

	public ListSelectWrapperUtil setCanCancelable(boolean canCancelable)
	{
		this.mCanCancelable = canCancelable;
		return this;
	}

	/**
	 * A null mode throws NullPointerException from the switch.
	 */
	public void wrapper()
	{
		switch (mMode)
		{
			case SINGLE:
				wrapperSingleListView();
				break;
			case MULTIPLE:
				// Rebuilt on each call, so earlier selections survive only through the items' own
				// flags.
				selectedDatas = new ArrayList<SelectedBaseData>();
				for (SelectedBaseData data : datas)
				{
					if (data.isSelected())
					{
						selectedDatas.add(data);
					}
				}
				wrapperMultipleListView();
				break;
		}
	}

	private void wrapperSingleListView()
	{
		wrapperAdapter();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row passes if the filter is null or empty, or contains its layout index;
				// with filter [1], a row of layout 0 ignores the click entirely.
				if ((canSelectedViewHolderIndex != null && !canSelectedViewHolderIndex.isEmpty() && canSelectedViewHolderIndex
						.contains(adapter.indexOfLayoutsAtPosition(position)))
						|| canSelectedViewHolderIndex == null || canSelectedViewHolderIndex.isEmpty())
				{
					// The click position is used directly as an index into datas.
					SelectedBaseData data = datas.get(position);

					if (singleItemSelectedListener == null)
					{
						// Thrown on the first passing click, not at setup, when no single listener
						// was set.
						throw new NullPointerException("you must set a onSingleItemSelectedListener");
					}

					if (mOnItemSelectedCondition == null || mOnItemSelectedCondition.canSelected(position))
					{
						if (data.isSelected() && mCanCancelable)
						{
							data.setIsSelected(false);
							singleItemSelectedListener.onSelected(null);
						} else
						{
							// Clears every flag so at most one item stays selected; the toggle
							// below then always sets the clicked item to true.
							resetDataSelected();
							datas.get(position).setIsSelected(!datas.get(position).isSelected());
							singleItemSelectedListener.onSelected(datas.get(position));
						}

						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void wrapperMultipleListView()
	{
		wrapperAdapter();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if ((canSelectedViewHolderIndex != null && !canSelectedViewHolderIndex.isEmpty() && canSelectedViewHolderIndex
						.contains(adapter.indexOfLayoutsAtPosition(position)))
						|| canSelectedViewHolderIndex == null || canSelectedViewHolderIndex.isEmpty())
				{

					SelectedBaseData data = datas.get(position);

					if (multipleItemSelectedListener == null)
					{
						throw new NullPointerException("you must set a onMultipleItemSelectedListener");
					}

					if (mOnItemSelectedCondition == null || mOnItemSelectedCondition.canSelected(position))
					{
						if (data.isSelected())
						{
							data.setIsSelected(false);
							selectedDatas.remove(data);
							multipleItemSelectedListener.onSelected(selectedDatas);
						} else if (selectedDatas.size() < maxSelected)
						{
							selectedDatas.add(data);
							datas.get(position).setIsSelected(!datas.get(position).isSelected());
							multipleItemSelectedListener.onSelected(selectedDatas);
						}

						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Creates an adapter from datas and viewHolder only when none was supplied; the tag is applied
	 * to whichever adapter ends up in use.
	 */
	private void wrapperAdapter()
	{
		if (adapter == null)
		{
			adapter = (MultipleLazyAdapter) LazyAdapter.createAdapter(lv, datas, viewHolder);
		}

		if (tag != null)
		{
			adapter.setTag(tag);
		}

		// Done before the click listener is set, since both handlers call methods on this adapter.
		lv.setAdapter(adapter);
	}

	private void resetDataSelected()
	{
		for (SelectedBaseData data : datas)
		{
			data.setIsSelected(false);
		}
	}

	public ListSelectWrapperUtil setSingleItemSelectedListener(onSingleItemSelectedListener singleItemSelectedListener)
	{
		this.singleItemSelectedListener = singleItemSelectedListener;
		return this;
	}

	public ListSelectWrapperUtil setMultipleItemSelectedListener(onMultipleItemSelectedListener multipleItemSelectedListener)
	{
		this.multipleItemSelectedListener = multipleItemSelectedListener;
		return this;
	}

	public ListSelectWrapperUtil setItemSelectedCondition(OnItemSelectedCondition onItemSelectedCondition)
	{
		this.mOnItemSelectedCondition = onItemSelectedCondition;
		return this;
	}

	public ListSelectWrapperUtil setMaxSelected(int maxSelected)
	{
		this.maxSelected = maxSelected;
		return this;
	}

	public static interface onSingleItemSelectedListener
	{
		public void onSelected(SelectedBaseData selectedData);
	}

	public static interface onMultipleItemSelectedListener
	{
		/**
		 * Receives the wrapper's own selectedDatas list, which later clicks keep changing.
		 */
		public void onSelected(List<SelectedBaseData> selectedDatas);
	}

	public interface OnItemSelectedCondition
	{
		/**
		 * 判断是否可以选择该条目
		 */
		public boolean canSelected(int position);
	}
}
