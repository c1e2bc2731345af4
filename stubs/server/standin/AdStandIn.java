package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad server that the ad part (com.tencent.tads, com.tencent.ads) calls on the
 * hosts built from the app's domain (AdManager.setDomain(DOMAIN)). A plain stand-in that answers
 * from the request and from the orders a test sets up (addOrder):
 * <ul>
 * <li>the config request (/dynamic/) with XML whose server urls point at HOST, and the
 * controller values the test set;</li>
 * <li>lview requests (/app, /lview) with the orders of the slots asked for: splash orders of
 * every day for a preload, today's first cached order ("rot") for a real-time splash request,
 * stream and focus orders per channel, picture and sponsored orders;</li>
 * <li>the video-info request (/getvmind) for the orders' videos;</li>
 * <li>the orders' image, video and H5 zip material (/material/), named by their md5, with
 * byte ranges;</li>
 * <li>every ping and report with 200, or 500 while failPings is set for its path.</li>
 * </ul>
 * The requests themselves are kept by StandInServer.
 */
public final class AdStandIn implements StandInServer.Service {

    public static final String DOMAIN = "ads.example";
    /** The host that the config answer points every later url at. */
    public static final String HOST = "adserver." + DOMAIN;
    private static final String BASE = "http://" + HOST;

    private static final AdStandIn INSTANCE = new AdStandIn();

    /** Orders by oid, with where they are placed. */
    private final Map<String, JSONObject> mOrders = new LinkedHashMap<>();
    private final Map<String, Placement> mPlacements = new LinkedHashMap<>();
    private final Map<String, byte[]> mMaterial = new HashMap<>();
    private final Map<String, String> mController = new LinkedHashMap<>();
    private final Map<String, Integer> mFailing = new HashMap<>();

    private static final class Placement {
        final int loid;
        final String channel;

        Placement(int loid, String channel) {
            this.loid = loid;
            this.channel = channel;
        }
    }

    private AdStandIn() {
    }

