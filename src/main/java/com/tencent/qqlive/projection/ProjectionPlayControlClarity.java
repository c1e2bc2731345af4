/*
 * Holds one clarity option as a name/value string pair and moves it across a Parcel: writeToParcel
 * writes the name and then the value, and the Parcel constructor reads them back in that same
 * order, which both sides must keep.
 */
package com.tencent.qqlive.projection;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectionPlayControlClarity implements Parcelable{

	private String clarityName;
	private String clarityValue;	
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads through the setters; a null string written by the sender comes back as null.
	 */
	public ProjectionPlayControlClarity(Parcel in)
	{
		setClarityName(in.readString());
		setClarityValue(in.readString());
	}
	public ProjectionPlayControlClarity()
	{ }
	/**
	 * Parcel finds this field by name, including when the object is nested inside
	 * ProjectionPlayControl.
	 */
	public static final Parcelable.Creator<ProjectionPlayControlClarity> CREATOR = new Parcelable.Creator<ProjectionPlayControlClarity>() {
    	 
 
        @Override  
        public ProjectionPlayControlClarity createFromParcel(Parcel source) {  
        	ProjectionPlayControlClarity param = new ProjectionPlayControlClarity(source);  
            return param;  
        }   
        @Override  
        public ProjectionPlayControlClarity[] newArray(int size) {  
            return new ProjectionPlayControlClarity[size];  
        }  
    }; 	

    
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(clarityName);
		dest.writeString(clarityValue);
	}	
    
	public String getClarityName() {
		return clarityName;
	}
	public void setClarityName(String clarityName) {
		this.clarityName = clarityName;
	}
	public String getClarityValue() {
		return clarityValue;
	}
	public void setClarityValue(String clarityValue) {
		this.clarityValue = clarityValue;
	}
	
}
