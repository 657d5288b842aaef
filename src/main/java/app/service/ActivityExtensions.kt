/*
 * Adds an Activity extension that starts the sync service through an explicit Intent naming its
 * class.
 */
package app.service

import android.app.Activity
import android.content.Intent
import com.pelrator.dreamcloud.SyncDreamIntentService

/**
 * Starts [SyncDreamIntentService]
 */
fun Activity.startSyncService() {
    this.startService(Intent(this, SyncDreamIntentService::class.java))
}
