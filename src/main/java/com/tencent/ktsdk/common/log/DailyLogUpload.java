/*
 * Collects every file under the log folder into a temporary zip and posts it to the log report
 * host on a background thread, then tells the optional listener how it went. Each upload request
 * starts its own thread, which runs doUpload: zip the files, build the URL, post, and delete the
 * zip whatever the outcome. The result is one int code: 0 for success, ERR_NO_LOG or ERR_IO for
 * failures found here, or a non-200 HTTP status. Those three ranges cannot overlap, because HTTP
 * status codes start at 100.
 */
package com.tencent.ktsdk.common.log;

import android.content.Context;

import com.tencent.ktsdk.common.AppFilePaths;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.report.ConfigDataMng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Uploads the SDK's logs: everything under DailyLogUtils.getLogZipPath (daily log, crash log,
 * screen captures) is zipped into AppFilePaths.getDailyLogZipDir and posted to the log report
 * host that ConfigDataMng names; the listener, if any, hears the outcome.
 */
public class DailyLogUpload {
    private static final String TAG = "DailyLogUpload";

    /**
     * Appended directly after the host name in makeUrl, so the host value must carry no trailing
     * slash.
     */
    public static final String UPLOAD_PATH = "/log/upload";
    /** Nothing to upload: no log file was found. */
    public static final int ERR_NO_LOG = 1;
    /** The zip could not be made or the host could not be reached. */
    public static final int ERR_IO = 2;

    /**
     * May be null, in which case the outcome is only logged. When it is set, its callbacks run on
     * the upload thread, not on the thread that asked for the upload.
     */
    private final TvTencentSdk.OnLogUploadListener mListener;

    public DailyLogUpload(TvTencentSdk.OnLogUploadListener listener) {
        mListener = listener;
    }

    /** Upload asked for by the user (app, H5 page). */
    public void reportLogByManual() {
        upload("manual", null);
    }

    /** Upload asked for by the player engine, with its own fields. */
    public void reportLogByAuto(Map<String, String> params) {
        upload("auto", params);
    }

    /**
     * Each call starts a new thread named TAG, so two requests in a row run two uploads side by
     * side, each with its own zip file.
     */
    private void upload(final String type, final Map<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The code is 0, ERR_NO_LOG, ERR_IO, or an HTTP status other than 200, which goes
                // to OnLogUploadFail unchanged.
                int code = doUpload(type, params);
                TVCommonLog.i(TAG, "upload " + type + " done, code: " + code);
                if (mListener == null) {
                    return;
                }
                if (code == 0) {
                    mListener.OnLogUploadSuccess();
                } else {
                    mListener.OnLogUploadFail(code);
                }
            }
        }, TAG).start();
    }

    /**
     * Runs on the upload thread. It zips the log folder first and only then builds the URL and
     * posts, so nothing is sent when there is nothing to send.
     */
    private int doUpload(String type, Map<String, String> params) {
        Context context = TvTencentSdk.getmInstance().getContext();
        File logRoot = new File(DailyLogUtils.getLogZipPath(context));
        File zipDir = new File(AppFilePaths.getDailyLogZipDir(context));
        // The result of mkdirs is ignored. If the folder is still missing, the FileOutputStream
        // below throws, and doUpload returns ERR_IO.
        zipDir.mkdirs();
        File zip = new File(zipDir, "log_" + System.currentTimeMillis() + ".zip");
        try {
            int entries;
            // The zip stream must be closed before posting. Closing writes the zip's central
            // directory and fixes the file's length, which post sends as the fixed content length.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                entries = addToZip(out, logRoot, "");
            }
            // No regular file was found under the log root, or the root does not exist. The empty
            // zip was still created; the finally block removes it.
            if (entries == 0) {
                return ERR_NO_LOG;
            }
            return post(zip, makeUrl(type, params));
        } catch (IOException e) {
            TVCommonLog.e(TAG, "upload failed: " + e);
            return ERR_IO;
        } finally {
            // Runs after success, ERR_NO_LOG and ERR_IO alike, so no zip is left behind in the zip
            // folder.
            zip.delete();
        }
    }

    /**
     * Walks the tree depth first and returns how many file entries it wrote. listFiles gives null
     * for anything that is not a readable directory; such a path becomes one entry only when it is
     * a regular file. Entry names are relative to the root, so root/crash/a.txt is stored as
     * "crash/a.txt".
     */
    private static int addToZip(ZipOutputStream out, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (children == null) {
            if (!file.isFile()) {
                return 0;
            }
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            out.closeEntry();
            return 1;
        }
        int count = 0;
        for (File child : children) {
            // An empty directory adds 0 to the count and writes no entry, so a tree of empty
            // folders ends as ERR_NO_LOG.
            count += addToZip(out, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
        }
        return count;
    }

    private String makeUrl(String type, Map<String, String> params) throws IOException {
        TvTencentSdk sdk = TvTencentSdk.getmInstance();
        StringBuilder url = new StringBuilder("http://")
                .append(ConfigDataMng.getInstance().getMtaReporgLogHost()).append(UPLOAD_PATH)
                .append("?type=").append(type)
                .append("&guid=").append(URLEncoder.encode(sdk.getGuid(), "UTF-8"))
                .append("&appid=").append(URLEncoder.encode(sdk.getAppid(), "UTF-8"))
                .append("&Q-UA=").append(sdk.getEncodeQua(sdk.getPR()));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return url.toString();
    }

    /** Posts the zip; 0 when the host took it, else the HTTP status. */
    private static int post(File zip, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connect timeout is 10 s and the read timeout is 30 s. A timeout throws an
            // IOException, which doUpload turns into ERR_IO.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/zip");
            // Sets the Content-Length to the zip's size and streams the body without buffering it
            // in memory. This is why the zip must be complete before post is called.
            conn.setFixedLengthStreamingMode(zip.length());
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(zip)) {
                copy(in, out);
            }
            int status = conn.getResponseCode();
            // Only 200 counts as success. Any other status, such as 500, is returned as the
            // failure code.
            return status == HttpURLConnection.HTTP_OK ? 0 : status;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Copies in blocks of 8 KB until read returns -1 at end of stream. It does not close either
     * stream; the callers' try blocks do that.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
