/*
 * Shows one dream journal entry and lets the user create, read, edit, delete, share and sketch it.
 * viewMode picks the screen: 1 is read mode, which restores the saved values, and 2 is edit mode,
 * with the input field, date button and lucid toggle. updateMode switches between the two, and
 * each mode rewires its buttons to the small listener classes. The working text, lucid and
 * entryTime are kept apart from savedText, savedLucid and savedTime, and saveEntry copies the
 * working values into the saved ones before it writes the row. entryId stays -1 until the first
 * insert, and many branches test it.
 */
package com.pelrator.pellerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.pelrator.dreamcloud.SyncDreamIntentService;
import com.google.android.gms.ads.AdView;
import com.lucid_dreaming.awoken.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.database.ContentHelper;
import app.database.JournalEntriesTable;
import app.database.KeyValueStore;
import app.monetization.AdLoader;
import app.service.ErrorLogger;
import pellerex.PelleRex;
import pellerex.SpeechInputController;
import sketch.SketchFragment;
import ui.permission.PermissionActivity;

public class NewJournalEntryActivity extends PermissionActivity {

	private RelativeLayout background;
	private RelativeLayout topBar;
	private ImageView mainButton;
	private TextView headline;
	private ImageView deleteButton;
	private ImageView shareButton;
	private ImageView editButton;
	private ImageView discardButton;
	ImageView acceptButton;
	private LinearLayout adContainer;
	private AdView adView;
	private ScrollView scrollView;
	private TextView dateView;
	private TextView textView;
	private Button dateEditButton;
	private EditText entryField;
	private RelativeLayout lucidButton;
	private ImageView lucidCheck;
	private TextView lucidText;
	private ImageView lucidEye;
	private RelativeLayout drawingBox;
	TextView lastSyncedText;

	private View connectButton;

	/**
	 * Registered in onResume and unregistered in onPause, so sync toasts show only while the
	 * screen is resumed.
	 */
	SyncStatusReceiver syncReceiver = new SyncStatusReceiver(this);

	
	// Components related to speech recognition
	ViewGroup speechBox; 
	ImageView speechIcon;
	/**
	 * Rebuilt each time edit mode is shown, after the old controller is released, and released
	 * again in onDestroy.
	 */
	SpeechInputController speechController;
	
	// Sketch
	SketchFragment sketchFragment;
	
	/**
	 * Called at the end of onCreate outside the try, so the fragment is added even when loading
	 * fails; onBackPressed, onResume and the delete and sketch listeners all use it.
	 */
	private void initSketchFragment() {
		sketchFragment = new SketchFragment(); 
		getFragmentManager().beginTransaction().add(R.id.sketchContainer, sketchFragment).commit();
	}
	
	/**
	 * 1 is read mode and 2 is edit mode; any other value makes updateMode show nothing.
	 */
	public int viewMode = 1;
	
	private void prepareLayout() {
	}
	
	/**
	 * Looks up the widgets from the layout set in onCreate. It must run after setContentView and
	 * before applyTheme or either mode method, because those use these fields.
	 */
	private void bindViews() {
		
		background = findViewById(R.id.background);
		topBar = findViewById(R.id.topBar);
		mainButton = findViewById(R.id.mainButton);
		headline = findViewById(R.id.headline);
		deleteButton = findViewById(R.id.delete_entry_button); 
		shareButton = findViewById(R.id.share_entry_button);
		editButton = findViewById(R.id.edit_entry_button);
		discardButton = findViewById(R.id.discard_changes_button);
		acceptButton = findViewById(R.id.accept_changes_button);
		adContainer = findViewById(R.id.ad_container_linklist);
		adView = findViewById(R.id.adview);
		scrollView = findViewById(R.id.inner_content_scroller);
		dateView = findViewById(R.id.dream_entry_date_view);
		textView = findViewById(R.id.dream_entry_text);
		dateEditButton = findViewById(R.id.dream_entry_date_edit);
		entryField = findViewById(R.id.dream_entry_field);
		lucidButton = findViewById(R.id.lucid_button);
		lucidCheck = findViewById(R.id.lucid_checkview);
		lucidText = findViewById(R.id.lucid_text);
		lucidEye = findViewById(R.id.lucid_eye);
		lastSyncedText = findViewById(R.id.dream_last_synced_text);
		connectButton = findViewById(R.id.connectToCloudButton);
		speechBox = findViewById(R.id.speech_to_text_box);
		speechIcon = findViewById(R.id.speech_to_text_icon);
		drawingBox = findViewById(R.id.drawing_box);

	}
	
