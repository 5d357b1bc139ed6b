// Stand-in for the IOC framework's ContextUtils and injection engine, written from the app's callers.
package com.android.pc.ioc.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.invoker.InjectInvoker;
import com.android.pc.ioc.invoker.InjectViewInvoker;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Reflection behind the injection: views by field name, binders, annotated methods.
 * Fields and methods may have any access modifier and live in superclasses.
 */
public class ContextUtils {
	/** @InjectView invokers of the last injected instance, per declaring class. */
	private static final HashMap<Class<?>, ArrayList<InjectInvoker>> VIEW_INVOKERS = new HashMap<Class<?>, ArrayList<InjectInvoker>>();
	private static final HashMap<Class<?>, ArrayList<Field>> VIEW_FIELDS = new HashMap<Class<?>, ArrayList<Field>>();

	/**
	 * The views injected into the last instance of clazz, for clazz and its superclasses below
	 * stopClass.
	 */
	public static ArrayList<InjectInvoker> getViewInvokers(Class<?> clazz, Object instance, Class<?> stopClass) {
		ArrayList<InjectInvoker> list = new ArrayList<InjectInvoker>();
		for (Class<?> c = clazz; c != null && c != stopClass && c != Object.class; c = c.getSuperclass()) {
			ArrayList<InjectInvoker> l = VIEW_INVOKERS.get(c);
			if (l != null) {
				list.addAll(l);
			}
		}
		return list;
	}

	/** The @InjectLayer of the class or its nearest superclass. */
	public static InjectLayer getLayer(Class<?> c) {
		for (; c != null; c = c.getSuperclass()) {
			InjectLayer l = c.getAnnotation(InjectLayer.class);
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/** A string id given as layout is skipped. */
	public static boolean isLayout(Context context, int id) {
		try {
			return "layout".equals(context.getResources().getResourceTypeName(id));
		} catch (Exception e) {
			return false;
		}
	}

	/** @InjectView fields of the class and its superclasses below stopClass. */
	public static synchronized ArrayList<Field> getViewFields(Class<?> clazz, Class<?> stopClass) {
		ArrayList<Field> fields = VIEW_FIELDS.get(clazz);
		if (fields == null) {
			fields = new ArrayList<Field>();
			for (Class<?> c = clazz; c != null && c != stopClass && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.isAnnotationPresent(InjectView.class)) {
						f.setAccessible(true);
						fields.add(f);
					}
				}
			}
			VIEW_FIELDS.put(clazz, fields);
		}
		return fields;
	}

	/**
	 * Puts into each @InjectView field the view of root whose id name is the field name (null
	 * when missing), attaches its binders and wraps down/pull lists.
	 */
	public static void injectViews(Object target, View root, Class<?> stopClass) {
		Context ctx = root.getContext();
		HashMap<Class<?>, ArrayList<InjectInvoker>> found = new HashMap<Class<?>, ArrayList<InjectInvoker>>();
		for (Field f : getViewFields(target.getClass(), stopClass)) {
			int id = ctx.getResources().getIdentifier(f.getName(), "id", ctx.getPackageName());
			View v = id != 0 ? root.findViewById(id) : null;
			if (v != null && !f.getType().isInstance(v)) {
				v = null;
			}
			try {
				f.set(target, v);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			ArrayList<InjectInvoker> l = found.get(f.getDeclaringClass());
			if (l == null) {
				found.put(f.getDeclaringClass(), l = new ArrayList<InjectInvoker>());
			}
			l.add(new InjectViewInvoker(f, v));
			if (v == null) {
				continue;
			}
			InjectView iv = f.getAnnotation(InjectView.class);
			for (InjectBinder b : iv.binders()) {
				for (Class<?> lc : b.listeners()) {
					if (lc == OnClick.class && !(v instanceof AdapterView)) {
						v.setOnClickListener(new OnClick(target, b.method()));
					} else if (lc == OnItemClick.class && v instanceof AdapterView) {
						((AdapterView<?>) v).setOnItemClickListener(new OnItemClick(target, b.method()));
					}
				}
			}
			if ((iv.down() || iv.pull()) && v instanceof AbsListView) {
				PullToRefreshManager.getInstance().wrap(target, (AbsListView) v, iv.down(), iv.pull());
			}
		}
		synchronized (ContextUtils.class) {
			VIEW_INVOKERS.putAll(found);
		}
	}

	/** Annotated methods of the class and its superclasses, an overridden one only once. */
	private static ArrayList<Method> annotated(Class<?> clazz, Class<? extends Annotation> a) {
		ArrayList<Method> list = new ArrayList<Method>();
		HashSet<String> seen = new HashSet<String>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(a) && !m.isBridge()) {
					String sig = Modifier.isPrivate(m.getModifiers()) ? null : m.getName() + java.util.Arrays.toString(m.getParameterTypes());
					if (sig == null || seen.add(sig)) {
						m.setAccessible(true);
						list.add(m);
					}
				}
			}
		}
		return list;
	}

	/** Calls the methods of target carrying annotation a with args. */
	public static void invoke(Object target, Class<? extends Annotation> a, Object... args) {
		if (target == null) {
			return;
		}
		for (Method m : annotated(target.getClass(), a)) {
			call(target, m, args);
		}
	}

	/** Calls the @InjectInit methods, each @InjectParam taken from extras. */
	public static void invokeInit(Object target, Bundle extras) {
		for (Method m : annotated(target.getClass(), InjectInit.class)) {
			Class<?>[] types = m.getParameterTypes();
			Annotation[][] pa = m.getParameterAnnotations();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				Object v = null;
				for (Annotation an : pa[i]) {
					if (an instanceof InjectParam && extras != null) {
						v = extras.get(((InjectParam) an).value());
					}
				}
				args[i] = convert(v, types[i]);
			}
			call(target, m, args);
		}
	}

	/** Calls target.name(types). */
	public static void invokeMethod(Object target, String name, Class<?>[] types, Object... args) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && java.util.Arrays.equals(m.getParameterTypes(), types)) {
					m.setAccessible(true);
					call(target, m, args);
					return;
				}
			}
		}
	}

	private static void call(Object target, Method m, Object... args) {
		try {
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** An extra as the parameter type: missing numbers are 0, missing booleans false. */
	private static Object convert(Object v, Class<?> t) {
		if (t == boolean.class) {
			return v instanceof Boolean ? v : Boolean.valueOf(v != null && ("true".equals(v.toString()) || "1".equals(v.toString())));
		}
		if (t.isPrimitive()) {
			double d = 0;
			if (v instanceof Number) {
				d = ((Number) v).doubleValue();
			} else if (v != null) {
				try {
					d = Double.parseDouble(v.toString().trim());
				} catch (NumberFormatException e) {
					d = 0;
				}
			}
			if (t == int.class) return (int) d;
			if (t == long.class) return v instanceof Long ? (Long) v : (long) d;
			if (t == float.class) return (float) d;
			return d;
		}
		if (v == null || t.isInstance(v)) {
			return v;
		}
		return t == String.class ? v.toString() : null;
	}
}
