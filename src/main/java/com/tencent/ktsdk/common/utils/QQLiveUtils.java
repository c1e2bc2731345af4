/*
 * Collects independent static helpers: rewriting a URL to a backup host, stripping a JSONP-style
 * prefix, null-tolerant string and list checks, parsing with defaults, and mapping network
 * exceptions to numeric error codes. Others read device and network facts (model, install time,
 * IP, MAC, ethernet state) and shut down the app. getDeviceName cleans Build.MODEL through
 * urlToFileName, and terminateApp walks the activity list kept in BaseActivity. Methods that take
 * a Context query system services through it.
 */
package com.tencent.ktsdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ktsdk.common.activity.BaseActivity;
import com.tencent.ktsdk.common.log.TVCommonLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 工作中常用的工具类
 */
public class QQLiveUtils {
    
    /** 连接超时时间(ms) **/
    public static final int[] connectTimeOut ={3*1000,3*1000,6*1000};
    private static final String SPECIAL_DOMAIN = "zb.video.example";
    /**
     * Backup host prefixes: the special host gets "bk." with a dot, and any other host gets "bk"
     * prepended directly.
     */
    private static final String bakPrefix = "bk";
    private static final String bakSpecialPrefix = "bk.";
    
    // CMS注入平台标记
    public static final int CMS_RIGHT_SUPPORT_PCCLIENT = 1;
    public static final int CMS_RIGHT_SUPPORT_WEB = 2;
    public static final int CMS_RIGHT_SUPPORT_PHONE = 3;
    public static final int CMS_RIGHT_SUPPORT_PAD = 4;
    public static final int CMS_RIGHT_SUPPORT_IPHONE = 5;
    /**
     * Platform codes appear in a rights string wrapped in '+' signs; isMyPlatformSupport tests
     * only the phone code.
     */
    public static final int CMS_RIGHT_SUPPORT_TV = 8;

    /**
     * 将URL中的域名替换为备份域名
     * @param url 需要转换备份域名时的URL地址
     * @return URL 如果转换了备份域名，则返回的URL为更改域名后的URL，否则为原始的URL
     */
    public static String getBkDomain(String url)
    {
        try {
            Uri uri = Uri.parse(url);
            /*获取域名*/
            String domain = uri.getHost();

            /*如果获取域名成功*/
            if(domain != null)
            {
                /*如果是特殊域名，则前缀为"bk."*/
                if (domain.equals(SPECIAL_DOMAIN))
                {
                    String bkDomain = bakSpecialPrefix + domain;
                    url = url.replace(domain, bkDomain);
                }
                /*普通的域名，则前缀为"bk"*/
                else
                {
                    String bkDomain = bakPrefix + domain;
                    url = url.replace(domain, bkDomain);
                }
            }
        } catch (Exception e) {

        }
        return url;
    }
    
    /**
     * 替换 QZOutputJson= 字符串
     * 
     * @param source
     * @return
     */
    public static String escapeQZOutputJson(String source) {
        // Null or empty input returns null, not an empty string; otherwise one leading
        // "QZOutputJson=" is removed, e.g. "QZOutputJson={...}" gives "{...}".
        String dest = null;
        if (!TextUtils.isEmpty(source)) {
        	
            final String prefix="QZOutputJson=";
            if (source.startsWith(prefix)) {
                dest = source.substring(prefix.length());
                
            }else {
                dest = source;
			}
            
        }
        return dest;
    }

    /**
     * 字符串是否为空
     * @param str
     * @return
     */
    public static boolean isEmpty(String str){
        return str == null || str.length() <=0;
    }

    /**
     * 列表是否为空
     * @param list
     * @return
     */
    public static boolean isEmpty(List list){
        return list == null || list.size() <=0;
    }

	/**
	 * Builds "+3+" from the phone code and looks for it as a substring, so "+1+3+8+" matches while
	 * "3" or "+13+" does not; a null rightString throws NullPointerException.
	 */
	public static boolean isMyPlatformSupport(String rightString){
		int right = CMS_RIGHT_SUPPORT_PHONE;
		String myPlatfromString = "+" + right + "+";
		return rightString.contains(myPlatfromString);
	}

