package com.valmelor.global.gamesdk.proguard.util

import java.util.TimeZone

object TimeUtils {

    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    /**
     * Calendar days between the local dates of the two times, so 23:59 and 00:01 the next day are
     * 1 apart.
     */
    fun daysBetween(startMillis: Long, endMillis: Long): Int = (localDay(endMillis) - localDay(startMillis)).toInt()

    /** registerTime is in seconds. True while today is the registration's local date. */
    fun isWithinFirstDay(registerTime: Int): Boolean = daysBetween(registerTime * 1000L, System.currentTimeMillis()) == 0

    private fun localDay(millis: Long): Long = (millis + TimeZone.getDefault().getOffset(millis)).floorDiv(DAY_MILLIS)
}
