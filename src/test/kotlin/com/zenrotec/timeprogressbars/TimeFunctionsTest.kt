/*
 * Checks getFirstDayOfQuarter and getFirstDayOfYear against midnight dates in the default zone,
 * using the last minute of a quarter and a leap-year February as edge cases.
 */
package com.zenrotec.timeprogressbars

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.Date

class TimeFunctionsTest {
    private fun date(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0): Date {
        val calendar = Calendar.getInstance()
        // clear() zeroes the seconds and milliseconds, so built dates can equal the functions'
        // midnight results. Months are 0-based Calendar constants.
        calendar.clear()
        calendar.set(year, month, day, hour, minute)
        return calendar.time
    }

    @Test
    fun quarterStartsOnItsFirstDayAtMidnight() {
        assertEquals(date(2025, Calendar.JANUARY, 1), getFirstDayOfQuarter(date(2025, Calendar.MARCH, 31, 23, 59)))
        assertEquals(date(2025, Calendar.APRIL, 1), getFirstDayOfQuarter(date(2025, Calendar.MAY, 15, 12, 30)))
        assertEquals(date(2025, Calendar.JULY, 1), getFirstDayOfQuarter(date(2025, Calendar.JULY, 1, 0, 1)))
        assertEquals(date(2025, Calendar.OCTOBER, 1), getFirstDayOfQuarter(date(2025, Calendar.DECEMBER, 31, 23, 59)))
    }

    @Test
    fun firstQuarterRunsThroughFebruary() {
        fun firstQuarterDays(year: Int): Long {
            val start = getFirstDayOfQuarter(date(year, Calendar.FEBRUARY, 20))!!.time
            val next = getFirstDayOfQuarter(date(year, Calendar.APRIL, 20))!!.time
            // Rounding to whole days absorbs a summer-time hour between the two midnights.
            return Math.round((next - start) / 86_400_000.0)
        }
        // In 2024 the quarter has 31 + 29 + 31 = 91 days, and in 2025 it has 31 + 28 + 31 = 90.
        assertEquals(91, firstQuarterDays(2024))
        assertEquals(90, firstQuarterDays(2025))
    }

    @Test
    fun yearStartsOnFirstOfJanuaryAtMidnight() {
        assertEquals(date(2024, Calendar.JANUARY, 1), getFirstDayOfYear(date(2024, Calendar.DECEMBER, 31, 23, 59)))
    }
}
