/*
 * Checks QuotaInfo's parsing from a Gson-decoded map and its rules for percentage, low quota and
 * exceeded quota, with no Android or Koin involved.
 */
package com.cyreria.data.quota

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class QuotaInfoTest {

    @Suppress("UNCHECKED_CAST")
    private fun parse(json: String) = QuotaInfo.fromMap(Gson().fromJson(json, Map::class.java) as Map<String, Any?>)

    @Test
    fun readsGsonDoublesAndFallsBackPerField() {
        // Gson delivers every number as a Double; a wrongly typed field takes its default.
        assertEquals(QuotaInfo("pro", 45, 50, 300, 1500, 5, 1500, false, "2025-02-01", null),
            parse("""{"tier":"pro","daily_used":45,"daily_limit":50.0,"monthly_used":300.9,"daily_remaining":5,
                "monthly_remaining":"x","is_unlimited":"yes","reset_daily_at":"2025-02-01"}"""))
        assertEquals(QuotaInfo("free", 0, 50, 0, 1500, 50, 1500, false, null, null), parse("{}"))
    }

    @Test
    fun percentLowAndExceeded() {
        fun rules(used: Int, limit: Int, remaining: Int, unlimited: Boolean = false) =
            QuotaInfo("free", used, limit, 0, 0, remaining, 0, unlimited, null, null)
                .run { listOf(getDailyUsagePercent(), isDailyQuotaLow(), isDailyQuotaExceeded()) }
        // 39 of 50 is 78 % with 11 left and not low; 40 of 50 is 80 % with 10 left and low; 60 of
        // 50 is capped at 100 % and, with 0 left, exceeded.
        assertEquals(listOf(78, false, false), rules(39, 50, 11))
        assertEquals(listOf(80, true, false), rules(40, 50, 10))
        assertEquals(listOf(100, true, true), rules(60, 50, 0))
        assertEquals(listOf(0, false, false), rules(60, 50, 0, unlimited = true))
        // A zero limit neither divides by zero nor leaves recording open.
        assertEquals(listOf(0, true, true), rules(3, 0, 0))
    }
}
