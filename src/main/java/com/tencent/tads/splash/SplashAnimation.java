/*
 * Holds the four animation resource ids used for landing-page activity transitions and also builds
 * matching 200 ms slide animations in code. All ids start at 0. setSplashLPAnimIDs overwrites only
 * the ids passed as positive values, so 0 or a negative value keeps the earlier one. In the built
 * animations the landing page enters from and leaves toward the parent's right edge, while the
 * home and welcome screens use the left side.
 */
package com.tencent.tads.splash;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class SplashAnimation {

    private static int splashLPEnterAnimID = 0;
    private static int splashLPExitAnimID = 0;
    private static int homeActivityEnterAnimID = 0;
    private static int welcomeActivityExitAnimID = 0;

    /**
     * Can be called more than once; for example, (5, 0, 7, -1) updates only the landing-page enter
     * id and the home enter id.
     */
    public static void setSplashLPAnimIDs(int splashLPEnterID, int splashLPExitID,
            int homeActEnterID, int welcomeActExitID) {
        if (splashLPEnterID > 0) {
            splashLPEnterAnimID = splashLPEnterID;
        }
        if (splashLPExitID > 0) {
            splashLPExitAnimID = splashLPExitID;
        }
        if (homeActEnterID > 0) {
            homeActivityEnterAnimID = homeActEnterID;
        }
        if (welcomeActExitID > 0) {
            welcomeActivityExitAnimID = welcomeActExitID;
        }
    }

    public static int getSplashLPEnterID() {
        return splashLPEnterAnimID;
    }

    public static int getSplashLPExitID() {
        return splashLPExitAnimID;
    }

    public static int getHomeActEnterID() {
        return homeActivityEnterAnimID;
    }

    public static int getWelcomeActExitID() {
        return welcomeActivityExitAnimID;
    }

    public static Animation splashLPEnterAnim() {
        // Starts one parent width to the right and ends at the view's laid-out position; the
        // vertical position does not change.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(200);
        return translateAnimation;
    }

    public static Animation splashLPExitAnim() {
        // The reverse of the enter slide: starts at the laid-out position and ends one parent
        // width to the right.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(200);
        return translateAnimation;
    }

    public static Animation homeActivityEnterAnim() {
        // Starts one parent width to the left and slides to the laid-out position.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(200);
        return translateAnimation;
    }

    public static Animation welcomActivityExitAnim() {
        // Slides from the laid-out position to one parent width to the left.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(200);
        return translateAnimation;
    }
}
