/*
 * Finds, stores and fetches a device GUID and its secret, and also provides preference helpers and
 * QUA strings. isHasGUID tries a fixed chain of local sources. A source counts only if its saved
 * PT matches the configured PT and its GUID is not INVALID_GUID. Each hit goes through saveData,
 * which copies the pair into the preference file, a file on external storage and encrypted system
 * settings, and then reports it to the callback. startCheckGUID builds a signed URL, makes up to
 * three attempts on a background thread, and feeds the JSON reply into that same saveData path.
 * The static fields (boxGuid, quaMap, the version caches, openId, accessToken) are shared by every
 * instance.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.plugupdate.PluginUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class GuidDataMng {
    private static final String TAG = "GuidDataMngUniSDK";
    /**
     * Total number of attempts in the startCheckGUID worker loop. If the third attempt also fails,
     * the callback gets empty strings.
     */
    private static final int GUID_REQUEST_MAX_COUNT = 3;

    /**
     * Makes sure only one fetch runs at a time. It is set true under the synchronized
     * startCheckGUID and again by the worker, and only the worker clears it when it ends.
     */
    private volatile boolean isFetchGuiding = false;
    /**
     * Caches QUA strings under keys "self_" or "plugin_" plus the lowercased PR, so each PR's
     * string is built once per process.
     */
    private static HashMap<String, String> quaMap = new HashMap<String, String>();
    /**
     * The last GUID that was resolved. Empty means not known yet, and getBoxGuid then reloads it
     * from preferences.
     */
    private static String boxGuid = "";
    private GuidGetCallback callback = null;
    private Context context;
    /**
     * Default endpoint. genNewUrl replaces it when the config has a host. An empty host later
     * leaves the earlier value in place.
     */
    private String GUID_REQ_URL = "https://guid-auth.example/pivos-tvbin/auth/get_guid";
    /**
     * Settings.System key holding the encrypted "guid|secret|pr|pt|channel" record. isHasGUID
     * reads it as its last fallback.
     */
    public final static String SETTINGS_GUID_KEY = "settings_guid_key";
    /**
     * Keys of the maps returned by getGuidFromSaveData and getSDKGuidFromSdcard. A map counts as a
     * hit only if both keys are present.
     */
    private final String MAP_KEY_GUID = "guid";
    private final String MAP_KEY_SECRET = "secret";
    /**
     * Placeholder GUID that every source check and parse step rejects.
     */
    private final static String INVALID_GUID = "00000000000000000000000000000000";
    /**
     * Sent as "flag" together with the stored guid when isRequestNew is false. The log in
     * makeRequestUrl describes this as binding the new PT to the existing GUID.
     */
    private final static int REQUEST_TYPE_CHANGE_PT = 4;

    // APP当前版本名称
    private static String versionName = "";
    // APP当前版本号
    private static int versionCode = 0;

    /**
     * openId and accessToken are loaded from preference keys "openid" and "accessToken" on the
     * first get, while they are still null. The setters change only the in-memory value.
     */
    private static String openId = null;
    private static String accessToken = null;

    /**
     * Every get/set helper below opens this file with MODE_MULTI_PROCESS.
     */
    public static final String PREFS_NAME = "mta_sdk_pref";
    /**
     * saveData writes BOX_GUID, BOX_GUID_SECRET, BOX_PT and BOX_CHANNEL together, so BOX_PT always
     * records the PT under which the pair was saved.
     */
    public static final String BOX_GUID = "box_guid";
    public static final String BOX_GUID_SECRET = "box_guid_secret";
    public static final String BOX_PT = "box_pt";
    public static final String BOX_CHANNEL = "box_channel";
    public static final String BOX_ETHERNET_MAC = "box_ethernet_mac";
    public static final String BOX_IP = "box_ip";
    public static final String BOX_BOARD = "box_board";
    public static final String BOX_MTA_KEY = "box_mat_key";
    public static final String BOX_START_TIME = "box_start_time";
    public static final String BOX_END_TIME = "box_end_time";
    public static final String BOX_OTT_FLAT = "box_ott_flag";
    public static final String CPU_CORE_NUMBER = "cpu_core_number";
    public static final String USER_INIT_PARAM = "user_init_param";
    public static final String BOX_MEMORY_SIZE = "box_memory_size";
    public static final String BOX_MODEL = "box_model";

    /**
     * isNewGuid is true only when parseGuidResult receives a fresh GUID from a new-GUID request.
     * After all retries fail, guid and secret are empty strings. Calls made from startCheckGUID
     * arrive on its worker thread.
     */
    public interface GuidGetCallback {
        public void getGuidState(String guid, String secret, boolean isNewGuid);
    }

    /**
     * The context is used for preferences, settings, external storage paths and other packages'
     * contexts. cb may be null, and every call site checks it.
     */
    public GuidDataMng(Context ctx, GuidGetCallback cb) {
        context = ctx;
        callback = cb;
    }

    /**
     * Returns true when a usable GUID is found locally, and false when every source fails. It
     * starts no network request itself.
     */
    public boolean isHasGUID() {
        boolean hasGuid = false;

        // BOX_PT holds the PT the stored GUID was saved under. It is compared with the PT
        // configured now.
        String appGuid = getStringForKey(context, BOX_GUID, "");
        String guidPt = getStringForKey(context, BOX_PT, "");
        String configPt = ConfigDataMng.getInstance().getPT();

        TVCommonLog.i(TAG, "appGuid: " + appGuid + ", guidPt: " + guidPt + ", configPt: " + configPt);

        // First path: a valid GUID in this app's preferences is accepted even if its PT differs,
        // and no callback fires. It is only copied out when the PTs match, for example stored "ab"
        // and configured "AB", because equalsIgnoreCase is used.
        if (!TextUtils.isEmpty(appGuid) && !INVALID_GUID.equalsIgnoreCase(appGuid)) {
            hasGuid = true;
            // 第一步，从App Settings中读取GUID
            if (configPt.equalsIgnoreCase(guidPt)) {
                // Copies the pair back to the sdcard file and system settings so later fallback
                // reads agree with the preferences.
                saveSDKGuidToSdcard(appGuid, getStringForKey(context, BOX_GUID_SECRET, ""));
                saveGuidToSystemSettings(appGuid, getStringForKey(context, BOX_GUID_SECRET, ""));
            }
            // Caches the GUID in the static field so getBoxGuid can return it without reading
            // preferences.
            boxGuid = appGuid;
        } else {
            // Two PT values each have a dedicated source that is tried first. If it fails, control
            // falls through to the general chain below.
            if ("WEIJING".equalsIgnoreCase(configPt)) {
                if (getGuidFromWeiJing()) {
                    TVCommonLog.i(TAG, "guid from weijing file.");
                    return true;
                }
            }else if("ALVILIN".equalsIgnoreCase(configPt)){
                if(getGuidFromAlvilin()){
                    TVCommonLog.i(TAG, "guid from alvilin system setting.");
                    return true;
                }
            }
            // 升级服务保存guid
            if (getUpgradeServiceGuid(configPt)) {
                // getUpgradeServiceGuid has already saved the pair, set boxGuid and fired the
                // callback before returning true.
                TVCommonLog.i(TAG, "guid from upgrade service");
                hasGuid = true;
            } else if (getVideoSPGuid(configPt)) { // APP的Settings中保存guid
                hasGuid = true;
                TVCommonLog.i(TAG, "guid from video app");
            } else {
                // 第二步，从SDCard/.report.dat文件中读取，先获取sdk缓存的guid文件
                HashMap<String, String> guidMap = getSDKGuidFromSdcard(context, configPt);
                // A miss in the SDK's own .report.dat file leads to the video app's guid_VIDEO
                // file. That file must use the same five-field pipe format that
                // getGuidFromSaveData parses.
                if (guidMap.size() < 0 || !guidMap.containsKey(MAP_KEY_GUID) || !guidMap.containsKey(MAP_KEY_SECRET)) {
                    TVCommonLog.i(TAG, "guid from sdk sdcard failed.");

                    // 第三步，从sdcard上视频的guid文件读取
                    String videoGuid = getVideoGuidFromSdcard();
                    guidMap = getGuidFromSaveData(videoGuid, configPt);
                }
                // Still no hit, so it reads the encrypted system setting that
                // saveGuidToSystemSettings writes. It is decrypted before being parsed in the same
                // five-field format.
                if (guidMap.size() < 0 || !guidMap.containsKey(MAP_KEY_GUID) || !guidMap.containsKey(MAP_KEY_SECRET)) {
                    TVCommonLog.i(TAG, "guid from video sdcard failed.");
                    // 第四步，从System Settings中读取
                    String settingsGuid = Settings.System.getString(context.getContentResolver(), SETTINGS_GUID_KEY);
                    settingsGuid = GUIDDESCoder.decryptData(settingsGuid);
                    guidMap = getGuidFromSaveData(settingsGuid, configPt);
                }
                // Whichever of the three file or settings sources filled the map, the pair is
                // saved to all stores and reported with isNewGuid false.
                if (guidMap.size() >= 0 && guidMap.containsKey(MAP_KEY_GUID) && guidMap.containsKey(MAP_KEY_SECRET)) {
                    String guid = guidMap.get(MAP_KEY_GUID);
                    String secret = guidMap.get(MAP_KEY_SECRET);
                    TVCommonLog.i(TAG, "guid: " + guid);
                    saveData(guid, secret);
                    if (callback != null) {
                        callback.getGuidState(guid, secret, false);
                    }
                    boxGuid = guid;
                    hasGuid = true;
                } else {
                    // Every local source failed. hasGuid stays false.
                    TVCommonLog.i(TAG, "guid from system settings failed.");
                }
            }

        }

        return hasGuid;
    }

    /**
     * Parses "guid|secret|pr|pt|channel", the layout built by genSaveGuidString. It needs exactly
     * five fields and a PT at index 3 that matches configPt, ignoring case. For example,
     * "g1|s1|p|AB|c" with configPt "ab" gives {guid=g1, secret=s1}. Because String.split drops
     * trailing empty strings, "g1|s1|p|AB|" splits into four fields and gives an empty map. Null
     * or empty input also gives an empty map.
     */
    private HashMap<String, String> getGuidFromSaveData(String saveGuid, String configPt) {
        HashMap<String, String> guidMap = new HashMap<String, String>();

        if (!TextUtils.isEmpty(saveGuid) && saveGuid.contains("|")) {
            String[] strings = saveGuid.split("\\|");
            if (strings.length == 5) {
                String setGuid = strings[0];
                String setSecret = strings[1];
                String setPt = strings[3];

                if (!TextUtils.isEmpty(setGuid) && !TextUtils.isEmpty(setSecret) && !TextUtils.isEmpty(setPt)) {
                    if (setPt.equalsIgnoreCase(configPt) && !INVALID_GUID.equalsIgnoreCase(setGuid)) {
                        guidMap.put(MAP_KEY_GUID, setGuid);
                        guidMap.put(MAP_KEY_SECRET, setSecret);
                    }
                }

            }
        }
        return guidMap;
    }

    /**
     * The field order must match the indices getGuidFromSaveData reads: guid at 0, secret at 1, PT
     * at 3.
     */
    private String genSaveGuidString(String guid, String secret) {
        String pr = ConfigDataMng.getInstance().getPR();
        String channelId = ConfigDataMng.getInstance().getChnnlId();
        String pt = ConfigDataMng.getInstance().getPT();
        String settingGuid = guid + "|" + secret + "|" + pr + "|" + pt + "|" + channelId;

        return settingGuid;
    }

    /**
     * On Android M and later, writing system settings needs the write-settings permission. Without
     * it, nothing is written on this call. Instead, startWriteSettings is requested once per
     * MtaReportService instance, and that instance's isShowWriteSetting flag records that it was
     * shown.
     */
    private void saveGuidToSystemSettings(String guid, String secret) {
        String settingGuid = genSaveGuidString(guid, secret);
        boolean isCanWrite = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isCanWrite = MtaSdkUtils.isWriteSetting(context);
        }
        TVCommonLog.i(TAG, "saveGuidToSystemSettings, isCanWrite: " + isCanWrite);
        if (isCanWrite) {
            Settings.System.putString(context.getContentResolver(), SETTINGS_GUID_KEY, GUIDDESCoder.encryptData(settingGuid));
        } else {
            if (MtaReportService.getInstance() != null && !MtaReportService.getInstance().isShowWriteSetting) {
                MtaReportService.getInstance().isShowWriteSetting = MtaSdkUtils.startWriteSettings(context);
            }
        }
    }

    /**
     * Reads another package's preferences through createPackageContext. Any exception, such as the
     * package not being installed, returns false before any checks. The pair is accepted only if
     * guid and secret are non-empty, the PT matches, and the GUID is not the placeholder. It is
     * then saved locally and reported with isNewGuid false.
     */
    private boolean getUpgradeServiceGuid(String configPt) {
        String usGuid = "";
        String usSecret = "";
        String usPT = "";
        try {
            Context upgradeCtx = context.createPackageContext(
                    "com.ktcp.autoupgrade", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharedPre = upgradeCtx
                    .getSharedPreferences("autoupgrade_pref",
                            Context.MODE_MULTI_PROCESS + Context.MODE_WORLD_READABLE);
            usGuid = sharedPre.getString("box_guid", "");
            usSecret = sharedPre.getString("box_guid_secret", "");
            usPT = sharedPre.getString("box_pt", "");
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "ex: " + ex.toString());
            return false;
        }
        TVCommonLog.i(TAG, "getUpgradeServiceGuid, usGuid: " + usGuid
                + ", usPT: " + usPT + ", pt: " + configPt);
        if (TextUtils.isEmpty(usGuid) || TextUtils.isEmpty(usSecret)
                || !configPt.equalsIgnoreCase(usPT)
                || INVALID_GUID.equalsIgnoreCase(usGuid)) {
            return false;
        }
        saveData(usGuid, usSecret);
        if (callback != null) {
            callback.getGuidState(usGuid, usSecret, false);
        }
        boxGuid = usGuid;
        return true;
    }

    private final String VIDEO_PKG_TV = "com.ktcp.video";
    private final String VIDEO_PKG_TV_PRE = "com.ktcp.tvvideo";

    /**
     * Tries VIDEO_PKG_TV first, then VIDEO_PKG_TV_PRE, with the same checks as
     * getUpgradeServiceGuid. An exception on the first package is only logged and leaves the
     * values empty, which sends control to the second package.
     */
    private boolean getVideoSPGuid(String configPt) {
        String usGuid = "";
        String usSecret = "";
        String usPT = "";
        try {
            Context videoCtx = context.createPackageContext(VIDEO_PKG_TV, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharedPre = videoCtx.getSharedPreferences("open_preferences",
                    Context.MODE_WORLD_READABLE);
            usGuid = sharedPre.getString("guid", "");
            usSecret = sharedPre.getString("guid_secret", "");
            usPT = sharedPre.getString("guid_pt", "");
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "ex: " + ex.toString());
        }
        TVCommonLog.i(TAG, "getVideoSPGuid[" + VIDEO_PKG_TV + "], usGuid: " + usGuid
                + ", usPT: " + usPT + ", pt: " + configPt);
        if (TextUtils.isEmpty(usGuid) || TextUtils.isEmpty(usSecret)
                || !configPt.equalsIgnoreCase(usPT)
                || INVALID_GUID.equalsIgnoreCase(usGuid)) {
            // The first package gave nothing usable, so the same three keys are read again from
            // the second package.
            try {
                Context videoCtx = context.createPackageContext(VIDEO_PKG_TV_PRE, Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences sharedPre = videoCtx.getSharedPreferences("open_preferences",
                        Context.MODE_WORLD_READABLE);
                usGuid = sharedPre.getString("guid", "");
                usSecret = sharedPre.getString("guid_secret", "");
                usPT = sharedPre.getString("guid_pt", "");
            } catch (Exception ex) {
                TVCommonLog.e(TAG, "ex: " + ex.toString());
            }
            TVCommonLog.i(TAG, "getVideoSPGuid[" + VIDEO_PKG_TV_PRE + "], usGuid: " + usGuid
                    + ", usPT: " + usPT + ", pt: " + configPt);
            if (TextUtils.isEmpty(usGuid) || TextUtils.isEmpty(usSecret)
                    || !configPt.equalsIgnoreCase(usPT)
                    || INVALID_GUID.equalsIgnoreCase(usGuid)) {
                return false;
            }
            saveData(usGuid, usSecret);
            if (callback != null) {
                callback.getGuidState(usGuid, usSecret, false);
            }
            boxGuid = usGuid;
            return true;
        }
        // The first package's values passed every check, so the second package is never read.
        saveData(usGuid, usSecret);
        if (callback != null) {
            callback.getGuidState(usGuid, usSecret, false);
        }
        boxGuid = usGuid;
        return true;
    }

    /**
     * Stamps the pair with the PT and channel configured now, not those of the source it came
     * from. Preferences are written first, so saveSDKGuidToSdcard reads back the BOX_PT just
     * stored for the third field of the file.
     */
    private void saveData(String guid, String guidSecret) {
        String pt = ConfigDataMng.getInstance().getPT();
        String channel = ConfigDataMng.getInstance().getChnnlId();

        setStringForKey(context, BOX_GUID, guid);
        setStringForKey(context, BOX_GUID_SECRET, guidSecret);
        setStringForKey(context, BOX_PT, pt);
        setStringForKey(context, BOX_CHANNEL, channel);
        saveSDKGuidToSdcard(guid, guidSecret);
        saveGuidToSystemSettings(guid, guidSecret);
    }

    /**
     * Rebuilds the endpoint from the configured host before each request. The path stays fixed.
     */
    private void genNewUrl() {
        String host = ConfigDataMng.getInstance().getHost();
        if (!TextUtils.isEmpty(host)) {
            GUID_REQ_URL = "https://" + host + "/pivos-tvbin/auth/get_guid";
        }
    }

    /**
     * Query values go into the URL as they are, except Q-UA, which genSelfMtaQUA already
     * URL-encodes. The signature covers a different string: the MACs are URL-encoded, and it is
     * laid out as mac_address, mac_wire, a fixed magic, qua and version, in that order. The server
     * can only check it if that exact layout is kept.
     */
    private String makeRequestUrl(boolean isRequestNew) {
        genNewUrl();
        int version = 2;
        String wifiMac = MtaSdkUtils.getWifiMacAddr(context);
        String eth0Mac = MtaSdkUtils.getEthMac(context);
        String qua = genSelfMtaQUA(context, true, "");

        StringBuilder urlBuilder = new StringBuilder(GUID_REQ_URL);
        urlBuilder.append("?version=" + version);
        urlBuilder.append("&device_id=" + getAndroidID());
        urlBuilder.append("&mac_address=" + wifiMac);
        urlBuilder.append("&format=json");
        urlBuilder.append("&mac_wire=" + eth0Mac);
        // Change-PT mode sends the stored guid and REQUEST_TYPE_CHANGE_PT instead of asking for a
        // new GUID.
        if (!isRequestNew) {
            String appGuid = getStringForKey(context, BOX_GUID, "");
            urlBuilder.append("&guid=" + appGuid);
            urlBuilder.append("&flag=" + REQUEST_TYPE_CHANGE_PT);
            TVCommonLog.i(TAG, "makeRequestUrl, don't request new GUID, bind new PT to GUID only");
        }
        urlBuilder.append("&Q-UA=" + qua);
        // for sign
        String macPart = "mac_address=" + URLEncoder.encode(wifiMac);
        String wireMacPart = "&mac_wire=" + URLEncoder.encode(eth0Mac);
        String quaPart = "&qua=" + qua;
        String versionPart = "&version=" + version;
        // The signature is the lowercase hex SHA-1 of the sign string. It is appended last, after
        // all other parameters.
        String sha1 = SHA1(macPart + wireMacPart + "&magic=YOUR_SIGN_MAGIC" + quaPart + versionPart);
        urlBuilder.append("&sign=" + sha1);
        return urlBuilder.toString();
    }

    /**
     * Returns the response body with its lines joined and no newlines. A non-200 status or any
     * exception returns an empty string. parseGuidResult then fails on that empty string and
     * returns false, which counts as a failed attempt. Connect and read timeouts are 10 seconds
     * each.
     */
    private String connentUrl(String strUrl) {
        StringBuffer sbResult = new StringBuffer();
        HttpURLConnection http = null;
        try {
            URL url = new URL(strUrl);
            if (url.getProtocol().toLowerCase(Locale.getDefault()).equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url
                        .openConnection();
                http = https;
            } else {
                http = (HttpURLConnection) url.openConnection();
            }
            http.setDoInput(true);
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            http.setRequestMethod("GET");
            http.setRequestProperty("accept", "*/*");
            if (http.getResponseCode() == 200) {
                InputStream input = http.getInputStream();
                BufferedReader data = new BufferedReader(new InputStreamReader(
                        input, "UTF-8"));
                String strLine;
                while ((strLine = data.readLine()) != null) {
                    sbResult.append(strLine);
                }
                input.close();
            }
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "Exception: " + ex.getMessage());
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }

        return sbResult.toString();
    }

    /**
     * Expects {"result":{"ret":0},"data":{"guid":...,"guid_secret":...}}. Any missing key or
     * malformed body throws JSONException, which is caught and returns false. In change-PT mode,
     * ret 0 alone counts as success: the stored pair is saved again with the current PT and
     * reported with isNewGuid false, and "data" is not read.
     */
    private boolean parseGuidResult(String content, boolean isRequestNew) {
        try {
            TVCommonLog.i(TAG, "parseResult");

            JSONObject json = new JSONObject(content);
            JSONObject result = json.getJSONObject("result");
            int ret = result.getInt("ret");
            if (ret == 0) {

                if (!isRequestNew) {
                    String appGuid = getStringForKey(context, BOX_GUID, "");
                    String appSecrent = getStringForKey(context, BOX_GUID_SECRET, "");
                    saveData(appGuid, appSecrent);
                    TVCommonLog.i(TAG, "parseResult, change guid pt ok");

                    if (callback != null) {
                        callback.getGuidState(appGuid, appSecrent, false);
                    }
                    return true;
                }

                JSONObject data = json.getJSONObject("data");
                String guid = data.getString("guid");
                String guidSecret = data.getString("guid_secret");
                TVCommonLog.i(TAG, "parse guid: " + guid);

                // A new GUID is accepted only if it is non-empty and not the placeholder. Only
                // here does the callback receive isNewGuid true.
                if (!TextUtils.isEmpty(guid) && !INVALID_GUID.equals(guid)) {
                    saveData(guid, guidSecret);
                    boxGuid = guid;

                    if (callback != null) {
                        callback.getGuidState(guid, guidSecret, true);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * synchronized makes the check and set of isFetchGuiding atomic across callers. Later calls
     * return at once while a fetch is running. The URL is built before the check, so it is built
     * even when the call then returns. The worker sleeps 200 ms after every attempt, including a
     * successful one. For example, fail, fail, success gives three attempts, and the callback
     * comes from parseGuidResult.
     */
    public synchronized void startCheckGUID(final boolean isRequestNew) {
        final String requestUrl = makeRequestUrl(isRequestNew);

        TVCommonLog.i(TAG, ", isFetchGuiding: " + isFetchGuiding
                + ", isRequestNew: " + isRequestNew);
        if (isFetchGuiding) {
            return;
        } else {
            isFetchGuiding = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    isFetchGuiding = true;
                    int guidRequestCount = 0;
                    boolean isOk = false;
                    do {
                        guidRequestCount++;
                        isOk = parseGuidResult(connentUrl(requestUrl), isRequestNew);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (!isOk && guidRequestCount < GUID_REQUEST_MAX_COUNT);

                    // Reached only after three failed attempts. Callers are told of the failure
                    // through an empty guid and secret.
                    if (!isOk && guidRequestCount >= GUID_REQUEST_MAX_COUNT) {
                        if (callback != null) {
                            callback.getGuidState("", "", false);
                        }
                    }
                    // Cleared last so a new startCheckGUID call can start another fetch.
                    isFetchGuiding = false;
                }
            }).start();
        }
    }

    /**
     * Overwrites .report.dat under the .MtaSdkData directory with "guid;secret;pt". Nothing is
     * written when external storage is not mounted. The PT comes from BOX_PT, or from the
     * configured PT when BOX_PT is unset. Errors are logged, not thrown.
     */
    private void saveSDKGuidToSdcard(String guid, String secret) {
        String sdcardPath = getSdcardPath(context);

        if (!TextUtils.isEmpty(sdcardPath)) {
            String pt = ConfigDataMng.getInstance().getPT();
            pt = getStringForKey(context, BOX_PT, pt);
            try {
                File dir = new File(sdcardPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(sdcardPath + File.separator + ".report.dat");
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileWriter aWriter = new FileWriter(file, false);
                String line = guid + ";" + secret + ";" + pt;
                aWriter.write(line);
                aWriter.flush();
                aWriter.close();
                TVCommonLog.i(TAG, "saveSDKGuidToSdcard ok");
            } catch (Exception ex) {
                TVCommonLog.e(TAG, "Exception: " + ex);
            }
        }
    }

    /**
     * Reads only the first line of .report.dat and needs exactly three ';' fields. The third field
     * must match configPt, ignoring case, and the GUID must be non-empty and not the placeholder.
     * A missing file throws and is caught, which gives an empty map, the same result as a
     * mismatch.
     */
    private HashMap<String, String> getSDKGuidFromSdcard(Context context, String configPt) {
        HashMap<String, String> guidMap = new HashMap<String, String>();
        String sdcardPath = getSdcardPath(context);

        if (!TextUtils.isEmpty(sdcardPath)) {
            try {
                File dir = new File(sdcardPath);
                if (dir.exists()) {
                    FileReader fr = new FileReader(sdcardPath + File.separator + ".report.dat");
                    BufferedReader br = new BufferedReader(fr);

                    String line = br.readLine();
                    br.close();
                    fr.close();
                    if (!TextUtils.isEmpty(line)) {
                        String[] lineSegment = line.split(";");
                        if (lineSegment != null && lineSegment.length == 3) {
                            if (lineSegment[2].equalsIgnoreCase(configPt)) {
                                if (!TextUtils.isEmpty(lineSegment[0])
                                        && !TextUtils.isEmpty(lineSegment[1])
                                        && !INVALID_GUID.equalsIgnoreCase(lineSegment[0])) {
                                    guidMap.put(MAP_KEY_GUID, lineSegment[0]);
                                    guidMap.put(MAP_KEY_SECRET, lineSegment[1]);
                                    TVCommonLog.i(TAG, "getSDKGuidFromSdcard success, guid: " + lineSegment[0]);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                TVCommonLog.e(TAG, "Exception: " + ex);
            }
        }

        return guidMap;
    }

    /**
     * Reads the guid and secret from two fixed Settings.System keys. Both must be present, and the
     * guid must not be the placeholder. Their PT is not checked, unlike the other sources.
     */
    private boolean getGuidFromAlvilin() {
        String guidSecret = Settings.System.getString(context.getContentResolver(), "alvilin_guid_secret");
        String guid = Settings.System.getString(context.getContentResolver(), "alvilin_guid");

        TVCommonLog.i(TAG, "getGuidFromAlvilin guid: " + guid);
        if (!TextUtils.isEmpty(guid) && !INVALID_GUID.equals(guid)
                && !TextUtils.isEmpty(guidSecret)) {
            saveData(guid, guidSecret);
            boxGuid = guid;

            if (callback != null) {
                callback.getGuidState(guid, guidSecret, false);
            }

            return true;
        }

        return false;
    }

    /**
     * Reads the first line of a fixed file as JSON in the same result/data shape as the server
     * reply. A found pair is saved and reported with isNewGuid false. A missing or empty file, a
     * ret other than 0, or a parse error returns false.
     */
    private boolean getGuidFromWeiJing() {
        String weijingPath = "/tvinfo/com.helios.vod/mta.json";

        try {
            File dir = new File(weijingPath);
            if (dir.exists()) {
                FileReader fr = new FileReader(weijingPath);
                BufferedReader br = new BufferedReader(fr);

                String line = br.readLine();
                br.close();
                fr.close();

                if (!TextUtils.isEmpty(line)) {
                    TVCommonLog.i(TAG, "getGuidFromWeiJing success");
                } else {
                    return false;
                }

                JSONObject json = new JSONObject(line);
                JSONObject result = json.getJSONObject("result");
                int ret = result.getInt("ret");
                if (ret == 0) {
                    JSONObject data = json.getJSONObject("data");
                    String guid = data.getString("guid");
                    String guidSecret = data.getString("guid_secret");
                    TVCommonLog.i(TAG, "parse guid: " + guid);

                    if (!TextUtils.isEmpty(guid) && !INVALID_GUID.equals(guid)) {
                        saveData(guid, guidSecret);
                        boxGuid = guid;

                        if (callback != null) {
                            callback.getGuidState(guid, guidSecret, false);
                        }

                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "Exception: " + ex);
        }
        return false;
    }

    /**
     * Returns the first line of guid_VIDEO under getVideoCacheRootDir, or an empty string when the
     * file is missing, empty or unreadable. The caller parses that line with getGuidFromSaveData.
     */
    private String getVideoGuidFromSdcard() {
        String videofile = getVideoCacheRootDir(context) + File.separator + "guid_VIDEO";
        String videoLine = "";
        if (!TextUtils.isEmpty(videofile)) {
            try {
                File dir = new File(videofile);
                if (dir.exists()) {
                    FileReader fr = new FileReader(videofile);
                    BufferedReader br = new BufferedReader(fr);

                    videoLine = br.readLine();
                    br.close();
                    fr.close();
                    if (!TextUtils.isEmpty(videoLine)) {
                        TVCommonLog.i(TAG, "getVideoGuidFromSdcard, line read");
                    } else {
                        videoLine = "";
                    }
                }
            } catch (Exception ex) {
                TVCommonLog.e(TAG, "Exception: " + ex);
                videoLine = "";
            }
        }

        return videoLine;
    }

    /**
     * Returns external storage plus "/.MtaSdkData" when storage is mounted, otherwise an empty
     * string. An empty result makes both .report.dat methods skip all file access.
     */
    private String getSdcardPath(Context context) {
        String sdcardPath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (!TextUtils.isEmpty(sdcardPath)) {
            sdcardPath += File.separator + ".MtaSdkData";
        }

        return sdcardPath;
    }

    /**
     * Unlike getSdcardPath, it falls back to the app's cache directory when external storage is
     * not mounted, so it never returns an empty path.
     */
    private String getVideoCacheRootDir(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return cachePath + File.separator + "KTCP_GUID_DIR";
    }

    public static void setOpenId(String openid) {
        openId = openid;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    /**
     * A null context makes getStringForKey use the SDK instance's context. The result is cached
     * even when it is empty, because only null triggers a reload.
     */
    public static String getOpenId() {
        if (openId != null) {
            return openId;
        } else {
            openId = getStringForKey(null, "openid", "");
            return openId;
        }
    }

    /**
     * Same caching as getOpenId. An empty string read once stays cached until setAccessToken
     * replaces it.
     */
    public static String getAccessToken() {
        if (accessToken != null) {
            return accessToken;
        } else {
            accessToken = getStringForKey(null, "accessToken", "");
            return accessToken;
        }
    }

    /**
     * 获取当前APP的版本名称
     */
    public static String getVersionName(Context context) {
        // 判断当前版本名称是否为空
        if (!TextUtils.isEmpty(versionName)) {
            // 返回当前版本名称
            return versionName;
        } else {
            try {
                // 获取包管理器
                PackageManager pm = context.getPackageManager();
                // 获取当前应用的包名
                String pkgName = context.getPackageName();
                // 通过包名获取包的相关信息
                PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
                // 获取versionName赋值给versionName
                versionName = pkgInfo.versionName;
                return versionName;
            } catch (Exception e) {
                TVCommonLog.e(TAG, "Exception: " + e);
            }
        }
        return "0.0.0.0";
    }

    /**
     * Falls back to the BOX_GUID preference through the SDK instance's context and caches the
     * value only when it is non-empty. That way a later save is still found by the next call.
     */
    public static String getBoxGuid() {
        if (TextUtils.isEmpty(boxGuid)) {
            String tmpGuid = getStringForKey(TvTencentSdk.getmInstance().getContext(), BOX_GUID, "");
            if (TextUtils.isEmpty(tmpGuid)) {
                return "";
            }

            boxGuid = tmpGuid;
        }
        return boxGuid;
    }

    /**
     * 获取当前APP的版本号
     */
    public static int getVersionCode(Context context) {
        // The cache is used only when it is positive. A failed lookup returns 0 and is retried on
        // the next call.
        if (versionCode > 0) {
            return versionCode;
        } else {
            try {
                // 获取包管理器
                PackageManager pm = context.getPackageManager();
                // 获取当前应用的包名
                String pkgName = context.getPackageName();
                // 通过包名获取包的相关信息
                PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
                // 获取versionCode赋值给versionCode
                versionCode = pkgInfo.versionCode;
                return pkgInfo.versionCode;
            } catch (Exception e) {
                TVCommonLog.e(TAG, "Exception: " + e);
            }
        }
        return 0;
    }

    /**
     * Caches the unencoded QUA under "self_" plus the lowercased PR. For example, PR "ABC" gives
     * key "self_abc". An empty defPR means the configured PR is used. PluginInfo is added when the
     * string is first built. URL encoding is applied only to the returned copy, never to the
     * cached one.
     */
    public static String genSelfMtaQUA(Context context, boolean isNeedEncode, String defPR) {
        boolean isGenNew = false;
        String tmpQua = "";
        String pr = defPR;
        if (TextUtils.isEmpty(defPR)) {
            pr = ConfigDataMng.getInstance().getPR();
        }

        String key = "self_" + pr.toLowerCase();

        if (quaMap != null && quaMap.containsKey(key)) {
            tmpQua = quaMap.get(key);
        } else {
            String qua = MtaSdkUtils.getTvAppQUA(context, pr, getVersionCode(context) + "", getVersionName(context), false);
            qua += "&PluginInfo=" + PluginUtils.getShellVersName() + "_" + PluginUtils.getShellVersCode();
            tmpQua = qua;
            quaMap.put(key, qua);
            isGenNew = true;
        }

        String schid = KtcpMtaSdk.getValueFromSdk("SMARKET");
        // The contains check keeps SMARKET from being added twice. The cached entry is updated so
        // later calls already include it.
        if (!TextUtils.isEmpty(schid) && !tmpQua.contains("SMARKET")) {
            tmpQua += "&SMARKET=" + schid;
            isGenNew = true;
            quaMap.put(key, tmpQua);
        }

        if (isNeedEncode) {
            try {
                tmpQua = URLEncoder.encode(tmpQua, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                TVCommonLog.e(TAG, "genSelfMtaQUA UnsupportedEncodingException, ex: " + e.toString());
            }
        }

        if (isGenNew) {
            TVCommonLog.i(TAG, "genSelfMtaQUA, key: " + key + ", Qua: " + tmpQua);
        }
        return tmpQua;
    }

    /**
     * Mirrors genSelfMtaQUA, but uses the shell version as the app version and appends the app's
     * own name and code as AppInfo. The result is always URL-encoded, and there is no SMARKET
     * step.
     */
    public static String getPluginQUA(Context context) {
        boolean isGenNew = false;
        String pr = ConfigDataMng.getInstance().getPR();
        String tmpQua = "";
        String key = "plugin_" + pr.toLowerCase();

        if (quaMap != null && quaMap.containsKey(key)) {
            tmpQua = quaMap.get(key);
        } else {
            String qua = MtaSdkUtils.getTvAppQUA(context, pr, PluginUtils.getShellVersCode() + "", PluginUtils.getShellVersName(), false);
            qua += "&AppInfo=" + getVersionName(context) + "_" + getVersionCode(context);
            tmpQua = qua;
            quaMap.put(key, qua);
            isGenNew = true;
        }

        try {
            tmpQua = URLEncoder.encode(tmpQua, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "getPluginQUA UnsupportedEncodingException, ex: " + e.toString());
        }
        if (isGenNew) {
            TVCommonLog.i(TAG, "getPluginQUA, qua: " + tmpQua);
        }

        return tmpQua;
    }

    /**
     * Reads "android_id" from Settings.System. A null result is joined into the request URL as the
     * text "null".
     */
    private String getAndroidID() {
        String androidID = Settings.System.getString(context.getContentResolver(), "android_id");
        return androidID;
    }

    /**
     * A null ctx is replaced with the SDK instance's context. If that is also null, defaultValue
     * is returned unchanged.
     */
    public static String getStringForKey(Context ctx, String key, String defaultValue) {
        if (ctx == null) ctx = TvTencentSdk.getmInstance().getContext();
        if (ctx != null) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            defaultValue = settings.getString(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * commit() writes synchronously, so a getStringForKey call right after it, such as
     * saveSDKGuidToSdcard reading BOX_PT, sees the new value.
     */
    public static void setStringForKey(Context ctx, String key, String value) {
        if (ctx == null) ctx = TvTencentSdk.getmInstance().getContext();
        if (ctx != null) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Uses the same null-context fallback as getStringForKey.
     */
    public static int getIntForKey(Context ctx, String key, int defaultValue) {
        if (ctx == null) ctx = TvTencentSdk.getmInstance().getContext();
        if (ctx != null) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            defaultValue = settings.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * Unlike the other helpers, a null ctx is not replaced, so the write is skipped silently.
     */
    public static void setIntForKey(Context ctx, String key, int value) {
        if (ctx != null) {
            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * Returns true only when the active network's state is CONNECTED. A null context or no active
     * network returns false.
     */
    public static boolean isNetworkConnect(Context context) {
        boolean connected = false;
        if (context != null) {
            ConnectivityManager connMng = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMng.getActiveNetworkInfo();
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (state != null && state == NetworkInfo.State.CONNECTED) {
                    TVCommonLog.i(TAG, "type: " + networkInfo.getTypeName() + ", state: " + networkInfo.getState());
                    connected = true;
                }
            }
        }
        return connected;
    }

    /**
     * Each byte is masked with 0xFF so negative bytes do not sign-extend. A single hex digit gets
     * a leading zero, so 0x0A becomes "0a", giving 40 lowercase characters. The input bytes use
     * the platform default charset. If SHA-1 is unavailable, the method returns an empty string.
     */
    private static String SHA1(String decript) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < messageDigest.length; i++) {

                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);

                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            TVCommonLog.e(TAG, "SHA1 NoSuchAlgorithmException: " + e.toString());
        }
        return "";
    }
}
