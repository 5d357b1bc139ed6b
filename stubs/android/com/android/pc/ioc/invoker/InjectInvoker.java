// Stand-in for the IOC framework's InjectInvoker, written from the app's callers.
package com.android.pc.ioc.invoker;

/** One injection done on an object. */
public abstract class InjectInvoker {
}
