package com.tencent.ktsdk.common.widget;

import android.view.View;

/**
 * Interface that exposes information about which views are currently being
 * created or have been focused.
 */
interface FocusHighlightHandler {

    /**
     * Called when a view is created for a position.
     */
    public void onInitializeView(View view);

    /**
     * Called when an item is focused.
     *
     * @param view The view being focused.
     * @param initialized Whether the view had been previously initialized.
     */
    public void onItemFocused(View view, boolean initialized);
}
