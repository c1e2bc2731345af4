/*
 * Hands playback requests for a video id to PlayTaskManager and turns each asynchronous result
 * into PlayListener calls plus lookups keyed by request id. Both submit methods draw a new id from
 * a static counter, build a PlayRequest from the stored cookie and open-API credentials, and
 * submit it with a TaskCallback. Callbacks store the finished PlayTask and any error code in
 * sparse maps. The URL, backup URL, timing and video-info getters read those maps afterwards, so
 * they return empty or null until a callback for that id has fired. Only the id from
 * startOnlineOrOfflinePlay can be cancelled through stopPlay.
 */
package com.tencent.qqlive.mediaplayer.drm;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.httpproxy.apiinner.AdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.PlayListener;
import com.tencent.httpproxy.apiinner.PrepareListener;
import com.tencent.httpproxy.apiinner.TimecostReport;
import com.tencent.httpproxy.apiinner.VideoInfo;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.NetworkUtils;

import java.util.Map;

public class PlayManagerImpl implements IPlayManager {

    /**
     * Callback of the last startOnlineOrOfflinePlay request; stopPlay cancels it only while its id
     * matches currentTaskRequestId.
     */
    private TaskCallback currentTaskCallback;
    private int currentTaskRequestId = -1;
    /**
     * Id of the most recent request from either submit method, overwritten on every call.
     */
    private int currentRequestId = 0;
    private String currentPlayUrl = "";
    private String openApiId = "";
    private String openApiToken = "";
    private String openApiKey = "";
    private String openApiSecret = "";
    private String cookie = "";
    /**
     * Error codes per request id, filled only on failure when a PlayTask is available; ids without
     * an entry read back as 0.
     */
    private SparseIntArray errorCodes = new SparseIntArray();
    /**
     * Finished tasks per request id; entries stay after stopPlay, so getters still work once a
     * request has ended.
     */
    private SparseArray<PlayTask> playTasks = new SparseArray<>();
    /**
     * Static, so ids keep rising across instances; the first request gets 20000, the next 20001,
     * and so on.
     */
    private static int requestIdSeed = 20000;

    private PlayListener playListener;

    @Override
    public void setAdvDownloadListener(AdvDownloadListener advDownloadListener) {

    }

    @Override
    public void setPrepareListener(PrepareListener prepareListener) {

    }

    @Override
    public int getDWType() {
        return 3;
    }

    @Override
    public void prepareMP4(int i) {

    }

    @Override
    public void clearChargeVideoInfo() {

    }

    @Override
    public void setMaxUseMemory(int i) {

    }

    @Override
    public int setLiveLibraryPath(String s) {
        return 0;
    }

    @Override
    public int getDlnaUrl(int definition, String s, String vid, String format, boolean online, boolean noCache, String upc, Map<String, String> headers) {
        currentRequestId = requestIdSeed++;

        // Not kept as the current callback, so stopPlay does not cancel it
        TaskCallback dlnaCallback = new TaskCallback() {

            @Override
            public void onSuccess(int requestId, PlayTask task) {
                playTasks.put(requestId, task);
                MediaInfoAdapter media = new MediaInfoAdapter(task);
                if (playListener != null) {
                    playListener.setVideoInfo(requestId, media);
                }
                // Releases the current callback when the ids match; the task itself stays in
                // playTasks.
                stopPlay(requestId);
            }

            @Override
            public void onFailure(int requestId, int errorCode, PlayTask task) {
                if (task != null) {
                    playTasks.put(requestId, task);
                    errorCodes.put(requestId, task.getErrorCode());
                }

                if (playListener != null) {
                    // The failure is delivered through setSeek together with the request's error
                    // code.
                    playListener.setSeek(requestId, errorCode);
                }

                stopPlay(requestId);
            }
        };

        PlayRequest playParams;

        // A non-empty key set by setOpenApi switches the request to carry OpenApiInfo; otherwise
        // the same fields go without it.
        if (!TextUtils.isEmpty(openApiKey)) {
            PlayRequest.OpenApiInfo openApiInfo = new PlayRequest.OpenApiInfo(openApiId, openApiKey, openApiSecret, openApiToken);
            playParams = new PlayRequest.Builder(vid)
                    .setDefinition(definition)
                    .setFormat(format)
                    .setOnline(online)
                    .setCookie(cookie)
                    .setNoCache(noCache)
                    .setUpc(upc)
                    .setOpenApi(openApiInfo)
                    .setHeaders(headers)
                    .setMode(1)
                    .build();
        }else {
            playParams = new PlayRequest.Builder(vid)
                    .setDefinition(definition)
                    .setFormat(format)
                    .setOnline(online)
                    .setCookie(cookie)
                    .setNoCache(noCache)
                    .setUpc(upc)
                    .setHeaders(headers)
                    .setMode(1)
                    .build();
        }

        PlayTaskManager.getInstance().submit(currentRequestId, playParams, dlnaCallback);
        return currentRequestId;
    }

