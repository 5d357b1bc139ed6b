/*
 * Switches between two content layouts under a pair of tabs: the tapped tab turns blue and shows
 * its underline, while the other turns gray and hides its own. The layouts are swapped with slide
 * animations only when the tapped tab's layout is not already on screen, so a repeat tap only
 * restyles the tabs.
 */
package com.wellebex.ticket.fragment.function;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.TicketBaseSupportFragment;

/**
 * 更多-包车
 */
@InjectLayer(R.layout.fragment_newui_custom_line)
public class CustomLineFragment extends TicketBaseSupportFragment {

	@InjectView
	ImageView custom_insidecity_line_tab_line;//顶部包车界面tab-市内包车下方的引导线
	@InjectView
	ImageView custom_intercity_line_tab_line;//顶部包车界面tab-跨城包车下方的引导线
	@InjectView
	LinearLayout custom_intercity_line_layout;//顶部包车界面tab-跨城包车显示内容
	@InjectView
	LinearLayout  custom_insidecity_line_layout;//顶部包车界面tab-市内包车显示内容

	//包车-顶部位置 Tab栏
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method ="tabClick"))
	TextView custom_insidecity_line_tab;//市内包车
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method ="tabClick"))
	TextView custom_intercity_line_tab;//跨城包车
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method ="tabClick"))
	TextView hire_bus_btn;

	/**
	 * Both branches set colors and underlines before the isShown check; isShown is also false when
	 * any ancestor is hidden.
	 */
	public void tabClick(View v) {
		if (v == custom_intercity_line_tab){
			custom_intercity_line_tab.setTextColor(ContextCompat.getColor(mParent, R.color.hs_blue_bg)
			);
			custom_intercity_line_tab_line.setVisibility(View.VISIBLE);
			custom_insidecity_line_tab.setTextColor(ContextCompat.getColor(mParent,R.color.darkest_gray_text));
			custom_insidecity_line_tab_line.setVisibility(View.INVISIBLE);
			if(!custom_intercity_line_layout.isShown()) {//若目前在市内包车界面

				// Animations are set before the visibility change so that each view plays its
				// slide as it hides or appears: the inside-city layout leaves to the right while
				// the intercity one enters from the left.
				custom_insidecity_line_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_out_right));
				custom_intercity_line_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_in_left));

				custom_insidecity_line_layout.setVisibility(View.GONE);//隐藏市内包车界面
				custom_intercity_line_layout.setVisibility(View.VISIBLE);//显示跨城包车界面
			}
		}else if(v == custom_insidecity_line_tab){
			custom_intercity_line_tab.setTextColor(ContextCompat.getColor(mParent,R.color.darkest_gray_text));
			custom_intercity_line_tab_line.setVisibility(View.INVISIBLE);
			custom_insidecity_line_tab.setTextColor(ContextCompat.getColor(mParent,R.color.hs_blue_bg));
			custom_insidecity_line_tab_line.setVisibility(View.VISIBLE);
			if(!custom_insidecity_line_layout.isShown()) {//若目前在跨城包车界面
				// Mirrors the branch above with the directions reversed: intercity slides out left
				// and inside-city slides in from the right.
				custom_intercity_line_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_out_left));
				custom_insidecity_line_layout.setAnimation(AnimationUtils.loadAnimation(mParent, R.anim.slide_in_right));

				custom_intercity_line_layout.setVisibility(View.GONE);//隐藏跨城包车页面
				custom_insidecity_line_layout.setVisibility(View.VISIBLE);//显示市内包车界面

			}
		}
	}
}
