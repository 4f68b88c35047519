// Stand-in for Xiaomi's MiMo ad SDK, which no registry here serves: only what AdsManager uses.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String errorInfo);

    void onAdLoaded(int size);

    void onStimulateSuccess();
}
