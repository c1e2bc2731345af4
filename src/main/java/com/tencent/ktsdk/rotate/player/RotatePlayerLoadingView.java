/*
 * Loading overlay that shows a speed text, a channel title and a randomly chosen tip, with an
 * image sliding across its container while visible. showLoadingView makes the view visible, picks
 * a new tip and restarts the slide animation. hideLoadingView makes the view invisible and stops
 * the animation. The child views are found once in initViews, which every constructor calls.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.utils.ResHelper;

public class RotatePlayerLoadingView extends FrameLayout {
    private static final String TAG = "RotatePlayerLoadingView";

    private TextView mSpeedText;
    private TextView mChannelText;
    private TextView mTitleText;
    private RelativeLayout mLoadingImageLayout;
    private ImageView mLoadingImage;
    private ImageView mLoadingIcon;
    private Bitmap mLoadingBitmap;

    public RotatePlayerLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public RotatePlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RotatePlayerLoadingView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(ResHelper.getLayoutResIDByName(context, "kttv_rotate_layout_rotate_player_loading"), this, true);
        mSpeedText = (TextView) findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_video_player_loading_network"));
        mChannelText = (TextView) findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_video_prepare_channel_text"));
        mTitleText = (TextView) findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_video_prepare_title_text"));
        mLoadingIcon = (ImageView) findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_icon_video_player_loading"));
        mLoadingImage = (ImageView) findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_video_prepare_loading_image"));
        mLoadingImageLayout = (RelativeLayout) findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_video_prepare_loading_image_layout"));
    }

    /**
     * Returns an empty string when the array is null or empty. Otherwise Math.random() * (length +
     * 1) truncates to 0..length, and the value length is clamped to the last index; for example,
     * with 4 tips a draw of 4 becomes 3.
     */
    private String getTips() {
        String[] tipsList = getResources().getStringArray(ResHelper.getArrayResIDByName(getContext(), "kttv_rotate_tips"));
        String tips = "";
        if (tipsList != null && tipsList.length > 0) {
            int random = (int) (Math.random() * (tipsList.length + 1));
            if (random >= tipsList.length) {
                random = tipsList.length - 1;
            }
            tips = tipsList[random];
        }
        return tips;
    }

    public void setSpeedText(String speed) {
        mSpeedText.setText(speed);
    }

    public void setChannelText(String channelTitle) {
        mChannelText.setText(channelTitle);
    }

    public void showLoadingView() {
        setVisibility(View.VISIBLE);
        // Clearing first stops the animation from any earlier call before a new one starts.
        mLoadingImage.clearAnimation();
        // The slide distance comes from the current widths; if the views have not been measured
        // yet, both are 0 and the image does not move.
        TranslateAnimation loadingAnim = new TranslateAnimation(0, mLoadingImageLayout.getWidth()- mLoadingImage.getWidth(), 0, 0);
        loadingAnim.setDuration(1500);
        // Each pass takes 1.5 s and repeats until hideLoadingView or the next showLoadingView
        // clears it.
        loadingAnim.setRepeatCount(Animation.INFINITE);
        mTitleText.setText(getTips());
        mLoadingImage.startAnimation(loadingAnim);
    }

    public void hideLoadingView() {
        // INVISIBLE rather than GONE keeps the view's space in its parent's layout.
        setVisibility(View.INVISIBLE);
        mLoadingImage.clearAnimation();
    }
}
