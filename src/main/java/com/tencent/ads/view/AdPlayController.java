/*
 * Remembers, per video id, when an ad was last played and the ticker info that went with it, so
 * callers can tell whether an ad-free interval has passed. A lazily built singleton loads the
 * stored entries from a private SharedPreferences file into a concurrent map. updateLastPlayedInfo
 * stamps the current time for a video, then rewrites the file and drops entries older than the
 * larger of the on-demand and live play intervals. Each entry is stored as a Java-serialized
 * AdPlayInfo written out as an uppercase hex string, and is decoded the same way on load.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.SLog;
import com.tencent.tads.service.AdConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存广告播放信息,目前用于控制免广告时长
 */
public class AdPlayController {

    private static final String TAG = "AdFreeVideoController";

    /**
     * Name of the private SharedPreferences file; each key in it is a video id and each value a
     * hex string made by encodePalyInfo.
     */
    private final static String adFreeVideoList = "adFreeInterval";

    /**
     * Static but set only in initAdPlayedInfo; the constructor is private and getInstance runs
     * that init before returning, so every instance sees it set.
     */
    private static SharedPreferences mPreferences;

    private static AdPlayController mAdPlayController = null;

    /**
     * In-memory copy of the stored entries keyed by video id; being a ConcurrentHashMap lets
     * saveVideoInfo remove entries while it loops over the key set.
     */
    private ConcurrentHashMap<String, AdPlayInfo> mConMap;

    private AdPlayController() {

    }

    /**
     * Synchronized lazy singleton: the first call builds the instance and loads the stored
     * entries, so Utils.CONTEXT must already be set by then.
     */
    public static synchronized AdPlayController getInstance() {
        if (mAdPlayController == null) {
            mAdPlayController = new AdPlayController();
            mAdPlayController.initAdPlayedInfo();
        }
        return mAdPlayController;
    }

