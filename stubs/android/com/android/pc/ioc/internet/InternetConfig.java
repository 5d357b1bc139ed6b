// Stand-in for the IOC framework's InternetConfig, written from the app's callers.
package com.android.pc.ioc.internet;

import android.content.Context;

import java.util.Map;

/** Settings of one request made with FastHttp. */
public class InternetConfig {
	private int key = 1;
	/** 回调对象：其 @InjectHttpOk / @InjectHttpErr 方法收到结果 */
	private Object object;
	private Context context;
	private JsonParser parser;
	private Class<?> beanClass;
	private Map<Class<?>, String> xPath;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public JsonParser getParser() {
		return parser;
	}

	public void setParser(JsonParser parser) {
		this.parser = parser;
	}

	public Class<?> getBeanClass() {
		return beanClass;
	}

	public void setBeanClass(Class<?> beanClass) {
		this.beanClass = beanClass;
	}

	public Map<Class<?>, String> getxPath() {
		return xPath;
	}

	public void setxPath(Map<Class<?>, String> xPath) {
		this.xPath = xPath;
	}
}
