/*
 * Plain holder for one payment entry of a channel: a corner-badge picture URL, two integer codes
 * and a description, each with a getter and setter. The channel list adapter reads only the first
 * entry's picture.
 */
package com.tencent.ktsdk.rotate.player;

/**
 * 功能：频道支付信息
 * 
 */
public class RotateChannelPayinfo {
	private String bidPic;// 角标图片
	private int bid;
	private int bidType;
	private String bidDesc;

	public String getBidPic() {
		return bidPic;
	}

	public void setBidPic(String bidPic) {
		this.bidPic = bidPic;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public int getBidType() {
		return bidType;
	}

	public void setBidType(int bidType) {
		this.bidType = bidType;
	}

	public String getBidDesc() {
		return bidDesc;
	}

	public void setBidDesc(String bidDesc) {
		this.bidDesc = bidDesc;
	}

}
