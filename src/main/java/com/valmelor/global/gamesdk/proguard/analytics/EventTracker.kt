/*
 * Contract shared by EventStatsManager and each reporter it drives; initialize receives the
 * Context that implementations such as AppsFlyerReporter need before any report call.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.os.Bundle
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo

interface EventTracker {
    fun initialize(context: Context)

    fun reportRegistration()

    fun reportLogin(userInfo: UserInfo)

    fun reportPurchase(amount: Int, currencyCode: String)

    fun reportTutorialCompleted()

    fun reportLevelAchieved(roleInfo: RoleInfo, registerTime: Int)

    fun logEvent(event: String, params: Bundle?)
}
