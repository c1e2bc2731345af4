/*
 * Turns middle-page JSON into a data object holding a title, a head, a click URL and two parallel
 * arrays of entry types and contents, and fetches that JSON text for a URL. Instances come only
 * from parseMidPageJson, because the constructor is private and the fields have no setters. The
 * fetch keeps raw responses in a static map keyed by the MD5 of the URL. It replies through an
 * Android Message, using a new thread on a cache miss.
 */
package com.tencent.tads.view;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.ads.utility.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiddlePageData {

    private String title;
    private String head;
    private String clickUrl;
    private String[] types;
    private String[] contents;
    /**
     * Shared across all calls and threads, with every access synchronized on the map. Entries are
     * never removed.
     */
    private static final HashMap<String, String> JSONMAP = new HashMap<String, String>();

    private MiddlePageData() {
    };

    /**
     * Returns null on any JSONException, such as a missing key or a non-object entry, so no partly
     * filled object escapes. Example: content [{type:a,content:x},{type:b,content:y}] gives types
     * [a,b] and contents [x,y], matched by index.
     */
    protected static MiddlePageData parseMidPageJson(String value) {
        try {
            MiddlePageData mpd = new MiddlePageData();
            JSONObject json = new JSONObject(value);
            mpd.title = json.getString("title");
            mpd.head = json.getString("head");

            // 解析开始

            String contents = json.getString("content");

            JSONArray array = new JSONArray(contents);
            int len = array.length();

            String[] types = new String[len];
            String[] cons = new String[len];
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                types[i] = obj.getString("type");
                cons[i] = obj.getString("content");
            }
            mpd.types = types;
            mpd.contents = cons;

            // 解析结束
            mpd.clickUrl = json.getString("client_click_url");
            return mpd;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected String getTitle() {
        return title;
    }

    protected String getHead() {
        return head;
    }

    protected String getClickUrl() {
        return clickUrl;
    }

    protected String[] getContents() {
        return contents;
    }

    protected String[] getTypes() {
        return types;
    }

    /**
     * Does nothing, not even send, when msg is null or the URL is empty. A cache hit sends the
     * cached text on the calling thread. A miss starts a new thread per call, so two misses for
     * the same URL both fetch it. A null fetch result is not cached but is still sent as msg.obj,
     * so the target always gets a reply.
     */
    public static final void fetchMiddelPageJson(Message msg, String originalUrl) {
        if (msg == null || TextUtils.isEmpty(originalUrl)) {
            return;
        }
        String key = Utils.toMd5(originalUrl);
        String cached;
        synchronized (JSONMAP) {
            cached = JSONMAP.get(key);
        }
        if (cached != null) {
            msg.obj = cached;
            msg.sendToTarget();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String key = Utils.toMd5(originalUrl);
                    String value = Utils.fetchText(originalUrl);
                    if (value != null) {
                        synchronized (JSONMAP) {
                            JSONMAP.put(key, value);
                        }
                    }
                    msg.obj = value;
                    msg.sendToTarget();
                }
            }).start();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("MP:[");
        sb.append("title=").append(title);
        sb.append(",head=").append(head);
        sb.append(",click=").append(clickUrl);
        if (types != null && contents != null) {
            sb.append(",array[");
            for (int i = 0; i < types.length; i++) {
                sb.append("<").append(types[i]).append("-").append(contents[i]).append(">");
            }
            sb.append("]");
        }
        sb.append("]");
        return sb.toString();
    }
}
