/*
 * Groups one channel-list cache, one history cache and one account-info cache. All three are
 * created in the constructor, so each getter returns the same non-null object for the life of this
 * instance. UICacheManager holds the single instance that callers reach.
 */
package com.tencent.ktsdk.common.uicache;

public class CacheInstance {

    private ChannelListCache mChannelListCache = null;

    private HistoryCache mHistoryCache = null;

    private AccountInfoCache mSelfInfoCache = null;

    public CacheInstance(){
        mChannelListCache = new ChannelListCache();
        mHistoryCache = new HistoryCache();
        mSelfInfoCache = new AccountInfoCache();
    }

    public ChannelListCache getChannelListCache(){
        return mChannelListCache;
    }

    public HistoryCache getHistoryCache(){
        return mHistoryCache;
    }

    /**
     * Returns the AccountInfoCache stored in mSelfInfoCache.
     */
    public AccountInfoCache getLoginInfoCache(){
        return mSelfInfoCache;
    }
}
