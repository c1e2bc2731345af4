/*
 * Callback contract for HttpTask results. A finished task calls onReceiveResponseData with the raw
 * response, or onDealHttpError with one of the error codes below. Both callbacks also receive the
 * task ID, a result map and the task itself.
 */
package com.tencent.ktsdk.common.utils.http;

import java.util.HashMap;

import org.apache.http.HttpResponse;

/**
 * HttpTask任务的监听接口
 */
public interface HttpTaskListener {

    //http请求类型
    public static final int CMD_DOWN_FILE = 1;

    //错误码
    public static final int ERROR_SocketException = 0x01; //socket连接异常
    /**
     * Codes run from 1 to 7, then jump to 10 for decode failures.
     */
    public static final int ERROR_SocketTimeoutException = 0x02; //socket超时异常
    public static final int ERROR_IOException = 0x03;  //输入输出异常
    public static final int ERROR_ClientProtocolException = 0x04;  // http协议异常
    public static final int ERROR_Throwable = 0x05; //其他异常
    public static final int ERROR_URI_format_error = 0x06; //url格式异常
    public static final int ERROR_ClassCastException = 0x07; //类转换异常
    public static final int ERROR_Decode = 0x0A; //数据解析出错

    /**
     * Allowed to throw, so implementations can let parsing failures reach the code that runs the
     * task.
     */
    void onReceiveResponseData(int httpTaskID, HashMap<String, Integer> result, HttpResponse response, HttpTask task) throws Exception;
    void onDealHttpError(int httpTaskID, HashMap<String, Integer> result, int errorCode, String resultString, HttpTask task);
}
