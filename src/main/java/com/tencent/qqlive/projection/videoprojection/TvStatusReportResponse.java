/*
 * Carries a status report reply as a JCE struct, with errCode at tag 0 and msg at tag 1; a null
 * msg is not written, and readFrom treats both tags as optional.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class TvStatusReportResponse extends com.qq.taf.jce.JceStruct
{

    public int errCode = 0;

    public String msg = "";

    public TvStatusReportResponse()
    {
    }

    public TvStatusReportResponse(int errCode, String msg)
    {
        this.errCode = errCode;
        this.msg = msg;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.errCode, 0);
        if (null != this.msg)
        {
            _os.write(this.msg, 1);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        // The current errCode is passed as the fallback used when tag 0 is absent.
        this.errCode = _is.read(this.errCode, 0, false);
        this.msg = _is.readString(1, false);
    }
}
