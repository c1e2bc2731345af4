/*
 * Presents a PlayTask through the VideoInfo interface by forwarding each getter to the wrapped
 * task. getType always returns 0, and getExtra returns the task itself.
 */
package com.tencent.qqlive.mediaplayer.drm;

import com.tencent.httpproxy.apiinner.VideoInfo;

/**
 * 媒体信息类
 *
 */
public class MediaInfoAdapter implements VideoInfo {
    /**
     * The task is not null-checked, so with a null task every getter except getType and getExtra
     * throws NullPointerException.
     */
    PlayTask videoInfo;
    public MediaInfoAdapter(PlayTask _videoInfo) {
    	videoInfo = _videoInfo;		
	}
    
	@Override
	public int getStatus() {
		return videoInfo.getStatus();
	}

	@Override
	public String getTitle() {
		// The title, the URL and the play URL all come from the task's getUrl.
		return videoInfo.getUrl();
	}

	@Override
	public String getUrl() {
		return videoInfo.getUrl();
	}

	@Override
	public long getDuration() {
		return videoInfo.getDuration();
	}

	@Override
	public int getWidth() {
		return videoInfo.getWidth();
	}

	@Override
	public int getHeight() {
		return videoInfo.getHeight();
	}

	@Override
	public int getBitrate() {
		// The cast narrows whatever type the task returns to int.
		return (int)videoInfo.getBitrate();
	}

	@Override
	public int getFormat() {
		return videoInfo.getFormat();
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getSign() {
		return videoInfo.getSign();
	}

	@Override
	public String getFileName() {
		return videoInfo.getFileName();
	}

	@Override
	public String getPlayUrl() {
		return videoInfo.getUrl();
	}
	@Override
	public Object getExtra() {
		// Returns the wrapped task itself, so callers can reach fields the interface does not
		// expose.
		return videoInfo;
	}
}
