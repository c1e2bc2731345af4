package common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.StandInServer;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * Stand-ins for the servers of the SDK's common part, registered with standin.StandInServer:
 * - the log report hosts (report.*.example): POST /log/upload takes the zip of the SDK's logs and
 *   answers 200 with the number of files in it, 400 when the body is no zip with files;
 * - the content server on the licence domains (stream-*.example, with the 1. and 2. prefixes):
 *   GET /i-tvbin/cfg/get_cfg answers the config items a run set with setConfig for the asked
 *   cfg_names; the cover (get_play_info?cid=), video (video_info?vid=) and live
 *   (live_details?pid=) details are made from the asked id: a cover has three episodes.
 */
public final class CommonServers {
    private static final String[] FAMILIES = {"alpha", "beta", "gamma", "delta", "omega"};
    private static final Map<String, String> CONFIG = new ConcurrentHashMap<>();
    private static final CommonServers INSTANCE = new CommonServers();
    private static boolean sStarted;

    private CommonServers() {
    }

    public static synchronized void start() throws IOException {
        if (sStarted) {
            return;
        }
        String[] reportHosts = new String[FAMILIES.length];
        for (int i = 0; i < FAMILIES.length; i++) {
            reportHosts[i] = "report." + FAMILIES[i] + ".example";
        }
        StandInServer.register(INSTANCE::logUpload, reportHosts);
        String[] contentHosts = new String[15];
        for (int i = 0; i < 5; i++) {
            String domain = "stream-" + (char) ('a' + i) + ".example";
            contentHosts[i * 3] = domain;
            contentHosts[i * 3 + 1] = "1." + domain;
            contentHosts[i * 3 + 2] = "2." + domain;
        }
        StandInServer.register(INSTANCE::content, contentHosts);
        sStarted = true;
    }

    /** The value get_cfg answers for this config name; null removes it. */
    public static void setConfig(String name, String value) {
        if (value == null) {
            CONFIG.remove(name);
        } else {
            CONFIG.put(name, value);
        }
    }

    private Response logUpload(Request request) throws IOException {
        if (!"POST".equals(request.method) || !"/log/upload".equals(request.path)) {
            return Response.status(404);
        }
        int files = 0;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(request.body))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                files++;
            }
        }
        if (files == 0) {
            return Response.status(400);
        }
        return Response.json("{\"ret\":0,\"files\":" + files + "}");
    }

    private Response content(Request request) {
        if (!"GET".equals(request.method)) {
            return Response.status(404);
        }
        try {
            JSONObject data;
            switch (request.path) {
                case "/i-tvbin/cfg/get_cfg":
                    data = config(request.params.get("cfg_names"));
                    break;
                case "/i-tvbin/qtv_video/get_play_info":
                    data = cover(request.params.get("cid"));
                    break;
                case "/i-tvbin/qtv_video/video_info/get_single_video_info":
                    data = new JSONObject().put("vid", request.params.get("vid"))
                            .put("title", "Video " + request.params.get("vid"));
                    break;
                case "/i-tvbin/qtv_video/live_details/get_live_details":
                    data = new JSONObject().put("stream_id", "stream_" + request.params.get("pid"))
                            .put("title", "Live " + request.params.get("pid"));
                    break;
                default:
                    return Response.status(404);
            }
            if (data == null) {
                return Response.status(404);
            }
            return Response.json(new JSONObject().put("returncode", 0).put("data", data).toString());
        } catch (JSONException e) {
            return Response.status(500);
        }
    }

    private static JSONObject config(String names) throws JSONException {
        if (names == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        for (String name : names.split("[+ ]")) {
            if (CONFIG.containsKey(name)) {
                data.put(name, CONFIG.get(name));
            }
        }
        return data;
    }

    private static JSONObject cover(String cid) throws JSONException {
        if (cid == null || cid.isEmpty()) {
            return null;
        }
        JSONArray videos = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            videos.put(new JSONObject().put("v_id", cid + "_e" + i).put("v_title", cid + " episode " + i)
                    .put("v_s_title", "").put("head_time", "0").put("tail_time", "0")
                    .put("is_trailer", i == 3 ? 1 : 0).put("play_status", 0));
        }
        return new JSONObject().put("c_id", cid).put("c_title", "Cover " + cid).put("c_type", 2)
                .put("c_pay_status", 0).put("columnid", "0").put("videos", videos);
    }
}
