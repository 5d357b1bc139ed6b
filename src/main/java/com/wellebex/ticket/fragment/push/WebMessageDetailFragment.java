/*
 * Shows a web push message in a WebView. It loads the "url" field of the JSON "data" argument, or,
 * when there is no url, renders the "textData" HTML. Both paths enable JavaScript with the
 * appPlatform bridge and show an animated loading image driven by progress callbacks. They also
 * share the mIsLoading flag with a ten-second timeout task. If the flag is still set when that
 * task runs, or the WebView reports an error, loadErrorPage hides the WebView and shows the error
 * panel. If json is null the error panel shows at once; if neither field is present nothing loads.
 */
package com.wellebex.ticket.fragment.push;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.javascript.WebViewJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 网页消息详情描述
 */
public class WebMessageDetailFragment  extends Fragment{

	/** 当前WebView是否正在加载 */
	private boolean mIsLoading;
	
	/**
	 * Error panel that loadErrorPage shows in place of the WebView; the text view below it
	 * receives the message.
	 */
	private LinearLayout web_load_error_ll;
	private TextView web_load_error_tv;
	/**
	 * Loading indicator. Its background must be an AnimationDrawable, because onCreateView casts
	 * it to one.
	 */
	private ImageView web_loading_img;

	private WebView mWebView;
	
	/**
	 * Runs the delayed timeout check that is posted after each load starts.
	 */
	private Handler mHandler = new Handler();
	
	private AnimationDrawable animationDrawable;

	/**
	 * Stops the current load and swaps the WebView for the error panel, also hiding the loading
	 * image. It is called on a JSON parse failure, on WebViewClient errors and on timeout.
	 */
	private void loadErrorPage(WebView view, String errorStr) {
		view.stopLoading();
		view.setVisibility(View.INVISIBLE);
		web_load_error_ll.setVisibility(View.VISIBLE);
		web_loading_img.setVisibility(View.GONE);
		web_load_error_tv.setText(errorStr);
	}
	
	/** Opens a link in an outside app; nothing happens when none takes it. */
	private void openOutside(String link) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (ActivityNotFoundException e) {
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webmessage_detail, container, false);
		
		web_load_error_ll = (LinearLayout) view.findViewById(R.id.web_load_error_ll);
		web_load_error_tv = (TextView) view.findViewById(R.id.web_load_error_tv);
		web_loading_img = (ImageView) view.findViewById(R.id.web_loading_img);
		animationDrawable = (AnimationDrawable) web_loading_img.getBackground();
		mWebView = (WebView) view.findViewById(R.id.webview_message);
		
		Bundle bundle = getArguments();
		JSONObject json = null;
		try {
			json = new JSONObject(bundle.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// json stays null only when parsing threw JSONException above.
		if(json == null){
			loadErrorPage(mWebView, "页面加载出错！");
		}else{
			String url = JsonUtils.getStr(json, "url");// 跳转url
			String textData = JsonUtils.getStr(json, "textData");// 显示文字
			
			// url takes precedence, so textData is used only when url is null.
			if(url!=null){
				mWebView.setBackgroundColor(Color.TRANSPARENT);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setSupportZoom(false);
				mWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置编码
				mWebView.addJavascriptInterface(WebViewJavaScriptInterface.getInstance(getActivity()), "appPlatform");
				mWebView.setWebViewClient(new WebViewClient(){
					@Override
					public void onPageFinished(WebView view, String url) {
						// Clearing the flag here, as well as at progress 100, keeps the timeout
						// task from replacing a page that has finished.
						mIsLoading=false;
						super.onPageFinished(view, url);
					}
					
					/** Only links of the message page's own site load here, where appPlatform is bound. */
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String link) {
						// Here url is the message's own url captured from onCreateView, not a
						// parameter. Returning true in both cases means the WebView never
						// navigates on its own.
						if (WebViewJavaScriptInterface.isSameSite(link, url)) {
							view.loadUrl(link);
						} else {
							openOutside(link);
						}
						return true;
					}
					
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						// 出现失败，显示错误页面
						loadErrorPage(view, description);
					}
				});
				
				mWebView.setWebChromeClient(new WebChromeClient(){
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// The first progress callback of a load, or one after the image was hidden
						// at 100, shows the image again and restarts the animation.
						if (web_loading_img.getVisibility() != View.VISIBLE) {
							web_loading_img.setVisibility(View.VISIBLE);
							if(animationDrawable != null){
								animationDrawable.start();
							}
						}
						if (newProgress == 100) {
							web_loading_img.setVisibility(View.GONE);
							if(animationDrawable != null){
								animationDrawable.stop();
							}
							mIsLoading = false;
						}
						super.onProgressChanged(view, newProgress);
					}
				});
				
				// Setting mIsLoading after loadUrl still works, because the callbacks that clear
				// it run later on the main thread, after onCreateView returns.
				mWebView.loadUrl(url);
				mIsLoading = true;
				web_loading_img.setVisibility(View.VISIBLE);
				if(animationDrawable != null){
					animationDrawable.start();
				}
				
				// Ten seconds after this call, if neither progress 100 nor onPageFinished has
				// cleared mIsLoading, the page is replaced by the timeout message. The task is not
				// cancelled when loading ends; the flag check alone decides.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mIsLoading) {
							loadErrorPage(mWebView, "页面加载超时！");
						}
					}
				}, 10000L);
			}else if(textData!=null){
				mWebView.setBackgroundColor(Color.TRANSPARENT);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setSupportZoom(false);
				mWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置编码
				mWebView.addJavascriptInterface(WebViewJavaScriptInterface.getInstance(getActivity()), "appPlatform");
				mWebView.setWebViewClient(new WebViewClient(){
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
					}
					
					/** The text has no site of its own: its links open outside, away from appPlatform. */
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Every link in the text opens in an outside app, and returning true keeps
						// the WebView showing the text.
						openOutside(url);
						return true;
					}
					
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						// 出现失败，显示错误页面
						loadErrorPage(view, description);
					}
				});
				
				mWebView.setWebChromeClient(new WebChromeClient(){
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						if (web_loading_img.getVisibility() != View.VISIBLE) {
							web_loading_img.setVisibility(View.VISIBLE);
							if(animationDrawable != null){
								animationDrawable.start();
							}
						}
						if (newProgress == 100) {
							web_loading_img.setVisibility(View.GONE);
							if(animationDrawable != null){
								animationDrawable.stop();
							}
							// This branch has no onPageFinished that clears the flag, so reaching
							// progress 100 is the only thing that stops the timeout from firing.
							mIsLoading = false;
						}
						super.onProgressChanged(view, newProgress);
					}
				});
				
				// The charset is given in the MIME type and the encoding argument is null, so the
				// HTML string is not treated as base64.
				mWebView.loadData(textData, "text/html; charset=UTF-8", null);
				mIsLoading = true;
				web_loading_img.setVisibility(View.VISIBLE);
				if(animationDrawable != null){
					animationDrawable.start();
				}
				
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mIsLoading) {
							loadErrorPage(mWebView, "页面加载超时！");
						}
					}
				}, 10000L);
			}
		}
		
		return view;
	}
}
