/*
 * Holds the string and integer constants shared across the projection code. These are intent
 * actions, extra keys and values for control, report, barrage, QR code and member messages, player
 * status and action codes, timeouts and error-report codes. ProjectionReportError uses
 * PROJECTION_MESSAGE, the type key and value, and REPORT_EAGLE_EYE_TYPE. ProjectManager uses the
 * service action.
 */
package com.tencent.qqlive.projection.utils;

public class ProjectionUtils {
	/**
	 * Value that ProjectionReportError puts under PROJECTION_MESSAGE_INTENT_TYPE when it
	 * broadcasts an error report.
	 */
	public static final int PROJECTION_MESSAGE_INTENT_TYPE_REPORT_ERROR = 1;
	
	/**
	 * Action of the broadcast sent by ProjectionReportError.report.
	 */
	public static final String PROJECTION_MESSAGE = "com.tencent.projection";
	public static final String PROJECTION_MESSAGE_INTENT_TYPE = "type";
	
	public static final String PROJECTION_SHAREPRE_KEY = "projection";
	public static final String IS_QQLIVE_TV_CURRENT = "is_qqlivetv_current";
	
	//点播参数
    public static final String PROJECTION_OPEN_PLAYER = "android.intent.action.PROJECTION_PLAYER";
    // 服务action
    public static final String PROJECTION_SERVICE_ACTION = "com.tencent.qqlive.projection.LongPullService";
    

	public static final String PROJECTION_LONGPOLL_CONTROL ="android.intent.action.PROJECTION_CONTROL";
	/**
	 * Extra key whose value is one of the three control action strings below.
	 */
	public static final String PROJECTION_LONGPOLL_CONTROL_ACTION_KEY="control_action";
    //connect 则是客户端连接，disconnect 是重置连接(长连接链接)
	public static final String PROJECTION_LONGPOLL_CONTROL_ACTION_CONNECT = "connect";
    public static final String PROJECTION_LONGPOLL_CONTROL_ACTION_DISCONNECT = "disconnect";
    /**
     * Third value used under the control_action key, beside connect and disconnect.
     */
    public static final String PROJECTION_LONGPOLL_CONTROL_ACTION_DISCONNECT_WITHOUT_ALWAYSCONNECT = "disconnect_without_alwaysconnect";
	
    // 上报数据更改
    public static final String REPORT_PLAY = "report_play";
    /**
     * Report values and the matching CONTROL_* values use different prefixes, so a report value
     * never equals a control value.
     */
    public static final String REPORT_PAUSE = "report_pasuse";
    public static final String REPORT_STOP = "report_stop";
    public static final String REPORT_SEEK = "report_seek";
    public static final String REPORT_VOL = "report_vol";
    public static final String REPORT_INTENT_NAME = "report";

    //发送控制
    public static final String CONTROL_PLAY = "control_play";
    public static final String CONTROL_PAUSE = "control_pasuse";
    public static final String CONTROL_STOP = "control_stop";
    public static final String CONTROL_SEEK = "control_seek";
    public static final String CONTROL_VOL = "control_vol";
    public static final String CONTROL_CLARITY = "control_clarity";
    public static final String CONTROL_INTENT_NAME = "control";
    public static final String CONTROL_TOKEN_INTENT_NAME = "token";

	//弹幕
    public static final String CONTROL_BARRAGE_LOCK_SWITCH_INTENT_NAME = "barrageLockFlag";
    public static final String CONTROL_BARRAGE_ROWCOUNTS_INTENT_NAME = "barrageRowCounts";
    public static final String CONTROL_BARRAGE_TEXTSIZE_INTENT_NAME = "barrageTextSize";
    public static final String CONTROL_BARRAGE_MSG_INTENT_NAME = "barrageMsg";
    public static final String CONTROL_BARRAGE_MOVETIME_INTENT_NAME = "barrageMoveTime";
    
    public static final String PROJECTION_QRCODE_DATA = "projection_qrcode_data";
    public static final String ADD_MEMBER = "projection_add_member";
    public static final String PROJECTION_REQUEST_DEL_MEMBER = "request_projection_del_member";
	
    //上报类型
    public static final String REPORT_GET_QRCODE_DATA = "com.tencent.projection.get_qrcode_data";
    /**
     * Both report actions begin with the same prefix as PROJECTION_MESSAGE, but each is a separate
     * action string, so an exact filter on one matches neither of the others.
     */
    public static final String REPORT_GET_MEMBER_DATA = "com.tencent.projection.get_member_data";

    //  数据定义 
    public static final String PROJECTION_QRCODE_DATA_INTENT_NAME = "qr_name";
    public static final String PROJECTION_QRCODE_DATA_INTENT_QRSTRING = "qr_string";
    public static final String ADD_MEMBER_INTENT_NAME = "member";
    /**
     * Same string, member, as ADD_MEMBER_INTENT_NAME, so one intent cannot carry both extras under
     * separate keys.
     */
    public static final String PROJECTION_RESUEST_DEL_MEMBER_DATA_INTENT_NAME= "member";
    
    
	//播放器状态
	public static final int PLAYSTATUS_PLAY = 1;
	/**
	 * Status codes run from 1 to 8, then jump to 11 for volume. The PLAYACTION codes reuse 1, 2, 3
	 * and 11 for the steps with the same names. But 4 means clarity there and buffering here, so
	 * the two sets must not be mixed.
	 */
	public static final int PLAYSTATUS_PAUSE = 2;
	public static final int PLAYSTATUS_QUIT = 3;
	public static final int PLAYSTATUS_BUFFER = 4;
	public static final int PLAYSTATUS_NO_AUTH = 5;
	public static final int PLAYSTATUS_ERROR = 6;
	public static final int PLAYSTATUS_PLAY_ADS = 7;
	public static final int PLAYSTATUS_OFFSET = 8;
	public static final int PLAYSTATUS_VOL = 11;
	
	//Action 动作
	public static final int PLAYACTION_PLAY = 1;
	public static final int PLAYACTION_PAUSE = 2;
	public static final int PLAYACTION_QUIT = 3;
	public static final int PLAYACTION_CLARITY = 4;
	public static final int PLAYACTION_VOL = 11;
	
	//长连接超时时间
	public static final int LONGPOLL_CONNECT_TIME_OUT = 300 * 1000;
	//cgi超时时间
	public static final int CGI_CONNECT_TIME_OUT = 10 * 1000;
	
	//无网超时
	public static final int NETWORK_UNAVAIABLE_TIMEOUT = 50;

	//设置弹幕库不开
	public static final int BARRAGE_LOCK_DATA_OFF = 2;
	//设置弹幕库开
	public static final int BARRAGE_LOCK_DATA_ON = 1;
	//弹幕库默认设置
	public static final int BARRAGE_LOCK_DATA_DEFAULT = 2;

    // 上报eagle eye的消息类型
    public static final int REPORT_EAGLE_EYE_TYPE = 1003;
	// 错误码部分
	public static final int REPORT_EAGLE_EYE_CODE_REPEAT = 1; 	//"上报重复"
	/**
	 * ProjectionReportError keeps one ten-minute window for each distinct code, so codes 1 and 2
	 * are throttled separately.
	 */
	public static final int REPORT_EAGLE_EYE_CODE_CANNOT_CONNECT = 2; 	//请检查网络是否接通"


}
