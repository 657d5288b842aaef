/*
 * Finishes the upgrade button's setup once the billing connection is ready. It asks for the in-app
 * purchase history and binds the click at the same time, so the button can be tapped before the
 * history answer arrives. If any history record lists the upgrade product, the manager marks the
 * upgrade and hides the view; on disconnect the click handler is removed.
 */
package app.monetization;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.QueryPurchaseHistoryParams;

import java.util.List;
import java.util.Objects;

class UpgradeSetupListener implements BillingClientStateListener {
  final UpgradeManager upgradeManager;
  final View view;
  final Context context;
  final Activity activity;

  UpgradeSetupListener(UpgradeManager um, View view, Context context, Activity activity) {
    this.upgradeManager = um;
    this.view = view;
    this.context = context;
    this.activity = activity;
  }

  @Override
  public void onBillingSetupFinished(BillingResult billingResult) {
    // Runs whatever the setup result code is, using the client that start() set before connecting.
    upgradeManager.billingClient.queryPurchaseHistoryAsync(
        QueryPurchaseHistoryParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build(),
        (outBillingResult, purchases) -> {
          onUpgradePurchases(view, context, outBillingResult, purchases);
        });

    upgradeManager.bindClick(view, activity, context, upgradeManager.billingClient);
  }

  @Override
  public void onBillingServiceDisconnected() {
    view.setOnClickListener(null);
  }

  private void onUpgradePurchases(
      View view, Context context, BillingResult billingResult, List<PurchaseHistoryRecord> purchases) {
    // A null list means there are no records to check.
    if (Objects.isNull(purchases)) {
      return;
    }

    for(PurchaseHistoryRecord purchase : purchases) {
      for(String productId : purchase.getProducts()) {
        // Every product of every record is compared, so a record holding several products still
        // matches, and each match calls markUpgraded.
        if(productId.equals(upgradeManager.productId)) {
          upgradeManager.markUpgraded(view, context);
        }
      }
    }
  }
}
