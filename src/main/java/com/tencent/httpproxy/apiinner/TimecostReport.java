/*
 * Report returned by IPlayManager.getTimecostReport; every method returns int, and only getTS
 * takes an argument.
 */
package com.tencent.httpproxy.apiinner;

public abstract interface TimecostReport
{
  public abstract int getvinfo();
  
  public abstract int getkey();
  
  public abstract int getM3U8();
  
  public abstract int getTS( int delaySec );
  
  public abstract int syncTime();
}
