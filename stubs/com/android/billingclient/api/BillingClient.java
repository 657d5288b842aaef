// Stand-in for Google Play Billing's BillingClient (com.android.billingclient). It answers unpaid:
// no purchase ever comes from it unless a test calls grantPurchaseForTest. Callbacks are posted to
// the main looper, as the real client answers asynchronously on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

  public @interface BillingResponseCode {
    int OK = 0;
    int USER_CANCELED = 1;
    int ITEM_ALREADY_OWNED = 7;
    int ITEM_NOT_OWNED = 8;
  }

  public @interface ProductType {
    String INAPP = "inapp";
  }

  // Purchases granted by tests: owned ones show in the history until consumed, pending ones are
  // handed out by the next billing flow for their product.
  private static final List<Purchase> owned = new ArrayList<>();
  private static final List<Purchase> pending = new ArrayList<>();

  /** Test hook: the next billing flow for productId ends in this purchase; history shows it. */
  public static void grantPurchaseForTest(String productId) {
    Purchase purchase = new Purchase(productId, "test-token-" + productId + "-" + owned.size());
    owned.add(purchase);
    pending.add(purchase);
  }

  /** Test hook: forgets every purchase granted by grantPurchaseForTest. */
  public static void clearPurchasesForTest() {
    owned.clear();
    pending.clear();
  }

  private final PurchasesUpdatedListener listener;
  private final Handler handler = new Handler(Looper.getMainLooper());

  private BillingClient(PurchasesUpdatedListener listener) {
    this.listener = listener;
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public void startConnection(BillingClientStateListener stateListener) {
    // Always succeeds; the real client binds to the Play service and can fail.
    handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
  }

  public void endConnection() {
    handler.removeCallbacksAndMessages(null);
  }

  public void queryProductDetailsAsync(
      QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
    List<ProductDetails> details = new ArrayList<>();
    for (QueryProductDetailsParams.Product product : params.products) {
      // Makes details for any ID, where Play returns only configured products.
      details.add(new ProductDetails(product.productId));
    }
    handler.post(() -> detailsListener.onProductDetailsResponse(
        new BillingResult(BillingResponseCode.OK), details));
  }

  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    Purchase bought = null;
    for (Purchase purchase : pending) {
      if (params.productIds.contains(purchase.productId)) {
        bought = purchase;
      }
    }
    if (bought == null) {
      // With no granted purchase this reads as a user cancel, and no purchase screen ever shows.
      handler.post(() -> listener.onPurchasesUpdated(
          new BillingResult(BillingResponseCode.USER_CANCELED), null));
    } else {
      pending.remove(bought);
      List<Purchase> purchases = Collections.singletonList(bought);
      handler.post(() -> listener.onPurchasesUpdated(
          new BillingResult(BillingResponseCode.OK), purchases));
    }
    return new BillingResult(BillingResponseCode.OK);
  }

  public void queryPurchaseHistoryAsync(
      QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener historyListener) {
    List<PurchaseHistoryRecord> records = new ArrayList<>();
    // The params are ignored, so every owned purchase is listed whatever its type.
    for (Purchase purchase : owned) {
      records.add(new PurchaseHistoryRecord(purchase.productId));
    }
    handler.post(() -> historyListener.onPurchaseHistoryResponse(
        new BillingResult(BillingResponseCode.OK), records));
  }

  public void acknowledgePurchase(
      AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
    BillingResult result = new BillingResult(ownedToken(params.purchaseToken) == null
        ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK);
    handler.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
  }

  public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
    Purchase purchase = ownedToken(params.purchaseToken);
    owned.remove(purchase);
    BillingResult result = new BillingResult(purchase == null
        ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK);
    handler.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
  }

  private static Purchase ownedToken(String token) {
    for (Purchase purchase : owned) {
      if (purchase.getPurchaseToken().equals(token)) {
        return purchase;
      }
    }
    return null;
  }

  public static class Builder {
    private PurchasesUpdatedListener listener;

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder enablePendingPurchases() {
      // A no-op here; the real build throws unless this was called.
      return this;
    }

    public BillingClient build() {
      return new BillingClient(listener);
    }
  }
}
