/*
 * Runs after a permission request started from the settings screen. Every requested permission is
 * checked again; the first one not granted stops the check and shows a permissions error. When all
 * are granted, or none was requested, the totem sound button is clicked again so its handler runs
 * with access in place.
 */
package app.platform

import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.lucid_dreaming.awoken.R
import ui.permission.PermissionCallback

class GrantClickCallback internal constructor(private val fragment: SettingsFragment) : PermissionCallback() {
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
        fragment.totemSoundButton!!.performClick()
    }
}