    /** Registers the service for the ad hosts of DOMAIN and HOST, and clears its state. */
    public static AdStandIn start() throws IOException {
        List<String> hosts = new ArrayList<>(Arrays.asList(HOST, "lives.l." + DOMAIN, "livep.l." + DOMAIN));
        for (String name : new String[] {"dp3", "news-l", "p-l", "c-l", "t-l", "vv", "aid"}) {
            hosts.add(name + ".play." + DOMAIN);
        }
        StandInServer.register(INSTANCE, hosts.toArray(new String[0]));
        synchronized (INSTANCE) {
            INSTANCE.mOrders.clear();
            INSTANCE.mPlacements.clear();
            INSTANCE.mMaterial.clear();
            INSTANCE.mController.clear();
            INSTANCE.mFailing.clear();
        }
        return INSTANCE;
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Places a new order in a slot: loid 0 (splash, channel = date yyyy-MM-dd), 1 (stream),
     * 2 (picture), 4 (focus) or 13 (sponsored). Its material is of the kind given: "image", "video"
     * (image and video), "h5" (image and H5 zip), "h5only" or "none". The returned JSON holds the
     * order's fields by TadOrder's names; a test may change them.
     */
    public synchronized JSONObject addOrder(int loid, String channel, String oid, String kind) {
        JSONObject order = new JSONObject();
        try {
            order.put("oid", oid).put("cid", "c" + oid).put("soid", "s" + oid)
                    .put("title", "Ad " + oid).put("abstractStr", "About " + oid)
                    .put("url", BASE + "/landing/" + oid).put("timelife", 5);
            if (!kind.equals("none") && !kind.equals("h5only")) {
                order.put("resourceUrl0", material(png(oid.hashCode()), ".png"));
            }
            if (kind.equals("video")) {
                byte[] video = (oid + " mp4 ").repeat(512).getBytes(StandardCharsets.UTF_8);
                String url = material(video, ".mp4");
                order.put("subType", 1).put("playVid", "v" + oid).put("videoTimeLife", 5).put("volume", 50);
                mMaterial.put("vid:v" + oid, url.getBytes(StandardCharsets.UTF_8));
            } else if (kind.startsWith("h5")) {
                order.put("subType", 2).put("h5TimeLife", 5).put("resourceUrl1", material(zip(oid), ".zip"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        mOrders.put(oid, order);
        mPlacements.put(oid, new Placement(loid, channel));
        return order;
    }

    /** A controller value of the config answer, e.g. ("deviceLevel", "11"). */
    public synchronized void setConfig(String controllerNode, String value) {
        mController.put(controllerNode, value);
    }

    /** The next count requests to this path answer 500. */
    public synchronized void failPings(String path, int count) {
        mFailing.put(path, count);
    }

    public synchronized byte[] materialOf(String url) {
        return mMaterial.get(url.substring(url.lastIndexOf('/') + 1));
    }

    @Override
    public synchronized StandInServer.Response handle(StandInServer.Request request) throws IOException {
        Integer failing = mFailing.get(request.path);
        if (failing != null && failing > 0) {
            mFailing.put(request.path, failing - 1);
            return StandInServer.Response.status(500);
        }
        if (request.path.startsWith("/dynamic/")) {
            return xml(config());
        }
        if (request.path.equals("/app") || request.path.equals("/lview")) {
            return lview(request.bodyText());
        }
        if (request.path.equals("/getvmind")) {
            return xml(videoInfo(request.params.get("vids")));
        }
        if (request.path.startsWith("/material/")) {
            byte[] body = mMaterial.get(request.path.substring("/material/".length()));
            if (body == null) {
                return StandInServer.Response.status(404);
            }
            String range = request.header("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("[^0-9]", ""));
            return new StandInServer.Response(from > 0 ? 206 : 200, "application/octet-stream",
                    Arrays.copyOfRange(body, Math.min(from, body.length), body.length));
        }
        return StandInServer.Response.text("ok");
    }

    private static StandInServer.Response xml(String xml) {
        return new StandInServer.Response(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private String config() {
        StringBuilder sb = new StringBuilder("<root><config><expiredtime>7200</expiredtime>");
        sb.append("<updateurl>").append(BASE).append("/dynamic/?</updateurl>");
        sb.append("<feedback>").append(BASE).append("/confstat/?setconf=videosdk</feedback></config>");
        sb.append("<controller><ad>true</ad>");
        for (Map.Entry<String, String> e : mController.entrySet()) {
            sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
        }
        sb.append("</controller><server>");
        String[][] urls = {{"lviewUrl", "/lview?"}, {"exposureUrl", "/p?"}, {"clickUrl", "/lclick?busi=ping&"},
                {"secclick", "/?t=s"}, {"mindUrl", "/ping?t=s"}, {"monitorUrl", "/qqnews/?"},
                {"exceptionurl", "/exception/"}, {"mediahls", "/getvmind?"}, {"log", "/qqvideo/?"}};
        for (String[] u : urls) {
            sb.append('<').append(u[0]).append('>').append(BASE).append(u[1].replace("&", "&amp;"))
                    .append("</").append(u[0]).append('>');
        }
        return sb.append("</server></root>").toString();
    }

    /**
     * Answers the slots of the request: each gives a loid (or "1,4") and channel(s).
     */
    private StandInServer.Response lview(String body) throws IOException {
        try {
            JSONObject req = new JSONObject(body);
            JSONObject slot = req.getJSONArray("slot").getJSONObject(0);
            List<String> loids = Arrays.asList(slot.getString("loid").split(","));
            JSONArray adLoc = new JSONArray();
            JSONArray orders = new JSONArray();
            if (loids.contains("0") && slot.has("rot")) {
                String pick = "55";
                for (String oid : slot.getString("rot").split(",")) {
                    if (!oid.equals("55") && mOrders.containsKey(oid)) {
                        pick = oid;
                        break;
                    }
                }
                adLoc.put(loc(slot.getString("date"), 0, Arrays.asList(pick)));
            } else {
                List<String> channels = slot.has("channel")
                        ? Arrays.asList(slot.getString("channel").split(",")) : null;
                Map<String, List<String>> slots = new LinkedHashMap<>();
                for (Map.Entry<String, Placement> e : mPlacements.entrySet()) {
                    Placement p = e.getValue();
                    if (loids.contains(String.valueOf(p.loid)) && (channels == null || channels.contains(p.channel))) {
                        slots.computeIfAbsent(p.loid + "|" + p.channel, k -> new ArrayList<>()).add(e.getKey());
                        orders.put(mOrders.get(e.getKey()));
                    }
                }
                for (Map.Entry<String, List<String>> e : slots.entrySet()) {
                    String[] key = e.getKey().split("\\|", 2);
                    adLoc.put(loc(key[1], Integer.parseInt(key[0]), e.getValue()));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("order", orders).put("adLoc", adLoc).toString());
        } catch (Exception e) {
            return StandInServer.Response.status(400);
        }
    }

    private static JSONObject loc(String channel, int loid, List<String> oids) throws Exception {
        StringBuilder seq = new StringBuilder();
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < oids.size(); i++) {
            seq.append(i == 0 ? "" : ",").append(i + 1);
            data.append(i == 0 ? "" : ",").append("sd").append(oids.get(i));
        }
        return new JSONObject().put("channel", channel).put("loid", loid).put("loc", "loc" + loid)
                .put("oid", String.join(",", oids)).put("seq", seq.toString()).put("server_data", data.toString());
    }

    private String videoInfo(String vids) {
        StringBuilder sb = new StringBuilder("<root><fl><fi><sl>1</sl><br>500</br><id>2</id></fi></fl><vl>");
        for (String vid : vids == null ? new String[0] : vids.split("\\|")) {
            byte[] url = mMaterial.get("vid:" + vid);
            if (url == null) {
                continue;
            }
            String u = new String(url, StandardCharsets.UTF_8);
            byte[] video = materialOf(u);
            sb.append("<vi><vid>").append(vid).append("</vid><ul><ui><url>").append(u).append("</url></ui></ul>")
                    .append("<fs>").append(video.length).append("</fs><td>5.0</td><md5>").append(md5(video))
                    .append("</md5></vi>");
        }
        return sb.append("</vl></root>").toString();
    }

    /** Keeps the bytes as /material/md5.suffix and returns their url. */
    private String material(byte[] bytes, String suffix) {
        String name = md5(bytes) + suffix;
        mMaterial.put(name, bytes);
        return BASE + "/material/" + name;
    }

    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(54, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 54; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, 0x336699 ^ (seed & 0xFFFFFF));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] zip(String oid) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(("<html><body>" + oid + "</body></html>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
