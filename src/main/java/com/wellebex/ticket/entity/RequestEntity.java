/*
 * Sends requests through FastHttp with a TicketJsonParser and a JSON body built from a
 * RequestConfig. Before sending it shows a progress dialog or spinner, depending on the mode, and
 * hands that handle to a Receiver. The Receiver closes the progress when the response arrives,
 * broadcasts a login-timeout message when the server reports one, and then passes the response to
 * the configured target's @InjectHttpOk or @InjectHttpErr handler.
 */
package com.wellebex.ticket.entity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.util.ContextUtils;
import com.android.pc.util.AES256Encryption;
import com.android.pc.util.RSA;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.TicketJsonParser;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.constant.ResponseConstant;
import com.wellebex.ticket.utils.ConfigUtils;
import com.wellebex.ticket.utils.LogUtils;
import com.wellebex.ticket.utils.ResponseUtils;

import org.json.JSONObject;


/**
 * 发送请求：URL 为 {服务地址}/{版本}{路径}，POST JSON。
 * 加密方式（5、6、9）的 content 用 AES 秘钥加密成十六进制文本，秘钥用 RSA 公钥加密后放在 key 中。
 */
public class RequestEntity {

	// 服务端返回的用户登录超时
	public static final String RETURN_USER_TIMEOUT = "9001";

	public static void sendRequest(RequestConfig config) {
		// With host H, service version V and path "/user/login.htm", the URL becomes
		// H/V/user/login.htm.
		sendRequest(config, getServerHost(null) + "/" + HttpConstant.SERVICE_VER);
	}

	/**
	 * 发送到指定的地址（地址 + 路径）
	 */
	public static void sendRequest(RequestConfig config, String host) {
		Context context = config.getContext();
		String url = host + config.getPath();
		String body;
		try {
			// The body is built before any progress is shown, so a failure here throws without
			// showing a dialog or sending anything.
			body = buildBody(config);
		} catch (Exception e) {
			// 加密方式的请求不以明文发出
			throw new IllegalStateException("请求加密失败", e);
		}
		LogUtils.getInstance().request(context, "=============请求==============");
		LogUtils.getInstance().request(context, "请求地址：" + url);
		LogUtils.getInstance().request(context, "请求参数：" + String.valueOf(config.getJsonData()));

		InternetConfig internetConfig = new InternetConfig();
		internetConfig.setKey(config.getHttpConstant());
		internetConfig.setContext(context);
		internetConfig.setParser(new TicketJsonParser());
		internetConfig.setBeanClass(config.getBeanClass());
		internetConfig.setxPath(config.getxPath());
		// The progress is shown now, before FastHttp.ajax, and the returned handle lets the
		// Receiver close it later.
		internetConfig.setObject(new Receiver(config.getObject(), context,
				showProgress(context, config.getRequestMode(), config.getView())));
		FastHttp.ajax(url, body, internetConfig);
	}

	/**
	 * 已含 content/common 的请求数据，url 含版本（如 v1/user/addFeedback.htm）
	 */
	public static void sendRequest(Context context, JSONObject json, String url, Object receiver) {
		sendRequest(context, json, HttpConstant.REQUEST_SUCCESS_DEFAULT, url, receiver);
	}

	public static void sendRequest(Context context, JSONObject json, int key, String url, Object receiver) {
		// A "/" is put in front of url and the host is used without the version, because url
		// already carries it. The mode is non-secure, so json is sent exactly as given.
		RequestConfig config = new RequestConfig(context, RequestConstant.UNSECURE_SHOWPROGRESS, "/" + url, json);
		config.setHttpConstant(key);
		config.setObject(receiver);
		sendRequest(config, getServerHost(null));
	}

	/**
	 * 天气：普通 GET，不解析
	 */
	public static void sendRequestWeather(Context context, View view, String url, boolean showProgress, Object receiver) {
		// WEATHER_URL 取自启动时的服务地址，换成当前的（调试界面可改地址）
		if (url.startsWith(HttpConstant.WEATHER_URL)) {
			url = ConfigUtils.getConfigValue("weather_server") + url.substring(HttpConstant.WEATHER_URL.length());
		}
		InternetConfig internetConfig = new InternetConfig();
		internetConfig.setKey(HttpConstant.REQUEST_SUCCESS_WEATHER);
		internetConfig.setContext(context);
		internetConfig.setObject(new Receiver(receiver, context,
				showProgress ? showProgress(context, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, view) : null));
		// No parser or bean class is set, and the body is null.
		FastHttp.ajax(url, null, internetConfig);
	}