    /**
     * An entry is skipped when its value is not a String, fails to decode, or has no date. Expired
     * entries are still loaded here and are only pruned on the next save.
     */
    private void initAdPlayedInfo() {
        mPreferences = Utils.CONTEXT.getSharedPreferences(adFreeVideoList, Context.MODE_PRIVATE);
        mConMap = new ConcurrentHashMap<>();
        Map<String, ?> initMap = mPreferences.getAll();
        if (initMap != null) {
            for (Map.Entry<String, ?> entry : initMap.entrySet()) {
                Object vidInfoStr = entry.getValue();
                if (vidInfoStr != null && vidInfoStr instanceof String) {
                    AdPlayInfo playInfo = decodePlayInfo((String) vidInfoStr);
                    if (playInfo != null) {
                        Date expiredDate = playInfo.getLastPlayedDate();
                        if (expiredDate != null) {
                            String videoID = entry.getKey();
                            SLog.d(TAG, "initVideoInfo: vid: " + videoID + " expDate: "
                                    + playInfo.getLastPlayedDate() + " tickerinfo: "
                                    + (playInfo.getTickerInfoList() != null ? playInfo.getTickerInfoList().toString() : ""));
                            mConMap.put(videoID, playInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the stored entry, or null when the id has none.
     */
    public AdPlayInfo getLastPlayedInfo(String videoID) {
        return mConMap == null ? null : mConMap.get(videoID);
    }

    /**
     * 判断播放列表是否到期
     * 
     * @param videoId 要判断的vid
     * @param expDuration 播放失效时间
     * @return 到期为true，反之为false
     */
    public boolean isLastPlayExpired(String videoId, int expDuration) {
        // Expired when the last play is at or before now minus expDuration seconds, and an id with
        // no entry counts as not expired. Example: with expDuration 60, a play 90 s ago gives diff
        // <= 0 and so true, while a play 30 s ago gives false.
        boolean expired = false;
        AdPlayInfo adPlayInfo = getLastPlayedInfo(videoId);
        if (adPlayInfo != null) {
            int diff = adPlayInfo.getLastPlayedDate().compareTo(
                    new Date(System.currentTimeMillis() - expDuration * 1000));
            if (diff <= 0) {
                expired = true;
            }
        }
        return expired;
    }

    /**
     * 保存最近一次播放广告的vid和时间，供免广告时长使用
     */
    public void updateLastPlayedInfo(String videoID, List<AdTickerInfo> tickerInfoList) {
        // Null or empty ids are ignored, so nothing is stored or saved for them.
        if (videoID == null || videoID.isEmpty()) {
            return;
        }
        // 上一次播放广告的时间
        if (mConMap == null) {
            mConMap = new ConcurrentHashMap<>();
        }
        // Stamps the current time and replaces any earlier entry for this id, then rewrites the
        // whole file through saveVideoInfo.
        Date lastPlayedDate = new Date(System.currentTimeMillis());
        SLog.d(TAG, "updateVideoInfo: vid: " + videoID + " expDate: " + lastPlayedDate
                + " tickerinfo: " + (tickerInfoList != null ? tickerInfoList.toString() : ""));
        mConMap.put(videoID, new AdPlayInfo(lastPlayedDate, tickerInfoList));
        saveVideoInfo();
    }

    /**
     * 保存广告播放信息，并处理过期条目
     */
    private void saveVideoInfo() {
        SharedPreferences.Editor prefsEditor = mPreferences.edit();
        // Entries whose last play is this many seconds old or older are dropped in the loop below.
        int expDuration = getMaxExpDuration();
        for (String vid : mConMap.keySet()) {
            AdPlayInfo playInfo = mConMap.get(vid);
            if (playInfo != null) {
                Date expDate = playInfo.getLastPlayedDate();
                if (expDate != null) {
                    int diff = expDate.compareTo(new Date(System.currentTimeMillis() - expDuration
                            * 1000));
                    if (diff <= 0) {
                        // Removing from a ConcurrentHashMap during its keySet loop is allowed; the
                        // expired entry leaves memory and is not written.
                        mConMap.remove(vid);
                        continue;
                    } else {
                        SLog.d(TAG, "saveVideoInfo: vid: " + vid + " expDate: "
                                + playInfo.getLastPlayedDate() + " tickerinfo: "
                                + (playInfo.getTickerInfoList() != null ? playInfo.getTickerInfoList().toString() : ""));
                        prefsEditor.putString(vid, encodePalyInfo(playInfo));
                    }
                }
            }

        }
        // SharedPreferences applies clear() before the puts at commit, whatever the call order, so
        // the file ends up holding only the unexpired entries put above.
        prefsEditor.clear();
        prefsEditor.commit();
    }

    /**
     * 获取配置中的点播和直播间隔时间的较大值
     * 
     * @return 间隔时长
     */
    private int getMaxExpDuration() {
        // Takes the larger of the two configured intervals, e.g. on-demand 300 and live 600 give
        // 600, so an entry outlives both checks.
        int expDuration = AdConfig.getInstance().getVidPlayInterval();
        if (expDuration < AdConfig.getInstance().getLiveVidPlayInterval()) {
            expDuration = AdConfig.getInstance().getLiveVidPlayInterval();
        }
        return expDuration;
    }

    /**
     * 对象序列化编码<br>
     * 将AdPlayInfo序列化并转换为十六进制字符串，用于存储到SharedPreference
     * 
     * @param vidInfo 需要编码的对象
     * @return 十六进制数据
     */
    private String encodePalyInfo(AdPlayInfo vidInfo) {
        // Returns null when the input is null or serialization throws.
        if (vidInfo != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                ObjectOutputStream outputStream = new ObjectOutputStream(os);
                outputStream.writeObject(vidInfo);
            } catch (Exception e) {
                SLog.d(TAG, Log.getStackTraceString(e));
                return null;
            }
            // Each byte becomes two characters, so capacity is twice the byte count. Bytes below
            // 16 get a leading zero: 10 becomes "0" plus "a", which is "0A" after uppercasing, and
            // -1 masks to 255, which is "FF".
            StringBuilder sb = new StringBuilder(os.toByteArray().length * 2);
            for (byte element : os.toByteArray()) {
                int v = element & 0xFF;
                if (v < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString().toUpperCase();
        }
        return null;
    }

    /**
     * 对象反序列化解码<br>
     * 将十六进制字符串解码，并反序列化为AdPlayInfo对象
     * 
     * @param vidInfoStr 需要解码的字符串
     * @return AdPlayInfo
     */
    private AdPlayInfo decodePlayInfo(String vidInfoStr) {
        // Rebuilds each byte from a pair of hex digits, the first shifted left by four: "0A" gives
        // 0*16+10 = 10. An odd length or a failed read throws, which is caught and yields null, so
        // initAdPlayedInfo skips that entry.
        AdPlayInfo vidInfo = null;
        try {
            int len = vidInfoStr.length();
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(vidInfoStr.charAt(i), 16) << 4) + Character
                        .digit(vidInfoStr.charAt(i + 1), 16));
            }
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            vidInfo = (AdPlayInfo) objectInputStream.readObject();

        } catch (Exception e) {
            SLog.d(TAG, Log.getStackTraceString(e));
            return vidInfo;
        }
        return vidInfo;
    }

    /**
     * 将要保存的播放视频相关信息封装
     */
    public class AdPlayInfo implements Serializable {

        private static final long serialVersionUID = -5125245652847538773L;

        private Date lastPlayedDate;

        private List<AdTickerInfo> tickerInfoList;

        public AdPlayInfo(Date lastPlayedDate, List<AdTickerInfo> tickerInfoList) {
            this.lastPlayedDate = lastPlayedDate;
            this.tickerInfoList = tickerInfoList;
        }

        public Date getLastPlayedDate() {
            return lastPlayedDate;
        }

        public List<AdTickerInfo> getTickerInfoList() {
            return tickerInfoList;
        }

        /**
         * Writes only the date and the list, and readObject reads them back in that same order, so
         * the two must stay in step. serialVersionUID must stay fixed for strings already stored
         * to deserialize.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeObject(lastPlayedDate);
            out.writeObject(tickerInfoList);
        }

        @SuppressWarnings("unchecked")
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            lastPlayedDate = (Date) in.readObject();
            tickerInfoList = (ArrayList<AdTickerInfo>) in.readObject();
        }

    }

}
