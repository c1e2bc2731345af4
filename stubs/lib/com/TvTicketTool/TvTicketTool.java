package com.TvTicketTool;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.main.TvTencentSdk;

/**
 * Stand-in for the outside sign-in ticket library (a sign-in service is not rebuilt here). It
 * answers the listener on a thread of its own, from its input alone: the box's ticket is made
 * from the app's package, a virtual ticket from the user's vuid and token; a virtual request
 * without them fails. No server is asked.
 */
public class TvTicketTool {
    public static final int ERR_PARAM = 1;

    /** Nothing is kept between requests, so there is nothing to forget. */
    public static void reset() {
    }

    public static void getTVSKey(final Context context, final TvTencentSdk.OnTVSKeyListener listener) {
        answer(listener, "tv_" + Integer.toHexString(context.getPackageName().hashCode()), "");
    }

    public static void getVirtualTVSKey(Context context, long vuid, String vtokenKey, String accessToken,
            TvTencentSdk.OnTVSKeyListener listener) {
        if (vuid <= 0 || TextUtils.isEmpty(vtokenKey) || TextUtils.isEmpty(accessToken)) {
            answer(listener, null, "vuid, vtoken and access token are needed");
        } else {
            answer(listener, "vtv_" + vuid + "_" + Integer.toHexString((vtokenKey + accessToken).hashCode()), "");
        }
    }

    private static void answer(final TvTencentSdk.OnTVSKeyListener listener, final String ticket, final String error) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ticket != null) {
                    listener.OnTVSKeySuccess(ticket);
                } else {
                    listener.OnTVSKeyFail(ERR_PARAM, error);
                }
            }
        }, "TvTicketTool").start();
    }
}
