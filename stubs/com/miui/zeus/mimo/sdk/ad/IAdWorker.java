// Stand-in for Xiaomi's MiMo ad SDK, which no registry here serves: only what AdsManager uses.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    boolean isReady();

    void load(String positionId);

    void loadAndShow(String positionId);

    void show();

    void recycle();
}
