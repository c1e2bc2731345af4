/*
 * Five cache kinds; AppFilePaths turns each into a cache subfolder.
 */
package com.tencent.ktsdk.rotate.util;

/**
 * APP缓存类型
 * 
 * 
 */
public enum APPCacheType {
    SEARCH,SPLASH,CGI,IMAGES,PLAY_HISTORY;
}
