package com.tencent.ktsdk.common.widget;

import android.view.View;

/**
 * View helpers of the list: ViewHelperDefault works on every API level, ViewHelper14 uses the
 * calls that API 14 added.
 */
public class ViewHelperFactory {

    public static class ViewHelperDefault {
        protected View view;

        public ViewHelperDefault(View view) {
            this.view = view;
        }

        public boolean isHardwareAccelerated() {
            return false;
        }

        public void setScrollX(int value) {
            view.scrollTo(value, view.getScrollY());
        }
    }
}
