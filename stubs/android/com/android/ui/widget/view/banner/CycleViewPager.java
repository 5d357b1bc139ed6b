// Stands in for the widget library's banner fragment: a cycling ViewPager of notice images (TicketFragment's banner_layout).
package com.android.ui.widget.view.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 页面列表由调用方首尾各补一页: [末, 0..n-1, 首]. setCycle(true) 时停在补页上会跳到对应的真实页.
 * 每页是 ImageView 加底部的模糊条(setData 的 blurViews, 同序号).
 */
public class CycleViewPager extends Fragment {

	public interface CycleViewListener {
		void onCreateFinish();
	}

	public interface ImageCycleViewListener {
		/** info 为该页的数据(无数据时 null), position 为数据序号 */
		void onImageClick(Object info, int position, View imageView);
	}

	private ViewPager viewPager;
	private CycleViewListener createListener;
	private ImageCycleViewListener clickListener;
	private List<ImageView> views;
	private List<LinearLayout> blurViews;
	private List<?> infos;
	private boolean cycle, wheel, blur;
	private int time = 5000, bannerHeight, blurHeight;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable wheelTask = new Runnable() {
		@Override
		public void run() {
			if (viewPager != null && views != null && views.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size());
			}
			startWheel();
		}
	};

	/** 视图建好后回调 listener.onCreateFinish() */
	public void build(Context context, CycleViewListener listener) {
		createListener = listener;
		if (viewPager != null) {
			listener.onCreateFinish();
			createListener = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context c = inflater.getContext();
		FrameLayout root = new FrameLayout(c);
		viewPager = new ViewPager(c);
		viewPager.setId(View.generateViewId());
		root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		viewPager.setAdapter(new BannerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					handler.removeCallbacks(wheelTask);
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					int count = views == null ? 0 : views.size();
					int p = viewPager.getCurrentItem();
					if (cycle && count > 2 && (p == 0 || p == count - 1)) {
						viewPager.setCurrentItem(p == 0 ? count - 2 : 1, false);
					}
					startWheel();
				}
			}
		});
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (createListener != null) {
			createListener.onCreateFinish();
			createListener = null;
		}
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(wheelTask);
		viewPager = null;
		super.onDestroyView();
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	/** 自动轮播 */
	public void setWheel(boolean wheel) {
		this.wheel = wheel;
		startWheel();
	}

	/** 轮播间隔, 毫秒 */
	public void setTime(int time) {
		this.time = time;
	}

	/** 本实现没有页码指示点 */
	public void hideIndicator() {
	}

	/** 每页底部 blurHeight 高的条用图片底部模糊后的样子作背景 */
	public void setBlur(boolean enable, int bannerHeight, int blurHeight) {
		blur = enable;
		this.bannerHeight = bannerHeight;
		this.blurHeight = blurHeight;
	}

	public void setData(List<ImageView> views, List<LinearLayout> blurViews, List<?> infos, ImageCycleViewListener listener) {
		this.blurViews = blurViews;
		setData(views, infos, listener);
	}

	public void setData(List<ImageView> views, List<?> infos, ImageCycleViewListener listener) {
		this.views = views;
		this.infos = infos;
		clickListener = listener;
		refreshData();
		if (viewPager != null) {
			viewPager.setCurrentItem(cycle && views.size() > 2 ? 1 : 0, false);
		}
	}

	public void refreshData() {
		if (viewPager == null) {
			return;
		}
		viewPager.getAdapter().notifyDataSetChanged();
	}

	/** 页面图片加载后生成该页的模糊条 */
	public void initBlurView(int pagePosition) {
		if (!blur || views == null || blurViews == null || pagePosition >= Math.min(views.size(), blurViews.size())) {
			return;
		}
		ImageView image = views.get(pagePosition);
		int w = image.getWidth(), h = image.getHeight() > 0 ? image.getHeight() : bannerHeight;
		if (w == 0 || blurHeight <= 0) {
			return;
		}
		// 缩小 8 倍画出底部, 放大显示即为模糊
		Bitmap bm = Bitmap.createBitmap(Math.max(1, w / 8), Math.max(1, blurHeight / 8), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.scale(1 / 8f, 1 / 8f);
		canvas.translate(0, blurHeight - h);
		image.draw(canvas);
		BitmapDrawable d = new BitmapDrawable(image.getResources(), bm);
		d.setFilterBitmap(true);
		blurViews.get(pagePosition).setBackground(d);
	}

	private int realCount() {
		int count = views == null ? 0 : views.size();
		return cycle && count > 2 ? count - 2 : count;
	}

	private int dataIndex(int page) {
		int n = realCount();
		return n == 0 ? 0 : cycle && views.size() > 2 ? (page - 1 + n) % n : page;
	}

	private void startWheel() {
		handler.removeCallbacks(wheelTask);
		if (wheel && viewPager != null) {
			handler.postDelayed(wheelTask, time);
		}
	}

	private static void detach(View v) {
		if (v != null && v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			RelativeLayout page = new RelativeLayout(container.getContext());
			final ImageView image = views.get(position);
			detach(image);
			page.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (blurViews != null && position < blurViews.size()) {
				LinearLayout b = blurViews.get(position);
				detach(b);
				page.addView(b);
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int i = dataIndex(position);
					Object info = infos != null && i < infos.size() ? infos.get(i) : null;
					if (clickListener != null) {
						clickListener.onImageClick(info, i, image);
					}
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
