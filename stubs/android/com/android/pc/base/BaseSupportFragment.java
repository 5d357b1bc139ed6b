// Stand-in for the IOC framework's BaseSupportFragment, written from the app's callers.
package com.android.pc.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.inject.InjectAfter;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.util.ContextUtils;

/**
 * Runs the injection while the view is created: @InjectBefore, the @InjectLayer layout,
 * @InjectView fields, @InjectInit with the arguments, @InjectAfter; @InjectResume on each resume.
 * A subclass making its own view in onCreateView is injected in onViewCreated.
 */
public class BaseSupportFragment extends Fragment {

	/** 根视图，@InjectInit 时 getView() 还为空 */
	private View mRoot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		InjectLayer layer = ContextUtils.getLayer(getClass());
		if (layer == null || !ContextUtils.isLayout(inflater.getContext(), layer.value())) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		ContextUtils.invoke(this, InjectBefore.class);
		inject(inflater.inflate(layer.value(), container, false));
		return mRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mRoot != view) {
			ContextUtils.invoke(this, InjectBefore.class);
			inject(view);
		}
	}

	private void inject(View root) {
		mRoot = root;
		ContextUtils.injectViews(this, root, BaseSupportFragment.class);
		ContextUtils.invokeInit(this, getArguments());
		ContextUtils.invoke(this, InjectAfter.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		ContextUtils.invoke(this, InjectResume.class);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mRoot = null;
	}

	public View findViewById(int id) {
		View root = mRoot != null ? mRoot : getView();
		return root != null ? root.findViewById(id) : null;
	}
}
