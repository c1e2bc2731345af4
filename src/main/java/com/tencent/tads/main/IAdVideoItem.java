package com.tencent.tads.main;

import java.util.ArrayList;

/**
 * A video's play addresses as IAdUtil.getVideoItemByVid finds them.
 */
public interface IAdVideoItem {
	String getVid();

	String getFmt();

	ArrayList<String> getUrlList();

	long getFileSize();

	int getCodeFormat();

	int getCodeRate();

	boolean isCache();

	int getDuration();
}
