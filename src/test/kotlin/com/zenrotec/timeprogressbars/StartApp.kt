package com.zenrotec.timeprogressbars

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Not a test: starts the app the way the phone's launcher does, with Robolectric as the host,
// and prints what its screen shows. Run it with the README's start command.
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launchIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launchIntent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launchIntent).setup().get()
        // The screen's thread posts its first update after 600 ms.
        Thread.sleep(700)
        shadowOf(Looper.getMainLooper()).idle()
        val rows = listOf(
            Triple(R.id.year_info, R.id.year_label, R.id.percent_year_complete),
            Triple(R.id.quarter_info, R.id.quarter_label, R.id.percent_quarter_complete),
            Triple(R.id.month_info, R.id.month_label, R.id.percent_month_complete),
            Triple(R.id.day_info, R.id.day_label, R.id.percent_day_complete),
            Triple(R.id.hour_info, R.id.hour_label, R.id.percent_hour_complete),
            Triple(R.id.minute_info, R.id.minute_label, R.id.percent_minute_complete)
        )
        for ((row, label, percent) in rows) {
            if (activity.requireViewById<View>(row).visibility == View.VISIBLE) {
                println(activity.requireViewById<TextView>(label).text.toString() + ": " +
                        activity.requireViewById<TextView>(percent).text)
            }
        }
    }
}
