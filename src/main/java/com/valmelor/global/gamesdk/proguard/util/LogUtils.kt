/*
 * Writes SDK debug messages to Logcat under one shared tag.
 */
package com.valmelor.global.gamesdk.proguard.util

import android.util.Log

object LogUtils {

    private const val TAG = "GameSdk"

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
