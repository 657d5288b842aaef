/*
 * Runs a repeatable tip purchase. connect() builds a billing client with this object's purchase
 * listener, and once setup finishes each click on the view starts a product lookup. A usable
 * lookup opens the purchase screen; matching purchases are then consumed, and a successful consume
 * stores the tip flag and notifies the callback. disconnect() ends the client the last connect()
 * created.
 */
package app.monetization;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelrator.payment.model.BillingException;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Objects;

import com.google.common.collect.ImmutableList;
import app.database.KeyValueStore;
import app.service.ErrorLogger;

public class TipJar {

  /**
   * Notified after a successful tip; when null the tip is only stored.
   */
  PurchaseCallback callback;
  /**
   * Product lookups, purchase matching and detail selection all compare against this id.
   */
  String productId = "tip_a_dollar";
  /**
   * Set by connect() and null until then, which disconnect() allows for.
   */
  BillingClient billingClient;

  public void connect(View view, Activity activity, PurchaseCallback listener) {
    // A null view returns before anything is set, so no client exists and the callback is not
    // stored.
    if (Objects.isNull(view)) {
      return;
    }
  
    this.callback = listener;
  
    Context context = view.getContext();
  
    PurchasesUpdatedListener purchaseListener = purchaseListener(context);
  
    BillingClientStateListener billingListener = new BillingSetupListener(this, view, activity, context);
  
    billingClient = BillingClient.newBuilder(context)
        .setListener(purchaseListener).enablePendingPurchases()
        .build();
  
    // Setup finishes asynchronously; the click is only bound in BillingSetupListener afterwards.
    billingClient.startConnection(billingListener);
  }

  public void disconnect() {
    if (Objects.nonNull(billingClient)) {
      billingClient.endConnection();
    }
  }

  final void bindClick(View view, Activity activity, Context context, BillingClient bc) {
    // Each click sends a fresh product-details query; the purchase screen opens later from its
    // callback.
    view.setOnClickListener(vw -> queryDonationDetails(bc, activity, vw));
  }

  /**
   * Reached from PurchaseCheckListener after a consume returns OK.
   */
  final void onTipSuccess(Context context) {
    // key 3 records that the tip was paid, as a number: the info dialog parses it
    KeyValueStore.putValue(3, "1", context);

    if(Objects.nonNull(callback)) {
      callback.onSuccess();
    }
  }

  private PurchasesUpdatedListener purchaseListener(Context context) {
    return (outBillingResult, outPurchases) -> {
      handlePurchases(context, outBillingResult, outPurchases);
    };
  }

  private void handlePurchases(
      Context context, BillingResult billingResult, List<Purchase> purchases) {
    // An update can arrive with no purchase list; nothing is done then.
    if (Objects.isNull(purchases)) {
      return;
    }

    for(Purchase purchase : purchases) {
      // Only purchases that include the tip product are handled; others in the same update are
      // skipped.
      if(purchase.getProducts().contains(productId)) {
        boolean success = billingResult.getResponseCode() == BillingResponseCode.OK;
        boolean owned = billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED;

        // Both OK and ITEM_ALREADY_OWNED lead to consuming, which removes ownership so the same
        // tip can be bought again; any other code is reported with its debug message.
        if (success || owned) {
          ConsumeParams params = ConsumeParams.newBuilder()
                  .setPurchaseToken(purchase.getPurchaseToken()).build();
  
          PurchaseCheckListener listener = new PurchaseCheckListener(this, context);
  
          // The tip is recorded only in the consume callback, so a failed consume stores nothing.
          billingClient.consumeAsync(params, listener);
        } else {
          ErrorLogger.report(new BillingException(billingResult.getDebugMessage(), billingResult.getResponseCode()));
        }
      }
    }
  }

  private void queryDonationDetails(
          BillingClient billingClient,
          Activity activity,
          View view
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

      ProductDetailsResponseListener listener = (billingResult, list) -> {
        launchDonationFlow(billingClient, activity, billingResult, list);
      };

      billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
    } catch (Throwable t) {
      ErrorLogger.report(t);
    }
  }

  private void launchDonationFlow(
          BillingClient billingClient,
          Activity activity,
          BillingResult billingResult,
          List<ProductDetails> productDetailsList
  ) {
    boolean success = billingResult.getResponseCode() == BillingResponseCode.OK;
    // Besides OK, both ownership codes continue to the purchase screen; every other code is
    // reported and nothing opens.
    boolean running = success || billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED;
    running |= billingResult.getResponseCode() == BillingResponseCode.ITEM_NOT_OWNED;

    if(!running) {
      ErrorLogger.report(new BillingException(billingResult.getDebugMessage(), billingResult.getResponseCode()));
      return;
    }

    ProductDetails donationOrder = null;

    // If several entries carry the tip id the last one wins; an empty list leaves the result null.
    for(ProductDetails productDetail : productDetailsList) {
      String outId = productDetail.getProductId();

      if(outId.equals(productId)) {
        donationOrder = productDetail;
      }
    }

    // With no matching product nothing opens; this case goes straight to crash reporting instead
    // of through ErrorLogger.
    if(Objects.isNull(donationOrder)) {
      FirebaseCrashlytics.getInstance().recordException(new NullPointerException("donationOrder is null"));
      return;
    }

    ImmutableList productDetailsParamsList = ImmutableList.of(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(donationOrder)
                    .build()
    );

    // Opens the purchase screen on the activity; the outcome arrives later in the purchase
    // listener.
    billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setIsOfferPersonalized(false).build());
  }
}
