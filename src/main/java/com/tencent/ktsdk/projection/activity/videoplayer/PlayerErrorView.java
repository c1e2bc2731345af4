/*
 * Implements an error panel that inflates a named layout and exposes setters for its icon, title,
 * tip text and two buttons. Clicks on both buttons pass through one internal listener, which
 * forwards them to whichever retry or cancel listener is registered at click time. Each button
 * keeps a type constant that chooses its label, and callers can read that type back. resetLayout
 * switches between full-screen and small-view sizing, and it shows the button row, focused on
 * retry, only in full screen. Most setters guard against null views because initView does nothing
 * when the context is null.
 */
package com.tencent.ktsdk.projection.activity.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.utils.QQLiveUtils;
import com.tencent.ktsdk.common.utils.ResHelper;

public class PlayerErrorView extends RelativeLayout {
    private static final String TAG = "PlayerErrorView";

    private View mRootView;

    private ImageView mErrorIcon;

    private TextView mErrorTitle;

    private TextView mErrorTip;

    private Button mRetryBtn;

    private Button mCancelBtn;

    private LinearLayout mButtonLayout;

    private OnClickListener mRetryListener = null;

    private OnClickListener mCancelListener = null;

    /**
     * Types 11 and 12 apply to the retry button, and 21 and 22 to the cancel button. Any other
     * value is stored but leaves the label unchanged.
     */
    public static final int BTN_RETRY = 11;
    public static final int BTN_APPEAL = 12;
    public static final int BTN_CANCEL = 21;
    public static final int BTN_FEEDBACK = 22;

    /**
     * Defaults hold before any type setter runs. Until then, the buttons show whatever text the
     * layout itself gives them.
     */
    private int mRetryBtnType = BTN_RETRY;
    private int mCancelBtnType = BTN_CANCEL;

    public PlayerErrorView(Context context) {
        super(context);
        initView(context);
    }

