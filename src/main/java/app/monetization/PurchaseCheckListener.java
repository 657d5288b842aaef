/*
 * Receives the result of consuming a tip purchase and records the tip through the tip jar only
 * when it is OK; any other code is dropped without logging.
 */
package app.monetization;

import android.content.Context;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

class PurchaseCheckListener implements ConsumeResponseListener {
  final TipJar tipJar;
  final Context context;

  PurchaseCheckListener(TipJar tipJar, Context context) {
    this.tipJar = tipJar;
    this.context = context;
  }

  @Override
  public void onConsumeResponse(BillingResult billingResult, String outToken) {
    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
      tipJar.onTipSuccess(context);
    }
  }
}
