/*
 * Checks the splash material caches against real files written under the paths the managers
 * choose. An image is valid only while its file's md5 equals the md5 named in its url, and a url
 * without such a name is accepted as is. A video also needs its TadFodderItem record to show
 * progress equal to fileSize. A file that fails the check is deleted. updateCache removes a
 * material file that is 30 days old but keeps a new one and a file not named after any url. Each
 * test starts the AdStandIn server and the SDK first, so the managers have their directories.
 */
package com.tencent.tads.fodder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Splash material is valid only while its file is whole (its md5 is the one its url or record
 * gives), and the caches drop old files.
 */
@RunWith(RobolectricTestRunner.class)
public class FodderRulesTest {

    /**
     * Writes UTF-8 text to the path, creating missing parent directories, so a test can plant or
     * damage material exactly where a manager looks for it.
     */
    private static File write(String path, String content) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void imageIsValidWhileItsFileMatchesTheMd5InItsUrl() throws Exception {
        AdTestSupport.startServer();
        AdTestSupport.startAds();
        TadImageManager images = TadImageManager.get();
        // The file name in the url is the md5 of the content written below, which validateFile
        // compares with the md5 of the stored file.
        String url = "http://res.example/material/" + Utils.toMd5("picture") + ".png";
        File file = write(images.getFileName(url), "picture");
        assertTrue(images.validateFile(url));

        // Changing one character changes the md5 but keeps the path. The same url now fails, and
        // the damaged file is deleted as a side effect of the check.
        write(images.getFileName(url), "pictur_");
        assertFalse(images.validateFile(url));
        assertFalse(file.exists());

        // A name that is no md5 gives nothing to compare, so the url counts as valid even though
        // no file was written for it.
        assertTrue(images.validateFile("http://res.example/material/plain.png"));
    }

    @Test
    public void videoIsValidOnlyWhenItsRecordIsFinishedAndTheFileMatches() throws Exception {
        AdTestSupport.startServer();
        AdTestSupport.startAds();
        TadVideoManager videos = TadVideoManager.get();
        // Removing any record with this id first means the insert below starts from no row.
        TadFodderItem.delete("vr1");
        TadFodderItem item = new TadFodderItem("vr1", Utils.toMd5("movie"), "http://res.example/vr1.mp4");
        // fileSize 5 is the byte length of "movie", so progress 5 later marks the download as
        // finished.
        item.fileSize = 5;
        item.insert();
        File file = write(videos.getFileName("vr1"), "movie");
        // Progress has not yet reached fileSize, so the record is unfinished and even a matching
        // file is rejected.
        assertFalse(videos.validateFile("vr1"));

        // Progress 5 of 5 completes the record. updateProgress stores it, so validateFile, which
        // reads the record, now sees it finished.
        item.progress = 5;
        item.updateProgress();
        assertTrue(videos.validateFile("vr1"));

        // The new content has the same length but a different md5, so only the hash check can
        // reject it.
        write(videos.getFileName("vr1"), "mov1e");
        assertFalse(videos.validateFile("vr1"));
        assertFalse(file.exists());
    }

    @Test
    public void updateCacheDropsExpiredMaterialAndKeepsOtherFiles() throws Exception {
        AdTestSupport.startServer();
        AdTestSupport.startAds();
        TadImageManager images = TadImageManager.get();
        File old = write(images.getFileName("http://res.example/old.png"), "old");
        // 30 * 24 * 3600 * 1000 = 2,592,000,000 ms, which exceeds int range. The L suffix makes
        // the product a long so it does not overflow.
        old.setLastModified(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        File fresh = write(images.getFileName("http://res.example/new.png"), "new");
        // A file in the same directory that is not named after any material url must survive
        // updateCache.
        File other = write(new File(fresh.getParentFile(), "notes.txt").getPath(), "keep");
        images.updateCache();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        assertTrue(other.exists());
    }
}
