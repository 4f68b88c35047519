// Stand-in for Xiaomi's MiMo ad SDK, which no registry here serves: only what AdsManager uses.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER, AD_INTERSTITIAL, AD_REWARDED_VIDEO
}