	/**
	 * 实际的服务地址（可由调试界面修改）
	 */
	public static String getServerHost(InternetConfig config) {
		return ConfigUtils.getServerHost();
	}

	private static boolean isSecure(int mode) {
		return mode == RequestConstant.SECURE_SHOWPROGRESS || mode == RequestConstant.SECURE_SHOWPROGRESS_VIEW
				|| mode == RequestConstant.SECURE_UNSHOWPROGRESS;
	}

	private static String buildBody(RequestConfig config) throws Exception {
		// A null jsonData is sent as "{}".
		JSONObject json = config.getJsonData() == null ? new JSONObject() : config.getJsonData();
		if (config.getRequestType() == 1 || !isSecure(config.getRequestMode())) {
			return json.toString();
		}
		String aesKey = MainApplication.getInstance().getAESKey();
		// The 32-character key gives 32 UTF-8 bytes, which serve directly as the AES key. The same
		// key is used for every request in the process.
		byte[] keyBytes = aesKey.getBytes("UTF-8");
		Object content = json.opt("content");
		// When there is no "content" entry, the text "{}" is encrypted instead.
		String text = content == null ? "{}" : content.toString();
		JSONObject body = new JSONObject();
		body.put("secure", 1);
		body.put("key", RSA.encrypt(HttpConstant.getRSAPublicKey(config.getContext()), keyBytes));
		body.put("content", AES256Encryption.bytesToHexString(AES256Encryption.encrypt(text, keyBytes)));
		// "common" is sent unencrypted. If it is missing, opt returns null and JSONObject.put with
		// a null value leaves the key out.
		body.put("common", json.opt("common"));
		return body.toString();
	}

	/**
	 * 显示请求进度：对话框（5、7）或控件上的加载圈（6、8），返回用于关闭的对象
	 */
	private static Object showProgress(Context context, int mode, View view) {
		try {
			if ((mode == RequestConstant.SECURE_SHOWPROGRESS || mode == RequestConstant.UNSECURE_SHOWPROGRESS)
					&& context instanceof Activity && !((Activity) context).isFinishing()) {
				ProgressDialog dialog = new ProgressDialog(context);
				dialog.setMessage("加载中...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				return dialog;
			}
			if ((mode == RequestConstant.SECURE_SHOWPROGRESS_VIEW || mode == RequestConstant.UNSECURE_SHOWPROGRESS_VIEW)
					&& view instanceof ViewGroup) {
				ProgressBar bar = new ProgressBar(context);
				ViewGroup.LayoutParams lp;
				// A RelativeLayout gets a centring rule; any other ViewGroup gets FrameLayout
				// parameters with centre gravity.
				if (view instanceof RelativeLayout) {
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
					lp = rlp;
				} else {
					lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
				}
				((ViewGroup) view).addView(bar, lp);
				return bar;
			}
		} catch (Exception e) {
			// Any failure while showing progress is only logged; the method returns null and the
			// request is still sent, just without progress.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 响应先到这里：关闭进度，登录超时时发广播，再交给真正的接收者
	 */
	static class Receiver {
		private final Object target;
		private final Context context;
		private final Object progress;

		Receiver(Object target, Context context, Object progress) {
			this.target = target;
			this.context = context;
			this.progress = progress;
		}

		private void dismiss() {
			try {
				// A spinner is removed only while it is still attached, so a second dismiss does
				// nothing.
				if (progress instanceof ProgressDialog) {
					((ProgressDialog) progress).dismiss();
				} else if (progress instanceof View && ((View) progress).getParent() != null) {
					((ViewGroup) ((View) progress).getParent()).removeView((View) progress);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@InjectHttpOk
		void ok(ResponseEntity entity) {
			// Progress is closed first, so it disappears even if the target's handler throws.
			dismiss();
			if (entity != null && context != null && entity.getContentJson() != null
					&& RETURN_USER_TIMEOUT.equals(JsonUtils.getStr(entity.getContentJson(), "returnNo"))) {
				ResponseUtils.sendResponeData(context, ResponseConstant.RESPONSE_USER_TIMEOUT, entity.getMessage());
			}
			ContextUtils.invoke(target, InjectHttpOk.class, entity);
		}

		@InjectHttpErr
		void err(ResponseEntity entity) {
			dismiss();
			// Errors get no timeout check; they only close the progress and are forwarded.
			ContextUtils.invoke(target, InjectHttpErr.class, entity);
		}
	}
}
