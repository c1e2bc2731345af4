/*
 * Error code at tag 0 and message at tag 1, encoded as a JCE struct.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReportTVVolumeResponse extends JceStruct
{
  public int errCode = 0;
  public String msg = "";

  public ReportTVVolumeResponse()
  {
  }

  public ReportTVVolumeResponse(int errCode, String msg)
  {
    this.errCode = errCode;
    this.msg = msg;
  }

  public void readFrom(JceInputStream is)
  {
    this.errCode = is.read(this.errCode, 0, false);
    this.msg = is.readString(1, false);
  }

  public void writeTo(JceOutputStream os)
  {
    os.write(this.errCode, 0);
    // Only the string needs a null check; errCode is an int and is written even when 0, so a
    // success reply still carries tag 0.
    if (this.msg != null)
      os.write(this.msg, 1);
  }
}
