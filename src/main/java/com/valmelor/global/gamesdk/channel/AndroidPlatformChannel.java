/*
 * Bridges the Cocos2d-x JavaScript layer and GameSdk. Static methods take requests from the game,
 * parse any JSON argument into PurchaseParams or RoleInfo, and post the SDK call to the main
 * thread through a shared Handler. getInstance must run first, because it creates the single
 * instance that calls GameSdk.init with itself as the SdkCallback; the banner, review, reward
 * video and vibration calls do nothing while sInstance is null. SDK results come back through the
 * handle methods and giveReward, which build a JavaScript call string and evaluate it on the GL
 * thread.
 */
package com.valmelor.global.gamesdk.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.valmelor.global.gamesdk.GameSdk;
import com.valmelor.global.gamesdk.PurchaseParams;
import com.valmelor.global.gamesdk.RoleInfo;
import com.valmelor.global.gamesdk.SdkCallback;
import com.valmelor.global.gamesdk.ShareCallback;
import com.valmelor.global.gamesdk.UserInfo;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidPlatformChannel implements SdkCallback {

  private static final String TAG = "AndroidPlatformChannel";

  private final Activity mActivity;
  private final Vibrator mVibrator;

  /**
   * Bound to the main looper, so every Runnable posted here runs on the UI thread whatever thread
   * made the call.
   */
  private static final Handler H = new Handler(Looper.getMainLooper());
  private static AndroidPlatformChannel sInstance;

  /**
   * Lazily creates the single instance; once sInstance exists, the activity passed on later calls
   * is ignored.
   */
  public static AndroidPlatformChannel getInstance(Activity activity) {
    if (sInstance == null) {
      sInstance = new AndroidPlatformChannel(activity);
    }

    return sInstance;
  }

  public static void login() {
    H.post(GameSdk::launchLogin);
  }

  public static void logout() {
    H.post(GameSdk::switchAccount);
  }

  /**
   * Expects JSON with productid, orderid, ordername and roleid. optString yields an empty string
   * for a missing key, so {"productid":"p1"} still launches a purchase with an empty order id,
   * name and role id. Malformed JSON only logs an error and starts no purchase. The server id and
   * name are fixed constants here.
   */
  public static void paying(@NonNull String params) {
    try {
      JSONObject object = new JSONObject(params);
      String productId = object.optString("productid");
      String orderId = object.optString("orderid");
      String orderName = object.optString("ordername");
      String roleId = object.optString("roleid");

      PurchaseParams purchaseParams =
          new PurchaseParams.Build(productId)
              .setOrderId(orderId)
              .setSkuType(PurchaseParams.SkuType.INAPP)
              .setProductName(orderName)
              .setRoleId(roleId)
              .setServerId("1")
              .setServerName("一区")
              .build();

      // The params object is built on the calling thread; only the launch itself is posted to the
      // main thread.
      H.post(() -> GameSdk.launchPurchase(purchaseParams));

    } catch (JSONException e) {
      Log.e(TAG, "paying: 支付参数获取失败");
    }
  }

  /**
   * Reads userid, username and userlevel. userid fills both the role id and the user id, the
   * behavior is always LEVEL_UP, and the VIP level and currency amount are fixed at 1.
   */
  public static void reportRoleInfo(@NonNull String params) {
    try {
      JSONObject object = new JSONObject(params);

      String userId = object.optString("userid");
      String userName = object.optString("username");
      int userLevel = object.optInt("userlevel");

      RoleInfo info =
          new RoleInfo.Build(RoleInfo.Behavior.LEVEL_UP)
              .setId(userId)
              .setName(userName)
              .setLevel(userLevel)
              .setUserId(userId)
              .setServerId("1")
              .setServerName("一区")
              .setVipLevel(1)
              .setVirtualCurrencyAmount(1)
              .setCreatedTime((int) (System.currentTimeMillis() / 1000))
              .build();

      H.post(() -> GameSdk.reportRoleInfo(info));

    } catch (JSONException e) {
      // A parse failure only prints the stack trace, and no role info is reported.
      e.printStackTrace();
    }
  }

  /**
   * Answered directly on the calling thread rather than posted, so the result returns
   * synchronously to the caller.
   */
  public static boolean isRewardVideoAdReady() {
    return GameSdk.isRewardVideoAdReady();
  }

  /**
   * value is carried through to giveReward when the ad completes, so JS learns which reward to
   * grant.
   */
  public static void showRewardVideoAd(int value) {
    if (sInstance != null) {
      sInstance.playRewardVideoAd(value);
    }
  }

  public static boolean isInterstitialAdReady() {
    return GameSdk.isInterstitialAdReady();
  }

  public static void loadInterstitialAd() {
    GameSdk.loadInterstitialAd();
  }

  public static void showInterstitialAd() {
    GameSdk.showInterstitialAd();
  }

  public static void showBannerAd() {
    if (sInstance != null) {
      sInstance.showBannerAdInternal();
    }
  }

  public static void dismissBannerAd() {
    if (sInstance != null) {
      sInstance.dismissBannerAdInternal();
    }
  }

  public static void share() {
    H.post(
        () -> GameSdk.shareAppToFacebook(new ShareCallback() {
          @Override
          public void onShareSuccess() {
            Log.d(TAG, "onShareSuccess: 分享成功");
          }

          @Override
          public void onShareFailed() {
            Log.d(TAG, "onShareFailed: 分享失败");
          }
        }));
  }

  public static void openInAppReview() {
    if (sInstance != null) {
      sInstance.launchInAppReview();
    }
  }

  public static void vibrate(int time) {
    if (sInstance != null) {
      sInstance.vibrateInternal(time);
    }
  }

  /**
   * Private, so only getInstance constructs it; GameSdk.init receives this object as the target
   * for login, pay and reward results.
   */
  private AndroidPlatformChannel(Activity activity) {
    this.mActivity = activity;
    this.mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    GameSdk.init(activity, this);
  }

  /** 转义后放入 JS 单引号字符串 */
  private static String escapeJs(String value) {
    if (value == null) {
      return "null";
    }
    return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
  }

  @Keep
  public void handleLoginSuccess(UserInfo info) {
    String js = String.format("cc.app.COM.onsdkloginresult(%d,'%s','%s')", 1,
        escapeJs(info.getUserId()), escapeJs(info.getAccessToken()));
    // evalString runs on the Cocos2d-x GL thread, where the JavaScript engine lives, not on the
    // thread that delivered the SDK callback.
    Cocos2dxHelper.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(js));
  }

  /**
   * Code 2 marks failure and carries no further arguments.
   */
  @Keep
  public void handleLoginFailed() {
    String js = String.format("cc.app.COM.onsdkloginresult(%d)", 2);
    Cocos2dxHelper.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(js));
  }

  @Keep
  public void handlePaySuccess() {
    String js = String.format("cc.app.COM.onpurchaseresult(%d)", 1);
    Cocos2dxHelper.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(js));
  }

  /**
   * Failure code 2 is followed by the escaped SDK message, so quotes in the message cannot break
   * the JS string.
   */
  @Keep
  public void handlePayFailed(@NonNull String msg) {
    String js = String.format("cc.app.COM.onpurchaseresult(%d,'%s')", 2, escapeJs(msg));
    Cocos2dxHelper.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(js));
  }

  /**
   * Passes the value given to showRewardVideoAd back to JS; showRewardVideoAd(5) ends in
   * cc.app.COM.adpalyover(5).
   */
  @Keep
  public void giveReward(int value) {
    String js = String.format("cc.app.COM.adpalyover(%d)", value);
    Cocos2dxHelper.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(js));
  }

  /**
   * itemId is captured by the lambda, and giveReward runs only if GameSdk invokes the reward
   * callback.
   */
  private void playRewardVideoAd(int itemId) {
    GameSdk.showRewardVideoAd(() -> giveReward(itemId));
  }

  private void showBannerAdInternal() {
    H.post(() -> GameSdk.showBannerAd(mActivity));
  }

  private void dismissBannerAdInternal() {
    H.post(() -> GameSdk.dismissBannerAd(mActivity));
  }

  private void launchInAppReview() {
    H.post(() -> GameSdk.launchInAppReview(mActivity));
  }

  /**
   * The int time is widened to the long milliseconds argument of Vibrator.vibrate.
   */
  @SuppressLint("MissingPermission")
  private void vibrateInternal(int time) {
    mVibrator.vibrate(time);
  }
}
