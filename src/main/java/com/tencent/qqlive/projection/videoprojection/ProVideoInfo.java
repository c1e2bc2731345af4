/*
 * Describes one video for projection: ids, total length and offset as longs, clarity, play state
 * flags, play-right codes, source, titles, and a free-form string map on JCE tags 0 to 15. Nested
 * structs and lists of several request and response types embed it as their video payload. writeTo
 * skips null references. readFrom reads all sixteen tags as optional and casts the collection
 * results back to their generic types.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ProVideoInfo extends JceStruct {

	public String cid = "";
	public String lid = "";
	public String vid = "";
	public long alltime = 0;
	public long offset = 0;
	public String clarity = "";
	public int playStatus = 0;
	public int isJumpMovieStart = 0;
	public int isPlayAds = 0;
	public String pid = "";
	/**
	 * Because of type erasure, an empty list would give the decoder no element type. The one
	 * Integer element tells it that tag 10 holds integers. The list is shared by all instances and
	 * is only a template.
	 */
	static ArrayList<Integer> cache_playright = new ArrayList<Integer>();

	static {
		cache_playright.add(0);
	}

	public ArrayList<Integer> playright = null;
	public String fromplatform = "";
	public String vid_title = "";
	public String cid_title = "";
	/**
	 * The single entry only marks the key and value types as String for decoding tag 14. The map
	 * is a shared template and is not the decoded result.
	 */
	static Map<String, String> cache_videoinfo = new HashMap<String, String>();

	static {
		cache_videoinfo.put("", "");
	}

	public Map<String, String> videoinfo = null;
	/**
	 * Unlike the other strings this field has no initializer, so it starts as null. writeTo then
	 * leaves tag 15 out unless a caller sets it.
	 */
	public String pid_title;

	public ProVideoInfo() {
	}

	public void writeTo(JceOutputStream _os) {
		if (null != cid) {
			_os.write(cid, 0);
		}
		if (null != lid) {
			_os.write(lid, 1);
		}
		if (null != vid) {
			_os.write(vid, 2);
		}
		_os.write(alltime, 3);
		_os.write(offset, 4);
		if (null != clarity) {
			_os.write(clarity, 5);
		}
		_os.write(playStatus, 6);
		_os.write(isJumpMovieStart, 7);
		_os.write(isPlayAds, 8);
		if (null != pid) {
			_os.write(pid, 9);
		}
		if (null != playright) {
			_os.write(playright, 10);
		}
		if (null != fromplatform) {
			_os.write(fromplatform, 11);
		}
		if (null != vid_title) {
			_os.write(vid_title, 12);
		}
		if (null != cid_title) {
			_os.write(cid_title, 13);
		}
		if (null != videoinfo) {
			_os.write(videoinfo, 14);
		}
		if (null != pid_title) {
			_os.write(pid_title, 15);
		}
	}

	public void readFrom(JceInputStream _is) {
		this.cid = _is.readString(0, false);
		this.lid = _is.readString(1, false);
		this.vid = _is.readString(2, false);
		this.alltime = _is.read(alltime, 3, false);
		this.offset = _is.read(offset, 4, false);
		this.clarity = _is.readString(5, false);
		this.playStatus = _is.read(playStatus, 6, false);
		this.isJumpMovieStart = _is.read(isJumpMovieStart, 7, false);
		this.isPlayAds = _is.read(isPlayAds, 8, false);
		this.pid = _is.readString(9, false);
		// The stream returns Object, so the unchecked cast relies on the template's element type
		// matching what was written on tag 10.
		this.playright = (ArrayList<Integer>) _is.read(cache_playright, 10, false);
		this.fromplatform = _is.readString(11, false);
		this.vid_title = _is.readString(12, false);
		this.cid_title = _is.readString(13, false);
		this.videoinfo = (Map<String, String>) _is.read(cache_videoinfo, 14, false);
		this.pid_title = _is.readString(15, false);
	}

	/**
	 * Keeps the caller's list and map references without copying them. Later changes the caller
	 * makes to those collections will show in what writeTo emits.
	 */
	public ProVideoInfo(String cid, String lid, String vid, long alltime,
			long offset, String clarity, int playStatus, int isJumpMovieStart,
			int isPlayAds, String pid, ArrayList<Integer> playright,
			String fromplatform, String vid_title, String cid_title,
			Map<String, String> videoinfo,String pid_title) {
		this.cid = cid;
		this.lid = lid;
		this.vid = vid;
		this.alltime = alltime;
		this.offset = offset;
		this.clarity = clarity;
		this.playStatus = playStatus;
		this.isJumpMovieStart = isJumpMovieStart;
		this.isPlayAds = isPlayAds;
		this.pid = pid;
		this.playright = playright;
		this.fromplatform = fromplatform;
		this.vid_title = vid_title;
		this.cid_title = cid_title;
		this.videoinfo = videoinfo;
		this.pid_title = pid_title;
	}

}
