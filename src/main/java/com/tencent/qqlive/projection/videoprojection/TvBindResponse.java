/*
 * Carries the bind result as a JCE struct, with errCode at tag 0, msg at tag 1 and the nested
 * TVInfo at tag 2; writeTo leaves out a null msg or stTVInfo.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class TvBindResponse extends com.qq.taf.jce.JceStruct
{

    public int errCode = 0;

    public String msg = "";

    public TVInfo stTVInfo = null;

    public TvBindResponse()
    {
    }

    public TvBindResponse(int errCode, String msg, TVInfo stTVInfo)
    {
        this.errCode = errCode;
        this.msg = msg;
        this.stTVInfo = stTVInfo;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.errCode, 0);
        if (null != this.msg)
        {
            _os.write(this.msg, 1);
        }
        if (null != this.stTVInfo)
        {
            _os.write(this.stTVInfo, 2);
        }
    }

    /**
     * Shared static template handed to read to tell it which struct type to decode at tag 2.
     */
    static TVInfo cache_stTVInfo = new TVInfo();

    public void readFrom(JceInputStream _is)
    {
        this.errCode = _is.read(this.errCode, 0, false);
        this.msg = _is.readString(1, false);
        this.stTVInfo = (TVInfo) _is.read(cache_stTVInfo, 2, false);
    }
}
