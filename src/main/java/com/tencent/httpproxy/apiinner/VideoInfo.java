/*
 * Read-only set of video properties, returned by IPlayManager.getVideoInfo and passed to
 * PlayListener.setVideoInfo: status, URLs, title, duration, size, bitrate, format, file name,
 * sign, type and an untyped extra.
 */
package com.tencent.httpproxy.apiinner;

public abstract interface VideoInfo
{
  public abstract int getStatus();
  
  public abstract String getUrl();
  
  public abstract String getTitle();
  
  public abstract long getDuration();
  
  public abstract int getWidth();
  
  public abstract int getHeight();
  
  public abstract int getBitrate();
  
  public abstract int getFormat();
  
  public abstract String getFileName();
  
  public abstract String getPlayUrl();
  
  public abstract String getSign();
  
  public abstract Object getExtra();
  
  public abstract int getType();
}
