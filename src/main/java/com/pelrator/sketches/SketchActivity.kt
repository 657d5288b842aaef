/*
 * Screen for drawing, viewing, saving, sharing and deleting one sketch linked to a journal entry.
 * Intent extras select the sketch: an id of -1 opens a blank canvas in edit mode, and any other id
 * loads the stored sketch in view mode. The sketchViewState field decides which toolbar buttons
 * and drawing controls are visible and whether SketchView accepts strokes. Later mode changes go
 * through setSketchState so the state and the UI stay in step. While the screen is resumed, a
 * SyncReceiver refreshes the sync label when sync-stopped broadcasts arrive.
 */
package com.pelrator.sketches

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.pelrator.sketches.ui_components.SketchView
import com.lucid_dreaming.awoken.R
import ui.permission.PermissionActivity
import app.service.ErrorLogger
import service.ShareHelper
import app.norlaro.NorlaRoFragment
import app.miteno.MiteNo

class SketchActivity : PermissionActivity() {

    private lateinit var topBar: RelativeLayout
    private lateinit var mainButton: ImageView
    private lateinit var headline: TextView
    private lateinit var deleteEntryButton: ImageView
    private lateinit var shareEntryButton: ImageView
    private lateinit var editEntryButton: ImageView
    private lateinit var discardChangesButton: ImageView
    private lateinit var acceptChangesButton: ImageView
    private lateinit var sketchView: SketchView
    private lateinit var controlsContainer: LinearLayout
    private lateinit var syncText: TextView

    /**
     * Assigned in onCreate before anything reads it; a read before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sketchViewState : SketchViewState

    /**
     * A value of -1 means no source entry was passed; it is forwarded unchanged to saveSketch.
     */
    private var journalEntrySourceId = -1L
    /**
     * A value of -1 marks an unsaved sketch. After the first accept it holds the id returned by
     * saveSketch.
     */
    private var currentEntryId = -1L

    private val syncReceiver = SyncReceiver(this)

    /**
     * Any state other than VIEW or EDIT leaves every visibility as it is.
     */
    private fun updateButtonsForState() {
        when (sketchViewState) {
            SketchViewState.VIEW -> showViewMode()
            SketchViewState.EDIT -> showEditMode()
            else -> { }
        }
    }

    /**
     * This is the exact mirror of showEditMode: each view toggled here gets the opposite setting
     * there, so switching modes never leaves a stale button showing.
     */
    private fun showViewMode() {
        shareEntryButton.visibility = View.VISIBLE
        deleteEntryButton.visibility = View.VISIBLE
        editEntryButton.visibility = View.VISIBLE
        acceptChangesButton.visibility = View.GONE
        discardChangesButton.visibility = View.GONE
        controlsContainer.visibility = View.GONE
        syncText.visibility = View.VISIBLE
        sketchView.setSketchable(false)
    }

    private fun showEditMode() {
        shareEntryButton.visibility = View.GONE
        deleteEntryButton.visibility = View.GONE
        editEntryButton.visibility = View.GONE
        acceptChangesButton.visibility = View.VISIBLE
        discardChangesButton.visibility = View.VISIBLE
        controlsContainer.visibility = View.VISIBLE
        syncText.visibility = View.GONE
        sketchView.setSketchable(true)
    }

    private fun setSketchState(state: SketchViewState) {
        this.sketchViewState = state
        updateButtonsForState()
    }

    /**
     * The views must be bound before the state is chosen, because the VIEW branch writes to
     * sketchView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sketch)

        bindViews()

        // With no intent or no extras, the safe calls yield null and the elvis falls back to -1,
        // so the screen opens as a new sketch.
        this.journalEntrySourceId = intent?.extras?.getLong(
            "journalEntrySource",
            -1L) ?: -1L

        this.currentEntryId = intent?.extras?.getLong(
            "currentDreamSketchEntryId",
            -1L) ?: -1L

        // For example, an id of -1 gives EDIT with an empty canvas, and an id of 42 loads sketch
        // 42 and gives VIEW. If getSketch returns null, the canvas stays empty but the state is
        // still VIEW.
        sketchViewState = if (currentEntryId == -1L) {
            SketchViewState.EDIT
        } else {
            val sketch = MiteNo.getSketch(this, currentEntryId)
            if (sketch != null) {
                sketchView.sketch = sketch
            }
            SketchViewState.VIEW
        }

        setupControls()

        deleteEntryButton.setOnClickListener(this::showDeleteDialog)
        editEntryButton.setOnClickListener(this::onEditClicked)
        acceptChangesButton.setOnClickListener(this::onAcceptClicked)
        discardChangesButton.setOnClickListener(this::onDiscardClicked)
        shareEntryButton.setOnClickListener(this::onShareClicked)

        updateSyncText()

        // This is needed here because sketchViewState was assigned directly rather than through
        // setSketchState.
        updateButtonsForState()
    }

    private fun bindViews() {
        topBar = findViewById(R.id.topBar)
        mainButton = findViewById(R.id.mainButton)
        headline = findViewById(R.id.headline)
        deleteEntryButton = findViewById(R.id.delete_entry_button)
        shareEntryButton = findViewById(R.id.share_entry_button)
        editEntryButton = findViewById(R.id.edit_entry_button)
        discardChangesButton = findViewById(R.id.discard_changes_button)
        acceptChangesButton = findViewById(R.id.accept_changes_button)
        sketchView = findViewById(R.id.sketchView)
        controlsContainer = findViewById(R.id.controlsContainer)
        syncText = findViewById(R.id.syncText)
    }

    /**
     * Restores the stored version of currentEntryId onto the canvas. If the lookup returns null, a
     * toast is shown and the canvas keeps whatever it held.
     */
    private fun loadSketch() {
        val dreamSketch = MiteNo.getSketch(permissionRequester, currentEntryId)
        if (dreamSketch != null) {
            sketchView.sketch = dreamSketch
        } else {
            Toast.makeText(permissionRequester, "No Sketch?", Toast.LENGTH_LONG).show()
        }
    }

