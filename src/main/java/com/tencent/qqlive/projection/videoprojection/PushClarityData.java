/*
 * Wraps a sequence number at tag 0 and an optional ClarityData at tag 1 as a JCE struct. writeTo
 * emits seq every time and the ClarityData only when it is set.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PushClarityData extends JceStruct
{
  static ClarityData cache_stClarityData = new ClarityData();
  public long seq = 0L;
  public ClarityData stClarityData = null;

  public PushClarityData()
  {
  }

  public PushClarityData(long seq, ClarityData stClarityData)
  {
    this.seq = seq;
    this.stClarityData = stClarityData;
  }

  public void readFrom(JceInputStream is)
  {
    this.seq = is.read(this.seq, 0, false);
    this.stClarityData = ((ClarityData)is.read(cache_stClarityData, 1, false));
  }

  public void writeTo(JceOutputStream os)
  {
    os.write(this.seq, 0);
    // A null stClarityData leaves tag 1 out of the output instead of writing an empty struct.
    if (this.stClarityData != null)
      os.write(this.stClarityData, 1);
  }
}
