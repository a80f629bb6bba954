/*
 * Robolectric tests of SettingsActivity against the billing stub, whose answers arrive as posts on
 * the main looper. startSettings builds the activity and idles that looper, so setup and product
 * answers have already reached the activity when checks run. The switch test stores two values
 * that differ from their defaults, checks that each switch shows the stored value or the default,
 * and checks that each click stores the inverse. It then starts MainActivity to see those values
 * take effect. The purchase tests call BillingClient.markOwnedForTest before or after the start,
 * and the @After method empties the owned set again.
 */
package com.zenrotec.timeprogressbars

import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

internal fun startSettings(): SettingsActivity {
    val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    // Billing answers on the main looper.
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * The owned set is static and shared by every client in the JVM, so without this clear one
     * test's purchases would reach the next.
     */
    @After
    fun nothingOwned() = BillingClient.clearOwnedForTest()

    @Test
    fun switchesShowStoredValuesAndStoreToggles() {
        // switch, key, the code's default
        val switches = listOf(
            Triple(R.id.display_decimals_switch, R.string.display_decimals_key, false),
            Triple(R.id.display_year_switch, R.string.display_year_key, true),
            Triple(R.id.display_quarter_switch, R.string.display_quarter_key, false),
            Triple(R.id.display_month_switch, R.string.display_month_key, true),
            Triple(R.id.display_day_switch, R.string.display_day_key, true),
            Triple(R.id.display_hour_switch, R.string.display_hour_key, true),
            Triple(R.id.display_minute_switch, R.string.display_minute_key, true),
            Triple(R.id.keep_screen_on_switch, R.string.keep_screen_on_key, false),
            Triple(R.id.hide_update_time_switch, R.string.hide_update_time_key, false),
            Triple(R.id.hide_widget_buttons_switch, R.string.hide_widget_buttons_key, false)
        )
        // Both keys are stored opposite to their defaults, so the stored path and the default path
        // are both exercised.
        prefs().edit().putBoolean(key(R.string.display_day_key), false).putBoolean(key(R.string.hide_update_time_key), true).commit()
        val stored = mapOf(R.string.display_day_key to false, R.string.hide_update_time_key to true)

        val settings = startSettings()
        for ((switchId, keyId, default) in switches) {
            val shown = stored[keyId] ?: default
            val switch = settings.findViewById<Switch>(switchId)
            assertEquals(key(keyId), shown, switch.isChecked)
            switch.performClick()
            // Passing shown as the fallback means that if the click wrote nothing, the old value
            // is read back and the check fails.
            assertEquals(key(keyId), !shown, prefs().getBoolean(key(keyId), shown))
        }

        // After the loop every switch has been flipped once: year is off, quarter, day and
        // decimals are on, and keep-screen-on is on.
        val main = startMain()
        assertEquals(View.GONE, main.findViewById<View>(R.id.year_info).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.quarter_info).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.day_info).visibility)
        // The six decimal places come from the decimals switch turned on in the loop.
        assertTrue(main.findViewById<TextView>(R.id.percent_quarter_complete).text.matches(Regex("-?\\d+\\.\\d{6}%")))
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun ownedColourChoicesAreStoredAndCheckedAgain() {
        // Marking the product owned before the start means the activity's purchase query already
        // lists it.
        BillingClient.markOwnedForTest("change_colors")
        val settings = startSettings()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.change_color_layout).visibility)
        for ((groupId, buttonId) in listOf(
            R.id.progress_bar_color_radio_group to R.id.app_blue_to_orange_setting_button,
            R.id.widget_progress_bar_color_radio_group to R.id.white_setting_button
        )) {
            // Clearing first means the click is a change the group reports, even if this button
            // was checked already.
            settings.findViewById<RadioGroup>(groupId).clearCheck()
            settings.findViewById<View>(buttonId).performClick()
        }
        // The stored values are the ids of the radio buttons, and 0 here means nothing was stored.
        assertEquals(R.id.app_blue_to_orange_setting_button, prefs().getInt(key(R.string.app_progress_bar_color_key), 0))
        assertEquals(R.id.white_setting_button, prefs().getInt(key(R.string.widget_progress_bar_color_key), 0))

        val reopened = startSettings()
        assertEquals(R.id.app_blue_to_orange_setting_button,
            reopened.findViewById<RadioGroup>(R.id.progress_bar_color_radio_group).checkedRadioButtonId)
        assertEquals(R.id.white_setting_button,
            reopened.findViewById<RadioGroup>(R.id.widget_progress_bar_color_radio_group).checkedRadioButtonId)
    }

    @Test
    fun nothingOwnedShowsBuyButtonsAndBuyingLeavesColoursLocked() {
        val settings = startSettings()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.button_buy_change_color).visibility)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.button_buy_donation).visibility)
        // With nothing owned, the stub answers the purchase flow with USER_CANCELED, posted to the
        // main looper, and idle() delivers that answer.
        settings.findViewById<View>(R.id.button_buy_change_color).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.change_color_layout).visibility)
        // A cancelled flow stores no purchase flag.
        assertFalse(prefs().contains(key(R.string.purchase_color_change_key)))
    }

    @Test
    fun ownedColourChangeUnlocksAndStaysUnlocked() {
        BillingClient.markOwnedForTest("change_colors")
        val settings = startSettings()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.change_color_layout).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.buy_color_change_layout).visibility)
        assertTrue(prefs().getBoolean(key(R.string.purchase_color_change_key), false))

        // Before billing answers, the stored purchase already unlocks it.
        val reopened = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Nothing has idled the looper here, so only the flag stored by the first instance can
        // unlock the colours.
        assertEquals(View.VISIBLE, reopened.findViewById<View>(R.id.change_color_layout).visibility)
        assertEquals(View.GONE, reopened.findViewById<View>(R.id.buy_color_change_layout).visibility)
    }

    @Test
    fun buyingWhatIsOwnedElsewhereUnlocksColours() {
        val settings = startSettings()
        // The product is marked owned after the start, so the start's query found nothing. Only
        // the flow's ITEM_ALREADY_OWNED answer can unlock the colours.
        BillingClient.markOwnedForTest("change_colors")
        settings.findViewById<View>(R.id.button_buy_change_color).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.change_color_layout).visibility)
        assertTrue(prefs().getBoolean(key(R.string.purchase_color_change_key), false))
    }

    @Test
    fun ownedDonationShowsThanks() {
        // The donation product id is read from a string resource, while the colour product uses
        // the literal "change_colors".
        BillingClient.markOwnedForTest(key(R.string.donation_for_developer_item))
        val settings = startSettings()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.donation_heart).visibility)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.donation_thank_you_text).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.button_buy_donation).visibility)
        assertTrue(prefs().getBoolean(key(R.string.purchase_donation_key), false))
        // Owning the donation does not unlock the colour choices.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.change_color_layout).visibility)
    }
}
