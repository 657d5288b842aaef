// Stand-in for Google Play Billing's BillingFlowParams.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
  final List<String> productIds;

  private BillingFlowParams(List<String> productIds) {
    this.productIds = productIds;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    private final List<String> productIds = new ArrayList<>();

    public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
      for (ProductDetailsParams params : list) {
        productIds.add(params.details.getProductId());
      }
      return this;
    }

    public Builder setIsOfferPersonalized(boolean personalized) {
      // Ignored here, though the real builder keeps the flag.
      return this;
    }

    public BillingFlowParams build() {
      return new BillingFlowParams(productIds);
    }
  }

  public static class ProductDetailsParams {
    final ProductDetails details;

    private ProductDetailsParams(ProductDetails details) {
      this.details = details;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public static class Builder {
      private ProductDetails details;

      public Builder setProductDetails(ProductDetails details) {
        this.details = details;
        return this;
      }

      public ProductDetailsParams build() {
        return new ProductDetailsParams(details);
      }
    }
  }
}
