// Stand-in for the IOC framework's annotation InjectView, written from the app's callers.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A view found by the field's name as its id. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	InjectBinder[] binders() default {};

	/** 下拉刷新 */
	boolean down() default false;

	/** 上拉加载 */
	boolean pull() default false;
}
