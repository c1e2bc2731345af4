/*
 * One video entry pushed to the phone, tagging a sequence number (tag 0) together with its video
 * info (tag 1). It is the element type of the phone push response list.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Push2PhoneData extends JceStruct {

	public long seq = 0;
	/**
	 * Type template for the struct on tag 1. It is shared across instances and never filled by
	 * readFrom.
	 */
	static ProVideoInfo cache_stProVideoInfo = new ProVideoInfo();

	public ProVideoInfo stProVideoInfo = null;

	public Push2PhoneData() {
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(seq, 0);
		// A null video info leaves out tag 1, while seq is always written.
		if (null != stProVideoInfo) {
			_os.write(stProVideoInfo, 1);
		}
	}

	public void readFrom(JceInputStream _is) {
		this.seq = _is.read(seq, 0, false);
		this.stProVideoInfo = (ProVideoInfo) _is.read(cache_stProVideoInfo, 1,
				false);
	}

	public Push2PhoneData(long seq, ProVideoInfo stProVideoInfo) {
		this.seq = seq;
		this.stProVideoInfo = stProVideoInfo;
	}
}
