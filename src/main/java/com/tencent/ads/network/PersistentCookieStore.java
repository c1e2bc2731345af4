/*
 * Keeps HTTP cookies in memory, grouped by domain and then by cookie name, and saves them to a
 * private SharedPreferences file so they survive restarts. The constructor reloads saved entries
 * that decode, carry a domain and have not yet expired. add and addCookie insert or delete
 * cookies, get returns those whose stored domain is a suffix of the request host, and
 * persistentCookies writes the current set back. Each saved value is a Java-serialized
 * SerializableCookie written as an uppercase hex string. Expired entries are pruned lazily
 * whenever get, clearExpired or persistentCookies walk the map.
 */
package com.tencent.ads.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ads.service.AdStore;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.SLog;
import com.tencent.tads.service.AdConfig;
import com.tencent.tads.utility.AppInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PersistentCookieStore implements CookieStore {
    private static final String COOKIE_PREFS = "ad.CookiePrefsFile";
    private static final String LOG_TAG = "PersistentCookieStore";
    /**
     * Outer key is the cookie domain as stored and inner key is the cookie name, so a later cookie
     * with the same domain and name replaces the earlier one. Both levels are concurrent maps, so
     * removing expired entries while iterating does not throw.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, CompatibleCookie>> cookies;
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore() {
        Context context;
        // Falls back to the application context when no context has been set on Utils.
        if (Utils.CONTEXT != null) {
            context = Utils.CONTEXT;
        } else {
            context = AppInfo.getApplication().getApplicationContext();
        }
        this.cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        this.cookies = new ConcurrentHashMap<>();
        Map<String, ?> prefsMap = this.cookiePrefs.getAll();
        if (prefsMap != null) {
            for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                Object obj = entry.getValue();
                // Only string values are decoded; anything else in the file is skipped.
                if (!(obj == null || !(obj instanceof String))) {
                    SerializableCookie serializableCookie = decodeSerCookie((String) obj);
                    if (serializableCookie != null) {
                        HttpCookie cookie = serializableCookie.getCookie();
                        Date expiredDate = serializableCookie.getExpiryDate();
                        // compareTo is positive only when the expiry lies strictly in the future,
                        // so entries that expired while the app was not running are not reloaded;
                        // they stay in the file until it is next rewritten.
                        int a = expiredDate.compareTo(new Date());
                        if (cookie != null && a > 0) {
                            if (cookie != null) {
                                String domain = cookie.getDomain();
                                // A cookie with no domain has no bucket to go in and is skipped.
                                if (domain != null) {
                                    ConcurrentHashMap<String, CompatibleCookie> ccookies = this.cookies.get(domain);
                                    if (ccookies == null) {
                                        ccookies = new ConcurrentHashMap<>();
                                        this.cookies.put(domain, ccookies);
                                    }
                                    ccookies.put(cookie.getName(), new CompatibleCookie(cookie, expiredDate));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores or deletes a cookie under its own domain and name with no host check; add is the path
     * that checks the cookie against a request host.
     */
    public void addCookie(HttpCookie cookie) {
        String domain = cookie.getDomain();
        ConcurrentHashMap<String, CompatibleCookie> ccookies = this.cookies.get(domain);
        if (ccookies == null) {
            ccookies = new ConcurrentHashMap<>();
            this.cookies.put(domain, ccookies);
        }
        // Expiry is now plus max-age in seconds: a cookie with max-age 3600 gets a date one hour
        // ahead, which get and persistentCookies later compare with the clock.
        Date expiredDate = new Date(System.currentTimeMillis() + (cookie.getMaxAge() * 1000));
        // An already expired cookie, such as one sent with max-age 0 to delete it, removes any
        // stored cookie of that name in the same domain instead of being stored.
        if (cookie.hasExpired()) {
            ccookies.remove(cookie.getName());
        } else {
            ccookies.put(cookie.getName(), new CompatibleCookie(cookie, expiredDate));
        }
    }

    /**
     * commit writes synchronously, and the in-memory map is emptied too, so neither saved nor live
     * cookies remain.
     */
    public void clear() {
        SharedPreferences.Editor prefsWriter = this.cookiePrefs.edit();
        prefsWriter.clear();
        prefsWriter.commit();
        this.cookies.clear();
    }

    /**
     * Removes each entry whose stored expiry is not after the current clock time and reports
     * whether any were removed.
     */
    public boolean clearExpired(Date date) {
        boolean clearedAny = false;
        for (String name : this.cookies.keySet()) {
            Iterator<Map.Entry<String, CompatibleCookie>> it = this.cookies.get(name).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, CompatibleCookie> entry = it.next();
                if (!(entry == null || entry.getKey() == null)) {
                    CompatibleCookie ccookie = entry.getValue();
                    if (!(ccookie == null || ccookie.getExpiredTime().compareTo(new Date()) > 0)) {
                        this.cookies.get(name).remove(entry.getKey());
                        clearedAny = true;
                    }
                }
            }
        }
        return clearedAny;
    }

    @Override
    public List<HttpCookie> getCookies() {
        return null;
    }

    /**
     * Serializes the cookie wrapper with Java serialization and hex-encodes the bytes; returns
     * null for a null cookie or when serialization fails.
     */
    protected String encodeCookie(SerializableCookie cookie) {
        String str = null;
        if (cookie != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                new ObjectOutputStream(os).writeObject(cookie);
            } catch (Exception e) {
                return str;
            }
            str = byteArrayToHexString(os.toByteArray());
        }
        return str;
    }

    /**
     * Reverses encodeCookie; any failure, from bad hex to a class mismatch, is logged and yields
     * null, which the constructor treats as an entry to skip.
     */
    protected SerializableCookie decodeSerCookie(String cookieString) {
        SerializableCookie serCookie = null;
        try {
            serCookie = (SerializableCookie) new ObjectInputStream(new ByteArrayInputStream(hexStringToByteArray(cookieString))).readObject();
        } catch (Exception e) {
            SLog.d(LOG_TAG, "decodeCookie failed");
        }
        return serCookie;
    }

    /**
     * Masks each byte to 0..255 and writes exactly two hex digits, padding with a leading zero:
     * byte -1 becomes FF and byte 10 becomes 0A, so the output is always twice the input length.
     */
    protected String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            int v = element & 255;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Reads the string two characters at a time, high digit first: "0A" gives 0*16+10 = 10 and
     * "FF" gives 255, cast to byte -1. Expects an even length, as byteArrayToHexString produces.
     */
    protected byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[(len / 2)];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    @Override
    public void add(URI paramURI, HttpCookie cookie) {
        if (paramURI != null && cookie != null) {
            String host = paramURI.getHost();
            if (!TextUtils.isEmpty(host)) {
                String domain = cookie.getDomain();
                if (host.endsWith(domain)) {
                    if (TextUtils.isEmpty(domain)) {
                        cookie.setDomain(host);
                    }
                    addCookie(cookie);
                }
            }
        }
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public List<HttpCookie> get(URI paramURI) {
        List<HttpCookie> list = new ArrayList<>();
        if (paramURI != null) {
            String host = paramURI.getHost();
            if (!TextUtils.isEmpty(host)) {
                String url = paramURI.toString();
                List<HttpCookie> loginCookies = getLoginCookie(url);
                if (loginCookies != null) {
                    list.addAll(loginCookies);
                }
                for (String domain : this.cookies.keySet()) {
                    if (host != null && host.endsWith(domain)) {
                        for (Map.Entry<String, CompatibleCookie> entry : this.cookies.get(domain).entrySet()) {
                            if (!(entry == null || entry.getKey() == null)) {
                                CompatibleCookie ccookie = entry.getValue();
                                if (!(ccookie == null || ccookie.getCookie() == null)) {
                                    HttpCookie cookie = ccookie.getCookie();
                                    if (!(ccookie == null || ccookie.getCookie() == null)) {
                                        int a = ccookie.getExpiredTime().compareTo(new Date());
                                        if (a > 0) {
                                            list.add(cookie);
                                        } else {
                                            // Expired cookies are removed during the lookup
                                            // itself; the concurrent map's iterator tolerates this
                                            // removal.
                                            this.cookies.get(domain).remove(entry.getKey());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    // The stored login cookie is only sent to the oid, adid and livep endpoints.
    private List<HttpCookie> getLoginCookie(String url) {
        if (url == null) {
            return null;
        }
        // Matching is a plain string prefix test on the full URL against the three values from
        // AdConfig.
        if (!url.startsWith(AdConfig.getInstance().getOidUrl()) && !url.startsWith(AdConfig.getInstance().getAdidUrl()) && !url.startsWith(AdConfig.getInstance().getLivepDomain())) {
            return null;
        }
        String cookieField = AdStore.getInstance().getLoginCookie();
        if (TextUtils.isEmpty(cookieField)) {
            return null;
        }
        try {
            List<HttpCookie> httpCookies = new ArrayList<>();
            // The stored value is a Cookie-header style string: "a=1;b=2" is split into "a=1" and
            // "b=2", each parsed into its own HttpCookie.
            for (String cookie : cookieField.split(";")) {
                if (!TextUtils.isEmpty(cookie)) {
                    List<HttpCookie> temp = HttpCookie.parse(cookie);
                    if (temp != null) {
                        httpCookies.addAll(temp);
                    }
                }
            }
            return httpCookies;
        } catch (Exception e) {
            // Any parse exception discards the whole login set rather than returning the cookies
            // parsed so far.
            return null;
        }
    }

    @Override
    public List<URI> getURIs() {
        return null;
    }

    @Override
    public boolean remove(URI paramURI, HttpCookie paramHttpCookie) {
        boolean result = false;
        String host = paramURI.getHost();
        for (String domain : this.cookies.keySet()) {
            if (host.endsWith(domain) && this.cookies.get(domain) != null) {
                this.cookies.get(domain).remove(paramHttpCookie.getName());
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean removeAll() {
        clear();
        return false;
    }

    /**
     * Writes live cookies back under a key of domain followed directly by name, e.g. .b.com and
     * uid give .b.comuid, and drops expired ones from memory as it goes. When the in-memory map is
     * empty nothing is written, so previously saved entries stay in the file.
     */
    public void persistentCookies() {
        if (this.cookiePrefs != null && this.cookies != null && !this.cookies.isEmpty()) {
            SharedPreferences.Editor prefsWriter = this.cookiePrefs.edit();
            for (String name : this.cookies.keySet()) {
                Iterator<Map.Entry<String, CompatibleCookie>> it = this.cookies.get(name).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, CompatibleCookie> entry = it.next();
                    if (!(entry == null || entry.getKey() == null)) {
                        CompatibleCookie ccookie = entry.getValue();
                        if (!(ccookie == null || ccookie.getCookie() == null)) {
                            HttpCookie cookie = ccookie.getCookie();
                            if (!(ccookie == null || ccookie.getCookie() == null)) {
                                Date expiredDate = ccookie.getExpiredTime();
                                int a = expiredDate.compareTo(new Date());
                                if (a > 0) {
                                    prefsWriter.putString(new StringBuilder(String.valueOf(name)).append(entry.getKey()).toString(), encodeCookie(new SerializableCookie(cookie, expiredDate)));
                                } else {
                                    this.cookies.get(name).remove(entry.getKey());
                                }
                            }
                        }
                    }
                }
            }
            // Editor.clear() is applied before the puts on commit, so old entries are replaced.
            prefsWriter.clear();
            prefsWriter.commit();
        }
    }
}
