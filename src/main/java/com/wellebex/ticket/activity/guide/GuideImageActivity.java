/*
 * Shows guide pages that can be swiped in a SwitchLayout, with a row of indicator dots, one dot
 * per page. init counts the pages, ties each dot to its index, marks the first dot and listens for
 * page changes and for the swipe past the end. Both the start button and that end swipe call
 * openMainActivity. It opens the home screen behind a loading mask, unless the guide was opened
 * from About, and then finishes.
 */
package com.wellebex.ticket.activity.guide;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.SwitchLayout;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.HomeActivity;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.CommonConstant;

@InjectLayer(R.layout.activity_guide_image)
public class GuideImageActivity extends TicketBaseActivity {

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	private Button guide_start_button;
	@InjectView
	private SwitchLayout guide_switch_layout;
	@InjectView
	private LinearLayout guide_indicator_layout;
	@InjectView
	private LinearLayout guide_masking_layout;
	@InjectView
	private ImageView bg_loading;
	private AnimationDrawable animationDrawable;

	private int count;
	private ImageView[] imgs;
	private int currentItem;

	/**
	 * Stays false for any from value that matches neither constant, so an unknown caller is
	 * treated as coming from the main screen.
	 */
	private boolean isFromAbout = false;

	@InjectInit
	public void init(@InjectParam("data") int from) {
		Navigation.getNavigation(this).setVisibility(View.GONE);

		animationDrawable = (AnimationDrawable) bg_loading.getBackground();

		if (from == CommonConstant.GUIDEPAGE_FROM_ABOUT) {
			isFromAbout = true;
		} else if (from == CommonConstant.GUIDEPAGE_FROM_MAIN) {
			isFromAbout = false;
		}

		// The indicator layout must hold at least count ImageView children, and count must be at
		// least one, or the loop or the first-dot line below fails.
		count = guide_switch_layout.getChildCount();

		imgs = new ImageView[count];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = (ImageView) guide_indicator_layout.getChildAt(i);
			// The current page's dot is marked by being disabled, while all the others stay
			// enabled.
			imgs[i].setEnabled(true);
			imgs[i].setTag(i);
		}
		currentItem = 0;
		imgs[currentItem].setEnabled(false);

		guide_switch_layout.SetOnViewChangeListener(viewChangeListener);
	}

	private SwitchLayout.OnViewChangeListener viewChangeListener = new SwitchLayout.OnViewChangeListener() {

		@Override
		public void OnViewEnd() {
			openMainActivity();
		}

		@Override
		public void OnViewChange(int position) {
			setcurrentPoint(position);
		}
	};

	public void click(View v) {
		if (v == guide_start_button) {
			openMainActivity();
		}
	}

	private void loading() {

		guide_masking_layout.setVisibility(View.VISIBLE);
		animationDrawable.start();
	}

	private void openMainActivity() {
		// When opened from About it only finishes, which returns to the screen underneath with no
		// loading mask.
		if (!isFromAbout) {
			loading();
			openActivity(HomeActivity.class, null);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		finish();
	}

	private void setcurrentPoint(int position) {
		// Positions outside 0..count-1 and repeats of the current page are ignored. For example,
		// with three pages, position 3 does nothing, and moving from 0 to 2 re-enables dot 0 and
		// disables dot 2.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}
}
