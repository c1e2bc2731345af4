package com.tencent.ktsdk.common.uicache;

/**
 * Holds no state; CacheInstance only creates it and hands it out.
 */
public class HistoryCache {
}
