package com.tencent.tads.main;

import static com.tencent.tads.main.AdTestSupport.await;
import static com.tencent.tads.main.AdTestSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.tads.fodder.TadImageManager;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.splash.AdLandingPageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import standin.AdStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    /** Shows the splash view in the activity as a host app does. */
    private static class SplashListener implements IAdUtil.OnSplashAdShowListener {
        final Activity activity;
        final AtomicReference<ISplashAd> started = new AtomicReference<>();
        View view;
        boolean ended;
        boolean nonAd;
        boolean jumped;

        SplashListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Bitmap getSplashLogo() {
            return Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        }

        @Override
        public void onStart(View splashView, ISplashAd ad) {
            view = splashView;
            activity.setContentView(splashView);
            started.set(ad);
        }

        @Override
        public void onEnd() {
            ended = true;
        }

        @Override
        public void onNonAd() {
            nonAd = true;
        }

        @Override
        public void onJump() {
            jumped = true;
        }
    }

    @Test
    public void splashAdShowsTodaysCachedOrderAndOkOpensItsLandingPage() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        JSONObject order = server.addOrder(0, AdStandIn.today(), "1001", "image");
        IAdUtil adUtil = AdTestSupport.startAds();
        TadManager.preloadSplashAd(0);
        final String image = order.getString("resourceUrl0");
        await(() -> new File(TadImageManager.get().getFileName(image)).length() == server.materialOf(image).length);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashListener listener = new SplashListener(activity);
        adUtil.requestSplashAd(listener, activity);
        assertNotNull(listener.started.get());
        assertEquals("1001", listener.started.get().getOid());
        assertEquals(5000, listener.started.get().getTimelife());
        await(() -> !received("/p").isEmpty());
        assertEquals("1001", received("/p").get(0).params.get("oid"));

        await(() -> listener.view.isFocused());
        listener.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(listener.jumped);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdLandingPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.getString("url"), next.getStringExtra("AD_LANDING_PAGE_URL"));
        await(() -> !received("/lclick").isEmpty());
    }
}
