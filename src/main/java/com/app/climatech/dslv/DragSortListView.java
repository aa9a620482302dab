package com.app.climatech.dslv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's drag-sort list, under the app's package so layouts and callers can name it here
 * together with its listener interfaces.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called with the position of a row that was flung away.
     */
    public interface RemoveListener extends com.mobeta.android.dslv.DragSortListView.RemoveListener {
    }

    /**
     * Drag, drop and remove callbacks in one listener.
     */
    public interface DragSortListener extends com.mobeta.android.dslv.DragSortListView.DragSortListener, RemoveListener {
    }
}
