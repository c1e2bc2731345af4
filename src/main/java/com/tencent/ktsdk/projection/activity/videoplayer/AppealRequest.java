/*
 * Builds a report address from a shared base URL plus the openid, fixed ostype and appid values
 * and the optional vid and cid, then sends it as an HTTP POST whose data travels only in the query
 * string. postRequest counts the call as successful only when the server answers 200 with a JSON
 * body whose "ret" field is 0; every other outcome is logged and returns false. setlicenseTag
 * rewrites the static base URL, so it affects all instances and must run before makeRequestUrl for
 * the new host to apply.
 */
package com.tencent.ktsdk.projection.activity.videoplayer;

import android.text.TextUtils;

import com.tencent.ktsdk.common.DevUsrInfoManager;
import com.tencent.ktsdk.common.log.TVCommonLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppealRequest {

    private static final String TAG = "AppealRequest";

    /**
     * Host names that setlicenseTag picks from, one for each license tag below.
     */
    private static final String CNR_POST_DOMAIN = "report-one.example";
    private static final String ICNTV_POST_DOMAIN = "report-two.example";
    private static final String CIBNTV_POST_DOMAIN = "report-three.example";

    private static final String CNR_LICENSE_TAG = "cnr";
    private static final String ICNTV_LICENSE_TAG = "icntv";
    private static final String CIBNTV_LICENSE_TAG = "cibntv";

    /**
     * 申诉地址
     */
    private static String URL_POST_SUBMIT = "http://" + CNR_POST_DOMAIN + "/reportinfo.fcgi?iplimit=1";

    /**
     * Either id may be null or empty, in which case makeRequestUrl leaves its parameter out.
     */
    private String mVid = null;
    private String mCid = null;

    public AppealRequest(String vid, String cid) {
        mVid = vid;
        mCid = cid;
    }

    /**
     * Tags are compared with equals on the constants, so null or an unknown tag leaves the current
     * URL unchanged; only "cnr" restores the starting host.
     */
    public static void setlicenseTag(String licenseTag) {
        if (ICNTV_LICENSE_TAG.equals(licenseTag)) {
            //iCNTV的播放器换域名
            URL_POST_SUBMIT = "http://" + ICNTV_POST_DOMAIN + "/reportinfo.fcgi?iplimit=1";
        } else if (CIBNTV_LICENSE_TAG.equals(licenseTag)) {
            //CIBNTV的播放器换域名
            URL_POST_SUBMIT = "http://" + CIBNTV_POST_DOMAIN + "/reportinfo.fcgi?iplimit=1";
        } else if (CNR_LICENSE_TAG.equals(licenseTag)) {
            URL_POST_SUBMIT = "http://" + CNR_POST_DOMAIN + "/reportinfo.fcgi?iplimit=1";
        }
    }

    public String makeRequestUrl() {
        // Values are appended exactly as given; with vid "abc" and an empty cid the result ends in
        // "&appid=YOUR_APP_ID&vid=abc".
        String url = URL_POST_SUBMIT + "&version=&openid=" + DevUsrInfoManager.getOpenID() + "&ostype=tv&appid=YOUR_APP_ID";
        if (!TextUtils.isEmpty(mVid)) {
            url += "&vid=" + mVid;
        }
        if (!TextUtils.isEmpty(mCid)) {
            url += "&cid=" + mCid;
        }
        return url;
    }

    public boolean postRequest() {
        boolean ret = false;
        String url = makeRequestUrl();
        // The POST carries no entity, so the server reads everything from the query string built
        // above.
        HttpPost httpRequest = new HttpPost(url);
        HttpResponse httpResponse = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpResponse = httpClient.execute(httpRequest);
            int returnCode = httpResponse.getStatusLine().getStatusCode();
            if (returnCode == HttpStatus.SC_OK) {
                final String strResult = EntityUtils.toString(httpResponse
                        .getEntity());
                if (!TextUtils.isEmpty(strResult)) {
                    try {
                        JSONObject jsobResult = new JSONObject(strResult);
                        // A body without an integer "ret" field throws JSONException, which is
                        // logged, so the result stays false.
                        final int ONLINETSET_OK = 0;
                        int errorCode = jsobResult.getInt("ret");
                        if (errorCode != ONLINETSET_OK) {
                            TVCommonLog.e(TAG, "AppealRequest ret == " + errorCode);
                        } else {
                            ret = true;
                        }
                    } catch (JSONException e) {
                        TVCommonLog.e(TAG, e.getMessage());
                    }
                }
            } else {
                TVCommonLog.e(TAG, "returnCode: " + httpResponse.getStatusLine().getStatusCode());
            }
        } catch (ClientProtocolException e) {
            TVCommonLog.e(TAG, "ClientProtocolException:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "UnsupportedEncodingException:" + e.getMessage());
        } catch (IOException e) {
            TVCommonLog.e(TAG, "UnsupportedEncodingException:" + e.getMessage());
        } catch (Exception e) {
            TVCommonLog.e(TAG, e.getMessage());
        } finally {
            // A new client is created on each call, and shutting its connection manager down in
            // finally frees its connections whether the request succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }
        return ret;
    }
}
