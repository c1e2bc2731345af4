/*
 * Queues playback event reports as GET URLs, keeps the queue in SharedPreferences, and sends the
 * reports one at a time on background threads. The two report methods build a URL with
 * getRequestUrl, append it to needReportEvent, save the queue with saveCacheData and then call
 * triggerReport. triggerReport takes the head of the queue and sends it through connentUrl on a
 * new thread. On failure it puts the URL back; it then waits two seconds and calls itself again
 * until the queue is empty. The singleton constructor reloads the saved queue through
 * initCacheData, so reports that were not sent survive a restart.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class IRSIVTDataReport {
    /**
     * Key under which the serialized queue is stored in the mta_sdk_pref preferences;
     * initCacheData and saveCacheData both use it.
     */
    private final String ISR_CACHE_DATA = "isr_cache_data";
    private static final String TAG = "IRSIVTDataReport";

    private static volatile IRSIVTDataReport instance;

    /**
     * Device-level query prefix, built once by getRequestUrl and reused for every report. It is
     * static, so once it is non-empty it is never rebuilt for the life of the process.
     */
    private static String commonUrl = "";
    /**
     * Set while a send thread is running; triggerReport returns early while it is true, so new
     * reports wait for the running send chain to pick them up.
     */
    private static boolean isReporting = false;
    /**
     * Pending report URLs in send order. The list is created lazily, so it can be null until the
     * first report or cached entry arrives.
     */
    private ArrayList<String> needReportEvent;

    private IRSIVTDataReport() {
        initCacheData();
    }

    /**
     * Creates the singleton lazily with double-checked locking; the volatile field makes the fully
     * built instance visible to other threads. The first call also reloads cached reports and may
     * start sending them.
     */
    public static IRSIVTDataReport getInstance() {
        if (instance == null) {
            synchronized (IRSIVTDataReport.class) {
                if (instance == null) {
                    instance = new IRSIVTDataReport();
                }
            }
        }
        return instance;
    }

    /**
     * Queues a start event. Saving before triggering means the URL is already on disk if the send
     * fails or the process dies.
     */
    public synchronized void reportIRSStartPlayer(String vid, String channelId, long dowloadSize, long playedTime) {
        String report_url = getRequestUrl("start", vid, channelId, dowloadSize, playedTime);
        if (null == needReportEvent) {
            needReportEvent = new ArrayList<String>();
        }
        needReportEvent.add(report_url);
        saveCacheData();
        triggerReport();
    }

    /**
     * Queues an event of type heart_beat, in the same enqueue, save, trigger order as
     * reportIRSStartPlayer.
     */
    public synchronized void reportIRSStopPlayer(String vid, String channelId, long dowloadSize, long playedTime) {
        String report_url = getRequestUrl("heart_beat", vid, channelId, dowloadSize, playedTime);
        if (null == needReportEvent) {
            needReportEvent = new ArrayList<String>();
        }
        needReportEvent.add(report_url);
        saveCacheData();
        triggerReport();
    }

    /**
     * Exits if a send is already running or the queue is empty. Without network it starts a thread
     * that sleeps 30 seconds and retries, and it removes nothing from the queue.
     */
    public synchronized void triggerReport() {
        if (isReporting) {
            TVCommonLog.i(TAG, "isReporting: " + isReporting);
            return;
        }
        if (needReportEvent == null || needReportEvent.size() < 1) {
            isReporting = false;
            TVCommonLog.i(TAG, "needReportEvent is empty, isReporting: " + isReporting);
            return;
        }

        // No network yet: try again in 30 seconds
        if (!GuidDataMng.isNetworkConnect(TvTencentSdk.getmInstance().getContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(30 * 1000);
                    } catch (InterruptedException e) {
                        TVCommonLog.e(TAG, "InterruptedException: " + e.toString());
                    }
                    triggerReport();
                }
            }).start();
            return;
        }
        // Set before the head is removed, so calls that arrive during the send return at the early
        // check above.
        isReporting = true;
        // Removed from memory only; the saved copy still holds this URL until saveCacheData runs
        // after a successful send.
        final String requestUrl = needReportEvent.remove(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isOK = connentUrl(requestUrl);
                if (!isOK) {
                    // Put the failed request back in the queue for a later attempt
                    synchronized (IRSIVTDataReport.this) {
                        if (null == needReportEvent) {
                            needReportEvent = new ArrayList<String>();
                        }
                        needReportEvent.add(requestUrl);
                    }
                } else {
                    // Saves the queue now that the sent URL is no longer in it, so the URL is not
                    // sent again after a restart.
                    saveCacheData();
                }
                try {
                    // Pause of two seconds between sends; the chain then goes on through
                    // triggerReport, which stops once the queue is empty.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    TVCommonLog.e(TAG, "InterruptedException: " + e.toString());
                }
                isReporting = false;
                triggerReport();
            }
        }).start();
    }

    /**
     * Returns true only for HTTP 200. Any other status, or any exception such as a malformed URL
     * or a 10-second connect or read timeout, gives false.
     */
    private boolean connentUrl(String strUrl) {
        boolean isRelust = false;
        HttpURLConnection http = null;
        try {
            URL url = new URL(strUrl);

            http = (HttpURLConnection) url.openConnection();
            http.setDoInput(true);
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            http.setRequestMethod("GET");
            http.setRequestProperty("accept", "*/*");

            int resCode = http.getResponseCode();
            TVCommonLog.i(TAG, "connentUrl: "+strUrl+", statusCode: "+resCode);
            if (resCode == 200) {
                isRelust = true;
            }
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "Exception: " + ex.getMessage());
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
        return isRelust;
    }

    /**
     * Joins the cached device prefix with the event values, which are appended without URL
     * encoding. Example: stype start, vid v1, channelId 10, sizes 5 and 20 append
     * &type=start&v_id=v1&p_channel_id=10&spend=5&progress=20, then the current millisecond time
     * and the GUID.
     */
    private String getRequestUrl(String stype, String vid, String channelId, long dowloadSize, long playedTime) {
        if (TextUtils.isEmpty(commonUrl)) {
            String sysver = "android";
            // Falls back to android if URL-encoding the release string throws.
            try {
                sysver = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            } catch (Exception ex) {
            }
            final StringBuffer url = new StringBuffer();
            url.append("http://irs01.com/hvt?");
            url.append("_ua=UA-PLACEHOLDER");
            url.append("&_t=i&_z=m&os=0&app_name=tencent");
            url.append("&mac=" + formatMacAddr());
            url.append("&os_version=" + sysver);
            url.append("&device_name=" + TvTencentSdk.getmInstance().getPT() + TvTencentSdk.getmInstance().getChannel());
            url.append("&app_version=" + GuidDataMng.getVersionName(TvTencentSdk.getmInstance().getContext()));
            commonUrl = url.toString();
        }
        final StringBuffer requestUrl = new StringBuffer();
        requestUrl.append(commonUrl);
        requestUrl.append("&type=" + stype);
        requestUrl.append("&v_id=" + vid);
        requestUrl.append("&p_channel_id=" + channelId);
        requestUrl.append("&spend=" + dowloadSize);
        requestUrl.append("&progress=" + playedTime);
        requestUrl.append("&ts=" + System.currentTimeMillis());
        requestUrl.append("&p_client_id=" +  TvTencentSdk.getmInstance().getGuid());
        return requestUrl.toString();
    }

    /**
     * Removes colons and uppercases the Ethernet MAC, so 00:1a:2b:3c:4d:5e becomes 001A2B3C4D5E; a
     * null or empty result is returned unchanged.
     */
    private String formatMacAddr() {
        String macaddr = MtaSdkUtils.getEthMac(TvTencentSdk.getmInstance().getContext());
        if (!TextUtils.isEmpty(macaddr)) {
            macaddr = macaddr.replaceAll(":", "").toUpperCase();
        }
        return macaddr;
    }

    // Restores the pending reports stored by saveCacheData and starts sending them
    private void initCacheData() {
        Context context = TvTencentSdk.getmInstance().getContext();
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences("mta_sdk_pref", Context.MODE_PRIVATE);
            String cacheData = settings.getString(ISR_CACHE_DATA, "");
            if (!TextUtils.isEmpty(cacheData)) {
                if (null == needReportEvent) {
                    needReportEvent = new ArrayList<String>();
                }
                try {
                    JSONObject config = new JSONObject(cacheData);
                    String irs_data = config.optString("irs_data", "");
                    if (!TextUtils.isEmpty(irs_data)) {
                        // Splitting on commas reverses the join done in saveCacheData, which
                        // restores the queue in its saved order.
                        String[] irsList = irs_data.split(",");
                        if (null != irsList && irsList.length > 0) {
                            for (String url : irsList) {
                                needReportEvent.add(url);
                                TVCommonLog.i(TAG, "initCacheData, key: " + url);
                            }
                            // Runs while the constructor is still running inside the getInstance
                            // lock, so cached reports start sending as soon as the first instance
                            // is created.
                            triggerReport();
                        }
                    }
                } catch (Exception ex) {
                    TVCommonLog.e(TAG, "initCacheData, ex: " + ex.toString());
                }
            }
        }
    }

    /**
     * Overwrites the stored JSON with the whole current queue joined by commas, or with an empty
     * irs_data when the queue is null or empty. commit writes synchronously, and exceptions are
     * only logged.
     */
    private synchronized void saveCacheData() {
        Context context = TvTencentSdk.getmInstance().getContext();
        if (context != null) {
            try {
                SharedPreferences settings = context.getSharedPreferences("mta_sdk_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                JSONObject config = new JSONObject();
                if (null == needReportEvent || needReportEvent.size() < 1) {
                    config.put("irs_data", "");
                } else {
                    StringBuffer irs_data = new StringBuffer();
                    for (int j = 0; j < needReportEvent.size(); j++) {
                        irs_data.append(needReportEvent.get(j));
                        if (j != needReportEvent.size() - 1) {
                            irs_data.append(",");
                        }
                    }
                    config.put("irs_data", irs_data.toString());
                }
                editor.putString(ISR_CACHE_DATA, config.toString());
                editor.commit();
            } catch (Exception ex) {
                TVCommonLog.e(TAG, "saveCacheData, ex: " + ex.toString());
            }
        }
    }
}
