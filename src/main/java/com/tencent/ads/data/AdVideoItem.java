/*
 * Holds one video's play addresses and stream facts behind the IAdVideoItem getters. The
 * constructor fixes the vid and format, and the setters fill in the rest. Any fact not yet set
 * reads as its default: a null url list, zero size, format, rate and duration, and a false cache
 * flag.
 */
package com.tencent.ads.data;

import com.tencent.tads.main.IAdVideoItem;

import java.util.ArrayList;

/**
 * A video's play addresses and stream facts from the video-info answer.
 */
public class AdVideoItem implements IAdVideoItem {
	private final String vid;
	private final String fmt;
	private ArrayList<String> urlList;
	private long fileSize;
	private int codeFormat;
	private int codeRate;
	private boolean isCache;
	private int duration;

	public AdVideoItem(String vid, String fmt) {
		this.vid = vid;
		this.fmt = fmt;
	}

	@Override
	public String getVid() {
		return vid;
	}

	@Override
	public String getFmt() {
		return fmt;
	}

	@Override
	public ArrayList<String> getUrlList() {
		return urlList;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through
	 * getUrlList.
	 */
	public void setUrlList(ArrayList<String> urlList) {
		this.urlList = urlList;
	}

	@Override
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public int getCodeFormat() {
		return codeFormat;
	}

	public void setCodeFormat(int codeFormat) {
		this.codeFormat = codeFormat;
	}

	@Override
	public int getCodeRate() {
		return codeRate;
	}

	public void setCodeRate(int codeRate) {
		this.codeRate = codeRate;
	}

	@Override
	public boolean isCache() {
		return isCache;
	}

	public void setIsCache(boolean isCache) {
		this.isCache = isCache;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
