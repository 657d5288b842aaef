// Stand-in for Firebase Crashlytics: recorded exceptions go to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
  private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

  private FirebaseCrashlytics() {
  }

  public static FirebaseCrashlytics getInstance() {
    return instance;
  }

  public void recordException(Throwable throwable) {
    // Logs locally instead of reporting to Firebase.
    Log.e("FirebaseCrashlytics", "recordException", throwable);
  }
}
