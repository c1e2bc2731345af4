package com.tencent.ktsdk.report;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The box's app reports: the list of installed apps at each box statistic, and the time each app
 * spends in the foreground. The foreground app is counted once per report span (minutes, from
 * ServerTimeHelper) while the screen is on; when the server's date moves on, the day's live times
 * are reported and counting starts again.
 */
public class ReportAppMng {
    private static final String TAG = "ReportAppMng";
    public static final String EVENT_ID_APP_LIST = "unisdk_auto_tv_app_list";
    public static final String EVENT_ID_APP_LIVE_TIME = "unisdk_auto_tv_app_live_time";

    private static long sServerTime = 0;
    private static long sServerTimeAt = 0;

    /** Reports the installed apps that are not part of the system image. */
    public static void reportAppList(Context context) {
        if (context == null) {
            return;
        }
        JSONArray apps = new JSONArray();
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                if (info.applicationInfo != null
                        && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                JSONObject app = new JSONObject();
                app.put("app_pkg", info.packageName);
                app.put("app_ver", info.versionName == null ? "" : info.versionName);
                apps.put(app);
            }
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "reportAppList, ex: " + ex.toString());
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("app_list", apps.toString());
        MtaReportMng.reportMtaData(MtaSdkUtils.getMTAJson(3, EVENT_ID_APP_LIST, map,
                ConfigDataMng.getInstance().getPR()));
    }

    /** One round of the foreground-app count; the report service schedules the next one. */
    public static void reportForgroundApp() {
        MtaReportService service = MtaReportService.getInstance();
        ServerTimeHelper timeHelper = ServerTimeHelper.getInstance();
        long serverTime = timeHelper.getServerTime();
        if (serverTime != sServerTime) {
            sServerTime = serverTime;
            sServerTimeAt = SystemClock.elapsedRealtime();
        }
        if (serverTime > 0 && timeHelper.isCanReport() && (service == null || service.isScreenOn())) {
            long now = serverTime + (SystemClock.elapsedRealtime() - sServerTimeAt) / 1000;
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            String today = format.format(new Date(now * 1000));
            String lastDate = timeHelper.getLastDate();
            if (!today.equals(lastDate)) {
                if (!TextUtils.isEmpty(lastDate)) {
                    reportLiveTime(lastDate);
                }
                timeHelper.clearData();
                timeHelper.setLastDate(today);
            }
            String pkg = getForegroundApp(TvTencentSdk.getmInstance().getContext());
            if (!TextUtils.isEmpty(pkg)) {
                timeHelper.setAppLiveTime(pkg, timeHelper.getAppLiveTime(pkg) + timeHelper.getSpanTime());
            }
        }
        if (service != null) {
            service.reportForgroundApp();
        }
    }

    private static void reportLiveTime(String date) {
        String saved = GuidDataMng.getStringForKey(null, "app_live_time", "");
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("date", date);
        map.put("app_live_time", saved);
        MtaReportMng.reportMtaData(MtaSdkUtils.getMTAJson(3, EVENT_ID_APP_LIVE_TIME, map,
                ConfigDataMng.getInstance().getPR()));
    }

    private static String getForegroundApp(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null && process.pkgList.length > 0) {
                    return process.pkgList[0];
                }
            }
        }
        return "";
    }
}
