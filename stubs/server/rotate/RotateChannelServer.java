package rotate;

import standin.StandInServer;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the carousel's channel server, registered with standin.StandInServer for the
 * licence domains (stream-*.example) and for tvconfig.example. Its channels and their programs are
 * in rotate_channels.json beside it; each channel plays its programs in a loop since "epoch".
 * - get_channel_list: the channels, their tags and pay lists, the start index and an md5 of the list;
 * - get_next_video: with page_action=0 the program on air now on channel_id, with id and play_time
 *   the program after that one; the list holds the program before it, it (start_index 1) and the
 *   next two, with the server's time as base_timestamp; an unknown channel answers ret 1, a
 *   channel without programs ret 2;
 * - pic/NAME: the pictures beside this file;
 * - tvconfig.example's get_cfg: the player config items that the form's cfg_names asks for.
 */
public final class RotateChannelServer {
    public static final String CHANNEL_LIST_PATH = "/i-tvbin/qtv_video/rotate_play/get_channel_list";
    public static final String NEXT_VIDEO_PATH = "/i-tvbin/qtv_video/rotate_play/get_next_video";
    private static final String PIC_PATH = "/i-tvbin/qtv_video/rotate_play/pic/";
    private static final String CONFIG_PATH = "/i-tvbin/cfg/get_cfg";
    private static final Path DIR = Paths.get("stubs", "server", "rotate");

    private static JSONObject sData;

    private RotateChannelServer() {
    }

    /** Registers the service, once, and loads the channels from the data file again. */
    public static synchronized void start() throws Exception {
        boolean registered = sData != null;
        sData = new JSONObject(new String(Files.readAllBytes(DIR.resolve("rotate_channels.json")), StandardCharsets.UTF_8));
        if (registered) {
            return;
        }
        List<String> hosts = new ArrayList<>();
        for (String env : new String[] {"", "1.", "2."}) {
            for (char c = 'a'; c <= 'e'; c++) {
                hosts.add(env + "stream-" + c + ".example");
            }
        }
        StandInServer.register(RotateChannelServer::channels, hosts.toArray(new String[0]));
        StandInServer.register(RotateChannelServer::config, "tvconfig.example");
    }

    /** A test's own change of a channel's title, as the server's editors would make it. */
    public static synchronized void setChannelTitle(String channelId, String title) throws JSONException {
        JSONArray channels = sData.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getString("channel_id").equals(channelId)) {
                channels.getJSONObject(i).put("channel_title", title);
            }
        }
    }

    private static synchronized Response channels(Request request) throws IOException {
        try {
            if (CHANNEL_LIST_PATH.equals(request.path)) {
                return channelList(request);
            } else if (NEXT_VIDEO_PATH.equals(request.path)) {
                return nextVideo(request);
            } else if (request.path.startsWith(PIC_PATH)) {
                Path pic = DIR.resolve(Paths.get(request.path.substring(PIC_PATH.length())).getFileName());
                return Files.exists(pic) ? new Response(200, "image/png", Files.readAllBytes(pic)) : Response.status(404);
            }
            return Response.status(404);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Response channelList(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray channels = sData.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            JSONObject item = new JSONObject();
            for (String key : new String[] {"channel_id", "channel_title", "player", "tag_list"}) {
                item.putOpt(key, channel.opt(key));
            }
            JSONArray payList = channel.optJSONArray("pay_list");
            if (payList != null) {
                JSONArray pays = new JSONArray();
                for (int j = 0; j < payList.length(); j++) {
                    JSONObject pay = new JSONObject(payList.getJSONObject(j).toString());
                    pay.put("bid_pic", "http://" + request.host + pay.getString("bid_pic"));
                    pays.put(pay);
                }
                item.put("pay_list", pays);
            }
            list.put(item);
        }
        JSONObject data = new JSONObject();
        data.put("channel_list", list);
        data.put("start_index", sData.getInt("start_index"));
        data.put("md5sum", md5(list.toString()));
        return answer(0, data);
    }

    private static Response nextVideo(Request request) throws JSONException {
        JSONObject channel = null;
        JSONArray channels = sData.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getString("channel_id").equals(request.params.get("channel_id"))) {
                channel = channels.getJSONObject(i);
            }
        }
        if (channel == null) {
            return answer(1, null);
        }
        JSONArray programs = channel.getJSONArray("programs");
        if (programs.length() == 0) {
            return answer(2, null);
        }
        long now = System.currentTimeMillis() / 1000;
        long cycle = 0;
        for (int i = 0; i < programs.length(); i++) {
            cycle += programs.getJSONObject(i).getLong("duration");
        }
        // The program on air at `time`: the one after the given program, or the one on air now.
        long time = now;
        String id = request.params.get("id");
        for (int i = 0; i < programs.length() && id != null; i++) {
            if (programs.getJSONObject(i).getString("id").equals(id)) {
                time = parseLong(request.params.get("play_time"), now) + programs.getJSONObject(i).getLong("duration");
            }
        }
        long offset = Math.floorMod(time - sData.getLong("epoch"), cycle);
        int index = 0;
        while (offset >= programs.getJSONObject(index).getLong("duration")) {
            offset -= programs.getJSONObject(index).getLong("duration");
            index++;
        }
        int previous = (index + programs.length() - 1) % programs.length();
        long start = time - offset - programs.getJSONObject(previous).getLong("duration");
        JSONArray list = new JSONArray();
        for (int i = 0; i < 4; i++) {
            JSONObject program = programs.getJSONObject((previous + i) % programs.length());
            JSONObject item = new JSONObject(program.toString());
            item.put("play_time", start);
            item.put("pic_228_128", "");
            item.put("pic_640_360", "");
            item.put("uhd_flag", 0);
            item.put("drm", 0);
            list.put(item);
            start += program.getLong("duration");
        }
        JSONObject data = new JSONObject();
        data.put("base_timestamp", now);
        data.put("start_index", 1);
        data.put("md5sum", md5(list.toString()));
        data.put("program_list", list);
        return answer(0, data);
    }

    private static Response config(Request request) throws IOException {
        if (!CONFIG_PATH.equals(request.path)) {
            return Response.status(404);
        }
        try {
            JSONObject config = sData.getJSONObject("config");
            JSONObject data = new JSONObject();
            String names = request.form().get("cfg_names");
            for (String name : (names == null ? "" : names).split("[+ ]")) {
                if (config.has(name)) {
                    data.put(name, config.getJSONObject(name).toString());
                }
            }
            return answer(0, data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Response answer(int ret, JSONObject data) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("result", new JSONObject().put("ret", ret).put("msg", ret == 0 ? "" : "no program"));
        body.putOpt("data", data);
        return Response.json(body.toString());
    }

    private static long parseLong(String value, long fallback) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
