// Stand-in for the IOC framework's annotation InjectBinder, written from the app's callers.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Listeners (OnClick, OnItemClick) calling a method of the injected object. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface InjectBinder {
	Class<?>[] listeners();

	String method();
}