	/**
	 * Set when the text is changed, a child activity returns RESULT_OK or a date is picked; it
	 * decides whether going back asks to save.
	 */
	boolean modified = false;

	
	/**
	 * Checks the working text string rather than reading entryField.
	 */
	final boolean isTextEmpty() {
		return (text.length() == 0);
	}
	
	
	/**
	 * Any child activity that returns RESULT_OK, whatever its request code, marks the entry
	 * modified, so going back then asks to save.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			modified = true;
		}
	}
	
	/**
	 * Chooses among four exits, in this order: an empty, unmodified entry with no sketches is
	 * deleted and closed; a modified entry in edit mode prompts to save; an unmodified stored
	 * entry in edit mode returns to read mode; anything else falls to the default back behavior.
	 */
	@Override
	public void onBackPressed() {
		if(isTextEmpty() && !modified && sketchFragment.getSketchCount() == 0) {
			// Delete journal entry
			if(!modified && this.entryId != -1) {
				// modified is always false here, so any stored entry with empty text and no
				// sketches is deleted; a new entry just closes.
				deleteEntry();
			}
			this.finish();
			return;
		}
		
		// A yes in the dialog clicks acceptButton, which edit mode wires to SaveClickListener.
		if(viewMode == 2 && modified) {
			// Show dialog
			DialogInterface.OnClickListener dialogClickListener = new SaveDialogListener(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Save journal entry").setPositiveButton(R.string.yes, dialogClickListener)
					.setNegativeButton(R.string.no, dialogClickListener).show();
			return;
		} 
		
		// Nothing to do if it hasn't been changed
		if(viewMode == 2 && this.entryId != -1) {
			// For example, opening edit on a stored entry and pressing back without changes lands
			// here and shows read mode again.
			viewMode = 1;
			updateMode();
			return;
		}
		
		super.onBackPressed();
		return;
	}
	
	
	final void releaseResources() {
		
	}
	
	/**
	 * Deletes the row for entryId through PelleRex; each shown caller finishes the screen right
	 * after.
	 */
	final void deleteEntry() {
		PelleRex.deleteDream(this, this.entryId);
	}
	
	/**
	 * -1 means no stored row yet.
	 */
	long entryId = -1;
	
	/**
	 * Working entry text that edit mode shows and saveEntry writes; read mode overwrites it with
	 * savedText.
	 */
	String text = "";
	final EntryTextWatcher entryTextWatcher = new EntryTextWatcher(this);
	// The stored text and lucid flag, which read mode shows again after edits are dropped.
	String savedText = "";
	boolean savedLucid = false;
	
	/**
	 * Working date that the picker edits; read mode copies savedTime back into it.
	 */
	Time entryTime = new Time();
	Time savedTime = new Time();
	
	
	/**
	 * Sets up the layout, views, crash handler and theme, then opens a new entry in edit mode or
	 * loads a stored one in read mode; any failure is logged.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		try {
			super.setContentView(R.layout.activity_journal_entry);
			prepareLayout();
			bindViews();
			// onDestroy puts the previous default handler back when this one is still installed.
			Thread.setDefaultUncaughtExceptionHandler(new SaveOnCrashHandler(this));
			applyTheme();

			
			
			// LOAD ADS
			AdLoader.load((AdView) this.findViewById(R.id.adview), this);
			
			// INITIALLY SET TO VIEW MODE
			entryId = this.getIntent().getLongExtra("entryId", -1);

			// With no entryId extra the entry is new, so it opens straight in edit mode with both
			// dates set to now.
			if(entryId == -1) {
				// JUST CREATED
				entryTime.setToNow();
				savedTime.setToNow();
				viewMode = 2;
				updateMode();
			} else {
				// ATTEMPT TO LOAD ENTRY
				text = ContentHelper.queryString(this, new JournalEntriesTable().getContentUri(), entryId, "text");
				
				
				// The day is stored as a Julian day number and read back as a string; a null or
				// non-numeric value throws into the catch below, and no mode is shown.
				int joulianDay = Integer.parseInt(ContentHelper.queryString(this, 
						new JournalEntriesTable().getContentUri(), entryId, "joulian_day"));
				
				String wasLucid = ContentHelper.queryString(this, new JournalEntriesTable().getContentUri(), entryId, "was_lucid");
				
				// A null column counts as not lucid, and so does any value other than 1.
				lucid = wasLucid != null && Integer.parseInt(wasLucid) == 1;
				
				entryTime.setJulianDay(joulianDay);
				savedTime.setJulianDay(joulianDay);
				// Seeding the saved copies lets read mode show the loaded values, because
				// showReadMode restores from them.
				savedText = text;
				savedLucid = lucid;

				viewMode = 1;
				updateMode();
			}

		} catch(Exception e) {
			ErrorLogger.log("", "", e);
		}
		
		initSketchFragment();
	}

	final void updateMode() {
		
		if(viewMode == 2) {
			showEditMode();
		}
		
		if(viewMode == 1) {
			showReadMode();
		}
		
	}
	
	/**
	 * Shows the editing widgets and hides the read ones, rebuilds the speech controller, fills the
	 * field from text, and wires accept to save and discard to DiscardClickListener.
	 * DateSetListener also calls it after each date pick to refresh the date button.
	 */
	final void showEditMode() {
		// Show open UI dream entry
		
		acceptButton.setVisibility(View.VISIBLE);
		discardButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		dateView.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		lastSyncedText.setVisibility(View.GONE);
		dateEditButton.setVisibility(View.VISIBLE);
		entryField.setVisibility(View.VISIBLE);
		lucidButton.setVisibility(View.VISIBLE);
		lucidEye.setVisibility(View.GONE);
		
		speechBox.setVisibility(View.VISIBLE);
		
		if(speechController != null) {
			speechController.release();
		}
		
		// The previous controller is released first, so repeated calls leave one active
		// controller.
		speechController = new SpeechInputController(this.entryField, speechBox, this);
		
		// Set values
		entryField.setText(this.text);
		// One watcher for the screen, so edit mode and date picks don't pile up more of them.
		entryField.removeTextChangedListener(entryTextWatcher);
		entryField.addTextChangedListener(entryTextWatcher);
		
		
		// Shows the working date, which a date pick updates before this method runs again.
		dateEditButton.setText(this.dateFormat.format(new Date(entryTime.toMillis(true))));
		dateEditButton.setOnClickListener(new DateClickListener(this));
		
		
		// Set listeners
		discardButton.setOnClickListener(new DiscardClickListener(this));
		acceptButton.setOnClickListener(new SaveClickListener(this));
		
		
		
		// Show text
		entryField.setText(this.text);
		
		drawingBox.setVisibility(View.VISIBLE);
		
		drawingBox.setOnClickListener(new SketchClickListener(this));
		
		updateLucidIcon();
		
	}
	
	/**
	 * Drops unsaved edits by restoring text and lucid from the saved copies, then shows the read
	 * widgets and turns the accept button into a close button. entryTime is reset from savedTime,
	 * so a date that was picked but not saved is dropped too.
	 */
	private void showReadMode() {
		// Show read oriented UI for dream entry
		
		text = savedText;
		lucid = savedLucid;
		
		// Hide the lucid toggle and the speech input
		lucidButton.setVisibility(View.GONE);
		
		speechBox.setVisibility(View.GONE);

		if(lucid) {			
			lucidEye.setVisibility(View.VISIBLE);
		} else {
			lucidEye.setVisibility(View.GONE);
		}
		
		acceptButton.setVisibility(View.VISIBLE);
		acceptButton.setOnClickListener(new CloseClickListener(this));
		
		
		discardButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.VISIBLE);
		// A never-saved entry has no row to delete, so its delete button stays hidden.
		if(entryId == -1) {
			deleteButton.setVisibility(View.GONE);
		}
		
		shareButton.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.VISIBLE);
		
