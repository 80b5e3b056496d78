package com.valmelor.global.gamesdk.proguard.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Reads the application's `<meta-data>` values from the manifest.
 */
object MetaDataReader {

    /** Returns the value stored under key, or null when the manifest has none. */
    fun getString(context: Context, key: String): String? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString(key)
    }
}
