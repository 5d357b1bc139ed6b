/*
 * Shows the help guide page from the server in a WebView, with an animated loading panel and an
 * error panel that retries on tap. DirectWebViewClient switches among the three panels and counts
 * each followed link in pageIndex. DirectWebChromeClient records page titles into titleList at
 * that index, and back() walks web history while popping titles and restoring the bar title. Both
 * the system back key and the bar's back button go through back(), so the activity closes only
 * once web history is used up.
 */
package com.wellebex.ticket.activity.more;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.entity.RequestEntity;

import java.util.ArrayList;

/**
 * 帮助中心
 * 
 */
@InjectLayer(R.layout.activity_help)
public class HelpActivity extends TicketBaseActivity 
{

	@InjectView
	WebView about_help_wv;
	@InjectView
	LinearLayout progress_container;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	LinearLayout progressError;
	@InjectView
	TextView progressErrorHint;
	@InjectView
	ImageView progressImg;
	@InjectView
	TextView progressText;
	
	/**
	 * Starts at -1 for the first page and rises by one for each link followed inside the WebView;
	 * back() lowers it only while it is above 0.
	 */
	private int pageIndex = -1;
	private AnimationDrawable animationDrawable;
	
	private AnimationDrawable animationText;
	
	private ArrayList<String> titleList;

	/**
	 * Built once, when the activity instance is created, from the server host of a default
	 * InternetConfig.
	 */
	String url = RequestEntity.getServerHost(new InternetConfig())
			+ "/" + HttpConstant.SERVICE_VER + "/help/guideList.htm";
	
	@SuppressLint("SetJavaScriptEnabled")
	@InjectInit
	public void init() 
	{
		Navigation.setBack(mThis, null, new View.OnClickListener() {
			
			public void onClick(View v) {
				back();
			}
		});
		Navigation.setTitle(mThis, "帮助中心");
		// The casts expect both backgrounds to be animation drawables; the null checks here and in
		// the client skip views with no background.
		animationDrawable = (AnimationDrawable) progressImg.getBackground();
		animationText = (AnimationDrawable) progressText.getBackground();
		titleList = new ArrayList<String>();
		requestWeb();
		WebSettings setting = about_help_wv.getSettings();
		setting.setBuiltInZoomControls(true);
		setting.setJavaScriptEnabled(true);
		setting.setDisplayZoomControls(false);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (animationDrawable != null)
			animationDrawable.start();
		if (animationText != null)
			animationText.start();
		showView(progress_container);
	}
	
	private void requestWeb() {
		about_help_wv.loadUrl(url);
		about_help_wv.setWebViewClient(new DirectWebViewClient());
		about_help_wv.setWebChromeClient(new DirectWebChromeClient());
	}

	private class DirectWebViewClient extends WebViewClient {

		/** Set by an error of the current load, cleared when it finishes; a retry gets a new client. */
		private boolean failed;

		/**
		 * Loads every clicked link in this same WebView and counts it as one level deeper;
		 * returning true marks the URL as handled here.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			pageIndex++;
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (animationDrawable != null)
				animationDrawable.stop();
			if (animationText != null)
				animationText.stop();
			// A failed load leaves the error panel up.
			showView(failed ? progressError : about_help_wv);
			failed = false;
		}

		/**
		 * Shows the error panel with the failure description as its hint and stops the loading
		 * animations.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			failed = true;
			if (animationDrawable != null)
				animationDrawable.stop();
			if (animationText != null)
				animationText.stop();
			showView(progressError);
			progressErrorHint.setText(description);

		}

	}

	private class DirectWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Navigation.setTitle(mThis, title);
			if (titleList != null) {
				// Stores a title only at pageIndex and only while the list has not reached it. The
				// first page's title (pageIndex = -1) is never kept, and a title already stored
				// there is not overwritten.
				if (titleList.size() <= 0 || pageIndex > 0) {
					// Example: after one followed link pageIndex is 1; with one title stored, size
					// 1 <= 1, so the new title is added at index 1.
					if (titleList.size() <= pageIndex)
						titleList.add(pageIndex, title);
				}
			}
		}
	}

	/**
	 * Hides the WebView and both panels, then shows the given one, so exactly one of the three is
	 * visible after each call made here.
	 */
	private void showView(View view) {
		about_help_wv.setVisibility(View.INVISIBLE);
		progress_container.setVisibility(View.INVISIBLE);
		progressError.setVisibility(View.INVISIBLE);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Bound only to the error panel; a retry reloads the URL with new clients but leaves the error
	 * panel showing until that load finishes.
	 */
	public void click(View view) {
		if (view == progressError) {
			requestWeb();
		}
	}

	/**
	 * Routes the system back key through back() so web history is walked before the activity
	 * closes.
	 */
	@Override
	public void onBackPressed() 
	{
		back();
	}
	
	/**
	 * Steps back in web history, dropping the title at pageIndex and showing the one before it;
	 * at pageIndex <= 0 the bar title is left as is. With no history left the activity closes.
	 */
	private void back() {
		if (about_help_wv.canGoBack()) {
			about_help_wv.goBack();
			if (titleList != null) {
				// Example: pageIndex 2 with three titles removes index 2, lowers pageIndex to 1
				// and shows titleList[1] in the bar.
				if (titleList.size() > pageIndex && pageIndex > 0) {
					titleList.remove(pageIndex);
					pageIndex--;
					Navigation.setTitle(mThis, titleList.get(pageIndex));
				} else {
					// When no title was stored at pageIndex, only the index steps back.
					if (pageIndex > 0)
						pageIndex--;
				}
			}
		} else {
			finish();
		}
	}

}
