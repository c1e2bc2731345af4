package com.tencent.httpproxy.http;

import java.util.Map;

/** The queue's answer cache, by the request's cache key. */
public interface Cache2 {
    class Entry {
        public byte[] data;
        /** Time (ms since the epoch) until which the entry may be used without asking the server. */
        public long ttl;
        public Map<String, String> responseHeaders;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }

    void initialize();

    Entry get(String key);

    void put(String key, Entry entry);
}
