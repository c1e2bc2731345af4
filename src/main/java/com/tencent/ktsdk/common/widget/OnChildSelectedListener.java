package com.tencent.ktsdk.common.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Interface definition for a callback to be invoked when a child is selected.
 */
public interface OnChildSelectedListener {

    /**
     * Callback method to be invoked when child has been selected.
     *
     * @param parent The ViewGroup where selected child lives.
     * @param view The View that is currently selected
     * @param position Position of the child in adapter
     * @param id ID of the child as reported by adapter (if supported)
     */

    void onChildSelected(ViewGroup parent, View view, int position, long id);
}
