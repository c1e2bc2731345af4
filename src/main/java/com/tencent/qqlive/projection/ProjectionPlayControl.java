/*
 * Carries one playback command and its video details between Android components as a Parcelable. A
 * sender fills the fields through the setters and Parcel calls writeToParcel. The receiving side
 * rebuilds the object through CREATOR, which hands the Parcel to the Parcel constructor. The two
 * sides share nothing but the byte order, so the constructor must read fields in exactly the
 * sequence writeToParcel writes them. Clarity entries travel as nested
 * ProjectionPlayControlClarity parcels, both as the current choice and as the list of options.
 */
package com.tencent.qqlive.projection;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProjectionPlayControl implements Parcelable{

	private int playAction;
	private String vid;
	private String cid;		
	private String lid;		
	/**
	 * offset, vol and allTime start at -1 on an object built with the no-arg constructor; after a
	 * Parcel round trip they hold whatever the sender wrote, -1 included.
	 */
	private long offset = -1;
	private int vol = -1; 
	private ProjectionPlayControlClarity clarity;
	private ArrayList<ProjectionPlayControlClarity> clarityList;
	private long allTime = -1;
	private String pid;
	private int barrageLockFlag = -1;//-1未设置状态
	/**
	 * playright and videoinfo start as null and stay null across a Parcel round trip when never
	 * set, because writeList and writeMap record null and readArrayList and readHashMap return
	 * null for it.
	 */
	private ArrayList<Integer> playright = null;
	/**
	 * fromplatform and the three title strings default to an empty string rather than null, but
	 * the setters can still store null, which Parcel passes on unchanged.
	 */
	private String fromplatform = "";
	private String vid_title = "";
	private String cid_title = "";
	private Map<String, String> videoinfo = null;
	private String pid_title = "";
	
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads fields in writeToParcel's order, which differs from the declaration order: clarityList
	 * comes right after offset and before vol. Moving any read, or adding a field on one side
	 * only, shifts every later value and corrupts or breaks unparceling.
	 */
	public ProjectionPlayControl(Parcel in)
	{
		playAction=in.readInt();
		vid=in.readString();
		cid=in.readString();		
		lid=in.readString();		
		offset=in.readLong();
		setClarityList(in.readArrayList(ProjectionPlayControlClarity.class.getClassLoader()));
		vol=in.readInt();
		// Uses the clarity class's loader so Parcel can resolve the class name written by
		// writeParcelable and reach ProjectionPlayControlClarity.CREATOR.
		clarity = in.readParcelable(ProjectionPlayControlClarity.class.getClassLoader());
		allTime = in.readLong();
		pid = in.readString();
		barrageLockFlag = in.readInt();
		setPlayright(in.readArrayList(Integer.class.getClassLoader()));
		fromplatform = in.readString();
		vid_title = in.readString();
		cid_title = in.readString();
		videoinfo = in.readHashMap(HashMap.class.getClassLoader());
		pid_title = in.readString();
	}
	public ProjectionPlayControl()
	{}
	/**
	 * Parcel looks up this public static field by name to rebuild instances, so renaming or
	 * removing it breaks unparceling.
	 */
	public static final Parcelable.Creator<ProjectionPlayControl> CREATOR = new Parcelable.Creator<ProjectionPlayControl>() {
    	 
        // 实现从source中创建出类的实例的功能  
        @Override  
        public ProjectionPlayControl createFromParcel(Parcel source) {  
        	ProjectionPlayControl param = new ProjectionPlayControl(source);  
            return param;  
        }  
 
       // 创建指定长度的原始类型数组  
       @Override  
       public ProjectionPlayControl[] newArray(int size) {  
           return new ProjectionPlayControl[size];  
       }  
   }; 	

	/**
	 * The write order here is the wire format; keep it in step with the Parcel constructor when
	 * adding or reordering fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(playAction);
		dest.writeString(vid);
		dest.writeString(cid);		
		dest.writeString(lid);		
		dest.writeLong(offset);
		// writeList writes each element together with its type, so every
		// ProjectionPlayControlClarity in the list is parceled on its own.
		dest.writeList(getClarityList());
		dest.writeInt(vol);
		dest.writeParcelable(clarity, flags);
		dest.writeLong(allTime);
		dest.writeString(pid);
		dest.writeInt(barrageLockFlag);
		dest.writeList(getPlayright());
		dest.writeString(fromplatform);
		dest.writeString(vid_title);
		dest.writeString(cid_title);
		// On the read side readHashMap always yields a HashMap, whatever Map type the sender
		// stored.
		dest.writeMap(videoinfo);
		dest.writeString(pid_title);
	}	
    
	public int getPlayAction() {
		return playAction;
	}

	public void setPlayAction(int playAction) {
		this.playAction = playAction;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public int getVol() {
		return vol;
	}

	public void setVol(int vol) {
		this.vol = vol;
	}

	public ProjectionPlayControlClarity getClarity() {
		return clarity;
	}
	public void setClarity(ProjectionPlayControlClarity clarity) {
		this.clarity = clarity;
	}
	
	public long getAllTime() {
		return allTime;
	}
	public void setAllTime(long allTime) {
		this.allTime = allTime;
	}
	/**
	 * Getters return the stored references, so changing a returned list or map changes this object
	 * as well.
	 */
	public ArrayList<ProjectionPlayControlClarity> getClarityList() {
		return clarityList;
	}
	public void setClarityList(ArrayList<ProjectionPlayControlClarity> clarityList) {
		this.clarityList = clarityList;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public int getBarrageLockFlag() {
		return barrageLockFlag;
	}
	public void setBarrageLockFlag(int barrageLockFlag) {
		this.barrageLockFlag = barrageLockFlag;
	}
	public ArrayList<Integer> getPlayright() {
		return playright;
	}
	public void setPlayright(ArrayList<Integer> playright) {
		this.playright = playright;
	}
	public String getFromplatform() {
		return fromplatform;
	}
	public void setFromplatform(String fromplatform) {
		this.fromplatform = fromplatform;
	}
	public String getVid_title() {
		return vid_title;
	}
	public void setVid_title(String vid_title) {
		this.vid_title = vid_title;
	}
	public String getCid_title() {
		return cid_title;
	}
	public void setCid_title(String cid_title) {
		this.cid_title = cid_title;
	}
	public Map<String, String> getVideoinfo() {
		return videoinfo;
	}
	public void setVideoinfo(Map<String, String> videoinfo) {
		this.videoinfo = videoinfo;
	}
	public String getPid_title() {
		return pid_title;
	}
	public void setPid_title(String pid_title) {
		this.pid_title = pid_title;
	}
}
