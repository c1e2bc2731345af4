/*
 * Base of a horizontal list that keeps exactly one child per adapter item, in adapter order, so a
 * child index is also an adapter position. Setting an adapter and every change the adapter reports
 * both run fillFromAdapter. That method rebuilds the children, reusing old views by index, and
 * clamps the selected position into range. updateChildStates then shows the selection as selected
 * while the list has focus, and in single choice mode the clicked item as activated. Subclasses do
 * the measuring, layout and key handling.
 */
package com.tencent.ktsdk.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A horizontal list over a ListAdapter: one child view per adapter item, rebuilt whenever the
 * adapter's data changes; in single choice mode the clicked item is marked activated.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;

    /** Layout parameters of the list's item views. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    protected ListAdapter mAdapter;
    private int mChoiceMode = CHOICE_MODE_NONE;
    /**
     * The position marked activated in single choice mode. It is reset to INVALID_POSITION when a
     * new adapter is set, but it is not clamped when the item count changes.
     */
    private int mCheckedPosition = INVALID_POSITION;

    /**
     * Registered only on the current adapter, so any data change or invalidation in that adapter
     * rebuilds all the children.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillFromAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromAdapter();
        }
    };

    public AbsHListView(Context context) {
        this(context, null);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter, so its later changes no longer rebuild this list.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        // Both positions referred to the old adapter's items. Once reset, fillFromAdapter selects
        // item 0 if the new adapter has any items.
        mCheckedPosition = INVALID_POSITION;
        mSelectedPosition = INVALID_POSITION;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Also runs for a null adapter, which removes the old children.
        fillFromAdapter();
    }

    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
    }

    public int getChoiceMode() {
        return mChoiceMode;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // The checked state is updated before the listener is called, so the listener already sees
        // the clicked item activated.
        if (mChoiceMode == CHOICE_MODE_SINGLE) {
            mCheckedPosition = position;
            updateChildStates();
        }
        return super.performItemClick(view, position, id);
    }

    /** Gets a view for each item, reusing the view that showed the same position before. */
    private void fillFromAdapter() {
        // Old children are handed to getView as the convert view for the same index. Old views
        // beyond the new count are dropped, and items beyond the old count get a null convert
        // view.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        // The in-layout add and remove calls skip one layout request per child; a single
        // requestLayout at the end covers the whole rebuild.
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A view without layout params gets the default WRAP_CONTENT params. addViewInLayout
            // converts params only when checkLayoutParams rejects them, and checkLayoutParams
            // rejects only null.
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            addViewInLayout(child, -1, lp, true);
        }
        if (count == 0) {
            mSelectedPosition = INVALID_POSITION;
        } else if (mSelectedPosition < 0 || mSelectedPosition >= count) {
            // Clamps an out-of-range selection to the nearest end. With 3 items, 5 becomes 2 and
            // INVALID_POSITION becomes 0, so a non-empty list always ends with a selection.
            mSelectedPosition = Math.max(0, Math.min(mSelectedPosition, count - 1));
        }
        updateChildStates();
        requestLayout();
        invalidate();
    }

    /** The selected item shows as selected while the list has focus. */
    protected void updateChildStates() {
        // A child shows as selected only while the list or one of its children has focus. The
        // activated state is set whatever the focus.
        boolean focused = hasFocus();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(focused && i == mSelectedPosition);
            if (mChoiceMode == CHOICE_MODE_SINGLE) {
                // In CHOICE_MODE_NONE, the children's activated state is left as the adapter made
                // it.
                child.setActivated(i == mCheckedPosition);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Selected states depend on focus, so they are applied again whenever focus enters or
        // leaves the list.
        updateChildStates();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Accepts any params other than null, so item views keep the params type the adapter gave
        // them.
        return p != null;
    }
}
