/*
 * Callback set through IPlayManager.setPlayListener. Its setters push URL, range, speed, cookie,
 * header, video info, size, mode, volume and seek values. Its getters report position, state,
 * buffer time and total time, and invoke passes a command with three object arguments.
 */
package com.tencent.httpproxy.apiinner;

public abstract interface PlayListener
{
  public abstract void setUrl( String url );
  
  public abstract void setRange( int startSec, int endSec, int platformId );
  
  public abstract void setSpeed( int dlSpeed );
  
  public abstract Object invoke( int cmd, Object arg1, Object arg2, Object arg3 );
  
  public abstract void setCookie( String cookie );
  
  public abstract void setHeader( String value, String header );
  
  public abstract void setVideoInfo( int treePlayoffset, VideoInfo ch );
  
  public abstract void setSize( int width, int height );
  
  public abstract void setMode( int mode );
  
  public abstract long getPosition();
  
  public abstract void setVolume( int params );
  
  public abstract int getState();
  
  public abstract long getBufferTime();
  
  public abstract long getTotalTime();
  
  public abstract void setSeek( int treePlayoffset, int ch );
}
