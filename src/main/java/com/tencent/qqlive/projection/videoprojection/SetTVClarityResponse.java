/*
 * Reply struct: an int error code at tag 0 and a message string at tag 1.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SetTVClarityResponse extends JceStruct
{
  public int errCode = 0;
  public String msg = "";

  public SetTVClarityResponse()
  {
  }

  public SetTVClarityResponse(int errCode, String msg)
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
    // errCode is unconditional, while msg is written only when non-null, so a null message drops
    // tag 1.
    if (this.msg != null)
      os.write(this.msg, 1);
  }
}
