package com.tencent.ads.network;

import java.net.HttpCookie;
import java.util.Date;

/**
 * A cookie with the absolute time it expires, which max-age alone cannot give once the cookie has
 * been stored and reloaded.
 */
public class CompatibleCookie {
    private final HttpCookie cookie;
    private final Date expiredTime;

    public CompatibleCookie(HttpCookie cookie, Date expiredTime) {
        this.cookie = cookie;
        this.expiredTime = expiredTime;
    }

    public HttpCookie getCookie() {
        return cookie;
    }

    public Date getExpiredTime() {
        return expiredTime;
    }
}
