// Stands in for the drag-drop grid library's page/item adapter (implemented by the app's CustomDragDropGridAdapter).
package com.android.ui.widget.view.gridview.dragdrop;

import android.view.View;

public interface PagedDragDropGridAdapter {

	View view(int page, int item);

	int itemCountInPage(int page);

	int columnCount();

	int rowCount();

	boolean showRemoveDropZone();

	int deleteDropZoneLocation();

	int pageCount();

	Object getItemAt(int page, int item);

	void deleteItem(int page, int item);

	void swapItems(int page, int itemA, int itemB);

	void moveItemToPreviousPage(int page, int item);

	void moveItemToNextPage(int page, int item);

	boolean disableZoomAnimationsOnChangePage();

	int getPageWidth(int page);

	void printLayout();
}
