/*
 * Runs a three-page onboarding tour in a ViewPager, each page a GuideTourFragment with its own
 * layout and background image. A crossfade transformer keeps each page in place while its
 * background fades and its icon and text slide. A row of dots built in code is tinted to match the
 * selected page. The scroll listener opens the home screen when the user keeps swiping after
 * settling on the last page, by way of the isLast flag. Opening home shows a loading mask unless
 * the tour came from About, and the activity always finishes.
 */
package com.wellebex.ticket.activity.guide;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.HomeActivity;
import com.wellebex.ticket.adapter.MyFragmentPagerAdapter;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.utils.SystemUtils;
import com.nineoldandroids.view.ViewHelper;

@InjectLayer(R.layout.activity_guide_tour)
public class GuideTourActivity extends TicketBaseFragmentActivity {

	/**
	 * Has to agree with the three fragments built in init, because the dots and setIndicator loop
	 * over this count.
	 */
	static final int NUM_PAGES = 3;
	@InjectView
	ViewPager guide_tour_pager;
	@InjectView
	LinearLayout guide_tour_indicator;
	@InjectView
	LinearLayout guide_masking_layout;
	@InjectView
	private ImageView bg_loading;
	private AnimationDrawable animationDrawable;

	private MyFragmentPagerAdapter pagerAdapter;

	/**
	 * Set only when the pager goes idle on the last page, and used by onPageScrolled to detect a
	 * further swipe past it.
	 */
	private boolean isLast = false;

	private boolean isFromAbout = false;

	private Fragment[] fragments;

	@InjectInit
	public void init(@InjectParam("data") int from) {
		Navigation.getNavigation(this).setVisibility(View.GONE);
		fragments = new Fragment[] {
				GuideTourFragment.newInstance(R.layout.fragment_guide_tour_a, R.raw.bg_guide_tour_a),
				GuideTourFragment.newInstance(R.layout.fragment_guide_tour_b, R.raw.bg_guide_tour_b),
				GuideTourFragment.newInstance(R.layout.fragment_guide_tour_c, R.raw.bg_guide_tour_c) };

		if (from == CommonConstant.GUIDEPAGE_FROM_ABOUT) {
			isFromAbout = true;
		} else if (from == CommonConstant.GUIDEPAGE_FROM_MAIN) {
			isFromAbout = false;
		}

		animationDrawable = (AnimationDrawable) bg_loading.getBackground();

		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this, fragments);
		guide_tour_pager.setAdapter(pagerAdapter);
		guide_tour_pager.setPageTransformer(true, new CrossfadePageTransformer());

