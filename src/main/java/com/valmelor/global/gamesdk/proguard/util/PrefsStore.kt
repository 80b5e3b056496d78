package com.valmelor.global.gamesdk.proguard.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's one SharedPreferences file. init must run before any get or put.
 */
object PrefsStore {

    private const val FILE_NAME = "game_sdk_prefs"

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    /** Returns 0 when the key is absent. */
    fun getLong(key: String): Long = prefs.getLong(key, 0L)

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean = false): Boolean = prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
