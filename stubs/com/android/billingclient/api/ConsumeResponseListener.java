/*
 * Stand-in for the Play Billing library (com.android.billingclient.api), which no reachable
 * registry serves; billing itself is not rebuilt. See BillingClient for what it does.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
