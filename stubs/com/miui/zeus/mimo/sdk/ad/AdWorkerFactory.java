// Stand-in for Xiaomi's MiMo ad SDK, which no registry here serves: only what AdsManager uses.
// An ad loads when the device has an active network and shows as a plain placeholder marked AD.
package com.miui.zeus.mimo.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new AdWorker(context, container, listener, type);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String positionId, AdType type) {
        // The video covers the whole window of the activity that asks for it.
        return new AdWorker(context, (ViewGroup) ((Activity) context).getWindow().getDecorView(), null, type);
    }

    private static class AdWorker implements IAdWorker, IRewardVideoAdWorker {
        private final Context context;
        private final ViewGroup container;
        private final AdType type;
        private MimoAdListener listener;
        private boolean ready;
        private boolean recycled;
        private View placeholder;

        AdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
            this.context = context;
            this.container = container;
            this.listener = listener;
            this.type = type;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void load() {
            request(false);
        }

        @Override
        public void load(String positionId) {
            request(false);
        }

        @Override
        public void loadAndShow(String positionId) {
            request(true);
        }

        /** The answer comes later on the main looper; a recycled worker gives none. */
        private void request(final boolean thenShow) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (recycled)
                        return;
                    NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (network == null || !network.isConnected()) {
                        listener.onAdFailed("no active network");
                        return;
                    }
                    ready = true;
                    listener.onAdLoaded(1);
                    if (thenShow && !recycled)
                        show();
                }
            });
        }

        @Override
        public void show() {
            if (!ready)
                return;
            ready = false;
            TextView ad = new TextView(context);
            ad.setText("AD");
            ad.setTextColor(Color.WHITE);
            ad.setGravity(Gravity.CENTER);
            ad.setPadding(0, 24, 0, 24);
            FrameLayout.LayoutParams params;
            if (type == AdType.AD_BANNER) {
                ad.setBackgroundColor(Color.rgb(21, 101, 192));
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                ad.setBackgroundColor(type == AdType.AD_REWARDED_VIDEO ? Color.rgb(191, 54, 12) : Color.rgb(74, 20, 140));
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recycle();
                        listener.onAdDismissed();
                    }
                });
            }
            placeholder = ad;
            container.addView(ad, params);
            listener.onAdPresent();
            if (type == AdType.AD_REWARDED_VIDEO) {
                // The video plays for 15 seconds; a tap closes it, and one before the end gives no completion.
                final MimoRewardVideoListener video = (MimoRewardVideoListener) listener;
                video.onVideoStart();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!recycled)
                            video.onVideoComplete();
                    }
                }, 15000);
            }
        }

        @Override
        public void recycle() {
            recycled = true;
            if (placeholder != null)
                container.removeView(placeholder);
            placeholder = null;
        }
    }
}
