// Stand-in for the IOC framework's MultipleLazyAdapter, written from the app's callers.
package com.android.pc.ioc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.util.ContextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Rows made from holder classes: each row inflates its holder's @InjectLayer, gets its
 * @InjectView fields and binders, and keeps the holder in the row view's tag. The adapter keeps
 * the caller's list.
 */
public class MultipleLazyAdapter extends BaseAdapter {

	public Context context;

	private final List<?> listDatas;
	private final Class<?>[] viewHolderClasses;
	private Object tag;

	public MultipleLazyAdapter(AbsListView listView, List<?> listDatas, Class<?>... viewHolderClasses) {
		this.context = listView.getContext();
		this.listDatas = listDatas;
		this.viewHolderClasses = viewHolderClasses;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/** Index into the holder classes for the row; 0 by default. */
	public int indexOfLayoutsAtPosition(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return Math.max(1, viewHolderClasses.length);
	}

	@Override
	public int getItemViewType(int position) {
		return indexOfLayoutsAtPosition(position);
	}

	@Override
	public int getCount() {
		return listDatas == null ? 0 : listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	public Object getData(int position) {
		return getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Class<?> holderClass = viewHolderClasses[indexOfLayoutsAtPosition(position)];
		Object holder = convertView != null ? convertView.getTag() : null;
		if (holder == null || holder.getClass() != holderClass) {
			try {
				Constructor<?> c = holderClass.getDeclaredConstructor();
				c.setAccessible(true);
				holder = c.newInstance();
			} catch (Exception e) {
				throw new RuntimeException("holder " + holderClass.getName(), e);
			}
			convertView = LayoutInflater.from(context).inflate(ContextUtils.getLayer(holderClass).value(), parent, false);
			ContextUtils.injectViews(holder, convertView, Object.class);
			convertView.setTag(holder);
		}
		if (holder instanceof OnAdapterListener) {
			OnAdapterListener l = (OnAdapterListener) holder;
			if (!l.willDealItemView(this, position)) {
				for (Field f : ContextUtils.getViewFields(holderClass, Object.class)) {
					Object value = l.valueOfItemView(this, position, f.getName());
					try {
						setValue((View) f.get(holder), value);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			l.didDealedItemView(this, position);
		}
		return convertView;
	}

	private static void setValue(View v, Object value) {
		if (v == null || value == null) {
			return;
		}
		if (v instanceof CompoundButton && value instanceof Boolean) {
			((CompoundButton) v).setChecked((Boolean) value);
		} else if (v instanceof TextView) {
			((TextView) v).setText(value instanceof CharSequence ? (CharSequence) value : String.valueOf(value));
		} else if (v instanceof ImageView) {
			if (value instanceof Integer) {
				((ImageView) v).setImageResource((Integer) value);
			} else if (value instanceof Drawable) {
				((ImageView) v).setImageDrawable((Drawable) value);
			} else if (value instanceof Bitmap) {
				((ImageView) v).setImageBitmap((Bitmap) value);
			}
		}
	}
}
