/*
 * Phone-to-TV playback request that pairs one video description with a play action, using JCE tags
 * 0 and 1.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Phone2TvRequest extends JceStruct {

	/**
	 * Shared prototype. readFrom passes it only so the stream knows which struct type to build for
	 * tag 0. The decoded object is stored in stProVideoInfo, not here.
	 */
	static ProVideoInfo cache_stProVideoInfo = new ProVideoInfo();

	public ProVideoInfo stProVideoInfo = null;
	public int playAction = 0;

	public Phone2TvRequest() {
	}

	public void writeTo(JceOutputStream _os) {
		// Tag 0 is written only when video info is set. playAction on tag 1 is always written.
		if (null != stProVideoInfo) {
			_os.write(stProVideoInfo, 0);
		}
		_os.write(playAction, 1);
	}

	public void readFrom(JceInputStream _is) {
		this.stProVideoInfo = (ProVideoInfo) _is.read(cache_stProVideoInfo, 0,
				false);
		this.playAction = _is.read(playAction, 1, false);
	}

	public Phone2TvRequest(ProVideoInfo stProVideoInfo, int playAction) {
		this.stProVideoInfo = stProVideoInfo;
		this.playAction = playAction;
	}
}
