/*
 * Shows a tip about the next video, with its start time and name. Each constructor inflates the
 * tip layout and finds its two text views, so updateNextVideoTipsView can be called as soon as the
 * view exists. That method logs both values and then sets the matching text views.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.log.TVCommonLog;

public class RotatePlayerNextVideoTipsView extends RelativeLayout {
    private static final String TAG = "RotatePlayerNextVideoTipsView";
    private TextView mNextVideoStartTime;
    private TextView mNextVideoName;
    public RotatePlayerNextVideoTipsView(Context context) {
        super(context);
        initViews(context);
    }
    public RotatePlayerNextVideoTipsView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initViews(context);
    }

    public RotatePlayerNextVideoTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.tencent.ktsdk.common.utils.ResHelper.getLayoutResIDByName(context, "kttv_rotate_layout_rotate_player_next_video_tips"), this, true);
        mNextVideoStartTime = (TextView) findViewById(com.tencent.ktsdk.common.utils.ResHelper.getIdResIDByName(context, "kttv_rotate_next_video_tips_start_time"));
        mNextVideoName = (TextView) findViewById(com.tencent.ktsdk.common.utils.ResHelper.getIdResIDByName(context, "kttv_rotate_next_video_tips_name"));
    }

    /**
     * The title comes first and the start time second, the reverse of the order in which the text
     * views are set.
     */
    public void updateNextVideoTipsView(String mNextVideoTitle,String mVideoStartTimeStr){
        // Both values are logged before being set, so a null or empty value shows up in the log.
        TVCommonLog.i(TAG,"mNextVideoTitle＝"+mNextVideoTitle+",mVideoStartTimeStr＝"+mVideoStartTimeStr);
        mNextVideoStartTime.setText(mVideoStartTimeStr);
        mNextVideoName.setText(mNextVideoTitle);
    }

}
