// Stands in for the ScrollableLayout widget's hand-over of a fling to the inner page (TourBaseFragment).
package com.android.ui.widget.view.scrollable;

public interface OnFlingOverListener {

	void onFlingOver(int y, long duration);
}
