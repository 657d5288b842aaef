/*
 * Sells a one-time upgrade and hides its button once it is owned. start() stops early when key 4
 * already holds a value; otherwise it builds a billing client and leaves setup to
 * UpgradeSetupListener, which checks purchase history and binds the click. A click queries product
 * details and opens the purchase screen; a new OK purchase is acknowledged, and an OK
 * acknowledgement writes key 4 and hides the view. Unlike the tip, the purchase is acknowledged
 * and not consumed, so it stays owned.
 */
package app.monetization;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelrator.payment.model.BillingException;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.List;
import java.util.Objects;

import com.google.common.collect.ImmutableList;
import app.database.KeyValueStore;
import app.service.ErrorLogger;

public class UpgradeManager {

  /**
   * Matched against purchases, history records and product details; UpgradeSetupListener reads it
   * directly.
   */
  String productId = "upgrade";

  /**
   * Null when start() returned early, which disconnect() allows for; UpgradeSetupListener reads it
   * once setup finishes.
   */
  BillingClient billingClient;

  public void start(View view, Activity activity) {
    if (Objects.isNull(view)) {
      return;
    }

    Context context = view.getContext();

    // Any stored value counts, not only "true".
    boolean upgraded = Objects.nonNull(KeyValueStore.getValue(4, context));

    if(upgraded) {
      // Already upgraded: the button is hidden and no client is made, so a later disconnect() does
      // nothing.
      view.setVisibility(View.GONE);

      return;
    }

    PurchasesUpdatedListener purchaseListener = purchaseListener(view, context);

    this.billingClient = BillingClient.newBuilder(context)
        .setListener(purchaseListener)
        .enablePendingPurchases()
        .build();

    BillingClientStateListener billingListener = new UpgradeSetupListener(this, view, context, activity);

    billingClient.startConnection(billingListener);
  }

  public void disconnect() {
    if (Objects.nonNull(billingClient)) {
      billingClient.endConnection();
    }
  }

  /**
   * Called from the history check, from an OK acknowledgement and when details report
   * ITEM_ALREADY_OWNED; repeating it rewrites the same value and hides the view again.
   */
  final void markUpgraded(View view, Context context) {
    // key 4 records that the upgrade was bought
    KeyValueStore.putValue(4, "true", context);
    
    view.setVisibility(View.GONE);
  }

  final void bindClick(View view, Activity activity, Context context, BillingClient bc) {
    // Bound by UpgradeSetupListener after setup, with the client built in start().
    view.setOnClickListener(vw -> queryUpgradeDetails(bc, view, context, activity, vw));
  }

  private PurchasesUpdatedListener purchaseListener(View view, Context context) {
    return (outBillingResult, outPurchases) -> {
      handlePurchases(view, context, outBillingResult, outPurchases);
    };
  }

  /**
   * Receives the acknowledgement result: OK marks the upgrade, any other code is reported and the
   * view stays visible.
   */
  private void onUpgradeConnected(View view, Context context, BillingResult result) {
    int res = result.getResponseCode();

    if(res != BillingClient.BillingResponseCode.OK) {
      ErrorLogger.report(new BillingException(result.getDebugMessage(), res));
      return;
    }

    markUpgraded(view, context);
  }

  private void handlePurchases(
      View view, Context context, BillingResult billingResult, List<Purchase> purchases) {
    // An update can arrive with no purchase list; nothing is done then.
    if (Objects.isNull(purchases)) {
      return;
    }

    for(Purchase purchase : purchases) {
      if(purchase.getProducts().contains(productId)) {
        boolean success = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;

        // Only OK is acted on here; an ITEM_ALREADY_OWNED update is reported, and ownership is
        // picked up by the history check or the details lookup.
        if (success) {
          AcknowledgePurchaseResponseListener acknowledgeConsumeResponseListener =
              ackResult -> onUpgradeConnected(view, context, ackResult);

          AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
              .setPurchaseToken(purchase.getPurchaseToken()).build();

          // Key 4 is written only in the acknowledgement callback, so a failed acknowledgement
          // leaves the button visible.
          billingClient.acknowledgePurchase(params, acknowledgeConsumeResponseListener);
        } else {
          ErrorLogger.report(new BillingException(billingResult.getDebugMessage(), billingResult.getResponseCode()));
        }
      }
    }
  }

  private void queryUpgradeDetails(
          BillingClient billingClient,
          View view,
          Context context,
          Activity activity,
          View vw
  ) {
    // Any throwable from building or sending the query is reported instead of escaping the click
    // handler.
    try {
      QueryProductDetailsParams queryProductDetailsParams =
              QueryProductDetailsParams.newBuilder()
              .setProductList(ImmutableList.of(
                      QueryProductDetailsParams.Product.newBuilder()
                              .setProductId(productId)
                              .setProductType(BillingClient.ProductType.INAPP)
                              .build()))
              .build();

      ProductDetailsResponseListener listener = (billingResult, productDetailsList) -> {
        handleProductDetails(view, context, billingClient, activity, billingResult, productDetailsList);
      };

      billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
    } catch (Throwable t) {
      ErrorLogger.report(t);
    }
  }

  private void handleProductDetails(View view, Context context, BillingClient billingClient, Activity activity, BillingResult billingResult, List<ProductDetails> productDetailsList) {
    boolean success = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    // OK and ITEM_NOT_OWNED both continue to the purchase screen.
    success = success || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED;

    // Checked before the success test, so an owned upgrade is marked without opening a purchase
    // screen even though this code is not counted as success.
    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
      markUpgraded(view, context);

      return;
    }

    if(!success) {
      ErrorLogger.report(new BillingException(billingResult.getDebugMessage(), billingResult.getResponseCode()));
      return;
    }

    ProductDetails upgradeDetails = null;

    // If several entries carry the upgrade id the last one wins; an empty list leaves the result
    // null.
    for(ProductDetails details : productDetailsList) {
      String outId = details.getProductId();

      if(outId.equals(productId)) {
        upgradeDetails = details;
      }
    }

    // With no matching product it is reported and nothing opens.
    if(Objects.isNull(upgradeDetails)) {
      ErrorLogger.report(new NullPointerException("upgradeDetails is null"));
      return;
    }

    ImmutableList productDetailsParamsList = ImmutableList.of(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(upgradeDetails)
                    .build()
    );

    // Opens the purchase screen on the activity; the outcome arrives later in the purchase
    // listener.
    billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setIsOfferPersonalized(false).build());
  }
}
