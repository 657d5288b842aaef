package app.monetization;

/**
 * Told by TipJar once a tip has been paid and recorded.
 */
public interface PurchaseCallback {
    void onSuccess();
}
