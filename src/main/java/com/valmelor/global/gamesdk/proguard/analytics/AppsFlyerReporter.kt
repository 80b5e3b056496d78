/*
 * Forwards the game SDK's tracking calls to the AppsFlyerLib singleton as named AppsFlyer events.
 * initialize must run first, because it stores the Context that every later logEvent call reads,
 * and it starts the AppsFlyer session. Flags stored through PrefsStore survive restarts, so the
 * first-purchase and second-day-open events are logged once per install rather than once per
 * launch. Level events are picked by exact level values, so a level that jumps past a milestone
 * never logs that milestone.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo
import com.valmelor.global.gamesdk.proguard.util.MetaDataReader
import com.valmelor.global.gamesdk.proguard.util.PrefsStore
import com.valmelor.global.gamesdk.proguard.util.TimeUtils
import com.valmelor.global.gamesdk.proguard.util.LogUtils

class AppsFlyerReporter : AbstractEventTracker() {

    /**
     * Set only by initialize; any report method called before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    override fun initialize(context: Context) {
        this.mContext = context

        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.setDebugLog(false)
        appsFlyer.setCollectAndroidID(true)

        // A missing or empty key is an error here, while EventStatsManager makes the same check
        // and skips creating this reporter.
        val devKey = MetaDataReader.getString(context, DEV_KEY)
        if (devKey.isNullOrEmpty()) {
            throw IllegalStateException("AF_DEV_KEY参数未配置")
        } else {
            appsFlyer.init(devKey, ConversionListener(), context)
            appsFlyer.start(context)

            // On the first launch nothing is stored yet, so the current time is saved and no
            // retention event is checked.
            val firstLaunchTime = PrefsStore.getLong(FIRST_LAUNCH_KEY)
            if (firstLaunchTime == 0L) {
                PrefsStore.putLong(FIRST_LAUNCH_KEY, System.currentTimeMillis())
            } else {
                // Once the flag is true, later launches skip the day check entirely.
                if (PrefsStore.getBoolean(SECOND_STAY_KEY, false)) {
                    return
                } else if (TimeUtils.daysBetween(firstLaunchTime, System.currentTimeMillis()) == 1) {
                    Log.d(TAG, "上报次留事件")
                    appsFlyer.logEvent(this.mContext, "af_2ndayopen", null)
                    PrefsStore.putBoolean(SECOND_STAY_KEY, true)
                }
            }
        }
    }

    override fun reportRegistration() {
        Log.d(TAG, "Report `Register` event.")
        val eventValue = mapOf<String, Any>("af_registration_method" to "Default")
        AppsFlyerLib.getInstance().logEvent(mContext, "af_complete_registration", eventValue)
    }

    override fun reportLogin(userInfo: UserInfo) {
        Log.d(TAG, "Report `Logged` event.")
        AppsFlyerLib.getInstance().logEvent(mContext, "af_login", null)
    }

    /**
     * Negative amounts are dropped before anything is logged, while zero passes. For example, a
     * first call with 6 and "USD" logs first_purchase with af_price 6, then af_purchase with
     * af_revenue 6. Later calls log only af_purchase once the flag is stored true.
     */
    override fun reportPurchase(amount: Int, currencyCode: String) {
        Log.d(TAG, "Report `Purchased` event. amount=$amount , currencyCode=$currencyCode")
        if (amount < 0) {
            return
        }
        if (!PrefsStore.getBoolean(FIRST_PURCHASE_KEY)) {
            val firstPurchaseValue = mapOf<String, Any>("af_price" to amount, "af_currency" to currencyCode)
            AppsFlyerLib.getInstance().logEvent(mContext, "first_purchase", firstPurchaseValue)
            PrefsStore.putBoolean(FIRST_PURCHASE_KEY, true)
        }
        val eventValue = mapOf<String, Any>("af_revenue" to amount, "af_currency" to currencyCode)
        AppsFlyerLib.getInstance().logEvent(mContext, "af_purchase", eventValue)
    }

    override fun reportTutorialCompleted() {
        Log.d(TAG, "Report `TutorialCompleted` event.")
        val eventValue = mapOf("af_success" to true)
        AppsFlyerLib.getInstance().logEvent(mContext, "af_tutorial_completion", eventValue)
    }

    /**
     * Logs af_level_achieved on every call, with no deduplication, so the same level reported
     * twice logs twice. For example, level 40 with campaign level 40, inside the first day, logs
     * af_level_achieved, af_firstDay_lv40 and af_firstday_stg40, but no af_lv event.
     */
    override fun reportLevelAchieved(roleInfo: RoleInfo, registerTime: Int) {
        val level = roleInfo.level
        Log.d(TAG, "onLevelAchieved: level = $level")
        val eventValue = mapOf<String, Any>("af_level" to level)
        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.logEvent(mContext, "af_level_achieved", eventValue)
        when (level) {
            5 -> {
                Log.d(TAG, "Report `af_lv5` event.")
                appsFlyer.logEvent(mContext, "af_lv5", eventValue)
            }

            15 -> {
                Log.d(TAG, "Report `af_lv15` event.")
                appsFlyer.logEvent(mContext, "af_lv15", eventValue)
            }

            20 -> {
                Log.d(TAG, "Report `af_lv20` event.")
                appsFlyer.logEvent(mContext, "af_lv20", eventValue)
            }

            30 -> {
                Log.d(TAG, "Report `af_lv30` event.")
                appsFlyer.logEvent(mContext, "af_lv30", eventValue)
            }
        }
        // The first-day events depend on registerTime as judged by TimeUtils.isWithinFirstDay;
        // outside that window only the general level events above can fire.
        if (TimeUtils.isWithinFirstDay(registerTime)) {
            when (level) {
                18 -> {
                    Log.d(TAG, "Report `af_firstDay_lv18` event.")
                    appsFlyer.logEvent(mContext, "af_firstDay_lv18", eventValue)
                }

                35 -> {
                    Log.d(TAG, "Report `af_firstDay_lv35` event.")
                    appsFlyer.logEvent(mContext, "af_firstDay_lv35", eventValue)
                }

                40 -> {
                    Log.d(TAG, "Report `af_firstDay_lv40` event.")
                    appsFlyer.logEvent(mContext, "af_firstDay_lv40", eventValue)
                }
            }

            val campaignLevel = roleInfo.campaignLevel
            // Campaign events carry the campaign level under af_param_1, not the character level.
            val campaignEventValue = mapOf<String, Any>("af_param_1" to campaignLevel)

            when (campaignLevel) {
                12 -> {
                    Log.d(TAG, "Report `af_firstday_stg12` event.")
                    appsFlyer.logEvent(mContext, "af_firstday_stg12", campaignEventValue)
                }

                40 -> {
                    Log.d(TAG, "Report `af_firstday_stg40` event.")
                    appsFlyer.logEvent(mContext, "af_firstday_stg40", campaignEventValue)
                }

                76 -> {
                    Log.d(TAG, "Report `af_firstday_stg76` event.")
                    appsFlyer.logEvent(mContext, "af_firstday_stg76", campaignEventValue)
                }

                104 -> {
                    Log.d(TAG, "Report `af_firstday_stg104` event.")
                    appsFlyer.logEvent(mContext, "af_firstday_stg104", campaignEventValue)
                }
            }
        }
    }

    /**
     * Every key of the Bundle is copied into the map with its value, including null values. A null
     * Bundle still logs the event, with an empty map.
     */
    override fun logEvent(event: String, params: Bundle?) {
        LogUtils.log("logEvent: $event")
        val eventValue = mutableMapOf<String, Any?>()
        if (params == null) {
            eventValue.clear()
        } else {
            params.keySet().forEach { key -> eventValue[key] = params.get(key) }
        }
        AppsFlyerLib.getInstance().logEvent(mContext, event, eventValue)
    }

    companion object {

        private const val TAG = "AppsFlyer"

        //appsflyer 参数key
        const val DEV_KEY = "AF_DEV_KEY"

        //是否上报过首次支付事件
        private const val FIRST_PURCHASE_KEY = "REPORTED_FIRST_PURCHASE"

        //首次启动时间与次留事件
        private const val FIRST_LAUNCH_KEY = "AF_FIRST_LAUNCH_TIME"
        private const val SECOND_STAY_KEY = "AF_REPORTED_SECOND_STAY"
    }
}
