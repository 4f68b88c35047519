package com.bridavex.digitalcoloring.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The README's start: Robolectric launches the activity as Android would, then this plays the game's scripts. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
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
        // The video plays to its end, then the player taps it closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        idle();
        AdsManager.RemoveBannerAds();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
