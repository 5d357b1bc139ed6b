// Stand-in for the IOC framework's Ioc entry point, written from the app's callers.
package com.android.pc.ioc.app;

import android.app.Application;

/** Holds the debug switch (default off). */
public class Ioc {
	private static final Ioc IOC = new Ioc();

	private boolean debug;

	public static Ioc getIoc() {
		return IOC;
	}

	public void init(Application application) {
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
