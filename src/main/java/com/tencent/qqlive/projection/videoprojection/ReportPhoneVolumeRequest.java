/*
 * Sends one int volume value as JCE tag 0. writeTo emits it unconditionally, so a value of 0 is
 * still written, and readFrom reads the same tag back into the field.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReportPhoneVolumeRequest extends JceStruct
{
  public int iVolumeData = 0;

  public ReportPhoneVolumeRequest()
  {
  }

  public ReportPhoneVolumeRequest(int iVolumeData)
  {
    this.iVolumeData = iVolumeData;
  }

  public void readFrom(JceInputStream is)
  {
    this.iVolumeData = is.read(this.iVolumeData, 0, false);
  }

  public void writeTo(JceOutputStream os)
  {
    os.write(this.iVolumeData, 0);
  }
}
