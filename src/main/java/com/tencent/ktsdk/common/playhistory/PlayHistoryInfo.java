/*
 * Lazily created singleton that reads play history through native methods. loadHistory caches the
 * full list, and getHistoryByVid searches only that cache. Recent-entry and cover-id lookups go to
 * native code on every call, so they do not depend on loadHistory.
 */
package com.tencent.ktsdk.common.playhistory;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 简化版历史记录读取类
 */
public class PlayHistoryInfo {

	private static PlayHistoryInfo g_instance = null;
	private ArrayList<PlayHistoryEntry> mPlayHistory = null;

	private native ArrayList<PlayHistoryEntry> jniGetHistory();
	private native ArrayList<PlayHistoryEntry> jniGetRecentHistoryInfos(int count);
	public native void setHistoryEntry(PlayHistoryEntry entry);
	private native PlayHistoryEntry jniGetHistoryEntryByCId(String coverId);

	/**
	 * Package-private, and it overwrites the shared instance, so any direct construction replaces
	 * what getInstance returns afterwards.
	 */
	PlayHistoryInfo() {
		g_instance = this;
	}

	public static PlayHistoryInfo getInstance() {
		if (g_instance == null) {
			g_instance = new PlayHistoryInfo();
		}
		return g_instance;
	}

	public void loadHistory() {

		// Replaces the cache as a whole; later getHistoryByVid calls see this snapshot until the
		// next load.
		mPlayHistory = jniGetHistory();
	}

	public ArrayList<PlayHistoryEntry> getRecentHistoryInfos(int count) {
		return jniGetRecentHistoryInfos(count);
	}

	/**
	 * 根据videoid查找播放历史
	 */
	public PlayHistoryEntry getHistoryByVid(String videoId) {
		// Returns null until loadHistory has run, or when the native call gave back null.
		if (mPlayHistory == null) {
			return null;
		}
		for (PlayHistoryEntry entry : mPlayHistory) {
			// TextUtils.equals counts two nulls as equal, so a null videoId matches the first
			// entry that has no video id.
			if (TextUtils.equals(videoId, entry.getVideoId())) {
				return entry;
			}
		}
		return null;
	}
	
	/**
	 * 根据coverid查找播放历史
	 */
	public PlayHistoryEntry getHistoryByCid(String coverId) {
		return jniGetHistoryEntryByCId(coverId);
	}
}
