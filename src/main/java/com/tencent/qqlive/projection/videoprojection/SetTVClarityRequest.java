/*
 * Wraps one optional ClarityData at JCE tag 0. The static cache instance names the struct type
 * that readFrom decodes.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SetTVClarityRequest extends JceStruct
{
  static ClarityData cache_stClarityData = new ClarityData();
  public ClarityData stClarityData = null;

  public SetTVClarityRequest()
  {
  }

  public SetTVClarityRequest(ClarityData stClarityData)
  {
    this.stClarityData = stClarityData;
  }

  public void readFrom(JceInputStream is)
  {
    this.stClarityData = ((ClarityData)is.read(cache_stClarityData, 0, false));
  }

  public void writeTo(JceOutputStream os)
  {
    // With stClarityData null, writeTo emits no fields.
    if (this.stClarityData != null)
      os.write(this.stClarityData, 0);
  }
}
