package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import com.tencent.omg.WDK.WDKService;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the outside MTA library's event service. Each event (plain, key/value, begin or
 * end of a timed key/value event) is sent at once, with the app key and channel of StatConfig,
 * to the state report domain that the SDK set through WDKConfig.
 */
public class StatService {
    private static final String TAG = "StatService";

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        Properties props = new Properties();
        if (args != null) {
            props.setProperty("args", String.join(",", args));
        }
        send("event", eventId, props);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        send("kv", eventId, properties);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        send("begin", eventId, properties);
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        send("end", eventId, properties);
    }

    private static void send(String type, String eventId, Properties properties) {
        if (StatConfig.isDebugEnable()) {
            Log.d(TAG, type + " event " + eventId + ": " + properties);
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("app_key", StatConfig.getAppKey());
        fields.put("channel", StatConfig.getInstallChannel());
        WDKService.sendStateEvent(type, eventId, properties, fields);
    }
}
