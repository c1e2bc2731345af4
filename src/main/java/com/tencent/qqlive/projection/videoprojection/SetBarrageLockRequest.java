/*
 * Carries one optional BarrageLockData at JCE tag 0. readFrom decodes it using the shared static
 * instance as the type template.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SetBarrageLockRequest extends JceStruct
{
  static BarrageLockData cache_stBarrageLockData = new BarrageLockData();
  public BarrageLockData stBarrageLockData = null;

  public SetBarrageLockRequest()
  {
  }

  public SetBarrageLockRequest(BarrageLockData stBarrageLockData)
  {
    this.stBarrageLockData = stBarrageLockData;
  }

  public void readFrom(JceInputStream is)
  {
    this.stBarrageLockData = ((BarrageLockData)is.read(cache_stBarrageLockData, 0, false));
  }

  public void writeTo(JceOutputStream os)
  {
    // When stBarrageLockData is null nothing is written, and readFrom must keep reading tag 0 to
    // stay compatible.
    if (this.stBarrageLockData != null)
      os.write(this.stBarrageLockData, 0);
  }
}
