package com.tencent.omg.WDK;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the outside WDK data kit's event service. Each event is sent at once, on one
 * background thread, as a JSON POST to http://&lt;domain&gt;/report: the custom events of
 * trackCustomEvent to the log report domain of WDKConfig, and the MTA stand-in's events to the
 * state report domain. Nothing is sent while the domain is unset.
 */
public class WDKService {
    private static final String TAG = "WDKService";
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "wdk-sender");
        t.setDaemon(true);
        return t;
    });

    public static void trackCustomEvent(Context context, String eventId, Properties properties) {
        send(WDKConfig.getLogReportDomain(), "custom", eventId, properties, null);
    }

    /** Sends one event to the state report domain (the MTA stand-in's events). */
    public static void sendStateEvent(String type, String eventId, Properties properties,
            Map<String, String> fields) {
        send(WDKConfig.getStateReportDomain(), type, eventId, properties, fields);
    }

    private static void send(final String domain, String type, String eventId, Properties properties,
            Map<String, String> fields) {
        if (domain.isEmpty() || eventId == null) {
            Log.w(TAG, "event " + eventId + " dropped: no report domain set");
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("type", type);
            body.put("event_id", eventId);
            if (fields != null) {
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    body.put(e.getKey(), e.getValue());
                }
            }
            JSONObject kv = new JSONObject();
            if (properties != null) {
                for (String key : properties.stringPropertyNames()) {
                    kv.put(key, properties.getProperty(key));
                }
                for (Map.Entry<Object, Object> e : properties.entrySet()) {
                    if (!(e.getValue() instanceof String)) {
                        kv.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                    }
                }
            }
            body.put("kv", kv);
        } catch (Exception e) {
            Log.e(TAG, "event " + eventId + ": " + e);
            return;
        }
        SENDER.execute(() -> post("http://" + domain + "/report", body.toString()));
    }

    private static void post(String url, String json) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = http.getResponseCode();
            http.disconnect();
            if (code != 200) {
                Log.w(TAG, url + " answered " + code);
            }
        } catch (Exception e) {
            Log.w(TAG, url + ": " + e);
        }
    }
}
