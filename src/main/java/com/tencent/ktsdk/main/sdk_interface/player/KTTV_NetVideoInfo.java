package com.tencent.ktsdk.main.sdk_interface.player;

/**
 * What the player learned of the opened video: its state (8 is a preview of a pay video, with
 * getPrePlayTime() free seconds), duration and definition.
 */
public class KTTV_NetVideoInfo {
    /** One definition of the video, such as "shd". */
    public static class DefnInfo {
        private String mDefn = "";

        public String getmDefn() {
            return mDefn;
        }

        public void setmDefn(String defn) {
            mDefn = defn;
        }
    }

    /** A video the player recommends once this one ends. */
    public static class RecommadInfo {
        private String mVid = "";
        private String mTitle = "";

        public String getmVid() {
            return mVid;
        }

        public void setmVid(String vid) {
            mVid = vid;
        }

        public String getmTitle() {
            return mTitle;
        }

        public void setmTitle(String title) {
            mTitle = title;
        }
    }

    private int mState;
    private int mPrePlayTime;
    private long mDuration;
    private DefnInfo mCurDefinition;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getPrePlayTime() {
        return mPrePlayTime;
    }

    public void setPrePlayTime(int prePlayTime) {
        mPrePlayTime = prePlayTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public DefnInfo getCurDefinition() {
        return mCurDefinition;
    }

    public void setCurDefinition(DefnInfo curDefinition) {
        mCurDefinition = curDefinition;
    }
}
