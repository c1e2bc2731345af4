/*
 * Turns a RecyclerView into a one-row selector in which focus and selection are the same thing.
 * requestChildFocus is the one place that records mSelectedPosition, scrolls the child into view
 * and tells the listener. dispatchKeyEvent and onItemsChanged only move focus and let that path
 * run. onRequestFocusInDescendants sends incoming focus back to the stored position, so the row
 * reopens on the item last chosen.
 */
package com.tencent.ktsdk.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * A row of focusable items over a RecyclerView adapter. The focused item is the selected one:
 * DPAD left/right move the focus along the row (at either end the key is left to the window),
 * the row scrolls to show it, and the OnChildSelectedListener hears each change.
 */
public class HorizontalGridView extends RecyclerView {
    /**
     * Child index of the focused item, or NO_POSITION before any child has taken focus or once the
     * row is empty.
     */
    private int mSelectedPosition = NO_POSITION;
    private OnChildSelectedListener mChildSelectedListener;

    public HorizontalGridView(Context context) {
        this(context, null);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontal(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnChildSelectedListener(OnChildSelectedListener listener) {
        mChildSelectedListener = listener;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    protected void onItemsChanged() {
        int count = getChildCount();
        // Clamps the stored index into the current children: with 3 children a stored 5 becomes 2,
        // and NO_POSITION becomes 0.
        mSelectedPosition = count == 0 ? NO_POSITION : Math.max(0, Math.min(mSelectedPosition, count - 1));
        if (hasFocus() && count > 0) {
            getChildAt(mSelectedPosition).requestFocus();
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
            return getChildAt(mSelectedPosition).requestFocus(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // The index among the attached children; the listener is called on every focus request,
        // even when it repeats the current item.
        int position = indexOfChild(child);
        scrollToShow(child);
        mSelectedPosition = position;
        if (mChildSelectedListener != null) {
            mChildSelectedListener.onChildSelected(this, child, position, getAdapter().getItemId(position));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        // Only key-down events that the children did not handle can move the selection.
        if (event.getAction() != KeyEvent.ACTION_DOWN || mSelectedPosition < 0) {
            return false;
        }
        int next;
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            next = mSelectedPosition - 1;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            next = mSelectedPosition + 1;
        } else {
            return false;
        }
        // At either end the index falls outside the children, e.g. left from 0 gives -1, so false
        // leaves the key to the window.
        return next >= 0 && next < getChildCount() && getChildAt(next).requestFocus();
    }

    private void scrollToShow(View child) {
        // Width inside the padding; before layout it can be 0, and then nothing scrolls. Example:
        // width 1000 with padding 50 on each side gives 900; a child at left 1200 and 200 wide has
        // left 1150 here and ends at 1350, past 0 + 900, so the row scrolls to 450.
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        if (visible <= 0) {
            return;
        }
        int left = child.getLeft() - getPaddingLeft();
        if (left < getScrollX()) {
            scrollTo(left, 0);
        } else if (left + child.getWidth() > getScrollX() + visible) {
            scrollTo(left + child.getWidth() - visible, 0);
        }
    }
}
