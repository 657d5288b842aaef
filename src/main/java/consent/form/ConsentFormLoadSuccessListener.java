package consent.form;

import androidx.annotation.RecentlyNonNull;

/**
 * Listener for consent form load callback.
 */
public interface ConsentFormLoadSuccessListener {

	/**
	 * Called once the form has loaded, with a non-null form.
	 */
	void onConsentFormLoadSuccess(@RecentlyNonNull LoadedConsentForm consentForm);
}
