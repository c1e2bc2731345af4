/*
 * Sends one ping for the given URL on its own thread. It appends the encrypted, URL-encoded device
 * data as a data parameter and treats any status from 1 to 399 as success. On success it clears
 * TadManager. In either case it posts a toast to the main thread through TadUtil.runOnUiThread,
 * then updates the config and preloads the splash ad.
 */
package com.tencent.tads.utility;

import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.manager.TadManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

class CookiePingTask extends Thread {
	private final String url;

	CookiePingTask(String url) {
		this.url = url;
	}

	public void run() {
		SLog.d("TadUtil", "cookiePing run");
		HttpURLConnection conn = null;
		String data = TadUtil.getEncryptDataStr();
		try {
			// Spaces that URLEncoder turns into '+' are rewritten as %20. If encoding throws, the
			// raw encrypted string is sent unchanged.
			data = URLEncoder.encode(data, "UTF-8").replace("+", "%20");
		} catch (Throwable e1) {
		}
		boolean pingSuc = false;
		try {
			URL urlt = new URL(url + "&data=" + data);
			SLog.d("TadUtil", "url: " + urlt);
			conn = (HttpURLConnection) urlt.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			
			final int response = conn.getResponseCode();
			SLog.d("TadUtil", "cookiePing response:" + response);
			
			if(response > 0 && response < 400){
			    pingSuc = true;
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		final String toastStr;
		if (pingSuc) {
			TadManager.clear();
			toastStr = "截单成功，请到指定页面刷新后查看广告";
		} else {
			toastStr = "截单失败，请重新截单或联系漂亮的技术MM";
		}

		TadUtil.runOnUiThread(new CookiePingToast(this, toastStr), 0);
		TadConfig.getInstance().update(true);

		TadManager.preloadSplashAd(0);
	}
}
