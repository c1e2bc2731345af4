/*
 * Declares what a play manager offers: starting play by URL, by vid and data key, live play and ad
 * play, queuing the next video, and querying offsets, duration, speed, errors and video info. It
 * also covers registering listeners and setting cookies, GUID, a memory limit and other options.
 * FactoryManager returns implementations of it. Three int constants, TYPE_AUTO, TYPE_HTTP and
 * TYPE_HLS, sit beside many methods that take an int type.
 */
package com.tencent.httpproxy.apiinner;

import android.content.Context;

import java.util.Map;

public abstract interface IPlayManager
{
  public static final int TYPE_AUTO = 0;
  public static final int TYPE_HTTP = 1;
  public static final int TYPE_HLS = 3;
  
  public abstract int getDlnaUrl( int type, String url, String cookie, String name, boolean isPost, boolean needOpenCache, String tvinfo, Map<String, String> ePaiCookieMap );
  
  public abstract void prepareMP4( int flag );
  
  /**
   * StartPlayByUrl and setNextVidByUrl take largely the same URL, cookie, length and POST
   * arguments; this one adds duration, retry, timeout and a cookie URL.
   */
  public abstract int StartPlayByUrl( int type, int flag, int duration, String url, String cookie, int length, boolean isPost, String response, int retry, int timeout, String ePaiCookieUrl );
  
  public abstract int setNextVidByUrl( int type, int flag, String url, String cookie, int length, boolean isPost, String ePaiCookieMap, String response );
  
  public abstract boolean isPermitForceOnline( int type );
  
  public abstract int getErrorCode( int type );
  
  public abstract int setErrorCode( int type, int errorCode );
  
  public abstract long getCurrentDuration( int type );
  
  public abstract long getCurrentOffset( int type );
  
  public abstract long getTotalOffset( int type );
  
  public abstract void stopPlay( int type );
  
  public abstract int startLivePlay( String channelId, String cookie, String channelFormat, int length, String response );
  
  public abstract int GetDownloadSpeed( int type, int speed );
  
  public abstract TimecostReport getTimecostReport( int type );
  
  public abstract VideoInfo getVideoInfo( int type );
  
  /**
   * Setters for the play, ad download and prepare callbacks, which are the PlayListener,
   * AdvDownloadListener and PrepareListener interfaces.
   */
  public abstract void setPlayListener( PlayListener playListener );
  
  public abstract void setAdvDownloadListener( AdvDownloadListener actionMessage );
  
  public abstract void setPrepareListener( PrepareListener actionMessage );
  
  public abstract void stopLivePlay( int type );
  
  public abstract void pauseDownloadOn3G();
  
  public abstract void resumeDownloadOn3G();
  
  public abstract int getDWType();
  
  public abstract int setLiveLibraryPath( String value );
  
  public abstract void setPlayCapacity( int value );
  
  public abstract String buildPlayURLMP4( int require, boolean needMAC );
  
  public abstract String buildCaptureImageURLMP4( int minute, boolean cache );
  
  public abstract String[] buildPlayURLMP4Back( int require );
  
  public abstract String getCurrentPlayURL();
  
  public abstract void setOpenApi( String appId, String ckey, String openId, String accessToken );
  
  /**
   * Takes a raw URL and returns a String; it is declared to throw Exception, so callers must
   * handle checked failures.
   */
  public abstract String startAdvPlay( String rawUrl )
    throws Exception;
  
  /**
   * Declared to throw Throwable, so a caller must catch or propagate Throwable, not only
   * Exception.
   */
  public abstract int startOnlineOrOfflinePlay( int type, String dataKey, String vid, String format, boolean needExtraEvent, boolean needReportToVu, int playType, Map<String, String> userAgentMap )
    throws Throwable;
  
  /**
   * Overloaded below with a trailing int count; the two otherwise take the same arguments.
   */
  public abstract int setNextVid( Context cx, String dataKey, String video, boolean needExtraEvent, boolean needReportToVu, long mdCheckSum, long playId );
  
  public abstract int setNextVid( Context cx, String dataKey, String video, boolean needExtraEvent, boolean needReportToVu, long mdCheckSum, long playId, int count );
  
  public abstract void setGuid( int minute, String guid );
  
  public abstract void clearChargeVideoInfo();
  
  public abstract void setRemainTime( int count, int remainTime );
  
  public abstract void setMaxUseMemory( int maxMemory );
  
  public abstract boolean isLocalVideo( int option );
  
  public abstract void setCookie( String cookieValues );
}