    /**
     * JSONArray 转换成 以"/"为分隔符的字符串
     * @param jArray
     * @return
     * @throws JSONException
     */
    public static String convertJArrayToString(JSONArray jArray) throws JSONException {
        // Joins elements with " / ", e.g. ["a","b","c"] gives "a / b / c"; an empty array gives an
        // empty string, and every element except the last is followed by the separator.
        String result = "";

        for(int i=0; i<jArray.length(); i++){
            if(i < jArray.length() -1){
                result = result + jArray.getString(i) + " / ";
            }else if(i == jArray.length()-1){
                result = result + jArray.getString(i);
            }
        }
        return result;
    }

    /**
     * 判断字符串是否为纯数字串
     * @param str
     * @return
     */
    public static boolean isNumeric(String str){
        // Scans from the last character backwards and returns true once the index drops below
        // zero, so an empty string counts as numeric; Character.isDigit also accepts non-ASCII
        // digits, and null throws.
        int i = str.length();

        do
        {
            if (--i < 0)
                return true;
        } while (Character.isDigit(str.charAt(i)));
        return false;
    }

    public static int getErrCodeByThrowable(Throwable throwable){
        // Null or any throwable type not listed below leaves -1.
        int errCode = -1;
        if(null != throwable){
            if(throwable instanceof ConnectTimeoutException
                    || throwable instanceof SocketTimeoutException ){
                errCode = 1003;
            }else if(throwable instanceof UnknownHostException){
                errCode = 1001;
            }else if(throwable instanceof FileNotFoundException){
                //文件没找到
                errCode = 1009;
            }
            else if(throwable instanceof ConnectException){
                // toString() holds the class name and the message, so this matches the message
                // text; an unreachable network gets the same 1001 as an unknown host, and any
                // other connect failure gets 1004.
                if(throwable.toString().contains("Network is unreachable")){
                    errCode = 1001;
                }
                else{
                    errCode = 1004;
                }
            }
        }

        return errCode;
    }

	/**
	 * 获取公共请求参数
	 * @return
	 */
	public static Properties getCommonParams(){
		return null;
	}

