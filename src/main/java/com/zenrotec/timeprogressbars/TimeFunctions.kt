package com.zenrotec.timeprogressbars

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ProgressBar
import java.util.Calendar
import java.util.Date

// Midnight on the first day of the quarter that holds the date: 1 January, 1 April, 1 July or 1 October
fun getFirstDayOfQuarter(date: Date): Date? {
    val calendar: Calendar = Calendar.getInstance()
    calendar.time = date
    calendar[Calendar.MONTH] = calendar[Calendar.MONTH] / 3 * 3
    return startOfMonth(calendar)
}

// Midnight on 1 January of the date's year
fun getFirstDayOfYear(date: Date): Date? {
    val calendar: Calendar = Calendar.getInstance()
    calendar.time = date
    calendar[Calendar.MONTH] = Calendar.JANUARY
    return startOfMonth(calendar)
}

private fun startOfMonth(calendar: Calendar): Date {
    calendar[Calendar.DAY_OF_MONTH] = 1
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0
    return calendar.time
}

// Colours the bar by the choice stored in Settings (the id of its radio button).
// Blue to orange: blue at 0 %, orange at 100 %, blended by the percent.
fun setColor(progressBar: ProgressBar, percent: Float, context: Context, choice: Int) {
    if (choice == R.id.app_blue_to_orange_setting_button) {
        val blue = context.getColor(R.color.progress_blue)
        val orange = context.getColor(R.color.progress_orange)
        val fraction = percent.coerceIn(0f, 100f) / 100f
        fun blend(from: Int, to: Int): Int = (from + (to - from) * fraction).toInt()
        val color = Color.rgb(
            blend(Color.red(blue), Color.red(orange)),
            blend(Color.green(blue), Color.green(orange)),
            blend(Color.blue(blue), Color.blue(orange))
        )
        progressBar.progressTintList = ColorStateList.valueOf(color)
    }
}
