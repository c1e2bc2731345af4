/*
 * One item pushed to the TV: a sequence number, the video to play and a play action on JCE tags 0
 * to 2. It is the element type of the TV push response list.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Push2TVData extends JceStruct {

	public long seq = 0;
	/**
	 * Shared type template for decoding tag 1. It is separate from the static template in
	 * Push2PhoneData.
	 */
	static ProVideoInfo cache_stProVideoInfo = new ProVideoInfo();

	public ProVideoInfo stProVideoInfo = null;
	public int playAction = 0;

	public Push2TVData() {
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(seq, 0);
		if (null != stProVideoInfo) {
			_os.write(stProVideoInfo, 1);
		}
		// playAction is written even when stProVideoInfo is null, so an action can travel without
		// video details.
		_os.write(playAction, 2);
	}

	public void readFrom(JceInputStream _is) {
		this.seq = _is.read(seq, 0, false);
		this.stProVideoInfo = (ProVideoInfo) _is.read(cache_stProVideoInfo, 1,
				false);
		this.playAction = _is.read(playAction, 2, false);
	}

	public Push2TVData(long seq, ProVideoInfo stProVideoInfo, int playAction) {
		this.seq = seq;
		this.stProVideoInfo = stProVideoInfo;
		this.playAction = playAction;
	}
}