    @Override
    public int startOnlineOrOfflinePlay(int definition, String s1,String vid, String format,boolean online,boolean noCache,int i1,Map<String, String> headers) {
        currentRequestId = requestIdSeed++;

        // The previous current callback is replaced without being cancelled, so from here on only
        // this request can be cancelled by stopPlay.
        currentTaskRequestId = currentRequestId;
        currentTaskCallback = new TaskCallback() {

            @Override
            public void onSuccess(int requestId, PlayTask task) {
                playTasks.put(requestId, task);
                MediaInfoAdapter media = new MediaInfoAdapter(task);
                if (playListener != null) {
                    playListener.setVideoInfo(requestId, media);
                }
                stopPlay(requestId);
            }

            @Override
            public void onFailure(int requestId, int errorCode, PlayTask task) {
                if (task != null) {
                    playTasks.put(requestId, task);
                    errorCodes.put(requestId, task.getErrorCode());
                    // Failure details are logged only when a task is present.
                    Logger.log("DownloadFacadeOnlyGetUrl.java", 0, 10, "MediaPlayerMgr", "getUrlCallBack, onFailure: " + task.getErrorMessage());
                }

                if (playListener != null) {
                    playListener.setSeek(requestId, errorCode);
                }

                stopPlay(requestId);
            }
        };

        // The global upc is sent only if it is non-empty and the network is reachable; otherwise
        // an empty string goes in the request.
        String upc = "";
        if (!TextUtils.isEmpty(TencentVideo.upc) && NetworkUtils.isNetworkAvailable(TencentVideo.getApplicationContext())) {
            upc = TencentVideo.upc;
        }

        PlayRequest playParams;

        if (!TextUtils.isEmpty(openApiKey)) {
            PlayRequest.OpenApiInfo openApiInfo = new PlayRequest.OpenApiInfo(openApiId, openApiKey, openApiSecret, openApiToken);
            playParams = new PlayRequest.Builder(vid)
                    .setDefinition(definition)
                    .setFormat(format)
                    .setOnline(online)
                    .setCookie(cookie)
                    .setNoCache(noCache)
                    .setUpc(upc)
                    .setOpenApi(openApiInfo)
                    .setHeaders(headers)
                    .setMode(0)
                    .build();
        }else {
            playParams = new PlayRequest.Builder(vid)
                    .setDefinition(definition)
                    .setFormat(format)
                    .setOnline(online)
                    .setCookie(cookie)
                    .setNoCache(noCache)
                    .setUpc(upc)
                    .setHeaders(headers)
                    .setMode(0)
                    .build();
        }

        PlayTaskManager.getInstance().submit(currentRequestId, playParams, currentTaskCallback);
        return currentRequestId;
    }

    @Override
    public void stopPlay(int requestId) {
        // Ids from getDlnaUrl or from older play requests do nothing here. Clearing the field
        // makes a second call for the same id a no-op.
        if (currentTaskCallback != null && requestId == currentTaskRequestId) {
            currentTaskCallback.cancel();
            currentTaskCallback = null;
        }
    }

