/*
 * Shows a coupon campaign page in a WebView with JavaScript on and caching off. The "appPlatform"
 * JavaScript interface is present only while the page being loaded has the same scheme and host as
 * the starting URL. updateBridge runs before each initial load, link click and back step. A
 * progress view with two frame animations covers the page until loading ends, and an error view
 * appears if loading fails; tapping the error view reloads. Each page title replaces the
 * navigation title.
 */
package com.wellebex.ticket.activity.coupon;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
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
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.javascript.WebViewJavaScriptInterface;

/**
 * @description 红包活动详情
 */
@InjectLayer(R.layout.activity_coupon_webview)
public class CouponWebViewActivity extends TicketBaseFragmentActivity {

    @InjectView
    WebView coupon_webview_wv;

    @InjectView
    LinearLayout coupon_webview_progress_container;
    @InjectView
    ImageView coupon_webview_progressImg;
    @InjectView
    TextView coupon_webview_progressText;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "click")})
    LinearLayout coupon_webview_progressError;
    @InjectView
    TextView coupon_webview_progressErrorHint;

    private AnimationDrawable animationDrawable;
    private AnimationDrawable animationText;
    private String url;
    /**
     * The parsed starting URL that every later target is compared with; it is null when no URL was
     * passed.
     */
    private Uri bridgeOrigin;

    @InjectInit
    @SuppressLint("SetJavaScriptEnabled")
    private void init(@InjectParam("data") String url) {
        Navigation.setTitle(this, "红包活动");
        // The title-bar back button walks back through web history first, setting the bridge for
        // the page it returns to, and closes only when there is none. onKeyDown does the same for
        // the hardware back key.
        Navigation.setBack(mThis, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon_webview_wv.canGoBack()) {
                    WebBackForwardList history = coupon_webview_wv.copyBackForwardList();
                    // canGoBack ensures the current index is at least 1, so index minus one is the
                    // page that goBack restores. Its bridge is set before the move.
                    updateBridge(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
                    coupon_webview_wv.goBack();
                } else {
                    finish();
                }
            }
        });

        this.url = url;
        this.bridgeOrigin = url == null ? null : Uri.parse(url);

        WebSettings setting;

        // Each background must be an AnimationDrawable for these casts to succeed; a null
        // background leaves the field null, which the later checks allow for.
        animationDrawable = (AnimationDrawable) coupon_webview_progressImg.getBackground();
        animationText = (AnimationDrawable) coupon_webview_progressText.getBackground();
        setting = coupon_webview_wv.getSettings();
        setting.setBuiltInZoomControls(true);// 支持缩放
        setting.setJavaScriptEnabled(true);
        setting.setDisplayZoomControls(false);// 隐藏原生的缩放控件
        // LOAD_NO_CACHE fetches every page from the network instead of the cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        coupon_webview_wv.setHorizontalScrollBarEnabled(false);// 水平静态条
        coupon_webview_wv.setVerticalScrollBarEnabled(false);// 垂直静态条
        // The load is asynchronous, so the animations and the progress view start after it has
        // been requested.
        requestWeb();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        if (animationText != null) {
            animationText.start();
        }

        showView(coupon_webview_progress_container);
    }

    private void updateBridge(String target) {
        Uri uri = target == null ? null : Uri.parse(target);
        boolean sameOrigin = uri != null && bridgeOrigin != null
            && uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(bridgeOrigin.getScheme())
            && uri.getHost() != null && uri.getHost().equalsIgnoreCase(bridgeOrigin.getHost());
        if (sameOrigin) {
            // WebView makes an added or removed interface take effect on the next page load, which
            // is why this runs before each load.
            coupon_webview_wv.addJavascriptInterface(WebViewJavaScriptInterface.getInstance(mThis), "appPlatform");
        } else {
            coupon_webview_wv.removeJavascriptInterface("appPlatform");
        }
    }

    private void requestWeb() {
        // The bridge is set first so the page about to load gets the right interface.
        updateBridge(url);
        coupon_webview_wv.loadUrl(url);
        // Each retry installs a new client, so the failed flag starts false again.
        coupon_webview_wv.setWebViewClient(new DirectWebViewClient());
        coupon_webview_wv.setWebChromeClient(new DirectWebChromeClient());
    }

    private class DirectWebViewClient extends WebViewClient {
        /** Set by an error of the current load, cleared when it finishes; a retry gets a new client. */
        private boolean failed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is kept inside this WebView and checked before it loads; returning true
            // tells WebView that the app handled the navigation.
            updateBridge(url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            if (animationText != null) {
                animationText.stop();
            }

            // A failed load leaves the error view up.
            showView(failed ? coupon_webview_progressError : coupon_webview_wv);
            // Reset so that the next load in the same client starts clean.
            failed = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // onPageFinished still fires after an error; this flag makes it keep the error view.
            failed = true;

            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            if (animationText != null) {
                animationText.stop();
            }

            showView(coupon_webview_progressError);
            // The text that WebView gives for the error is shown as the hint.
            coupon_webview_progressErrorHint.setText(description);
        }
    }

    private class DirectWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // Each page title overwrites the navigation title.
            Navigation.setTitle(mThis, title);
        }
    }

    public void click(View v) {
        // Only the error view is bound to this method, so a tap on it reloads the starting URL.
        if (v == coupon_webview_progressError) {
            requestWeb();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware back key the same way as the title-bar back button; without
        // history, the key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && coupon_webview_wv.canGoBack()) {
            WebBackForwardList history = coupon_webview_wv.copyBackForwardList();
            updateBridge(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
            coupon_webview_wv.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Hides all three views and then shows only the one passed in. INVISIBLE keeps the layout
     * size, so the views do not jump.
     */
    private void showView(View v) {
        coupon_webview_wv.setVisibility(View.INVISIBLE);
        coupon_webview_progress_container.setVisibility(View.INVISIBLE);
        coupon_webview_progressError.setVisibility(View.INVISIBLE);

        v.setVisibility(View.VISIBLE);
    }

}
