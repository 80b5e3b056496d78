/*
 * Fans each tracking call out to the reporters that the app's manifest meta-data enables.
 * initialize adds an AppsFlyerReporter when the dev key is set and a FacebookReporter when the
 * client token is set, then initializes them in that order. Until initialize runs, the list is
 * empty and every report call does nothing.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo
import com.valmelor.global.gamesdk.proguard.util.MetaDataReader

object EventStatsManager : EventTracker {

    private const val TAG = "EventStatsManager"

    /**
     * Only grows: each initialize call appends new reporters and never clears the ones already
     * there.
     */
    private val reporters = ArrayList<EventTracker>()
    override fun initialize(context: Context) {


        val devKey = MetaDataReader.getString(context, AppsFlyerReporter.DEV_KEY)
        if (devKey.isNullOrEmpty()) {
            Log.d(TAG, "initialize: AF_DEV_KEY参数未配置，忽略初始化")
        } else {
            reporters.add(AppsFlyerReporter())
        }

        val clientToken = MetaDataReader.getString(context, "com.facebook.sdk.ClientToken")
        if (clientToken.isNullOrEmpty()) {
            Log.d(TAG, "initialize: com.facebook.sdk.ClientToken 未配置，忽略初始化")
        } else {
            reporters.add(FacebookReporter())
        }

        // Runs after both checks, so an exception thrown by one reporter's initialize stops the
        // loop before the reporters after it.
        for (reporter in reporters) {
            reporter.initialize(context)
        }
    }

    override fun reportRegistration() {
        // Each report method calls the reporters in list order, and an exception in one reporter
        // skips the rest for that call.
        for (reporter in reporters) {
            reporter.reportRegistration()
        }
    }

    override fun reportLogin(userInfo: UserInfo) {
        for (reporter in reporters) {
            reporter.reportLogin(userInfo)
        }
    }

    override fun reportPurchase(amount: Int, currencyCode: String) {
        for (reporter in reporters) {
            reporter.reportPurchase(amount, currencyCode)
        }
    }

    override fun reportLevelAchieved(roleInfo: RoleInfo, registerTime: Int) {
        for (reporter in reporters) {
            reporter.reportLevelAchieved(roleInfo, registerTime)
        }
    }

    override fun reportTutorialCompleted() {
        for (reporter in reporters) {
            reporter.reportTutorialCompleted()
        }
    }

    override fun logEvent(event: String, params: Bundle?) {
        for (reporter in reporters) {
            reporter.logEvent(event, params)
        }
    }

}
