/*
 * Shows the settings screen, copies stored display options onto switches and radio groups, and
 * writes each change straight back to one private preferences file. It also sells two in-app items
 * through the Play Billing client. onCreate first restores the views from preferences and only
 * then attaches listeners. Billing runs as a chain of async callbacks: setUpBillingClient
 * connects, loadAllSKUs fetches item details, reveals buy buttons and re-applies owned purchases,
 * and onPurchasesUpdated handles new buys. Purchase flags live in the same preferences, so later
 * launches unlock features before billing answers.
 */
package com.zenrotec.timeprogressbars

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams

import org.json.JSONObject

class SettingsActivity : AppCompatActivity(), PurchasesUpdatedListener {

    /**
     * Assigned in onCreate after the billing connection starts. Every listener, radio callback and
     * purchase handler reads it, and touching it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPref: SharedPreferences
    /**
     * Built once in setUpBillingClient. All billing calls below assume it is already set.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Preferences are read before any listener is attached, so restoring each switch's saved state
     * does not trigger a write back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // The connection result comes back asynchronously. sharedPref, assigned just below, is
        // expected to be set by the time colorChangePurchased or donationPurchased write to it.
        setUpBillingClient()

        sharedPref = getSharedPreferences(
            getString(R.string.preference_file_key),
            Context.MODE_PRIVATE
        )

        // If they've purchased the color change feature, unlock it
        if (sharedPref.getBoolean(getString(R.string.purchase_color_change_key), false)) {
            // Driven only by the cached flag, so the colour controls appear even when billing is
            // offline. If the flag is false, the layout's own visibility stays until billing
            // responds.
            findViewById<LinearLayout>(R.id.change_color_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.buy_color_change_layout).visibility = View.GONE
        }

        // If they've purchased the donation item, let them know
        if (sharedPref.getBoolean(getString(R.string.purchase_donation_key), false)) {
            // Cached flag only. The donation row itself is left as the layout declares until
            // loadAllSKUs shows it.
            findViewById<Button>(R.id.button_buy_donation).visibility = View.GONE
            findViewById<ImageView>(R.id.donation_heart).visibility = View.VISIBLE
            findViewById<TextView>(R.id.donation_thank_you_text).visibility = View.VISIBLE
        }

        //  SWITCHES
        val displayDecimalsBool = sharedPref.getBoolean(
            getString(R.string.display_decimals_key),
            false
        )
        // The defaults differ per option: decimals, quarter, keep-screen-on and both hide options
        // default to false, while year, month, day, hour and minute default to true. A fresh
        // install therefore shows the five calendar bars and no decimals.
        val switch = findViewById<Switch>(R.id.display_decimals_switch)
        switch.isChecked = displayDecimalsBool

        val displayYearBool = sharedPref.getBoolean(
            getString(R.string.display_year_key),
            true
        )
        val yearSwitch = findViewById<Switch>(R.id.display_year_switch)
        yearSwitch.isChecked = displayYearBool

        val displayQuarterBool = sharedPref.getBoolean(
            getString(R.string.display_quarter_key),
            false
        )
        val quarterSwitch = findViewById<Switch>(R.id.display_quarter_switch)
        quarterSwitch.isChecked = displayQuarterBool

        val displayMonthBool = sharedPref.getBoolean(
            getString(R.string.display_month_key),
            true
        )
        val monthSwitch = findViewById<Switch>(R.id.display_month_switch)
        monthSwitch.isChecked = displayMonthBool

        val displayDayBool = sharedPref.getBoolean(
            getString(R.string.display_day_key),
            true
        )
        val daySwitch = findViewById<Switch>(R.id.display_day_switch)
        daySwitch.isChecked = displayDayBool

        val displayHourBool = sharedPref.getBoolean(
            getString(R.string.display_hour_key),
            true
        )
        val hourSwitch = findViewById<Switch>(R.id.display_hour_switch)
        hourSwitch.isChecked = displayHourBool

        val displayMinuteBool = sharedPref.getBoolean(
            getString(R.string.display_minute_key),
            true
        )
        val minuteSwitch = findViewById<Switch>(R.id.display_minute_switch)
        minuteSwitch.isChecked = displayMinuteBool

        val keepScreenOnBool = sharedPref.getBoolean(
            getString(R.string.keep_screen_on_key),
            false
        )
        val keepScreenOnSwitch = findViewById<Switch>(R.id.keep_screen_on_switch)
        keepScreenOnSwitch.isChecked = keepScreenOnBool

        val hideUpdateTimeBool = sharedPref.getBoolean(
            getString(R.string.hide_update_time_key),
            false
        )
        val hideUpdateTimeSwitch = findViewById<Switch>(R.id.hide_update_time_switch)
        hideUpdateTimeSwitch.isChecked = hideUpdateTimeBool

        val hideWidgetButtonsBool = sharedPref.getBoolean(
            getString(R.string.hide_widget_buttons_key),
            false
        )
        val hideWidgetButtonsSwitch = findViewById<Switch>(R.id.hide_widget_buttons_switch)
        hideWidgetButtonsSwitch.isChecked = hideWidgetButtonsBool


        // PROGRESS BAR BUTTONS
        val appProgressBarButtonChoice = sharedPref.getInt(
            getString(R.string.app_progress_bar_color_key),
            R.id.app_blue_to_orange_setting_button
        )
        val appProgressBarRadioGroup = findViewById<RadioGroup>(R.id.progress_bar_color_radio_group)
        appProgressBarRadioGroup.check(appProgressBarButtonChoice)

        val widgetProgressBarButtonChoice = sharedPref.getInt(
            getString(R.string.widget_progress_bar_color_key),
            R.id.white_setting_button
        )
        // Same scheme as the app group, but with its own key and the white button as the default.
        val widgetProgressBarRadioGroup = findViewById<RadioGroup>(R.id.widget_progress_bar_color_radio_group)
        widgetProgressBarRadioGroup.check(widgetProgressBarButtonChoice)

        // SWITCH LISTENERS
        val decimalsSwitch = findViewById<Switch>(R.id.display_decimals_switch)
        // Each listener writes one boolean under its own key. commit() writes synchronously on the
        // UI thread, and its success result is not used.
        decimalsSwitch.setOnCheckedChangeListener { _, isChecked ->
            val editor = sharedPref.edit()
            editor.putBoolean(getString(R.string.display_decimals_key), isChecked)
            editor.commit()
        }

        val displayYearSwitch = findViewById<Switch>(R.id.display_year_switch)
        displayYearSwitch.setOnCheckedChangeListener { _, isChecked ->
            val editor = sharedPref.edit()
            editor.putBoolean(getString(R.string.display_year_key), isChecked)
            editor.commit()
        }

        val displayQuarterSwitch = findViewById<Switch>(R.id.display_quarter_switch)
        displayQuarterSwitch.setOnCheckedChangeListener { _, isChecked ->
            val editor = sharedPref.edit()
            editor.putBoolean(getString(R.string.display_quarter_key), isChecked)
            editor.commit()
        }

        val displayMonthSwitch = findViewById<Switch>(R.id.display_month_switch)
        displayMonthSwitch.setOnCheckedChangeListener { _, isChecked ->
            val editor = sharedPref.edit()
            editor.putBoolean(getString(R.string.display_month_key), isChecked)
            editor.commit()
        }

        val displayDaySwitch = findViewById<Switch>(R.id.display_day_switch)
        displayDaySwitch.setOnCheckedChangeListener { _, isChecked ->
            val editor = sharedPref.edit()
            editor.putBoolean(getString(R.string.display_day_key), isChecked)
            editor.commit()
        }

        val displayHourSwitch = findViewById<Switch>(R.id.display_hour_switch)
        displayHourSwitch.setOnCheckedChangeListener { _, isChecked ->
            val editor = sharedPref.edit()
            editor.putBoolean(getString(R.string.display_hour_key), isChecked)
            editor.commit()
        }

        val displayMinuteSwitch = findViewById<Switch>(R.id.display_minute_switch)
        displayMinuteSwitch.setOnCheckedChangeListener { _, isChecked ->
            val editor = sharedPref.edit()
            editor.putBoolean(getString(R.string.display_minute_key), isChecked)
            editor.commit()
        }

        val keepScreenOnSwitchListener = findViewById<Switch>(R.id.keep_screen_on_switch)
        keepScreenOnSwitchListener.setOnCheckedChangeListener { _, isChecked ->
            val editor = sharedPref.edit()
            editor.putBoolean(getString(R.string.keep_screen_on_key), isChecked)
            editor.commit()
        }

        val hideUpdateSwitchListener = findViewById<Switch>(R.id.hide_update_time_switch)
        hideUpdateSwitchListener.setOnCheckedChangeListener { _, isChecked ->
            val editor = sharedPref.edit()
            editor.putBoolean(getString(R.string.hide_update_time_key), isChecked)
            editor.commit()
        }

        val hideWidgetButtonSwitchListener = findViewById<Switch>(R.id.hide_widget_buttons_switch)
        hideWidgetButtonSwitchListener.setOnCheckedChangeListener { _, isChecked ->
            val editor = sharedPref.edit()
            editor.putBoolean(getString(R.string.hide_widget_buttons_key), isChecked)
            editor.commit()
        }
    }

    // Callback for the app progress bar color radio buttons
    fun onProgressBarButtonChange(view: View) {
        if (view is RadioButton) {
            // Is the button now checked?
            val checked = view.isChecked

            // Save the chosen button
            if (checked) {
                val editor = sharedPref.edit()
                // Stores the button's id, which onCreate later passes to RadioGroup.check to
                // restore the choice.
                editor.putInt(
                    getString(R.string.app_progress_bar_color_key),
                    view.id
                )
                editor.commit()
                val radioGroup = findViewById<RadioGroup>(R.id.progress_bar_color_radio_group)
                // Explicitly marks the tapped button in its group, so the group's checked id
                // matches the value just saved.
                radioGroup.check(view.id)
            }
        }
    }

    // Callback for the widget progress bar color radio buttons
    fun onWidgetProgressBarButtonChange(view: View) {
        if (view is RadioButton) {
            // Is the button now checked?
            val checked = view.isChecked

            // Save the chosen button
            if (checked) {
                val editor = sharedPref.edit()
                editor.putInt(
                    getString(R.string.widget_progress_bar_color_key),
                    view.id
                )
                editor.commit()
                val radioGroup = findViewById<RadioGroup>(R.id.widget_progress_bar_color_radio_group)
                radioGroup.check(view.id)
            }
        }
    }

    private fun setUpBillingClient() {
        // With the listener set to this activity, every purchase-flow result arrives in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        // Connection is asynchronous. Item details are loaded only after setup reports OK, and any
        // other response code leaves the buy rows as they are.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.e("Main", "Billing Setup Done")
                    loadAllSKUs()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.e("Main", "Billing Service Disconnected")
                // Reconnects with the same listener object. A later successful setup runs
                // loadAllSKUs again, which re-registers the buy button handlers.
                billingClient.startConnection(this)
            }
        })
    }

    /**
     * Expression-bodied if. When the client is not ready, it only prints a message and nothing is
     * queried.
     */
    private fun loadAllSKUs() = if (billingClient.isReady) {
        // Asks for two in-app items: the literal "change_colors" and the id held in the donation
        // string resource. Only these two ids are matched below.
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf("change_colors", getString(R.string.donation_for_developer_item)))
            .setType(BillingClient.SkuType.INAPP)
            .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            Log.e("Main", "$skuDetailsList")
            // Only an OK result with at least one item goes on to reveal buttons and check
            // purchases.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList!!.isNotEmpty()) {
                for (skuDetails in skuDetailsList) {
                    // Items are matched by id string. Each click handler keeps its own skuDetails,
                    // so the color button always starts the flow for "change_colors".
                    if (skuDetails.sku == "change_colors") {
                        // Make layouts buyable
                        findViewById<LinearLayout>(R.id.buy_color_change_layout).visibility =
                            View.VISIBLE
                        findViewById<Button>(R.id.button_buy_change_color).visibility = View.VISIBLE

                        // Tell button how to buy
                        findViewById<Button>(R.id.button_buy_change_color).setOnClickListener {
                            val billingFlowParams =
                                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                            // The outcome of this flow is delivered to onPurchasesUpdated, not to
                            // this lambda.
                            billingClient.launchBillingFlow(this@SettingsActivity, billingFlowParams)
                        }
                    } else if (skuDetails.sku == getString(R.string.donation_for_developer_item)) {
                        // Make donation layout buyable
                        findViewById<LinearLayout>(R.id.donation_layout).visibility =
                            View.VISIBLE
                        findViewById<Button>(R.id.button_buy_donation).visibility = View.VISIBLE

                        // Tell button how to buy
                        findViewById<Button>(R.id.button_buy_donation).setOnClickListener {
                            val billingFlowParams =
                                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                            billingClient.launchBillingFlow(this@SettingsActivity, billingFlowParams)
                        }
                    }
                }

