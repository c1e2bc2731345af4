/*
 * Read-only view of an ad order, exposing text, image, scheme and stream-layout values; setBoxType
 * is its only mutator.
 */
package com.tencent.tads.main;

public interface ITadOrder {
	String getId();
	int getSchemeType();
	int getBoxType();
	String getIcon();
	String getTitle();
	String getSubTitle();
	String getAbstractStr();
	String getSchemeData();
	String getOid();
	int getFodderWidth();
	int getFodderHeight();
	boolean isEmpty();
	String getResourceUrl0();
	boolean isStreamLarge();
	boolean isStreamSmall();
	boolean isStreamVideo();
	String getPlayVid();
	int getSeq();
	void setBoxType(int tp);
}
