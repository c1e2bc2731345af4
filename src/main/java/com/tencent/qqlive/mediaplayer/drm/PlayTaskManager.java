/*
 * Sends one GET per submit to the video info server, built from the request's fields plus the
 * global OTT flag and extra info, and carrying the request's headers and cookie. The answer
 * arrives on the queue's listener and parse turns it into a PlayTask. It goes to onSuccess when
 * parse gives 0, else to onFailure with the model. Cancellation is checked only when the answer or
 * error arrives, so the network call still runs for a cancelled callback. One request queue is
 * shared by all submits and is made lazily.
 */
package com.tencent.qqlive.mediaplayer.drm;

import android.net.Uri;
import android.os.SystemClock;

import com.tencent.httpproxy.http.Request;
import com.tencent.httpproxy.http.RequestQueue2;
import com.tencent.httpproxy.http.Response2;
import com.tencent.httpproxy.http.net.StringRequest;
import com.tencent.httpproxy.http.net.Volley2;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a PlayRequest into a PlayTask: asks the video info server for the vid's play URL and hands
 * the answer to the request's callback on the main thread, unless the callback was cancelled.
 * A failed request reports error model 101, a refused one the model that the server names.
 */
public class PlayTaskManager {
    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "PlayTaskManager.java";
    private static final String VINFO_URL = "http://vinfo.video.example/getvinfo";
    /** Error model of a video info request that failed or could not be read. */
    public static final int MODEL_VINFO = 101;

    private static PlayTaskManager sInstance;
    /**
     * Made on the first submit, not at construction, so TencentVideo.setApplicationContext must
     * have run before then; once made it is kept for the life of the singleton.
     */
    private RequestQueue2 mQueue;

    public static synchronized PlayTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new PlayTaskManager();
        }
        return sInstance;
    }

    private synchronized RequestQueue2 getQueue() {
        if (mQueue == null) {
            mQueue = Volley2.newRequestQueue(TencentVideo.getApplicationContext(), null);
        }
        return mQueue;
    }

    public void submit(final int requestId, final PlayRequest request, final TaskCallback callback) {
        // The request's format goes as defn and its definition as type; every parameter is
        // appended even when its value is empty.
        Uri.Builder uri = Uri.parse(VINFO_URL).buildUpon()
                .appendQueryParameter("vid", request.vid)
                .appendQueryParameter("defn", request.format)
                .appendQueryParameter("type", String.valueOf(request.definition))
                .appendQueryParameter("mode", String.valueOf(request.mode))
                .appendQueryParameter("online", request.online ? "1" : "0")
                .appendQueryParameter("nocache", request.noCache ? "1" : "0")
                .appendQueryParameter("upc", request.upc)
                .appendQueryParameter("ott", String.valueOf(TencentVideo.getOttFlag()))
                .appendQueryParameter("extra", TencentVideo.getExtraInfo());
        // The four credentials go in the query only when an OpenApiInfo was set.
        if (request.openApi != null) {
            uri.appendQueryParameter("appid", request.openApi.appId)
                    .appendQueryParameter("appkey", request.openApi.appKey)
                    .appendQueryParameter("appsecret", request.openApi.appSecret)
                    .appendQueryParameter("token", request.openApi.token);
        }
        // Copies the request's headers so that adding Cookie leaves the PlayRequest untouched;
        // getHeaders returns this copy. An empty cookie adds no header, and a non-empty one
        // replaces any Cookie key already in the headers.
        final Map<String, String> headers = new HashMap<String, String>(request.headers);
        if (request.cookie.length() > 0) {
            headers.put("Cookie", request.cookie);
        }
        // Elapsed time since boot rather than wall time, so vinfoCost does not jump with a clock
        // change; the listener subtracts it when the answer arrives.
        final long start = SystemClock.elapsedRealtime();
        Logger.log(FILE_NAME, 0, 40, TAG, "submit, id: " + requestId + ", vid: " + request.vid);
        StringRequest vinfo = new StringRequest(Request.Method.GET, uri.build().toString(),
                new Response2.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Checked on arrival only; a cancel made after this check still lets the
                        // result through.
                        if (callback.isCanceled()) {
                            return;
                        }
                        PlayTask task = new PlayTask();
                        task.vid = request.vid;
                        task.vinfoCost = SystemClock.elapsedRealtime() - start;
                        int model;
                        // Malformed JSON throws here and becomes model 101, with the exception's
                        // text as the message; the task still carries vid and vinfoCost.
                        try {
                            model = parse(new JSONObject(response), task);
                        } catch (Exception e) {
                            Logger.log(TAG, e);
                            task.errorMessage = String.valueOf(e);
                            model = MODEL_VINFO;
                        }
                        if (model == 0) {
                            callback.onSuccess(requestId, task);
                        } else {
                            callback.onFailure(requestId, model, task);
                        }
                    }
                }, new Response2.ErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        Logger.log(FILE_NAME, 0, 10, TAG, "vinfo failed, id: " + requestId + ", " + error);
                        if (!callback.isCanceled()) {
                            // A transport failure passes no task, so onFailure must accept a null
                            // task.
                            callback.onFailure(requestId, MODEL_VINFO, null);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        getQueue().add(vinfo);
    }

    /** Fills the task from the server's answer; gives 0, or the error model of a refusal. */
    private static int parse(JSONObject json, PlayTask task) {
        // A non-zero code is a refusal, and only code and msg are filled then. Its em field picks
        // the model, and a missing or non-positive em falls back to 101. For example, code 5 with
        // em 0 gives 101, so a refusal never reports model 0.
        task.errorCode = json.optInt("code");
        task.errorMessage = json.optString("msg");
        if (task.errorCode != 0) {
            int model = json.optInt("em");
            return model > 0 ? model : MODEL_VINFO;
        }
        task.status = json.optInt("state");
        task.url = json.optString("url");
        JSONArray backup = json.optJSONArray("backup");
        // A missing backup array gives an empty array, never null.
        task.backupUrls = new String[backup == null ? 0 : backup.length()];
        for (int i = 0; i < task.backupUrls.length; i++) {
            task.backupUrls[i] = backup.optString(i);
        }
        // The server sends seconds; for example 125 becomes 125000 ms.
        task.duration = json.optLong("duration") * 1000L;
        task.width = json.optInt("width");
        task.height = json.optInt("height");
        task.bitrate = json.optLong("bitrate");
        task.format = json.optInt("format");
        task.definition = json.optString("defn");
        task.sign = json.optString("sign");
        task.fileName = json.optString("filename");
        task.prePlayTime = json.optInt("preview");
        task.contentId = json.optString("contentid");
        return 0;
    }
}
