/*
 * Holds one play-history record as a plain mutable bean: cover data, video data, match,
 * competition and category ids, an operate value and a sub-type. Every field is read and written
 * only through its own getter and setter, with no checks, so callers must supply consistent
 * values. PlayHistoryInfo receives lists of these records from its native methods and searches
 * them by video id.
 */
package com.tencent.ktsdk.common.playhistory;

public class PlayHistoryEntry {
	/**
	 * The two operate constants use different bits (1 and 128), so both can be OR-ed into one
	 * operate value without clashing.
	 */
	public static final int OPERATE_CLOUD_ADD = 0x0001;

	public static final int OPERATE_LOCAL_ADD = 0x80;

	/**
	 * These markers are negative (-2 and -3), so they cannot collide with any zero or positive
	 * value stored in the same field.
	 */
	public static final int WATCH_FINISHD = -2;

	public static final int WATCH_PREVIEW = -3;

	private String mColumnId;
	private String mCoverId;
	private String mCoverTitle;
	private String mCoverSecondTitle;
	private String mTvImageTag;
	private String mCoverOutEpisode;
	private String mCoverPictureHurl;
	private String mCoverPictureVurl;
	private String mCoverPublishDate;
	private String mCoverEpisodeNum;
	private String mCoverType;
	private String mVideoId;
	private String mVideoTitle;
	private String mVideoImageTag;
	private String mVideoDuration;
	/**
	 * Watched time is kept as a String, while view time below is an int, so callers must convert
	 * it themselves.
	 */
	private String mVideoWatchedTime;
	private int mVideoViewTime;
	private int mIHd;
	private int mOperate;
	/**
	 * Starts at 0, the same as the int default; entries that never call setSubType report sub-type
	 * 0.
	 */
	private int mSubType = 0;
	private String mMatchId;
	private String mCompetitionId;
	private String mCateId;

	/**
	 * Counts the fields declared on the runtime class through reflection, static constants
	 * included and inherited fields excluded. As declared here, that is 27: four constants plus 23
	 * instance fields. Adding or removing any field, static or not, changes the result, and a
	 * subclass reports only its own fields.
	 */
	public int getFieldNumber() {
		return getClass().getDeclaredFields().length;
	}

	public String getColumnId() {
		return mColumnId;
	}

	public void setColumnId(String columnId) {
		this.mColumnId = columnId;
	}

	public String getCoverId() {
		return mCoverId;
	}

	public void setCoverId(String coverId) {
		this.mCoverId = coverId;
	}

	public String getCoverTitle() {
		return mCoverTitle;
	}

	public void setCoverTitle(String coverTitle) {
		this.mCoverTitle = coverTitle;
	}

	public String getCoverSecondTitle() {
		return mCoverSecondTitle;
	}

	public void setCoverSecondTitle(String coverSecondTitle) {
		this.mCoverSecondTitle = coverSecondTitle;
	}

	public String getTvImageTag() {
		return mTvImageTag;
	}

	public void setTvImageTag(String tvImageTag) {
		this.mTvImageTag = tvImageTag;
	}

	public String getCoverOutEpisode() {
		return mCoverOutEpisode;
	}

	public void setCoverOutEpisode(String coverOutEpisode) {
		this.mCoverOutEpisode = coverOutEpisode;
	}

	public String getCoverPictureHurl() {
		return mCoverPictureHurl;
	}

	public void setCoverPictureHurl(String coverPictureHurl) {
		this.mCoverPictureHurl = coverPictureHurl;
	}

	public String getCoverPictureVurl() {
		return mCoverPictureVurl;
	}

	public void setCoverPictureVurl(String coverPictureVurl) {
		this.mCoverPictureVurl = coverPictureVurl;
	}

	public String getCoverPublishDate() {
		return mCoverPublishDate;
	}

	public void setCoverPublishDate(String coverPublishDate) {
		this.mCoverPublishDate = coverPublishDate;
	}

	public String getCoverEpisodeNum() {
		return mCoverEpisodeNum;
	}

	public void setCoverEpisodeNum(String coverEpisodeNum) {
		this.mCoverEpisodeNum = coverEpisodeNum;
	}

	public String getCoverType() {
		return mCoverType;
	}

	public void setCoverType(String coverType) {
		this.mCoverType = coverType;
	}

	public String getVideoId() {
		return mVideoId;
	}

	public void setVideoId(String videoId) {
		this.mVideoId = videoId;
	}

	public String getVideoTitle() {
		return mVideoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.mVideoTitle = videoTitle;
	}

	public String getVideoImageTag() {
		return mVideoImageTag;
	}

	public void setVideoImageTag(String videoImageTag) {
		this.mVideoImageTag = videoImageTag;
	}

	public String getVideoDuration() {
		return mVideoDuration;
	}

	public void setVideoDuration(String videoDuration) {
		this.mVideoDuration = videoDuration;
	}

	public String getVideoWatchedTime() {
		return mVideoWatchedTime;
	}

	public void setVideoWatchedTime(String videoWatchedTime) {
		this.mVideoWatchedTime = videoWatchedTime;
	}

	public int getVideoViewTime() {
		return mVideoViewTime;
	}

	public void setVideoViewTime(int videoViewTime) {
		this.mVideoViewTime = videoViewTime;
	}

	public int getIHd() {
		return mIHd;
	}

	public void setIHd(int iHd) {
		this.mIHd = iHd;
	}

	public int getOperate() {
		return mOperate;
	}

	public void setOperate(int operate) {
		this.mOperate = operate;
	}

	public int getSubType() {
		return mSubType;
	}

	public void setSubType(int subType) {
		this.mSubType = subType;
	}

	public String getMatchId() {
		return mMatchId;
	}

	public void setMatchId(String matchId) {
		this.mMatchId = matchId;
	}

	public String getCompetitionId() {
		return mCompetitionId;
	}

	/**
	 * The parameter shadows the field name, so the explicit this is what makes the assignment
	 * reach the field.
	 */
	public void setCompetitionId(String mCompetitionId) {
		this.mCompetitionId = mCompetitionId;
	}

	public String getCateId() {
		return mCateId;
	}

	/**
	 * As above, this tells the field apart from the same-named parameter.
	 */
	public void setCateId(String mCateId) {
		this.mCateId = mCateId;
	}

}