		dateView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
		
		lastSyncedText.setVisibility(View.VISIBLE);
		
		
		dateEditButton.setVisibility(View.GONE);
		
		entryField.setVisibility(View.GONE);
		
		// Set values
		entryTime.set(this.savedTime);
		dateView.setText(this.dateFormat.format(new Date(savedTime.toMillis(true))));
		textView.setText(this.text);
		
		// Set listeners
		editButton.setOnClickListener(new EditClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		
		drawingBox.setVisibility(View.GONE);
		
		updateSyncText();
		
	}
	
	/**
	 * Copies the working values into the saved ones and writes them, with the date reduced to a
	 * Julian day under the time's GMT offset so that only the day is stored. The row is flagged
	 * for update, and afterwards the keyboard is hidden and the sync service started. With animate
	 * set, it toasts and returns to read mode.
	 */
	final void saveEntry(boolean animate, boolean crash) {
		// Writes the content of the dream to the DB
		
		int joulianDay = Time.getJulianDay(entryTime.toMillis(true), entryTime.gmtoff); 
		
		savedTime.set(entryTime);
		savedText = text;
		savedLucid = lucid;
		
		ContentValues values = new ContentValues();
		values.put("text", this.text);
		values.put("was_lucid", lucid);
		values.put("joulian_day", joulianDay);
		values.put("flagged_for_update", 1);
		
		// The crash path inserts whatever entryId holds; otherwise a new entry is inserted once
		// and updated by id after that.
		if(crash || entryId == -1) {
			Uri uri = getContentResolver().insert(new JournalEntriesTable().getContentUri(), values);
			// The new row id is the insert URI's last path segment, so later saves update that
			// row.
			entryId = Long.parseLong(uri.getLastPathSegment());
		} else {
			getContentResolver().update(new JournalEntriesTable().getContentUri(), values, "_id = " + entryId, null);
		}
		
		// The crash path stops here, before any UI work or the start of the sync service.
		if(crash) {
			return;
		}
		
		// Without animate, as when called from SketchClickListener, the screen stays in edit mode.
		if(animate) {
			Toast.makeText(this, R.string.dream_saved, Toast.LENGTH_SHORT).show();
			viewMode = 1;
			updateMode();
		} 
		
		// Hides the keyboard that edit mode may have opened.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(entryField.getWindowToken(), 0);

		startService(new Intent(this, SyncDreamIntentService.class));
		
	}
	
