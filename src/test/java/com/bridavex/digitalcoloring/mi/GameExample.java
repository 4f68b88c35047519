package com.bridavex.digitalcoloring.mi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The README's start: Robolectric launches the activity as Android would, then this plays the game's scripts. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        AdsManager.AddBannerAds();
        idle();
        AdsManager.AddBannerAds();
        idle();
        AdsManager.InitIntAds();
        idle();
        AdsManager.ShowInt(0);
        idle();
        AdsManager.InitRewardVideo();
        idle();
        AdsManager.ShowRewardVideo();
        idle();
        AdsManager.RemoveBannerAds();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
