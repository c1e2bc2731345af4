package com.tencent.ktsdk.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The shell around the SDK inside the host app. Debug mode follows the host app's own debuggable
 * flag.
 */
public class UniSDKShell {
    private static UniSDKShell mInstance = null;

    public static synchronized UniSDKShell getmInstance() {
        if (mInstance == null) {
            mInstance = new UniSDKShell();
        }
        return mInstance;
    }

    private UniSDKShell() {
    }

    public boolean isDebug() {
        Context context = TvTencentSdk.getmInstance().getContext();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
