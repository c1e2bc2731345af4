/*
 * Sends one int volume value at JCE tag 0. A primitive is never null, so writeTo has no check and
 * readFrom fills the field from the same tag.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReportTVVolumeRequest extends JceStruct
{
  public int iVolumeData = 0;

  public ReportTVVolumeRequest()
  {
  }

  public ReportTVVolumeRequest(int iVolumeData)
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
