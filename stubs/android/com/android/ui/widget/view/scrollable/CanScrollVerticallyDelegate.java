// Stands in for the ScrollableLayout widget's delegate that asks the inner page whether it can scroll (TourBaseFragment).
package com.android.ui.widget.view.scrollable;

public interface CanScrollVerticallyDelegate {

	boolean canScrollVertically(int direction);
}
