/*
 * Process-wide access point for the UI caches. A lazily created singleton owns one CacheInstance,
 * and each channel-list query is forwarded to that instance's ChannelListCache unchanged.
 */
package com.tencent.ktsdk.common.uicache;

import com.tencent.ktsdk.rotate.player.RotateRequestHandler;
import com.tencent.ktsdk.common.model.Channel;

import java.util.ArrayList;

public class UICacheManager {
    private static final String TAG = "UICacheManager";
    private CacheInstance mCacheInstance = null;

    /**
     * Volatile, so a thread that sees a non-null reference also sees the constructed
     * CacheInstance.
     */
    private static volatile UICacheManager mInstance;
    /**
     * Zero-length array used only as the monitor for first-time creation.
     */
    private static byte[] initLock = new byte[0];

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each creating one.
     */
    public static UICacheManager getInstance() {
        if (mInstance == null) {
            synchronized (initLock) {
                if (mInstance == null) {
                    mInstance = new UICacheManager();
                }
            }
        }
        return mInstance;
    }

    private UICacheManager(){
        mCacheInstance = new CacheInstance();
    }

    /**
     * The body is empty, so the request and data passed in are ignored.
     */
    public <T> void onHandleRequstResult(RotateRequestHandler<?> request, T data) {
    }
    
    public boolean isChannelListExist(){
        return mCacheInstance.getChannelListCache().isChannelListExist();
    }
    
    /**
     * Returns the cached list itself, so changes made by callers affect the cache.
     */
    public ArrayList<Channel> getChannelList(){
        return mCacheInstance.getChannelListCache().getChannelList();
    }

    /**
     * Returns a new filtered list on each call, or null when no channels are cached.
     */
    public ArrayList<Channel> getVisibleChannelList(){
        return mCacheInstance.getChannelListCache().getVisibleChannelList();
    }
    
    /**
     * Gives null when the list is absent or no entry's channelId matches.
     */
    public Channel getChannel(String channelId){
        return mCacheInstance.getChannelListCache().getChannel(channelId);
    }

}
