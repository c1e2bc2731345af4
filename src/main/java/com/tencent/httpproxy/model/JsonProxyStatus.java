/*
 * Exposes proxy state and duration parsed from a JSON status string. Parsing happens once in the
 * constructor, and the getters read the stored object under the instance lock.
 */
package com.tencent.httpproxy.model;

import android.text.TextUtils;

import com.tencent.httpproxy.api.ProxyStatus;

import org.json.JSONObject;

public class JsonProxyStatus implements ProxyStatus {
    private JSONObject json = null;

    public JsonProxyStatus(String statusJson) {
        // Empty input or invalid JSON leaves json null rather than throwing.
        if (!TextUtils.isEmpty(statusJson)) {
            try {
                json = new JSONObject(statusJson);
            } catch (Throwable e) {
                e.printStackTrace();
                json = null;
            }
        }
    }

    @Override
    public synchronized int getState() {
        try {
            // With json null, the call throws NullPointerException, which is caught so the method
            // returns -1. A missing key instead gives optInt's default of 0.
            return json.optInt("state");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public synchronized int getDuration() {
        try {
            return json.optInt("duration");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return -1;
    }
}
