/*
 * Carries a sequence number, a message id, the barrage text and a user portrait string as a JCE
 * struct on tags 0 to 3.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BarrageMsgData extends JceStruct {

	public long seq = 0L;

	public long msgid = 0L;

	public String sBarrageMsg = "";

	public String sUserPortrait = "";

	public BarrageMsgData() {
	}

	public BarrageMsgData(long seq, long msgid, String sBarrageMsg, String sUserPortrait) {
		this.seq = seq;
		this.msgid = msgid;
		this.sBarrageMsg = sBarrageMsg;
		this.sUserPortrait = sUserPortrait;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.seq, 0);
		_os.write(this.msgid, 1);
		// Null strings are skipped, so their tags are missing from the output. The two longs are
		// always written.
		if (null != this.sBarrageMsg)
		{
			_os.write(this.sBarrageMsg, 2);
		}
		if (null != this.sUserPortrait)
		{
			_os.write(this.sUserPortrait, 3);
		}
	}

	@Override
	public void readFrom(JceInputStream _is)  {
		this.seq = _is.read(this.seq, 0, false);
		this.msgid = _is.read(this.msgid, 1, false);
		// Reads in the same tag order as writeTo. Each field's tag must stay the same on both
		// sides.
		this.sBarrageMsg = _is.readString(2, false);
		this.sUserPortrait
		= _is.readString(3, false);
	}
}
