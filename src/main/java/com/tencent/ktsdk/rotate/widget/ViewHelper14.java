package com.tencent.ktsdk.rotate.widget;

import android.annotation.TargetApi;
import android.view.View;

import com.tencent.ktsdk.common.widget.ViewHelperFactory;

public class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault {

    /**
     * Construct a ViewHelper
     *
     * @param view the view to work on.
     */
    public ViewHelper14(View view) {
        super(view);
    }

    @TargetApi(14)
    @Override
    public void setScrollX(int value) {
        view.setScrollX(value);
    }

    @TargetApi(11)
    @Override
    public boolean isHardwareAccelerated() {
        // hardware acceleration was introduced in API 11
        return view.isHardwareAccelerated();
    }
}