    @Override
    public int setNextVid(Context context, String s, String s1, boolean b, boolean b1, long l, long l1, int i) {
        return 0;
    }

    @Override
    public int setNextVid(Context context, String s, String s1, boolean b, boolean b1, long l, long l1) {
        return 0;
    }

    @Override
    public void resumeDownloadOn3G() {

    }

    @Override
    public int StartPlayByUrl(int i, int i1, int i2, String s, String s1, int i3, boolean b, String s2, int i4, int i5, String s3) {
        return 0;
    }

    @Override
    public int GetDownloadSpeed(int i, int i1) {
        return 0;
    }

    @Override
    public void setGuid(int i, String s) {

    }

    @Override
    public void setRemainTime(int i, int i1) {

    }

    @Override
    public String buildCaptureImageURLMP4(int i, boolean b) {
        return null;
    }

    @Override
    public String buildPlayURLMP4(int requestId, boolean b) {
        // Empty string until a callback has stored a task for this id. On a hit, currentPlayUrl is
        // also updated, which is what getCurrentPlayURL later returns.
        PlayTask task = playTasks.get(requestId);
        String url = "";
        if (task != null) {
            currentPlayUrl = task.getUrl();
            url = currentPlayUrl;
        }
        return url;
    }

    @Override
    public long getCurrentOffset(int i) {
        return 0;
    }

    @Override
    public String[] buildPlayURLMP4Back(int requestId) {
        // Backup URLs come straight from the stored task; null when no task exists for the id.
        PlayTask task = playTasks.get(requestId);
        if (task != null) {
            return task.getBackupUrls();
        }
        return null;
    }

    @Override
    public TimecostReport getTimecostReport(int requestId) {
        PlayTask task = playTasks.get(requestId);
        if (task != null) {
            // A new adapter wraps the stored task on every call.
            return new TimecostReportAdapter(task);
        }
        return null;
    }

    @Override
    public long getCurrentDuration(int i) {
        return 0;
    }

    @Override
    public long getTotalOffset(int i) {
        return 0;
    }

    @Override
    public String getCurrentPlayURL() {
        // Holds whatever the last successful buildPlayURLMP4 lookup set; empty string before any.
        return currentPlayUrl;
    }

    @Override
    public int getErrorCode(int requestId) {
        // SparseIntArray.get returns 0 for an unknown id, so the boxed value is never null and
        // unknown ids return 0.
        Integer code = errorCodes.get(requestId);
        if (code != null) {
            return code.intValue();
        }
        return 0;
    }

    @Override
    public int setErrorCode(int i, int i1) {
        return 0;
    }

    @Override
    public boolean isLocalVideo(int i) {
        return false;
    }

    @Override
    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    @Override
    public void setPlayCapacity(int i) {

    }

    @Override
    public VideoInfo getVideoInfo(int requestId) {
        // Null until a callback has stored the task; otherwise a fresh MediaInfoAdapter over it.
        PlayTask task = playTasks.get(requestId);
        if (task == null) {
            return null;
        }
        return new MediaInfoAdapter(task);
    }

    @Override
    public String startAdvPlay(String s) {
        return null;
    }

    @Override
    public boolean isPermitForceOnline(int i) {
        return false;
    }

    @Override
    public void pauseDownloadOn3G() {

    }

    @Override
    public int setNextVidByUrl(int i, int i1, String s, String s1, int i2, boolean b, String s2, String s3) {
        return 0;
    }

    @Override
    public int startLivePlay(String s, String s1, String s2, int i, String s3) {
        return 0;
    }

    @Override
    public void stopLivePlay(int i) {

    }

    @Override
    public void setCookie(String cookie) {
        // Read when a request is built, so a change affects only requests submitted afterwards.
        this.cookie = cookie;
    }

    @Override
    public void setOpenApi(String appId, String appKey, String appSecret, String openId) {
        // The openId argument is stored as the token passed last to OpenApiInfo; a non-empty
        // appKey turns on open-API requests.
        openApiId = appId;
        openApiKey = appKey;
        openApiSecret = appSecret;
        openApiToken = openId;
    }
}
