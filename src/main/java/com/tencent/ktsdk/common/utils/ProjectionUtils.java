/*
 * Holds the shared string keys and numeric codes for screen projection: intent extra names,
 * broadcast action strings, player action and status codes, barrage settings and network timeouts.
 * Nothing is computed here, so a sender and a receiver only match when both use the same constant.
 */
package com.tencent.ktsdk.common.utils;

/**
 * 投屏相关常量
 */
public class ProjectionUtils {

    public static final String PROJECTION_SHAREPRE_KEY = "projection";
    /**
     * Extra key under which a projection message carries its type.
     */
    public static final String PROJECTION_MESSAGE_INTENT_TYPE = "type";


    /**
     * 二维码信息
     */
    public static final String PROJECTION_QRCODE_DATA_INTENT_NAME = "qr_name";
    public static final String PROJECTION_QRCODE_DATA_INTENT_QRSTRING = "qr_string";

    /**
     * Action string for the QR-code message; its payload is read under the qr_name and qr_string
     * extras above.
     */
    public static final String PROJECTION_QRCODE_DATA = "projection_qrcode_data";

    /**
     * 添加的用户信息
     */
    public static final String ADD_MEMBER_INTENT_NAME = "member";
    /**
     * Action string for adding a member; the member itself travels under the "member" extra.
     */
    public static final String ADD_MEMBER = "projection_add_member";

    /**
     * 删除用户
     */
    public static final String PROJECTION_RESUEST_DEL_MEMBER_DATA_INTENT_NAME = "member";
    /**
     * The delete request reuses the extra key "member" from the add message, so the extra name
     * alone cannot tell an add from a delete; only the action string does.
     */
    public static final String PROJECTION_REQUEST_DEL_MEMBER = "request_projection_del_member";

    /**
     * 播放器的行为
     */
    public static final int PLAYACTION_PLAY = 1;
    public static final int PLAYACTION_PAUSE = 2;
    public static final int PLAYACTION_QUIT = 3;
    public static final int PLAYACTION_CLARITY = 4;
    public static final int PLAYACTION_VOL = 11;

    /**
     * 播放器的状态
     */
    public static final int PLAYSTATUS_PLAY = 1;
    /**
     * Values 1 to 3 and 11 mean the same here as in the PLAYACTION codes, while 4 means buffering
     * here but clarity there, so the two sets must not be mixed.
     */
    public static final int PLAYSTATUS_PAUSE = 2;
    public static final int PLAYSTATUS_QUIT = 3;
    public static final int PLAYSTATUS_BUFFER = 4;
    public static final int PLAYSTATUS_NO_AUTH = 5;
    public static final int PLAYSTATUS_ERROR = 6;
    public static final int PLAYSTATUS_PLAY_ADS = 7;
    public static final int PLAYSTATUS_OFFSET = 8;
    public static final int PLAYSTATUS_VOL = 11;

    /**
     * 控制播放器的广播
     * */
    public static final String CONTROL_PLAY = "control_play";
    public static final String CONTROL_PAUSE = "control_pasuse";
    public static final String CONTROL_STOP = "control_stop";
    public static final String CONTROL_SEEK = "control_seek";
    public static final String CONTROL_VOL = "control_vol";
    public static final String CONTROL_CLARITY = "control_clarity";

    /**
     * Extra names for the control command string and the token that goes with it.
     */
    public static final String CONTROL_INTENT_NAME = "control";
    public static final String CONTROL_TOKEN_INTENT_NAME = "token";
    //弹幕相关
    public static final String CONTROL_BARRAGE_MSG_INTENT_NAME ="barrageMsg";
    public static final String CONTROL_BARRAGE_TEXTSIZE_INTENT_NAME ="barrageTextSize";
    public static final String CONTROL_BARRAGE_MOVETIME_INTENT_NAME ="barrageMoveTime";
    public static final String CONTROL_BARRAGE_ROWCOUNTS_INTENT_NAME ="barrageRowCounts";
    public static final String CONTROL_BARRAGE_LOCK_SWITCH_INTENT_NAME ="barrageLockFlag";

    /**
     * 是否当前为qqlivetv
     * */
    public static final String IS_QQLIVE_TV_CURRENT = "is_qqlivetv_current";

    /**
     * 报告播放器的广播
     * */
    public static final String REPORT_PLAY = "report_play";
    public static final String REPORT_PAUSE = "report_pasuse";
    public static final String REPORT_STOP = "report_stop";
    public static final String REPORT_SEEK = "report_seek";
    public static final String REPORT_VOL = "report_vol";

    /**
     * Extra key under which a REPORT_* value is carried.
     */
    public static final String REPORT_INTENT_NAME = "report";

    /**
     * 获取qrcode和member的广播
     * */
    public static final String REPORT_GET_QRCODE_DATA = "com.tencent.projection.get_qrcode_data";
    /**
     * Action strings for asking for the current QR-code data and member data.
     */
    public static final String REPORT_GET_MEMBER_DATA = "com.tencent.projection.get_member_data";

    /*
    * 投影消息的广播
    * */
    public static final String PROJECTION_MESSAGE = "com.tencent.projection";

    /*
     * 投影打开播放器的action
     * */
    public static final String PROJECTION_OPEN_PLAYER = "android.intent.action.PROJECTION_PLAYER";

    /**
     * 播放器打开建立的长连-后台服务的ACTION
     */
    public final static String PROJECTION_SERVICE_ACTION = "com.tencent.qqlive.projection.LongPullService";

    public final static int BARRAGE_LOCK_DATA_ON = 1;
    public final static int BARRAGE_LOCK_DATA_OFF = 2;
    /**
     * Only the values 1 and 2 are defined, and the lock starts out off, that is 2.
     */
    public final static int BARRAGE_LOCK_DATA_DEFAULT = BARRAGE_LOCK_DATA_OFF;
    /** 长连接socket连接超时 时间ms */
    public static final int LONGPOLL_CONNECT_TIME_OUT = 5 * 60 * 1000;
    /** CGI请求连接超时 时间ms */
    public static final int CGI_CONNECT_TIME_OUT = 10 * 1000;

    public static final int NETWORK_UNAVAIABLE_TIMEOUT = 50;
}
