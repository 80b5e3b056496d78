/*
 * Robolectric tests that call AndroidPlatformChannel's static bridge methods. They check the
 * JavaScript answers, read from Logcat lines under the Cocos2dxJavascriptJavaBridge tag, together
 * with the analytics and service log lines each call leaves. Before each test, setUp resets the
 * channel singleton and EventStatsManager's reporters by reflection and builds a fresh Activity,
 * so getInstance starts the SDK anew. Tests idle the main looper before reading logs so that work
 * posted to it has run.
 */
package com.valmelor.global.gamesdk.channel;

import static com.valmelor.global.gamesdk.proguard.analytics.EventStatsManagerTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.facebook.FacebookSdk;
import com.valmelor.global.gamesdk.GameSdk;
import com.valmelor.global.gamesdk.RoleInfo;
import com.valmelor.global.gamesdk.UserInfo;
import com.valmelor.global.gamesdk.proguard.analytics.EventStatsManagerTest;
import com.valmelor.global.gamesdk.proguard.util.PrefsStore;
import com.valmelor.global.gamesdk.services.BillingService;
import com.valmelor.global.gamesdk.services.SignInService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bridge calls as the game's JavaScript makes them after getInstance(activity). */
@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformChannelTest {

  /**
   * Matches a successful login answer and captures the user id as group 1 and the token as group
   * 2; neither may be empty or contain a single quote.
   */
  private static final Pattern LOGIN_OK =
      Pattern.compile("cc\\.app\\.COM\\.onsdkloginresult\\(1,'([^']+)','([^']+)'\\)");

  private Activity activity;

  @Before
  public void setUp() throws Exception {
    // sInstance is cleared so that getInstance in this setup takes its first-call path again
    // instead of returning a channel from an earlier test.
    Field instance = AndroidPlatformChannel.class.getDeclaredField("sInstance");
    instance.setAccessible(true);
    instance.set(null, null);
    // EventStatsManager's reporters live for the process, so they are emptied before getInstance
    // initializes it again.
    EventStatsManagerTest.clearReporters();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    AndroidPlatformChannel.getInstance(activity);
  }

  private static void idle() {
    // Runs everything queued on the main looper, so answers handed back there are logged before a
    // test reads them.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The JavaScript handed to evalString, in order. */
  private static List<String> js() {
    return logs("Cocos2dxJavascriptJavaBridge");
  }

  @Test
  public void getInstanceStartsTheSdkOnce() {
    // A second Activity gets the same channel, and the first-launch time and the Facebook SDK
    // remain set up from the first call.
    assertSame(AndroidPlatformChannel.getInstance(activity),
        AndroidPlatformChannel.getInstance(Robolectric.buildActivity(Activity.class).get()));
    assertNotEquals(0L, PrefsStore.INSTANCE.getLong("AF_FIRST_LAUNCH_TIME"));
    assertTrue(FacebookSdk.isInitialized());
  }

  @Test
  public void loginAnswersUserIdAndTokenAndIsReported() {
    AndroidPlatformChannel.login();
    idle();
    assertEquals(1, js().size());
    // The message argument makes a failing assertion print the JavaScript that did not match.
    assertTrue(js().get(0), LOGIN_OK.matcher(js().get(0)).matches());
    assertTrue(logs("AppsFlyer").contains("Report `Logged` event."));
  }

  @Test
  public void logoutSignsInAgainAsTheSameGuestWithANewToken() {
    AndroidPlatformChannel.login();
    AndroidPlatformChannel.logout();
    idle();
    Matcher first = LOGIN_OK.matcher(js().get(0));
    Matcher second = LOGIN_OK.matcher(js().get(1));
    // Both answers must be successful logins; the user id (group 1) must repeat while the token
    // (group 2) changes.
    assertTrue(first.matches() && second.matches());
    assertEquals(first.group(1), second.group(1));
    assertNotEquals(first.group(2), second.group(2));
  }

  @Test
  public void failedSignInAnswersStatus2() {
    // Only the next sign-in fails, so the answer is status 2 with no id or token.
    SignInService.failNextSignIn();
    AndroidPlatformChannel.login();
    idle();
    assertEquals(List.of("cc.app.COM.onsdkloginresult(2)"), js());
  }

  @Test
  public void unpaidPurchaseAnswersStatus2WithTheMessage() {
    // Without payNext, billing reports unpaid, its message comes back single-quoted after status
    // 2, and no purchase is reported.
    AndroidPlatformChannel.paying("{\"productid\":\"gems\",\"orderid\":\"o1\",\"roleid\":\"r1\"}");
    idle();
    assertEquals(List.of("cc.app.COM.onpurchaseresult(2,'Billing unavailable: gems was not paid')"), js());
    assertTrue(logs("AppsFlyer").stream().noneMatch(m -> m.startsWith("Report `Purchased`")));
  }

  @Test
  public void paidPurchaseAnswersStatus1AndIsReported() {
    // A paid 499 USD is reported to both AppsFlyer and Facebook, and the answer is status 1 with
    // no message.
    BillingService.payNext(499, "USD");
    AndroidPlatformChannel.paying("{\"productid\":\"gems\"}");
    idle();
    assertEquals(List.of("cc.app.COM.onpurchaseresult(1)"), js());
    assertTrue(logs("AppsFlyer").contains("Report `Purchased` event. amount=499 , currencyCode=USD"));
    assertTrue(logs("Facebook").contains("Report `Purchased` event. amount=499 , currencyCode=USD"));
  }

  @Test
  public void missingJsonFieldsBecomeEmptyStrings() {
    // The empty object gives an empty product id, which is why the message has two spaces after
    // the colon.
    AndroidPlatformChannel.paying("{}");
    idle();
    assertEquals(List.of("cc.app.COM.onpurchaseresult(2,'Billing unavailable:  was not paid')"), js());
  }

  @Test
  public void malformedJsonMakesNoCall() {
    // Neither unparsable argument reaches billing or analytics, and no answer is sent to
    // JavaScript.
    AndroidPlatformChannel.paying("{productid");
    AndroidPlatformChannel.reportRoleInfo("not json");
    idle();
    assertTrue(js().isEmpty());
    assertTrue(logs("BillingService").isEmpty());
    assertFalse(logs("AppsFlyer").stream().anyMatch(m -> m.startsWith("onLevelAchieved")));
  }

  @Test
  public void reportRoleInfoReportsTheLevelAndItsMilestone() {
    // Level 5 is a milestone level, so AppsFlyer logs af_lv5 besides the plain level report.
    AndroidPlatformChannel.reportRoleInfo("{\"userid\":\"u1\",\"username\":\"Hero\",\"userlevel\":5}");
    idle();
    assertTrue(logs("AppsFlyer").contains("onLevelAchieved: level = 5"));
    assertTrue(logs("AppsFlyer").contains("Report `af_lv5` event."));
    assertTrue(logs("Facebook").contains("onLevelAchieved: level = 5"));
  }

  @Test
  public void createRoleIsReportedAsARegistrationAndOtherBehavioursNot() {
    // Calls GameSdk directly: CREATE_ROLE logs one registration, and ENTER_GAME adds no AppsFlyer
    // line.
    GameSdk.reportRoleInfo(new RoleInfo.Build(RoleInfo.Behavior.CREATE_ROLE).build());
    GameSdk.reportRoleInfo(new RoleInfo.Build(RoleInfo.Behavior.ENTER_GAME).build());
    assertEquals(List.of("Report `Register` event."), logs("AppsFlyer"));
  }

  @Test
  public void watchedRewardVideoGivesTheValueBack() {
    assertTrue(AndroidPlatformChannel.isRewardVideoAdReady());
    // The value 7 comes back in the JavaScript call once the video has been watched.
    AndroidPlatformChannel.showRewardVideoAd(7);
    assertEquals(List.of("cc.app.COM.adpalyover(7)"), js());
  }

  @Test
  public void interstitialIsReadyOnceLoadedAndUsedUpWhenShown() {
    // Not ready before a load; showing uses up the loaded ad.
    assertFalse(AndroidPlatformChannel.isInterstitialAdReady());
    AndroidPlatformChannel.loadInterstitialAd();
    assertTrue(AndroidPlatformChannel.isInterstitialAdReady());
    AndroidPlatformChannel.showInterstitialAd();
    assertFalse(AndroidPlatformChannel.isInterstitialAdReady());
  }

  @Test
  public void bannerIsShownAndDismissed() {
    AndroidPlatformChannel.showBannerAd();
    AndroidPlatformChannel.dismissBannerAd();
    idle();
    // Both calls act on the Activity given to getInstance, named by its local class name.
    assertEquals(List.of("showBannerAd: shown in android.app.Activity",
        "dismissBannerAd: dismissed from android.app.Activity"), logs("AdService"));
  }

  @Test
  public void shareSharesTheStoreLinkAndLogsSuccess() {
    AndroidPlatformChannel.share();
    idle();
    // The shared link is the store link ending in the test app's package name, and the channel
    // logs the success.
    assertEquals(List.of("shareLink: posted https://play.google.com/store/apps/details?id="
        + "com.valmelor.global.gamesdk"), logs("ShareService"));
    assertEquals(List.of("onShareSuccess: 分享成功"), logs("AndroidPlatformChannel"));
  }

  @Test
  public void openInAppReviewShowsTheReviewFlow() {
    AndroidPlatformChannel.openInAppReview();
    idle();
    assertEquals(List.of("launchReviewFlow: shown for com.valmelor.global.gamesdk"),
        logs("ReviewService"));
  }

  @Test
  public void vibrateVibratesThatLong() {
    // The int argument is taken as milliseconds, as the shadow Vibrator records it.
    AndroidPlatformChannel.vibrate(300);
    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    assertEquals(300L, shadowOf(vibrator).getMilliseconds());
  }

  @Test
  public void quotesAndBackslashesAreEscaped() {
    AndroidPlatformChannel channel = AndroidPlatformChannel.getInstance(activity);
    // Single quotes and backslashes gain a backslash and a newline becomes \n, so each value stays
    // inside its single-quoted JavaScript string literal.
    channel.handleLoginSuccess(new UserInfo("o'neil\\1", "t'k"));
    channel.handlePayFailed("it's\nC:\\");
    assertEquals(List.of("cc.app.COM.onsdkloginresult(1,'o\\'neil\\\\1','t\\'k')",
        "cc.app.COM.onpurchaseresult(2,'it\\'s\\nC:\\\\')"), js());
  }
}
