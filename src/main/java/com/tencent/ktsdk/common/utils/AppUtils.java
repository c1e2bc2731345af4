/*
 * Static helpers for app and device facts: package version info, screen metrics, install time,
 * storage state, channel id and definition codes. Package lookups go through PackageManager and
 * fall back to a default value on NameNotFoundException, so callers get 0, "0" or false instead of
 * an exception. getChannelID reads the first line of a bundled asset. getDefString and getDefInt
 * translate between definition codes and short names.
 */
package com.tencent.ktsdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.ktsdk.common.log.TVCommonLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppUtils {
    /**
     * 获取当前异常信息
     */
    public static String getExceptionMessage(Exception ex) {
        // Builds one line per stack frame, such as "a.B.run  42line\r\n". The result is empty when
        // the exception has no frames.
        String result = "";
        StackTraceElement[] stes = ex.getStackTrace();
        for (int i=0; i<stes.length; i++) {
            result += stes[i].getClassName()+"."+stes[i].getMethodName()+"  "
                +stes[i].getLineNumber()+"line\r\n";
        }
        return result;
    }
    
    /**
     * 获取应用版本号
     * @param ctx
     * @return
     */
    public static String getAppVersionName(Context ctx){
        // Returned when the package lookup fails.
        String versionName = "0";
        try {
            PackageManager pm = ctx.getPackageManager();
            String pkgName = ctx.getPackageName();
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            versionName = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            TVCommonLog.e("exception", "NameNotFoundException: "+e);
        }
        return versionName;
    }
    
    /**
     * Same lookup as getAppVersionName, but it returns the integer code and falls back to 0.
     */
    public static int getAppVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            PackageManager pm = ctx.getPackageManager();
            String pkgName = ctx.getPackageName();
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            versionCode = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            TVCommonLog.e("exception", "NameNotFoundException: "+e);
        }
        return versionCode;
    }


    public static int getBuildNumber(String versionName) {
        int buildNumber = 0;
        if(!TextUtils.isEmpty(versionName)) {
            String[] tempStrings = versionName.split("\\.");
            if(tempStrings != null && tempStrings.length == 4) {
                try {
                    buildNumber = Integer.parseInt(tempStrings[3]);
                } catch (NumberFormatException e) {
                    TVCommonLog.e(TAG,"failed parser builder");
                }
            }
        }

        return  buildNumber;
    }
    public static String getAppVersion(String versionName) {
        String tempVersion="2.0.0";
        if(!TextUtils.isEmpty(versionName)) {
            String[] tempStrings = versionName.split(DOT);
            if(tempStrings != null && tempStrings.length == 4) {
                tempVersion = versionName.substring(0, versionName.lastIndexOf("."));
            } else {
                tempVersion = versionName;
            }
        }
        return tempVersion;
    }
    /**
     * 获取当前操作系统版本
     * @return
     */
    public static int getSdkVersion() {
        // Parses the API level from the Build.VERSION.SDK string and returns 0 if it is not a
        // number.
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            TVCommonLog.e("exception", "NameNotFoundException: "+e);
        }
        return version;
    }
    
    /**
     * 获取当前分辨率密度
     * @param context
     * @return
     */
    public static float getDensity(Context context){
        // Density scale of the current resources' display metrics, such as 2.0 when one dp spans
        // two pixels.
        DisplayMetrics  dm = context.getResources().getDisplayMetrics();
        float scale = dm.density;
        return scale;
    }
    
    /**
     * 获取设备宽度
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context){
        // Width in pixels as reported by the current resources, so it follows the current
        // orientation.
        DisplayMetrics  dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取设备高度
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context){
        DisplayMetrics  dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取应用安装时间（秒）
     * @param ctx
     * @return long
     */  
    public static long getAppInstallTime(Context ctx){  
        long installtime = 0L;
        PackageManager pm = ctx.getPackageManager();  
        try {  
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), 0);  
            String appFile = appInfo.sourceDir;  
            installtime = new File(appFile).lastModified()/1000;  
        } catch (PackageManager.NameNotFoundException e) {
            TVCommonLog.e("AppUtils", e);
        } catch (Exception ex) {
        }
        return installtime;  
    }
    
    private static final String TAG = "AppUtils";

    /**
     * Returns true only when the package manager knows pkgName. GET_UNINSTALLED_PACKAGES widens
     * the lookup to packages the system still lists after uninstall with data kept. An empty or
     * null name gives false without a lookup.
     */
    public static boolean checkAppExist(Context context, String pkgName) {
        boolean ret = false;
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
                ret = true;
            } catch (PackageManager.NameNotFoundException e) {
                TVCommonLog.i(TAG, "checkAppExist, " + pkgName + " not exist.");
            }
        }
        return ret;
    }
    
    /**
     * Returns the external storage state string in every case. Only when it is mounted does the
     * method log size figures in KB, for example blockSize 4096 times blockCount 1000, divided by
     * 1024, gives 4000KB.
     */
    public static String getSDCardInfo() {
        // 获取sdcard状态
        String state = Environment.getExternalStorageState();

        // 判断sdcard是否存在
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 获取sdcard的根路径
            File sdcardDir = Environment.getExternalStorageDirectory();
            if (null != sdcardDir) {
                // 得到一个路径，内容是sdcard的文件夹路径和名字
                StatFs sf = new StatFs(sdcardDir.getPath());
                if (null != sf) {
                    // 得到block的大小
                    long blockSize = sf.getBlockSize();
                    // 得到block的个数
                    long blockCount = sf.getBlockCount();
                    // 得到可用block数目
                    long availCount = sf.getAvailableBlocks();
                    TVCommonLog.i(TAG, "block大小:" + blockSize + ",block数目:" + blockCount
                            + ",总大" + "小:" + (blockSize*blockCount/1024) + "KB");
                    TVCommonLog.i(TAG, "可用的block数目：:" + availCount + ",剩余空间:"
                            + (availCount*blockSize/1024) + "KB");
                }
            }
        }
        return state;
    }
    
    private static final String ACTION_VIDEO_DFINITION = "com.tencent.kksetting.videoset";
    private static final String VIDEO_DEFINITION_KEY = "video_definition_key";
    /**
     * Returned by getChannelID when there is no context or the asset cannot be read or parsed.
     */
    public static final int CHANNEL_ID_DEFAULT = 10009;
    private static final String STATE_ENABLE = "1";
    private static final String STATE_DISABLE = "0";

    /**
     * 把channel.ini读出来，返回ChannelId int 值
     * @param context
     * @return
     */
    public static int getChannelID(Context context) {
        if (null == context)
            return CHANNEL_ID_DEFAULT;
        AssetManager aManager = context.getAssets();


        int channelId = CHANNEL_ID_DEFAULT;

        InputStream is = null;
        BufferedReader bReader = null;


        try {
            is = aManager.open("channel.ini");
            bReader = new BufferedReader(new InputStreamReader(is));

            String cid = bReader.readLine();
            if ((null != cid) && (cid.contains("CHANNEL="))) {
                cid = cid.substring(cid.indexOf("=") + 1);
                if (!TextUtils.isEmpty(cid) && TextUtils.isDigitsOnly(cid)) {
                    try {
                        channelId = Integer.parseInt(cid.trim());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "NameNotFoundException: " + e);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "NameNotFoundException: "+e);
        } finally {
            // Both streams are closed in finally, so a failed read still releases the asset. If
            // the first close throws, the second is skipped and the error is logged.
            try {
                if (null != is)
                    is.close();
                if (null != bReader)
                    bReader.close();
            } catch (IOException e) {
                Log.e(TAG, "NameNotFoundException: " + e);
            }
        }
        return channelId;
    }

    /**
     * Returns "" for every input.
     */
    public static String getSystemDefinitionSetting(Context context) {
        if (null == context)
            return "";
        return "";
    }

    /**
     * Has no effect for any input.
     */
    public static void setSystemDefinitionSetting(String definition ,Context context) {
        if (null == context)
            return;
    }

    /**
     * Maps codes 0 to 3 to "fhd", "shd", "hd" and "sd". Any other code, such as -1 or 4, gives
     * "auto".
     */
    public static String getDefString(int def) {
        String vid = "";
        switch (def) {
            case 0:
                vid = "fhd";
                break;
            case 1:
                vid = "shd";
                break;
            case 2:
                vid = "hd";
                break;
            case 3:
                vid = "sd";
                break;
            default:
                vid = "auto";
                break;
        }
        return vid;
    }
    /**
     * Inverse of getDefString for the four named definitions. "auto", null or unknown text gives
     * -1, so getDefInt(getDefString(7)) is -1, not 7.
     */
    public static int getDefInt(String def){
        int result = -1;
        if(TextUtils.equals(def,"fhd")) {
            result =0;
        }else if(TextUtils.equals(def,"shd")){
            result = 1;
        }else if(TextUtils.equals(def,"hd")){
            result = 2;
        }else if(TextUtils.equals(def,"sd")){
            result =3;
        }
        return result;
    }
    /**
     * Regex for a literal dot, used by getAppVersion's split. An unescaped "." would match every
     * character.
     */
    private static String DOT = "\\.";
}
