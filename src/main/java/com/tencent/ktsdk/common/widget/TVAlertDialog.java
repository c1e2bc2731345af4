/*
 * Builds and shows a dialog from a layout resource that holds a title, a message area and positive
 * and negative buttons, all looked up by name through ResHelper. The nested Builder collects the
 * texts, listeners, alignment, style, default focus and timeout, then fills in the inflated layout
 * in create. A handler bound to the owning Activity can dismiss the dialog after a delay, and
 * dismiss cancels that pending message.
 */
package com.tencent.ktsdk.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.utils.ResHelper;

import java.lang.ref.WeakReference;

@SuppressLint("InflateParams")
public class TVAlertDialog extends Dialog{

	/**
	 * Created for every instance in init; it carries the delayed auto-dismiss message (what = 0).
	 */
	private Handler handler;

	public TVAlertDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public TVAlertDialog(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The context is cast to Activity, so each constructor requires an Activity context.
	 */
	private void init(Context context){
		handler = new MyHandler((Activity)context, this);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if(handler != null){
			// Removes a pending timed dismiss so it cannot run again after the dialog has already
			// been closed.
			handler.removeMessages(0);
		}
	}
	
	/**
	 * Holds the Activity only weakly and the dialog strongly; a message dismisses the dialog only
	 * while the Activity still exists and is not finishing.
	 */
	static class MyHandler extends Handler {
	    WeakReference<Activity> mActivityReference;
	    TVAlertDialog tvAlertDialog;
	    
	    MyHandler(Activity activity, TVAlertDialog tvAlertDialog) {
	    	this.tvAlertDialog = tvAlertDialog;
	    	mActivityReference= new WeakReference<Activity>(activity);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	    	final Activity activity = mActivityReference.get();
	     	if (activity != null && !activity.isFinishing() && tvAlertDialog != null) {
	     		tvAlertDialog.dismiss() ;
	     	}
	    }
	}
	
	/**
	 * Builder class for creating.
	 */
	public static class Builder {

		private Context mContext;
		private String mTitle;
		private int mTitleAlign = Gravity.CENTER_HORIZONTAL;
		private String mMessage;
		private int mMsgAlign = Gravity.LEFT;
		private String mPositiveButtonText;
		private OnClickListener mPositiveButtonClickListener;
		private String mNegativeButtonText;
		private OnClickListener mNegativeButtonClickListener;
		private View mContentView;
		private TextView mTitleView;
		private TextView mMsgView;
		private LayoutInflater mInflater;
		private View mRootlayout;
		/**
		 * The style is resolved from a resource name in the constructor, and setStyle can override
		 * it before create.
		 */
		private int style = 0;
		private OnKeyListener mOnKeyListener;
        /**
         * When true, the button clicks only call the listeners and leave the dialog open.
         */
        private boolean mDismissSelf = false ;
        /**
         * 0 selects the positive button and 1 the negative one; create only acts on 1.
         */
        private int defaultFocusIndex = 0 ;
		/**
		 * A delay in milliseconds before the dialog dismisses itself; 0 means it never does.
		 */
		private int dismissTimeOut = 0;

		/**
		 * Constructor
		 * 
		 * @param context
		 */
		public Builder(Context context) {
			defaultFocusIndex = 0 ;
			mContext = context;
			// The root layout is inflated once here, so every create call on this builder fills in
			// and reuses that same view tree.
			style = ResHelper.getStyleResIDByName(context, "kttv_common_Dialog");

			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mRootlayout = mInflater.inflate(ResHelper.getLayoutResIDByName(context, "kttv_common_tv_dialog"), null);
		}

		/**
		 * Set message content
		 * @param message
		 */
		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		/**
		 * 设置文案内容(可选左右居中对齐)
		 * @param message 文案
		 * @param align Align.LEFT Align.RIGHT
		 */
		public Builder setMessage(String message, int align) {
			mMessage = message;
			mMsgAlign = align;
			return this;
		}

		/**
		 * Set message content
		 * @param message
		 */
		public Builder setMessage(int message) {
			mMessage = (String) mContext.getText(message);
			return this;
		}

		/**
		 * 设置文案内容(可选左右居中对齐)
		 * @param message 文案
		 * @param align Align.LEFT Align.RIGHT
		 */
		public Builder setMessage(int message, int align) {
			mMessage = (String) mContext.getText(message);
			mMsgAlign = align;
			return this;
		}

		/**
		 * Set title text
		 * @param title
		 */
		public Builder setTitle(int title) {
			mTitle = (String) mContext.getText(title);
			return this;
		}

		/**
		 * 设置title内容(可选左右居中对齐)
		 * @param title 标题
		 * @param align Align.LEFT Align.RIGHT
		 */
		public Builder setTitle(int title, int align) {
			mTitle = (String) mContext.getText(title);
			mTitleAlign = align;
			return this;
		}

		/**
		 * Set title text
		 * @param title
		 */
		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		/**
		 * 设置title内容(可选左右居中对齐)
		 * @param title 标题
		 * @param align Align.LEFT Align.RIGHT
		 */
		public Builder setTitle(String title, int align) {
			mTitle = title;
			mTitleAlign = align;
			return this;
		}

		/**
		 * Dialog content view
		 * @param v
		 */
		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		/**
		 * Set dialog style
		 * @param style
		 */
		public Builder setStyle(int style) {
			this.style = style;
			return this;
		}

		/**
		 * 消失时间(ms)
		 * @param dismissTimeOut
		 */
		public Builder setDismissTimeOut(int dismissTimeOut){
			this.dismissTimeOut = dismissTimeOut;
			return this;
		}
		
		/**
		 * Set dialog onKeyListener
		 * @param onKeyListener
		 */
		public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
			mOnKeyListener = onKeyListener;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			mPositiveButtonText = (String) mContext.getText(positiveButtonText);
			mPositiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			mPositiveButtonText = positiveButtonText;
			mPositiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			mNegativeButtonText = (String) mContext.getText(negativeButtonText);
			mNegativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			mNegativeButtonText = negativeButtonText;
			mNegativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Buttons don't dismiss the dialog if set true.
		 * @param dismissSelf
		 */
		public void setDismissSelf(boolean dismissSelf){
			mDismissSelf = dismissSelf ;
		}

		/**
		 * 默认聚焦在positiveButton
		 * @return
		 */
		public Builder setPositiveButtonFocusDefault(){
			defaultFocusIndex = 0 ;
			return this ;
		}

		/**
		 * 默认聚焦在negativeButton
		 * @return
		 */
		public Builder setNegativeButtonFocusDefault(){
			defaultFocusIndex = 1 ;
			return this ;
		}

		/**
		 * Set default buttons(default yes or no buttons)
		 * @param dialog
		 */
		private void setDefaultBtns(final TVAlertDialog dialog) {
			// A button with text gets its label and a click handler; a button without text is set
			// to GONE, and create later checks that visibility for the default focus.
			if(mPositiveButtonText != null){
				((Button) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "positiveButton")))
					.setText(mPositiveButtonText);
				((Button) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "positiveButton")))
					.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the listener runs, so the listener sees a
						// dialog that has already closed unless mDismissSelf is set.
						if (!mDismissSelf) {
							dialog.dismiss();
						}
						if (mPositiveButtonClickListener != null) {
							mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			}else{
				mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "positiveButton")).setVisibility(View.GONE);
			}
			
			if(mNegativeButtonText != null){
				((Button) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "negativeButton")))
					.setText(mNegativeButtonText);
				((Button) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "negativeButton")))
					.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!mDismissSelf) {
							dialog.dismiss();
						}
						if (mNegativeButtonClickListener != null) {
							mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			}else{
				mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "negativeButton")).setVisibility(View.GONE);
			}

		}

		/**
		 * Create dialog with assigned resource
		 */
		@SuppressWarnings("deprecation")
		public TVAlertDialog create() {
			final TVAlertDialog dialog = new TVAlertDialog(mContext, style);
			// if dialog only has content view then add as a whole as contentView
			if (mContentView != null && mNegativeButtonText == null && mPositiveButtonText == null &&
                    mTitle == null && mMessage == null) {
				dialog.addContentView(mRootlayout, new ViewGroup.LayoutParams( 
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				dialog.setContentView(mContentView);
			} else { // add content view(title, message, buttons) to layout
				dialog.addContentView(mRootlayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT));
				// Without a title the title view is hidden; with one, new layout params apply the
				// requested gravity inside its linear parent.
				mTitleView = (TextView) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "title"));
				if(mTitle != null){
					mTitleView.setText(mTitle);
					LinearLayout.LayoutParams titleAlignParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					titleAlignParam.gravity = mTitleAlign;
					mTitleView.setLayoutParams(titleAlignParam);
				}else{
					mTitleView.setVisibility(View.GONE);
				}
				
				// Runs before the focus check at the end, because that check depends on the button
				// visibility set here.
				setDefaultBtns(dialog);
				
				// A message takes precedence over a custom view; the custom view only replaces the
				// message area's children when there is no message.
				if(mMessage != null){
					mMsgView = (TextView) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "message"));
					mMsgView.setText(mMessage);
					mMsgView.setGravity(mMsgAlign);
				}else if(mContentView != null){
					((LinearLayout) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "dialog_msg_area")))
							.removeAllViews();
					((LinearLayout) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "dialog_msg_area")))
						.addView(mContentView, new ViewGroup.LayoutParams( 
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				dialog.setContentView(mRootlayout);
			}
			if(mOnKeyListener != null){
				dialog.setOnKeyListener(mOnKeyListener);
			}
			// Schedules the auto-dismiss message that MyHandler handles, on the dialog's own
			// handler.
			if(dismissTimeOut != 0 && dialog.handler != null) {
				dialog.handler.sendEmptyMessageDelayed(0, dismissTimeOut);
			}
			// Focus moves to the negative button only when it was chosen and both buttons are
			// shown; otherwise the layout's own focus order applies.
			if(defaultFocusIndex == 1
					&& mRootlayout
							.findViewById(
									ResHelper.getIdResIDByName(mContext, "positiveButton"))
							.getVisibility() == View.VISIBLE
					&& mRootlayout
							.findViewById(
									ResHelper.getIdResIDByName(mContext, "negativeButton"))
							.getVisibility() == View.VISIBLE)
			{
				((Button) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "negativeButton")))
						.requestFocus() ;
			}
			return dialog;
		}
	}

}
