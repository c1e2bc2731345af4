package report;

import standin.StandInServer;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-ins for the servers of the SDK's report part, registered with standin.StandInServer:
 * - the licence API hosts (api.*.example, and guid-auth.example): GUID registration
 *   (/pivos-tvbin/auth/get_guid, a GUID and secret made from the device id, the query's sign
 *   checked), common config (/i-tvbin/cfg/get_cfg, the values a run sets with setConfig, the
 *   server's own clock) and the OTT flag (/i-tvbin/singlepay/get_ott_flag: the pay-capability
 *   check, not capable unless a test's own call to setPayCapable says so), over http and, through
 *   TlsFront, https;
 * - the licences' time servers (vv.*.example): /checktime with the server's own clock;
 * - the stat and log report hosts (stats.*, report.*): /report takes the JSON events of the
 *   MTA/WDK stand-ins;
 * - the IRS play measurement host (irs01.com): /hvt takes start and heart_beat reports.
 */
public final class ReportServers {
    private static final String[] FAMILIES = {"alpha", "beta", "gamma", "delta", "omega"};
    /** The magic that the SDK's get_guid sign is made with (its configured value). */
    private static final String SIGN_MAGIC = "YOUR_SIGN_MAGIC";
    /** ott_flag bits: 1 is the plain box, PAY_LEVEL (2) the pay-capable one. */
    private static final int OTT_FLAG_DEFAULT = 1;
    private static final int OTT_FLAG_PAY_LEVEL = 0x02;

    private static final Map<String, String> CONFIG = new ConcurrentHashMap<>();
    private static final Set<String> PAY_CAPABLE = ConcurrentHashMap.newKeySet();
    private static volatile int sOttExpire = 7200;
    private static boolean sStarted;

    private ReportServers() {
    }

    public static synchronized void start() throws Exception {
        if (sStarted) {
            return;
        }
        String[] api = hosts("api.", "guid-auth.example");
        StandInServer.register(ReportServers::api, api);
        StandInServer.register(ReportServers::time, hosts("vv."));
        StandInServer.register(ReportServers::report, hosts("stats."));
        StandInServer.register(ReportServers::report, hosts("report."));
        StandInServer.register(ReportServers::irs, "irs01.com");
        TlsFront.start(api);
        sStarted = true;
    }

    /** The config item that get_cfg answers under this name (a JSON text), or none if null. */
    public static void setConfig(String name, String json) {
        if (json == null) {
            CONFIG.remove(name);
        } else {
            CONFIG.put(name, json);
        }
    }

    /** The pay capability of this GUID's box: only a test's own call makes it capable. */
    public static void setPayCapable(String guid, boolean capable) {
        if (capable) {
            PAY_CAPABLE.add(guid);
        } else {
            PAY_CAPABLE.remove(guid);
        }
    }

    /** How long (seconds) the OTT flag server says its answer holds. */
    public static void setOttExpire(int seconds) {
        sOttExpire = seconds;
    }

    /** The GUID that the GUID server gives the box with this device id. */
    public static String guidFor(String deviceId) {
        return hex("MD5", "guid:" + deviceId).toUpperCase();
    }

    private static String[] hosts(String prefix, String... more) {
        String[] hosts = new String[FAMILIES.length + more.length];
        for (int i = 0; i < FAMILIES.length; i++) {
            hosts[i] = prefix + FAMILIES[i] + ".example";
        }
        System.arraycopy(more, 0, hosts, FAMILIES.length, more.length);
        return hosts;
    }

    private static Response api(Request r) {
        switch (r.path) {
            case "/pivos-tvbin/auth/get_guid":
                return getGuid(r.params);
            case "/i-tvbin/cfg/get_cfg":
                return getCfg(r.params);
            case "/i-tvbin/singlepay/get_ott_flag":
                return getOttFlag(r.params);
            default:
                return Response.status(404);
        }
    }

    private static Response getGuid(Map<String, String> p) {
        String deviceId = p.getOrDefault("device_id", "");
        String sign = hex("SHA-1", "mac_address=" + enc(p.get("mac_address")) + "&mac_wire=" + enc(p.get("mac_wire"))
                + "&magic=" + SIGN_MAGIC + "&qua=" + enc(p.get("Q-UA")) + "&version=" + p.get("version"));
        if (deviceId.isEmpty() || !sign.equals(p.get("sign"))) {
            return result(-1, null);
        }
        String guid = p.containsKey("guid") && "4".equals(p.get("flag")) ? p.get("guid") : guidFor(deviceId);
        return result(0, json("guid", guid, "guid_secret", hex("MD5", "secret:" + guid)));
    }

    private static Response getCfg(Map<String, String> p) {
        JSONObject data = new JSONObject();
        for (String name : p.getOrDefault("cfg_names", "").split("\\+")) {
            if (CONFIG.containsKey(name)) {
                data = json(data, name, CONFIG.get(name));
            }
        }
        return result(0, json(data, "server_time", System.currentTimeMillis() / 1000));
    }

    private static Response getOttFlag(Map<String, String> p) {
        String guid = p.getOrDefault("guid", "");
        if (guid.isEmpty()) {
            return result(-1, null);
        }
        int flag = OTT_FLAG_DEFAULT | (PAY_CAPABLE.contains(guid) ? OTT_FLAG_PAY_LEVEL : 0);
        return result(0, json("ott_flag", flag, "expire", sOttExpire));
    }

    private static Response time(Request r) {
        if (!"/checktime".equals(r.path)) {
            return Response.status(404);
        }
        return Response.text("QZOutputJson=" + json("s", "o", "t", System.currentTimeMillis() / 1000));
    }

    private static Response report(Request r) {
        if (!"/report".equals(r.path)) {
            return Response.status(404);
        }
        try {
            new JSONObject(r.bodyText()).getString("event_id");
            return Response.json("{\"ret\":0}");
        } catch (JSONException e) {
            return Response.status(400);
        }
    }

    private static Response irs(Request r) {
        String type = r.params.getOrDefault("type", "");
        boolean ok = "/hvt".equals(r.path) && (type.equals("start") || type.equals("heart_beat"))
                && !r.params.getOrDefault("v_id", "").isEmpty();
        return ok ? Response.text("") : Response.status(400);
    }

    private static Response result(int ret, JSONObject data) {
        JSONObject json = json("result", json("ret", ret, "msg", ret == 0 ? "" : "refused"));
        return Response.json((data == null ? json : json(json, "data", data)).toString());
    }

    private static JSONObject json(Object... keyValues) {
        return json(new JSONObject(), keyValues);
    }

    private static JSONObject json(JSONObject json, Object... keyValues) {
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
