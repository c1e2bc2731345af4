/*
 * Drives the DRM manager's registration and rights requests after the player SDK has started, with
 * the shadow class named in @Config installed, and records each status the listener gets. The main
 * looper is idled after each call so posted statuses reach the listener before the next call.
 */
package com.tencent.qqlive.mediaplayer.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ktsdk.mediaplayer.PlayerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.DrmPluginStandIn;

/** DRM registration and rights through android.drm, once the player SDK has started. */
@RunWith(RobolectricTestRunner.class)
public class DrmManagerTest extends PlayerTestBase {

    @Test
    @Config(shadows = DrmPluginStandIn.class)
    public void registersTheBoxAndGetsRightsForAPlayTask() throws Exception {
        final List<Integer> statuses = new ArrayList<Integer>();
        DrmManager drm = DrmManager.getInstance();
        drm.setListener((manager, status) -> statuses.add(status));
        PlayTask task = new PlayTask();
        task.contentId = "v100";
        drm.requestRights(task);
        shadowOf(Looper.getMainLooper()).idle();
        drm.registerDrm();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drm.isRegistered());
        drm.requestRights(task);
        shadowOf(Looper.getMainLooper()).idle();
        drm.requestRights(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Four statuses are expected, in the order 5, 1, 3, 5, across the request before
        // registration, the registration, the request after it and the null request.
        assertEquals(Arrays.asList(5, 1, 3, 5), statuses);
    }
}
