package com.tencent.ktsdk.common;

/**
 * APP缓存文件类型定义
 */

public enum APPCacheType {
    /**
     * AppFilePaths.getCacheDirByType maps each value to a folder, and an unmapped value falls back
     * to "image".
     */
    SEARCH, // 搜索数据缓存目录
    SPLASH, // 闪屏图片缓存目录
    CGI, // cgi数据缓存目录
    IMAGES, // 图片资源目录
    PLAY_HISTORY, //播放历史数据存储
}
