package com.tencent.ktsdk.rotate.volley;

import java.util.Collections;
import java.util.Map;

/**
 * An interface for a cache keyed by a String with a byte array as data.
 */
public interface Cache {
    /** Retrieves an entry from the cache, or null in the event of a cache miss. */
    Entry get(String key);

    /** Adds or replaces an entry to the cache. */
    void put(String key, Entry entry);

    /** Performs any potentially long-running actions needed to initialize the cache. */
    void initialize();

    /** Data and metadata for an entry returned by the cache. */
    class Entry {
        public byte[] data;
        public String etag;
        /** TTL for this record. */
        public long ttl;
        /** Soft TTL for this record. */
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /** True if the entry is expired. */
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        /** True if a refresh is needed from the original data source. */
        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
