/*
 * Keeps the projection setup in one lazily created instance and opens or closes the bind and
 * unbind screens. init validates its arguments and stores the context, QUA and guid, then takes
 * the license domain as host. It starts the player SDK and the projection service, connects
 * ProjectionApi and routes that library's log output into TVCommonLog. The show methods start
 * H5PageActivity or UnBindActivity from the SDK's context, and the hide methods finish the first
 * matching entry in BaseActivity.mActivityList. getUrlByType builds the bind page address from the
 * stored host, so it depends on init having run.
 */
package com.tencent.ktsdk.projection.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ktsdk.common.activity.BaseActivity;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.qqlive.projection.ProjectionApi;
import com.tencent.qqlive.projection.manage.ProjectManager;
import com.tencent.qqlive.projection.videoprojection.TVInfo;

import java.util.ArrayList;

public class ProjectionSDKImp {
    private static final String TAG = ProjectionSDKImp.class.getSimpleName();

    /**
     * These are the accepted type codes. showBindWindow rejects any other value, while
     * showUnBindWindow passes its type on unchecked.
     */
    public static final int TYPE_ALL = -1;
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_PHONE = 2;

    private static ProjectionSDKImp mProjectionSDKImp = null;
    private Context mContext = null;
    private String mHost = null;
    private String mGuid = null;
    private String mQua = null;

    private ProjectionSDKImp() {
    }

    /**
     * The instance is created on the first call without any locking. init must then be called to
     * fill the host, guid and QUA fields.
     */
    public static ProjectionSDKImp getInstance() {
        if (mProjectionSDKImp == null) {
            mProjectionSDKImp = new ProjectionSDKImp();
        }
        return mProjectionSDKImp;
    }

    public int init(Context context, String guid, String qua, String appid) {
        TVCommonLog.i(TAG, "init");
        int res = 0;
        // The do/while(false) lets the validation break jump to the single return. It yields -2
        // for a null context or an empty guid or QUA, and 0 otherwise; appid is not checked.
        do {
            if (context == null || TextUtils.isEmpty(guid) || TextUtils.isEmpty(qua)) {
                res = -2;
                break;
            }

            mContext = context;
            mQua = qua;
            mGuid = guid;

            mHost = TvTencentSdk.getmInstance().getLicenseDomain();
            TvTencentSdk.getmInstance().initPlayerSdk();
            int pdl = 0;

            ProjectManager.setContext(mContext);
            // Built with the guid from TvTencentSdk rather than the guid parameter, with 0 for
            // pdl. The extInfo string below names ProjectionPlayerActivity by its full class name,
            // so renaming or moving that class means editing the string.
            TVInfo tvInfo = new TVInfo(TvTencentSdk.getmInstance().getGuid(), mQua, "", pdl, "");

            //设置外部的回调类信息
            String extInfo = "{\"player_class_name\":\"com.tencent.ktsdk.projection.activity.ProjectionPlayerActivity\"}";
            //初始化投屏SDK
            ProjectManager.startProjection(false, mContext, appid, tvInfo, "http://" + mHost,
                    "http://" + mHost, extInfo);

            ProjectionApi.connect(context);
            // Every callback forwards tag and message at the matching TVCommonLog level and
            // returns 0.
            ProjectionApi.setProjectionLogListener(new ProjectionApi.OnProjectionLogListener() {
                @Override
                public int w(String tag, String msg) {
                    TVCommonLog.w(tag, msg);
                    return 0;
                }

                @Override
                public int v(String tag, String msg) {
                    TVCommonLog.v(tag, msg);
                    return 0;
                }

                @Override
                public int i(String tag, String msg) {
                    TVCommonLog.i(tag, msg);
                    return 0;
                }

                @Override
                public int e(String tag, String msg) {
                    TVCommonLog.e(tag, msg);
                    return 0;
                }

                @Override
                public int d(String tag, String msg) {
                    TVCommonLog.d(tag, msg);
                    return 0;
                }
            });

        } while (false);

        return res;
    }

    public boolean showBindWindow(int type) {
        // Uses the context from TvTencentSdk, not the mContext stored by init.
        // FLAG_ACTIVITY_NEW_TASK is required when that context is not an activity.
        Context context = TvTencentSdk.getmInstance().getContext();

        do {
            if (context == null) {
                TVCommonLog.e(TAG, "showBindWindow fail as not init");
                return false;
            }

            if (type != TYPE_ALL && type != TYPE_WECHAT && type != TYPE_PHONE) {
                TVCommonLog.e(TAG, "showBindWindow fail as not init");
                return false;
            }

        } while (false);

        Intent intent = new Intent();
        // The int type is turned into a string for the query; for example, TYPE_PHONE (2) gives an
        // address ending in "tvprojection?type=2".
        intent.putExtra(H5PageActivity.INTENT_KEY_URL, getUrlByType("" + type));
        intent.setClass(context, H5PageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        return true;
    }

    public void hideBindWindow() {
        // Assumes every list entry is a BaseActivity. It scans from index 0 and finishes only the
        // first H5PageActivity it finds by name.
        ArrayList<Activity> activityStack = BaseActivity.mActivityList;
        // 遍历队列，查找界面
        for (int i = 0; i < activityStack.size(); i++) {
            BaseActivity stackActivity = (BaseActivity) activityStack.get(i);
            String uiName = stackActivity.getClassName();
            if (H5PageActivity.class.getSimpleName().equals(uiName)) {
                stackActivity.finish();
                return;
            }
        }
        TVCommonLog.i(TAG, "hideBindWindow no effect as no windows showed");
    }

    /**
     * Only the context is checked, and any type value is put in the "type" extra for
     * UnBindActivity.
     */
    public boolean showUnBindWindow(int type) {
        Context context = TvTencentSdk.getmInstance().getContext();

        do {
            if (context == null) {
                TVCommonLog.e(TAG, "showUnBindWindow fail as not init");
                return false;
            }

        } while (false);

        Intent intent = new Intent();
        intent.setClass(context, UnBindActivity.class);
        intent.putExtra("type",type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        return true;
    }

    public void hideUnBindWindow() {
        ArrayList<Activity> activityStack = BaseActivity.mActivityList;
        // 遍历队列，查找界面
        for (int i = 0; i < activityStack.size(); i++) {
            BaseActivity stackActivity = (BaseActivity) activityStack.get(i);
            String uiName = stackActivity.getClassName();
            // As in hideBindWindow, only the first match is finished, and every entry must be a
            // BaseActivity instance.
            if (UnBindActivity.class.getSimpleName().equals(uiName)) {
                stackActivity.finish();
                return;
            }
        }
        TVCommonLog.i(TAG, "hideUnBindWindow no effect as no windows showed");
    }

    public String getUrlByType(String Type) {
        StringBuilder urlStr = new StringBuilder();
        // StringBuilder appends a null host as the text "null", so before a successful init the
        // address contains "null" as its host.
        urlStr.append("http://").append(mHost).append("/weixinact/Wechat/Index/tvprojection?type=").append(Type);
        return urlStr.toString();
    }
}
