/*
 * Robolectric tests of how EventStatsManager fans events out to its AppsFlyer and Facebook
 * reporters. AppsFlyerLib.getInstance is statically mocked so that each logEvent can be verified
 * with its exact map. Facebook delivery is seen through its Logcat lines. State stored in
 * PrefsStore, the first launch time and the second-day flag, drives the once-only events, and
 * tests set it before initialize to choose a case. clearReporters and logs are shared with the
 * channel tests.
 */
package com.valmelor.global.gamesdk.proguard.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.valmelor.global.gamesdk.RoleInfo;
import com.valmelor.global.gamesdk.UserInfo;
import com.valmelor.global.gamesdk.proguard.util.PrefsStore;
import com.valmelor.global.gamesdk.proguard.util.TimeUtils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** EventStatsManager as GameSdk calls it, with AppsFlyerLib mocked to see what is sent. */
@RunWith(RobolectricTestRunner.class)
public class EventStatsManagerTest {

  /**
   * One day in milliseconds, used to move the first launch time back by whole days.
   */
  private static final long DAY = 24 * 60 * 60 * 1000L;

  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * The mock that every getInstance call returns while appsFlyerStatic is open.
   */
  private final AppsFlyerLib appsFlyer = mock(AppsFlyerLib.class);
  private MockedStatic<AppsFlyerLib> appsFlyerStatic;

  /** EventStatsManager keeps its reporters for the process; each test starts with none. */
  public static void clearReporters() throws Exception {
    // The field is reached by reflection, so only reporters added in the current test receive
    // events.
    Field reporters = EventStatsManager.class.getDeclaredField("reporters");
    reporters.setAccessible(true);
    ((List<?>) reporters.get(null)).clear();
  }

  @Before
  public void setUp() throws Exception {
    clearReporters();
    appsFlyerStatic = mockStatic(AppsFlyerLib.class);
    // Registered before any initialize so the AppsFlyer reporter gets the mock instead of the real
    // library.
    appsFlyerStatic.when(AppsFlyerLib::getInstance).thenReturn(appsFlyer);
    PrefsStore.INSTANCE.init(context);
  }

  @After
  public void tearDown() {
    // Closing releases the static mock; a still-open one would make the next mockStatic of the
    // same class on this thread throw.
    appsFlyerStatic.close();
  }

  /** The messages logged under tag, in order. */
  public static List<String> logs(String tag) {
    // ShadowLog collects the Log calls made during the test; only the message text is kept, in the
    // order logged.
    return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
  }

  /**
   * Builds a LEVEL_UP role with only level and campaign level set, the two values the milestone
   * events read.
   */
  private static RoleInfo role(int level, int campaignLevel) {
    return new RoleInfo.Build(RoleInfo.Behavior.LEVEL_UP).setLevel(level)
        .setCampaignLevel(campaignLevel).build();
  }

  private static int nowSeconds() {
    // Registration times are passed in seconds, so the current time is divided by 1000.
    return (int) (System.currentTimeMillis() / 1000);
  }

  private void sent(String event, Map<String, ?> value) {
    // The unchecked cast lets a Map.of with inferred value types be checked against the
    // Map<String, Object> argument; the match is by map contents.
    verify(appsFlyer).logEvent(context, event, (Map<String, Object>) value);
  }

  private void notSent(String event) {
    // Matches any context and any map, so the event must not have been sent in any form.
    verify(appsFlyer, never()).logEvent(any(), eq(event), any());
  }

  @Test
  public void initializeStartsBothReportersAndStoresTheFirstLaunch() {
    EventStatsManager.INSTANCE.initialize(context);
    // The key passed to init is the one the test manifest provides as meta-data;
    // noReporterWithoutItsKey removes it.
    verify(appsFlyer).init(eq("YOUR_APPSFLYER_DEV_KEY"), any(ConversionListener.class), eq(context));
    verify(appsFlyer).start(context);
    assertTrue(PrefsStore.INSTANCE.getLong("AF_FIRST_LAUNCH_TIME") > 0);
    assertTrue(FacebookSdk.isInitialized());
    // A first launch stores the current time, which is day 0, so the second-day event is not sent.
    notSent("af_2ndayopen");
  }

