// Stand-in for Google Play Billing's Purchase. Only BillingClient.grantPurchaseForTest makes one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Holds only a product and token, nothing else.
 */
public class Purchase {
  final String productId;
  private final String purchaseToken;

  Purchase(String productId, String purchaseToken) {
    this.productId = productId;
    this.purchaseToken = purchaseToken;
  }

  public List<String> getProducts() {
    return Collections.singletonList(productId);
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }
}
