// Stand-in for the IOC framework's FastHttp, written from the app's callers.
package com.android.pc.ioc.internet;

import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.util.ContextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Requests off the main thread. The reply goes through the config's JsonParser, its beans are
 * made from the bean class, and the config's object gets it on the main thread in its
 * @InjectHttpOk method (null for an empty or non-JSON body) or, on a network error or non-2xx
 * status, in its @InjectHttpErr method.
 */
public class FastHttp {
	private static final int TIMEOUT = 15000;

	/** body != null: POST as JSON; null: GET. */
	public static void ajax(final String url, final String body, final InternetConfig config) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseEntity r = new ResponseEntity();
				r.setConfig(config);
				r.setUrl(url);
				boolean ok = false;
				try {
					String text = request(url, body);
					ok = true;
					r = parse(r, text);
				} catch (Exception e) {
					e.printStackTrace();
					if (r.getMessage() == null) {
						r.setMessage(ok ? "数据解析失败" : "网络连接失败，请稍后重试");
					}
					ok = false;
				}
				final ResponseEntity entity = r;
				final boolean success = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						ContextUtils.invoke(config.getObject(), success ? InjectHttpOk.class : InjectHttpErr.class, entity);
					}
				});
			}
		}, "FastHttp");
		t.setDaemon(true);
		t.start();
	}

	private static String request(String url, String body) throws Exception {
		URL u = new URL(url);
		// 查询串里的中文和空格按 URL 规则转义后再发
		u = new URL(new java.net.URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null).toASCIIString());
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new java.io.IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** The parser pipeline and the beans; null when the body is not a JSON object. */
	private static ResponseEntity parse(ResponseEntity r, String text) {
		JSONObject json;
		try {
			json = new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
		r.setContentJson(json);
		InternetConfig config = r.getConfig();
		JsonParser parser = config.getParser();
		JSONObject content = null;
		if (parser != null) {
			if (parser.isSecure(r)) {
				parser.decrypt(r);
			}
			r.setSuccessResult(parser.handle_json_result(r));
			content = parser.handle_json_content(r);
		} else {
			r.setSuccessResult(true);
		}
		Class<?> beanClass = config.getBeanClass();
		if (beanClass != null && r.getContentJson() != null) {
			Map<Class<?>, String> xPath = config.getxPath();
			if (xPath != null && xPath.get(beanClass) != null) {
				r.setObject(beans(path(r.getContentJson(), xPath.get(beanClass)), beanClass));
			} else {
				r.setObject(beans(content != null ? content : r.getContentJson().opt("content"), beanClass));
			}
		}
		return r;
	}

	/** The value at a path like "content/list" below root, else null. */
	static Object path(Object root, String path) {
		Object cur = root;
		for (String seg : path.split("/")) {
			if (seg.length() == 0) {
				continue;
			}
			if (cur instanceof JSONObject) {
				cur = ((JSONObject) cur).opt(seg);
			} else if (cur instanceof JSONArray && seg.matches("\\d+")) {
				cur = ((JSONArray) cur).opt(Integer.parseInt(seg));
			} else {
				return null;
			}
		}
		return cur == JSONObject.NULL ? null : cur;
	}

	/** JSON as plain Java: HashMap, ArrayList, String, Number, Boolean. */
	static Object plain(Object v) {
		if (v instanceof JSONObject) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			JSONObject o = (JSONObject) v;
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				map.put(k, plain(o.opt(k)));
			}
			return map;
		}
		if (v instanceof JSONArray) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) v).length(); i++) {
				list.add(plain(((JSONArray) v).opt(i)));
			}
			return list;
		}
		return v == JSONObject.NULL ? null : v;
	}

	/** An array (or an object's "list" array) gives an ArrayList of beans, an object one bean. */
	private static Object beans(Object data, Class<?> c) {
		if (data instanceof JSONObject && ((JSONObject) data).opt("list") instanceof JSONArray) {
			data = ((JSONObject) data).opt("list");
		}
		return data instanceof JSONArray ? list((JSONArray) data, c) : value(data, c);
	}

	private static ArrayList<Object> list(JSONArray array, Type elem) {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(value(array.opt(i), elem));
		}
		return list;
	}

	/** json as the given field type, or null. */
	private static Object value(Object json, Type type) {
		if (json == null || json == JSONObject.NULL) {
			return null;
		}
		Class<?> raw = type instanceof Class ? (Class<?>) type
				: type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
		String s = json.toString().trim();
		try {
			if (raw == String.class) {
				return json.toString();
			} else if (raw == int.class || raw == Integer.class) {
				return json instanceof Number ? ((Number) json).intValue() : (int) Double.parseDouble(s);
			} else if (raw == long.class || raw == Long.class) {
				return json instanceof Number ? ((Number) json).longValue() : (long) Double.parseDouble(s);
			} else if (raw == double.class || raw == Double.class) {
				return Double.parseDouble(s);
			} else if (raw == float.class || raw == Float.class) {
				return Float.parseFloat(s);
			} else if (raw == boolean.class || raw == Boolean.class) {
				return "true".equals(s) || "1".equals(s);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		if (List.class.isAssignableFrom(raw)) {
			if (!(json instanceof JSONArray)) {
				return null;
			}
			return list((JSONArray) json, type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class);
		}
		return json instanceof JSONObject && !raw.isInterface() ? bean((JSONObject) json, raw) : null;
	}

	/** Fields of the class and its superclasses filled by JSON key = field name. */
	private static Object bean(JSONObject json, Class<?> c) {
		Object bean;
		try {
			Constructor<?> ctor = c.getDeclaredConstructor();
			ctor.setAccessible(true);
			bean = ctor.newInstance();
		} catch (Exception e) {
			return null;
		}
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic() || !json.has(f.getName())) {
					continue;
				}
				Object v = value(json.opt(f.getName()), f.getGenericType());
				if (v != null) {
					try {
						f.setAccessible(true);
						f.set(bean, v);
					} catch (Exception e) {
						// 类型不符时保留默认值
					}
				}
			}
		}
		return bean;
	}
}
