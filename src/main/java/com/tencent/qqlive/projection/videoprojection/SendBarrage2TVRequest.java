/*
 * Wraps one optional BarrageMsgData at JCE tag 0. The static cache instance tells readFrom which
 * struct type to decode from that tag.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SendBarrage2TVRequest extends JceStruct
{
  static BarrageMsgData cache_stBarrageMsgData = new BarrageMsgData();
  public BarrageMsgData stBarrageMsgData = null;

  public SendBarrage2TVRequest()
  {
  }

  public SendBarrage2TVRequest(BarrageMsgData stBarrageMsgData)
  {
    this.stBarrageMsgData = stBarrageMsgData;
  }

  public void readFrom(JceInputStream is)
  {
    this.stBarrageMsgData = ((BarrageMsgData)is.read(cache_stBarrageMsgData, 0, false));
  }

  public void writeTo(JceOutputStream os)
  {
    // A null stBarrageMsgData means writeTo writes no fields, so the request body is empty.
    if (this.stBarrageMsgData != null)
      os.write(this.stBarrageMsgData, 0);
  }
}
