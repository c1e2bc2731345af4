package com.tencent.moduleupdate;

import android.content.Context;

/**
 * Stand-in for the outside module-update library: it keeps the application context and the
 * listener that the SDK gives it at start. The SDK asks it for nothing else.
 */
public class UpdateLibHelper {
    private static Context sContext;
    private static UpdateLibHelper sInstance;
    private ModuleUpdateListener mListener;

    public static synchronized void setApplicationContext(Context context) {
        sContext = context;
    }

    public static synchronized UpdateLibHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateLibHelper();
        }
        return sInstance;
    }

    public synchronized void setModuleUpdateListener(ModuleUpdateListener listener) {
        mListener = listener;
    }
}
