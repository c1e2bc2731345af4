/*
 * Response header of three ints at tags 0 to 2: requestId, cmdId and errCode. The tags follow the
 * constructor's parameter order rather than the field declaration order.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ResponseHead extends JceStruct
{
  public int cmdId = 0;
  public int errCode = 0;
  public int requestId = 0;

  public ResponseHead()
  {
  }

  public ResponseHead(int requestId, int cmdId, int errCode)
  {
    this.requestId = requestId;
    this.cmdId = cmdId;
    this.errCode = errCode;
  }

  public void readFrom(JceInputStream is)
  {
    this.requestId = is.read(this.requestId, 0, false);
    this.cmdId = is.read(this.cmdId, 1, false);
    this.errCode = is.read(this.errCode, 2, false);
  }

  public void writeTo(JceOutputStream os)
  {
    // No null checks are needed because every field is a primitive int, so each tag is emitted
    // even when its value is 0.
    os.write(this.requestId, 0);
    os.write(this.cmdId, 1);
    os.write(this.errCode, 2);
  }
}
