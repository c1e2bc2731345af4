/*
 * Reply for the lock request: an int error code at tag 0 and a message string at tag 1.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SetBarrageLockResponse extends JceStruct
{
  public int errCode = 0;
  public String msg = "";

  public SetBarrageLockResponse()
  {
  }

  public SetBarrageLockResponse(int errCode, String msg)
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
    // The int is sent even at 0, but a null msg leaves tag 1 out of the output entirely.
    if (this.msg != null)
      os.write(this.msg, 1);
  }
}
