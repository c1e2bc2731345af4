package com.tencent.ktsdk.common.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;

/**
 * A listener interface that a {@link android.widget.AbsListView AbsListView} can use to
 * provide the client with features of an {@link android.view.ActionMode}.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public interface MultiChoiceModeListener extends ActionMode.Callback {
    /**
     * Called when an item checked state changed.
     *
     * @param mode The {@link android.view.ActionMode} providing the action mode.
     * @param position Adapter position of the item that was checked or unchecked.
     * @param id Adapter ID of the item that was checked or unchecked.
     * @param checked <code>true</code> if the item is now checked, <code>false</code> if the item is now unchecked.
     */
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
}
