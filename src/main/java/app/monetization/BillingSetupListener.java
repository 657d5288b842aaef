/*
 * Reacts to the tip jar's billing connection: once setup finishes the view starts a tip on click,
 * and when the service disconnects the click handler is removed, so taps do nothing.
 */
package app.monetization;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class BillingSetupListener implements BillingClientStateListener {
  final TipJar tipJar;
  final View view;
  final Activity activity;
  final Context context;

  BillingSetupListener(TipJar tipJar, View view, Activity activity, Context context) {
    this.tipJar = tipJar;
    this.view = view;
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void onBillingSetupFinished(BillingResult billingResult) {
    // Binds the click whatever the setup result code is, using the client that TipJar.connect()
    // built.
    tipJar.bindClick(view, activity, context, tipJar.billingClient);
  }

  @Override
  public void onBillingServiceDisconnected() {
    view.setOnClickListener(null);
  }
}
