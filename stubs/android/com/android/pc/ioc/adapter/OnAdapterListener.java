// Stand-in for the IOC framework's OnAdapterListener, written from the app's callers.
package com.android.pc.ioc.adapter;

/** Row holder callbacks, called in this order for every getView. */
public interface OnAdapterListener {
	/** true: the holder fills the row itself and valueOfItemView is skipped. */
	boolean willDealItemView(MultipleLazyAdapter adapter, int position);

	/** The value for the @InjectView field named key; null leaves the view as it is. */
	Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key);

	void didDealedItemView(MultipleLazyAdapter adapter, int position);
}