	/**
	 * Releases the speech input and hands the default exception handler back.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(speechController != null) {
			speechController.release();
		}
		// Puts back the default handler that this screen's handler replaced.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The default is left alone when it is no longer this screen's own handler.
		if(handler instanceof SaveOnCrashHandler && ((SaveOnCrashHandler) handler).activity == this) {
			Thread.setDefaultUncaughtExceptionHandler(((SaveOnCrashHandler) handler).previous);
		}
	}
	
	final void updateSyncText() {
		// Called from read mode and by SyncStatusReceiver after each sync broadcast.
		lastSyncedText.setText(PelleRex.getSyncStatus(this, this.entryId));
		
	}
	
	/**
	 * Shows the cloud button only in read mode, for an entry whose text equals the first_entry
	 * string while a stored key is unset, and hides it otherwise; onResume calls it.
	 */
	private void updateConnectButton() {
		
		if(connectButton == null) {
			return;
		}
		
		if(viewMode == 1 && this.text.equals(getString(R.string.first_entry)) && KeyValueStore.getValue(36, this) == null) {
			connectButton.setVisibility(View.VISIBLE);
			connectButton.setOnClickListener(new CloudClickListener(this));
		} else {
			connectButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Weekday, two-digit day, short month name and four-digit year, in the device's default
	 * locale.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy");

	/**
	 * Set from the darkMode intent extra; either this flag or a stored key turns on the dark
	 * colors.
	 */
	boolean darkMode = false;
	
	/**
	 * Switches the background and text colors to dark when the darkMode extra or a stored key asks
	 * for it, and changes nothing otherwise.
	 */
	private void applyTheme() {
		
		this.darkMode = this.getIntent().getBooleanExtra("darkMode", false);
		
		boolean darkThemeActive = KeyValueStore.getValue(40, this) != null;
		
		if(darkThemeActive || darkMode) {
			background.setBackgroundColor(Color.parseColor("#000000"));
			dateView.setTextColor(Color.parseColor("#FFFFFF"));
			textView.setTextColor(Color.parseColor("#FFFFFF"));
			
			entryField.setBackgroundResource(R.drawable.sharp_theme_shape_dark);
			entryField.setTextColor(Color.parseColor("#FFFFFF"));
			lucidText.setTextColor(Color.parseColor("#FFFFFF"));
			lucidEye.setImageResource(R.drawable.eye_white);
		} 
	}
	
	
	public void onPause() {
		super.onPause();
		
		try {
			// Unregistering throws if the receiver is not registered, for example when
			// registration in onResume failed; the exception is logged.
			this.unregisterReceiver(syncReceiver);
		} catch(Exception e) {
			ErrorLogger.log("", "", e);
		}
	}
	
	
	/**
	 * Reapplies the theme, points the sketch fragment at a stored entry, refreshes the cloud
	 * button and registers the sync receiver for two unexported actions.
	 */
	public void onResume() {
		super.onResume();
		applyTheme();
		
		if(this.entryId != -1) {
			// A new entry is skipped until saveEntry gives it an id.
			this.sketchFragment.setEntryId(this.entryId);
		}
		
		updateConnectButton();
		
		try {
			IntentFilter filter = new IntentFilter("STOPPED_DREAM_SYNC_ACTION");
			// The same receiver is registered once for each action, and SyncStatusReceiver tells
			// them apart by the action.
			ContextCompat.registerReceiver(this, syncReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
			IntentFilter errorFilter = new IntentFilter("STOPPED_DREAM_SYNC_ERROR_ACTION");
			ContextCompat.registerReceiver(this, syncReceiver, errorFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		} catch(Exception e) {
			ErrorLogger.log("", "", e);
		}

	}
	
	/**
	 * Sets the background to a fixed color when the screen stops; applyTheme in onResume darkens
	 * it again under the dark theme.
	 */
	public void onStop() {
		super.onStop();
		this.background.setBackgroundColor(Color.parseColor("#EBEBEB"));	

	}
	
	/**
	 * Working lucid flag that LucidToggleListener flips; read mode overwrites it from savedLucid.
	 */
	boolean lucid = false;
	
	
	/**
	 * Rewires the toggle, then picks a filled or empty circle by the flag, in white under either
	 * dark setting.
	 */
	void updateLucidIcon() {
		
		lucidButton.setOnClickListener(new LucidToggleListener(this));
		
		boolean darkThemeActive = KeyValueStore.getValue(40, this) != null;
		
		if(lucid) {
			if(darkMode || darkThemeActive) {
				lucidCheck.setImageResource(R.drawable.filled_circle_white);
			} else {
				lucidCheck.setImageResource(R.drawable.filled_circle);
			}
		} else {
			if(darkMode || darkThemeActive) {
				lucidCheck.setImageResource(R.drawable.empty_circle_white);
			} else {
				lucidCheck.setImageResource(R.drawable.empty_circle);
			}
		}
		
		
	}
	
	
	/**
	 * Sends a plain-text share with the saved date, the entry text and a closing line about the
	 * app, and puts the saved date in the subject; it is called from read mode, where text equals
	 * savedText.
	 */
	protected void shareEntry() {
		       Intent sendIntent = new Intent();
		       sendIntent.setAction(Intent.ACTION_SEND);
		       sendIntent.putExtra(Intent.EXTRA_TEXT, dateFormat.format(new Date(savedTime.toMillis(true))) + ":\n\n" + 
		          text + "\n\n----\n\n" + getString(R.string.from_awoken_the_android_app_) + "https://play.google.com/store/apps/details?id=com.lucid_dreaming.awoken");
		       sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.my_dream_) + dateFormat.format(new Date(savedTime.toMillis(true))));
		       sendIntent.setType("text/plain");
		       startActivity(sendIntent);

		
	}
	
	
}