    private fun onShareClicked(view: View) {
        ShareHelper.shareImage(this, sketchView.getBitmap())
    }

    /**
     * The new-entry check must happen before saveSketch overwrites currentEntryId. A new sketch
     * (-1) is saved and the screen closes. An existing one, such as id 42, is saved with sketchId
     * 42 and the screen returns to view mode.
     */
    private fun onAcceptClicked(view: View) {
        val isNewEntry = currentEntryId == -1L
        val dreamSketch = sketchView.getLocalSketch()
        currentEntryId = MiteNo.saveSketch(
            sketch = dreamSketch,
            activity = permissionRequester,
            journalEntryId = journalEntrySourceId,
            sketchId = currentEntryId
        )
        if (isNewEntry) {
            finish()
        } else {
            setSketchState(SketchViewState.VIEW)
        }
    }

    /**
     * A new sketch has nothing stored to go back to, so the screen closes as cancelled. An
     * existing sketch replaces the edited canvas with the stored copy before returning to view
     * mode.
     */
    private fun onDiscardClicked(view: View) {
        if (currentEntryId == -1L) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        loadSketch()
        setSketchState(SketchViewState.VIEW)
    }

    private fun onEditClicked(view: View) {
        setSketchState(SketchViewState.EDIT)
    }

    /**
     * Both buttons route to handleDeleteChoice, which branches on which again; any other button
     * value is ignored.
     */
    private fun showDeleteDialog(view: View) {
        val dialogClickListener: DialogInterface.OnClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE ->
                        this.handleDeleteChoice(dialog, which)
                    DialogInterface.BUTTON_NEGATIVE ->
                        this.handleDeleteChoice(dialog, which)
                }
            }

        val builder: AlertDialog.Builder = AlertDialog.Builder(this.permissionRequester)

        builder
            .setMessage(R.string.delete_journal_entry)
            .setPositiveButton(R.string.yes, dialogClickListener)
            .setNegativeButton(R.string.no, dialogClickListener)
            .show()
    }

    private fun handleDeleteChoice(dialog: DialogInterface, which: Int) {
        when (which) {
            // Deletes currentEntryId through deleteAndSync, confirms with a toast and closes the
            // screen. The negative branch only closes the dialog.
            DialogInterface.BUTTON_POSITIVE -> {
                dialog.dismiss()
                MiteNo.deleteAndSync(this.permissionRequester, currentEntryId)
                Toast.makeText(
                    this.permissionRequester,
                    R.string.dream_deleted,
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                dialog.dismiss()
            }
        }
    }

    /**
     * Wires the controls fragment and the canvas to each other in both directions, then places the
     * fragment into controlsContainer, replacing any fragment already there.
     */
    private fun setupControls() {
        val controls = NorlaRoFragment()
        controls.canvas = sketchView
        sketchView.sketchControlsProvider = controls
        supportFragmentManager.beginTransaction().replace(R.id.controlsContainer, controls).commit()
    }

    /**
     * This runs once in onCreate and again on each matching sync broadcast, always for the current
     * currentEntryId.
     */
    private fun updateSyncText() {
        val text = MiteNo.getLastSyncText(this, currentEntryId)
        syncText.text = text
    }

    /**
     * unregisterReceiver throws when the receiver is not registered; the exception is logged
     * instead of crashing the pause.
     */
    override fun onPause() {
        super.onPause()
        try {
            unregisterReceiver(syncReceiver)
        } catch (e: Exception) {
            ErrorLogger.log("", "", e)
        }
    }

    /**
     * The same receiver is registered once per action. RECEIVER_NOT_EXPORTED keeps other apps from
     * delivering these broadcasts to it.
     */
    override fun onResume() {
        super.onResume()
        try {
            var intentFilter = IntentFilter("STOPPED_DREAM_SYNC_ACTION")
            ContextCompat.registerReceiver(this, syncReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
            intentFilter =
                IntentFilter("STOPPED_DREAM_SYNC_ERROR_ACTION")
            ContextCompat.registerReceiver(this, syncReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        } catch (e: Exception) {
            ErrorLogger.log("", "", e)
        }
    }

    /**
     * Holds the activity it was built with. Both recognised actions trigger the same refresh,
     * while null intents and other actions are ignored.
     */
    class SyncReceiver(private var activity: SketchActivity) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            if ("STOPPED_DREAM_SYNC_ACTION" == intent.action) {
                refreshSyncText(activity)
            }
            if ("STOPPED_DREAM_SYNC_ERROR_ACTION" == intent.action) {
                refreshSyncText(activity)
            }
        }

        companion object {
            fun refreshSyncText(activity: SketchActivity) {
                activity.updateSyncText()
            }
        }
    }

    companion object

}
