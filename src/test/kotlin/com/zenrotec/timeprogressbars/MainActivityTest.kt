/*
 * Robolectric tests that write settings into the app's preference file through prefs() and key(),
 * start MainActivity and check its bars, percent labels, row visibility, keep-screen-on flag, bar
 * tint, the end of its update thread and its settings menu item. startMain waits until the
 * activity's background update has filled the labels, so checks read the values of a real update.
 * setZone and restoreZone give every test a UTC default zone and put the earlier zone back
 * afterwards. Expected percents come from LocalDateTime.now() and are compared with a two-point
 * tolerance that wraps around at 100.
 */
package com.zenrotec.timeprogressbars

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.min

/**
 * Opens the file named by the preference_file_key string, so a test can store settings before it
 * starts an activity.
 */
internal fun prefs(): SharedPreferences {
    val app = RuntimeEnvironment.getApplication()
    return app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
}

/**
 * Preference keys are string resources, and this gives the text that is stored in the file.
 */
internal fun key(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

// Starts MainActivity and waits until its thread's first update, posted after 600 ms, has run.
internal fun startMain(): MainActivity {
    // After setup() the activity is resumed and visible, but its labels stay empty until the
    // update thread posts.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val minuteText = activity.findViewById<TextView>(R.id.percent_minute_complete)
    // The cap stops the loop after five seconds, so a label that never fills makes the assertions
    // fail instead of hanging the run.
    val deadline = System.currentTimeMillis() + 5000
    while (minuteText.text.isEmpty() && System.currentTimeMillis() < deadline) {
        // Sleeping gives the real update thread time to post, and idle() then runs what it posted
        // to the paused main looper.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return activity
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * All three lists follow one order, year to minute, so index i names the same unit in units,
     * bars, texts and the expected and decimals lists below.
     */
    private val units = listOf(R.id.year_info, R.id.quarter_info, R.id.month_info, R.id.day_info, R.id.hour_info, R.id.minute_info)
    private val bars = listOf(R.id.YearProgressBar, R.id.QuarterProgressBar, R.id.MonthProgressBar, R.id.DayProgressBar, R.id.HourProgressBar, R.id.MinutesProgressBar)
    private val texts = listOf(R.id.percent_year_complete, R.id.percent_quarter_complete, R.id.percent_month_complete, R.id.percent_day_complete, R.id.percent_hour_complete, R.id.percent_minute_complete)
    /**
     * This is read when the test instance is built, before setZone runs.
     */
    private val savedZone = TimeZone.getDefault()

    // A zone without summer time, so that the hours of each day are 24.
    @Before
    fun setZone() = TimeZone.setDefault(TimeZone.getTimeZone("UTC"))

    @After
    fun restoreZone() = TimeZone.setDefault(savedZone)

    // Percents on a clock face: 99 and 0 are neighbours when a unit rolls over during the test.
    private fun assertNear(expected: Double, actual: Double, what: String) {
        // For expected 99.5 and actual 0 the gap is 99.5, and min(99.5, 0.5) = 0.5 passes. For
        // expected 1 and actual 99 the gap is 98, and min gives 2, which still passes.
        val gap = abs(expected - actual) % 100
        assertTrue("$what: expected about $expected, was $actual", min(gap, 100 - gap) <= 2)
    }

    @Test
    fun barsAndWholePercentLabelsFollowTheClock() {
        val activity = startMain()
        val now = LocalDateTime.now()
        // Nanoseconds since midnight over a day of nanoseconds, so 18:00 gives 0.75.
        val dayFraction = now.toLocalTime().toNanoOfDay() / 86_400e9
        // For May, (5 - 1) / 3 * 3 + 1 = 4, which gives 1 April.
        val quarterStart = now.toLocalDate().withDayOfMonth(1).withMonth((now.monthValue - 1) / 3 * 3 + 1)
        // Each value is the elapsed fraction of its unit. For example, noon on 2 January in a
        // 365-day year gives (1 + 0.5) / 365.
        val expected = listOf(
            (now.dayOfYear - 1 + dayFraction) / now.toLocalDate().lengthOfYear(),
            (ChronoUnit.DAYS.between(quarterStart, now.toLocalDate()) + dayFraction) /
                ChronoUnit.DAYS.between(quarterStart, quarterStart.plusMonths(3)),
            (now.dayOfMonth - 1 + dayFraction) / now.toLocalDate().lengthOfMonth(),
            dayFraction,
            (now.minute * 60 + now.second) / 3600.0,
            now.second / 60.0
        )
        for (i in bars.indices) {
            val progress = activity.findViewById<ProgressBar>(bars[i]).progress
            assertNear(expected[i] * 100, progress.toDouble(), "bar $i")
            val text = activity.findViewById<TextView>(texts[i]).text.toString()
            assertTrue("label $i: $text", text.matches(Regex("\\d+%")))
            // dropLast(1) removes the % sign, so the label's number must match the bar's progress.
            assertNear(progress.toDouble(), text.dropLast(1).toDouble(), "label $i")
        }
    }

    @Test
    fun decimalsSettingGivesEachUnitItsDecimals() {
        // commit() writes at once, so the value is stored before the activity reads it.
        prefs().edit().putBoolean(key(R.string.display_decimals_key), true).commit()
        val activity = startMain()
        // These are the decimal places for year through hour, and the regex allows a minus sign.
        // The minute label has no entry and is checked below for a whole percent.
        val decimals = listOf(7, 6, 5, 4, 2)
        for (i in decimals.indices) {
            val text = activity.findViewById<TextView>(texts[i]).text.toString()
            assertTrue("unit $i: $text", text.matches(Regex("-?\\d+\\.\\d{${decimals[i]}}%")))
        }
        assertTrue(activity.findViewById<TextView>(R.id.percent_minute_complete).text.matches(Regex("\\d+%")))
    }

    @Test
    fun eachRowFollowsItsDisplaySetting() {
        val byDefault = startMain()
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
            units.map { byDefault.findViewById<View>(it).visibility })

        // Each row is set to the opposite of its default.
        prefs().edit()
            .putBoolean(key(R.string.display_year_key), false)
            .putBoolean(key(R.string.display_quarter_key), true)
            .putBoolean(key(R.string.display_month_key), false)
            .putBoolean(key(R.string.display_day_key), false)
            .putBoolean(key(R.string.display_hour_key), false)
            .putBoolean(key(R.string.display_minute_key), false)
            .commit()
        val stored = startMain()
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE),
            units.map { stored.findViewById<View>(it).visibility })
        assertEquals(View.GONE, stored.findViewById<View>(R.id.YearProgressBar).visibility)
        assertEquals(View.VISIBLE, stored.findViewById<View>(R.id.QuarterProgressBar).visibility)
    }

    @Test
    fun keepScreenOnSetsOrClearsTheFlag() {
        // The flag is set during setup, so this builds the activity directly and does not wait for
        // the update thread.
        fun flagSet(): Boolean {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The infix and binds tighter than !=, so this tests (flags and FLAG_KEEP_SCREEN_ON)
            // != 0.
            return activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
        }
        assertEquals(false, flagSet())
        prefs().edit().putBoolean(key(R.string.keep_screen_on_key), true).commit()
        assertEquals(true, flagSet())
    }

    @Test
    fun barsAreColouredBlueToOrangeByTheirPercent() {
        val activity = startMain()
        val blue = activity.getColor(R.color.progress_blue)
        val orange = activity.getColor(R.color.progress_orange)
        for (id in bars) {
            val bar = activity.findViewById<ProgressBar>(id)
            // With nothing stored, the test expects every bar to carry a tint.
            val color = bar.progressTintList!!.defaultColor
            for (channel in listOf(Color::red, Color::green, Color::blue)) {
                val from = channel(blue)
                // This is the blend setColor uses; for example, a channel going from 0 to 255 at
                // 40 % gives 102. The tolerance of 3 covers toInt truncation and the whole-number
                // progress.
                val expected = from + (channel(orange) - from) * bar.progress / 100.0
                assertTrue("bar $id: $expected vs ${channel(color)}", abs(expected - channel(color)) <= 3)
            }
        }

        // No other colour scheme exists: a choice that is not blue to orange leaves the bars as they are.
        prefs().edit().putInt(key(R.string.app_progress_bar_color_key), R.id.white_setting_button).commit()
        assertNull(startMain().findViewById<ProgressBar>(R.id.YearProgressBar).progressTintList)
    }

    @Test
    fun updateThreadEndsWithTheActivity() {
        // Threads whose class is nested in MainActivity have names that begin with
        // "MainActivity$". Subtracting the threads that existed before leaves only the one this
        // activity started, and single() fails on none or on several.
        fun updateThreads() = Thread.getAllStackTraces().keys.filter { it.javaClass.name.startsWith(MainActivity::class.java.name + "$") }
        val before = updateThreads()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val thread = (updateThreads() - before.toSet()).single()
        controller.pause().stop().destroy()
        // join gives up after two seconds, so the isAlive check decides the result.
        thread.join(2000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun settingsItemOpensSettings() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.actionBar!!.isShowing)
        // RoboMenu lets onCreateOptionsMenu fill a menu without a real window.
        val menu = RoboMenu(activity)
        assertTrue(activity.onCreateOptionsMenu(menu))
        assertEquals(activity.getString(R.string.settings), menu.findItem(R.id.action_settings).title)
        activity.onOptionsItemSelected(menu.findItem(R.id.action_settings))
        // nextStartedActivity holds the intent from startActivity, here the one sent by selecting
        // the settings item.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
