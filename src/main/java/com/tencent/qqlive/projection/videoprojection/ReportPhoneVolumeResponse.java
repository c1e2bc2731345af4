/*
 * Holds an error code at tag 0 and a message string at tag 1 as a JCE struct.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReportPhoneVolumeResponse extends JceStruct
{
  public int errCode = 0;
  public String msg = "";

  public ReportPhoneVolumeResponse()
  {
  }

  public ReportPhoneVolumeResponse(int errCode, String msg)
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
    // The code is written unconditionally, but a null msg is skipped, so passing null to the
    // constructor drops tag 1 from the output.
    if (this.msg != null)
      os.write(this.msg, 1);
  }
}
