/*
 * Reads device, app and network facts from the Build constants, system services, sysfs files, and
 * the context and screen size kept in Utils. Getters that need the context either catch any
 * failure (a null context included) or test for null first, so they return "" or a fixed word
 * rather than throwing. The network getters build on activeNetwork, which counts only a connected
 * network. getNetStatus's three words feed isWifiConnected and the H5 form given by
 * getMraidNetworkStatus.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device, app and network facts that the ad requests and the ad strategy read. Every getter gives
 * "" rather than null when the fact cannot be read.
 */
public class SystemUtil {

    /**
     * Version of this ad SDK; each version keeps its own cache folder.
     */
    private static final String SDK_VERSION = "1.0";

    /**
     * Platform of the ad requests: Android TV.
     */
    private static final String PF = "atv";

    private static Context context() {
        return Utils.CONTEXT;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getPf() {
        return PF;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getOsVersion() {
        return orEmpty(Build.VERSION.RELEASE);
    }

    public static String getBrand() {
        return orEmpty(Build.BRAND);
    }

    public static String getBoard() {
        return orEmpty(Build.BOARD);
    }

    public static String getDevice() {
        return orEmpty(Build.DEVICE);
    }

    /**
     * The device code name, which the ad strategy's "device" term reads.
     */
    public static String getHwModel() {
        return orEmpty(Build.DEVICE);
    }

    /**
     * The model name, which the ad strategy's "model" term reads.
     */
    public static String getHwMachine() {
        return orEmpty(Build.MODEL);
    }

    /**
     * A TV box is told apart by its model and board, e.g. "TVBOX_Q2_exdroid".
     */
    public static String getDevid() {
        // Spaces become underscores so the id stays one token: model "TV BOX" with board "q2"
        // gives "TV_BOX_q2".
        return (getHwMachine() + "_" + getBoard()).replace(' ', '_');
    }

    public static String getAndroidId() {
        try {
            return orEmpty(Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOpenUdid() {
        String androidId = getAndroidId();
        // An unreadable android id gives "" rather than a hash.
        return androidId.length() == 0 ? "" : Utils.toMd5(androidId);
    }

    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            // On a device without telephony, or without permission to read the id, the lookup
            // fails or gives null; either way the result is "".
            return orEmpty(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimOperator() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(tm.getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The wired interface's MAC address, else the wireless one's.
     */
    public static String getMac() {
        // eth0 is tried before wlan0, so a box with both reports its wired address. A missing file
        // or a blank line moves on to the next interface.
        for (String nic : new String[] {"eth0", "wlan0"}) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + nic + "/address"));
                try {
                    String mac = reader.readLine();
                    if (mac != null && mac.trim().length() > 0) {
                        // Upper-cased in the US locale, so the hex letters don't change under a
                        // locale such as Turkish.
                        return mac.trim().toUpperCase(Locale.US);
                    }
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                // try the next interface
            }
        }
        return "";
    }

    private static WifiInfo wifiInfo() {
        try {
            WifiManager wm = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
            // Any failure, such as a missing service, gives null, which the two callers below turn
            // into "".
            return wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getWifiName() {
        WifiInfo info = wifiInfo();
        // The SSID comes back as the platform gives it, which may include quotes around the name.
        return info == null ? "" : orEmpty(info.getSSID());
    }

    public static String getRouterMacAddress() {
        WifiInfo info = wifiInfo();
        return info == null ? "" : orEmpty(info.getBSSID());
    }

    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    // Returns the first non-loopback IPv4 address in the platform's interface
                    // order; IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address
        }
        return "";
    }

    public static String getApkName() {
        return context() == null ? "" : context().getPackageName();
    }

    public static String getAppName() {
        try {
            return String.valueOf(context().getApplicationInfo().loadLabel(context().getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionCode() {
        try {
            PackageInfo pi = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
            // The numeric version code, e.g. "120", not the version name.
            return String.valueOf(pi.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Screen size in pixels, wide side first, e.g. "1920x1080".
     */
    public static String getResolution() {
        return Utils.sHeight + "x" + Utils.sWidth;
    }

    /**
     * Screen diagonal in inches, e.g. "42.0".
     */
    public static String getScreenSize() {
        try {
            DisplayMetrics dm = context().getResources().getDisplayMetrics();
            // Pixels divided by dots per inch give inches on each axis, and the diagonal follows
            // by Pythagoras: 1920/52 ≈ 36.9 and 1080/52 ≈ 20.8 give about 42.4.
            double w = dm.widthPixels / dm.xdpi;
            double h = dm.heightPixels / dm.ydpi;
            // The US locale keeps the decimal separator a dot.
            return String.format(Locale.US, "%.1f", Math.sqrt(w * w + h * h));
        } catch (Exception e) {
            return "";
        }
    }

    private static NetworkInfo activeNetwork(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not yet connected counts as none.
            return info != null && info.isConnected() ? info : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "wifi" on a wireless or wired network, "wwan" on a mobile one, "unavailable" without one.
     */
    public static String getNetStatus(Context ctx) {
        NetworkInfo info = ctx == null ? null : activeNetwork(ctx);
        if (info == null) {
            return "unavailable";
        }
        int type = info.getType();
        // Ethernet is reported as "wifi"; every other connected type, e.g. Bluetooth or VPN, falls
        // to "wwan".
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET ? "wifi" : "wwan";
    }

    public static String getNetStatus() {
        return getNetStatus(context());
    }

    /**
     * The network state as an H5 ad reads it: "wifi", "cell" or "offline".
     */
    public static String getMraidNetworkStatus(Context ctx) {
        String status = getNetStatus(ctx);
        if ("wifi".equals(status)) {
            return "wifi";
        }
        // Wired Ethernet reads "wifi" here too, and "unavailable" becomes "offline".
        return "wwan".equals(status) ? "cell" : "offline";
    }

    public static boolean isNetworkAvailable() {
        // Until the shared context is set, this reports no network.
        return context() != null && activeNetwork(context()) != null;
    }

    public static boolean isWifiConnected() {
        // True on Ethernet as well, since getNetStatus reports it as "wifi".
        return "wifi".equals(getNetStatus());
    }
}
