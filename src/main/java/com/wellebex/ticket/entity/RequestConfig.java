/*
 * Carries everything RequestEntity needs for one request: the context, the request mode from
 * RequestConstant, the path to append to the versioned host, the JSON data, the object that
 * receives the response, and optional parser hints. Only the context, mode, path and data are
 * fixed at construction; the rest have setters.
 */
package com.wellebex.ticket.entity;

import android.content.Context;
import android.view.View;

import com.wellebex.ticket.constant.HttpConstant;

import org.json.JSONObject;

import java.util.Map;

/**
 * 请求配置：请求方式（RequestConstant）、路径（不含版本）、请求数据与响应的接收者。
 */
public class RequestConfig {

	private Context context;
	// RequestConstant 中的请求方式
	private int requestMode;
	private String path;
	private JSONObject jsonData;
	// 接收 @InjectHttpOk/@InjectHttpErr 的对象，默认为 context
	private Object object;
	private Class<?> beanClass;
	/**
	 * Passed to InternetConfig.setKey in RequestEntity, so a receiver can tell apart the responses
	 * of several requests.
	 */
	private int httpConstant = HttpConstant.REQUEST_SUCCESS_DEFAULT;
	// 进度显示在此控件上（_VIEW 方式）
	private View view;
	private Map<Class<?>, String> xPath;
	// 1：直接发送 jsonData，不加密
	private int requestType;

	public RequestConfig(Context context, int requestMode, String path, JSONObject jsonData) {
		this.context = context;
		this.requestMode = requestMode;
		this.path = path;
		this.jsonData = jsonData;
		this.object = context;
	}

	public Context getContext() {
		return context;
	}

	public int getRequestMode() {
		return requestMode;
	}

	public String getPath() {
		return path;
	}

	public JSONObject getJsonData() {
		return jsonData;
	}

	public void setJsonData(JSONObject jsonData) {
		this.jsonData = jsonData;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Class<?> getBeanClass() {
		return beanClass;
	}

	public void setBeanClass(Class<?> beanClass) {
		this.beanClass = beanClass;
	}

	public int getHttpConstant() {
		return httpConstant;
	}

	public void setHttpConstant(int httpConstant) {
		this.httpConstant = httpConstant;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public Map<Class<?>, String> getxPath() {
		return xPath;
	}

	public void setxPath(Map<Class<?>, String> xPath) {
		this.xPath = xPath;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
}
