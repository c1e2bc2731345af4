/*
 * Inflates a named error layout so it fills this RelativeLayout, then exposes setters for its
 * icon, title, tip text and two buttons. Resource IDs are looked up by name string through
 * ResHelper, never through generated R fields. Clicks on both buttons go to one internal listener
 * that forwards them to whichever external listener is stored at click time, so listeners may be
 * set or replaced after construction. resetLayout switches text sizes, icon size and button-row
 * visibility between full-screen and small-window modes.
 */
package com.tencent.ktsdk.rotate.widget;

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

import com.tencent.ktsdk.common.utils.ResHelper;

public class PlayerErrorView extends RelativeLayout {

    private static final String TAG = "PlayerErrorView";

    /**
     * Each view field stays null if initView returned early on a null context; most setters
     * null-check these fields, but resetLayout uses them directly and needs inflation to have
     * happened.
     */
    private View mRootView = null;
    private ImageView mErrorIcon = null;
    private TextView mErrorTitle = null;
    private TextView mErrorTip = null;
    private Button mRetryBtn = null;
    private Button mCancelBtn = null;
    private LinearLayout mButtonLayout = null;
    private View.OnClickListener mRetryListener = null;
    private View.OnClickListener mCancelListener = null;

    /**
     * setRetryButtonType recognises BTN_RETRY and BTN_APPEAL, and setCancelButtonType recognises
     * BTN_CANCEL and BTN_FEEDBACK; any other value is stored but leaves the label unchanged.
     */
    public static final int BTN_RETRY = 11;
    public static final int BTN_APPEAL = 12;
    public static final int BTN_CANCEL = 21;
    public static final int BTN_FEEDBACK = 22;
    /**
     * These defaults are what the getters report before any type setter runs; until then the
     * button text is whatever the layout itself defines.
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

    /**
     * Every constructor funnels here, so all three build the same view tree.
     */
    private void initView(Context context) {
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        mRootView = inflater
                .inflate(
                        ResHelper.getLayoutResIDByName(context,
                                "kttv_rotate_layout_player_error"),
                        null);
        // Inflating with a null parent usually leaves the root without layout params, so new
        // MATCH_PARENT params are created; when params do exist they are forced to MATCH_PARENT,
        // so the root fills this view in both cases.
        ViewGroup.LayoutParams params = mRootView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        addView(mRootView, params);
        // The background goes on the inflated root rather than on this container, so it is hidden
        // along with the root.
        setBackGround(context, mRootView);

        mErrorIcon = (ImageView) mRootView
                .findViewById(ResHelper.getIdResIDByName(context,
                        "kttv_rotate_loading_error_image"));
        mErrorTitle = (TextView) mRootView
                .findViewById(ResHelper.getIdResIDByName(context,
                        "kttv_rotate_loading_error_text"));
        mErrorTip = (TextView) mRootView
                .findViewById(ResHelper.getIdResIDByName(context,
                        "kttv_rotate_loading_error_extra_text"));
        mRetryBtn = (Button) mRootView.findViewById(ResHelper.getIdResIDByName(
                context, "kttv_rotate_loading_error_retry_button"));
        mCancelBtn = (Button) mRootView
                .findViewById(ResHelper.getIdResIDByName(context,
                        "kttv_rotate_loading_error_cancel_button"));
        mButtonLayout = (LinearLayout) mRootView
                .findViewById(ResHelper.getIdResIDByName(context,
                        "kttv_rotate_loading_error_btn_layout"));

        // Both buttons share mClickListener, which is why setRetryButtonListener and
        // setCancelButtonListener only store a reference and need no re-registration.
        mRetryBtn.setOnClickListener(mClickListener);
        mCancelBtn.setOnClickListener(mClickListener);
    }

    private void setBackGround(Context context, View rootView) {
        rootView.setBackgroundResource(ResHelper.getDrawableResIDByName(
                context, "kttv_rotate_bg_vedio"));
    }