                // Test for purchases
                val purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                // Reads purchases the client already reports as owned. Each PURCHASED one re-runs
                // its unlock, which restores the preference flag as well as the views.
                val purchaseList = purchases.purchasesList
                Log.e("Main", "checking purchases " + purchaseList.toString())
                for (purchase in purchaseList!!) {
                    // The product id is read from the purchase's raw JSON. JSONObject.getString
                    // throws JSONException if the productId key is absent.
                    Log.e("Main", "checking purchase productId: ${JSONObject(purchase.originalJson).getString("productId")}")
                    // Skips purchases in any other state, such as pending, so those items stay
                    // locked.
                    if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                        continue
                    }
                    // For example, a purchase whose JSON has productId "change_colors" unlocks the
                    // colour controls, and one matching the donation resource shows the thank-you
                    // views. Other ids are ignored.
                    if (JSONObject(purchase.originalJson).getString("productId") == "change_colors") {
                        colorChangePurchased()
                    } else if (JSONObject(purchase.originalJson).getString("productId") == getString(R.string.donation_for_developer_item)) {
                        donationPurchased()
                    }
                }
            }
            Log.e("Main", skuDetailsList!!.toString())
        }
    } else {
        println("Billing Client not ready")
    }

    // Gets called when a purchase is made
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // On OK with a non-null list, every purchase is first acknowledged by its token and then
        // passed to handlePurchase for consumption. Both calls are asynchronous and independent.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                // This will tell Google that the user has paid
                val purchaseToken = purchase.purchaseToken
                acknowledgePurchase(purchaseToken)

                // Consume the purchase
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The item is already owned, so unlock the color change
            colorChangePurchased()
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancelled flow only logs, so the UI and stored flags stay unchanged.
            Log.e("Main", "User Cancelled")
            Log.e("Main", "Purchase Updated else if " + billingResult.debugMessage.toString())
        } else {
            // Handle any other error codes.
            Log.e("Main", "Purchase Updated else " + billingResult.debugMessage.toString())
        }
    }

    /**
     * Hides the buy row, shows the colour controls and persists the flag that onCreate checks next
     * launch. Calling it again gives the same result.
     */
    fun colorChangePurchased() {
        findViewById<LinearLayout>(R.id.buy_color_change_layout).visibility = View.GONE
        findViewById<Button>(R.id.button_buy_change_color).visibility = View.GONE
        findViewById<LinearLayout>(R.id.change_color_layout).visibility = View.VISIBLE
        val editor = sharedPref.edit()
        editor.putBoolean(getString(R.string.purchase_color_change_key), true)
        editor.commit()
    }

    /**
     * Shows the heart and thank-you text, hides the buy button and persists the donation flag
     * onCreate reads.
     */
    fun donationPurchased() {
        findViewById<ImageView>(R.id.donation_heart).visibility = View.VISIBLE
        findViewById<TextView>(R.id.donation_thank_you_text).visibility = View.VISIBLE
        findViewById<Button>(R.id.button_buy_donation).visibility = View.GONE
        val editor = sharedPref.edit()
        editor.putBoolean(getString(R.string.purchase_donation_key), true)
        editor.commit()
    }

    /**
     * The response is only logged, so a failed acknowledgement is neither retried nor shown to the
     * user.
     */
    private fun acknowledgePurchase(purchaseToken: String) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.acknowledgePurchase(params) { billingResult ->
            val responseCode = billingResult.responseCode
            Log.e("Main", "AcknowledgePurchase " + billingResult.debugMessage)
            Log.e("Main", "AcknowledgePurchase " + responseCode.toString())
        }
    }

    /**
     * Requests consumption of the purchase by its token. Nothing on this path changes the UI or
     * preferences.
     */
    fun handlePurchase(purchase: Purchase) {
        val purchaseToken = purchase.purchaseToken
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()

        // The callback takes no action on any response code, so the consume result has no effect
        // here.
        val listener = ConsumeResponseListener { billingResult, outToken ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            }
        }
        billingClient.consumeAsync(consumeParams, listener)
    }
}
