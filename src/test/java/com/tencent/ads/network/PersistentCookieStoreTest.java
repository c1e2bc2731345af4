/*
 * Two tests over PersistentCookieStore. Each starts the test server and ads and clears the store
 * with removeAll, so cookies from earlier runs don't count. The first writes cookies with
 * persistentCookies, reads them through a new store and lets one expire. The second sets a login
 * cookie in AdStore, checks which urls receive it, and resets it in finally.
 */
package com.tencent.ads.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ads.service.AdStore;
import com.tencent.tads.main.AdTestSupport;
import com.tencent.tads.service.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * The ad cookie store keeps cookies by domain across a restart until they expire, and gives the
 * signed-in user's cookie to the oid and adid urls only.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

    /**
     * Every cookie gets domain .ads.example and path /, so any ads.example host url matches;
     * maxAge is in seconds.
     */
    private static HttpCookie cookie(String name, String value, long maxAge) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(".ads.example");
        cookie.setPath("/");
        cookie.setMaxAge(maxAge);
        return cookie;
    }

    @Test
    public void cookiesSurviveARestartUntilTheyExpire() throws Exception {
        AdTestSupport.startServer();
        AdTestSupport.startAds();
        PersistentCookieStore store = new PersistentCookieStore();
        store.removeAll();
        URI server = URI.create("http://adserver.ads.example/p?oid=1");
        store.add(server, cookie("lasting", "1", 3600));
        // With one second to live, this cookie is gone after the 1.1 s sleep below.
        store.add(server, cookie("brief", "2", 1));
        // This cookie is added for other.example though its domain is .ads.example; the count of 2
        // below shows it is not among server's cookies.
        store.add(URI.create("http://other.example/"), cookie("foreign", "3", 3600));
        store.persistentCookies();

        // A fresh store must load what persistentCookies wrote, which is what a restart would see.
        PersistentCookieStore reloaded = new PersistentCookieStore();
        assertEquals(2, reloaded.get(server).size());
        assertEquals(0, reloaded.get(URI.create("http://else.example/")).size());
        Thread.sleep(1100);
        List<HttpCookie> left = reloaded.get(server);
        assertEquals(1, left.size());
        assertEquals("lasting", left.get(0).getName());
        assertEquals(".ads.example", left.get(0).getDomain());

        // Adding the same name with maxAge 0 removes the kept cookie rather than storing an empty
        // one.
        reloaded.add(server, cookie("lasting", "", 0));
        assertEquals(0, reloaded.get(server).size());
    }

    @Test
    public void loginCookieGoesOnlyToTheOidAndAdidUrls() throws Exception {
        AdTestSupport.startServer();
        AdTestSupport.startAds();
        PersistentCookieStore store = new PersistentCookieStore();
        store.removeAll();
        // The login text holds two pairs, and the oid url gets both as cookies; the open id is
        // read from vqq_openid.
        AdStore.getInstance().setLoginCookie("uin=o123;vqq_openid=abc");
        try {
            List<HttpCookie> sent = store.get(URI.create(AdConfig.getInstance().getOidUrl() + "o=1"));
            assertEquals(2, sent.size());
            assertEquals("abc", AdStore.getInstance().getOpenId());
            // An ad server url that is neither the oid nor the adid url gets no cookies, not even
            // the login ones.
            assertTrue(store.get(URI.create("http://adserver.ads.example/p?")).isEmpty());
        } finally {
            // Reset in finally so the login cookie does not carry into other tests.
            AdStore.getInstance().setLoginCookie(null);
        }
    }
}
