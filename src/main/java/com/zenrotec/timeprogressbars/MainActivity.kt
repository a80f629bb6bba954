/*
 * Shows how far the current year, quarter, month, day, hour and minute have gone, as percent text
 * and progress bars. onCreate reads the saved display settings once, sets or clears the
 * keep-screen-on flag, then starts a background thread. That thread sleeps 600 ms and then posts
 * one full recalculation to the UI thread, over and over. Each recalculation cuts a single
 * Calendar back to the start of the minute, hour, day and month in turn, so the unit blocks must
 * run in that order. onDestroy interrupts the thread, and the options menu opens SettingsActivity.
 */
package com.zenrotec.timeprogressbars

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.util.Calendar
import java.util.Date

/**
 * Its only state is the update thread; every value on screen is worked out again from the clock on
 * each tick rather than stored.
 */
class MainActivity : AppCompatActivity() {
    // The update thread started in onCreate; onDestroy interrupts it.
    private lateinit var background: Thread

    /**
     * setContentView runs first because every tick finds its views with findViewById; the thread
     * starts last, after all the settings it reads have been loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        // Get the app preferences
        val sharedPref: SharedPreferences =
            this.getSharedPreferences(this.getString(R.string.preference_file_key), Context.MODE_PRIVATE)

        // Get whether to display decimals in the percent values
        var displayDecimals = sharedPref.getBoolean(getString(R.string.display_decimals_key), false)

        // Get the user settings on whether to display each of the unit values
        var displayYear = sharedPref.getBoolean(getString(R.string.display_year_key), true)
        // These flags, like displayDecimals and progressBarColor, are read only here and captured
        // by the update thread, so a change saved in SettingsActivity shows up only once onCreate
        // runs again.
        var displayQuarter = sharedPref.getBoolean(getString(R.string.display_quarter_key), false)
        var displayMonth = sharedPref.getBoolean(getString(R.string.display_month_key), true)
        var displayDay = sharedPref.getBoolean(getString(R.string.display_day_key), true)
        var displayHour = sharedPref.getBoolean(getString(R.string.display_hour_key), true)
        var displayMinute = sharedPref.getBoolean(getString(R.string.display_minute_key), true)

        // Get whether the user has the keep screen on preference checked
        val keepScreenOnBool = sharedPref.getBoolean(getString(R.string.keep_screen_on_key), false)
        // Clearing the flag when the setting is off keeps the window in step with the saved value
        // either way.
        if (keepScreenOnBool) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // Get the progress bar color from the user's settings
        var progressBarColor = sharedPref.getInt(
            getString(R.string.app_progress_bar_color_key),
            R.id.app_blue_to_orange_setting_button
        )


        // constants for milliseconds in minute, hour, day
        val millisecondsInMinute = 1000 * 60
        // All three are Int. A day is 86,400,000 ms, which fits, but 31 days would be
        // 2,678,400,000, above Int's 2,147,483,647, so later code converts to Float before
        // multiplying by a day count.
        val millisecondsInHour = 1000 * 60 * 60
        val millisecondsInDay = 1000 * 60 * 60 * 24

        // The loop sleeps first and then posts, so the first update lands about 600 ms after start
        // and the screen shows the layout's own values until then. All calculation and view work
        // happens in the posted Runnable on the UI thread; this thread only keeps time.
        background = object : Thread() {

            /*
            This thread will update the values and labels on the screen. It repeats every 600 milliseconds.
            The waiting happens in Thread.sleep() on this background thread, so the UI thread stays free.
             */

