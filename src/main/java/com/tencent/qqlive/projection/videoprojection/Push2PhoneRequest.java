/*
 * Phone-side poll for pushed updates, holding a version on tag 0 and a sequence number on tag 1.
 * Both fields are always written and read back as optional.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Push2PhoneRequest extends JceStruct {

	public int version = 0;
	public long seq = 0;

	public Push2PhoneRequest() {
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(version, 0);
		_os.write(seq, 1);
	}

	public void readFrom(JceInputStream _is) {
		this.version = _is.read(version, 0, false);
		this.seq = _is.read(seq, 1, false);
	}

	public Push2PhoneRequest(int version, long seq) {
		this.version = version;
		this.seq = seq;
	}
}