		guide_tour_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setIndicator(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Leaving takes two steps. The pager must first settle idle on the last page,
				// which sets isLast, and then another scroll must be reported at position 2. A
				// scroll from any other page clears isLast, and so does leaving, so home opens once.
				// The offset is never negative, so only the position matters.
				if (position == 2 && positionOffset >= 0) {
					if (isLast) {
						isLast = false;
						openMainActivity();
					}
				} else {
					isLast = false;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					// With three pages this compares against 2. That matches the fixed position 2
					// in onPageScrolled only while the adapter reports exactly three pages.
					if (guide_tour_pager.getCurrentItem() == guide_tour_pager.getAdapter().getCount() - 1) {
						isLast = true;
					}
					break;
				default:
					break;
				}
			}
		});

		buildIndicator();
	}

	@SuppressWarnings("deprecation")
	private void buildIndicator() {

		final float scale = getResources().getDisplayMetrics().density;
		// Converts 5dp to pixels with rounding. At density 2.0 it is (int)(10 + 0.5) = 10 px, and
		// at density 1.5 it is (int)(7.5 + 0.5) = 8 px.
		final int DEFAULT_PADDING = (int) (5 * scale + 0.5f);

		for (int i = 0; i < NUM_PAGES; i++) {
			ImageView circle = new ImageView(this);
			// Every dot uses the same image, and setIndicator tells them apart only by color
			// filter.
			circle.setImageResource(R.drawable.icon_guide_indicator_focused);
			circle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			circle.setAdjustViewBounds(true);
			circle.setPadding(DEFAULT_PADDING, 0, DEFAULT_PADDING, 0);
			guide_tour_indicator.addView(circle);
		}

		setIndicator(0);
	}

	private void setIndicator(int i) {
		// Indices of NUM_PAGES or more are ignored. A negative index matches no dot, so every dot
		// is tinted white.
		if (i < NUM_PAGES) {
			for (int j = 0; j < NUM_PAGES; j++) {
				ImageView circle = (ImageView) guide_tour_indicator.getChildAt(j);
				if (j == i) {
					circle.setColorFilter(ContextCompat.getColor(mThis, R.color.dark_blue_bg));
				} else {
					circle.setColorFilter(ContextCompat.getColor(mThis, R.color.white_bg));
				}
			}
		}
	}

	private void openMainActivity() {
		if (!isFromAbout) {
			loading();
			openActivity(HomeActivity.class, null);
		}
		// Unlike in GuideImageActivity, the fade and slide transition is applied even when
		// returning to About.
		overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
		finish();
	}

	private void loading() {

		guide_masking_layout.setVisibility(View.VISIBLE);
		animationDrawable.start();
	}

	public class CrossfadePageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View page, float position) {
			// Position is the page's offset from the centered page, 0 when centered and -1 or 1
			// one full width to either side. Translating by pageWidth * -position cancels the
			// pager's own slide, so the page frame stays put. For example, at position 0.5 with
			// width 1080, the page shifts by -540, its background alpha becomes 0.5, the icon
			// moves 270 and the text moves 540.
			final int pageWidth = page.getWidth();

			View backgroundView = page.findViewById(R.id.fragment_guide_tour);
			// Each page layout holds only its own a, b or c views, so the other lookups return
			// null and are skipped below.
			View objectAIcon = page.findViewById(R.id.fragment_guide_tour_a_icon);
			View objectAText = page.findViewById(R.id.fragment_guide_tour_a_text);
			View objectBIcon = page.findViewById(R.id.fragment_guide_tour_b_icon);
			View objectBText = page.findViewById(R.id.fragment_guide_tour_b_text);
			View objectCIcon = page.findViewById(R.id.fragment_guide_tour_c_icon);
			View objectCText = page.findViewById(R.id.fragment_guide_tour_c_text);

			if (0 <= position && position < 1) {
				// scroll to right
				ViewHelper.setTranslationX(page, pageWidth * -position);
			}
			if (-1 < position && position < 0) {
				// scroll to left
				ViewHelper.setTranslationX(page, pageWidth * -position);
			}
			// Pages fully off screen, or exactly centered, get no fade or slide changes.
			if (position <= -1 || position >= 1) {
			} else if (position == 0) {
			} else {

				// fade the background
				if (null != backgroundView) {
					ViewHelper.setAlpha(backgroundView, 1.0f - Math.abs(position));
				}
				// slide the views
				if (null != objectAIcon) {
					// pageWidth / 2 is integer division, so icons travel half as far as the text
					// and give a parallax effect. A width of 1081 gives 540.
					ViewHelper.setTranslationX(objectAIcon, pageWidth / 2 * position);
				}
				if (null != objectAText) {
					ViewHelper.setTranslationX(objectAText, pageWidth * position);
				}
				if (null != objectBIcon) {
					ViewHelper.setTranslationX(objectBIcon, pageWidth / 2 * position);
				}
				if (null != objectBText) {
					ViewHelper.setTranslationX(objectBText, pageWidth * position);
				}
				if (null != objectCIcon) {
					ViewHelper.setTranslationX(objectCIcon, pageWidth / 2 * position);
				}
				if (null != objectCText) {
					ViewHelper.setTranslationX(objectCText, pageWidth * position);
				}

			}
		}
	}

	@InjectBefore
	public void before() {

		SystemUtils.resetSystemBar(mThis);

	}
}
