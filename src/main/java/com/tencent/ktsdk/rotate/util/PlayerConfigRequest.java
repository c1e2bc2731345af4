package com.tencent.ktsdk.rotate.util;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.common.log.TVCommonLog;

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
    private static final String URL_POST_SUBMIT = "http://tvconfig.example/i-tvbin/cfg/get_cfg";
    private static final String defaultGUID = "95c60a8d505a0d308b59facbe05d7bfe";
    private static PlayerConfigRequest sInstance = null;
    private ArrayList<String> mTargetGuidList = new ArrayList<String>();
    private float mVTensile = 0.0f;//纵轴
    private float mHTensile = 0.0f;//横轴
    /**
     * Set once the watermark pair is parsed and never cleared, so later postRequest calls
     * short-circuit.
     */
    private boolean mIsReady = false;
    private String mCopyRightTips = null;

    /**
     * Lazily creates the single instance on first call; every caller then reads and writes the
     * same cached fields.
     */
    public static PlayerConfigRequest getInstance(){
        if(sInstance == null){
            sInstance = new PlayerConfigRequest();
        }
        return sInstance;
    }

    /**
     * Returns true only when this call, or an earlier one, parsed a two-entry watermark array.
     * Returns false on a non-200 status, an empty body, a non-zero "ret", an I/O or JSON failure
     * before the watermark block, or a watermark array of the wrong length.
     */
    public boolean postRequest(String guid, String qua){
        if(mIsReady){
            return true;
        }

        boolean isOK = false;
        String urlEncoded = URL_POST_SUBMIT;


        HttpPost httpRequest = new HttpPost(urlEncoded);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // A GUID must be exactly 32 characters; null, empty or any other length is logged and
        // replaced by the built-in default.
        if (TextUtils.isEmpty(guid) || guid.length()!=32){
            //guid不正确
            TVCommonLog.e(TAG,"guid invald : " + guid);
            guid = defaultGUID;
        }

        params.add(new BasicNameValuePair("guid", guid));
        params.add(new BasicNameValuePair("user_info", "{}"));
        params.add(new BasicNameValuePair("format", "json"));
        // Asks for the three sections that the three parsing blocks below read from "data".
        params.add(new BasicNameValuePair("cfg_names", "watermark+guid_exam+copyright"));
        params.add(new BasicNameValuePair("Q-UA", qua));
        params.add(new BasicNameValuePair("protocol_version", "1"));
        params.add(new BasicNameValuePair("version", "0"));

        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpReponse = httpClient.execute(httpRequest);
            if (httpReponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpReponse.getEntity());
                if(!TextUtils.isEmpty(strResult)) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResult);
                        JSONObject result = jsonObject.getJSONObject("result");
                        int ret = result.getInt("ret");
                        // Any non-zero service code ends the call with false before "data" is
                        // read. The finally block still shuts the client down.
                        if (ret != 0){
                            TVCommonLog.e(TAG, "PlayerConfigRequest ok but ret == " + ret);
                            return false;
                        }

                        JSONObject data = jsonObject.getJSONObject("data");
                        //获取样本guid
                        String guid_exam = data.getString("guid_exam").replace("\"{","{").replace("}\"","}");
                        JSONObject guidInfo = new JSONObject(guid_exam);
                        JSONArray guidList = guidInfo.getJSONArray("guid");
                        if(guidList != null){
                            // The list is cleared just before refilling, so it holds only the
                            // latest reply's entries. If parsing fails earlier, the previous list
                            // is kept.
                            mTargetGuidList.clear();
                            for(int i=0; i<guidList.length(); i++){
                                TVCommonLog.d(TAG, "guidList.get(i)=" + guidList.get(i).toString());
                                mTargetGuidList.add(guidList.get(i).toString());
                            }
                        }

                        //获取水印信息
                        String watermarkInfo = data.getString("watermark").replace("\"{","{").replace("}\"","}");
                        JSONObject wartermark = new JSONObject(watermarkInfo);
                        JSONArray waterMaskInfo = wartermark.getJSONArray("tensile");
                        if(waterMaskInfo != null && waterMaskInfo.length()==2){
                            mHTensile = (float)waterMaskInfo.optDouble(0);
                            mVTensile = (float)waterMaskInfo.optDouble(1);//给分别值
                            isOK = true;
                            mIsReady = true;
                            TVCommonLog.d(TAG, "mHTensile = " + mHTensile + ", mVTensile=" + mVTensile);
                        }else{
                            TVCommonLog.e(TAG, "waterMaskInfo == null || waterMaskInfo.length() != 2");
                        }


                        String copyRight = data.getString("copyright").replace("\"{","{").replace("}\"","}");
                        JSONObject copyRightObj = new JSONObject(copyRight);
                        String CopyRightInfo = copyRightObj.getString("hit");
                        mCopyRightTips = CopyRightInfo;
                    } catch (JSONException e) {
                        TVCommonLog.e(TAG, "JSONException:" + e.getMessage());
                    }                } else {
                    TVCommonLog.e(TAG, "response null");
                }

            } else {
                TVCommonLog.d(TAG, "returnCode: "
                        + httpReponse.getStatusLine().getStatusCode());
            }
        } catch (ClientProtocolException e) {
            TVCommonLog.e(TAG, "ClientProtocolException:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "UnsupportedEncodingException:" + e.getMessage());

        } catch (IOException e) {
            TVCommonLog.e(TAG, "IOException:" + e.getMessage());

        } catch (IllegalArgumentException e){
            Log.e(TAG, "IllegalArgumentException: " + urlEncoded + " " + e.getMessage());
        } catch (Exception e) {
            TVCommonLog.e(TAG, e.getMessage());
        } finally {
            // Runs on every path, including the early return on a non-zero "ret", so each call's
            // client is released.
            httpClient.getConnectionManager().shutdown();
        }
        return isOK;
    }

    /**
     * 相关样本列表
     */
    public ArrayList<String> getTargetGuidList(){
        // Returns the live field, not a copy, so a later successful postRequest clears and refills
        // the list the caller holds.
        return mTargetGuidList;
    }

    /**
     * 水印参数值，水平。
     */
    public float getHTensile() {
        // 0.0f until a reply with a two-entry tensile array has been parsed.
        return mHTensile;
    }
    /**
     * 水印参数值，垂直。
     */
    public float getVTensile() {
        return mVTensile;
    }
    /**
     * 版权信息
     */
    public String getCopyRightTips() {
        return mCopyRightTips;
    }
}
