/*
 * Carries a TV status report as a JCE struct, with version at tag 0 and the nested ProVideoInfo at
 * tag 1, which writeTo skips when it is null.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class TvStatusReportRequest extends com.qq.taf.jce.JceStruct
{

    public int version = 0;

    public ProVideoInfo stProVideoInfo = null;

    public TvStatusReportRequest()
    {
    }

    public TvStatusReportRequest(int version, ProVideoInfo stProVideoInfo)
    {
        this.version = version;
        this.stProVideoInfo = stProVideoInfo;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.version, 0);
        if (null != this.stProVideoInfo)
        {
            _os.write(this.stProVideoInfo, 1);
        }
    }

    /**
     * Static template handed to read so it can decode the ProVideoInfo struct at tag 1; all
     * instances share it.
     */
    static ProVideoInfo cache_stProVideoInfo = new ProVideoInfo();

    public void readFrom(JceInputStream _is)
    {
        this.version = _is.read(this.version, 0, false);
        this.stProVideoInfo = (ProVideoInfo) _is.read(cache_stProVideoInfo, 1, false);
    }
}
