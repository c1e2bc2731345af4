/*
 * Reads and writes the proxy's configuration string in the app's default-named shared preferences
 * file, whose name is cached on first use.
 */
package com.tencent.httpproxy.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class ProxyPrefs {
    /**
     * On API 10 and below only MODE_PRIVATE is used; on newer versions MODE_MULTI_PROCESS is
     * added, so values written by another process are reloaded.
     */
    @SuppressLint("InlinedApi")
    private static final int prefsFlags = (Build.VERSION.SDK_INT <= 10 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
    private static String prefsName;
    public static SharedPreferences getPreferences(final Context context) {
        // The name comes from the first context passed in and is reused for every later call.
        if(prefsName == null) {
            prefsName = context.getPackageName() + "_preferences";
        }
        final SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE | prefsFlags);
        return pref;
    }

    public static String getConfig(final Context context){
        // A null context yields an empty string, but a missing key yields null, so callers must
        // handle both.
        if(context == null) {
            return "";
        }
        final SharedPreferences pref = getPreferences(context);
        final String key = "DOWNPROXY_CONFIG";
        final String ret = pref.getString(key, null);
        return ret;
    }

    public static void saveConfig(final Context context, final String cfg){
        if(context == null){
            return;
        }
        // apply() writes asynchronously, and a null context makes this a silent no-op.
        getPreferences(context).edit().putString("DOWNPROXY_CONFIG", cfg).apply();
    }
}
