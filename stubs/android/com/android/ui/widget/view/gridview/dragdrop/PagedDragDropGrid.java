// Stands in for the drag-drop grid library's paged grid view (field type in the app's CustomDragDropGridAdapter).
package com.android.ui.widget.view.gridview.dragdrop;

/** Only named as a field type; no screen shows it. */
public class PagedDragDropGrid {
}
