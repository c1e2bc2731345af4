package com.tencent.httpproxy.http.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.tencent.httpproxy.http.RequestQueue2;

import java.io.File;

public class Volley2 {

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue2#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param stack A {@link Network} to use for the network, or null for default.
     * @return A started {@link RequestQueue2} instance.
     */
    public static RequestQueue2 newRequestQueue(Context context, Network stack) {
        // The disk cache lives in a "volley" folder under the app's cache dir.
        File cacheDir = new File(context.getCacheDir(), "volley");
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // The user agent becomes "<package>/<versionCode>". If the lookup fails, it stays
            // "volley/0". Only the HttpClient stack below uses it.
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Pick a default stack depending on the platform version
        if (stack == null) {
            // API 9 and later get HurlStack, and older releases get AndroidHttpClient. A stack
            // passed in by the caller skips this choice.
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue2 queue = new RequestQueue2(new DiskBasedCache(cacheDir), network);
        // The queue is started here, so callers get it already running.
        queue.start();

        return queue;
    }
}
