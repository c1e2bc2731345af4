/*
 * Forwards each level of the player engine's log listener to the matching TVCommonLog call and
 * always returns 0. Engine lines therefore land in logcat and the daily file, under the same debug
 * filter as the SDK's own lines.
 */
package com.tencent.ktsdk.common.log;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

/**
 * Hands the player engine's log lines to the SDK's log.
 */
public class TVK_SDKMgrOnLogImpl implements TVK_SDKMgr.OnLogListener {

    public TVK_SDKMgrOnLogImpl() {
    }

    @Override
    public int d(String tag, String msg) {
        TVCommonLog.d(tag, msg);
        return 0;
    }

    @Override
    public int e(String tag, String msg) {
        TVCommonLog.e(tag, msg);
        return 0;
    }

    @Override
    public int i(String tag, String msg) {
        TVCommonLog.i(tag, msg);
        return 0;
    }

    @Override
    public int v(String tag, String msg) {
        TVCommonLog.v(tag, msg);
        return 0;
    }

    @Override
    public int w(String tag, String msg) {
        TVCommonLog.w(tag, msg);
        return 0;
    }
}
