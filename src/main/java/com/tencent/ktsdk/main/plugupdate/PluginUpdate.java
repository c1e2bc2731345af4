package com.tencent.ktsdk.main.plugupdate;

import android.content.Context;

import com.tencent.ktsdk.common.CommonShellAPI;
import com.tencent.ktsdk.common.SDKVersionMng;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.util.Properties;

/**
 * The plugin upgrade check: reports this plugin's name and version (event "plugin_upgrade_check")
 * and tells the caller that the check is over. The libraries themselves are installed by the
 * program that loads the plugin.
 * A failure of the check is kept and reported by reportException.
 */
public class PluginUpdate {
    private static final String TAG = "PluginUpdate";

    public static final String EVENT_CHECK = "plugin_upgrade_check";
    public static final String EVENT_EXCEPTION = "plugin_upgrade_exception";

    /** Hears that the check of the plugin's libraries is over. */
    public interface DynamicLibsUpgradeCallBack {
        void libsUpgradeFinished();
    }

    private static PluginUpdate sInstance;

    private Throwable mLastException;

    public static synchronized PluginUpdate getInstance() {
        if (sInstance == null) {
            sInstance = new PluginUpdate();
        }
        return sInstance;
    }

    private PluginUpdate() {
    }

    public void update(DynamicLibsUpgradeCallBack callBack) {
        int pluginCode = SDKVersionMng.UniSdk_Plugin_Code;
        TVCommonLog.i(TAG, "update, plugin " + SDKVersionMng.UniSdk_Plugin_Name + " " + pluginCode);
        try {
            Properties props = new Properties();
            props.put("plugin_name", SDKVersionMng.UniSdk_Plugin_Name);
            props.put("plugin_code", String.valueOf(pluginCode));
            report(EVENT_CHECK, props);
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "update failed", e);
            synchronized (this) {
                mLastException = e;
            }
        }
        if (callBack != null) {
            callBack.libsUpgradeFinished();
        }
    }

    /** Reports the failure of the last check, if there was one. */
    public void reportException() {
        Throwable e;
        synchronized (this) {
            e = mLastException;
            mLastException = null;
        }
        if (e == null) {
            return;
        }
        Properties props = new Properties();
        props.put("plugin_name", SDKVersionMng.UniSdk_Plugin_Name);
        props.put("exception", String.valueOf(e));
        report(EVENT_EXCEPTION, props);
    }

    private static void report(String eventId, Properties props) {
        Context context = TvTencentSdk.getmInstance().getContext();
        CommonShellAPI.getmInstance().reportPluginUpgrade(context, eventId,
                TvTencentSdk.getmInstance().getChannel(), props);
    }
}