  @Test
  public void noReporterWithoutItsKey() throws Exception {
    // Edits the installed package's meta-data in place, so neither key is found during initialize.
    Bundle metaData = shadowOf(context.getPackageManager())
        .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
    metaData.remove("AF_DEV_KEY");
    metaData.remove("com.facebook.sdk.ClientToken");
    EventStatsManager.INSTANCE.initialize(context);
    EventStatsManager.INSTANCE.reportTutorialCompleted();
    verify(appsFlyer, never()).init(anyString(), any(), any());
    assertTrue(logs("AppsFlyer").isEmpty());
    assertTrue(logs("Facebook").isEmpty());
  }

  @Test
  public void nextDayEventOnlyOnTheNextCalendarDayAndOnlyOnce() {
    // Two calendar days back makes daysBetween 2, not 1, so nothing is sent.
    PrefsStore.INSTANCE.putLong("AF_FIRST_LAUNCH_TIME", System.currentTimeMillis() - 2 * DAY);
    EventStatsManager.INSTANCE.initialize(context);
    notSent("af_2ndayopen");

    // One day back gives daysBetween 1; the second initialize finds AF_REPORTED_SECOND_STAY set
    // and sends nothing, hence times(1).
    PrefsStore.INSTANCE.putLong("AF_FIRST_LAUNCH_TIME", System.currentTimeMillis() - DAY);
    EventStatsManager.INSTANCE.initialize(context);
    EventStatsManager.INSTANCE.initialize(context);
    verify(appsFlyer, times(1)).logEvent(eq(context), eq("af_2ndayopen"), isNull());
    assertTrue(PrefsStore.INSTANCE.getBoolean("AF_REPORTED_SECOND_STAY", false));
  }

  @Test
  public void reportRegistration() {
    EventStatsManager.INSTANCE.initialize(context);
    EventStatsManager.INSTANCE.reportRegistration();
    // Registration carries the fixed method Default to AppsFlyer.
    sent("af_complete_registration", Map.of("af_registration_method", "Default"));
    assertTrue(logs("Facebook").contains("Report `Register` event."));
  }

  @Test
  public void reportLoginGoesToAppsFlyerOnly() {
    EventStatsManager.INSTANCE.initialize(context);
    EventStatsManager.INSTANCE.reportLogin(new UserInfo("u1", "t1"));
    // Login is sent with a null map, and Facebook logs nothing because its reporter keeps the
    // no-op.
    verify(appsFlyer).logEvent(context, "af_login", null);
    assertTrue(logs("Facebook").isEmpty());
  }

  @Test
  public void firstPurchaseOnlyOnceAndBeforeThePurchase() {
    EventStatsManager.INSTANCE.initialize(context);
    EventStatsManager.INSTANCE.reportPurchase(499, "USD");
    EventStatsManager.INSTANCE.reportPurchase(99, "USD");
    InOrder order = inOrder(appsFlyer);
    // first_purchase comes just before the first af_purchase only; the 99 purchase sends
    // af_purchase alone.
    order.verify(appsFlyer).logEvent(context, "first_purchase", Map.of("af_price", 499, "af_currency", "USD"));
    order.verify(appsFlyer).logEvent(context, "af_purchase", Map.of("af_revenue", 499, "af_currency", "USD"));
    order.verify(appsFlyer).logEvent(context, "af_purchase", Map.of("af_revenue", 99, "af_currency", "USD"));
    verify(appsFlyer, times(1)).logEvent(any(), eq("first_purchase"), any());
    assertTrue(logs("Facebook").contains("Report `Purchased` event. amount=99 , currencyCode=USD"));
  }

