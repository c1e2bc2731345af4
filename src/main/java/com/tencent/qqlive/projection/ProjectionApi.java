package com.tencent.qqlive.projection;

import android.content.Context;
import android.content.Intent;

import com.tencent.qqlive.projection.utils.ProjectionUtils;

/**
 * What the host app calls on the projection module once ProjectManager has started it.
 */
public class ProjectionApi {

    /** Where the module's log goes. */
    public interface OnProjectionLogListener {
        int w(String tag, String msg);

        int v(String tag, String msg);

        int i(String tag, String msg);

        int e(String tag, String msg);

        int d(String tag, String msg);
    }

    static volatile OnProjectionLogListener sLogListener;

    /** Opens the long poll now, whether or not a phone is bound yet. */
    public static void connect(Context context) {
        Intent intent = new Intent(ProjectionUtils.PROJECTION_LONGPOLL_CONTROL);
        intent.putExtra(ProjectionUtils.PROJECTION_LONGPOLL_CONTROL_ACTION_KEY,
                ProjectionUtils.PROJECTION_LONGPOLL_CONTROL_ACTION_CONNECT);
        context.sendBroadcast(intent);
    }

    public static void setProjectionLogListener(OnProjectionLogListener listener) {
        sLogListener = listener;
    }
}
