package com.valmelor.global.gamesdk.services;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad service. The reward video is always ready and, when shown, is watched to its
 * end. An interstitial is ready once loaded and used up when shown.
 */
public final class AdService {

  private static final String TAG = "AdService";

  private static boolean sInterstitialLoaded;

  private AdService() {
  }

  public static boolean isRewardVideoAdReady() {
    return true;
  }

  public static void showRewardVideoAd(Runnable onWatched) {
    Log.d(TAG, "showRewardVideoAd: watched to its end");
    onWatched.run();
  }

  public static boolean isInterstitialAdReady() {
    return sInterstitialLoaded;
  }

  public static void loadInterstitialAd() {
    sInterstitialLoaded = true;
    Log.d(TAG, "loadInterstitialAd: loaded");
  }

  public static void showInterstitialAd() {
    Log.d(TAG, sInterstitialLoaded ? "showInterstitialAd: shown" : "showInterstitialAd: not loaded");
    sInterstitialLoaded = false;
  }

  public static void showBannerAd(Activity activity) {
    Log.d(TAG, "showBannerAd: shown in " + activity.getLocalClassName());
  }

  public static void dismissBannerAd(Activity activity) {
    Log.d(TAG, "dismissBannerAd: dismissed from " + activity.getLocalClassName());
  }
}
