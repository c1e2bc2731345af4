/*
 * Static helpers for the ad SDK: ad constants, device and network lookups, URL encoding, file
 * hashing and date helpers. The main data path starts in getDataMap, which collects device fields.
 * getEncryptDataStr joins them into key=value pairs, and encrypt pads, encrypts and Base64-encodes
 * the result, which createUrl and the cookie pings send as a data parameter. getMid keeps its
 * first result in static state. cookiePing takes an incoming Intent and first tries a video ping
 * on a background thread that then opens a video or cover page; otherwise it falls back to a
 * banner ping run by CookiePingTask.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.VidInfo;
import com.tencent.ads.service.AdCookie;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.SLog;
import com.tencent.tads.service.AdConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class TadUtil extends Utils {
	
	private static final String TAG = "TadUtil";

    public static final String DEFAULT_CHANNEL_ID = "stock_msg_top";
    public static final String DEFAULT_EMPTY_ID = "55";
    public static final int DEFAULT_STREAM_LARGE_WIDTH = 640;
    public static final int DEFAULT_STREAM_LARGE_HEIGHT = 330;	
    public static final int DEFAULT_STREAM_VIDEO_WIDTH = 640;
    public static final int DEFAULT_STREAM_VIDEO_HEIGHT = 330;
    public static final int DEFAULT_STREAM_SMALL_WIDTH = 150;
    public static final int DEFAULT_STREAM_SMALL_HEIGHT = 120;
    
	public static final String LOST_SPLASH = "splash";
	public static final String LOST_NEWS_FLOW = "stream";
	public static final String LOST_PIC = "pic";
	public static final String LOST_FOCUS = "focus";
	public static final String LOST_SPONSORED = "tv_title";
	
	public static final String TAG_SPLASH = "splash";
	public static final String TAG_STREAM = "stream";
	public static final String TAG_CONFIG = "config";
	
	/**
	 * getAdTypeStrByID maps each of these ids to the LOST_ string of the same suffix; the ids are
	 * not contiguous.
	 */
	public static final int LOID_SPLASH = 0;
	public static final int LOID_NEWS_FLOW = 1;
	public static final int LOID_PIC = 2;
	public static final int LOID_FOCUS = 4;
	public static final int LOID_SPONSORED = 13;
    
	public static final int STREAM_SMALL = 10;
	public static final int STREAM_LARGE = 11;
	public static final int STREAM_VIDEO = 12;
	
    public static final int PING_TYPE_EXPOSURE = 1;
    public static final int PING_TYPE_CLICK = 2;
    public static final int PING_TYPE_MIND_CLICK = 3;
    public static final int PING_TYPE_MIND_DOWNLOAD_CLICK = 4;
    public static final int PING_TYPE_MIND = 5;
	
    public static final String SP_AD_CONFIG = "com.tencent.tad.config";
    public static final String SP_AD_PING = "com.tencent.tad.ping";
    public static final String SP_AD_STAT = "com.tencent.tad.stat";
    public static final String SP_AD_STORE = "com.tencent.tad.store";
    
    public static final int EXP_TYPE_VIEW = 0;
    public static final int EXP_TYPE_PV = 1;
    
    public static final String ICON_SPLASH = "跳过广告";
    public static final String ICON_NORMAL = "广告";
    
    public static final String DTYPE = "1";
    
    public static final String FMT_HD = "hd";
    public static final String FMT_SD = "sd";
    public static final String FMT_MSD = "msd";
    
    public static final int SPLASH_IMAGE = 0;
    public static final int SPLASH_VIDEO = 1;
    public static final int SPLASH_H5 = 2;
    
    public static final String SDT_FROM_VALUE = "v5004";
    
    public static final int OPEN_TYPE_WEBPAGE = 0;
    public static final int OPEN_TYPE_VIDEO = 1;
    public static final int OPEN_TYPE_URI = 2;
    
    public static final String PARAM_OPEN_TYPE = "OPEN_TYPE";
    public static final String PARAM_OPEN_TYPE_BROWSER = "1";
    
    public static final String PARAM_ADTYPE = "adtype";
    public static final String PARAM_OID = "oid";
    public static final String PARAM_AD_LANDING_PAGE_NEXT = "AD_LANDING_PAGE_NEXT";
    public static final String PARAM_AD_LANDING_PAGE_ORDER = "AD_LANDING_PAGE_OERDER";
    public static final String PARAM_AD_LANDING_PAGE_ORDER_ORIGIN = "AD_LANDING_PAGE_ORDER_ORIGIN";
    public static final String PARAM_AD_LANDING_PAGE_URL = "AD_LANDING_PAGE_URL";

    /**
     * Holds whatever the last getNetStatus call returned.
     */
    private static String netStatus = null;
    /**
     * Overwritten with the store's uin on every getQq call.
     */
    private static String qq = "";
    /**
     * Null until getMid first runs. A missing context or a failed fetch stores an empty string, so
     * later calls return that without fetching again; a fetch that returns null leaves it null and
     * is retried next call.
     */
    private static String mid = null;

    /**
     * Passed with DES_PASSWORD to DESUtil.encode in encrypt.
     */
    private static final String DES_IV = "12345678";
    private static final String DES_PASSWORD = "CHANGEME";
    
    /**
     * Bound to the main looper, so runnables posted through runOnUiThread run on the UI thread
     * whatever thread calls it.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper()); 
    
    public static String getWifiName(){
    	return SystemUtil.getWifiName();
    }
    
    public static String getRouterMacAddress(){
    	return SystemUtil.getRouterMacAddress();
    }
	
    /**
     * Ids not listed fall through the switch and give null, e.g. 3 or 10 return null.
     */
    public static String getAdTypeStrByID(int adtype){
        String adtypeStr = null;
        switch(adtype){
            case LOID_SPLASH:
                adtypeStr = LOST_SPLASH;
                break;
            case LOID_NEWS_FLOW:
                adtypeStr = LOST_NEWS_FLOW;
                break;
            case LOID_PIC:
                adtypeStr = LOST_PIC;
                break;
            case LOID_FOCUS:
                adtypeStr = LOST_FOCUS;
                break;
            case LOID_SPONSORED:
            	adtypeStr = LOST_SPONSORED;
            	break;
        }
        return adtypeStr;
    }
    
    public static String getNetStatus(){
        netStatus = SystemUtil.getNetStatus(CONTEXT);
        return netStatus;
    }
    
    /**
     * A null runnable is ignored; delay is in milliseconds, as postDelayed takes it.
     */
    public static void runOnUiThread(Runnable runnable, long delay) {
    	if (runnable != null) {
    		HANDLER.postDelayed(runnable, delay);
    	}
    }
    
    public static String getTimestamp(){
        // Seconds since the epoch, truncated by integer division, e.g. 1700000000999 ms gives
        // "1700000000".
        return String.valueOf(System.currentTimeMillis()/1000);
    }
    
    public static String getQq(){
        qq = AdStore.getInstance().getUin();
        return qq;
    }
    
    public static String getSdkVersion(){
    	return SystemUtil.getSdkVersion();
    }
    
    /**
     * Only the first call with a context actually fetches; a null CONTEXT at that point stores an
     * empty string permanently.
     */
    public static String getMid(){
        if(mid == null){
            if(CONTEXT != null){
                try{
                    mid = AppAdConfig.getInstance().getAdServiceHandler().fetchMid(CONTEXT);
                }catch (Throwable e) {
                    mid = "";
                }
            }else {
                mid = "";
            }
        }
        return mid;
    }
    
    /**
     * A new map is built on each call, so timestamp and network state are current. devid is
     * included only when the app setting is TV. Values may be null; getEncryptDataStr turns them
     * into empty values.
     */
    public static Map<String, String> getDataMap(){
        Map<String, String> datamap = new HashMap<String, String>();
		datamap.put("openudid", SystemUtil.getOpenUdid());
        datamap.put("macaddress", SystemUtil.getMac());
        datamap.put("wifiName", SystemUtil.getWifiName());
        datamap.put("routerMacAddress", SystemUtil.getRouterMacAddress());
        datamap.put("hwmodel", SystemUtil.getHwModel());
        datamap.put("hwmachine", SystemUtil.getHwMachine());
        if(AdSetting.getApp() == AdSetting.APP.TV){
        	datamap.put("devid", SystemUtil.getDevid());
        }
        datamap.put("timestamp", getTimestamp());
        datamap.put("osversion", SystemUtil.getOsVersion());
        datamap.put("appname", SystemUtil.getAppName());
        datamap.put("imei", SystemUtil.getImei());
        datamap.put("resolution", SystemUtil.getResolution());
        datamap.put("screenSize", SystemUtil.getScreenSize());
        datamap.put("brands", SystemUtil.getBrand());
        datamap.put("qq", getQq());
        datamap.put("netstatus", SystemUtil.getNetStatus());
        datamap.put("sdkversion", SystemUtil.getSdkVersion());
        datamap.put("androidid", SystemUtil.getAndroidId());
        datamap.put("mid", getMid());
        datamap.put("mobileNetworkCode", SystemUtil.getSimOperator());
        datamap.put("chid", AdSetting.getChid());
        datamap.put("appversion", TadParam.VERSION_DATE);
        datamap.put("pf", SystemUtil.getPf());
        return datamap;
    }

    public static String createUrl(String baseurl){
        if(!baseurl.endsWith("&")){
            baseurl += "&";
        }
        StringBuilder url = new StringBuilder(baseurl);
        String encryptStr = getEncryptDataStr();
        String encodeStr = "";
        try{
            encodeStr = URLEncoder.encode(encryptStr, "UTF-8").replace("+", "%20");
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
        url.append("data=").append(encodeStr);
        return url.toString();
    }
    
    public static String getEncryptDataStr(){
        return getEncryptDataStr(null);
    }
    
    /**
     * A non-empty reqId is added as requestid. Because the map is a HashMap, the order of pairs in
     * the joined string is not fixed.
     */
    public static String getEncryptDataStr(String reqId){
        Map<String, String> data = getDataMap();
        if(!TextUtils.isEmpty(reqId)){
            data.put("requestid", reqId);
        }
        String dataStr = "";
        for(Map.Entry<String, String> entry : data.entrySet()){
            String keyStr = entry.getKey();
            String valueStr = entry.getValue();
            // Null values become empty, giving pairs such as "qq=". Each value is URL-encoded, so
            // the joined string is plain ASCII.
            if(valueStr != null){
                try {
                    valueStr = URLEncoder.encode(valueStr, "UTF-8").replace("+", "%20");
                } catch (UnsupportedEncodingException e) {
                    valueStr = "";
                }
            }else {
                valueStr = "";
            }
            dataStr += keyStr + "=" + valueStr + "&";
        }
        // Drops the single trailing '&' left by the loop; an empty map leaves an empty string.
        if(dataStr.endsWith("&")){
            dataStr = dataStr.substring(0, dataStr.length() - 1);
        }
        String encryptedStr = encrypt(dataStr);
        return encryptedStr;
    }

    private static String encrypt(String str){
        // Pads with '&' to a multiple of 8 characters. When the length is already a multiple, clen
        // is 8 and nothing is added. E.g. length 13: 13 % 8 = 5, clen = 3, so 16 characters are
        // encrypted. Since the input is ASCII, characters equal bytes.
        int clen = 8 - str.length() % 8;
        if(clen < 8){
            for(int i = 0; i < clen; i++){
                str += "&";
            }
        }
        
        byte[] algorithmByte = null;
        
        try{
            // If encode throws, algorithmByte stays null and the method returns an empty string.
            algorithmByte = DESUtil.encode(DES_PASSWORD, DES_IV, str.getBytes());
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        String retStr = "";
        if(algorithmByte == null){
            retStr = "";
        }else {
            // The output is the cipher bytes preceded by one byte of value 1, so n encrypted bytes
            // become n+1 bytes before Base64 without line breaks.
            byte[] newByte = new byte[algorithmByte.length + 1];
            newByte[0] = 1;
            System.arraycopy(algorithmByte, 0, newByte, 1, algorithmByte.length);
            retStr = Base64.encodeToString(newByte, Base64.NO_WRAP);
        }
        return retStr;
    }
    
    /**
     * Returns null when the path is not a regular file or when reading or digesting throws.
     * Otherwise the file is read in 1 KB chunks and the digest is rendered by toHexString with no
     * separator.
     */
    public static String toMd5(File file) {
        String value = null;
        if (file.isFile()) {
            MessageDigest digester = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digester = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digester.update(buffer, 0, len);
                }
                in.close();
                
                value = toHexString(digester.digest(), "");
                return value;
                
            } catch (Exception e) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                    }
                }
                return value;
            }
        }
        return value;
    }
    
    /**
     * 版本日期是否早于当前时间
     */
    public static boolean isValidDate() {
        // VERSION_DATE is parsed as yyMMdd, which gives midnight of that day. The result is true
        // once that moment is before now and false on or before it. A parse failure is logged and
        // counts as valid.
        boolean valid = true;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.getDefault());
            Date versionCheckDate = dateFormat.parse(TadParam.VERSION_DATE);
            Date date = new Date();
            if (versionCheckDate.before(date)) {
                valid = true;
            } else {
                valid = false;
            }
        } catch (ParseException e) {
            SLog.e(TAG, e);
            valid = true;
        }
        return valid;
    }

    public static String getTodayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        String date = dateFormat.format(new Date());
        return date;
    }

    public static long getTodayTimestamp() {
        // Returns today's local midnight in milliseconds by zeroing every field below the day on a
        // Calendar for the current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
    
    /**
     * 是否有wifi连接
     */
    public static boolean isWifi(){
    	return SystemUtil.isWifiConnected();
    }
    
    /**
     * 是否有网络连接
     */
    public static boolean isNetworkAvaiable(){
        return SystemUtil.isNetworkAvailable();
    }
    
    public static boolean isFileExist(String path){
		if(TextUtils.isEmpty(path)){
			return false;
		}
		File f = new File(path);
		return f.exists();
	}
    
    public static final boolean isSameIgnoreCase(String text1, String text2) {
    	// Two nulls count as equal; one null against a non-null is false.
    	return text1 == null ? text2 == null : text1.equalsIgnoreCase(text2); 
    }
    
    /**
     * 移除对应Map中key为null的记录
     */
    public static final void removeNullFromMap(Map<?,?> map) {
		// Only the entry whose key is null is removed; entries with null values stay. Maps that
		// isEmpty reports empty are skipped.
		if(!isEmpty(map)){
			map.remove(null);
			if(!map.containsValue(null)){
			}
		}
	}
    
    public static long getAvailableSize(File filePath) {
        // Stays -1 when the path is null, does not exist, or StatFs throws. Otherwise it is
        // available blocks times block size, e.g. 1000 blocks of 4096 bytes give 4096000.
        long availableSize = -1;
        try {
            if (filePath != null && filePath.exists()) {
                StatFs statFs = new StatFs(filePath.getPath());
                long blocSize = statFs.getBlockSize();
                long availableBlocks = statFs.getAvailableBlocks();
                availableSize = availableBlocks * blocSize;
            }
        } catch (Throwable e) {
        }
        return availableSize;
    }
    
    public static String getApkName() {
        return SystemUtil.getApkName();
    }
    
    public static boolean isSame(String strA, String strB) {
        if (strA == null) {
            return strB == null;
        }
        return strA.equals(strB);
    }
    
    public static boolean isHttp(String url) {
        boolean result = false;
        if (null != url) {
            url = url.toLowerCase();
            result = url.startsWith("http://") || url.startsWith("https://");
        }
        return result;
    }
    
    public static String urlEncode(Object input) {
        // Null input, an empty toString, or an encoding failure all give an empty string; spaces
        // are sent as %20.
        if (null == input) {
            return "";
        }
        String urlStr = input.toString();
        if (TextUtils.isEmpty(urlStr)) {
            return "";
        }
        String data = "";
        try {
            data = URLEncoder.encode(urlStr, "UTF-8").replace("+", "%20");
        } catch (Throwable e1) {
        }
        return data;
    }
    
    public static void getVideoItemByVid(final String vid, final IAdUtil.VideoUrlCallback callback){
        // Returns at once; the lookup runs on a new thread and the callback is invoked on that
        // thread. It is called only when the vid has at least one URL item, using the first one.
        // An empty vid or empty list produces no callback at all.
        if(TextUtils.isEmpty(vid)){
            SLog.d(TAG, "vid is null or empty");
            return;
        }
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VidInfo vidInfo = new VidInfo(vid);
                    ArrayList<VidInfo.UrlItem> urlItemList = vidInfo.getUrlItemList();
                    if(isEmpty(urlItemList)){
                        SLog.d(TAG, "urlItemList is null or empty");
                    }else{
                        VidInfo.UrlItem urlItem = urlItemList.get(0);
                        AdVideoItem videoItem = new AdVideoItem(vid, getFmt());
                        videoItem.setUrlList(urlItem.getUrlList());
                        String cs = urlItem.getFileSize();
                        // Non-numeric size, format or rate strings leave the defaults: size unset,
                        // and format and rate 0.
                        if(isNumeric(cs)){
                            videoItem.setFileSize(Long.parseLong(cs));
                        }
                        String codeFormatStr = vidInfo.getCodeFormat();
                        String codeRateStr = vidInfo.getCodeRate();
                        int codeFormat = 0, codeRate = 0;
                        if(isNumeric(codeFormatStr)){
                            codeFormat = Integer.parseInt(codeFormatStr);
                        }
                        if(isNumeric(codeRateStr)){
                            codeRate = Integer.parseInt(codeRateStr);
                        }
                        videoItem.setCodeFormat(codeFormat);
                        videoItem.setCodeRate(codeRate);
                        videoItem.setIsCache(false);
                        videoItem.setDuration(urlItem.getVideoDura());
                        callback.onSuccess(videoItem);
                    }
                }
            }).start();
        } catch (Throwable e) {
        }
    }
    
    public static String getFmt(){
        String fmt = TadUtil.FMT_HD;
        // Player level 11 or below gives msd, exactly 16 gives sd, and any other level gives hd,
        // e.g. 12 gives hd.
        int playLevel = VcSystemInfo.getPlayerLevel();
        if(playLevel <= 11){
            fmt = TadUtil.FMT_MSD;
        }else {
            if(playLevel == 16){
                fmt = TadUtil.FMT_SD;
            }
        }
        return fmt;
    }
    
    /**
     * 取得关注cookie
     */
    public static final boolean cookiePing(final Context c, Intent intent) {
    	SLog.d(TAG, "cookiePing");
    	
    	boolean isPinged = false;
    	
        // Null intent or context gives false with no ping.
        if (intent == null || c == null) {
            return false;
        }

        // An activity relaunched from the recents list carries its old intent again; such launches
        // are not pinged.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            SLog.d(TAG, "cookiePing from History!");
            return false;
        }

        // True only means the video ping thread was started, not that the request succeeded. If it
        // was not started, the banner path runs its own checks and ping.
        isPinged = cookiePingVideo(c, intent);
        
		if (!isPinged) {
			cookiePingBanner(c, intent);
		}
		return isPinged;
    }

    private static final boolean cookiePingVideo(final Context c, Intent intent) {
        // The intent's data URI must carry a ckurl query parameter that is an http URL and that
        // AdConfig accepts as an ad service URL.
        final Uri uri = intent.getData();
        if (uri == null) {
            SLog.d(TAG, "cookiePing data is null");
            return false;
        }

        final String url = uri.getQueryParameter("ckurl");
        SLog.d(TAG, "ckurl: " + url);
        if (!isHttpUrl(url) || !AdConfig.isAdServiceUrl(url)) {
            return false;
        }
        
        // 根据oid判断是否来自OS
    	int oidIndex = url.lastIndexOf("=");
    	if(oidIndex >= 0 && oidIndex < url.length() - 1){
    		String oid = url.substring(oidIndex + 1);
    		if(oid == null || oid.equals("0")){
    			// do nothing
    		}else {
    			AdStore.getInstance().setOS(true);
    		}
    	}

        initParams(c);

        // 取cookie
        if (Build.VERSION.SDK_INT >= 9) {
            AdCookie.getInstance().initCookie();
        }

        // The copy is taken before data and action are cleared, so the later jump keeps the
        // original flags and extras while the caller's intent no longer carries the ping link.
        final Intent jump = new Intent(intent);

        final Context ctx = c;
        intent.setData(null);
        intent.setAction(null);
        Thread thread = new Thread() {

            @Override
            public void run() {
                SLog.d(TAG, "cookiePing run");
                HttpURLConnection conn = null;
                String data = getUserData(null);
                try {
                    data = URLEncoder.encode(data, "UTF-8").replace("+", "%20");
                } catch (Throwable e1) {
                }
                boolean pingSuc = false;
                try {
                    URL urlt = new URL(url + "&data=" + data);
                    SLog.d(TAG, "url: " + urlt);
                    conn = (HttpURLConnection) urlt.openConnection();
                    // Unlike CookiePingTask, redirects are followed explicitly; any final status
                    // from 1 to 399 counts as success.
                    conn.setInstanceFollowRedirects(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.connect();
                    
                    int response = conn.getResponseCode();
                    SLog.d(TAG, "cookiePing response:" + response);
                    
                    if(response > 0 && response < 400){
                        pingSuc = true;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally{
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                
                // A failed ping ends the thread without launching anything.
                if(!pingSuc){
                    return;
                }
                
                if (ctx == null) {
                    return;
                }

                SLog.d(TAG, "cookiePing run finish!");

                // vid takes precedence over cid. If neither is present, nothing is launched. The
                // activity is started from this background thread with the copied intent.
                String id = uri.getQueryParameter("vid");
                SLog.d(TAG, "jump: " + uri + "--" + id);
                if (!TextUtils.isEmpty(id)) {

                    jump.setData(Uri.parse("tenvideo2://?action=5&video_id="
                            + id));
                    ctx.startActivity(jump);

                } else {

                    String cid = uri.getQueryParameter("cid");
                    if (!TextUtils.isEmpty(cid)) {

                        jump.setData(Uri.parse("tenvideo2://?action=1"
                                + "&cover_id=" + cid + "&notice=1"));
                        ctx.startActivity(jump);
                    }
                }

            }

        };
        thread.start();
        return true;
    }
    
    /**
     * Applies the same null, history and ckurl checks as the video path, then clears the intent's
     * data and action. Setup uses the application context, and the request is handed to
     * CookiePingTask. Nothing is returned, so callers cannot tell whether a ping was started.
     */
    public static void cookiePingBanner(final Context c, Intent intent){
        if (intent == null || c == null) {
            return;
        }

        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            SLog.d(TAG, "cookiePing from History!");
            return;
        }
        
        final Uri uri = intent.getData();
        if (uri == null) {
            SLog.d(TAG, "cookiePing data is null");
            return;
        }
        
        final String ckurl = uri.getQueryParameter("ckurl");
        SLog.d(TAG, "ckurl: " + ckurl);
        if (!isHttpUrl(ckurl) || !AdConfig.isAdServiceUrl(ckurl)) {
            return;
        }
        
        intent.setData(null);
        intent.setAction(null);
        Context appContext = c.getApplicationContext();
        
        Utils.initParams(appContext);

        // 取cookie
        if (Build.VERSION.SDK_INT >= 9) {
            AdCookie.getInstance().initCookie();
        }
        
        new CookiePingTask(ckurl).start();
    }
    
    
}
