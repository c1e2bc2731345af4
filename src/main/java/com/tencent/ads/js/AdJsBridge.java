/*
 * Connects an ad page in a WebView to native Java code through a generated page script and a
 * reflection-based dispatcher. At construction, each public method carrying the chosen marker
 * annotation is recorded under a key built from its name and parameter types. A self-invoking
 * script is then generated that gives the page one stub per method name. Stub calls pack the
 * method name, argument type tags and arguments into JSON and send it through prompt;
 * invokeJavascriptInterface rebuilds the same key, converts the arguments, invokes the method and
 * returns a JSON reply. Results go back by injecting script, which is held back until the page has
 * called mraidLoaded, while share, scan, login and permission replies arrive through the listener
 * overrides and reach the callback names the page stored earlier.
 */
package com.tencent.ads.js;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.ads.service.AdStore;
import com.tencent.ads.utility.AdAudioRecorder;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdWebView;
import com.tencent.tads.main.AdServiceHandler;
import com.tencent.tads.main.AdServiceListener;
import com.tencent.tads.main.SLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending AdServiceListener lets the bridge pass itself as the listener for share, scan and
 * permission requests on adServiceHandler; the handle overrides near the end turn those replies
 * into script calls.
 */
public class AdJsBridge extends AdServiceListener {
    private static final String TAG = "AdJs.AdJsBridge";

    /**
     * Shape of every reply to a page call: code is 200 on success or 500 on failure, and result is
     * a JavaScript literal already rendered by getReturn, so it is inserted unquoted.
     */
    private static final String RETURN_RESULT_FORMAT = "{\"code\": %d, \"result\": %s}";

    /**
     * Filled with the object name, queue index, keep flag and a parameter list that carries its
     * own leading comma; with no parameters the call becomes MraidBridge.invokeJSCallback(3, 0 );
     * for index 3.
     */
    private static final String CALLBACK_JS_FORMAT = "%s.invokeJSCallback(%d, %d %s);";

    /**
     * Set only by mraidLoaded, which the injected script calls as its last step; until then
     * injectJavaScript discards every script, and nothing sets it back to false.
     */
    private boolean mraidReady = false;

    /**
     * Name of the global object the script creates on the page, and the stem of the URL key
     * "<name>.js" whose requests are answered with that script.
     */
    private String injectedName;

    /**
     * Required host callbacks; the constructor rejects null, so the methods below use it without
     * checks.
     */
    private final Handler handler;

    /**
     * When false, methods marked AdSafeInterface are left out of jsMap, and the login events and
     * the cookie hand-off to the host are skipped.
     */
    protected boolean isSafe = false;

    /**
     * Set by scanQRCode when the type is "default"; handleScanFinish then opens the scanned
     * content itself instead of passing it to the page.
     */
    private boolean defaultScanAction = false;

    /**
     * May be null; the share, scan and login entry points check it, but startMicrophone requires
     * it to be set.
     */
    private AdServiceHandler adServiceHandler = null;

    protected AdWebView webView = null;

    /**
     * Global function names kept between a request and its asynchronous reply; each is overwritten
     * by the next request of the same kind and never cleared.
     */
    private String shareCallback = null;

    private String scanCallback = null;

    private String loginCallback = null;

    /**
     * Kept so that stop() can cancel a pattern, including one that repeats.
     */
    private Vibrator vib;
    /**
     * Recording callbacks set by startMicrophone: failure, volume in decibels, and finished data;
     * stopMicrophone clears only the finished-data one.
     */
    private String micRecordFailedCallback;
    private String micVolumeCallback;
    private String micRecordCallback;
    /**
     * Path of the current recording file, cleared after its data has been handled.
     */
    private String recordPath;
    /**
     * startRecord refuses to start while this is non-null; the stop paths set it back to null.
     */
    private AdAudioRecorder adAudioRecorder;
    /**
     * Auto-stop timer of the current recording; the timer task compares against it so that an
     * older timer cannot end a newer recording.
     */
    private Timer recordTimer;

    /**
     * Java-side share callback, used by handleShareResponse only while shareCallback is null.
     */
    private JSCallbackFun shareCallbackFun = null;

    /**
     * Recording folder under external storage; destory deletes it.
     */
    public static final String FOLDER_RECORD = "h5_record";
    public static final String PATH_DIV = File.separator;

    /**
     * Key is the method name plus one type code per parameter from genJavaMethodSign, so overloads
     * with different types get separate entries, for example vibrate_N and vibrate_[LN_N.
     */
    private Map<String, Method> jsMap = new HashMap<String, Method>();
    /**
     * URL fragments mapped to script bodies; handleInterceptRequest answers any URL containing a
     * key. It holds the import-script key and, after endMic(true), the recorded audio.
     */
    private Map<String, String> interceptResonpses = new HashMap<String, String>();

    /**
     * Chooses which end method the 10-second timer calls: true after startMic gives base64 data
     * through endMic, false gives a file path through endMicrophone; stopMicrophone resets it.
     */
    private boolean newRecordApi = false;

    /**
     * The null check runs before initDelegate so that later calls can rely on handler; isSafe and
     * injectedName are assigned first because initDelegate filters by the first and builds the
     * script from the second.
     */
    public AdJsBridge(String callbackName, boolean isSafePage, Handler handler,
            AdServiceHandler adServiceH) {
        if (null == handler) {
            throw new IllegalArgumentException("handler null");
        }
        isSafe = isSafePage;
        adServiceHandler = adServiceH;
        injectedName = callbackName;
        this.handler = handler;

        initDelegate();
    }

    /**
     * Order matters: jsMap must be filled before getInjectScript runs, since the script declares
     * one stub per registered method name. A subclass can override this to register by another
     * annotation.
     */
    protected void initDelegate() {
        initJsMap(isSafe, AdBasicInterface.class);

        interceptResonpses.put(getImportKey(), getInjectScript());
    }

    public boolean isMraidReady() {
        return this.mraidReady;
    }

    /**
     * Must be called before the page finishes loading the injected script, because once mraidReady
     * is set, injectJavaScript calls the web view directly.
     */
    public void setWebView(AdWebView v) {
        if (null == v) {
            throw new IllegalArgumentException("webView null");
        }
        this.webView = v;
    }