    /**
     * Both this container and the inflated root are made visible; hiding only needs the container,
     * since the root is its child.
     */
    public void showErrorView() {
        setVisibility(View.VISIBLE);
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorView() {
        setVisibility(View.GONE);
    }

    public void setErrorIconResource(int resId) {
        if (mErrorIcon != null) {
            mErrorIcon.setImageResource(resId);
        }
    }

    public void setErrorTitle(String title) {
        // A null title is ignored and keeps the previous text, whereas an empty string clears it;
        // setErrorTip follows the same rule.
        if (mErrorTitle != null && title != null) {
            mErrorTitle.setText(title);
        }
    }

    public void setErrorTitleVisible(boolean visible) {
        if (mErrorTitle != null) {
            if (visible) {
                mErrorTitle.setVisibility(View.VISIBLE);
            } else {
                mErrorTitle.setVisibility(View.GONE);
            }
        }
    }

    public void setErrorTip(String tip) {
        if (mErrorTip != null && tip != null) {
            mErrorTip.setText(tip);
        }
    }

    public void setErrorTipVisible(boolean visible) {
        if (mErrorTip != null) {
            if (visible) {
                mErrorTip.setVisibility(View.VISIBLE);
            } else {
                mErrorTip.setVisibility(View.GONE);
            }
        }
    }

    public void setRetryButtonVisible(boolean visible) {
        if (mRetryBtn != null) {
            if (visible) {
                mRetryBtn.setVisibility(View.VISIBLE);
            } else {
                mRetryBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setCancelButtonVisible(boolean visible) {
        if (mCancelBtn != null) {
            if (visible) {
                mCancelBtn.setVisibility(View.VISIBLE);
            } else {
                mCancelBtn.setVisibility(View.GONE);
            }
        }
    }

    public int getRetryButtonType() {
        return mRetryBtnType;
    }

    /**
     * The type is stored only when the button exists. For example, setRetryButtonType(BTN_APPEAL)
     * swaps the label to the appeal string, and getRetryButtonType then returns 12.
     */
    public void setRetryButtonType(int type) {
        if (mRetryBtn != null) {
            mRetryBtnType = type;
            if (type == BTN_RETRY) {
                mRetryBtn.setText(ResHelper.getStringResIDByName(getContext(),
                        "kttv_rotate_player_error_page_retry_text"));
            } else if (type == BTN_APPEAL) {
                mRetryBtn
                        .setText(ResHelper.getStringResIDByName(getContext(), "kttv_rotate_video_player_error_appeal"));
            }
        }
    }

    public int getCancelButtonType() {
        return mCancelBtnType;
    }

    /**
     * Mirrors setRetryButtonType for the cancel slot: BTN_FEEDBACK switches the label to the
     * feedback string, and BTN_CANCEL switches it back.
     */
    public void setCancelButtonType(int type) {
        if (mCancelBtn != null) {
            mCancelBtnType = type;
            if (type == BTN_CANCEL) {
                mCancelBtn.setText(ResHelper.getStringResIDByName(getContext(),
                        "kttv_rotate_player_error_page_cancel_text"));
            } else if (type == BTN_FEEDBACK) {
                mCancelBtn.setText(ResHelper.getStringResIDByName(getContext(), "kttv_rotate_player_error_page_feedback_text"));
            }
        }
    }

    /**
     * The stored listener is read on each click; passing null makes retry clicks do nothing.
     */
    public void setRetryButtonListener(OnClickListener listener) {
        mRetryListener = listener;
    }

    public void setCancelButtonListener(OnClickListener listener) {
        mCancelListener = listener;
    }

    /**
     * Unlike click handling, key listeners are attached straight to the button and replace any
     * listener set earlier.
     */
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

    /**
     * Focus matters for key navigation; resetButtonShow calls this whenever full-screen mode shows
     * the button row.
     */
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
     * The icon's current params are copied into RelativeLayout params and centered horizontally,
     * so only size and rule change while margins carry over.
     */
    public void resetLayout(boolean isFullScreen, FrameLayout.LayoutParams layoutParam) {
        LayoutParams iconLayoutParams = new LayoutParams(mErrorIcon.getLayoutParams());
        iconLayoutParams.addRule(CENTER_HORIZONTAL);
        if (isFullScreen) {
            iconLayoutParams.width = LayoutParams.WRAP_CONTENT;
            iconLayoutParams.height = LayoutParams.WRAP_CONTENT;
            // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops the size from
            // being scaled a second time.
            mErrorTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                    ResHelper.getDimenResIDByName(getContext(), "kttv_rotate_error_player_title_size")));
            mErrorTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                    ResHelper.getDimenResIDByName(getContext(), "kttv_rotate_error_player_extra_title_size")));
        } else {
            // Small window: icon is a square scaled to the container height
            if (null != layoutParam) {
                // Multiplication runs before integer division: a height of 377 gives 120 px, and
                // 500 gives 60000 / 377 = 159 px. A negative constant such as MATCH_PARENT (-1)
                // gives -120 / 377 = 0.
                iconLayoutParams.width = layoutParam.height * 120 / 377;
                iconLayoutParams.height = iconLayoutParams.width;
            }
            mErrorTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(
                            ResHelper.getDimenResIDByName(getContext(),
                                    "kttv_rotate_small_view_error_player_title_size")));
            mErrorTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                    ResHelper.getDimenResIDByName(getContext(), "kttv_rotate_small_view_error_player_extra_title_size")));
        }
        // If layoutParam was null in small-window mode, the icon keeps the size copied from its
        // old params.
        mErrorIcon.setLayoutParams(iconLayoutParams);

        resetButtonShow(isFullScreen);
    }

    /**
     * Small-window mode hides the whole button row, whatever the individual button visibility
     * setters chose; full-screen mode shows the row and moves focus to retry.
     */
    private void resetButtonShow(boolean isFullScreen) {
        if (null != mButtonLayout) {
            if (isFullScreen) {
                mButtonLayout.setVisibility(View.VISIBLE);
                setRetryButtonFocuse();
            } else {
                mButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatch compares the clicked view by identity with the two button fields, so clicks from
     * any other view are dropped.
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

}
