package com.tencent.ktsdk.rotate.widget;

import android.annotation.TargetApi;
import android.view.ActionMode;

/**
 * Interface definition for a callback to be invoked when an item in this view has been
 * selected as a part of a multiple-selection operation. An item may be selected if the data
 * for the view supports the selection concept and multiple-selection is enabled. Implementers
 * can learn if their item is selected using
 * {@link android.widget.AbsListView#getCheckedItemIds()}.
 *
 */
@TargetApi(11)
public interface MultiChoiceModeListener extends ActionMode.Callback {

    /**
     * Called when an item is selected or deselected while in multi-choice mode.
     *
     * @param mode ActionMode being used
     * @param position Adapter position of the item that was checked or unchecked
     * @param id Adapter ID of the item that was checked or unchecked
     * @param checked <code>true</code> if the item is now checked, <code>false</code>
     *                if the item is now unchecked.
     */
    public void onItemCheckedStateChanged(ActionMode mode,
                                          int position, long id, boolean checked);
}
