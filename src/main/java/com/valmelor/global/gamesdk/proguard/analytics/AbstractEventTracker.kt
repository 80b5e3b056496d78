package com.valmelor.global.gamesdk.proguard.analytics

import android.os.Bundle
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo

/**
 * Every report does nothing here, so a reporter overrides only the events its service has.
 */
abstract class AbstractEventTracker : EventTracker {

    override fun reportRegistration() {}

    override fun reportLogin(userInfo: UserInfo) {}

    override fun reportPurchase(amount: Int, currencyCode: String) {}

    override fun reportTutorialCompleted() {}

    override fun reportLevelAchieved(roleInfo: RoleInfo, registerTime: Int) {}

    override fun logEvent(event: String, params: Bundle?) {}
}
