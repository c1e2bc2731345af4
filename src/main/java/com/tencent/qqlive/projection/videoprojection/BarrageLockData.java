/*
 * Carries a sequence number and a lock value as a JCE struct, written and read as tags 0 and 1.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BarrageLockData extends JceStruct {

	public long seq = 0L;

	public int iLock = 0;

	public BarrageLockData() {
	}

	public BarrageLockData(long seq, int iLock) {
		this.seq = seq;
		this.iLock = iLock;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.seq, 0);
		_os.write(this.iLock, 1);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// The reads are optional, so a missing tag leaves the current field value, which is 0 for
		// a new object.
		this.seq = _is.read(this.seq, 0, false);
		this.iLock = _is.read(this.iLock, 1, false);
	}
}
