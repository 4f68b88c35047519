/*
 * Runs three Mimo ad units from static methods: a bottom banner, an interstitial and a rewarded
 * video. Each method posts its work to the UI thread of UnityPlayerActivity.CurrentActivity. The
 * SDK listener callbacks set the shared static flags isBannerShow, showFlag and loadVideo, and the
 * Add and Init methods check these flags so they don't start a second load. ShowInt and
 * ShowRewardVideo read the worker fields that the Init methods set, so those methods run first.
 * When a rewarded video finishes, Unity is told to unlock an item and the next video starts
 * loading.
 */
package com.bridavex.digitalcoloring.mi;

import android.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.common.pojo.AdType;

public class AdsManager {
    /**
     * Interstitial worker; InitIntAds recycles it and replaces it on each run that gets past its
     * guard.
     */
    static IAdWorker mAdWorker;
    static IRewardVideoAdWorker mPortraitVideoAdWorker;
    /**
     * Banner container, created once by the first AddBannerAds and reused afterward; removal only
     * hides it.
     */
    static FrameLayout mbannerlayout;
    static IAdWorker mBannerAd;

    private static final String POSITION_ID = "YOUR_INTERSTITIAL_POSITION_ID"; //插页
    private static final String PORTRAIT_POS_ID = "YOUR_REWARD_VIDEO_POSITION_ID"; //激励
    private static final String BANNER_POS_ID = "YOUR_BANNER_POSITION_ID";

