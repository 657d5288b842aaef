/*
 * Declares a callback that receives a FormError when an operation fails.
 */
package consent.form;

public interface ConsentFormCallback {
	void onError(FormError formError);
}
