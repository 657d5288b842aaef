// Stand-in for Google Play Billing's QueryPurchaseHistoryParams.
package com.android.billingclient.api;

public class QueryPurchaseHistoryParams {

  private QueryPurchaseHistoryParams() {
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    public Builder setProductType(String productType) {
      // Ignored, so the history covers every type.
      return this;
    }

    public QueryPurchaseHistoryParams build() {
      return new QueryPurchaseHistoryParams();
    }
  }
}
