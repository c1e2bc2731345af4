/*
 * Joins two parts of the same video-info XML: the md5 from each vi node, keyed by vid, and the URL
 * and size from each URL item.
 */
package com.tencent.tads.fodder;

import com.tencent.ads.data.VidInfo;
import com.tencent.ads.utility.XmlParser;
import com.tencent.ads.view.AdRequest;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The video-info answer for splash videos, as downloads: one item per video with its first url,
 * size and md5.
 */
public class TadVidInfo extends VidInfo {

	public TadVidInfo(AdRequest req, String vids) {
		super(req, vids);
	}

	public ArrayList<TadFodderItem> getVideos() {
		HashMap<String, String> md5s = new HashMap<String, String>();
		// If a vid has no vi node, its item gets a null md5.
		for (Node vi : XmlParser.getNodeList(getDocument(), "/root/vl/vi[*]")) {
			md5s.put(XmlParser.getNodeTextValue(vi, "vi/vid"), XmlParser.getNodeTextValue(vi, "vi/md5"));
		}
		ArrayList<TadFodderItem> videos = new ArrayList<TadFodderItem>();
		for (UrlItem urlItem : getUrlItemList()) {
			// Only the first URL is kept; an item with an empty URL list makes get(0) throw.
			TadFodderItem item = new TadFodderItem(urlItem.getVid(), md5s.get(urlItem.getVid()), urlItem.getUrlList().get(0));
			String size = urlItem.getFileSize();
			// Only a size made of digits is parsed, so "1.5" or an empty string leaves fileSize at
			// its default.
			if (size != null && size.matches("\\d+")) {
				item.fileSize = Integer.parseInt(size);
			}
			videos.add(item);
		}
		return videos;
	}
}
