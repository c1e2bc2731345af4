/*
 * Carries one volume value with a sequence number as a JCE struct, seq at tag 0 and iVolumeData at
 * tag 1; writeTo always writes both, and readFrom falls back to the current values for absent
 * tags.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class VolumeData extends com.qq.taf.jce.JceStruct
{

    public long seq = 0;

    public int iVolumeData = 0;

    public VolumeData()
    {
    }

    public VolumeData(long seq, int iVolumeData)
    {
        this.seq = seq;
        this.iVolumeData = iVolumeData;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.seq, 0);
        _os.write(this.iVolumeData, 1);
    }

    public void readFrom(JceInputStream _is)
    {
        this.seq = _is.read(this.seq, 0, false);
        this.iVolumeData = _is.read(this.iVolumeData, 1, false);
    }
}
