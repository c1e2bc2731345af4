/*
 * Carries a bind request as a JCE struct, with version at tag 0 and the QR code string at tag 1;
 * readFrom treats both tags as optional.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class TvBindRequest extends com.qq.taf.jce.JceStruct {

	public int version = 0;

	public String strQrcode = "";

	public TvBindRequest() {
	}

	public TvBindRequest(int version, String strQrcode) {
		this.version = version;
		this.strQrcode = strQrcode;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(this.version, 0);
		// A null strQrcode is omitted from the stream.
		if (null != this.strQrcode) {
			_os.write(this.strQrcode, 1);
		}
	}

	public void readFrom(JceInputStream _is) {
		this.version = _is.read(this.version, 0, false);
		this.strQrcode = _is.readString(1, false);
	}
}
