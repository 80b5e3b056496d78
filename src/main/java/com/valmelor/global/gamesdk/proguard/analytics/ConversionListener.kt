/*
 * Receives AppsFlyer's conversion and attribution results and writes each one, data or error, to
 * the debug log through LogUtils. Nothing is stored or passed on. A null map or error shows up as
 * the text null because of Kotlin's string templates.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import com.appsflyer.AppsFlyerConversionListener
import com.valmelor.global.gamesdk.proguard.util.LogUtils

/**
 * AppsFlyer's attribution callbacks. Each only logs what it got.
 */
class ConversionListener : AppsFlyerConversionListener {

    override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
        LogUtils.log("onConversionDataSuccess: $data")
    }

    override fun onConversionDataFail(error: String?) {
        LogUtils.log("onConversionDataFail: $error")
    }

    override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
        LogUtils.log("onAppOpenAttribution: $data")
    }

    override fun onAttributionFailure(error: String?) {
        LogUtils.log("onAttributionFailure: $error")
    }
}
