/*
 * Carries a sequence number, an optional TvBindPhoneInfo and a bind flag as one JCE struct under
 * tags 0, 1 and 2, in the constructor's parameter order. readFrom and writeTo must keep the same
 * tag for each field.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Push2TvNotify extends JceStruct
{
  /**
   * Static type template that readFrom passes for tag 1; every instance shares it.
   */
  static TvBindPhoneInfo cache_stTvBindPhoneInfo = new TvBindPhoneInfo();
  public int bindflag = 0;
  public long seq = 0L;
  public TvBindPhoneInfo stTvBindPhoneInfo = null;

  public Push2TvNotify()
  {
  }

  public Push2TvNotify(long seq, TvBindPhoneInfo stTvBindPhoneInfo, int bindflag)
  {
    this.seq = seq;
    this.stTvBindPhoneInfo = stTvBindPhoneInfo;
    this.bindflag = bindflag;
  }

  public void readFrom(JceInputStream is)
  {
    this.seq = is.read(this.seq, 0, false);
    this.stTvBindPhoneInfo = ((TvBindPhoneInfo)is.read(cache_stTvBindPhoneInfo, 1, false));
    this.bindflag = is.read(this.bindflag, 2, false);
  }

  public void writeTo(JceOutputStream os)
  {
    os.write(this.seq, 0);
    // A null stTvBindPhoneInfo leaves tag 1 out, so seq=5, null, bindflag=1 encodes only tags 0
    // and 2.
    if (this.stTvBindPhoneInfo != null)
      os.write(this.stTvBindPhoneInfo, 1);
    os.write(this.bindflag, 2);
  }
}
