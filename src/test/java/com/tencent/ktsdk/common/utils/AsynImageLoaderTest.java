/*
 * Checks that AsynImageLoader leaves a view on the image of the last url showImageAsyn was given,
 * even when an earlier url's image finishes loading afterwards. png writes small real PNG files to
 * load, and load waits for the loader's callback while idling the main looper.
 */
package com.tencent.ktsdk.common.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

/** A view that the loader fills keeps the image of the url it was last given. */
@RunWith(RobolectricTestRunner.class)
public class AsynImageLoaderTest {

    /**
     * Writes a 4 by 4 RGB image, all pixels zero, as PNG and returns its path.
     */
    private static String png(File dir, String name) throws Exception {
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so the
     * callback posted there can run.
     */
    private static void load(AsynImageLoader loader, String path) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        loader.loadImageAsyn(path, (p, bitmap) -> done.set(true));
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
    }

    @Test
    public void aLateImageOfAnEarlierUrlLeavesTheShownOneAlone() throws Exception {
        File dir = Files.createTempDirectory("images").toFile();
        String earlier = png(dir, "earlier.png");
        String shown = png(dir, "shown.png");
        AsynImageLoader loader = AsynImageLoader.getInstance();
        // Loading shown beforehand lets the showImageAsyn for it set the view's drawable at once,
        // which the next lines read.
        load(loader, shown);

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        loader.showImageAsyn(view, earlier, android.R.drawable.ic_delete, false);
        loader.showImageAsyn(view, shown, android.R.drawable.ic_delete, false);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // One thread loads in order, so the earlier url's image has come once a later one has.
        load(loader, png(dir, "later.png"));
        // The view must keep the same bitmap after earlier.png's image has come.
        assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
