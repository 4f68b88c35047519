// Stand-in for Xiaomi's MiMo ad SDK, which no registry here serves: only what AdsManager uses.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener extends MimoAdListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
