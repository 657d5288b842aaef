// Stand-in for Google Mobile Ads' AdView: a plain view that shows nothing and keeps the request it
// was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
  private AdRequest request;

  public AdView(Context context) {
    super(context);
  }

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void loadAd(AdRequest request) {
    this.request = request;
  }

  public void resume() {
  }

  /** For tests: the request last given to loadAd, or null. */
  public AdRequest getRequestForTest() {
    return request;
  }
}
