/*
 * Describes a TV as four strings and a status int under JCE tags 0 to 4. The tags follow the
 * constructor order tvGuid, tvQua, tvName, tvStatus, tvSkey, not the field declaration order.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVInfo extends JceStruct
{
  public String tvGuid = "";
  public String tvName = "";
  public String tvQua = "";
  public String tvSkey = "";
  public int tvStatus = 0;

  public TVInfo()
  {
  }

  public TVInfo(String tvGuid, String tvQua, String tvName, int tvStatus, String tvSkey)
  {
    this.tvGuid = tvGuid;
    this.tvQua = tvQua;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
    this.tvSkey = tvSkey;
  }

  public void readFrom(JceInputStream is)
  {
    this.tvGuid = is.readString(0, false);
    this.tvQua = is.readString(1, false);
    this.tvName = is.readString(2, false);
    this.tvStatus = is.read(this.tvStatus, 3, false);
    this.tvSkey = is.readString(4, false);
  }

  public void writeTo(JceOutputStream os)
  {
    if (this.tvGuid != null)
      os.write(this.tvGuid, 0);
    if (this.tvQua != null)
      os.write(this.tvQua, 1);
    if (this.tvName != null)
      os.write(this.tvName, 2);
    // tvStatus is an int, so it is always written. Each string is written only when non-null, so a
    // TVInfo built with a null name omits tag 2.
    os.write(this.tvStatus, 3);
    if (this.tvSkey != null)
      os.write(this.tvSkey, 4);
  }
}
