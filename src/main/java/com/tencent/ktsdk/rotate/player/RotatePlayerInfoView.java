/*
 * Shows a channel information panel: channel name, an optional tag, current and next video titles,
 * a start time and a progress bar. Each constructor inflates one layout and caches its child
 * views. updateRotatePlayerInfoView fills the texts and, when a tag is shown, narrows the name
 * view so that the name and tag fit together in a fixed width. updateVideoProcess sets the bar's
 * width as a fraction of its container's width.
 */
package com.tencent.ktsdk.rotate.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.utils.ResHelper;

public class RotatePlayerInfoView extends RelativeLayout {
    private static final String TAG = "RotatePlayerInfoView";
    private TextView mChannelName;
    private TextView mChannelTag;
    private TextView mCurVideoName;
    private TextView mNextVideoName;
    private TextView mVideoStartTime;
    private View mVideoPlayTime;
    private LinearLayout mProgressLayout;
    /**
     * Kept for the resource lookups in updateRotatePlayerInfoView.
     */
    Context mContext;

    public RotatePlayerInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public RotatePlayerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RotatePlayerInfoView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Called from all three constructors after super, so the cached views exist before any update
     * method runs.
     */
    private void initViews(Context context) {
        mContext = context;
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(ResHelper.getLayoutResIDByName(context, "kttv_rotate_layout_rotate_player_infoview"), this, true);
        mChannelName = (TextView) findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_channel_name"));
        mChannelTag = (TextView) findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_channel_tag"));

        mCurVideoName = (TextView) findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_cur_video_name"));
        mNextVideoName = (TextView) findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_next_video_name"));
        mVideoStartTime = (TextView) findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_video_start_time"));
        mVideoPlayTime = findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_video_play_time"));
        mProgressLayout = (LinearLayout) findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_video_play_progress_layout"));
    }

    /**
     * Values outside 0..1 are ignored and leave the bar unchanged. The width is a fraction of the
     * container's current width: a 600 px container with 0.25 gives 150 px. Before the container
     * is laid out getWidth returns 0, so the bar gets width 0.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setVideoPlayTimeProgress(double progressBar) {
        if ((progressBar < 0) || (progressBar > 1)) {
            return;
        }
        // The cast requires the bar's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoPlayTime.getLayoutParams();
        layoutParams.width = (int) (mProgressLayout.getWidth() * progressBar);
        mVideoPlayTime.setLayoutParams(layoutParams);
        mVideoPlayTime.requestLayout();
    }

    /**
     * Takes a fraction in 0..1; a percentage such as 50 falls outside the range and is ignored.
     */
    public void updateVideoProcess(double progressBar) {
        setVideoPlayTimeProgress(progressBar);
    }

    public void updateRotatePlayerInfoView(String mChannelIdStr, String mChannelTitle,
                                           String mChannelTagStr, String mCurVideoTitle,
                                           String mNextVideoTitle,
                                           String mVideoStartTimeStr) {
        TVCommonLog.i(TAG, "mChannelIdStr＝" + mChannelIdStr + ",mChannelTitle＝" + mChannelTitle + ",mChannelTagStr＝" + mChannelTagStr +
                ",mCurVideoTitle＝" + mCurVideoTitle + ",mNextVideoTitie＝" + mNextVideoTitle + ",mVideoStartTimeStr＝" + mVideoStartTimeStr);
        if (!TextUtils.isEmpty(mChannelTagStr)) {//会员标识
            mChannelTag.setVisibility(VISIBLE);
            mChannelTag.setText(mChannelTagStr);

            // Widths are measured at the two dimen text sizes, and those measurements alone decide
            // whether the name must be narrowed.
            Paint paint = new Paint();
            paint.setTextSize(mContext.getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_36sp")));
            float channelTitleWidth = paint.measureText(mChannelTitle);

            paint.setTextSize(mContext.getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_20sp")));
            float channelTagWidth = paint.measureText(mChannelTagStr);

            float channelNameWidth = mContext.getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_channel_info_name_width"));
            float channelName_margin = mContext.getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_channelName_margin_left"));
            float channelTag_padding = mContext.getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_vip_tag_padding"));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mChannelName.getLayoutParams());
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // If the title, tag, margin, tag padding on both sides and a 10 px allowance together
            // exceed the name area, the name gets the remaining width as a fixed value. Example:
            // area 400, tag 60, margin 20, padding 8 gives 400 − 60 − 20 − 16 − 10 = 294, whether
            // the title needs 300 or 900. Otherwise the name wraps its content.
            if (channelTitleWidth + channelTagWidth + channelName_margin + 2 * channelTag_padding + 10 > channelNameWidth) {

                layoutParams.width = (int) (channelNameWidth - channelTagWidth - channelName_margin - 2 * channelTag_padding - 10);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mChannelName.setLayoutParams(layoutParams);
        } else {//没有会员标识
            mChannelTag.setVisibility(GONE);
            // Without a tag the name is reset to wrap its content, undoing any fixed width left by
            // an earlier call that had a tag.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mChannelName.getLayoutParams());
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mChannelName.setLayoutParams(layoutParams);
        }
        // All four texts are replaced on every call, whichever tag branch ran.
        mChannelName.setText(mChannelTitle);
        mCurVideoName.setText(mCurVideoTitle);
        mNextVideoName.setText(mNextVideoTitle);
        mVideoStartTime.setText(mVideoStartTimeStr);
    }
}
