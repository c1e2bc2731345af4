package com.tencent.ktsdk.projection.activity.videoplayer;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerConfigRequest {
    private static final String TAG = "PlayerConfigRequest";

    private static PlayerConfigRequest sInstance;
    /**
     * Sent in place of the SDK guid when that guid is empty or not exactly 32 characters long.
     */
    private static final String defaultGUID = "95c60a8d505a0d308b59facbe05d7bfe";
    /**
     * Evaluated once, when the class initializes, so the license domain must already be available
     * from TvTencentSdk at that point.
     */
    private static final String URL_POST_SUBMIT = "http://" + TvTencentSdk.getmInstance().getLicenseDomain() + "/i-tvbin/cfg/get_cfg";

    private ArrayList<String> mTargetGuidList = new ArrayList<String>();
    private float mVTensile = 0;
    private float mHTensile = 0;
    /**
     * Becomes true only together with a successful watermark parse, and is never reset.
     */
    private boolean mIsReady = false;
    private String mCopyRightTips = null;

    /**
     * Creates the instance lazily on first access and returns the same instance afterwards.
     */
    public static PlayerConfigRequest getInstance() {
        if (null == sInstance) {
            sInstance = new PlayerConfigRequest();
        }
        return sInstance;
    }


    /**
     * Returns true only when the response has status 200, result.ret is 0 and the watermark
     * tensile array has exactly two entries.
     */
    public boolean postRequest() {
        boolean success = false;

        if (mIsReady) return true;

        String url = URL_POST_SUBMIT;

        HttpPost httpRequest = new HttpPost(url);

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        String guid = TvTencentSdk.getmInstance().getGuid();
        // Any guid that is not 32 characters long is logged and replaced with the default, so the
        // request always carries a guid.
        if (TextUtils.isEmpty(guid) || 32 != guid.length()) {
            TVCommonLog.e(TAG, "guid invald : " + guid);
            guid = defaultGUID;
        }
        params.add(new BasicNameValuePair("guid", guid));
        params.add(new BasicNameValuePair("user_info", "{}"));
        params.add(new BasicNameValuePair("format", "json"));
        // The form entity percent-encodes the plus signs, so they reach the server as literal
        // pluses rather than spaces.
        params.add(new BasicNameValuePair("cfg_names", "watermark+guid_exam+copyright"));
        params.add(new BasicNameValuePair("Q-UA", TvTencentSdk.getmInstance().getEncodeQua(TvTencentSdk.getmInstance().getPR())));
        params.add(new BasicNameValuePair("protocol_version", "1"));
        params.add(new BasicNameValuePair("version", "0"));

        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            // Non-200 statuses are only logged, and the method then returns false.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                if (TextUtils.isEmpty(strResult)) {
                    TVCommonLog.e(TAG, "response null");
                } else {
                    try {
                        JSONObject json = new JSONObject(strResult);

                        // A missing result, ret or data key throws JSONException, which the inner
                        // catch logs.
                        JSONObject retJson = json.getJSONObject("result");
                        int ret = retJson.getInt("ret");
                        if (0 != ret) {
                            TVCommonLog.e(TAG, "PlayerConfigRequest ok but ret == " + ret);
                        } else {
                            JSONObject dataJson = json.getJSONObject("data");
                            // The config value is a JSON string. Stripping the quotes around
                            // embedded braces lets text such as "{"k":1}" parse as the object
                            // {"k":1}.
                            String guidStr = dataJson.getString("guid_exam").replace("\"{", "{").replace("}\"", "}");
                            JSONObject guidJson = new JSONObject(guidStr);
                            JSONArray guidList = guidJson.getJSONArray("guid");
                            if (guidList != null) {
                                // Clearing first avoids duplicates when the guid list parses but
                                // the watermark check fails and a later call parses the list
                                // again.
                                mTargetGuidList.clear();
                                for (int i = 0; i < guidList.length(); i++) {
                                    TVCommonLog.d(TAG, "guidList.get(i)=" + guidList.get(i).toString());
                                    mTargetGuidList.add(guidList.get(i).toString());
                                }
                            }

                            String waterMaskStr = dataJson.getString("watermark").replace("\"{", "{").replace("}\"", "}");
                            JSONObject waterMaskJson = new JSONObject(waterMaskStr);
                            JSONArray waterMaskInfo = waterMaskJson.getJSONArray("tensile");
                            // Index 0 is horizontal and index 1 is vertical. optDouble yields NaN
                            // for entries that are not numbers.
                            if (waterMaskInfo == null || waterMaskInfo.length() != 2) {
                                TVCommonLog.e(TAG, "waterMaskInfo == null || waterMaskInfo.length() != 2");
                            } else {
                                success = true;
                                mHTensile = (float) waterMaskInfo.optDouble(0);
                                mVTensile = (float) waterMaskInfo.optDouble(1);
                                mIsReady = true;
                                TVCommonLog.d(TAG, "mHTensile = " + mHTensile + ", mVTensile=" + mVTensile);
                            }

                            String copyRightStr = dataJson.getString("copyright").replace("\"{", "{").replace("}\"", "}");
                            JSONObject copyRightJson = new JSONObject(copyRightStr);
                            mCopyRightTips = copyRightJson.getString("hit");


                        }
                    } catch (JSONException e) {
                        TVCommonLog.e(TAG, "JSONException:" + e.getMessage());
                    }
                }
            } else {
                TVCommonLog.d(TAG, "returnCode: " + httpResponse.getStatusLine().getStatusCode());
            }
        } catch (ClientProtocolException e) {
            TVCommonLog.e(TAG, "ClientProtocolException:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "UnsupportedEncodingException:" + e.getMessage());
        } catch (IOException e) {
            TVCommonLog.e(TAG, "IOException:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException: " + url + " " + e.getMessage());
        } catch (Exception e) {
            TVCommonLog.e(TAG, e.getMessage());
        } finally {
            // Runs on every path, including the exception paths, and shuts down this one-off
            // client's connection manager.
            httpClient.getConnectionManager().shutdown();
        }

        return success;
    }

    /**
     * Returns the internal list itself, which a later postRequest clears and refills in place.
     */
    public ArrayList<String> getTargetGuidList() {
        return mTargetGuidList;
    }

    /**
     * Stays 0 until a watermark array has parsed.
     */
    public float getHTensile() {
        return mHTensile;
    }

    public float getVTensile() {
        return mVTensile;
    }

    public String getCopyRightTips() {
        return mCopyRightTips;
    }
}
