/*
 * Reply struct with an int error code at tag 0 and a message string at tag 1.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SendBarrage2TVResponse extends JceStruct
{
  public int errCode = 0;
  public String msg = "";

  public SendBarrage2TVResponse()
  {
  }

  public SendBarrage2TVResponse(int errCode, String msg)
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
    // errCode is always written, while a null msg is skipped, so a reply built with a null message
    // carries only tag 0.
    if (this.msg != null)
      os.write(this.msg, 1);
  }
}
