/*
 * Stand-in for the download proxy engine's offline download manager: the SDK calls none of its
 * members, so it holds nothing.
 */
package com.tencent.httpproxy;

import com.tencent.httpproxy.api.DownloadManager;

public class DownloadManagerImpl implements DownloadManager {
}