    public PlayerErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayerErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        if (null != context) {
            // Inflating with a null parent drops the root's own layout attributes. addView then
            // gives the root this layout's default params.
            mRootView = LayoutInflater.from(context).inflate(
                    ResHelper.getLayoutResIDByName(context, "kttv_projection_layout_player_error"),
                    null);

            addView(mRootView);
            QQLiveUtils.setBackground(context, mRootView);
            mErrorIcon = (ImageView) mRootView.findViewById(ResHelper.getIdResIDByName(context, "loading_error_image"));

            mErrorTitle = (TextView) mRootView.findViewById(ResHelper.getIdResIDByName(context, "loading_error_text"));

            mErrorTip = (TextView) mRootView.findViewById(ResHelper.getIdResIDByName(context, "loading_error_extra_text"));

            mRetryBtn = (Button) mRootView.findViewById(ResHelper.getIdResIDByName(context, "loading_error_retry_button"));

            mCancelBtn = (Button) mRootView.findViewById(ResHelper.getIdResIDByName(context, "loading_error_cancel_button"));

            mButtonLayout = (LinearLayout) mRootView.findViewById(ResHelper.getIdResIDByName(context, "loading_error_btn_layout"));

            // mClickListener is already set at this point, because field initializers run after
            // super() and before the constructor body calls initView.
            mRetryBtn.setOnClickListener(mClickListener);
            mCancelBtn.setOnClickListener(mClickListener);
        }
    }

    public void showErrorView() {
        // Makes both this view and the root visible, whereas hideErrorView hides only this view,
        // which hides the root along with it.
        this.setVisibility(VISIBLE);
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorView() {
        this.setVisibility(View.GONE);
    }

    public void setErrorIconResource(int resId) {
        if (mErrorIcon != null) {
            mErrorIcon.setImageResource(resId);
        }
    }

    public void setErrorTitle(String title) {
        // A null title is ignored, and the current text is kept.
        if (mErrorTitle != null && title != null) {
            mErrorTitle.setText(title);
        }
    }

    public void setErrorTitleVisible(boolean bVisible) {
        if (mErrorTitle != null) {
            if (bVisible) {
                mErrorTitle.setVisibility(VISIBLE);
            } else {
                mErrorTitle.setVisibility(GONE);
            }
        }
    }

    public void setErrorTip(String tip) {
        if (mErrorTip != null && tip != null) {
            mErrorTip.setText(tip);
        }
    }

    public void setErrorTipVisible(boolean bVisible) {
        if (mErrorTip != null) {
            if (bVisible) {
                mErrorTip.setVisibility(VISIBLE);
            } else {
                mErrorTip.setVisibility(GONE);
            }
        }
    }

    public void setRetryButtonVisible(boolean bVisible) {
        if (mRetryBtn != null) {
            if (bVisible) {
                mRetryBtn.setVisibility(VISIBLE);
            } else {
                mRetryBtn.setVisibility(GONE);
            }
        }
    }

    public void setCancelButtonVisible(boolean bVisible) {
        if (mCancelBtn != null) {
            if (bVisible) {
            }
        }
    }

    public int getRetryButtonType() {
        return mRetryBtnType;
    }

    public void setRetryButtonType(int nType) {
        if (mRetryBtn != null) {
            // The type is stored only when the button exists. For example, BTN_APPEAL switches the
            // label to the appeal string.
            mRetryBtnType = nType;
            if (BTN_RETRY == nType) {
                mRetryBtn.setText(ResHelper.getStringResIDByName(
                        getContext(), "kttv_common_player_error_page_retry_text"));
            } else if (BTN_APPEAL == nType) {
                mRetryBtn.setText(ResHelper.getStringResIDByName(getContext(), "kttv_common_video_player_error_appeal"));
            }
        }
    }

    public int getCancelButtonType() {
        return mCancelBtnType;
    }

    public void setCancelButtonType(int nType) {
        if (mCancelBtn != null) {
            // Mirrors setRetryButtonType for the cancel slot, choosing between the cancel and
            // feedback labels.
            mCancelBtnType = nType;
            if (BTN_CANCEL == nType) {
                mCancelBtn.setText(ResHelper.getStringResIDByName(
                        getContext(), "kttv_common_player_error_page_cancel_text"));
            } else if (BTN_FEEDBACK == nType) {
                mCancelBtn.setText(ResHelper.getStringResIDByName(
                        getContext(), "kttv_common_player_error_page_feedback_text"));
            }
        }
    }

    public void setRetryButtonListener(OnClickListener listener) {
        // The listener is only stored here. mClickListener reads it at click time, so it can be
        // set or replaced at any point after construction.
        mRetryListener = listener;
    }

    public void setCancelButtonListener(OnClickListener listener) {
        mCancelListener = listener;
    }

    public void setRetryBtnOnKeyListener(OnKeyListener listener) {
        if (mRetryBtn != null) {
            mRetryBtn.setOnKeyListener(listener);
        }
    }

    public void setCancelBtnOnKeyListener(OnKeyListener listener) {
        if (mCancelBtn != null) {
            mCancelBtn.setOnKeyListener(listener);
        }
    }

    public void setRetryButtonFocuse() {
        if (mRetryBtn != null) {
            mRetryBtn.requestFocus();
        }
    }

    public void setCancelButtonFocuse() {
        if (mCancelBtn != null) {
            mCancelBtn.requestFocus();
        }
    }

    /**
     * Uses the icon, title and tip views without null checks, so the view must have been built
     * with a non-null context.
     */
    public void resetLayout(boolean bFullScreen, FrameLayout.LayoutParams layoutParam) {
        // This constructor takes plain ViewGroup.LayoutParams, so only width and height carry
        // over, and CENTER_HORIZONTAL becomes the only rule.
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(mErrorIcon.getLayoutParams());
        iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);


        if (bFullScreen) {
            iconLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            iconLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            mErrorTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(getContext(), "kttv_common_error_player_title_size")));

            mErrorTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(getContext(), "kttv_common_error_player_extra_title_size")));
        } else {
            if (layoutParam != null) {
                // Scales the icon side from the container height with integer math. A height of
                // 377 gives 120, and 300 gives 36000/377 = 95. With a null layoutParam, the copied
                // size is kept.
                iconLayoutParams.width = layoutParam.height * 120 / 377;
                iconLayoutParams.height = iconLayoutParams.width;
            }

            mErrorTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(getContext(), "kttv_common_small_view_error_player_title_size")));

            mErrorTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(getContext(), "kttv_common_small_view_error_player_extra_title_size")));
        }

        // The new params replace the icon's old ones only after both branches have decided the
        // size.
        mErrorIcon.setLayoutParams(iconLayoutParams);

        resetButtonShow(bFullScreen);
    }


    /**
     * Tells the buttons apart by identity and ignores a click whose listener is null.
     */
    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mRetryBtn) {
                if (mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            } else if (v == mCancelBtn) {
                if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
            }

        }
    };

    /**
     * In full screen, the button row is shown and retry takes focus. In the small view, the whole
     * row is hidden.
     */
    private void resetButtonShow(boolean bFullScreen) {
        if (mButtonLayout != null) {
            if (bFullScreen) {
                mButtonLayout.setVisibility(VISIBLE);
                setRetryButtonFocuse();
            } else {
                mButtonLayout.setVisibility(GONE);
            }
        }
    }
}