    /**
     * getMethods returns public methods of the runtime class, including inherited and subclass
     * ones, so non-public or unmarked methods are never reachable from the page. A method with the
     * AdSafeInterface marker is kept only when isSafePage is true. Two methods with the same
     * generated key replace each other, and the later one in reflection order is kept.
     */
    protected void initJsMap(boolean isSafePage, Class annotationClass) {
        Method[] methods = getClass().getMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(annotationClass)) {
                if (!method.isAnnotationPresent(AdSafeInterface.class)
                        || isSafePage)
                    jsMap.put(genJavaMethodSign(method), method);
            }
        }
    }

    /**
     * The destroyed event is fired first, while injection still works. The recorder is then
     * stopped directly, so no recording data or error callback reaches the page.
     */
    public void stop() {
        fireDestroyedEvent();

        if (null != adAudioRecorder) {
            adAudioRecorder.stopRecord();
            adAudioRecorder = null;
        }

        if (null != vib) {
            vib.cancel();
            vib = null;
        }
    }

    /**
     * Also deletes the whole recording folder, including files left from earlier sessions.
     */
    public void destory() {
        stop();

        File record = new File(Utils.getExternalStoragePath() + FOLDER_RECORD
                + PATH_DIV);
        Utils.deleteFile(record);
    }

    public InputStream handleInterceptRequest(String url) {
        if (!TextUtils.isEmpty(url) && null != interceptResonpses
                && interceptResonpses.size() > 0) {
            try {
                Iterator<Map.Entry<String, String>> iter = interceptResonpses
                        .entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    if (url.indexOf(entry.getKey()) > -1
                            && !TextUtils.isEmpty(entry.getValue())) {
                        return new ByteArrayInputStream(entry.getValue()
                                .getBytes("UTF-8"));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                SLog.e(TAG, "generate inject js error: " + e);
            }
        }

        return null;
    }

    /**
     * Runs only when isSafe is true. The injected script calls its single login listener with no
     * arguments, so loginInfo itself does not reach that listener.
     */
    public void fireLoginStatusChanged(String loginInfo) {
        if (isSafe) {
            String js = "window.mraidview.fireEvent('loginStatusChange',"
                    + JSONObject.quote(loginInfo) + ");";
            injectJavaScript(js);
        }
    }

    /**
     * Every script bound for the page passes through here; before mraidLoaded, scripts are
     * discarded rather than queued.
     */
    protected void injectJavaScript(String js) {
        if (mraidReady) {
            webView.injectJavaScript(js);
        }
    }

    public void fireDestroyedEvent() {
        String js = "window.mraidview.fireEvent('destroyed');";
        injectJavaScript(js);
    }

    /**
     * Reaches the page's single ready listener, which is called with no arguments.
     */
    public void fireReadyEvent() {
        String js = "window.mraidview.fireEvent('ready');";
        injectJavaScript(js);
    }

    /**
     * key is inserted as written into an object literal, so it must be a valid JavaScript property
     * name; only value is quoted, giving for example {setAppContext:"{...}"}.
     */
    public void firePropertyEvent(String key, String value) {
        String js = "window.mraidview.fireEvent('property', {" + key + ":"
                + JSONObject.quote(value) + "});";
        injectJavaScript(js);
    }

    /**
     * context must be an Activity, because the package name is taken from its application. A
     * NameNotFoundException drops only the three version fields, and the other fields are still
     * sent. The object goes out as a JSON string that the page script evaluates into the value
     * returned by getAppContext.
     */
    public void fireSetAppContext(Context context) {
        JSONObject appContext = new JSONObject();
        try {
            appContext.put("ip", SystemUtil.getLocalIpAddress()); // 客户端ip

            PackageManager packageManager = context.getPackageManager();
            String applicationName = context.getApplicationInfo()
                    .loadLabel(packageManager).toString();
            appContext.put("appName", applicationName); // 客户端名称

            try {
                PackageInfo pi = packageManager.getPackageInfo(
                        ((Activity) context).getApplication().getPackageName(),
                        0);

                appContext.put("appVersion", pi.versionName); // 版本号

                appContext.put("buildVersion", pi.versionCode); // build号

                appContext.put("installTime", pi.firstInstallTime); // 安装时间
            } catch (PackageManager.NameNotFoundException e) {
                SLog.e(e.getMessage());
            }

            appContext.put("TadChid", AdSetting.getChid());// chid渠道号

            appContext.put("device", "android"); // 设备类型

            appContext.put("deviceVersion", Build.VERSION.RELEASE);// 设备操作系统，如：2.3.4、2.2.2等

            appContext.put("androidVersion", Build.VERSION.SDK_INT);// android操作系统

            appContext.put("deviceInfo", Utils.getDeviceInfo());// 设备型号

            appContext.put("domain", AdSetting.CLIENT_DOMAIN);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        firePropertyEvent("setAppContext", appContext.toString());

    }

    /**
     * Holds one name per jsMap entry, so an overloaded name such as vibrate appears once per
     * overload.
     */
    public String[] getSupportedApis() {
        String[] ret = new String[jsMap.size()];
        int i = 0;
        Iterator<Map.Entry<String, Method>> iter = jsMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Method> entry = iter.next();
            ret[i++] = entry.getValue().getName();
        }
        return ret;
    }

    /**
     * Called through the bridge by the last statement of the injected script; this handshake is
     * what lets injectJavaScript deliver anything.
     */
    @AdBasicInterface
    @AdJavascriptInterface
    public void mraidLoaded() {
        mraidReady = true;
    }

    /**
     * With injectedName "x" the key is "x.js"; initDelegate maps it to the generated script.
     */
    public String getImportKey() {
        return injectedName + ".js";
    }

    @AdBasicInterface
    @AdJavascriptInterface
    public String getUserKey() {
        return handler.getUserKey();
    }

    /**
     * The callback name is inserted as written and must name a global function; the value is
     * quoted as a JavaScript string, and a null from the host becomes "".
     */
    @AdBasicInterface
    @AdJavascriptInterface
    public void getParams(String callback) {
        String params = "";
        if (handler.getParams() != null) {
            params = handler.getParams();
        }
        String js = callback + "(" + JSONObject.quote(params) + ")";
        injectJavaScript(js);
    }

    /**
     * Reads the richdata entry out of the host's parameter string; with no parameters the page
     * gets "".
     */
    @AdBasicInterface
    @AdJavascriptInterface
    public void getRichdata(String callback) {
        String richdata = "";
        if (handler.getParams() != null) {
            richdata = Utils.getValueFromLink(handler.getParams(), "richdata");
        }
        String js = callback + "(" + JSONObject.quote(richdata) + ")";
        injectJavaScript(js);
    }

    @AdBasicInterface
    @AdJavascriptInterface
    public void setObjectViewable(int objId, boolean viewable) {
        handler.setObjectViewable(objId, viewable);
    }

    /**
     * Registered only when isSafe is true. Without adServiceHandler it reports failure at once;
     * otherwise the outcome arrives through handleLoginFinish or handleLoginCancel, which call
     * loginCallback with 'success' or 'failed'.
     */
    @AdBasicInterface
    @AdJavascriptInterface
    @AdSafeInterface
    public void showLoginPanel(String message, String callback) {
        if (adServiceHandler != null) {
            loginCallback = callback;
            adServiceHandler.showLoginPanel(handler.getActivity(), message,
                    callback);
        } else {
            fireLoginFailed("internal error");
        }
    }

    /**
     * updateAccountInfo sees the full status, cookie included, so the stores and the host are
     * refreshed first; the page then gets the same JSON without its cookie field. A status that is
     * not valid JSON reaches the page as "", and an empty callback name gets nothing.
     */
    @AdBasicInterface
    @AdJavascriptInterface
    @AdSafeInterface
    public void getLoginStatus(String callback) {
        String loginInfo = "";
        if (adServiceHandler != null && adServiceHandler.getLoginStatus() != null) {
            loginInfo = adServiceHandler.getLoginStatus();
        }
        updateAccountInfo(loginInfo);

        if (!TextUtils.isEmpty(loginInfo)) {
            try {
                JSONObject json = new JSONObject(loginInfo);
                if (json.has("cookie")) {
                    json.remove("cookie");
                }
                loginInfo = json.toString();
            } catch (JSONException e) {
                SLog.e(TAG, e.getMessage());
                loginInfo = "";
            }
        }
        if (!TextUtils.isEmpty(callback)) {
            injectJavaScript(callback + "(" + JSONObject.quote(loginInfo) + ")");
        }
    }

    /**
     * It carries no marker, so jsMap never holds it and only Java callers reach it; type must not
     * be null. The result comes back through handleScanFinish or handleScanCancel.
     */
    public void scanQRCode(String type, String callback) {
        if (adServiceHandler != null) {
            scanCallback = callback;
            defaultScanAction = type.equalsIgnoreCase("default");
            adServiceHandler.scanQRCode(handler.getActivity(), this);
        }
    }

    /**
     * The result comes back through handleShareResponse, which calls the stored name with a JSON
     * string of share type and action; nothing happens when adServiceHandler is null.
     */
    @AdBasicInterface
    @AdJavascriptInterface
    public void shareToWXFriend(String title, String desc, String link,
            String iconURL, String callback) {
        if (adServiceHandler != null) {
            shareCallback = callback;
            adServiceHandler.shareToWXFriend(handler.getActivity(), title,
                    desc, link, iconURL, this);
        }
    }

    @AdBasicInterface
    @AdJavascriptInterface
    public void shareToWXTimeLine(String title, String desc, String link,
            String iconURL, String callback) {
        if (adServiceHandler != null) {
            shareCallback = callback;
            adServiceHandler.shareToWXTimeLine(handler.getActivity(), title,
                    desc, link, iconURL, this);
        }
    }

    /**
     * Registered as showSharePanel_S_S_S_S_S; the overload with the extra boolean carries no
     * marker, so page calls always get the panel with showMoreBtn false.
     */
    @AdBasicInterface
    @AdJavascriptInterface
    public void showSharePanel(String title, String desc, String link,
            String iconURL, String callback) {
        showSharePanel(title, desc, link, iconURL, false, callback);
    }

    public void showSharePanel(String title, String desc, String link,
            String iconURL, boolean showMoreBtn, String callback) {
        if (adServiceHandler != null) {
            shareCallback = callback;
            adServiceHandler.showSharePanel(handler.getActivity(), title, desc,
                    link, iconURL, showMoreBtn, this);
        }
    }

    /**
     * For Java callers: the result goes to the given JSCallbackFun, but only while shareCallback
     * is null, since a stored name takes precedence.
     */
    public void showSharePanel(String title, String desc, String link,
            String iconURL, JSCallbackFun callback) {
        if (adServiceHandler != null) {
            shareCallbackFun = callback;
            adServiceHandler.showSharePanel(handler.getActivity(), title, desc,
                    link, iconURL, false, this);
        }
    }

    /**
     * @param milliseconds
     *            震动时间
     */
    @AdBasicInterface
    @AdJavascriptInterface
    public void vibrate(int milliseconds) {
        // Pattern {0, ms} means no initial wait and then one pulse: for 300 it waits 0 and
        // vibrates 300 ms, and the -1 index passed below plays it once.
        long[] ms = { 0, milliseconds };
        vibrate(ms);
    }

    /**
     * @param milliseconds
     *            震动模式数组，依次为等待、震动、等待、震动……的毫秒数<br>
     */
    @AdBasicInterface
    @AdJavascriptInterface
    public void vibrate(long[] milliseconds) {
        vibrate(milliseconds, -1);
    }

    /**
     * @param milliseconds
     *            震动模式数组，依次为等待、震动、等待、震动……的毫秒数<br>
     * @param index
     *            重复起始位标<br>
     *            -1即只执行一次，否则从数组该index处开始循环执行
     */
    @AdBasicInterface
    @AdJavascriptInterface
    public void vibrate(long[] milliseconds, int index) {
        // The service is looked up on each call and kept in vib so stop() can cancel it; a
        // repeating index keeps vibrating until then.
        vib = (Vibrator) Utils.CONTEXT
                .getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds, index);
    }

    /**
     * @param failback
     *            失败回调函数，录音过程中遇到失败，会以错误信息回调这个参数指定的Javascript全局函数<br>
     * @param volumeback
     *            音量回调函数，录音过程中会以当前音量（分贝）回调这个参数指定的Javascript全局函数<br>
     * @param backArg
     *            录音完成回调函数，录音结束后以录音数据回调这个参数指定的Javascript全局函数<br>
     */
    @AdBasicInterface
    @AdJavascriptInterface
    public void startMic(String failback, String volumeback, String backArg) {
        // Selects the base64 flavour before the shared start path, so a 10-second auto-stop ends
        // through endMic.
        newRecordApi = true;
        startMicrophone(failback, volumeback, backArg);
    }

    @AdBasicInterface
    @AdJavascriptInterface
    public void startMicrophone(String failback, String volumeback,
            String backArg) {
        // The callbacks are stored before any permission request, because the answer may arrive
        // later in handlePermissionResponse, which uses them.
        micRecordFailedCallback = failback;
        micVolumeCallback = volumeback;
        micRecordCallback = backArg;

        // 检查录音权限，没有则先申请
        boolean hasRecordPermission = adServiceHandler.checkPermission(
                Utils.CONTEXT, Manifest.permission.RECORD_AUDIO);

        // Without permission, recording starts from handlePermissionResponse once the user has
        // answered.
        if (hasRecordPermission) {
            startRecord();
        } else {
            adServiceHandler.requestPermission(handler.getActivity(),
                    Manifest.permission.RECORD_AUDIO, this);
        }
    }

    /**
     * A reply that cannot be read leaves granted false and the key empty, so no error reaches the
     * page. A denial is reported only when the key is the record-audio permission.
     */
    @Override
    protected boolean handlePermissionResponse(JSONObject resp) {
        boolean hasRecordPermission = false;
        String permissionKey = "";
        try {
            hasRecordPermission = resp.getBoolean("permissionGranted");
            permissionKey = resp.getString("permissionKey");
        } catch (JSONException e) {
            SLog.e(TAG, "request permission failed");
        }

        if (hasRecordPermission) {
            startRecord();
        } else {
            if (permissionKey.equals(Manifest.permission.RECORD_AUDIO)) {
                invokeRecordError(micRecordFailedCallback,
                        "Cannot record: no record permission!");
            }
        }
        return true;
    }

    /**
     * Synchronized with stopMicrophone and the timer task, so start, stop and auto-stop see one
     * consistent recorder and timer; only one recording can run at a time.
     */
    private synchronized void startRecord() {
        if (null != adAudioRecorder) {
            invokeRecordError(micRecordFailedCallback,
                    "Cannot record: already started recording!");
            return;
        }

        // Checked before recording: without a finished-data callback no auto-stop timer is set,
        // and recording runs until an end method or stop().
        boolean needCallback = !TextUtils.isEmpty(micRecordCallback);
        // 初始化存储路径
        boolean canInit = false;
        // The file is named after the current time in milliseconds, as <folder>/<millis>.aac; if
        // the folder cannot be created or written, canInit stays false and the page gets an error.
        if (Utils.isSDCardExist()) {
            File f = new File(Utils.getExternalStoragePath() + FOLDER_RECORD
                    + PATH_DIV);
            if (!f.exists()) {
                f.mkdirs();
            }
            if (f.canWrite()) {
                recordPath = f.getAbsolutePath() + PATH_DIV
                        + System.currentTimeMillis() + ".aac";
                canInit = true;
            }
        }

        // 如果不能初始化录音，则进行错误回调
        if (!canInit) {
            invokeRecordError(micRecordFailedCallback,
                    "Cannot record: sdcard is not ready!");
        } else {
            adAudioRecorder = new AdAudioRecorder(recordPath);
            // 开始执行录音
            try {
                // No volume observer is attached when no volume callback was given.
                adAudioRecorder
                        .startRecord(TextUtils.isEmpty(micVolumeCallback) ? null
                                : new AdAudioRecorder.AudioVolumeObserver() {

                                    @Override
                                    public void audioVolumeUpdate(int maxAmp) {
                                        // Amplitudes of 0 or 1 report 0 dB; larger ones use
                                        // 20·log10, so 1000 gives 60.00 and 32767 gives about
                                        // 90.31.
                                        double db = 0;
                                        if (maxAmp > 1) {
                                            db = 20 * Math.log10(maxAmp);
                                        }
                                        injectJavaScript(String.format(
                                                micVolumeCallback + "(%.2f)",
                                                db));
                                    }
                                });
            } catch (Exception e) {
                // 如果启动录音失败，则回调错误
                invokeRecordError(micRecordFailedCallback, e.getMessage());
                adAudioRecorder.stopRecord();
            }

            if (needCallback) {
                // 需要回调时，10秒后自动结束录音
                final Timer timer = new Timer();
                recordTimer = timer;
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        synchronized (AdJsBridge.this) {
                            // 录音已提前结束时，不结束之后新开始的录音
                            if (recordTimer == timer) {
                                if (newRecordApi) {
                                    endMic();
                                } else {
                                    endMicrophone();
                                }
                            }
                        }
                        // Cancelling ends the timer thread, which would otherwise stay alive after
                        // its only task.
                        timer.cancel();
                    }
                };
                // 10 * 1000 ms is ten seconds.
                timer.schedule(task, 10 * 1000);
            }
        }
    }

    /**
     * Sends info as a quoted JavaScript string to the named global function.
     */
    private void invokeRecordError(String failCallback, String info) {
        injectJavaScript(failCallback + "(" + JSONObject.quote(info) + ")");
    }

    /**
     * Has no effect when no recording is active, so repeated end calls do nothing.
     * returnFileSchema selects a file-path reply; otherwise the file is read and sent as base64,
     * either directly or, with needIntercept, as a script the page loads.
     */
    private synchronized void stopMicrophone(boolean returnFileSchema, boolean needIntercept) {
        if (null != adAudioRecorder) {
            // The timer is cancelled first so it cannot fire into a later recording.
            if (null != recordTimer) {
                recordTimer.cancel();
                recordTimer = null;
            }
            adAudioRecorder.stopRecord();
            adAudioRecorder = null;
            newRecordApi = false;

            // The path is sent only when the file exists; otherwise the page gets nothing, not
            // even an error.
            if (returnFileSchema) {
                // 返回录音文件路径
                if (!TextUtils.isEmpty(micRecordCallback)
                        && !TextUtils.isEmpty(recordPath)) {
                    File f = new File(recordPath);
                    if (f.exists()) {
                        // 回调一个文件schema
                        injectJavaScript(micRecordCallback + "(\"file:\\" + recordPath + "\")");
                    }
                }
            } else {
                // 否则返回base64编码
                String encodeData = "";
                if (!TextUtils.isEmpty(micRecordCallback)
                        && !TextUtils.isEmpty(recordPath)) {
                    File f = new File(recordPath);
                    try {
                        if (f.exists()) {
                            // 执行base64编码
                            encodeData = encodeBase64File(recordPath);
                        }
                    } catch (Exception e) {
                        SLog.e(TAG, e);
                    }
                }

                // An empty encoding covers a missing callback name, a missing file and a read
                // failure alike, and each gets the same error.
                if (TextUtils.isEmpty(encodeData)) {
                    invokeRecordError(micRecordFailedCallback,
                            "Cannot record: error reading record file!");
                } else if (needIntercept) {
                    // 以拦截请求的方式返回数据
                    String url = "http://audiodata.js";
                    String js = "var data = \"" + encodeData + "\";" + micRecordCallback + "(data);";
                    interceptResonpses.put(url, js);
                    injectJavaScript("loadscript(\"" + url + "\")");
                } else {
                    // 直接回调base64数据
                    injectJavaScript(micRecordCallback + "(\"" + encodeData + "\")");
                }
            }


            // The failure and volume callbacks are kept; each start sets all three again.
            micRecordCallback = null;
            recordPath = null;
        }
    }

    @AdBasicInterface
    @AdJavascriptInterface
    public void endMicrophone() {
        // File-path flavour, which is also the auto-stop target after startMicrophone.
        stopMicrophone(true, false);
    }

    @AdBasicInterface
    @AdJavascriptInterface
    public void endMic() {
        // Base64 flavour with direct injection, keyed as endMic; the overload below is keyed
        // endMic_B.
        stopMicrophone(false, false);
    }

    /**
     * @param needIntercept 是否以拦截 http 请求的方式进行返回.
     */
    @AdBasicInterface
    @AdJavascriptInterface
    public void endMic(boolean needIntercept) {
        stopMicrophone(false, needIntercept);
    }

    /**
     * 是否有某个应用
     * 
     * @param aidOrUrl
     *            应用的aid或应用的schema
     * @param callbackName
     *            回调方法：有为true，无为false
     */
    @AdBasicInterface
    @AdJavascriptInterface
    public void hasApp(String aidOrUrl, String callbackName) {
        // The page function receives a bare true or false literal.
        boolean hasApp = Utils.isAppInstalled(Utils.CONTEXT, aidOrUrl);
    	String hasAppArg = hasApp ? "true" : "false";
        injectJavaScript(callbackName + "(" + hasAppArg + ")");
    }

    /**
     * 打开某个应用
     * 
     * @param aidOrUrl
     *            应用的aid或应用的schema
     */
    @AdBasicInterface
    @AdJavascriptInterface
    public void openApp(String aidOrUrl) {
        Utils.startApp(handler.getActivity(), aidOrUrl);
    }

    /**
     * Returns "" when injectedName is empty, and handleInterceptRequest skips empty bodies, so the
     * import URL then loads normally. The script creates the named object, gives it one forwarding
     * stub per method name, sets up the callback queue and event plumbing, and finally calls
     * mraidLoaded.
     */
    public String getInjectScript() {
        StringBuilder buffer = new StringBuilder();
        try {
            if (TextUtils.isEmpty(injectedName)) {
                throw new Exception("injected name can not be null");
            }

            // function self invoke begin
            buffer.append("(function(){");

            // init mbridge
            buffer.append("var mraidstub = window.$NAME$ = {};$NAME$.extend = mraidstub;"
                    .replace("$NAME$", injectedName));

            // init event list
            buffer.append("$NAME$.EVENTS = {READY: 'ready', LOGIN_STATUS_CHANGE : 'loginStatusChange'};"
                    .replace("$NAME$", injectedName));

            // add method name
            Iterator<Map.Entry<String, Method>> iter = jsMap.entrySet().iterator();
            // Writes a chain such as "mraidstub.a = mraidstub.b = function(){};", so every name
            // shares one empty placeholder function that the wrapping step replaces. Overloaded
            // Java methods share one JS name, and the Java side tells them apart by argument
            // types.
            while (iter.hasNext()) {
                Map.Entry<String, Method> entry = iter.next();
                buffer.append("mraidstub.");
                buffer.append(entry.getValue().getName());
                buffer.append(" = ");
            }
            // In what follows, function arguments are stored in MraidBridge.queue and replaced by
            // their index, and invokeJSCallback(index, keep, ...) calls the stored function,
            // deleting it unless keep is truthy. invokeAndroid tags each argument with typeof, or
            // "array" for arrays, and sends {method, types, args} through prompt. It expects a
            // JSON reply with code and result, as getReturn builds, and throws when code is not
            // 200.
            buffer.append("function(){};");

            // method queue
            buffer.append("var MraidBridge=window.MraidBridge={queue:[],"
                    + "invokeJSCallback:function(){var d=Array.prototype.slice.call(arguments,0);var c=d.shift();var e=d.shift();this.queue[c].apply(this,d);if(!e){delete this.queue[c]}}"
                    + "};");

            // invoke method
            buffer.append("MraidBridge.invokeAndroid=function(){"
                    + "var f=Array.prototype.slice.call(arguments,0);"
                    + "var e=[];"
                    + "for(var h=1;h<f.length;h++){"
                    + "var c=f[h];"
                    + "var j=typeof c;"
                    + "if(j==\"object\"&&c instanceof Array){"
                    + "e[e.length]=\"array\";"
                    + "}else{"
                    + "e[e.length]=j;"
                    + "}"
                    + "if(j==\"function\"){"
                    + "var d=MraidBridge.queue.length;"
                    + "MraidBridge.queue[d]=c;"
                    + "f[h]=d"
                    + "}}");
            // client method is named represented as xx_$TYPES$, that is overrded
            // api can be resolved.
            buffer.append("var methodname = f.shift();var exp = JSON.stringify(({method: methodname,types: e,args: f}));"
                    + "var g=JSON.parse(prompt(exp));"
                    + "if(g.code!=200){throw\"MraidBridge call error, code:\"+g.code+\", message:\"+g.result}return g.result};"
            );

            // wrap each stub function to call MraidBridge.invokeAndroid
            buffer.append("Object.getOwnPropertyNames(mraidstub).forEach(function(d){"
                    + "var c=mraidstub[d];"
                    + "if(typeof c===\"function\"){"
                    + "mraidstub[d]=function(){return MraidBridge.invokeAndroid.apply(mraidstub,[d].concat(Array.prototype.slice.call(arguments,0)))}"
                    + "}});");

            // event listeners
            buffer.append("var readyListener; var loginListener; var appContext; mraidstub.getAppContext = function(){return appContext;};"
                    + "mraidstub.addEventListener = function(event, listener){"
                    + "if (event == mraid.EVENTS['READY']) {readyListener = listener;}"
                    + "if (event == mraid.extend.EVENTS['LOGIN_STATUS_CHANGE']) {loginListener = listener;}"
                    + "};");

            // event provider
            buffer.append("window.mraidview = {};"
                    + "mraidview.fireEvent = function(event,args) {"
                    + "if (event == 'property' && args['setAppContext']!= undefined) {appContext = eval('(' + args['setAppContext'] + ')');}"
                    + "if (event == mraid.EVENTS['READY'] && readyListener != undefined) {readyListener.apply();}"
                    + "if (event == mraid.extend.EVENTS['LOGIN_STATUS_CHANGE'] "
                    + "&& loginListener != undefined) {loginListener.apply();}"
                    + "};");

            // callback
            buffer.append("mraidstub.mraidLoaded();");

            // function self invoke finish
            buffer.append("})();");
        } catch (Exception e) {
            // Any failure leaves the partly built script, which for an empty name is "".
            SLog.e(TAG, "init js error:" + e.getMessage());
        }
        return buffer.toString();
    }

    /**
     * Codes match the tags invokeJavascriptInterface builds: _S String, _[LS String[], _[LN
     * long[], _N any of int, long, float or double, _B boolean, _O JSONObject, _F JSCallbackFun,
     * _P anything else. setObjectViewable(int, boolean) becomes setObjectViewable_N_B, and a
     * method with no parameters keys on its bare name.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private String genJavaMethodSign(Method method) {
        String result = method.getName();
        Class[] argTypes = method.getParameterTypes();
        for (int k = 0, len = argTypes.length; k < len; k++) {
            Class clazz = argTypes[k];
            if (clazz == String.class) {
                result += "_S";
            } else if (clazz == String[].class) {
                result += "_[LS";
            } else if (clazz == long[].class) {
                result += "_[LN";
            } else if (clazz == int.class || clazz == long.class
                    || clazz == float.class || clazz == double.class) {
                result += "_N";
            } else if (clazz == boolean.class) {
                result += "_B";
            } else if (clazz == JSONObject.class) {
                result += "_O";
            } else if (clazz == JSCallbackFun.class) {
                result += "_F";
            } else {
                result += "_P";
            }
        }
        return result;
    }

    /**
     * Rebuilds the key from the page's type tags and collects arguments in the same pass. Numbers
     * are left unset until the target method is known, since _N covers several Java types. Every
     * failure, including a method that throws, comes back as a 500 reply instead of an exception.
     */
    public String invokeJavascriptInterface(String data) {
        if (TextUtils.isEmpty(data)) {
            return getReturn(data, 500, "call data empty");
        }
        try {
            JSONObject json = new JSONObject(data);
            String methodName = json.getString("method");
            // 参数类型列表
            JSONArray types = json.getJSONArray("types");
            // 参数列表
            JSONArray args = json.getJSONArray("args");

            String key = methodName;
            int numberKeyIndex = 0;
            int pLen = types.length();
            Object[] params = new Object[pLen];
            for (int k = 0; k < pLen; k++) {
                String type = types.optString(k);
                if ("string".equals(type)) {
                    key += "_S";
                    // A JSON null stays null rather than becoming the string "null".
                    params[k] = args.isNull(k) ? null : args.getString(k);
                } else if ("number".equals(type)) {
                    // 记录数字参数的位置，找到方法后再按参数类型转换
                    key += "_N";
                    // Each number position is stored 1-based as one decimal digit: numbers at
                    // arguments 1 and 3 give 13.
                    numberKeyIndex = numberKeyIndex * 10 + (k + 1);
                } else if ("boolean".equals(type)) {
                    key += "_B";
                    params[k] = args.getBoolean(k);
                } else if ("object".equals(type)) {
                    key += "_O";
                    params[k] = args.isNull(k) ? null : args.getJSONObject(k);
                } else if ("array".equals(type)) {
                    if(args.isNull(k)){
                    	params[k] = null;
                    } else {
                    	JSONArray paramData = args.getJSONArray(k);
                        // An array whose elements all parse as long becomes long[] under _[LN, as
                        // vibrate needs; one like ["a","1"] becomes String[] under _[LS. An empty
                        // array is keyed _[LS and passed as null.
                        if (paramData.length() > 0) {// 如果是number数判断
                            String[] stringParams = new String[paramData.length()];
                            for (int i = 0; i < stringParams.length; i++) {
                                stringParams[i] = paramData.getString(i);
                            }
                            long[] numParams = new long[stringParams.length];
                            try {
                                for (int i = 0; i < stringParams.length; i++) {
                                    numParams[i] = Long.parseLong(stringParams[i]);
                                }
                                key += "_[LN";
                                params[k] = numParams;
                            } catch (Exception e) {// 不是long就是string
                                key += "_[LS";
                                params[k] = stringParams;
                            }
                        } else {// string数组
                            key += "_[LS";
                            params[k] = null;
                        }
                    }
                } else if("function".equals(type)){
                    key += "_F";
                    // The number is the queue index the script assigned; the object belongs to
                    // this bridge, and calling it later runs the stored page function once.
                    params[k] = new JSCallbackFun(args.getInt(k));
                } else {
                    // Any other tag, such as undefined, adds _P and leaves the argument null.
                    key += "_P";
                }
            }
            Method method = jsMap.get(key);
            if (method == null) {
                // string和object type都解析为string
                method = jsMap.get(key.replace("_O", "_S"));
            }

            if (null == method) {
                return getReturn(data, 500, "not found method(" + key
                        + ") with valid parameters");
            } else {
                // Positions are read from the last recorded digit back: 13 gives position 3, then
                // 1. Each number is converted to the declared type: int through getInt, long by
                // parsing its string form, and anything else as double.
                if (numberKeyIndex > 0) {
                    Class[] paramClass = method.getParameterTypes();
                    while (numberKeyIndex > 0) {
                        int currNum = numberKeyIndex - (numberKeyIndex / 10)
                                * 10;
                        Class csCls = paramClass[currNum - 1];
                        if (csCls == int.class) {
                            params[currNum - 1] = args.getInt(currNum - 1);
                        } else if (csCls == long.class) {
                            params[currNum - 1] = Long.parseLong(args
                                    .getString(currNum - 1));
                        } else {
                            params[currNum - 1] = args.getDouble(currNum - 1);
                        }
                        numberKeyIndex /= 10;
                    }
                }
                // Reflection runs the method on whatever thread called invokeJavascriptInterface.
                Object ret = method.invoke(this, params);
                return getReturn(data, 200, ret);
            }
        } catch (Exception e) {
            // Method.invoke wraps an exception thrown by the target, and the real message sits in
            // the cause, so the cause is preferred when present.
            if (e.getCause() != null) {
                return getReturn(data, 500, "method execute error:"
                        + e.getCause().getMessage());
            } else {
                return getReturn(data, 500, "method execute error:"
                        + e.getMessage());
            }
        }
    }

    /**
     * Renders result as a literal for RETURN_RESULT_FORMAT: null, which is also what a void method
     * returns, as null; a String in double quotes with only double quotes escaped; boxed numbers
     * and booleans through String.valueOf; a JSONObject as its JSON text. A getUserKey result of
     * abc gives {"code": 200, "result": "abc"}; data is used only for the debug log.
     */
    private String getReturn(String data, int stateCode, Object result) {
        String insertRes;
        if (result == null) {
            insertRes = "null";
        } else if (result instanceof String) {
            String resulut_str = (String) result;
            insertRes = "\"" + resulut_str.replace("\"", "\\\"") + "\"";
        } else if ((result instanceof Integer) || (result instanceof Long) || (result instanceof Boolean) || (result instanceof Float) || (result instanceof Double)) {
            insertRes = String.valueOf(result);
        } else if (result instanceof JSONObject) {
            insertRes = String.valueOf(result);
        } else {
            // Any other type is written as the bare word undefined and logged.
            insertRes = "undefined";
            SLog.e(TAG, "UnSupported return format");
        }
        String javascripString = String.format(RETURN_RESULT_FORMAT, stateCode, insertRes);
        SLog.d(TAG, injectedName + " call json: " + data + " result:" + javascripString);
        return javascripString;
    }

    /**
     * Host-side services the bridge cannot perform itself: opening URLs, supplying page parameters
     * and the user key, and providing the activity for panels and permission requests. It also
     * receives object visibility, the login cookie, share status and scanned intent URIs.
     */
    public static interface Handler {
        /** open the given url */
        void viewMore(String url);

        /** get params */
        String getParams();

        /** get user key */
        String getUserKey();

        Activity getActivity();

        void setObjectViewable(int obj, boolean isEnable);

        void updateLoginCookie(String loginCookie);

        void callbackShareStatus(ShareAction action, ShareType type);

        boolean handleIntentUri(String data);
    }

    /**
     * RUNTIME retention is what lets initJsMap see these markers through reflection;
     * AdSafeInterface restricts a method to bridges created with isSafePage true.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface AdSafeInterface {
    }

    /**
     * initDelegate registers methods by this marker.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface AdBasicInterface {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface AdJavascriptInterface {
    }

    /**
     * For the five listed actions the page gets a JSON string with fields type and response,
     * wrapped in single quotes. A stored callback name takes precedence over shareCallbackFun, and
     * neither is cleared. The host is told of every action, listed or not, and a missing web view
     * is only logged.
     */
    @Override
    public boolean handleShareResponse(ShareAction shareAction, ShareType actionType) {
        super.handleShareResponse(shareAction, actionType);
        if (webView == null) {
            SLog.e(TAG, "no web view to invoke js callback!");
        }
        switch (shareAction) {
            case shareLaunched:
            case shareClicked:
            case shareSuccess:
            case shareFailed:
            case shareCanceled:
                JSONObject rsp = new JSONObject();
                try {
                    rsp.put("type", actionType == null ? "" : actionType.name());
                    rsp.put("response", shareAction.name());
                    if (shareCallback != null) {
                        injectJavaScript(shareCallback + "('" + rsp.toString() + "')");
                    } else if (shareCallbackFun != null) {
                        shareCallbackFun.applyJSCallBackFunction(rsp.toString());
                    }
                } catch (JSONException e) {
                    SLog.e(TAG, e);
                }
                break;
        }

        handler.callbackShareStatus(shareAction, actionType);
        return true;
    }

    /**
     * An empty argument makes it fetch the status again, which is why the login handlers pass "".
     * The cookie is kept only when isLogin is true; otherwise "" is stored, which clears any
     * earlier cookie. info holds a nested JSON string that is read for its uin. getBoolean throws
     * when isLogin is missing, and that skips every store update.
     */
    private void updateAccountInfo(String loginInfo) {
        if (TextUtils.isEmpty(loginInfo) && adServiceHandler != null) {
            loginInfo = adServiceHandler.getLoginStatus();
        }
        if (!TextUtils.isEmpty(loginInfo)) {
            try {
                JSONObject json = new JSONObject(loginInfo);
                String cookie = "";
                if (json.getBoolean("isLogin") && json.getString("cookie") != null) {
                    cookie = json.getString("cookie");
                }

                AdStore.getInstance().setLoginCookie(cookie);
                AdRequest.handleLoginCookie(cookie);

                String uin = "";
                if (json.has("info")) {
                    String userInfo = json.getString("info");
                    if (userInfo != null && !TextUtils.isEmpty(userInfo)) {
                        uin = new JSONObject(userInfo).optString("uin", "");
                    }
                }
                AdStore.getInstance().setUin(uin);
                // Only a bridge with isSafe true hands the cookie to the host.
                if (isSafe) {
                    handler.updateLoginCookie(cookie);
                }
            } catch (JSONException e) {
                SLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * An empty uri means the default action already handled the scan natively, and the page gets
     * 'success'; any other content is quoted before insertion.
     */
    protected void fireScanFinished(String uri) {
        if (scanCallback != null) {
            if (TextUtils.isEmpty(uri)) {
                injectJavaScript(scanCallback + "('success')");
            } else {
                // 扫码内容不可信，转义为JS字符串字面量
                injectJavaScript(scanCallback + "(" + JSONObject.quote(uri) + ")");
            }
        }
    }

    protected void fireScanCancel() {
        if (scanCallback != null) {
            injectJavaScript(scanCallback + "('close')");
        }
    }

    /**
     * loginType indexes LoginType.values(), so it must be a valid ordinal; an out-of-range value
     * throws, as only JSONException is caught. The callback gets 'success', then the login event
     * fires with the full status.
     */
    protected void fireLoginSuccess(int loginType, String userInfo) {
        if (isSafe) {
            if (loginCallback != null) {
                injectJavaScript(loginCallback + "('success')");
            }

            JSONObject loginStatus = new JSONObject();
            try {
                loginStatus.put("status", "success");
                loginStatus.put("isLogin", true);
                loginStatus.put("accountFrom",
                        AdServiceListener.LoginType.values()[loginType].name());
                loginStatus.put("info", userInfo);
            } catch (JSONException e) {
                SLog.e(TAG, e.getMessage());
            }
            fireLoginStatusChanged(loginStatus.toString());
        }
    }

    /**
     * Also reached from showLoginPanel without a service handler, and after a cancel or a logout.
     */
    protected void fireLoginFailed(String errInfo) {
        if (isSafe) {
            if (loginCallback != null) {
                injectJavaScript(loginCallback + "('failed')");
            }

            JSONObject loginStatus = new JSONObject();
            try {
                loginStatus.put("status", "failed");
                loginStatus.put("errorMessage", errInfo);
                loginStatus.put("isLogin", false);
            } catch (JSONException e) {
                SLog.e(TAG, e.getMessage());
            }
            fireLoginStatusChanged(loginStatus.toString());
        }
    }

    /**
     * 以下三个方法为空实现。
     */
    @Override
    protected void handleRefreshTokenFinish(boolean isMainReq, int loginType,
            int errCode) {
    }

    @Override
    protected void handleGetTickTotalFinish(int errCode) {
    }

    @Override
    protected void handleGetUserVIPInfoFinish(int errCode) {
    }

    @Override
    protected void handleLoginFinish(boolean mainReq, int loginType,
            int errCode, String errMsg, String loginInfo) {
        // Only replies to the main request change state; errCode 0 counts as success.
        if (mainReq) {
            updateAccountInfo("");
            if (errCode == 0) {
                fireLoginSuccess(loginType, loginInfo);
            } else {
                fireLoginFailed(errMsg);
            }
        }
    }

    @Override
    protected void handleLoginCancel(boolean isMainReq, int loginType) {
        // Cancel and logout both refresh the stored account state and report a failure with a
        // fixed message.
        if (isMainReq) {
            updateAccountInfo("");
            fireLoginFailed("user cancel");
        }
    }

    @Override
    protected void handleLogoutFinish(boolean mainReq, int loginType,
            int errCode) {
        if (mainReq) {
            updateAccountInfo("");
            fireLoginFailed("user logout");
        }
    }

    @Override
    protected void handleScanFinish(String uri) {
        if (defaultScanAction) {
            if (uri.startsWith("http://")) {
                handler.viewMore(uri);
            } else {
                handler.handleIntentUri(uri);
            }
            fireScanFinished("");
        } else {
            fireScanFinished(uri);
        }
    }

    @Override
    protected void handleScanCancel() {
        fireScanCancel();
    }

    /**
     * Wraps the queue index of a page function passed as an argument. Calls send keep flag 0, so
     * the script deletes the function after its first call, and a later call finds no stored
     * function.
     */
    public class JSCallbackFun {
        private int callbackIndex;

        public JSCallbackFun(int index) {
            callbackIndex = index;
        }

        public int getCallbackIndex() {
            return callbackIndex;
        }

        public void applyJSCallBackFunction(Object... resultParams) {
            if (webView != null) {
                StringBuilder paramBuilder = new StringBuilder();
                // A comma precedes each value so the list follows the keep flag directly. Strings
                // are quoted and other values go in through String.valueOf, so a JSONObject
                // arrives as an object literal; index 3 with "ok" gives
                // MraidBridge.invokeJSCallback(3, 0 ,"ok");.
                for (Object value : resultParams) {
                    paramBuilder.append(",");
                    boolean isString = value instanceof String;
                    paramBuilder.append(isString ? JSONObject.quote((String) value) : String.valueOf(value));
                }
                String execJs = String.format(CALLBACK_JS_FORMAT, "MraidBridge", callbackIndex, 0, paramBuilder.toString());
                SLog.d("JsCallBack", execJs);
                injectJavaScript(execJs);
            } else {
                SLog.e(TAG, "no web view to invoke js callback!");
            }
        }
    }
    
    /**
     * The file is read into one array sized to its length. NO_WRAP keeps the output on a single
     * line with no quote characters, so it can sit inside a double-quoted JavaScript string.
     */
    public static String encodeBase64File(String path) throws Exception {
        File  file = new File(path);  
        FileInputStream inputFile = new FileInputStream(file);  
        byte[] buffer = new byte[(int)file.length()];  
        inputFile.read(buffer);  
        inputFile.close();  
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    } 
}
