/*
 * Holds the views and callbacks a host app supplies for a landing-page title bar. Each
 * ICommonLPTitleBar setter stores its argument in a field, and a matching public getter returns
 * it. Nothing here attaches listeners or changes the views. Every field starts null or false
 * except the height, which defaults to 45 dp.
 */
package com.tencent.tads.view;

import android.view.View;
import android.widget.TextView;

import com.tencent.tads.main.ICommonLPTitleBar;

public class CommonLPTitleBar implements ICommonLPTitleBar {
    private int mTitleBarHeightInDp = 45;
    private View mTitleBar = null;
    private View mCloseView = null;
    private TextView mTitleView = null;
    private View mRefreshView = null;
    private View mShareView = null;
    private View mBackView = null;
    private OnViewClickPreprocess mViewClickCallback = null;
    private OnWebviewProcess mWebViewCallback = null;
    private boolean hasShareInfo = false;
    private View mLoadingView = null;
    
    /**
     * Zero or negative heights are ignored, so the previous value, 45 dp at first, stays in place.
     */
    @Override
    public void setTitleBarHeightInDp(int heightInDp){
        if(heightInDp > 0){
            mTitleBarHeightInDp = heightInDp;
        }
    }
    
    public int getTitleBarHeightInDp(){
        return mTitleBarHeightInDp;
    }

    @Override
    public void setTitleBar(View titleBar){
        mTitleBar = titleBar; 
    }
    
    public View getTitleBar(){
        return mTitleBar;
    }
    
    @Override
    public void setCloseView(View closeView){
        mCloseView = closeView;
    }
    
    public View getCloseView(){
        return mCloseView;
    }
    
    @Override
    public void setTitleView(TextView titleView){
        mTitleView = titleView;
    } 
    
    public TextView getTitleView(){
        return mTitleView;
    }

    @Override
    public void setRefreshView(View refreshView){
        mRefreshView = refreshView;
    }
    
    public View getRefreshView(){
        return mRefreshView;
    }
    
    @Override
    public void setShareView(View shareView){
        mShareView = shareView;
    }
    
    public View getShareView(){
        return mShareView;
    }
    
    @Override
    public void setBackView(View backView){
        mBackView = backView;
    }
    
    public View getBackView(){
        return mBackView;
    }
    
    @Override
    public void setClickPreProcessCallBack(OnViewClickPreprocess callback){
        mViewClickCallback = callback;
    }
    
    public OnViewClickPreprocess getClickPreProcessCallBack(){
        return mViewClickCallback;
    }
    
    @Override
    public void setWebviewProcessCallBack(OnWebviewProcess callback){
        mWebViewCallback = callback;
    }
    
    public OnWebviewProcess getWebviewProcessCallBack(){
        return mWebViewCallback;
    }
    
    /**
     * Not part of ICommonLPTitleBar, so the share flag can only be set through this concrete
     * class; hasShareInfo reports false until it is.
     */
    public void setHasShareInfo(boolean has) {
        hasShareInfo = has;
    }

    @Override
    public boolean hasShareInfo() {
        return hasShareInfo;
    }

	/**
	 * Stored like the other views; getLoadingView returns null until this has been called.
	 */
	@Override
	public void setLoadingView(View v) {
		mLoadingView = v;
	}

	public View getLoadingView() {
		return mLoadingView;
	}
}
