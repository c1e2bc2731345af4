/*
 * A horizontal list that measures its items at their natural widths, lays them out in one row
 * dividerWidth apart, and shifts the row by a kept scroll offset, which moves only as far as
 * needed to bring the selected item fully into view. Key events go first to the listener set with
 * setMyOnKeyListener. Left and right move the selection by one item, clamped to the list; the
 * center and enter keys click the selected item. Each selection change asks for a new layout, and
 * onLayout then scrolls.
 */
package com.tencent.ktsdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * The horizontal list: items side by side, dividerWidth apart, scrolled so that the selected
 * item shows. DPAD left/right move the selection, OK clicks the selected item; a key listener
 * set with setMyOnKeyListener sees every key first.
 */
public class HListView extends AbsHListView {
    private int mDividerWidth = 0;
    /**
     * The number of pixels the row is shifted left. It is kept between layouts, so the list
     * scrolls only when the selected item would be cut off.
     */
    private int mScrollOffset = 0;
    private View.OnKeyListener mMyOnKeyListener;

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDividerWidth(int dividerWidth) {
        mDividerWidth = dividerWidth;
        requestLayout();
    }

    public void setMyOnKeyListener(View.OnKeyListener listener) {
        mMyOnKeyListener = listener;
    }

    /** The adapter position of the selected item. */
    public int getAdapterDataPos() {
        return mSelectedPosition;
    }

    @Override
    public View getSelectedView() {
        // This works because AbsHListView adds one child per adapter item in order, so the
        // selected position is also the child index.
        return mSelectedPosition < 0 ? null : getChildAt(mSelectedPosition);
    }

    @Override
    public void setSelection(int position) {
        setSelectionInt(position);
    }

    /** Selects the item at position (kept within the list) and scrolls it into view. */
    public void setSelectionInt(int position) {
        // The position is clamped to the children. With 5 items, 7 becomes 4 and -2 becomes 0.
        // With no children the call does nothing and the selection is left as it is.
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        setSelectedPositionInt(Math.max(0, Math.min(position, count - 1)));
        updateChildStates();
        // The scrolling itself happens in onLayout, which this triggers.
        requestLayout();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A listener that returns true consumes the event, including key-up events, so the list's
        // own key handling never sees it.
        if (mMyOnKeyListener != null && mMyOnKeyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int count = getChildCount();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // At the first item, left is not consumed here and falls through to
                // super.onKeyDown. Right does the same at the last item.
                if (mSelectedPosition > 0) {
                    setSelectionInt(mSelectedPosition - 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // With no selection (-1) and at least one item, right selects item 0.
                if (mSelectedPosition < count - 1) {
                    setSelectionInt(mSelectedPosition + 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                View selected = getSelectedView();
                // Only the first press counts, so holding OK does not repeat the click.
                if (selected != null && event.getRepeatCount() == 0) {
                    ListAdapter adapter = getAdapter();
                    // A selected view exists only when the adapter produced children, so the
                    // adapter is set here.
                    performItemClick(selected, mSelectedPosition, adapter.getItemId(mSelectedPosition));
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int vertical = getPaddingTop() + getPaddingBottom();
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A child with a fixed width is measured at that width exactly. A wrap or match child
            // gets an unspecified width and takes its natural width, so the row may be wider than
            // the list and needs scrolling.
            int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, vertical, lp.height));
            // Dividers count only between items. For example, 3 items 100 px wide with a 10 px
            // divider and no padding give 320 px.
            width += child.getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize fits the summed size to the parent's limits. The height is the tallest child
        // plus the vertical padding.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + vertical, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int[] lefts = new int[count];
        // The children's left edges in the unscrolled row, computed before the scroll offset is
        // applied.
        int x = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            lefts[i] = x;
            x += getChildAt(i).getMeasuredWidth() + mDividerWidth;
        }
        int visibleRight = r - l - getPaddingRight();
        if (mSelectedPosition >= 0 && mSelectedPosition < count) {
            int selLeft = lefts[mSelectedPosition] - mScrollOffset;
            int selRight = selLeft + getChildAt(mSelectedPosition).getMeasuredWidth();
            // For example, with visibleRight 300, an offset of 0 and a selected item at left 330
            // and 100 px wide, selRight is 430 and the offset grows by 130, which places the item
            // at 200..300. An item wider than the visible area is aligned by its right edge,
            // because this branch is tested first.
            if (selRight > visibleRight) {
                mScrollOffset += selRight - visibleRight;
            } else if (selLeft < getPaddingLeft()) {
                mScrollOffset -= getPaddingLeft() - selLeft;
            }
        } else {
            // Without a selection, the row goes back to its start.
            mScrollOffset = 0;
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int left = lefts[i] - mScrollOffset;
            // Every child is placed at the top padding with its measured size; there is no
            // vertical centering.
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }
}