            override fun run() {

                // An interrupt during sleep raises InterruptedException, which the empty catch
                // below swallows so run returns quietly; an interrupt between sleeps is seen by
                // the isInterrupted check.
                try {
                    while (!isInterrupted) {


                        // One percent of a minute is exactly 600 ms, so each tick moves the minute
                        // value on by about one.
                        Thread.sleep(600)
                        // Each tick posts a new Runnable; if the UI thread is slow several can
                        // queue, and each reads the clock afresh when it runs.
                        runOnUiThread(object : Runnable {
                            override fun run() {

                                val nowCalendar: Calendar = Calendar.getInstance()
                                // milliNow is read before any field changes, because the calendar
                                // is cut back in place below and its timeInMillis stops being the
                                // current time.
                                val milliNow: Long =
                                    nowCalendar.timeInMillis

                                // GET THE PROGRESS FOR MINUTES
                                // getTimeInMillis() returns the time in milliseconds since midnight, January 1, 1970
                                // To get the milliseconds for the top of the minute, you can derive it from nowCalendar
                                val minuteCal: Calendar = nowCalendar
                                // minuteCal is not a copy: it is the same object as nowCalendar,
                                // and hourCal, dayCal, monthCal, calendar and yearCal below are
                                // that one object too. Each step zeroes one more field on top of
                                // the earlier ones, so reordering the blocks would change every
                                // result.
                                minuteCal[Calendar.SECOND] = 0
                                minuteCal[Calendar.MILLISECOND] = 0
                                val minutePassed: Long =
                                    milliNow - minuteCal.timeInMillis
                                // All integer arithmetic: 45,300 ms into the minute gives
                                // 4,530,000 / 60,000 = 75 with the fraction dropped, so the minute
                                // value is always a whole number.
                                val minutePercentComplete: Long = minutePassed * 100 / millisecondsInMinute


                                // GET THE PROGRESS FOR HOURS
                                val hourCal: Calendar = minuteCal
                                // Seconds and milliseconds are already zero from the minute step,
                                // so clearing MINUTE gives the top of the hour. Thirty minutes in:
                                // 1,800,000 * 100.0 / 3,600,000 = 50.0.
                                hourCal[Calendar.MINUTE] = 0
                                val hourPassed: Double =
                                    (milliNow - hourCal.timeInMillis).toDouble()
                                val hourPercentComplete: Double =
                                    hourPassed * 100.0 / millisecondsInHour


                                // GET THE PROGRESS FOR DAYS
                                val dayCal: Calendar = hourCal
                                // With minutes and below already cleared, HOUR_OF_DAY = 0 gives
                                // local midnight today; at 18:00 that is 64,800,000 * 100.0 /
                                // 86,400,000 = 75.0.
                                dayCal[Calendar.HOUR_OF_DAY] = 0
                                val dayPassed: Double =
                                    (milliNow - dayCal.timeInMillis).toDouble()
                                val dayPercentComplete: Double =
                                    (dayPassed * 100.0 / millisecondsInDay)


                                // GET THE PROGRESS FOR MONTHS
                                val monthCal: Calendar = dayCal
                                // Midnight on day 1 of the current month. monthPassed * 100 stays
                                // a Long and is then divided by a Float, so the result is a Float.
                                monthCal[Calendar.DAY_OF_MONTH] = 1
                                val monthPassed: Long =
                                    milliNow - monthCal.timeInMillis
                                // getActualMaximum gives this month's real length, 28 to 31. At
                                // midnight on day 16 of a 30-day month: 1,296,000,000 * 100 /
                                // 2,592,000,000 = 50.0.
                                val daysInMonth: Int =
                                    monthCal.getActualMaximum(Calendar.DAY_OF_MONTH)
                                val millisecondsInMonth: Float =
                                    (millisecondsInDay.toFloat() * daysInMonth.toFloat())
                                val monthPercentComplete: Float =
                                    monthPassed * 100 / millisecondsInMonth


                                // GET THE PROGRESS FOR QUARTERS
                                val calendar: Calendar =
                                    monthCal
                                // Get the current quarter. We map January, February, March to 1; April, May, June to 2; July, August,
                                // September to 3; and October, November, December to 4. Calendar.MONTH is already zero-indexed,
                                // so dividing it by 3 gives 0 to 3.
                                val quarter: Int =
                                    calendar[Calendar.MONTH] / 3 + 1
                                // Here the shared calendar holds midnight on the 1st of the
                                // current month, and that Date is what getFirstDayOfQuarter
                                // receives. Its result is used as the quarter's start, and the !!
                                // below throws NullPointerException if it is null.
                                val firstDayOfMonth = calendar.time
                                val referenceDate: Date? =
                                    getFirstDayOfQuarter(firstDayOfMonth)
                                var daysInQuarter: Int =
                                    0
                                // quarter is MONTH / 3 + 1 with MONTH from 0 to 11, so it is
                                // always 1 to 4 and one branch always replaces the 0 start value
                                // before it is used.
                                when (quarter) {
                                    1 -> {
                                        // step back from March 1st into February to get the length of February
                                        calendar[Calendar.MONTH] =
                                            Calendar.MARCH
                                        calendar[Calendar.DAY_OF_MONTH] =
                                            1
                                        // The calendar is lenient, so day -1 of March resolves
                                        // into February when getActualMaximum recomputes the
                                        // fields: the 27th of a 28-day February, or the 28th in a
                                        // leap year, giving 31 + 31 + 28 = 90 or 31 + 31 + 29 =
                                        // 91. The DAY_OF_MONTH = 1 line above is overwritten, and
                                        // the shared calendar is left in February.
                                        calendar[Calendar.DAY_OF_MONTH] =
                                            -1
                                        daysInQuarter =
                                            31 + 31 + calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                                    }

                                    // Fixed sums for the other quarters: April to June is 91 days,
                                    // July to September 92, October to December 92.
                                    2 -> daysInQuarter =
                                        31 + 30 + 30
                                    3 -> daysInQuarter =
                                        31 + 31 + 30
                                    4 -> daysInQuarter =
                                        31 + 30 + 31
                                }


                                // milliInQuarter is the total time in milliseconds in this quarter (86,400,000 * days in quarter)
                                val milliInQuarter: Float =
                                    (millisecondsInDay.toFloat() * daysInQuarter)
                                // Elapsed absolute time since the quarter start, as a Float;
                                // quarters 1 to 3 use it unchanged.
                                val millisecondsQuartersPassed =
                                    (milliNow - referenceDate!!.time).toFloat()
                                var millisecondsInQuarterPassed = millisecondsQuartersPassed
                                // Adding offset(now) minus offset(start) turns elapsed absolute
                                // time into elapsed wall-clock time. With an offset of +2 h on the
                                // start date and +1 h now, 3,600,000 ms is taken off, so the
                                // quarter is measured in whole 24-hour days on the local clock.
                                if (quarter == 4) { // in the 4th quarter, allow for a clock change since October 1st
                                    millisecondsInQuarterPassed =
                                        millisecondsQuartersPassed + calendar.timeZone.getOffset(milliNow) - calendar.timeZone.getOffset(referenceDate.time)
                                }
                                // 45.5 days into a 91-day quarter: 3,931,200,000 * 100 /
                                // 7,862,400,000 = 50.0.
                                val quarterPercentComplete: Float =
                                    (millisecondsInQuarterPassed * 100 / milliInQuarter)


                                // GET THE PROGRESS FOR YEARS
                                val yearCal: Calendar = nowCalendar
                                // yearCal is the same shared calendar, already moved to the 1st of
                                // the month, or into February in quarter 1. Every earlier step
                                // keeps the year, so the DAY_OF_YEAR maximum is still 365 or 366
                                // for the current year, and the Float product avoids the Int
                                // overflow noted above.
                                val daysInYear: Int = yearCal.getActualMaximum(Calendar.DAY_OF_YEAR)
                                var millisecondsInYear: Float =
                                    (daysInYear.toFloat() * millisecondsInDay)
                                // getFirstDayOfYear receives the cut-back calendar's date, and its
                                // result serves as the year's start; the !! throws if it returns
                                // null.
                                val firstDayOfYear: Date? =
                                    getFirstDayOfYear(yearCal.time)
                                val millisecondsYearPassed: Long =
                                    milliNow - firstDayOfYear!!.time
                                // Halfway through a 365-day year, 15,768,000,000 * 100 /
                                // 31,536,000,000 = 50.0. Note that millisecondsYearPassed * 100 is
                                // computed as a Long before the division.
                                val yearComplete: Float =
                                    (millisecondsYearPassed * 100 / millisecondsInYear)


                                // The number of decimal places shrinks with the unit: 7 for year,
                                // 6 for quarter, 5 for month, 4 for day and 2 for hour, so 50.0
                                // for the year shows as 50.0000000%. String.format uses the
                                // default locale, so the decimal separator may be a comma.
                                if (displayDecimals) { // if we should display decimals
                                    val percentYearComplete = findViewById<TextView>(R.id.percent_year_complete)
                                    percentYearComplete.text =
                                        String.format("%.7f", yearComplete) + "%"

                                    val percentQuarterComplete = findViewById<TextView>(R.id.percent_quarter_complete)
                                    percentQuarterComplete.text =
                                        String.format("%.6f", quarterPercentComplete) + "%"

                                    val percentMonthComplete = findViewById<TextView>(R.id.percent_month_complete)
                                    percentMonthComplete.text =
                                        String.format("%.5f", monthPercentComplete) + "%"

                                    val percentDayComplete = findViewById<TextView>(R.id.percent_day_complete)
                                    percentDayComplete.text =
                                        String.format("%.4f", dayPercentComplete) + "%"

                                    val percentHourComplete = findViewById<TextView>(R.id.percent_hour_complete)
                                    percentHourComplete.text =
                                        String.format("%.2f", hourPercentComplete) + "%"
                                } else { // otherwise we will round them to the nearest integer
                                    val percentYearComplete = findViewById<TextView>(R.id.percent_year_complete)
                                    percentYearComplete.text =
                                        String.format("%.0f", yearComplete) + "%"

                                    val percentQuarterComplete = findViewById<TextView>(R.id.percent_quarter_complete)
                                    percentQuarterComplete.text =
                                        String.format("%.0f", quarterPercentComplete) + "%"

                                    val percentMonthComplete = findViewById<TextView>(R.id.percent_month_complete)
                                    percentMonthComplete.text =
                                        String.format("%.0f", monthPercentComplete) + "%"

                                    val percentDayComplete = findViewById<TextView>(R.id.percent_day_complete)
                                    percentDayComplete.text =
                                        String.format("%.0f", dayPercentComplete) + "%"

                                    val percentHourComplete = findViewById<TextView>(R.id.percent_hour_complete)
                                    percentHourComplete.text =
                                        String.format("%.0f", hourPercentComplete) + "%"
                                }

                                // The bars take whole numbers, so toInt drops the fraction. All
                                // six bars are updated even when their group is hidden below.
                                val yearProgressBar = findViewById<ProgressBar>(R.id.YearProgressBar)
                                yearProgressBar.progress = yearComplete.toInt()

                                val quarterProgressBar = findViewById<ProgressBar>(R.id.QuarterProgressBar)
                                quarterProgressBar.progress = quarterPercentComplete.toInt()

                                val monthProgressBar = findViewById<ProgressBar>(R.id.MonthProgressBar)
                                monthProgressBar.progress = monthPercentComplete.toInt()

                                val dayProgressBar = findViewById<ProgressBar>(R.id.DayProgressBar)
                                dayProgressBar.progress = dayPercentComplete.toInt()

                                val hourProgressBar = findViewById<ProgressBar>(R.id.HourProgressBar)
                                hourProgressBar.progress = hourPercentComplete.toInt()

                                val minutesProgressBar = findViewById<ProgressBar>(R.id.MinutesProgressBar)
                                minutesProgressBar.progress = minutePercentComplete.toInt()
                                val minuteComplete = findViewById<TextView>(R.id.percent_minute_complete)
                                // The minute text is built straight from the Long, so it never
                                // shows decimals, whatever displayDecimals says.
                                minuteComplete.text = "$minutePercentComplete%"


                                // scaleY makes each bar three times as tall; setting it on every
                                // tick just repeats the same value.
                                yearProgressBar.scaleY = 3f
                                quarterProgressBar.scaleY = 3f
                                monthProgressBar.scaleY = 3f
                                dayProgressBar.scaleY = 3f
                                hourProgressBar.scaleY = 3f
                                minutesProgressBar.scaleY = 3f

                                // The saved color value is a resource id, with the blue-to-orange
                                // settings button's id as the default; it is passed unchanged
                                // together with each bar's own percent.
                                setColor(
                                    yearProgressBar,
                                    yearComplete,
                                    this@MainActivity,
                                    progressBarColor
                                )
                                setColor(
                                    quarterProgressBar,
                                    quarterPercentComplete,
                                    this@MainActivity,
                                    progressBarColor
                                )
                                setColor(
                                    monthProgressBar,
                                    monthPercentComplete,
                                    this@MainActivity,
                                    progressBarColor
                                )
                                // The day and hour values are Double and the minute value is Long,
                                // so they are converted to Float to match the year, quarter and
                                // month calls, whose values are already Float.
                                setColor(
                                    dayProgressBar,
                                    dayPercentComplete.toFloat(),
                                    this@MainActivity,
                                    progressBarColor
                                )
                                setColor(
                                    hourProgressBar,
                                    hourPercentComplete.toFloat(),
                                    this@MainActivity,
                                    progressBarColor
                                )
                                setColor(
                                    minutesProgressBar,
                                    minutePercentComplete.toFloat(),
                                    this@MainActivity,
                                    progressBarColor
                                )

                                // If the person's settings have "true" for displaying the respective unit, we make it visible. Otherwise, we hide it.
                                if (displayYear) {
                                    // Each unit toggles its layout, label, percent text and bar
                                    // together. Because this runs on every tick, visibility is set
                                    // again each time from the flags read in onCreate.
                                    val yearInfoLayout = findViewById<LinearLayout>(R.id.year_info)
                                    yearInfoLayout.visibility = View.VISIBLE
                                    val yearLabel = findViewById<TextView>(R.id.year_label)
                                    yearLabel.visibility = View.VISIBLE
                                    val percentYearComplete = findViewById<TextView>(R.id.percent_year_complete)
                                    percentYearComplete.visibility = View.VISIBLE
                                    yearProgressBar.visibility = View.VISIBLE
                                } else {
                                    val yearInfoLayout = findViewById<LinearLayout>(R.id.year_info)
                                    // GONE rather than INVISIBLE takes the group out of the
                                    // layout, so the groups that remain close up.
                                    yearInfoLayout.visibility = View.GONE
                                    val yearLabel = findViewById<TextView>(R.id.year_label)
                                    yearLabel.visibility = View.GONE
                                    val percentYearComplete = findViewById<TextView>(R.id.percent_year_complete)
                                    percentYearComplete.visibility = View.GONE
                                    yearProgressBar.visibility = View.GONE
                                }

                                // Quarter defaults to hidden while the other units default to
                                // shown, so unless its setting is on, this group goes GONE on the
                                // first tick.
                                if (displayQuarter) {
                                    val quarterInfoLayout = findViewById<LinearLayout>(R.id.quarter_info)
                                    quarterInfoLayout.visibility = View.VISIBLE
                                    val quarterLabel = findViewById<TextView>(R.id.quarter_label)
                                    quarterLabel.visibility = View.VISIBLE
                                    val percentQuarterComplete = findViewById<TextView>(R.id.percent_quarter_complete)
                                    percentQuarterComplete.visibility = View.VISIBLE
                                    quarterProgressBar.visibility = View.VISIBLE
                                } else {
                                    val quarterInfoLayout = findViewById<LinearLayout>(R.id.quarter_info)
                                    quarterInfoLayout.visibility = View.GONE
                                    val quarterLabel = findViewById<TextView>(R.id.quarter_label)
                                    quarterLabel.visibility = View.GONE
                                    val percentQuarterComplete = findViewById<TextView>(R.id.percent_quarter_complete)
                                    percentQuarterComplete.visibility = View.GONE
                                    quarterProgressBar.visibility = View.GONE
                                }

                                if (displayMonth) {
                                    val monthInfoLayout = findViewById<LinearLayout>(R.id.month_info)
                                    monthInfoLayout.visibility = View.VISIBLE
                                    val monthLabel = findViewById<TextView>(R.id.month_label)
                                    monthLabel.visibility = View.VISIBLE
                                    val percentMonthComplete = findViewById<TextView>(R.id.percent_month_complete)
                                    percentMonthComplete.visibility = View.VISIBLE
                                    monthProgressBar.visibility = View.VISIBLE
                                } else {
                                    val monthInfoLayout = findViewById<LinearLayout>(R.id.month_info)
                                    monthInfoLayout.visibility = View.GONE
                                    val monthLabel = findViewById<TextView>(R.id.month_label)
                                    monthLabel.visibility = View.GONE
                                    val percentMonthComplete = findViewById<TextView>(R.id.percent_month_complete)
                                    percentMonthComplete.visibility = View.GONE
                                    monthProgressBar.visibility = View.GONE
                                }

                                if (displayDay) {
                                    val dayInfoLayout = findViewById<LinearLayout>(R.id.day_info)
                                    dayInfoLayout.visibility = View.VISIBLE
                                    val dayLabel = findViewById<TextView>(R.id.day_label)
                                    dayLabel.visibility = View.VISIBLE
                                    val percentDayComplete = findViewById<TextView>(R.id.percent_day_complete)
                                    percentDayComplete.visibility = View.VISIBLE
                                    dayProgressBar.visibility = View.VISIBLE
                                } else {
                                    val dayInfoLayout = findViewById<LinearLayout>(R.id.day_info)
                                    dayInfoLayout.visibility = View.GONE
                                    val dayLabel = findViewById<TextView>(R.id.day_label)
                                    dayLabel.visibility = View.GONE
                                    val percentDayComplete = findViewById<TextView>(R.id.percent_day_complete)
                                    percentDayComplete.visibility = View.GONE
                                    dayProgressBar.visibility = View.GONE
                                }

                                if (displayHour) {
                                    val hourInfoLayout = findViewById<LinearLayout>(R.id.hour_info)
                                    hourInfoLayout.visibility = View.VISIBLE
                                    val hourLabel = findViewById<TextView>(R.id.hour_label)
                                    hourLabel.visibility = View.VISIBLE
                                    val percentHourComplete = findViewById<TextView>(R.id.percent_hour_complete)
                                    percentHourComplete.visibility = View.VISIBLE
                                    hourProgressBar.visibility = View.VISIBLE
                                } else {
                                    val hourInfoLayout = findViewById<LinearLayout>(R.id.hour_info)
                                    hourInfoLayout.visibility = View.GONE
                                    val hourLabel = findViewById<TextView>(R.id.hour_label)
                                    hourLabel.visibility = View.GONE
                                    val percentHourComplete = findViewById<TextView>(R.id.percent_hour_complete)
                                    percentHourComplete.visibility = View.GONE
                                    hourProgressBar.visibility = View.GONE
                                }

                                if (displayMinute) {
                                    val minuteInfoLayout = findViewById<LinearLayout>(R.id.minute_info)
                                    minuteInfoLayout.visibility = View.VISIBLE
                                    val minuteLabel = findViewById<TextView>(R.id.minute_label)
                                    minuteLabel.visibility = View.VISIBLE
                                    val percentMinuteComplete = findViewById<TextView>(R.id.percent_minute_complete)
                                    percentMinuteComplete.visibility = View.VISIBLE
                                    minutesProgressBar.visibility = View.VISIBLE
                                } else {
                                    val minuteInfoLayout = findViewById<LinearLayout>(R.id.minute_info)
                                    minuteInfoLayout.visibility = View.GONE
                                    val minuteLabel = findViewById<TextView>(R.id.minute_label)
                                    minuteLabel.visibility = View.GONE
                                    val percentMinuteComplete = findViewById<TextView>(R.id.percent_minute_complete)
                                    percentMinuteComplete.visibility = View.GONE
                                    minutesProgressBar.visibility = View.GONE
                                }

                            }
                        })
                    }
                } catch (e: InterruptedException) {
                }
            }
        }
        // Called once per onCreate; nothing in the loop ends the thread except an interrupt.
        background.start()

    }


    /**
     * Runnables posted before the interrupt can still run on the UI thread afterwards; the
     * interrupt only stops new ones from being posted.
     */
    override fun onDestroy() {
        // Ends the update loop, so the thread does not outlive the activity.
        background.interrupt()
        super.onDestroy()
    }


    /**
     * Returning true makes the inflated menu display.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        return if (id == R.id.action_settings) {
            // Returning true marks the click as handled; every other item falls through to the
            // default handling in super.
            startActivity(Intent(this, SettingsActivity::class.java))
            true
        } else super.onOptionsItemSelected(item)
    }


}
