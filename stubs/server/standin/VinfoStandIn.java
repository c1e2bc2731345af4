package standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the video info server that the player's play manager asks for a vid's play URL
 * (qqlive.mediaplayer.drm.PlayTaskManager, GET /getvinfo). A plain stand-in that answers from the
 * request and the videos a test puts in its catalogue: an unknown vid is refused (error model
 * 101), a login the test expired is refused with model 105, a pay video is a preview (state 8)
 * unless the test granted the cookie VIP, anything else plays (state 2).
 */
public final class VinfoStandIn implements StandInServer.Service {
    public static final String HOST = "vinfo.video.example";
    private static final VinfoStandIn INSTANCE = new VinfoStandIn();

    /** vid: {duration seconds, 1 for a pay video, its free preview seconds}. */
    private final Map<String, int[]> mVideos = new HashMap<>();
    private final Set<String> mVipCookies = new HashSet<>();
    private final Set<String> mExpiredCookies = new HashSet<>();

    private VinfoStandIn() {
    }

    /** Registers the service and clears its catalogue. */
    public static VinfoStandIn start() throws IOException {
        StandInServer.register(INSTANCE, HOST);
        synchronized (INSTANCE) {
            INSTANCE.mVideos.clear();
            INSTANCE.mVipCookies.clear();
            INSTANCE.mExpiredCookies.clear();
        }
        return INSTANCE;
    }

    /** A video of this many seconds; a pay video lets a user without VIP see previewSeconds of it. */
    public synchronized void putVideo(String vid, int durationSeconds, boolean pay, int previewSeconds) {
        mVideos.put(vid, new int[] {durationSeconds, pay ? 1 : 0, previewSeconds});
    }

    public synchronized void grantVip(String cookie) {
        mVipCookies.add(cookie);
    }

    public synchronized void expireLogin(String cookie) {
        mExpiredCookies.add(cookie);
    }

    @Override
    public synchronized StandInServer.Response handle(StandInServer.Request request) {
        if (!request.path.equals("/getvinfo")) {
            return StandInServer.Response.status(404);
        }
        String vid = request.params.getOrDefault("vid", "");
        String cookie = request.header("Cookie");
        cookie = cookie == null ? "" : cookie;
        if (mExpiredCookies.contains(cookie)) {
            return StandInServer.Response.json("{\"code\":1300,\"em\":105,\"msg\":\"login expired\"}");
        }
        int[] video = mVideos.get(vid);
        if (video == null) {
            return StandInServer.Response.json("{\"code\":62,\"em\":101,\"msg\":\"no such video: " + vid + "\"}");
        }
        String defn = request.params.getOrDefault("defn", "");
        defn = defn.isEmpty() ? "shd" : defn;
        boolean preview = video[1] == 1 && !mVipCookies.contains(cookie);
        String url = "http://" + HOST + "/media/" + vid + "." + defn + ".mp4";
        return StandInServer.Response.json("{\"code\":0,\"state\":" + (preview ? 8 : 2)
                + ",\"url\":\"" + url + "\",\"backup\":[\"" + url + "?backup=1\"],\"duration\":" + video[0]
                + ",\"width\":1280,\"height\":720,\"bitrate\":1500,\"defn\":\"" + defn
                + "\",\"preview\":" + (preview ? video[2] : 0) + ",\"filename\":\"" + vid + "." + defn
                + ".mp4\",\"contentid\":\"" + vid + "\"}");
    }
}
