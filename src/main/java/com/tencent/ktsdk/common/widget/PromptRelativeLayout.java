/*
 * Shows a text prompt with an arrow image placed at a given horizontal coordinate, keeping both
 * inside the layout. A fixed left margin is read from styled attributes, and both child views are
 * found by resource names after inflation. changeLocationAndText sets their left margins and text,
 * then shows them; showPromptView toggles their visibility.
 */
package com.tencent.ktsdk.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.ktsdk.common.utils.ResHelper;

public class PromptRelativeLayout extends RelativeLayout {
	private MarqueeTextView mTextView;
	private ImageView mImageView;
	/**
	 * Stays 0 when built with the one-argument constructor, since only the attribute constructors
	 * read it.
	 */
	private float mMarginLeftFixed;

	public PromptRelativeLayout(Context context) {
		super(context);
	}

	public PromptRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public PromptRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		// The styleable array and its index are looked up by name at runtime; a missing attribute
		// leaves the margin at 0.
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				ResHelper.getStyleableIntArrayByName(context,
						"kttv_common_EpisoePrompt"));
		if (null != ta) {
			mMarginLeftFixed = ta.getDimensionPixelSize(ResHelper
					.getSytleableResIDByName(context,
							"kttv_common_EpisoePrompt_margin_left_fixed"), 0);
			ta.recycle();
		}
	}

	@Override
	protected void onFinishInflate() {
		// Both views must exist in the inflated layout, because changeLocationAndText and
		// showPromptView use them without null checks.
		mTextView = (MarqueeTextView) findViewById(ResHelper
				.getIdResIDByName(getContext(),
						"player_menu_episode_prompt_content"));
		mImageView = (ImageView) findViewById(ResHelper.getIdResIDByName(
				getContext(), "player_menu_episode_prompt_arrow"));
	}

	/**
	 * Widths come from layout params, not measurement, so positions are right only when those
	 * widths are set in pixels. An empty or null text just hides the prompt.
	 */
	public void changeLocationAndText(int x, String text) {
		if (TextUtils.isEmpty(text)) {
			showPromptView(false);
		} else {
			showPromptView(false);
			RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mImageView
					.getLayoutParams();
			int widthInage = lpImage.width;
			int imagex = x - widthInage / 2;
			imagex = Math.max(imagex, 0);// 不能显示在view的外面
			lpImage.leftMargin = (int) mMarginLeftFixed + imagex;

			RelativeLayout.LayoutParams lpText = (RelativeLayout.LayoutParams) mTextView
					.getLayoutParams();
			int widthText = lpText.width;
			// The text is centered on x plus the fixed margin, pinned to 0 on the left, and
			// right-aligned when x is within half its width of the right edge: layout 500, text
			// 200, x 450 gives 350, then 50 < 100 moves it to 300.
			int textx = x - widthText / 2 + (int) mMarginLeftFixed;

			if (textx < 0) {
				textx = 0;
			} else {
				int xLittleX = getWidth() - x;
				if (xLittleX < widthText / 2) {
					textx = getWidth() - widthText;
				}
			}

			lpText.leftMargin = textx;
			mTextView.setText(text);
			showPromptView(true);
			requestLayout();
		}
	}

	/**
	 * Views only switch between VISIBLE and INVISIBLE, so a view set to GONE stays GONE.
	 */
	public void showPromptView(boolean isShow) {
		// 判断当前view的可见性
		if (isShow) {
			if (mTextView.getVisibility() == View.INVISIBLE)
				mTextView.setVisibility(View.VISIBLE);
			if (mImageView.getVisibility() == View.INVISIBLE)
				mImageView.setVisibility(View.VISIBLE);
		} else {
			if (mTextView.getVisibility() == View.VISIBLE)
				mTextView.setVisibility(View.INVISIBLE);
			if (mImageView.getVisibility() == View.VISIBLE)
				mImageView.setVisibility(View.INVISIBLE);
		}
	}

}
