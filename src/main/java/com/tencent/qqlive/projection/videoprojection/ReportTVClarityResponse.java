/*
 * Result struct: an int error code at tag 0 and a message string at tag 1, read and written in
 * that order.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReportTVClarityResponse extends JceStruct
{
  public int errCode = 0;
  public String msg = "";

  public ReportTVClarityResponse()
  {
  }

  public ReportTVClarityResponse(int errCode, String msg)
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
    // msg starts as an empty string, but a null passed to the constructor makes writeTo omit tag 1
    // while errCode is still sent.
    if (this.msg != null)
      os.write(this.msg, 1);
  }
}
