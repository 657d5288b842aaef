/*
 * Runs after a permission request from the settings screen and hides the notification permission
 * button once every requested permission is granted. The check stops at the first denied
 * permission and shows a permissions error, leaving the button visible; an empty permission list
 * passes the check and hides it.
 */
package app.platform

import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.lucid_dreaming.awoken.R
import ui.permission.PermissionCallback

class GrantHideCallback internal constructor(private val fragment: SettingsFragment) : PermissionCallback() {
    override fun onPermissionsResult(permissions: Array<String>) {
        var permissionGranted = true
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(fragment.activity!!, permission) != PackageManager.PERMISSION_GRANTED) {
                //permission denied
                permissionGranted = false
                break
            }
        }
        if (!permissionGranted) {
            Toast.makeText(fragment.activity, R.string.permissions_error, Toast.LENGTH_LONG).show()
            return
        }
        fragment.notificationPermissionButton!!.visibility = View.GONE
    }
}
