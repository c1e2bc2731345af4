package com.tencent.ads.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.ads.service.AdPing;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.strategy.AdStrategyManager;
import com.tencent.tads.main.SLog;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.VcSystemInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helpers shared by the ad code: the application context and screen size, checks, digests,
 * downloads and files.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * Set by initParams. Screen sizes are kept portrait-wise: sWidth is the shorter side and
     * sHeight the longer, so a 1920x1080 TV gives 1080 and 1920.
     */
    public static Context CONTEXT;
    public static int sWidth;
    public static int sHeight;
    public static float sDensity = 1.0f;

    /**
     * Safe margins of a TV screen at 1080P: 5% of 1920 across and 5% of 1080 down.
     */
    private static final int SAFE_MARGIN_HORIZONTAL_1080P = 96;
    private static final int SAFE_MARGIN_VERTICAL_1080P = 54;

    public static void initParams(Context context) {
        if (context == null) {
            return;
        }
        CONTEXT = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics dm = CONTEXT.getResources().getDisplayMetrics();
        sWidth = Math.min(dm.widthPixels, dm.heightPixels);
        sHeight = Math.max(dm.widthPixels, dm.heightPixels);
        sDensity = dm.density;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * A whole number, optionally negative, such as "12" or "-1".
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int start = str.charAt(0) == '-' ? 1 : 0;
        if (start == str.length()) {
            return false;
        }
        for (int i = start; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lower-case hex md5 of the UTF-8 text, or null for null text.
     */
    public static String toMd5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            return toHexString(digester.digest(text.getBytes("UTF-8")), "");
        } catch (Exception e) {
            return null;
        }
    }

    public static String toHexString(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(String.format("%02x", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String readInputStreamAsString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Logs an error that should not pass unnoticed and reports it to the exception url.
     */
    public static void unignoreableException(String msg, Throwable e) {
        SLog.e(TAG, msg, e);
        AdPing.doExceptionPing(e, msg);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The encrypted device and user data that the ad requests carry, with the request id when
     * given.
     */
    public static String getUserData(String requestId) {
        return TadUtil.getEncryptDataStr(requestId);
    }

    public static int dip2px(int dp) {
        return (int) (dp * sDensity + 0.5f);
    }

    /**
     * GETs the url, following redirects. Returns the body stream, or null on any failure or a
     * status of 400 and above.
     */
    public static InputStream fetchUrl(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() < 400) {
                return conn.getInputStream();
            }
            conn.disconnect();
        } catch (Exception e) {
            SLog.d(TAG, "fetchUrl failed: " + url + " " + e);
        }
        return null;
    }

    public static String fetchText(String url) {
        InputStream in = fetchUrl(url);
        if (in == null) {
            return null;
        }
        try {
            return readInputStreamAsString(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * An image from the app's assets, scaled by the factor. Null when the asset is missing.
     */
    public static Drawable drawableFromAssets(String fileName, float scale) {
        if (CONTEXT == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = CONTEXT.getAssets().open(fileName);
            Bitmap bm = BitmapFactory.decodeStream(in);
            if (bm == null) {
                return null;
            }
            return new BitmapDrawable(CONTEXT.getResources(), scaleBitmap(bm, scale));
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public static Bitmap scaleBitmap(Bitmap bm, float scale) {
        if (bm == null || scale <= 0 || scale == 1.0f) {
            return bm;
        }
        int w = Math.max(1, (int) (bm.getWidth() * scale));
        int h = Math.max(1, (int) (bm.getHeight() * scale));
        return Bitmap.createScaledBitmap(bm, w, h, true);
    }

    /**
     * Folder of banner images on external storage, "" without one.
     */
    public static String getBannerDir() {
        if (!isSDCardExist()) {
            return "";
        }
        return getExternalStoragePath() + "tad_cache" + File.separator + "banner" + File.separator;
    }

    public static String getDeviceInfo() {
        return Build.MODEL;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A 1080P size scaled to a screen whose short side is w pixels: 36 at 720 gives 24.
     */
    public static int getValueRelativeTo1080P(int w, int value) {
        return value * w / 1080;
    }

    public static int getHorizontalSafeMargin(int w) {
        return getValueRelativeTo1080P(w, SAFE_MARGIN_HORIZONTAL_1080P);
    }

    public static int getVerticalSafeMargin(int w) {
        return getValueRelativeTo1080P(w, SAFE_MARGIN_VERTICAL_1080P);
    }

    /**
     * The value of key in a "k=v&k2=v2" string, "" when absent.
     */
    public static String getValueFromLink(String link, String key) {
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(key)) {
            return "";
        }
        String query = link.indexOf('?') >= 0 ? link.substring(link.indexOf('?') + 1) : link;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && key.equals(pair.substring(0, eq))) {
                return Uri.decode(pair.substring(eq + 1));
            }
        }
        return "";
    }

    /**
     * An app is given by its package name or by a scheme url that one of its activities opens.
     */
    public static boolean isAppInstalled(Context context, String aidOrUrl) {
        if (context == null || TextUtils.isEmpty(aidOrUrl)) {
            return false;
        }
        if (aidOrUrl.contains("://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aidOrUrl));
            return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        }
        try {
            context.getPackageManager().getPackageInfo(aidOrUrl, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startApp(Activity activity, String aidOrUrl) {
        if (activity == null || TextUtils.isEmpty(aidOrUrl)) {
            return;
        }
        Intent intent;
        if (aidOrUrl.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aidOrUrl));
        } else {
            intent = activity.getPackageManager().getLaunchIntentForPackage(aidOrUrl);
        }
        if (intent != null) {
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                SLog.e(TAG, "startApp failed: " + aidOrUrl);
            }
        }
    }

    /**
     * Whether H5 ads may show, as the ad strategy decides.
     */
    public static boolean isH5Supported() {
        return AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TH5);
    }

    /**
     * The fixed H5 check from before the ad strategy: more than 700 MB of memory and API 11 or
     * later.
     */
    public static boolean isH5SupportedOld() {
        return VcSystemInfo.getTotalMemory() > 700 && Build.VERSION.SDK_INT >= 11;
    }

    /**
     * Whether the url may not open in the system browser: with a white list every url not on it,
     * with a black list every url on it. Without a list nothing is intercepted.
     */
    public static boolean isIntercepted(String url) {
        List<String> list = AdStore.getInstance().getInterceptList();
        if (isEmpty(list) || url == null) {
            return false;
        }
        boolean listed = false;
        for (String item : list) {
            if (!TextUtils.isEmpty(item) && url.contains(item)) {
                listed = true;
                break;
            }
        }
        return AdStore.getInstance().isWhiteList() != listed;
    }

    /**
     * Unpacks the zip into the folder, creating it.
     */
    public static void unZipFile(String zipPath, File dir) throws Exception {
        dir.mkdirs();
        ZipInputStream zin = new ZipInputStream(new java.io.FileInputStream(zipPath));
        try {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zin.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            zin.close();
        }
    }

    /**
     * Deletes, among the folder's files ending with suffix, those older than maxAgeMs, then the
     * oldest until at most maxCount files and maxBytes bytes are left. A limit of 0 or less is
     * not applied.
     */
    public static void pruneFolder(File dir, String suffix, long maxAgeMs, long maxBytes, int maxCount) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        List<File> kept = new java.util.ArrayList<File>();
        long now = System.currentTimeMillis();
        for (File f : files) {
            if (!f.isFile() || (suffix != null && !f.getName().endsWith(suffix))) {
                continue;
            }
            if (maxAgeMs > 0 && now - f.lastModified() > maxAgeMs) {
                f.delete();
            } else {
                kept.add(f);
            }
        }
        java.util.Collections.sort(kept, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (int i = 0; i < kept.size(); i++) {
            File f = kept.get(i);
            total += f.length();
            if ((maxCount > 0 && i >= maxCount) || (maxBytes > 0 && total > maxBytes)) {
                f.delete();
            }
        }
    }

    /**
     * Writes the stream to the file, creating its folder, and closes the stream. On failure the
     * partial file is deleted and false returned.
     */
    public static boolean saveToFile(InputStream in, File file) {
        file.getParentFile().mkdirs();
        try {
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }
}
