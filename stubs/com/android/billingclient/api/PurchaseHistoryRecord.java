// Stand-in for Google Play Billing's PurchaseHistoryRecord.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class PurchaseHistoryRecord {
  private final String productId;

  /**
   * Lacks the real record's purchase token.
   */
  PurchaseHistoryRecord(String productId) {
    this.productId = productId;
  }

  public List<String> getProducts() {
    return Collections.singletonList(productId);
  }
}
