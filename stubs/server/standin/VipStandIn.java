package standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for the sign-in and billing (VIP) service that the VIP charge part calls on the video
 * (licence) domain: VIP state per bid, the VIP bids a cover needs, token refresh and check, and
 * the login state. A plain stand-in that keeps its state in memory and answers from the request:
 * every account is unpaid (not VIP), its tokens and login valid, until a test's own call sets
 * otherwise (grantVip, setCoverBids, expireToken, endLogin).
 */
public final class VipStandIn implements StandInServer.Service {
    private static final VipStandIn INSTANCE = new VipStandIn();

    private final Map<String, int[]> mCoverBids = new HashMap<>();
    private final Map<String, Map<Integer, long[]>> mVip = new HashMap<>();
    private final Set<String> mDeadTokens = new HashSet<>();
    private final Set<String> mEndedLogins = new HashSet<>();

    private VipStandIn() {
    }

    /** Registers the service for the domains the VIP part may be given, and clears its state. */
    public static VipStandIn start() throws IOException {
        String[] hosts = new String[16];
        hosts[0] = "tv.portal.example";
        int n = 1;
        for (String prefix : new String[] {"", "1.", "2."}) {
            for (char c = 'a'; c <= 'e'; c++) {
                hosts[n++] = prefix + "stream-" + c + ".example";
            }
        }
        StandInServer.register(INSTANCE, hosts);
        synchronized (INSTANCE) {
            INSTANCE.mCoverBids.clear();
            INSTANCE.mVip.clear();
            INSTANCE.mDeadTokens.clear();
            INSTANCE.mEndedLogins.clear();
        }
        return INSTANCE;
    }

    /** The cover needs one of these VIP bids to play. */
    public synchronized void setCoverBids(String cid, int... bids) {
        mCoverBids.put(cid, bids);
    }

    /** The account has paid for this bid from start to end (ms). */
    public synchronized void grantVip(String openid, int bid, long start, long end) {
        mVip.computeIfAbsent(openid, k -> new HashMap<>()).put(bid, new long[] {start, end});
    }

    public synchronized void expireToken(String accessToken) {
        mDeadTokens.add(accessToken);
    }

    /** The server ends this account's login: login state answers it as expired. */
    public synchronized void endLogin(String openid) {
        mEndedLogins.add(openid);
    }

    @Override
    public synchronized StandInServer.Response handle(StandInServer.Request request) {
        Map<String, String> p = request.params;
        switch (request.path) {
            case "/i-tvbin/ott/get_vip_info":
                return vipInfo(p.get("openid"), p.get("access_token"));
            case "/i-tvbin/ott/get_video_vip_bids":
                return coverBids(p.get("cid"));
            case "/i-tvbin/auth/refresh_token":
                if (!valid(p.get("openid"), p.get("access_token"))) {
                    return StandInServer.Response.json("{\"ret\":-1,\"msg\":\"invalid token\"}");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                mDeadTokens.add(p.get("access_token"));
                return StandInServer.Response.json("{\"ret\":0,\"access_token\":\"" + token + "\"}");
            case "/i-tvbin/auth/check_token":
                if (isEmpty(p.get("access_token"))) {
                    return StandInServer.Response.json("{\"ret\":-1,\"msg\":\"no token\"}");
                }
                return StandInServer.Response.json(
                        "{\"ret\":0,\"expired\":" + (mDeadTokens.contains(p.get("access_token")) ? 1 : 0) + "}");
            case "/i-tvbin/login/loginstate":
                return loginState(StandInServer.parseQuery(
                        String.valueOf(request.header("Cookie")).replace(';', '&')));
            default:
                return StandInServer.Response.status(404);
        }
    }

    private StandInServer.Response vipInfo(String openid, String accessToken) {
        if (!valid(openid, accessToken)) {
            return StandInServer.Response.json("{\"ret\":100031,\"msg\":\"not logged in\"}");
        }
        Set<Integer> bids = new TreeSet<>();
        for (int[] list : mCoverBids.values()) {
            for (int bid : list) {
                bids.add(bid);
            }
        }
        Map<Integer, long[]> paid = mVip.getOrDefault(openid, new HashMap<>());
        bids.addAll(paid.keySet());
        long now = System.currentTimeMillis();
        StringBuilder json = new StringBuilder("{\"ret\":0,\"vipInfos\":[");
        for (int bid : bids) {
            long[] span = paid.getOrDefault(bid, new long[] {0, 0});
            boolean vip = span[0] <= now && now < span[1];
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"vip_bid\":").append(bid)
                    .append(",\"vip\":").append(vip ? 1 : 0).append(",\"start\":").append(span[0])
                    .append(",\"end\":").append(span[1]).append('}');
        }
        return StandInServer.Response.json(json.append("]}").toString());
    }

    private StandInServer.Response coverBids(String cid) {
        int[] bids = cid == null ? null : mCoverBids.get(cid);
        if (bids == null) {
            return StandInServer.Response.json("{\"ret\":1,\"msg\":\"unknown cid\"}");
        }
        StringBuilder json = new StringBuilder("{\"ret\":0,\"need_bids\":[");
        for (int i = 0; i < bids.length; i++) {
            json.append(i == 0 ? "" : ",").append(bids[i]);
        }
        return StandInServer.Response.json(json.append("]}").toString());
    }

    private StandInServer.Response loginState(Map<String, String> cookie) {
        String openid = cookie.get("openid");
        if (isEmpty(openid) || isEmpty(cookie.get("access_token"))) {
            return StandInServer.Response.json("{\"result\":{\"ret\":1,\"code\":1,\"msg\":\"not logged in\"}}");
        }
        if (!valid(openid, cookie.get("access_token"))) {
            return StandInServer.Response.json("{\"result\":{\"ret\":1,\"code\":2,\"msg\":\"login expired\"}}");
        }
        return StandInServer.Response.json("{\"result\":{\"ret\":0,\"code\":0,\"msg\":\"ok\"}}");
    }

    private boolean valid(String openid, String accessToken) {
        return !isEmpty(openid) && !isEmpty(accessToken) && !mDeadTokens.contains(accessToken)
                && !mEndedLogins.contains(openid);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
