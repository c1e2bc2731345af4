/*
 * Fetches a fixed set of three named config entries from a remote config service on a background
 * AsyncTask, keeping them in a static in-memory map and in a private SharedPreferences file. On
 * success each returned entry is saved as raw text, then parsed into derived integers and a report
 * flag that are stored elsewhere. On failure the map is refilled from the saved file, but only
 * when it is still empty, so values from an earlier success in the same process are kept.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class AllLocalConfigMng {
    private static final String TAG = "AllLocalConfigMng";
    public static final String LOGIN_CHECK_PERIOD = "login_check_period";//登录检测周期设置
    public static final String LOGIN_CHECK_PERIOD_VALUE = "check_period";
    public static final String P2P_MAX_MEMORY = "p2p_max_memory";//Cdn模块最大内存
    public static final String REPORT_SPAN_TIME = "msg_report_span_cfg";//流水日志主动上报时间间隔


    /**
     * Shared across calls and the background task; holds the raw string value of each key as last
     * saved or read back.
     */
    private static HashMap<String, String> mCommonCfgInfoMap = new HashMap<String, String>();
    private static String[] mCommonKeys = new String[]{LOGIN_CHECK_PERIOD, P2P_MAX_MEMORY, REPORT_SPAN_TIME};//要索取的配置项（服务器配置中给的名字）

    /**
     * Returns at once; the request, parsing and storage run on the AsyncTask worker. A null
     * context is logged and skipped there.
     */
    public static void loadingCommonCfg(final Context context) {

        class LoadTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                if (context == null) {
                    TVCommonLog.e(TAG, "context is null.");
                    return null;
                }
                // get current app new common config from remote app server
                JSONObject commonCfgJSON = getCommonCfgFromNet(mCommonKeys, context);

                if (commonCfgJSON != null) {
                    save2SharedPre(commonCfgJSON, context);
                } else {
                    //请求失败，从sharedPre中将数据读出
                    TVCommonLog.e(TAG, "loadingCommonCfg fail,close httpdns");
                    // Keys that were never saved read back as empty strings, so after a failed
                    // first load the map holds all three keys, some possibly empty.
                    if (mCommonCfgInfoMap.size() == 0) {
                        SharedPreferences sp = context.getSharedPreferences("commoncfgmanager", Context.MODE_PRIVATE);
                        mCommonCfgInfoMap.clear();
                        for (String key : mCommonKeys) {
                            mCommonCfgInfoMap.put(key, sp.getString(key, ""));
                        }
                    }
                }
                return null;
            }
        }

        LoadTask t = new LoadTask();
        t.execute();

    }

    /**
     * Joins the keys with "+", for example
     * "login_check_period+p2p_max_memory+msg_report_span_cfg", which URLEncoder then turns into
     * %2B separators in cfg_names. Returns the response's data object only for HTTP 200 with
     * result.ret equal to 0; any other status, a nonzero ret or any exception, including malformed
     * JSON, yields null.
     */
    private static JSONObject getCommonCfgFromNet(String[] keyArray, Context context) {
        String keys = "";
        if (keyArray != null && keyArray.length > 0) {
            for (int i = 0; i < keyArray.length; i++) {
                if (i == keyArray.length - 1) {
                    keys = keys + keyArray[i];
                } else {
                    keys = keys + keyArray[i] + "+";
                }
            }
        }
        String qua = GuidDataMng.genSelfMtaQUA(context, true, "");

        JSONObject cfgInfoJSON = null;
        String requestUrl = "";
        // get cur version config
        String appGuid = GuidDataMng.getStringForKey(context, "box_guid", "");
        HttpClient httpclient = null;
        try {
            requestUrl = "http://" + ConfigDataMng.getInstance().getHost()
                    + "/i-tvbin/cfg/get_cfg?"
                    + "protocol_version=1&user_info=" + URLEncoder.encode("{}")
                    + "&format=json&version=0&need_client_ip=1&need_server_time=1"
                    + "&cfg_names=" + URLEncoder.encode(keys)
                    + "&guid=" + appGuid
                    + "&Q-UA=" + qua;
            TVCommonLog.i(TAG, "getCommonCfg requestUrl:" + requestUrl);
            httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(requestUrl);
            //设置http超时定时器
            httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

            //发起请求
            HttpResponse response = httpclient.execute(httpget);
            TVCommonLog.i(TAG, "statusCode:" + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 获取返回字符串结果
                HttpEntity entity = response.getEntity();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                InputStream is = entity.getContent();

                int len = 0;
                // Reads the body in 1 KB chunks until the end of the stream; toString then decodes
                // the bytes with the platform default charset.
                while ((len = is.read(b)) != -1) {
                    baos.write(b, 0, len);
                }
                String jsonResult = baos.toString();//服务器返回字符串结果
                baos.close();
                is.close();
                TVCommonLog.i(TAG, "jsonResult:" + jsonResult);

                JSONObject json = new JSONObject(jsonResult);
                JSONObject resultJSON = json.getJSONObject("result");
                int ret = resultJSON.getInt("ret");
                if (ret == 0) {
                    //请求配置中心成功
                    cfgInfoJSON = json.getJSONObject("data");
                } else {
                    TVCommonLog.e(TAG, "ret != 0," + keys + " msg:" + resultJSON.getString("msg"));
                }
            } else {
                TVCommonLog.e(TAG, "getCommonCfg " + keys + " statusCode:" + response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getCommonCfg " + keys + " Exception:" + e.getMessage());
        } finally {
            // Shutting down the connection manager in finally releases the client's connections on
            // success and failure alike.
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return cfgInfoJSON;
    }

    /**
     * The editor and the map are cleared first, so a key that is missing or empty in the response
     * disappears from both. The commit happens before parsing, so the stored raw values survive a
     * parse error below.
     */
    private static void save2SharedPre(JSONObject json, Context context) {
        String value;
        SharedPreferences sp = context.getSharedPreferences("commoncfgmanager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.clear();
        mCommonCfgInfoMap.clear();

        for (String key : mCommonKeys) {
            value = json.optString(key);
            if (!TextUtils.isEmpty(value)) {
                TVCommonLog.i(TAG, "save " + key + " = " + value);
                editor.putString(key, value);
                mCommonCfgInfoMap.put(key, value);
            }
        }
        editor.commit();

        // One JSONException, such as a missing device field read with getInt, stops the loop, so
        // keys after it in mCommonKeys are not applied.
        try {
            for (String key : mCommonKeys) {
                value = json.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    if (TextUtils.equals(key, P2P_MAX_MEMORY)) {
                        int totalMemory = MtaSdkUtils.getTotalMemory();
                        int maxMemory = 0;
                        // Picks the tier by total memory: 600000 is not below 512000 but is below
                        // 716800, so device_768M is used; exactly 1048576 falls through to
                        // device_above_1G.
                        if (totalMemory < 512000) {
                            maxMemory = new JSONObject(value).getInt("device_512M");
                        } else if (totalMemory < 716800) {
                            maxMemory = new JSONObject(value).getInt("device_768M");
                        } else if (totalMemory < 1048576) {
                            maxMemory = new JSONObject(value).getInt("device_1G");
                        } else {
                            maxMemory = new JSONObject(value).getInt("device_above_1G");
                        }
                        GuidDataMng.setIntForKey(TvTencentSdk.getmInstance().getContext(), P2P_MAX_MEMORY, maxMemory);
                    } else if (TextUtils.equals(key, LOGIN_CHECK_PERIOD)) {
                        // A missing check_period gives 0, while a missing time_span_min gives 5
                        // and a missing is_can_report gives true.
                        int loginCheckPeriod = new JSONObject(value).optInt(LOGIN_CHECK_PERIOD_VALUE);
                        GuidDataMng.setIntForKey(TvTencentSdk.getmInstance().getContext(), LOGIN_CHECK_PERIOD, loginCheckPeriod);
                    } else if (TextUtils.equals(key, REPORT_SPAN_TIME)) {
                        int spanTime = new JSONObject(value).optInt("time_span_min", 5);
                        GuidDataMng.setIntForKey(TvTencentSdk.getmInstance().getContext(), REPORT_SPAN_TIME, spanTime);
                        boolean isCanReport = new JSONObject(value).optBoolean("is_can_report", true);
                        ServerTimeHelper.getInstance().setIsCanReport(isCanReport);
                        TVCommonLog.i(TAG, "spanTime " + spanTime + ", isCanReport:" + isCanReport);
                    }
                }
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "save JSONException:" + e.toString());
        }
    }
}
