package consent.form;

import androidx.annotation.RecentlyNonNull;

/** Listener for consent form load failure callback. */
public interface ConsentFormLoadFailureListener {

  /** Callback if there was a failure loading a consent form. */
  void onConsentFormLoadFailure(@RecentlyNonNull FormError loadError);
}
