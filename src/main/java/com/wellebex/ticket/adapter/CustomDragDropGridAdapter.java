/*
 * Implements PagedDragDropGridAdapter with every query returning zero, null or false, and every
 * change callback doing nothing.
 */
package com.wellebex.ticket.adapter;

import android.content.Context;
import android.view.View;

import com.android.ui.widget.view.gridview.dragdrop.PagedDragDropGrid;
import com.android.ui.widget.view.gridview.dragdrop.PagedDragDropGridAdapter;

public class CustomDragDropGridAdapter implements PagedDragDropGridAdapter {
    @SuppressWarnings("unused")
	private PagedDragDropGrid gridview;
    @SuppressWarnings("unused")
	private Context context;

    @Override
    public View view(int pageNumber, int itemNumber) {
        return null;
    }

    @Override
    public int itemCountInPage(int pageNumber) {
        return 0;
    }

    @Override
    public int columnCount() {
        return 0;
    }

    @Override
    public int rowCount() {
        return 0;
    }

    @Override
    public boolean showRemoveDropZone() {
        return false;
    }

    @Override
    public int deleteDropZoneLocation() {
        return 0;
    }

    @Override
    public int pageCount() {
        return 0;
    }

    @Override
    public Object getItemAt(int pageNumber, int itemNumber) {
        return null;
    }

    /**
     * Delete, swap and page moves change no data, so a drag changes nothing that this adapter
     * reports.
     */
    @Override
    public void deleteItem(int pageNumber, int itemNumber) {

    }

    @Override
    public void swapItems(int pageNumber, int oldItemNumber, int newItemNumber) {
    }

    @Override
    public void moveItemToPreviousPage(int pageNumber, int itemNumber) {
    }

    @Override
    public void moveItemToNextPage(int pageNumber, int itemNumber) {
    }

    @Override
    public boolean disableZoomAnimationsOnChangePage() {
        return false;
    }

    /**
     * Every page reports a width of zero pixels.
     */
    @Override
    public int getPageWidth(int pageNumber) {
        return 0;
    }

    @Override
    public void printLayout() {
    }
}
