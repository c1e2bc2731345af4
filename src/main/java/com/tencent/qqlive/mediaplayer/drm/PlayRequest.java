/*
 * Collects the fields of one play URL request through a Builder. The Builder writes straight into
 * the single PlayRequest it owns and hands that same object back from build(). Every String field
 * the builder sets turns null into empty, so PlayTaskManager can append them and take their length
 * without null checks. Only openApi may stay null.
 */
package com.tencent.qqlive.mediaplayer.drm;

import java.util.HashMap;
import java.util.Map;

/**
 * One request for a video's play URL: the vid, definition and format asked for, the user's cookie
 * and upc, the open API credentials, extra headers, and the mode (0 play, 1 DLNA cast).
 */
public class PlayRequest {

    /** Open API credentials sent with the request. */
    public static class OpenApiInfo {
        /**
         * Held as given; the constructor checks none of the four for null.
         */
        final String appId;
        final String appKey;
        final String appSecret;
        final String token;

        public OpenApiInfo(String appId, String appKey, String appSecret, String token) {
            this.appId = appId;
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.token = token;
        }
    }

    public static class Builder {
        /**
         * The builder fills this one object and build() returns it uncopied. A setter called after
         * build() still changes the request already handed out, and a second build() returns the
         * same instance.
         */
        private final PlayRequest request = new PlayRequest();

        public Builder(String vid) {
            // A null vid becomes empty, so the vid query parameter and the submit log line never
            // see null.
            request.vid = vid == null ? "" : vid;
        }

        public Builder setDefinition(int definition) {
            request.definition = definition;
            return this;
        }

        public Builder setFormat(String format) {
            request.format = format == null ? "" : format;
            return this;
        }

        public Builder setOnline(boolean online) {
            request.online = online;
            return this;
        }

        public Builder setCookie(String cookie) {
            request.cookie = cookie == null ? "" : cookie;
            return this;
        }

        public Builder setNoCache(boolean noCache) {
            request.noCache = noCache;
            return this;
        }

        public Builder setUpc(String upc) {
            request.upc = upc == null ? "" : upc;
            return this;
        }

        public Builder setOpenApi(OpenApiInfo openApi) {
            request.openApi = openApi;
            return this;
        }

        /**
         * Adds to the headers set so far instead of replacing them. For example, a call with {A}
         * and then one with {A, B} leaves A with the second value, plus B. A null map leaves them
         * as they are.
         */
        public Builder setHeaders(Map<String, String> headers) {
            if (headers != null) {
                request.headers.putAll(headers);
            }
            return this;
        }

        public Builder setMode(int mode) {
            request.mode = mode;
            return this;
        }

        public PlayRequest build() {
            return request;
        }
    }

    String vid = "";
    int definition;
    String format = "";
    /**
     * Defaults when unset: online true, definition 0, mode 0 (play), noCache false.
     */
    boolean online = true;
    String cookie = "";
    boolean noCache;
    String upc = "";
    OpenApiInfo openApi;
    final Map<String, String> headers = new HashMap<String, String>();
    int mode;

    private PlayRequest() {
    }
}
