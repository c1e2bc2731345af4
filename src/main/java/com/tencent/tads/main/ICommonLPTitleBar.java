package com.tencent.tads.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * The host's own landing page title bar (AdServiceHandler.customTitleBar): its views, and
 * callbacks the landing page asks before it acts on a click or after a page has loaded.
 */
public interface ICommonLPTitleBar {
	void setTitleBarHeightInDp(int heightInDp);

	void setTitleBar(View titleBar);

	void setCloseView(View closeView);

	void setTitleView(TextView titleView);

	void setRefreshView(View refreshView);

	void setShareView(View shareView);

	void setBackView(View backView);

	void setClickPreProcessCallBack(OnViewClickPreprocess callback);

	void setWebviewProcessCallBack(OnWebviewProcess callback);

	boolean hasShareInfo();

	void setLoadingView(View v);

	interface OnViewClickPreprocess {
		/**
		 * @return true when the host has handled the click and the page does nothing more
		 */
		boolean onViewClick(View view);
	}

	interface OnWebviewProcess {
		void onPageFinished(WebView webView, String url);
	}
}
