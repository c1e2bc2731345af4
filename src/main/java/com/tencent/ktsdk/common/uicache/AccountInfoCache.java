/*
 * Empty class with no members; CacheInstance creates one and hands it out from getLoginInfoCache.
 */
package com.tencent.ktsdk.common.uicache;

public class AccountInfoCache {
}
