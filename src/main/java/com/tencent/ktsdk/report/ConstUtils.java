/*
 * Shared report event ids and global report settings. The string constants name tracking events,
 * and the mutable statics hold flags and device fields.
 */
package com.tencent.ktsdk.report;

public class ConstUtils {

    public static final String EVENT_ID_SDK_INIT = "unisdk_auto_video_auto_startup";
    public static final String STAT_EVENT_ID = "unisdk_auto_tv_unisdk_uastream";
    public static final String EVENT_ID_TV_REBOOT = "unisdk_auto_device_auto_startup";   // 开机启动埋点事件ID
    public static final String EVENT_ID_TV_GET_GUID = "unisdk_auto_tv_get_guid"; // 获取Guid事件ID
    public static final String EVENT_ID_TV_USE_TIME = "unisdk_auto_tv_use_time"; // 获取开机到使用间隔时间事件ID

    public static final String EVENT_ID_LAUNCHER_START = "unisdk_auto_launcher_action_cool_start";   // 完全启动埋点事件ID

    /**
     * These public statics are neither final nor synchronized. They start false or empty, and
     * readers see whatever value other code assigned last.
     */
    public static boolean isBootReport = false;
    public static boolean isOpenMtaLog = false;
    public static boolean isInitReport = false;
    public static String deviceBD = "";
    public static String deviceMD = "";
    public static String mtaAppKey = "";

}
