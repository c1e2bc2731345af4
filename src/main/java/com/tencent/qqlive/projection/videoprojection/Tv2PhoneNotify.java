/*
 * Notification with a long seq at tag 0, a TV guid string at tag 1 and an int bind flag at tag 2.
 * The tags follow the constructor's parameter order.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Tv2PhoneNotify extends JceStruct
{
  public int bindflag = 0;
  public long seq = 0L;
  public String tvGuid = "";

  public Tv2PhoneNotify()
  {
  }

  public Tv2PhoneNotify(long seq, String tvGuid, int bindflag)
  {
    this.seq = seq;
    this.tvGuid = tvGuid;
    this.bindflag = bindflag;
  }

  public void readFrom(JceInputStream is)
  {
    this.seq = is.read(this.seq, 0, false);
    this.tvGuid = is.readString(1, false);
    this.bindflag = is.read(this.bindflag, 2, false);
  }

  public void writeTo(JceOutputStream os)
  {
    os.write(this.seq, 0);
    // A null tvGuid is left out, so a notify with only seq and bindflag set encodes tags 0 and 2.
    if (this.tvGuid != null)
      os.write(this.tvGuid, 1);
    os.write(this.bindflag, 2);
  }
}
