/*
 * Activity that requests startup permissions on creation, passes permission results to a
 * caller-supplied callback, and locks the session after long pauses. onPause records the pause
 * time on a shared application field unless the session is already locked. onResume then compares
 * the current time against that stamp.
 */
package ui.permission;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.database.KeyValueStore;
import app.service.ErrorLogger;

import com.pelrator.theme.AwokenApplication;

public class PermissionActivity extends FragmentActivity {

  ErrorLogger log = ErrorLogger.forClass(PermissionActivity.class);
  /**
   * Holds only the most recent callback; a second request made before the first result arrives
   * replaces it.
   */
  PermissionCallback permissionCallback;

  private void requestStartupPermissions() {
	// From API 29 on, the full-screen intent permission is added and request code 2 is used; older
	// versions ask for three permissions with code 1.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
	  String[] PERMISSIONS = {
			  Manifest.permission.VIBRATE,
			  Manifest.permission.RECEIVE_BOOT_COMPLETED,
			  Manifest.permission.USE_FULL_SCREEN_INTENT,
			  Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS};
	  ActivityCompat.requestPermissions(this, PERMISSIONS, 2);
	} else {
	  String[] PERMISSIONS = {
			  Manifest.permission.VIBRATE,
			  Manifest.permission.RECEIVE_BOOT_COMPLETED,
			  Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS};
	  ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
	}
  }

  public void requestPermissionsWithCallback(PermissionCallback permissionCallback, String... permissions) {

	this.permissionCallback = permissionCallback;
	// Both request methods use code 192, but results are not filtered by code, so the startup
	// request's result also goes to the current callback.
	ActivityCompat.requestPermissions(this, permissions, 192);
  }

  public void requestPermissionsArray(String[] permissions, PermissionCallback permissionCallback) {

	this.permissionCallback = permissionCallback;
	ActivityCompat.requestPermissions(this, permissions, 192);
  }

  public PermissionActivity getPermissionRequester() {
	return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	try {
	  // Portrait is forced on every version except API 26; any exception is reported and creation
	  // continues.
	  if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  }
	} catch (Exception e) {
	  ErrorLogger.report(e);
	}
	super.onCreate(savedInstanceState);

	requestStartupPermissions();
  }

  @Override
  public void onPause() {
	super.onPause();
	if (!AwokenApplication.sessionLocked) {
	  AwokenApplication.lastPauseTime = System.currentTimeMillis();
	}
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	// The callback gets only the permission names, not the grant results, so it cannot tell
	// granted from denied.
	if (permissionCallback != null) {
	  permissionCallback.onPermissionsResult(permissions);
	} else {
	  ErrorLogger.report(new Exception("No permission calbback!"));
	}
  }

  @Override
  public void onResume() {
	super.onResume();

	// The session is only locked once a PIN (key 19) is stored.
	String value = KeyValueStore.getValue(19, this);

	boolean pinSet = value != null;

	boolean timePassedSincePause = false;
	// Returning more than 10000 ms after the last pause counts, e.g. paused at t, resumed at
	// t+12000 locks the session, while t+5000 does not.
	if (pinSet)
	  timePassedSincePause = System.currentTimeMillis() - AwokenApplication.lastPauseTime > 10000L;

	if (pinSet && timePassedSincePause) {
	  AwokenApplication.sessionLocked = true;
	}
  }
}
