package com.app.climatech.dslv;

import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Drag-sort controller that refuses to drag or fling the rows at the restricted adapter positions.
 */
public class DragSortController extends com.mobeta.android.dslv.DragSortController {

    private ArrayList<Integer> mRestrictedPositions = new ArrayList<>();

    public DragSortController(DragSortListView dslv) {
        super(dslv);
    }

    public void setRestrictedPositions(ArrayList<Integer> positions) {
        mRestrictedPositions = positions;
    }

    @Override
    public int startDragPosition(MotionEvent ev) {
        int position = super.startDragPosition(ev);
        if (mRestrictedPositions.contains(position)) {
            return MISS;
        }
        return position;
    }

    @Override
    public int startFlingPosition(MotionEvent ev) {
        int position = super.startFlingPosition(ev);
        if (mRestrictedPositions.contains(position)) {
            return MISS;
        }
        return position;
    }
}
