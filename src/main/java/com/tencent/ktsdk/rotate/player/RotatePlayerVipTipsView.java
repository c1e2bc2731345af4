/*
 * Shows a two-line VIP tip: each constructor inflates a layout found by resource name into this
 * RelativeLayout and keeps its two text views, which updateVipTipsView then fills.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.utils.ResHelper;

public class RotatePlayerVipTipsView extends RelativeLayout {

    private static final String TAG = "RotatePlayerVipTipsView";

    private TextView mVipTipsText;
    private TextView mVipTipsExtraText;

    public RotatePlayerVipTipsView(Context context) {
        super(context);
        initViews(context);
    }

    public RotatePlayerVipTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RotatePlayerVipTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Resources are resolved by name through ResHelper at runtime; inflating with attachToRoot
     * true makes the layout's views children of this view, which is why findViewById on this view
     * finds both text views.
     */
    private void initViews(Context context) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(ResHelper.getLayoutResIDByName(context,
                "kttv_rotate_layout_rotate_player_vip_tips"), this, true);

        mVipTipsText = (TextView) findViewById(ResHelper.getIdResIDByName(context, "kttv_rotate_player_vip_tips_text"));
        mVipTipsExtraText = (TextView) findViewById(ResHelper.getIdResIDByName(context,
                "kttv_rotate_player_vip_tips_extra_text"));
    }

    /**
     * Logs both strings, then replaces the main and extra text exactly as given.
     */
    public void updateVipTipsView(String mVipTipsStr, String mVipTipsExtraStr) {
        TVCommonLog.i(TAG, "mVipTipsStr＝" + mVipTipsStr + ",mVipTipsExtraStr＝" + mVipTipsExtraStr);
        mVipTipsText.setText(mVipTipsStr);
        mVipTipsExtraText.setText(mVipTipsExtraStr);
    }
}
