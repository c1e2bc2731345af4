/*
 * Collects device and account details for analytics reports and assembles them into a JSON event,
 * a QUA query string, shared report properties and an error-feedback event. Hardware values
 * (Ethernet and Wi-Fi MAC, CPU core count, total memory) are cached in static fields and persisted
 * through GuidDataMng, so sysfs, procfs or a shell command is only read when both caches are
 * empty. Platform-specific choices depend on the PT and channel id from ConfigDataMng. The
 * settings helpers check and request permission to write system settings through reflection and a
 * settings intent.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.ktsdk.common.log.IpUtils;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.utils.StatUtil;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.stat.StatService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MtaSdkUtils {

    private static final String TAG = "MtaSdkUtils";

    /**
     * Built once by getCommon on its first call and then reused, so its device fields keep their
     * first-call values.
     */
    private static Properties properties;

    /**
     * 生成上报用的JSON：event_id、event_type、data_type、pr 以及 data
     */
    public static String getMTAJson(int eventType, String eventId,
                                    Map<String, String> dataMap, String pr) {
        // Any failure while filling the object is logged and the partly built JSON is still
        // returned rather than null.
        JSONObject obj = new JSONObject();
        try {

            obj.put("event_id", eventId);
            obj.put("event_type", eventType);
            // data_type is always 1 here, whatever the caller passes.
            obj.put("data_type", 1);
            obj.put("pr", pr);

            JSONObject subObj = new JSONObject();
            // A null or empty map still yields an empty "data" object, so the key is present in
            // every successfully built event.
            if (dataMap != null && dataMap.size() > 0) {

                Set dataKey = dataMap.keySet();
                String key = "";
                for (Iterator it = dataKey.iterator(); it.hasNext(); ) {
                    key = (String) it.next();
                    subObj.put(key, dataMap.get(key));
                }
            }
            obj.put("data", subObj);

        } catch (Exception e) {
            TVCommonLog.e(TAG, "getMTAJson Exception, ex: " + e.toString());
        }
        return obj.toString();
    }

    /**
     * 将eth0 mac的字符格式整理为：XX:XX:XX:XX:XX:XX
     */
    private static String formatMacAddr(String ethMac) {
        // Empty input becomes the all-zero placeholder; input already containing a colon, or
        // shorter than 12 characters, is returned unchanged. Example: "001a2b3c4d5e" becomes
        // "00:1a:2b:3c:4d:5e", and characters after the twelfth are dropped.
        if (TextUtils.isEmpty(ethMac)) {
            ethMac = "00:00:00:00:00:00:";
        } else if (!ethMac.contains(":") && ethMac.length() >= 12) {
            ethMac = ethMac.substring(0, 2) + ":" + ethMac.substring(2, 4) + ":"
                    + ethMac.substring(4, 6) + ":" + ethMac.substring(6, 8) +
                    ":" + ethMac.substring(8, 10) + ":" + ethMac.substring(10, 12);
        }
        return ethMac;
    }

    /**
     * 获取eth（以太网的mac地址）
     */
    private static String getEth0MacAddress(Context context) {
        String ethMac = "";
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // Reads the eth0 hardware address by running cat, so only the first output line
            // matters; an IOException leaves the result empty.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // Stops at the first non-null line; if the process prints nothing, readLine returns
            // null at once and "" is returned.
            for (; str != null; ) {
                str = input.readLine();
                if (str != null) {
                    ethMac = str.trim();
                    break;
                }
            }
        } catch (IOException e) {
            TVCommonLog.e(TAG, "getEth0MacAddress IOException, ex: " + e.toString());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "getEth0MacAddress close IOException, ex: " + e.toString());
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return ethMac;
    }

    /**
     * 获取wifi(无线网卡的mac地址）
     */
    private static String wifiMac = "";

    public static String getWifiMacAddr(Context context) {
        String mac = "";
        // Only a real address is cached; when the Wi-Fi service reports null, the zero placeholder
        // is returned and the lookup is repeated on the next call.
        if (!TextUtils.isEmpty(wifiMac)) {
            return wifiMac;
        }

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        mac = info.getMacAddress();
        if (mac == null) {
            mac = "00:00:00:00:00:00";
        } else {
            wifiMac = mac;
        }
        return mac;
    }

    /**
     * -1 means not yet known; any value of 1 or more is returned directly by getCPUNumCores.
     */
    private static int cpuCores = -1;

    public static int getCPUNumCores() {
        if (cpuCores >= 1) {
            return cpuCores;
        }

        // The persisted count from a previous run is used before touching sysfs.
        cpuCores = GuidDataMng.getIntForKey(null, "cpu_core_number", -1);
        if (cpuCores > 0) {
            return cpuCores;
        }

        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            // One matching entry per core, e.g. cpu0 through cpu3 gives 4, which is cached and
            // persisted; when nothing matches or listing fails, 1 is returned without caching, so
            // the next call tries again.
            if (files != null && files.length > 0) {
                TVCommonLog.d(TAG, "CPU Count: " + files.length);
                cpuCores = files.length;
                GuidDataMng.setIntForKey(null, "cpu_core_number", cpuCores);
                return cpuCores;
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "CPU Count: Failed. " + e.toString());
        }
        return 1;

    }

    private static class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Check if filename is "cpu", followed by a single digit number
            if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Total memory in kB as read from /proc/meminfo; -1 means not yet known.
     */
    private static int totalMemory = -1;

    public static int getTotalMemory() {
        if (totalMemory > 0) {
            return totalMemory;
        }

        totalMemory = GuidDataMng.getIntForKey(null, "box_memory_size", -1);
        if (totalMemory > 0) {
            return totalMemory;
        }

        String meminfoPath = "/proc/meminfo";
        String firstLine;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(meminfoPath);
            bufferedReader = new BufferedReader(fileReader, 8192);
            // 第一行为 MemTotal，取其数值
            firstLine = bufferedReader.readLine();

            // Example first line "MemTotal:        2048000 kB" splits on whitespace into
            // "MemTotal:", "2048000", "kB", so the stored value is 2048000, in kB.
            String[] fields = firstLine.split("\\s+");
            if (fields != null && fields.length > 1) {
                totalMemory = Integer.valueOf(fields[1]);
                GuidDataMng.setIntForKey(null, "box_memory_size", totalMemory);
            }

        } catch (IOException e) {
            TVCommonLog.e(TAG, "getTotalMemory IOException: " + e.toString());
        } catch (NumberFormatException e) {
            TVCommonLog.e(TAG, "getTotalMemory NumberFormatException: " + e.toString());
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                TVCommonLog.e(TAG, "getTotalMemory close IOException: " + e.toString());
            }
        }

        // When the file cannot be read or parsed, this is the value left by the persisted lookup,
        // -1 by default, and it is not saved.
        return totalMemory;
    }

    /**
     * 获取eth（以太网的mac地址）
     */
    private static String ethMac = "";

    public static String getEthMac(final Context ctx) {
        // Only a non-empty cached address short-circuits; until the background thread fills it,
        // each call starts another lookup thread.
        if (!TextUtils.isEmpty(ethMac)) {
            return ethMac;
        }

        if (ctx == null) {
            return "00:00:00:00:00:00:";
        }

        // The lookup runs on a new thread because it may run a shell command; the caller gets the
        // placeholder right away and a later call sees the real value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Order of sources: the persisted value, then the third.get.mac system property
                // for the SWCO platform only, then eth0 via sysfs. The result is formatted and
                // persisted only when a source gave a non-empty string.
                String mac = GuidDataMng.getStringForKey(ctx, "box_ethernet_mac", "");
                if (!TextUtils.isEmpty(mac)) {
                    ethMac = mac;
                    return;
                }

                String ptStr = ConfigDataMng.getInstance().getPT();
                if ("SWCO".equalsIgnoreCase(ptStr)) {
                    mac = getSysProValue("third.get.mac", "");
                }

                if (TextUtils.isEmpty(mac)) {
                    mac = getEth0MacAddress(ctx);
                }

                if (!TextUtils.isEmpty(mac)) {
                    ethMac = formatMacAddr(mac);
                    GuidDataMng.setStringForKey(ctx, "box_ethernet_mac", ethMac);
                }
            }
        }).start();

        return "00:00:00:00:00:00:";
    }

    /**
     * 获取硬件
     */
    public static String getBoxProduct(Context ctx) {
        String product = "";

        String ptStr = ConfigDataMng.getInstance().getPT();
        String channelId = ConfigDataMng.getInstance().getChnnlId();
        // Product name is chosen by platform and channel: SWCO reads ro.build.skytype, JD with
        // channel 13007 gives the fixed "SWH3", JD with 13010 reads ro.product.name, and CH or
        // CHIQ gives "full_changhong". Any other case, or an empty result, falls back to
        // Build.PRODUCT.
        if ("SWCO".equalsIgnoreCase(ptStr)) {
            product = getSysProValue("ro.build.skytype", "");
        } else if ("JD".equalsIgnoreCase(ptStr)) {
            if ("13007".equalsIgnoreCase(channelId)) {
                product = "SWH3";
            } else if ("13010".equalsIgnoreCase(channelId)) {
                product = getSysProValue("ro.product.name", "");
            }
        } else if ("CH".equalsIgnoreCase(ptStr)
                || "CHIQ".equalsIgnoreCase(ptStr)) {
            product = "full_changhong";
        }

        if (TextUtils.isEmpty(product)) {
            product = Build.PRODUCT;
        }
        return product;
    }

    /**
     * 获取算法平台
     */
    public static String getBoxPlatform(Context ctx) {
        String platform = "";

        String ptStr = ConfigDataMng.getInstance().getPT();
        String channelId = ConfigDataMng.getInstance().getChnnlId();
        if ("SWCO".equalsIgnoreCase(ptStr)) {
            // For SWCO the property value is returned as is, even when empty, so the Build.MODEL
            // fallback below does not apply to it.
            return getSysProValue("ro.build.skymodel", "");
        } else if ("JD".equalsIgnoreCase(ptStr)) {
            if ("13007".equalsIgnoreCase(channelId)) {
                platform = "SWH3";
            } else if ("13010".equalsIgnoreCase(channelId)) {
                platform = getSysProValue("ro.product.model", "");
            }
        }
        if (TextUtils.isEmpty(platform)) {
            platform = Build.MODEL;
        }
        return platform;
    }

    /**
     * 反射调用 android.os.SystemProperties.get(key, default)
     */
    public static String getSysProValue(String key, String defaultValue) {
        String value;
        try {
            // SystemProperties is not public API, so its static get(key, default) is reached by
            // reflection; any failure, including a missing class or method, returns defaultValue.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", String.class, String.class);
            value = (String) getMethod.invoke(clazz, key, defaultValue);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getSysProValue Exception, ex: " + e.toString());
            value = defaultValue;
        }
        return value;
    }

    /**
     * 产生QUA
     */
    public static String getTvAppQUA(Context ctx, String prValue, String vnCode, String vnValue,
                                     boolean isEncode) {
        String vnBuild = "0";
        // A version with more than three dot-separated parts is split: "5.2.1.1024" gives VN
        // "5.2.1" and VN_BUILD "1024", and any fifth part is dropped. With three or fewer parts
        // VN_BUILD stays "0". vnValue must be non-null.
        String[] s = vnValue.split("\\.");
        if (s.length > 3) {
            vnBuild = s[3];
            vnValue = s[0] + "." + s[1] + "." + s[2];
        }
        String ptStr = ConfigDataMng.getInstance().getPT();
        // When PT is empty or KT and the user parameters have not been set up yet, stored init
        // parameters containing init_pt are applied first, so PT is re-read before it goes into
        // the string.
        if (TextUtils.isEmpty(ptStr) || "KT".equalsIgnoreCase(ptStr)) {
            if (!ConfigDataMng.getInstance().getIsInitUser()) {
                String userParam = MtaPkgReceiver.getUserInitParam(ctx);
                TVCommonLog.i(TAG, "getTvAppQUA, pt: " + ptStr + ", userParam: " + userParam);
                if (!TextUtils.isEmpty(userParam) && userParam.contains("init_pt")) {
                    ConfigDataMng.getInstance().initUserSaveParam(userParam);
                    ptStr = ConfigDataMng.getInstance().getPT();
                }
            }
        }

        String channelIdStr = ConfigDataMng.getInstance().getChnnlId();
        String resolutionValue = getScreenResolution(ctx);
        StringBuilder sb = new StringBuilder();
        sb.append("QV=1");
        sb.append("&PR=").append(prValue);
        sb.append("&PT=").append(ptStr);
        sb.append("&CHID=").append(channelIdStr);
        // Holds the QV, PR, PT and CHID prefix so that an encoding failure still returns that
        // partial string.
        String qua = sb.toString();
        try {
            // Example: a 1920 by 1080 screen gives "1920*1080", which URLEncoder leaves unchanged
            // because '*' is not escaped.
            resolutionValue = URLEncoder.encode(resolutionValue, "UTF-8");
            sb.append("&RL=").append(resolutionValue);    //屏幕分辨率
            vnValue = URLEncoder.encode(vnValue, "UTF-8");
            sb.append("&VN=").append(vnValue);
            sb.append("&VN_CODE=").append(vnCode);
            String sys = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            sb.append("&SV=").append(sys);        //SV:Android系统版本
            sb.append("&DV=").append(getDevice());            //DV:设备型号
            sb.append("&VN_BUILD=").append(vnBuild);
            sb.append("&MD=").append(getModel(ctx));
            sb.append("&BD=").append(getBoard(ctx));
            sb.append("&TVKPlatform=").append(TvTencentSdk.getmInstance().getPlatformId());
            TVCommonLog.i(TAG, "before encode: " + sb.toString());
            // Encoding the whole string escapes its separators too, e.g. "QV=1&PR=" becomes
            // "QV%3D1%26PR%3D", for use as a single parameter value.
            if (isEncode) {
                qua = URLEncoder.encode(sb.toString(), "UTF-8");
            } else {
                qua = sb.toString();
            }
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "getTvAppQUA UnsupportedEncodingException, ex: " + e.toString());
            TVCommonLog.i(TAG, "qua: " + qua + ".");
        }
        return qua;
    }

    /**
     * 设备型号
     */
    public static String getDevice() {
        String model = "";
        try {
            // URL-encoded so it can be appended to the QUA string as is; on failure "" is
            // returned.
            model = URLEncoder.encode(Build.DEVICE, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "getDevice UnsupportedEncodingException, ex: " + e.toString());
        }
        return model;
    }

    /**
     * build属性的model 平台型号
     */
    public static String getModel(Context ctx) {
        String model = "";
        try {
            // Order of sources: ConstUtils.deviceMD, then the persisted box_model, then
            // Build.MODEL; only the last is URL-encoded here.
            model = ConstUtils.deviceMD;
            if (TextUtils.isEmpty(model)) {
                model = GuidDataMng.getStringForKey(ctx, "box_model", "");
            }
            if (TextUtils.isEmpty(model)) {
                model = URLEncoder.encode(Build.MODEL, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "getModel UnsupportedEncodingException, ex: " + e.toString());
        }
        return model;
    }

    /**
     * 板子
     */
    public static String getBoard(Context ctx) {
        String board = "";
        try {
            // Same order as getModel: ConstUtils.deviceBD, then the persisted box_board, then
            // URL-encoded Build.BOARD.
            board = ConstUtils.deviceBD;
            if (TextUtils.isEmpty(board)) {
                board = GuidDataMng.getStringForKey(ctx, "box_board", "");
            }
            if (TextUtils.isEmpty(board)) {
                board = URLEncoder.encode(Build.BOARD, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "getBoard UnsupportedEncodingException, ex: " + e.toString());
        }
        return board;
    }

    /**
     * 获取分辨率
     */
    public static String getScreenResolution(Context ctx) {
        if (ctx == null) {
            return "";
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Formatted as width*height in pixels, e.g. "1920*1080"; a null context gives "".
        String res = w + "*" + h;
        return res;
    }

    public static String getCommonUrlSuffix() {
        // Values are appended as the SDK returns them, with no further encoding in this method.
        String suffix = ("Q-UA=" + TvTencentSdk.getmInstance().getEncodeQua(""));
        suffix += "&guid=" + TvTencentSdk.getmInstance().getGuid();
        suffix += "&licence=" + TvTencentSdk.getmInstance().getLicense();

        return suffix;
    }

    /**
     * 获取屏幕宽度，单位为px
     */
    public static int getScreenWidth() {
        // 1080 is returned when the SDK has no context yet; otherwise the current display width.
        int screenWidth = 1080;

        Context context = TvTencentSdk.getmInstance().getContext();
        if (context == null) {
            return screenWidth;
        }

        DisplayMetrics curMetrics = context.getResources().getDisplayMetrics();
        screenWidth = curMetrics.widthPixels;

        return screenWidth;
    }

    /**
     * 获取屏幕实际高度，单位为px
     */
    public static int getScreenHeight() {
        // 1920 is returned when the SDK has no context yet; otherwise the current display height.
        int screenHeight = 1920;

        Context context = TvTencentSdk.getmInstance().getContext();
        if (context == null) {
            return screenHeight;
        }

        DisplayMetrics curMetrics = context.getResources().getDisplayMetrics();
        screenHeight = curMetrics.heightPixels;

        return screenHeight;
    }

    /**
     * 判断是否有写入setting权限
     */
    public static boolean isWriteSetting(final Context context) {
        // Defaults to true, so if Settings.System.canWrite cannot be found or called by
        // reflection, the app is treated as already allowed to write settings.
        boolean isCanWrite = true;

        try {
            Class<?> clazz = Class.forName("android.provider.Settings$System");
            Method debugMethod = clazz.getDeclaredMethod("canWrite", Context.class);
            isCanWrite = (boolean) debugMethod.invoke(clazz, context);
            TVCommonLog.d(TAG, "isWriteSetting, isCanWrite: " + isCanWrite);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "isWriteSetting Exception, e: " + e.toString());
        }

        return isCanWrite;
    }

    /**
     * 启动设置界面，让用户自己选择
     */
    public static boolean startWriteSettings(Context ctx) {
        boolean success = false;
        try {
            Intent intent = new Intent(android.provider.Settings
                    .ACTION_MANAGE_WRITE_SETTINGS);
            // NEW_TASK is needed because ctx may not be an Activity, and starting an activity from
            // another context without it throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package URI opens the permission page for this app rather than the general list.
            intent.setData(Uri.parse("package:" + ctx.getPackageName()));
            ctx.startActivity(intent);
            // True only means the settings screen was started; it says nothing about whether the
            // user grants the permission.
            success = true;
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "startWriteSettings Exception, ex: " + ex.toString());
        }
        return success;
    }

    public static Properties getCommon(Context ctx, String ptStr, String channelIdStr,
                                       String pull_from) {
        // Device fields are filled only on the first call, so ptStr and channelIdStr from later
        // calls are ignored. eth_mac may hold the zero placeholder if the background Ethernet
        // lookup had not finished by then.
        if (properties == null) {
            properties = new Properties();

            String apkVer = GuidDataMng.getVersionName(ctx);
            String apkName = ctx.getPackageName();

            properties.put("apk_name", apkName);
            properties.put("eth_mac", getEthMac(ctx));
            properties.put("guid", KtcpMtaSdk.getBoxGuid(ctx));
            properties.put("qua", GuidDataMng.genSelfMtaQUA(ctx, false, ""));
            properties.put("time", "" + System.currentTimeMillis());
            properties.put("wifi_mac", getWifiMacAddr(ctx));
            properties.put("pt", ptStr);
            properties.put("channel_id", channelIdStr);
            properties.put("version", apkVer);
            properties.put("version_code", GuidDataMng.getVersionCode(ctx));
            properties.put("all_sdk_vers", KtcpMtaSdk.getVersInfo());
        }

        String openId = GuidDataMng.getOpenId();
        String accessToken = GuidDataMng.getAccessToken();

        // These three entries are refreshed on every call in the shared object; Properties is a
        // Hashtable, so a null value here throws NullPointerException.
        properties.put("openid", openId);
        properties.put("access_token", accessToken);
        properties.put("pull_from", pull_from);

        return properties;
    }

    public static void reportEagleEye(Context ctx, int level, String feature, int iSta, int errCode,
                                      String desStr, String strCid, String strVid) {
        String event = "unisdk_error_feedback";
        String appVer = GuidDataMng.getVersionName(ctx);
        String ip = IpUtils.getIP(ctx, false);
        String pkgName = ctx.getPackageName();

        // Example: PT "KT" and feature "play" give "ktcp_video.KT.play".
        String sBiz = "ktcp_video" + "." + ConfigDataMng.getInstance().getPT() + "." + feature;

        Properties properties = new Properties();
        properties.put("sBiz", sBiz);
        properties.put("sOp", "");
        properties.put("level", "" + level);
        properties.put("iSta", "" + iSta);
        properties.put("srcfile", "");
        // srcline carries the error code and func carries the app version string, unlike what the
        // key names suggest.
        properties.put("srcline", "" + errCode);
        properties.put("func", appVer == null ? "" : appVer);
        properties.put("sIp", ip == null ? "" : ip);
        properties.put("pname", pkgName == null ? "" : pkgName);
        StringBuilder errorMsg = new StringBuilder();
        // Example with iSta 3 and errCode 1001: the message starts "errtype3&errcode1001&guid=..."
        // followed by the remaining fixed fields.
        errorMsg.append("errtype" + iSta);
        errorMsg.append("&errcode" + errCode);
        errorMsg.append("&guid=" + KtcpMtaSdk.getBoxGuid(ctx));
        errorMsg.append("&qua=" + GuidDataMng.genSelfMtaQUA(ctx, false, ""));
        errorMsg.append("&cid=" + (strCid == null ? "" : strCid));
        errorMsg.append("&vid=" + (strVid == null ? "" : strVid));
        errorMsg.append("&matchId=");
        errorMsg.append("&pid=");
        errorMsg.append("&domain=");
        errorMsg.append("&ip=");
        errorMsg.append("&row=-1");
        errorMsg.append("&box=-1");
        errorMsg.append("&key=");
        errorMsg.append("&all_sdk_vers=" + KtcpMtaSdk.getVersInfo());
        errorMsg.append("&des=" + (desStr == null ? "" : desStr));

        properties.put("errmsg", errorMsg.toString());

        TVCommonLog.i(TAG, "sBiz == " + sBiz);
        TVCommonLog.i(TAG, "level == " + level);
        TVCommonLog.i(TAG, "iSta == " + iSta);
        TVCommonLog.i(TAG, "errmsg == " + errorMsg);
        // The same properties are sent twice, through StatUtil under unisdk_error_feedback and
        // directly to StatService under a separate event name.
        StatUtil.reportCustomEvent(event, properties);
        StatService.trackCustomKVEvent(ctx, "unisdk_auto_tv_unisdk_uastream", properties);
    }

}
