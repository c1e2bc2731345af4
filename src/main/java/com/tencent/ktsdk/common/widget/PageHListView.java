/*
 * Extends a horizontal list so that, with a PageAdapter, moving the D-pad past either end of the
 * page turns the page and keeps the selection at the edge it crossed. Pointer hover and key input
 * share two flags: the first hover after key input clears the key-selected view, and the first key
 * after hovering moves the list selection to whichever episode item the hover highlighted. That
 * handoff lets key navigation continue from the item the pointer left highlighted.
 */
package com.tencent.ktsdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.ktsdk.common.widget.episode.EpisodeNumChooserAdapter;
import com.tencent.ktsdk.common.widget.episode.EpisodeProgramChooserAdapter;

public class PageHListView extends HListView {
    /**
     * Set only through setAdapter(PageAdapter); while it is null, onKeyDown handles no keys at
     * all, not even through the superclass.
     */
    private PageAdapter mPageAdapter = null;
    /**
     * True once a hover arrives, until the next key event has synced the selection.
     */
    private boolean isHovered = false;
    /**
     * True while key input is active; starts true, so the first hover clears the key selection.
     */
    private boolean iskeyboard = true;

    public PageHListView(Context context) {
        super(context);
    }

    public PageHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(PageAdapter adapter) {
        mPageAdapter = adapter;
        // Single choice mode keeps one selected row on the page for the edge tests in onKeyDown.
        setChoiceMode(CHOICE_MODE_SINGLE);
        super.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;

        if (mPageAdapter != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // On the first slot of the page, a left press with an earlier page opens it
                    // and selects its last slot, pageSize - 1.
                    if (getSelectedItemPosition() == 0) {
                        if (mPageAdapter.hasPrevPage()) {
                            mPageAdapter.pageUp();
                            setSelection(mPageAdapter.getPageSize() - 1);
                            isHandled = true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The right edge is the last slot of a full page; a short last page has no
                    // next page, so a right press there goes to the superclass.
                    if (getSelectedItemPosition() == mPageAdapter.getPageSize() - 1) {
                        if (mPageAdapter.hasNextPage()) {
                            mPageAdapter.pageDown();
                            setSelection(0);
                            isHandled = true;
                        }
                    }
                    break;
            }

            // Unhandled keys fall through to normal list navigation.
            if (isHandled || super.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Only the first hover after key input clears the selected state of the selected view.
        if (iskeyboard == true) {
            View contextView = getSelectedView();
            if (contextView != null && contextView.isSelected() == true) {
                contextView.setSelected(false);
            }
            iskeyboard = false;
        }
        if (isHovered == false) {
            isHovered = true;
        }
        return super.onHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (iskeyboard == false) {
            iskeyboard = true;
        }
        if (isHovered == true) {
            // Each child's holder is read from its tag; a selected centerView marks the item the
            // hover highlighted. Its absolute position is reduced to a page slot, e.g. position 23
            // with page size 10 gives slot 3, which becomes the list selection before its
            // highlight is cleared.
            if (mPageAdapter instanceof EpisodeNumChooserAdapter) {
                for (int i = 0; i < getChildCount(); i++) {
                    View contextview = getChildAt(i);
                    EpisodeNumChooserAdapter.ViewHolder holder = (EpisodeNumChooserAdapter.ViewHolder) contextview.getTag();
                    if (holder.centerView.isSelected() == true) {
                        setSelectedPositionInt(holder.position % mPageAdapter.getPageSize());
                        holder.centerView.setSelected(false);
                    }
                }
            } else if (mPageAdapter instanceof EpisodeProgramChooserAdapter) {
                for (int i = 0; i < getChildCount(); i++) {
                    View contextview = getChildAt(i);
                    EpisodeProgramChooserAdapter.ViewHolder holder = (EpisodeProgramChooserAdapter.ViewHolder) contextview.getTag();
                    if (holder.centerView.isSelected() == true) {
                        setSelectedPositionInt(holder.position % mPageAdapter.getPageSize());
                        holder.centerView.setSelected(false);
                    }
                }
            }
            isHovered = false;
        }
        return super.dispatchKeyEvent(event);
    }
}
