/*
 * Fetches a numeric OTT flag and its validity time from a server on a background thread and passes
 * them on to the report layer. getOttFlag builds the request URL on the caller's thread from the
 * configured host, guid, Q-UA, openid and access token. If no fetch is running, it starts a thread
 * that calls connentUrl and parseOttFlagResult up to three times. parseOttFlagResult writes the
 * ottFlag and expire fields, which the thread then hands to KtcpMtaSdk and MtaReportService.
 * isFetchingOttFlag is shared by callers and the worker thread so that only one fetch runs at a
 * time.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class OttFlagMng {

    private static final String TAG = "OttFlagMng";

    /*
     * OTT变种渠道
     */
    public static final int DEFAULT_OTT_FLAG = 1;  //1 默认，无特殊渠道
    /*
     * OTT是否需要支持计费型播放能力
     */
    public static final int PAY_LEVEL = 0x02;

    //服务器异常，最多尝试3次
    private static final int FLAG_REQUEST_MAX_COUNT = 3;

    /**
     * Default endpoint, used while ConfigDataMng gives no host. getOttFlagUrl overwrites it in
     * place, so once replaced it keeps the last non-empty host even if the host later becomes
     * empty.
     */
    private String OTT_FLAG_URL = "https://tv.video.qq.com/i-tvbin/singlepay/get_ott_flag";

    /**
     * Set under the instance lock in getOttFlag and cleared by the worker thread when it ends;
     * volatile so later callers see the clear.
     */
    private volatile boolean isFetchingOttFlag = false;
    /**
     * In seconds: 2 * 3600 = 7200. It is also the fallback whenever the server's expire is outside
     * 600..86400.
     */
    private int DEFAULT_EXPIRE_TIME = 2 * 3600; //默认获取一次变种号，保存2小时，如果超过则需要重新请求
    /**
     * Validity in seconds passed to MtaReportService after a successful fetch; only
     * parseOttFlagResult changes it.
     */
    private int expire = DEFAULT_EXPIRE_TIME;
    private int ottFlag = DEFAULT_OTT_FLAG; //默认无特殊渠道


    public OttFlagMng() {
    }

    private void getOttFlagUrl() {
        String host = ConfigDataMng.getInstance().getHost();
        if (!TextUtils.isEmpty(host)) {
            OTT_FLAG_URL = "https://" + host + "/i-tvbin/singlepay/get_ott_flag";
        }
    }

    /**
     * Refreshes the endpoint first, then appends guid, Q-UA, openid, accesstoken and reqcmd=2 as
     * raw query values with no URL encoding. A null or empty openid or token becomes an empty
     * string, so the text "null" never enters the query.
     */
    private String makeRequestUrl(Context context) {
        getOttFlagUrl();
        String qua = GuidDataMng.genSelfMtaQUA(context, true, "");
        String openId = TvTencentSdk.getmInstance().getOpenId();
        String accessToken = TvTencentSdk.getmInstance().getAccessToken();
        if (TextUtils.isEmpty(openId)) {
            openId = "";
        }
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = "";
        }

        StringBuilder urlBuilder = new StringBuilder(OTT_FLAG_URL);

        String appGuid = GuidDataMng.getStringForKey(context, "box_guid", "");
        urlBuilder.append("?guid=" + appGuid);
        urlBuilder.append("&Q-UA=" + qua);
        urlBuilder.append("&openid=" + openId);
        urlBuilder.append("&accesstoken=" + accessToken);
        urlBuilder.append("&reqcmd=2");
        // The logged copy masks the token by replacing its query pair with "***"; the returned URL
        // keeps the real value.
        TVCommonLog.d(TAG, "### get_ott_flag makeurl: "
                + urlBuilder.toString().replace("&accesstoken=" + accessToken, "&accesstoken=***"));
        return urlBuilder.toString();
    }

    /**
     * Returns at once; the result is delivered only from the worker thread, through KtcpMtaSdk and
     * MtaReportService. The URL is built before the guard check, so a call made while a fetch is
     * running builds a URL and then drops it.
     */
    public void getOttFlag(Context context) {
        if (context == null) {
            TVCommonLog.e(TAG, "context is null.");
            return;
        }

        final String requestUrl = makeRequestUrl(context);

        boolean startFetch;
        // Reading and setting the flag under one lock keeps two concurrent callers from both
        // seeing false and starting two threads.
        synchronized (this) {
            startFetch = !isFetchingOttFlag;
            isFetchingOttFlag = true;
        }
        if (startFetch) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    int count = 0;
                    boolean isRequestSuccess = false;
                    isFetchingOttFlag = true;
                    // Each pass counts one attempt: three failures end with count 3, and a success
                    // on the second pass ends with count 2. The 200 ms sleep follows every
                    // attempt, including a successful one.
                    do {
                        ++count;
                        isRequestSuccess = parseOttFlagResult(connentUrl(requestUrl));
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            TVCommonLog.e(TAG, "InterruptedException: " + e.toString());
                        }
                    } while (!isRequestSuccess && count < FLAG_REQUEST_MAX_COUNT);

                    // On success the parsed flag and expire are published. On failure the current
                    // ottFlag (DEFAULT_OTT_FLAG or an earlier value) is passed with a 600-second
                    // validity instead of expire.
                    if (isRequestSuccess) {
                        KtcpMtaSdk.setOttFlag(ottFlag);
                        if (MtaReportService.getInstance() != null) {
                            MtaReportService.getInstance().fetchOttFlag(ottFlag, expire); //有效期
                        }
                    } else { //取变种号失败
                        if (MtaReportService.getInstance() != null) {
                            MtaReportService.getInstance().fetchOttFlag(ottFlag, 600);// 变种号尽可能在10分钟内获取到
                        }
                    }
                    // Clearing the guard lets the next getOttFlag call start a new fetch.
                    isFetchingOttFlag = false;
                }
            }).start();
        }
    }

    /**
     * Expects {"result":{"ret":0},"data":{"ott_flag":n,"expire":s}}. It succeeds only when ret is
     * 0 and ott_flag is positive, and a missing ott_flag reads as 0 and fails. Any parse error,
     * including on the empty string connentUrl returns after a failure, is caught and yields
     * false.
     */
    private boolean parseOttFlagResult(String result) {
        boolean isRequestSuccess = false;
        try {
            TVCommonLog.d(TAG, "parseResult: " + result);

            JSONObject object = new JSONObject(result);
            int ret = object.getJSONObject("result").getInt("ret");
            if (ret == 0) {
                JSONObject data = object.getJSONObject("data");
                int flag = data.optInt("ott_flag");
                int nextTime = data.optInt("expire");

                TVCommonLog.d(TAG, "parse ott_flag: " + ottFlag + ", expire: "
                        + expire);
                if (flag > 0) {
                    ottFlag = flag;
                    // Worked: expire 300 or 90000 falls back to 7200, while 3600 is kept; a
                    // missing expire reads as 0 and also falls back.
                    if (nextTime < 600 || nextTime > 86400) {  //0 - 10分钟， 1天 86400
                        expire = DEFAULT_EXPIRE_TIME;
                    } else {
                        expire = nextTime;
                    }
                    isRequestSuccess = true;
                }
            }
        } catch (Exception e) {
            TVCommonLog.d(TAG, "Exception: " + e.getMessage());
        }
        return isRequestSuccess;
    }

    /**
     * Sends a GET with 10-second connect and read timeouts and joins the body's lines with no
     * separator. A non-200 status or any exception yields an empty string.
     */
    private String connentUrl(String strUrl) {
        StringBuffer sbResult = new StringBuffer();
        HttpURLConnection http = null;
        try {
            URL url = new URL(strUrl);
            http = (HttpURLConnection) url.openConnection();
            http.setDoInput(true);
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            http.setRequestMethod("GET");
            http.setRequestProperty("accept", "*/*");

            if (http.getResponseCode() == 200) {
                InputStream input = http.getInputStream();
                BufferedReader data = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                String strLine = "";
                while ((strLine = data.readLine()) != null) {
                    sbResult.append(strLine);
                }
                input.close();
            }
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "Exception: " + ex.getMessage());
        } finally {
            if (http != null) {
                // Done in finally so the connection is released on every path.
                http.disconnect();
            }
        }
        return sbResult.toString();
    }
}
