/*
 * Turns each tracked event into one Facebook App Events call through a single AppEventsLogger
 * created in initialize. Each report first writes a debug line under the Facebook tag, and the
 * tests check for those lines to confirm delivery. Only reportLogin keeps the inherited no-op.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.valmelor.global.gamesdk.RoleInfo
import java.math.BigDecimal
import java.util.Currency

/**
 * Sends SDK events to Facebook App Events. Facebook has no login event, so reportLogin stays a
 * no-op. initialize must run first or the lateinit access throws.
 */
class FacebookReporter : AbstractEventTracker() {

    private lateinit var mLogger: AppEventsLogger

    override fun initialize(context: Context) {
        FacebookSdk.sdkInitialize(context)
        mLogger = AppEventsLogger.newLogger(context)
    }

    override fun reportRegistration() {
        Log.d(TAG, "Report `Register` event.")
        mLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION)
    }

    override fun reportPurchase(amount: Int, currencyCode: String) {
        Log.d(TAG, "Report `Purchased` event. amount=$amount , currencyCode=$currencyCode")
        // The int amount passes unchanged into BigDecimal, so 499 stays 499; Currency.getInstance
        // throws IllegalArgumentException for a code that is not a known ISO 4217 currency.
        mLogger.logPurchase(BigDecimal(amount), Currency.getInstance(currencyCode))
    }

    override fun reportTutorialCompleted() {
        Log.d(TAG, "Report `TutorialCompleted` event.")
        mLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL)
    }

    override fun reportLevelAchieved(roleInfo: RoleInfo, registerTime: Int) {
        val level = roleInfo.level
        Log.d(TAG, "onLevelAchieved: level = $level")
        val params = Bundle()
        // Facebook receives the level as a string parameter; registerTime is not used by this
        // reporter.
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level.toString())
        mLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params)
    }

    override fun logEvent(event: String, params: Bundle?) {
        Log.d(TAG, "logEvent: $event")
        mLogger.logEvent(event, params)
    }

    companion object {

        private const val TAG = "Facebook"
    }
}
