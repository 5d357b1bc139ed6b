// Stand-in for the IOC framework's EventBus, written from the app's callers.
package com.android.pc.ioc.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each posted event to onEventMainThread(T) of every registered subscriber whose
 * parameter type accepts it, on the main thread (at once when posted there).
 */
public class EventBus {
	private static final EventBus DEFAULT = new EventBus();

	private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<Object>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	/** A second registration of the same object is ignored. */
	public void register(Object subscriber) {
		if (!isRegistered(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	private boolean isRegistered(Object subscriber) {
		for (Object s : subscribers) {
			if (s == subscriber) {
				return true;
			}
		}
		return false;
	}

	public void unregister(Object subscriber) {
		for (Object s : subscribers) {
			if (s == subscriber) {
				subscribers.remove(s);
			}
		}
	}

	public void post(final Object event) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(event);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					deliver(event);
				}
			});
		}
	}

	private void deliver(Object event) {
		for (Object s : subscribers) {
			for (Method m : methods(s.getClass(), event.getClass())) {
				// 可能已在前一个订阅者的处理中注销
				if (!isRegistered(s)) {
					break;
				}
				try {
					m.invoke(s, event);
				} catch (InvocationTargetException e) {
					Throwable t = e.getCause();
					throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	private static ArrayList<Method> methods(Class<?> c, Class<?> eventType) {
		ArrayList<Method> list = new ArrayList<Method>();
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Class<?>[] p = m.getParameterTypes();
				if (m.getName().equals("onEventMainThread") && p.length == 1 && p[0].isAssignableFrom(eventType) && !m.isBridge()) {
					m.setAccessible(true);
					list.add(m);
				}
			}
			// 子类覆盖的方法只调一次
			if (!list.isEmpty()) {
				break;
			}
		}
		return list;
	}
}