    static FrameLayout layout;
    /**
     * True from a banner load until a failure, a RemoveBannerAds or the first-run drop; while it
     * is true, AddBannerAds returns at once.
     */
    static boolean isBannerShow = false;
    /**
     * Builds a new banner worker on each call that gets past the guard, after tearing down the
     * previous one.
     */
    public static void AddBannerAds() {
        if (isBannerShow)
            return;

        // Both calls queue their runnables on the UI thread in order, so the old banner is
        // recycled and hidden before the new worker is created below.
        RemoveBannerAds();
        UnityPlayerActivity.CurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The container is full width and wraps its content, with bottom-center
                    // gravity, so the banner sits at the foot of the window over the existing
                    // content.
                    if (null == mbannerlayout) {
                        mbannerlayout = new FrameLayout(UnityPlayerActivity.CurrentActivity);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        UnityPlayerActivity.CurrentActivity.getWindow().addContentView(mbannerlayout, params);
                    }
                    // Needed because RemoveBannerAds leaves the container GONE; without this line
                    // a reused container would stay hidden.
                    mbannerlayout.setVisibility(View.VISIBLE);
                    mBannerAd = AdWorkerFactory.getAdWorker(UnityPlayerActivity.CurrentActivity, mbannerlayout, new MimoAdListener() {
                        @Override
                        public void onAdPresent() {
                            Log.e("BannerAd", "onAdPresent");

                        }

                        @Override
                        public void onAdClick() {
                            Log.e("BannerAd", "onAdClick");

                        }

                        @Override
                        public void onAdDismissed() {

                        }

                        @Override
                        public void onAdFailed(final String errorInfoString) {
                            Log.e("BannerAd", "onAdFailed" + errorInfoString);
                            // Clearing the flag lets the next AddBannerAds call try again.
                            isBannerShow = false;
                        }

                        @Override
                        public void onAdLoaded(int i) {
                            Log.i("BannerAd", "onAdLoaded: ----");
                            isBannerShow = true;

                            // On the first run the loaded banner is dropped again
                            if (mBannerAd != null && UnityPlayerActivity.isFirstRun) {
                                try {
                                    mBannerAd.recycle();
                                    mBannerAd = null;
                                    UnityPlayerActivity.isFirstRun = false;
                                    isBannerShow = false;
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onStimulateSuccess() {

                        }
                    }, AdType.AD_BANNER);
                    // The worker renders into mbannerlayout, which was passed to the factory
                    // above.
                    mBannerAd.loadAndShow(BANNER_POS_ID);

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the flag before recycling, so a later AddBannerAds can run even if recycle throws.
     * The container stays in the window and is only hidden.
     */
    public static void RemoveBannerAds()
    {
        UnityPlayerActivity.CurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBannerShow = false;
                if (mBannerAd != null) {
                    try {
                        mBannerAd.recycle();
                        mBannerAd = null;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mbannerlayout != null) {
                    mbannerlayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * True from load or presentation until the ad is dismissed or fails; while it is true,
     * InitIntAds does nothing, so a loaded interstitial is not recycled and replaced.
     */
    static boolean showFlag = false;
    public static void InitIntAds() {
        if (showFlag)
        {
            return;
        }

        UnityPlayerActivity.CurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("InitintersAd'", "run: ");
                    // The old worker is recycled before a new one replaces it.
                    if (mAdWorker != null)
                        mAdWorker.recycle();
                    // The decor view is passed as the container so the interstitial can cover the
                    // whole window.
                    mAdWorker = AdWorkerFactory.getAdWorker(UnityPlayerActivity.CurrentActivity, (ViewGroup) UnityPlayerActivity.CurrentActivity.getWindow().getDecorView(), new MimoAdListener() {
                                @Override
                                public void onAdPresent() {
                                    Log.e("InitintersAd", "onAdPresent");
                                    showFlag = true;
                                }

                                @Override
                                public void onAdClick() {
                                    Log.e("InitintersAd", "onAdClick");
                                }

                                @Override
                                public void onAdDismissed() {
                                    Log.e("InitintersAd", "onAdDismissed");
                                    showFlag = false;
                                }

                                @Override
                                public void onAdFailed(final String errorInfoString) {
                                    Log.e("InitintersAd", "onAdFailed" + errorInfoString);
                                    showFlag = false;
                                }

                                @Override
                                public void onAdLoaded(int i) {
                                    Log.e("InitintersAd", "ad loaded" + i);
                                    showFlag = true;
                                }

                                @Override
                                public void onStimulateSuccess() {

                                }

                            }, AdType.AD_INTERSTITIAL);

                    // A fresh worker normally isn't ready, so a load starts; onAdLoaded then sets
                    // showFlag.
                    if (!mAdWorker.isReady()) {
                        mAdWorker.load(POSITION_ID);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows the interstitial only if one is ready; otherwise this call just queues a load through
     * InitIntAds, and a later call shows it. For example, the first call loads, and a second call
     * after onAdLoaded shows.
     */
    public static void ShowInt(final int type) {
        UnityPlayerActivity.CurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // InitIntAds posts another runnable, so its load starts only after this
                    // runnable returns.
                    if (!mAdWorker.isReady())
                        InitIntAds();
                    else
                        mAdWorker.show();
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
    }

    static String TAG="InitRewardVideo";
    /**
     * Shared by the listener callbacks below and the guard at the top of InitRewardVideo.
     */
    static boolean loadVideo = false;
    /**
     * loadVideo is true once a video has loaded. It is cleared on failure, after a completed view,
     * and when a video is closed with no ready one left, which reopens this method.
     */
    public static void InitRewardVideo()
    {
        // While a video is loaded, repeated calls neither replace the worker nor reload.
        if (loadVideo)
        {
            return;
        }

        UnityPlayerActivity.CurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("InitRewardVideo'", "run: ");
                    // A new worker replaces the field on every pass. The listener reads
                    // mPortraitVideoAdWorker through the field, so it always sees the current
                    // worker, not the one it was attached to.
                    mPortraitVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(UnityPlayerActivity.CurrentActivity, PORTRAIT_POS_ID, AdType.AD_REWARDED_VIDEO);
                    mPortraitVideoAdWorker.setListener(new MimoRewardVideoListener() {
                        @Override
                        public void onVideoStart() {
                            Log.i(TAG, "onVideoStart");
                        }
                        @Override
                        public void onVideoPause() {
                            Log.i(TAG, "onVideoPause");
                        }
                        @Override
                        public void onVideoComplete() {
                            Log.i(TAG, "onVideoComplete");
                            // The reward is sent only here, on full completion, as UnlockItem on
                            // the Unity object GlobalControl with an empty argument; a video
                            // dismissed early unlocks nothing.
                            UnityPlayer.UnitySendMessage("GlobalControl", "UnlockItem", "");

                            // The flag is cleared first so the guard in InitRewardVideo passes and
                            // a new worker starts loading for the next show.
                            loadVideo = false;
                            InitRewardVideo();
                        }
                        @Override
                        public void onAdPresent() {
                            Log.i(TAG, "onAdPresent");
                        }
                        @Override
                        public void onAdClick() {
                            Log.i(TAG, "onAdClick");
                        }
                        @Override
                        public void onAdDismissed() {
                            Log.i(TAG, "onAdDismissed");
                            // A shown video is used up, even when closed before its end. After a
                            // completion the worker is the next one, which keeps the flag if ready.
                            loadVideo = mPortraitVideoAdWorker.isReady();
                        }
                        @Override
                        public void onAdFailed(String errorInfoString) {
                            Log.e(TAG, "onAdFailed : " + errorInfoString);
                            // Clearing the flag lets the next InitRewardVideo or ShowRewardVideo
                            // call retry.
                            loadVideo = false;
                        }
                        @Override
                        public void onAdLoaded(int i) {
                            Log.i(TAG, "onAdLoaded : " + i);
                            loadVideo = true;
                        }
                        @Override
                        public void onStimulateSuccess() {
                            Log.i(TAG, "onStimulateSuccess");
                        }

                    });

                    // load takes no position id here because the id was given to the factory
                    // above.
                    if (!mPortraitVideoAdWorker.isReady()) {
                        mPortraitVideoAdWorker.load();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the current rewarded video if it is ready. Otherwise it shows a one-button notice
     * dialog and asks InitRewardVideo for a new load; that request is skipped while loadVideo is
     * still true.
     */
    public static void ShowRewardVideo() {
        UnityPlayerActivity.CurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!mPortraitVideoAdWorker.isReady()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.CurrentActivity);
                        builder.setTitle("提示");
                        builder.setMessage("广告加载失败请检查网络或重试");
                        builder.setPositiveButton("好的", null);

                        // The positive button has a null listener, so tapping it only closes the
                        // dialog.
                        builder.show();
                        InitRewardVideo();
                    }
                    else
                        mPortraitVideoAdWorker.show();
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
    }
}
