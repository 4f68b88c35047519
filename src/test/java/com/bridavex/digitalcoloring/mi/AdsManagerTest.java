/*
 * Robolectric tests that launch UnityPlayerActivity and drive AdsManager's static banner,
 * interstitial and rewarded-video calls against the stubbed ad workers. They check the views added
 * to the activity's window, AdsManager's static flags, and the messages logged under the "Unity"
 * tag. A stub ad load answers later on the main looper, and only when the device has an active
 * network. So tests switch the shadow connectivity manager's network off and on, and run the
 * looper with idle or playFor before asserting.
 */
package com.bridavex.digitalcoloring.mi;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private Activity activity;
    private ViewGroup decor;
    /**
     * The network that is active at launch, kept so a test can restore it after setting the active
     * network to null.
     */
    private NetworkInfo online;

    @Before
    public void launch() {
        // These statics outlive a single test, so each test first puts them back to the state
        // before any ad call; otherwise workers or flags left by an earlier test would change the
        // results.
        AdsManager.mAdWorker = null;
        AdsManager.mPortraitVideoAdWorker = null;
        AdsManager.mbannerlayout = null;
        AdsManager.mBannerAd = null;
        AdsManager.isBannerShow = false;
        AdsManager.showFlag = false;
        AdsManager.loadVideo = false;
        UnityPlayerActivity.isFirstRun = true;
        // The activity is built only after the reset, so its onCreate sets CurrentActivity to this
        // test's activity.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        decor = (ViewGroup) activity.getWindow().getDecorView();
        online = connectivity().getActiveNetworkInfo();
    }

    @Test
    public void startMakesActivityCurrentAndShowsGameView() {
        assertSame(activity, UnityPlayerActivity.CurrentActivity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void bannerShowsInBottomStripAndRemoveHidesIt() {
        // The first banner request of a run is dropped (see firstBannerOfRunIsDroppedOnce), so
        // only the second call shows a banner; each idle lets the stub's posted load answer.
        AdsManager.AddBannerAds();
        idle();
        AdsManager.AddBannerAds();
        idle();
        FrameLayout strip = AdsManager.mbannerlayout;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) strip.getLayoutParams();
        assertSame(activity.findViewById(android.R.id.content), strip.getParent());
        assertEquals(MATCH_PARENT, params.width);
        assertEquals(Gravity.BOTTOM, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(1, strip.getChildCount());

        // Removal is checked without running the looper, so hiding the strip and emptying it
        // happen within the call itself.
        AdsManager.RemoveBannerAds();
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(0, strip.getChildCount());
    }

    @Test
    public void interstitialCoversWindowUntilTapped() {
        AdsManager.InitIntAds();
        idle();
        int before = decor.getChildCount();
        // No idle follows, so the already loaded interstitial is added to the decor view during
        // ShowInt itself, as the last child.
        AdsManager.ShowInt(0);
        assertEquals(before + 1, decor.getChildCount());
        View ad = decor.getChildAt(before);
        assertEquals(MATCH_PARENT, ad.getLayoutParams().width);
        assertEquals(MATCH_PARENT, ad.getLayoutParams().height);

        // A tap on the full-window placeholder recycles the worker, which removes the view and
        // ends the showing state.
        ad.performClick();
        assertEquals(before, decor.getChildCount());
        assertFalse(AdsManager.showFlag);
    }

    @Test
    public void completedVideoRewardsGameAndLoadsNext() {
        AdsManager.InitRewardVideo();
        idle();
        int before = decor.getChildCount();
        AdsManager.ShowRewardVideo();
        // Starting the video sends nothing to the game; the reward depends on the stub's
        // completion callback.
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
        // Moves the looper clock past the stub's 15-second video timer, so the completion callback
        // runs.
        playFor(15);
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        assertEquals(1, sent.size());
        // Exactly one message is sent, to object GlobalControl, method UnlockItem, with an empty
        // string.
        assertEquals("GlobalControl.UnlockItem(\"\")", sent.get(0).msg);
        idle();
        decor.getChildAt(before).performClick();
        assertEquals(before, decor.getChildCount());
        // After the video is closed, a further video is already loaded and loadVideo is set, so
        // the next ShowRewardVideo can play at once.
        assertTrue(AdsManager.mPortraitVideoAdWorker.isReady());
        assertTrue(AdsManager.loadVideo);
    }

    @Test
    public void videoClosedBeforeEndGivesNoRewardAndNextRequestLoadsAgain() {
        AdsManager.InitRewardVideo();
        idle();
        int before = decor.getChildCount();
        AdsManager.ShowRewardVideo();
        // Closing the video before the 15 seconds pass marks the worker recycled, so its delayed
        // completion does nothing and no reward is logged.
        decor.getChildAt(before).performClick();
        playFor(15);
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());

        // With no ready video, the next request starts a new load, which becomes ready once the
        // looper runs.
        AdsManager.ShowRewardVideo();
        idle();
        assertTrue(AdsManager.mPortraitVideoAdWorker.isReady());
    }

    @Test
    public void firstBannerOfRunIsDroppedOnce() {
        AdsManager.AddBannerAds();
        idle();
        assertFalse(UnityPlayerActivity.isFirstRun);
        // The dropped first request clears isFirstRun and leaves no banner worker, but the strip
        // is still created and stays empty.
        assertNull(AdsManager.mBannerAd);
        assertFalse(AdsManager.isBannerShow);
        assertEquals(0, AdsManager.mbannerlayout.getChildCount());
    }

    @Test
    public void failedBannerLoadLetsNextCallLoadAgain() {
        // Clearing the flag skips the first-run drop, so this call reaches a real load, which
        // fails because the network is null.
        UnityPlayerActivity.isFirstRun = false;
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        AdsManager.AddBannerAds();
        idle();
        assertFalse(AdsManager.isBannerShow);

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        // The earlier failure must not block this request, and with the network back it loads and
        // shows one banner.
        AdsManager.AddBannerAds();
        idle();
        assertTrue(AdsManager.isBannerShow);
        assertEquals(1, AdsManager.mbannerlayout.getChildCount());
    }

    @Test
    public void showIntWithoutReadyAdShowsNothingAndLoads() {
        int before = decor.getChildCount();
        // Before InitIntAds, ShowInt creates no worker.
        AdsManager.ShowInt(0);
        assertNull(AdsManager.mAdWorker);

        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // With no network, the initial load fails, so the worker exists but is not ready.
        AdsManager.InitIntAds();
        idle();
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        AdsManager.ShowInt(0);
        idle();
        assertTrue(AdsManager.mAdWorker.isReady());
        // ShowInt on an unready worker loads a new interstitial but does not show it, even after
        // that load succeeds.
        assertEquals(before, decor.getChildCount());
    }

    @Test
    public void videoNotReadyShowsNoticeAndLoadsWithoutReward() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        AdsManager.InitRewardVideo();
        idle();
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        // With no loaded video, ShowRewardVideo shows an alert dialog; its title and message text
        // are checked exactly.
        AdsManager.ShowRewardVideo();
        ShadowAlertDialog notice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("提示", notice.getTitle().toString());
        assertEquals("广告加载失败请检查网络或重试", notice.getMessage().toString());
        // Running the looper completes the load started by the failed show, and no reward is sent.
        idle();
        assertTrue(AdsManager.mPortraitVideoAdWorker.isReady());
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Advances the main looper's clock by the given seconds, running tasks posted with a delay
     * such as the video timer.
     */
    private static void playFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Runs only the main-looper tasks that are due now, such as the stub's posted load answers; it
     * does not move the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
