/*
 * Mutable description of one channel: title, id, an integer player value, tag list, video list,
 * payment entries and a needPay flag. All of them are exposed through getters and setters, and the
 * setters store lists by reference.
 */
package com.tencent.ktsdk.rotate.player;

import java.util.List;

public class RotatePlayerChannelInfo {
	public enum PAY_TYPE {
		FREE, PAY
	};

	/**
	 * List fields stay null until their setters run; nothing here substitutes an empty list.
	 */
	private List<RotateChannelTag> tagList;
	private String channelTitle;
	private int player;
	private List<RotateVideo> vidList;

	private String channelId;
	/**
	 * The list adapter reads only the first entry, and only its badge picture.
	 */
	private List<RotateChannelPayinfo> payList;
	/**
	 * Stays false until setNeedPay is called.
	 */
	private boolean needPay = false;

	public int getPlayer() {
		return player;
	}

	public void setPlayer(int player) {
		this.player = player;
	}

	public boolean isNeedPay() {
		return needPay;
	}

	public void setNeedPay(boolean needPay) {
		this.needPay = needPay;
	}

	public List<RotateChannelPayinfo> getPayList() {
		return payList;
	}

	public void setPayList(List<RotateChannelPayinfo> payList) {
		this.payList = payList;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

	public List<RotateChannelTag> getTagList() {
		return tagList;
	}

	public void setTagList(List<RotateChannelTag> tagList) {
		this.tagList = tagList;
	}

	public List<RotateVideo> getVidList() {
		return vidList;
	}

	public void setVidList(List<RotateVideo> vidList) {
		this.vidList = vidList;
	}

}
