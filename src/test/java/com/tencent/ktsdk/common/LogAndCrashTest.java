/*
 * Checks the SDK's log handling: TVCommonLog's daily log, joined by the player engine's lines once
 * the player starts, is zipped with the crash and screen capture folders and uploaded to the
 * report log host, and ExceptionHandler writes app crashes to the crash folder and hands them on
 * to the handler it replaced. Upload results reach events through the shared listener; awaitUpload
 * finds the upload request and unzip reads its body back into named texts. Tests that write files,
 * move the log root or replace the default handler undo it in finally blocks.
 */
package com.tencent.ktsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.ktsdk.common.log.DailyLogUpload;
import com.tencent.ktsdk.common.log.DailyLogUtils;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.report.ConfigDataMng;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.StandInServer;

/** The SDK's log: written daily, zipped and uploaded to the log host; crashes written and handed on. */
@RunWith(RobolectricTestRunner.class)
public class LogAndCrashTest extends CommonTestBase {

    /**
     * One listener serves all upload tests: success is recorded as ok, failure as fail with its
     * code, e.g. fail followed by DailyLogUpload.ERR_NO_LOG.
     */
    private final TvTencentSdk.OnLogUploadListener listener = new TvTencentSdk.OnLogUploadListener() {
        @Override
        public void OnLogUploadSuccess() {
            events.add("ok");
        }

        @Override
        public void OnLogUploadFail(int errCode) {
            events.add("fail " + errCode);
        }
    };

    @Test
    public void uploadSendsTheDailyLogToTheLogHost() throws Exception {
        TVCommonLog.i("LogAndCrashTest", "marker-daily-line");
        // The player engine's log joins the SDK's once the player is started.
        sdk.initPlayerSdk();
        // The engine line goes through the player's log listener and is expected in the same daily
        // file as "Engine: marker-engine-line".
        TVK_SDKMgr.getOnLogListener().i("Engine", "marker-engine-line");
        sdk.uploadUniSdkLog(listener);
        assertEquals("ok", nextEvent());

        StandInServer.Request upload = awaitUpload();
        // An upload started by uploadUniSdkLog is marked type=manual and carries the app's appid
        // as request parameters.
        assertEquals("manual", upload.params.get("type"));
        assertEquals(sdk.getAppid(), upload.params.get("appid"));
        // The zip entry is the daily log file's name under dailylog/, taken from today's log path,
        // so the test reads the file the markers were just written to.
        String day = new File(TVCommonLog.getDailyLogFile(new Date())).getName();
        String log = unzip(upload.body).get("dailylog/" + day);
        assertTrue(log.contains("marker-daily-line") && log.contains("Engine: marker-engine-line"));
    }

    @Test
    public void zipHoldsEveryLogFolderAndAutoReportCarriesItsFields() throws Exception {
        // Files placed in the crash and screen capture folders must reappear under crashlog/ and
        // screencap/ with their text unchanged.
        File crash = write(new File(DailyLogUtils.getCrashLogPath(sdk.getContext()), "c1.log"), "crash-text");
        File cap = write(new File(AppFilePaths.getScreenCapDir(sdk.getContext()), "s1.png"), "png-bytes");
        try {
            // reportLogByAuto sends type=auto and adds the given map's entries, here errcode=1001,
            // to the request parameters.
            new DailyLogUpload(listener).reportLogByAuto(Collections.singletonMap("errcode", "1001"));
            assertEquals("ok", nextEvent());
            StandInServer.Request upload = awaitUpload();
            assertEquals("auto", upload.params.get("type"));
            assertEquals("1001", upload.params.get("errcode"));
            Map<String, String> files = unzip(upload.body);
            assertEquals("crash-text", files.get("crashlog/c1.log"));
            assertEquals("png-bytes", files.get("screencap/s1.png"));
            assertTrue(files.keySet().stream().anyMatch(name -> name.startsWith("dailylog/")));
        } finally {
            crash.delete();
            cap.delete();
        }
    }

    @Test
    public void uploadWithoutAnyLogFails() throws Exception {
        File logRoot = new File(DailyLogUtils.getLogZipPath(sdk.getContext()));
        // The log is re-initialised with an empty path before its root is deleted, so the upload
        // is expected to find nothing to zip and fail with ERR_NO_LOG.
        TVCommonLog.initLog("", "test", false);
        try {
            deleteTree(logRoot);
            sdk.uploadUniSdkLog(listener);
            assertEquals("fail " + DailyLogUpload.ERR_NO_LOG, nextEvent());
        } finally {
            // Restores the daily log path and tag that the other tests write to.
            TVCommonLog.initLog(DailyLogUtils.getDailyLogPath(sdk.getContext()), "KtcpMtaSdk", false);
        }
    }

    @Test
    public void crashOfTheAppIsWrittenByTheInstalledHandler() throws Exception {
        // Starting the SDK in the base class is expected to have made ExceptionHandler the default
        // handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof ExceptionHandler);
        File dir = new File(DailyLogUtils.getCrashLogPath(sdk.getContext()));
        // Emptying the crash folder first lets the test demand exactly one file after the crash.
        deleteTree(dir);
        // uncaughtException is called directly with an unstarted thread, so no thread dies; the
        // written file must name both the message and the thread.
        handler.uncaughtException(new Thread("worker"), new IllegalStateException("boom-in-app"));
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("boom-in-app") && text.contains("worker"));
        files[0].delete();
    }

    @Test
    public void crashHandlerHandsOnToTheHandlerItReplaced() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        Map<Thread, Throwable> handedOn = new HashMap<>();
        File dir = new File(sdk.getContext().getCacheDir(), "crash-test");
        try {
            // The lambda takes the place of the app's own handler and records each thread and
            // throwable it is given.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.put(t, e));
            ExceptionHandler first = new ExceptionHandler(sdk.getContext(), dir.getPath(), "test");
            Thread.setDefaultUncaughtExceptionHandler(first);
            // A second start replaces the first handler; the app's handler still hears the crash once.
            ExceptionHandler second = new ExceptionHandler(sdk.getContext(), dir.getPath(), "test");
            Thread thread = new Thread("t1");
            RuntimeException crash = new RuntimeException("boom");
            // Only second is called; one entry in the map and one file in dir show the crash was
            // written once and reached the app's handler once, not a second time through first.
            second.uncaughtException(thread, crash);
            assertSame(crash, handedOn.get(thread));
            assertEquals(1, handedOn.size());
            assertEquals(1, dir.listFiles().length);
        } finally {
            // Puts back the handler the SDK installed, which the other crash test relies on.
            Thread.setDefaultUncaughtExceptionHandler(installed);
            deleteTree(dir);
        }
    }

    private StandInServer.Request awaitUpload() throws InterruptedException {
        // Any request on DailyLogUpload.UPLOAD_PATH at the report log host matches; received
        // requests are cleared before each test, so it is this test's upload.
        return awaitRequest(ConfigDataMng.getInstance().getMtaReporgLogHost(), r -> r.path.equals(DailyLogUpload.UPLOAD_PATH));
    }

    /**
     * Maps each entry name to its content read as UTF-8; a later entry with the same name would
     * replace an earlier one.
     */
    private static Map<String, String> unzip(byte[] body) throws IOException {
        Map<String, String> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                zip.transferTo(out);
                files.put(e.getName(), out.toString("UTF-8"));
            }
        }
        return files;
    }

    /**
     * Parent folders are created first because the crash and screen capture folders may not exist
     * yet; FileWriter writes in the platform's default charset.
     */
    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        return file;
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty folder; for a missing
     * file listFiles gives null and delete just returns false.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