    /**
     * 替换掉空格，回车，换行符，制表符
     * @param str
     * @return
     */
    public static String replaceBlank(String str){
        String dest = "";
        if (str!=null) {
            // \s* matches every whitespace run, so replaceAll removes all whitespace; null input
            // returns "" rather than null.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    public static int optInt(String string, int defaultValue) {
        // Null or empty strings and unparseable text such as "1.5" return defaultValue; only the
        // parse failure is logged.
        int retVal = defaultValue;
        try {
            if (!isEmpty(string)) {
                retVal = Integer.parseInt(string);
            }
        } catch (NumberFormatException e) {
            TVCommonLog.e("QQLiveUtils",e);
        }
        return retVal;
    }
    
    public static long getAppInstallTime(Context ctx){
        // Result is the installed package file's last-modified time in whole seconds since the
        // epoch, or 0 when the package info can't be read or the file is missing.
        long installTime = 0;
        
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
            if(null == appInfo){
                return installTime;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return installTime;
        }
        
        
        String appFilePath = appInfo.sourceDir;
        
        File appFile = new File(appFilePath);
        if(appFile.exists()){
            installTime = appFile.lastModified()/1000;
        }
        
        return installTime;
    }

    public static String getGUID(Context context) {
        // Reads the ANDROID_ID entry through the content resolver; the result is null when no such
        // entry exists.
        String guidString = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return guidString;
    }

    public static String getDeviceName() {
        String deviceName = Build.MODEL;
        deviceName = urlToFileName(deviceName);
        return deviceName;
    }

    /**
     * Strips \ / : * ? " < > | and turns '&' and space into '_', e.g. "Box 3:A" becomes "Box_3A";
     * null input throws.
     */
    public static  String urlToFileName(String fileName) {
        String name = fileName;
        name = name.replace("\\", "");
        name = name.replace("/", "");
        name = name.replace(":", "");
        name = name.replace("*", "");
        name = name.replace("?", "");
        name = name.replace("\"", "");
        name = name.replace("<", "");
        name = name.replace(">", "");
        name = name.replace("|", "");
        name = name.replace("&", "_");
        name = name.replace(" ", "_");
        return name;
    }
    
    /**
     * 是否设置了网络偏好为有线网络
     * @param ctx
     * @return
     */
    public static boolean isNetWorkPreferennce(Context ctx) {

        int netPreference = Settings.Secure.getInt(ctx.getContentResolver(),   
                "network_preference", -1);  
        // An unset preference reads as -1 and gives false.
        return (ConnectivityManager.TYPE_ETHERNET == netPreference);
    }
    
    /**
     * 有线网络是否可用
     * @param ctx
     * @return
     */
    public static boolean isEthernetAvailable(Context ctx) {
        // getNetworkInfo gives null on devices without an ethernet type, which yields false;
        // available does not mean connected.
        ConnectivityManager connMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ethernet = connMan.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        return (null != ethernet && ethernet.isAvailable()) ? true : false;
    }
    
    public static String getLocalIpAddress() {  
        try {  
            for (Enumeration<NetworkInterface> en = NetworkInterface  
                    .getNetworkInterfaces(); en.hasMoreElements();) {  
               NetworkInterface networkInterface = en.nextElement();  
                for (Enumeration<InetAddress> enumIpAddr = networkInterface  
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {  
                    InetAddress inetAddress = enumIpAddr.nextElement();  
                   if (!inetAddress.isLoopbackAddress()  
                            && InetAddressUtils.isIPv4Address(inetAddress  
                                    .getHostAddress())) {  
                        return inetAddress.getHostAddress().toString();  
                   }         
               }  
           }  
       } catch (SocketException e) {  
           TVCommonLog.e("WifiPreference IpAddress", e.toString());  
       }  
       return "0.0.0.0";  
   }
    
    /**
     * 获取Wifi Mac 地址
     * 
     * @param ctx
     * @return
     */
    public static String getWifiMacAddr(Context ctx){
        
        // A missing MAC address is logged at verbose level and null is returned.
        WifiManager mWifi =  (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifi.getConnectionInfo();
        
        String WifiMac = wifiInfo.getMacAddress();
        if( WifiMac == null)
        {
            WifiMac = null;
            TVCommonLog.v("HAI","WifiMac  getMacAddr = NULL");
        }

        return WifiMac;
    }
    /**
     * 获取有线网卡的MAC地址
     * @param context
     * @return
     */
    public static String getEth0MacAddress(Context context) {
        String macSerial = "";
        String line = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // Takes the first line printed by cat for the sysfs eth0 address file and trims it;
            // the result stays "" if nothing is printed or the command fails.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address " );
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            while (null != line) {
                line = input.readLine();
                if (null != line) {
                    macSerial = line.trim();// 去空格
                    break;
                }
            }

        } catch (IOException ex) {
            // 赋予默认值
            ex.printStackTrace();

        } finally {
            // Closing the reader and destroying the process run even after a failure, so the child
            // process is not left running.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }


	public static boolean isEthernetConnected(Context ctx) {
		boolean isAvailable = false;
		ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network is available and CONNECTED and the ethernet entry is
		// available; the type of the active network itself is not checked.
		if (connMgr != null ) {
			NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				if(networkinfo.getState() == NetworkInfo.State.CONNECTED){
					NetworkInfo ethernet = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
					if(null != ethernet && ethernet.isAvailable()){
						isAvailable = true;
					}
				}
			}
		}

		return isAvailable;
	}

    /**
     * 结束app
     *
     */
    public static void terminateApp() {
        // Each activity in the list that is not already finishing is finished, then System.exit(0)
        // ends the process; the size is read once before the loop.
        int size = BaseActivity.mActivityList.size();
        for (int i = 0; i < size; i++) {
            Activity activity = BaseActivity.mActivityList.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        System.exit(0);
    }

    public static void setBackground(Context context, View view) {
        // Does nothing when context or view is null; otherwise resolves the color resource by name
        // and sets it as the view's background.
        if (context != null && view != null) {
            int bkgColor = ResHelper.getColorResIDByName(context, "kttv_common_background_color");
            view.setBackgroundColor(context.getResources().getColor(bkgColor));
        }
    }
}