  @Test
  public void negativePurchaseSendsNothing() {
    EventStatsManager.INSTANCE.initialize(context);
    // A negative amount sends neither AppsFlyer purchase event.
    EventStatsManager.INSTANCE.reportPurchase(-1, "USD");
    notSent("first_purchase");
    notSent("af_purchase");
  }

  @Test
  public void reportTutorialCompleted() {
    EventStatsManager.INSTANCE.initialize(context);
    EventStatsManager.INSTANCE.reportTutorialCompleted();
    sent("af_tutorial_completion", Map.of("af_success", true));
    assertTrue(logs("Facebook").contains("Report `TutorialCompleted` event."));
  }

  @Test
  public void levelMilestonesOnlyAtTheExactLevel() {
    EventStatsManager.INSTANCE.initialize(context);
    // Level 6 sends af_level_achieved and level 15 sends af_lv15; af_lv5 and af_lv20 are not sent
    // because those exact levels are never reported.
    EventStatsManager.INSTANCE.reportLevelAchieved(role(6, 0), nowSeconds());
    EventStatsManager.INSTANCE.reportLevelAchieved(role(15, 0), nowSeconds());
    sent("af_level_achieved", Map.of("af_level", 6));
    sent("af_lv15", Map.of("af_level", 15));
    notSent("af_lv5");
    notSent("af_lv20");
    assertTrue(logs("Facebook").contains("onLevelAchieved: level = 15"));
  }

  @Test
  public void firstDayEventsOnlyOnTheRegistrationDay() {
    EventStatsManager.INSTANCE.initialize(context);
    // Registered now, so the registration day is today: level 18 and campaign level 12 send their
    // first-day events, the stage one under af_param_1.
    EventStatsManager.INSTANCE.reportLevelAchieved(role(18, 12), nowSeconds());
    sent("af_firstDay_lv18", Map.of("af_level", 18));
    sent("af_firstday_stg12", Map.of("af_param_1", 12));

    // Registered two days earlier, in seconds, so daysBetween is 2 and no first-day event is sent
    // for 35 or 40.
    EventStatsManager.INSTANCE.reportLevelAchieved(role(35, 40), nowSeconds() - 2 * 24 * 60 * 60);
    notSent("af_firstDay_lv35");
    notSent("af_firstday_stg40");
  }

  @Test
  public void logEventSendsTheBundleOrAnEmptyMap() {
    EventStatsManager.INSTANCE.initialize(context);
    Bundle params = new Bundle();
    params.putString("stage", "boss");
    EventStatsManager.INSTANCE.logEvent("custom", params);
    // A null Bundle becomes an empty map for AppsFlyer, while Facebook still logs the event name.
    EventStatsManager.INSTANCE.logEvent("custom_null", null);
    sent("custom", Map.of("stage", "boss"));
    sent("custom_null", Map.of());
    assertTrue(logs("Facebook").contains("logEvent: custom_null"));
  }

  @Test
  public void daysBetweenCountsLocalCalendarDays() {
    TimeZone zone = TimeZone.getDefault();
    // A zone with a fixed offset puts all three times on predictable local dates.
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    try {
      Calendar late = Calendar.getInstance();
      late.set(2026, Calendar.MARCH, 10, 23, 59);
      Calendar early = Calendar.getInstance();
      early.set(2026, Calendar.MARCH, 10, 0, 1);
      Calendar next = Calendar.getInstance();
      next.set(2026, Calendar.MARCH, 11, 0, 1);
      // The same local date gives 0 even 23 hours 58 minutes apart, while two minutes across
      // midnight gives 1.
      assertEquals(0, TimeUtils.INSTANCE.daysBetween(early.getTimeInMillis(), late.getTimeInMillis()));
      assertEquals(1, TimeUtils.INSTANCE.daysBetween(late.getTimeInMillis(), next.getTimeInMillis()));
    } finally {
      // Restores the previous default zone so later tests run with it.
      TimeZone.setDefault(zone);
    }
  }
}
