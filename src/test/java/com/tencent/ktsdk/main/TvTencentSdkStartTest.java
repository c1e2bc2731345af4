/*
 * Checks under Robolectric that SdkTestSupport.startSdk brings the SDK up correctly. The SDK must
 * hold the application context and each app value given at start, and must have built the
 * projection, VIP charge, report and player manager modules. It must also be able to resolve a
 * bundled dialog layout by name and inflate it.
 */
package com.tencent.ktsdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import com.tencent.ktsdk.common.utils.ResHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.SdkTestSupport;

/** The SDK's start as a TV app does it: init, then the app's values and the modules come back. */
@RunWith(RobolectricTestRunner.class)
public class TvTencentSdkStartTest {

    @Test
    public void initGivesBackTheAppsValuesModulesAndResources() {
        TvTencentSdk sdk = SdkTestSupport.startSdk();

        assertSame(RuntimeEnvironment.getApplication(), sdk.getContext());
        assertEquals(SdkTestSupport.APPID, sdk.getAppid());
        assertEquals(SdkTestSupport.APPKEY, sdk.getAppkey());
        assertEquals(SdkTestSupport.LICENSE, sdk.getLicense());
        assertEquals(SdkTestSupport.PR, sdk.getPR());
        assertEquals(SdkTestSupport.PT, sdk.getPT());
        assertEquals(SdkTestSupport.CHANNEL, sdk.getChannel());
        assertNotNull(sdk.getProjectionInterface());
        assertNotNull(sdk.getVipchargeInterface());
        assertNotNull(sdk.getReportInterface());
        assertNotNull(sdk.getPlayerSdkMgr());

        // ResHelper turns a resource name into an ID. A result of 0 would leave nothing to
        // inflate, so it is rejected before inflating.
        int layout = ResHelper.getLayoutResIDByName(sdk.getContext(), "kttv_common_tv_dialog");
        assertNotEquals(0, layout);
        // A null parent is enough here, since only the view tree is checked. The layout must hold
        // a view whose ID also resolves from the name positiveButton.
        View root = LayoutInflater.from(sdk.getContext()).inflate(layout, null);
        assertNotNull(root.findViewById(ResHelper.getIdResIDByName(sdk.getContext(), "positiveButton")));
    }
}
