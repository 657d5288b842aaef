/*
 * Shows the banner and requests an ad only when KeyValueStore.hasValue reports true and nothing is
 * stored under key 4; otherwise the view is hidden. Any exception, including one from the store
 * lookups, is logged instead of reaching the caller.
 */
package app.monetization;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Objects;

import app.database.KeyValueStore;
import app.service.ErrorLogger;

public class AdLoader {

  public static void load(AdView adView, Context context) {
    try {
      boolean ads = KeyValueStore.hasValue(context);
      // key 4 is set once the upgrade has been bought
      boolean upgrade = Objects.nonNull(KeyValueStore.getValue(4, context));

      if (ads && !upgrade) {
        adView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Log.d("", "loading ad");
      } else {
        adView.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      ErrorLogger.log("", "", e);
    }

  }
}
