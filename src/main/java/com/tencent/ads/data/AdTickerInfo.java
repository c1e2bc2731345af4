package com.tencent.ads.data;

import java.io.Serializable;

/**
 * One ad ticker of a played video, kept with the video's last ad play.
 */
public class AdTickerInfo implements Serializable {
	private static final long serialVersionUID = 2715264086915283416L;
}
