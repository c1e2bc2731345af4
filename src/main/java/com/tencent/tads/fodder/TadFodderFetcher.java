/*
 * Downloads one ad asset as a background task. Type 0 fetches an image in one pass into a file
 * that does not exist yet, and hands the stream to TadImageManager for saving. Types 1 (video) and
 * 2 (H5) resume from the progress stored in a TadFodderItem: a ranged GET starts at that byte
 * offset, and saveFile writes chunks at that offset and stores progress in the database after each
 * chunk. Once the stream ends, the item's size and elapsed time are recorded. Request events go to
 * a TadRequestListener keyed "im", "vi" or "h5".
 */
package com.tencent.tads.fodder;

import com.tencent.tads.http.TadRequestListener;
import com.tencent.tads.main.SLog;
import com.tencent.tads.service.AdConfig;
import com.tencent.tads.utility.TadUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class TadFodderFetcher implements Runnable {


    private String url;
    private String path;
    private int type;
    private TadFodderItem item;
    /**
     * Byte offset where both writing and the Range request begin; it is taken from item.progress,
     * and the url-only constructor leaves it at 0.
     */
    private int start;

    public TadFodderFetcher(TadFodderItem item, String path,
                            int type) {
        this.item = item;
        this.url = item.url;
        this.start = item.progress;
        this.path = path;
        this.type = type;
    }

    /**
     * Sets no item, so it fits only type 0; fetchFodder and saveFile both read item.
     */
    public TadFodderFetcher(String url, String path,
                            int type) {
        this.url = url;
        this.path = path;
        this.type = type;
    }

    /**
     * Any type other than 0, 1 or 2 does nothing.
     */
    @Override
    public void run() {
        // 0: 图片, 1: 视频, 2: H5
        switch (type) {
            case 0:
                fetchImage();
                break;
            case 1:
                fetchFodder("vi");
                break;
            case 2:
                fetchFodder("h5");
                break;
        }
    }

    /**
     * 获取图片
     */
    private void fetchImage() {
        // An existing file counts as done, so a partial image left at this path is not fetched
        // again here.
        if (!TadUtil.isFileExist(this.path)) {
            TadRequestListener listener = new TadRequestListener("im");
            if (listener != null) {
                listener.onStart();
            }
            InputStream is = TadUtil.fetchUrl(this.url);
            if (is != null) {
                if (listener != null) {
                    listener.onReceived();
                }
                // saveInputStreamToFile closes the stream in every branch, so no close is needed
                // here.
                TadImageManager.get().saveInputStreamToFile(is, path);
            } else {
                if (listener != null) {
                    listener.onFailed();
                }
            }

        }
    }

    /**
     * 获取素材，如视频、H5
     */
    private void fetchFodder(String key) {
        //视频，H5已经下载成功，不继续下载
        if (item.fileSize <= 0 || item.fileSize != item.progress) {

            // Reached only when the size is unknown (fileSize 0) or progress differs from it; for
            // example fileSize 5000 with progress 5000 returns without a request. A negative start
            // also skips the download.
            if (start >= 0) {
                URL u;
                try {
                    u = new URL(url);
                } catch (Throwable e) {
                    // A malformed url returns before any listener event is sent.
                    return;
                }
                TadRequestListener listener = new TadRequestListener(key);

                HttpURLConnection conn = null;
                InputStream inStream = null;
                try {
                    long st = System.currentTimeMillis();
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Requests the rest of the file from the saved offset; with start 1200 the
                    // header is "bytes=1200-", and with start 0 it asks for the whole file.
                    conn.addRequestProperty("Range", "bytes=" + start + "-");
                    conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                    conn.connect();
                    int code = conn.getResponseCode();
                    // Any code below 400 counts as success here, 206 for an honored range and 200
                    // for a full body.
                    if (code >= 0 && code < 400) {
                        if (code == HttpURLConnection.HTTP_OK && start > 0) {
                            // Range ignored: the whole body comes back, so write it from the start.
                            start = 0;
                            item.progress = 0;
                        }
                        inStream = conn.getInputStream();
                        saveFile(inStream);
                        long delta = System.currentTimeMillis() - st;
                        // Adds this request's wall time to the stored total, so time sums across
                        // resumed attempts.
                        item.updateTime(delta);

                        //如果文件全部下载完成，则上报一次
                        if (item.progress == item.fileSize) {
                            // When the size was unknown, saveFile sets fileSize to progress at the
                            // end of the stream, so a first complete download is reported here
                            // too.
                            listener.onReceived(item.time);
                        }
                    } else {
                        //请求失败
                        listener.onFailed();
                    }
                } catch (IOException e) {
                    // Connect and read timeouts of 10000 ms surface here as IOException.
                    listener.onFailed();
                } finally {
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }
    }

    /**
     * 将下载到的数据从断点处写入文件.
     */
    private void saveFile(InputStream inStream) {
        

        RandomAccessFile threadfile = null;
        try {
            // Mode "rwd" writes each chunk through to the storage device before returning, so the
            // bytes are on disk before the progress that counts them is stored.
            try {
                // 打开文件
                threadfile = new RandomAccessFile(path, "rwd");
            } catch (FileNotFoundException e) {
                return;
            }
            // Writing resumes at the saved offset and overwrites anything past it.
            threadfile.seek(start);// 文件的定位
            boolean isVideo = (type == 1);
            //非wifi环境,如果存在的是全网投放白名单,则同样不拒绝下载
            boolean isAllNetworkAd = AdConfig.getInstance().isAllNetworkAd();
            int read = 0;
            // Images and H5 read to the end of the stream. A video keeps reading only on Wi-Fi or
            // when the config marks all-network ads, checked before each chunk; otherwise it stops
            // with progress saved so a later run can resume.
            while (!isVideo || TadUtil.isWifi() || isAllNetworkAd) {
                read = inStream.read(buf, 0, 1024);
                if (read == -1) {
                    break;
                }
                threadfile.write(buf, 0, read);// 写文件
                item.progress += read;
                // Stores progress after every chunk, so there is one database update per read of
                // up to 1024 bytes.
                item.updateProgress();
            }
            // Only a stream read to its end fixes the size. A video stopped off Wi-Fi leaves read
            // at its last count and fileSize unchanged, and a size already known is not rewritten.
            if (read == -1 && item.fileSize == 0) {

                //表示文件下载完成了
                item.fileSize = item.progress;
                item.update();
            }
            SLog.d("Progress: " + (item.progress));
        } catch (Throwable e) {
            // Any read or write error ends quietly, with progress as stored so far.
            return;
        } finally {
            if (threadfile != null) {
                try {
                    threadfile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * One chunk buffer per fetcher, reused by every read in saveFile.
     */
    private byte[] buf = new byte[1024]; // 用来存储每次读取到的字节数组

}
