/*
 * Static entry point the game calls into. init stores one Activity and one SdkCallback in static
 * fields and starts preference storage and analytics. Login and purchase go through SignInService
 * and BillingService listeners. Each listener reports to EventStatsManager before handing the
 * result to the stored callback. Role reports are routed to analytics by behaviour, while ad,
 * share and review calls pass straight to their services. launchLogin, switchAccount,
 * launchPurchase and shareAppToFacebook rely on the fields init sets.
 */
package com.valmelor.global.gamesdk;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.valmelor.global.gamesdk.proguard.analytics.EventStatsManager;
import com.valmelor.global.gamesdk.proguard.util.PrefsStore;
import com.valmelor.global.gamesdk.services.AdService;
import com.valmelor.global.gamesdk.services.BillingService;
import com.valmelor.global.gamesdk.services.ReviewService;
import com.valmelor.global.gamesdk.services.ShareService;
import com.valmelor.global.gamesdk.services.SignInService;

/**
 * The SDK's entry points. init must run first: it keeps the Activity and the callback that login
 * and purchase results go to, and starts preferences and analytics.
 */
public final class GameSdk {

  /**
   * Prefix of the share link; shareAppToFacebook appends the app's package name.
   */
  private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

  /**
   * Assigned only in init; login signs in against it and shareAppToFacebook takes its package
   * name.
   */
  private static Activity sActivity;
  /**
   * Receives every login and purchase result; a later init replaces it.
   */
  private static SdkCallback sCallback;

  private GameSdk() {
  }

  public static void init(@NonNull Activity activity, @NonNull SdkCallback callback) {
    sActivity = activity;
    sCallback = callback;
    // Preferences start before analytics because EventStatsManager's initialize stores the first
    // launch time in PrefsStore, which the tests read back as AF_FIRST_LAUNCH_TIME.
    PrefsStore.INSTANCE.init(activity);
    EventStatsManager.INSTANCE.initialize(activity);
  }

  public static void launchLogin() {
    SignInService.signIn(sActivity, new SignInService.Listener() {
      @Override
      public void onSignedIn(String userId, String token) {
        // The same UserInfo object goes to analytics first, then to the game's callback.
        UserInfo info = new UserInfo(userId, token);
        EventStatsManager.INSTANCE.reportLogin(info);
        sCallback.handleLoginSuccess(info);
      }

      @Override
      public void onFailed() {
        sCallback.handleLoginFailed();
      }
    });
  }

  /**
   * Signing out first makes launchLogin start a fresh sign-in, whose result follows the same
   * listener path as a first login.
   */
  public static void switchAccount() {
    SignInService.signOut();
    launchLogin();
  }

  public static void launchPurchase(@NonNull PurchaseParams params) {
    // Only the product id is taken from params; the amount and currency that get reported come
    // from the billing result.
    BillingService.purchase(params.getProductId(), new BillingService.Listener() {
      @Override
      public void onPaid(int amount, String currencyCode) {
        // Revenue is reported before the game hears of success; an unpaid result reports nothing
        // and passes the billing message on unchanged.
        EventStatsManager.INSTANCE.reportPurchase(amount, currencyCode);
        sCallback.handlePaySuccess();
      }

      @Override
      public void onUnpaid(String message) {
        sCallback.handlePayFailed(message);
      }
    });
  }

  /**
   * LEVEL_UP reports the level, CREATE_ROLE a registration; other behaviours report nothing.
   */
  public static void reportRoleInfo(@NonNull RoleInfo info) {
    if (info.getBehavior() == RoleInfo.Behavior.LEVEL_UP) {
      // getCreatedTime is passed as the registration time, which the tests give in seconds when
      // checking first-day milestones.
      EventStatsManager.INSTANCE.reportLevelAchieved(info, info.getCreatedTime());
    } else if (info.getBehavior() == RoleInfo.Behavior.CREATE_ROLE) {
      EventStatsManager.INSTANCE.reportRegistration();
    }
  }

  public static boolean isRewardVideoAdReady() {
    return AdService.isRewardVideoAdReady();
  }

  /** onWatched runs once the video has been watched to its end. */
  public static void showRewardVideoAd(@NonNull Runnable onWatched) {
    AdService.showRewardVideoAd(onWatched);
  }

  public static boolean isInterstitialAdReady() {
    return AdService.isInterstitialAdReady();
  }

  public static void loadInterstitialAd() {
    AdService.loadInterstitialAd();
  }

  public static void showInterstitialAd() {
    AdService.showInterstitialAd();
  }

  public static void showBannerAd(@NonNull Activity activity) {
    AdService.showBannerAd(activity);
  }

  public static void dismissBannerAd(@NonNull Activity activity) {
    AdService.dismissBannerAd(activity);
  }

  public static void shareAppToFacebook(@NonNull ShareCallback callback) {
    // The link ends in sActivity's package name, so init must have run; the share result goes to
    // the given callback, not to SdkCallback.
    ShareService.shareLink(STORE_LINK + sActivity.getPackageName(), callback);
  }

  public static void launchInAppReview(@NonNull Activity activity) {
    ReviewService.launchReviewFlow(activity);
  }
}
