/*
 * Downloads splash ad videos into an app-private cache and checks them before playback, as a
 * single shared instance from get(). loadResource first checks device level, network, the list and
 * the cache path. It then gathers distinct playVid values and drops those already finished on
 * disk. Next it asks getvMind for video metadata and reconciles each returned item with its stored
 * TadFodderItem record. Finally it queues one TadFodderFetcher per item on the shared
 * TadHttpService pool. getFileName builds the path that both downloading and validateFile use, and
 * validateFile compares the cached file's MD5 with the record.
 */
package com.tencent.tads.fodder;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.ads.view.AdRequest;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.http.TadHttpService;
import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.service.AdConfig;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.VcSystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class TadVideoManager extends TadFodderManager {

	private static final String TAG = "TadVideoManager";
	
	private static final TadVideoManager MGR = new TadVideoManager();

	private TadVideoManager() {
		suffix = ".mp4";
		// 50 * 1024 * 1024 gives 52,428,800 bytes (50 MiB).
		maxSize = 50 * 1024 * 1024;
		expiredTime = TadConfig.getInstance().getCacheExpiredTime();
		this.checkPath = Environment.getExternalStorageDirectory();
		// configured in days, stored in milliseconds
		expiredTime *= 24 * 60 * 60 * 1000;
		if (expiredTime <= 0)
			expiredTime = 604800000L;
		// If there is no context or files directory, path stays null, so loadResource returns
		// early and getFileName returns null.
		Context context = TadUtil.CONTEXT;
		if (context != null) {
			File f = context.getFilesDir();
			if (f != null)
				path = f.getAbsolutePath() + PATH_DIV + "tad_cache" + PATH_DIV + "splash_video"
						+ PATH_DIV;
		}
		SLog.d(TAG, "TadVideoManager: " + path);
	}

	public static TadVideoManager get() {
		return MGR;
	}

	/**
	 * Builds one AdRequest for all the vids, using the configured definition as its format, and
	 * returns whatever TadVidInfo reports for them.
	 */
	private ArrayList<TadFodderItem> getvMind(String videoIds) {
		SLog.d(TAG, "getvMind: " + videoIds);
		AdRequest req = new AdRequest(videoIds, null, 0);
		req.setFmt(TadConfig.getInstance().getDefn());
		TadVidInfo vidInfo = new TadVidInfo(req, videoIds);
		ArrayList<TadFodderItem> vidList = vidInfo.getVideos();
		SLog.d(TAG, "items: " + vidList);
		return vidList;
	}

	@Override
	public synchronized void loadResource(ArrayList<TadOrder> adList) {
		if (!canPlayVideo()) {
			return;
		}
		
		if (TadUtil.isEmpty(adList)) {
			return;
		}
		
		// Off Wi-Fi, videos are fetched only when the config allows ads on every network.
		if (!TadUtil.isWifi() && !AdConfig.getInstance().isAllNetworkAd()) {
			return;
		}
		
		if (this.path == null) {
			return;
		}
		
		ArrayList<String> vids = new ArrayList<String>();
		for (TadOrder ad : adList) {
			if (!TextUtils.isEmpty(ad.playVid) && !vids.contains(ad.playVid)) {
				vids.add(ad.playVid);
			}
		}
		
		if (TadUtil.isEmpty(vids)) {
			return;
		}
		
		File singleVideoFile = new File(this.path);
		// Continues only if the cache directory exists or can be created.
		if (!(singleVideoFile.exists() || singleVideoFile.mkdirs())) {
			return;
		}
		
		HashSet<String> vidsSet = new HashSet<String>();
		vidsSet.addAll(vids);
		vids.clear();
		vids.addAll(vidsSet);
		filterDownloadedItem(vids);
		if(TadUtil.isEmpty(vids))
			return;
		// The query joins the whole deduplicated set, for example "a|b". Items for vids that
		// filterDownloadedItem removed are pruned in the loop below.
		String vidStr = TextUtils.join("|", vidsSet);
		ArrayList<TadFodderItem> vItems = getvMind(vidStr);
		
		if (!TadUtil.isEmpty(vItems)) {
			Iterator<TadFodderItem> iterator = vItems.iterator();
			while(iterator.hasNext()){
				TadFodderItem item = iterator.next();
				if (!vids.contains(item.vid)) {
					iterator.remove();
				}
			}
		}
			
		if (!TadUtil.isEmpty(vItems)) {
			for (TadFodderItem vItem : vItems) {
				// An existing record is reset with update() when its partial file has vanished or
				// when the MD5 has changed. If only the URL differs, the record takes the new URL
				// and is reused so its progress is kept. A vid with no record gets a new inserted
				// record.
				TadFodderItem record = TadFodderItem.getRecord(vItem.vid);
				String fName = getFileName(vItem.vid);
				if (record != null) {
					if (fName != null && record.progress > 0
							&& !new File(fName).exists()) {
						vItem.update();
					} else if (!TadUtil.isSameIgnoreCase(record.md5, vItem.md5)) {
						vItem.update();
					} else if (!TadUtil
							.isSameIgnoreCase(record.url, vItem.url)) {
						record.url = vItem.url;
						record.updateUrl();
						vItem = record;
					} else {
						vItem = record;
					}
				} else {
					vItem.insert();
				}
				TadFodderFetcher fetcher = new TadFodderFetcher(vItem, fName, 1);
				TadHttpService.getInstance().addRunnableTask(fetcher);
			}
		}
	}
	
	/**
	 * Removes, in place, each vid whose record is finished and whose file exists.
	 */
	private void filterDownloadedItem(ArrayList<String> vids){
		if (!TadUtil.isEmpty(vids)) {
			Iterator<String> iterator = vids.iterator();
			while (iterator.hasNext()) {
				String vid = iterator.next();
				TadFodderItem record = TadFodderItem
						.getRecord(vid);
				if (record != null && record.isFinished(true)) {
					String fPath = getFileName(record.vid);
					if (fPath != null
							&& new File(fPath).exists()) {
						iterator.remove();
					}
				}
			}
		}
	}

	@Override
	public String getFileName(String vid) {
		// For example, path plus "abc" plus ".mp4" gives ".../tad_cache/splash_video/abc.mp4".
		return path == null ? null : path + vid + suffix;
	}

	@Override
	public boolean validateFile(String key) {
		TadFodderItem video = TadFodderItem.getRecord(key);
		// Returns true only for a finished record whose file exists and whose MD5 matches
		// case-insensitively. On a match it touches the file's modification time, and on a
		// mismatch it deletes the file.
		if (video != null && video.isFinished(true)) {
			String path = getFileName(key);
			if (path != null) {
				File file = new File(path);
				if (file.exists()) {
					String md5 = TadUtil.toMd5(file);
					if (TadUtil.isSameIgnoreCase(md5, video.md5)) {
						file.setLastModified(System.currentTimeMillis());
						return true;
					} else {
						file.delete();
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Videos are allowed only when the device's player level reaches the configured minimum.
	 */
	public boolean canPlayVideo() {
		return VcSystemInfo.getPlayerLevel() >= TadConfig.getInstance().getDeviceLevel();
	}
}
