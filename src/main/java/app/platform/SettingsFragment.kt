/*
 * Shows each stored setting as the text of a button and opens the matching editor when that button
 * is tapped. onViewCreated binds the views, fills every summary from KeyValueStore and then
 * attaches the click listeners. Editors are started from the host activity with request codes 1002
 * to 1006, and the ringtone picker with 1001. The host must pass each result to
 * handleActivityResult, which stores a picked sound and refreshes the one summary tied to that
 * code. The dark theme toggle writes its flag directly and repaints the icons and background at
 * once, and permission requests need the host to be a PermissionActivity.
 */
package app.platform

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.format.Time
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.database.KeyValueStore
import app.service.ErrorLogger
import com.pelrator.settings.DayCheckDialogActivity
import com.pelrator.settings.JournalNotificationDialogActivity
import com.pelrator.settings.NightCluesDialogActivity
import com.pelrator.settings.PausingDialogActivity
import com.pelrator.settings.PinProtectionDialogActivity
import com.lucid_dreaming.awoken.R
import java.text.SimpleDateFormat
import java.util.Date
import ui.permission.PermissionActivity

/**
 * Holds nullable references to its views, which bindViews fills once the layout exists; until then
 * most update methods would throw on their !! calls.
 */
class SettingsFragment : Fragment() {

    private var rootView: View? = null
    private var dayChecksButton: Button? = null
    /**
     * Internal rather than private, so other code in the module can reach the button;
     * updateTotemSoundText returns early while it is still null.
     */
    internal var totemSoundButton: Button? = null
    private var nightCluesButton: Button? = null
    private var journalButton: Button? = null
    private var pinSettingButton: Button? = null
    private var darkThemeButton: Button? = null
    private var pauseButton: Button? = null
    /**
     * Internal like totemSoundButton; it is shown only on API 33 and up, and only while the
     * notification permission is missing.
     */
    internal var notificationPermissionButton: Button? = null

    private var dayChecksIcon: ImageView? = null
    private var totemSoundIcon: ImageView? = null
    private var nightChecksIcon: ImageView? = null
    private var journalIcon: ImageView? = null
    private var darkThemeIcon: ImageView? = null
    private var skipDaysIcon: ImageView? = null
    private var darkThemeIntroText: TextView? = null

    /**
     * Renders the day a pause ends as weekday, day, month and year, using the default locale.
     */
    private val dateFormat = SimpleDateFormat("E, dd MMM yyyy")

    /**
     * The result returns to the host activity under 1006, and handleActivityResult answers it with
     * updatePauseText; the view is used only for its context.
     */
    private fun openPausingDialog(view: View) {
        val intent = Intent(view.context, PausingDialogActivity::class.java)
        activity!!.startActivityForResult(intent, 1006)
    }

    /**
     * A non-null value under key 40 means dark theme is on; only its presence is checked, never
     * its content. Key 4 being set picks the longer intro text. Each icon swaps between its white
     * variant for the dark background and its default variant.
     */
    private fun updateDarkThemeViews() {
       val darkThemeEnabled = KeyValueStore.getValue(40, activity) != null
        if (KeyValueStore.getValue(4, activity) != null) {
            darkThemeIntroText!!.setText(R.string.the_app_can_be_more_pleasant_to_use_in_the_morning_or_at_night_if_you_enable_the_dark_color_theme_)
        }else {
            darkThemeIntroText!!.setText(R.string.darkTheme_non_premium)
        }
        if (darkThemeEnabled) {
            darkThemeButton!!.setText(R.string.dark_theme_enabled)
            dayChecksIcon!!.setImageResource(R.drawable.ic_day_checks_white)
            totemSoundIcon!!.setImageResource(R.drawable.ic_totem_sound_white)
            nightChecksIcon!!.setImageResource(R.drawable.ic_night_checks_white)
            journalIcon!!.setImageResource(R.drawable.ic_journals_white)
            darkThemeIcon!!.setImageResource(R.drawable.dark_theme_icon_white)
            skipDaysIcon!!.setImageResource(R.drawable.ic_choose_skipdays_white)
        }else {
            darkThemeButton!!.setText(R.string.dark_theme_not_enabled)
            dayChecksIcon!!.setImageResource(R.drawable.ic_day_checks)
            totemSoundIcon!!.setImageResource(R.drawable.ic_totem_sound)
            nightChecksIcon!!.setImageResource(R.drawable.ic_night_checks)
            journalIcon!!.setImageResource(R.drawable.ic_journals_dark)
            darkThemeIcon!!.setImageResource(R.drawable.dark_theme_icon_grey)
            skipDaysIcon!!.setImageResource(R.drawable.ic_choose_skipdays)
        }
    }

    /**
     * Builds the day check summary from five stored numbers, each defaulting to "-1" when absent.
     * A count of 0 gives a fixed message, 1 uses the singular phrase and any other count the
     * plural one. For example, count 3 with start 8:05 and end 22:30 reads "3", then the plural
     * phrase, "08:05", the "and" phrase and "22:30".
     */
    internal fun updateDayChecksText() {
        try {
            val startHour = KeyValueStore.getValueOrDefault(8, "-1", activity)!!.toInt()
            val startMinute = KeyValueStore.getValueOrDefault(11, "-1", activity)!!.toInt()
            val endHour = KeyValueStore.getValueOrDefault(9, "-1", activity)!!.toInt()
            val endMinute = KeyValueStore.getValueOrDefault(10, "-1", activity)!!.toInt()
            val count = KeyValueStore.getValueOrDefault(17, "-1", activity)!!.toInt()

            if (count == 0) {
                dayChecksButton!!.setText(R.string.no_daily_reality_checks)
            } else if (count == 1) {
                dayChecksButton!!.setText(count.toString() + getString(R.string._reminder_between_) + formatTwoDigits(startHour) + ":" + formatTwoDigits(startMinute) + getString(R.string._and_) + formatTwoDigits(endHour) + ":" + formatTwoDigits(endMinute))
            } else {
                dayChecksButton!!.setText(count.toString() + getString(R.string._reminders_between_) + formatTwoDigits(startHour) + ":" + formatTwoDigits(startMinute) + getString(R.string._and_) + formatTwoDigits(endHour) + ":" + formatTwoDigits(endMinute))
            }
        } catch (e: Exception) {
            // Leave the text unchanged
        }
    }

    /**
     * Only whether key 19 holds a value matters; the PIN itself is never shown.
     */
    internal fun updatePinText() {
        try {
            val pin = KeyValueStore.getValue(19, activity)
            pinSettingButton!!.setText(if (pin != null) R.string.pin_protected else R.string.not_pin_protected)
        } catch (e: Exception) {
            // Leave the text unchanged
        }
    }

    /**
     * The presence of key 23 decides whether a time is shown. Hour and minute are parsed first
     * even when it is absent, so a stored time that is not a number leaves the old text in place
     * in both cases.
     */
    internal fun updateJournalText() {
        try {
            val journalNotification = KeyValueStore.getValueOrDefault(23, null, activity)
            val hour = KeyValueStore.getValueOrDefault(21, "-1", activity)!!.toInt()
            val minutes = KeyValueStore.getValueOrDefault(22, "-1",  activity)!!.toInt()
            if (journalNotification != null) {
                journalButton!!.setText(getString(R.string.journal_notification_ready_at_) + JournalNotificationDialogActivity.twoDigits(hour) + ":" + JournalNotificationDialogActivity.twoDigits(minutes))
            } else {
                journalButton!!.setText(R.string.no_journal_notification)
            }
        } catch (e: Exception) {
            // Leave the text unchanged
        }
    }

    /**
     * Same shape as updateDayChecksText, over keys 13 to 16 with count key 18 and the clue
     * phrases: 0 gives a fixed message, 1 the singular phrase, anything else the plural one.
     */
    internal fun updateNightCluesText() {
        try {
            val startHour = KeyValueStore.getValueOrDefault(13, "-1", activity)!!.toInt()
            val startMinute = KeyValueStore.getValueOrDefault(15, "-1", activity)!!.toInt()
            val endHour = KeyValueStore.getValueOrDefault(14, "-1", activity)!!.toInt()
            val endMinute = KeyValueStore.getValueOrDefault(16, "-1", activity)!!.toInt()
            val count = KeyValueStore.getValueOrDefault(18, "-1", activity)!!.toInt()

            if (count == 0) {
                nightCluesButton!!.setText(R.string.no_dream_clues)
            } else if (count == 1) {
                nightCluesButton!!.setText(count.toString() + getString(R.string._clue_between_) + formatTwoDigits(startHour) + ":" + formatTwoDigits(startMinute) + getString(R.string._and_) + formatTwoDigits(endHour) + ":" + formatTwoDigits(endMinute))
            } else {
                nightCluesButton!!.setText(count.toString() + getString(R.string._clues_between_) + formatTwoDigits(startHour) + ":" + formatTwoDigits(startMinute) + getString(R.string._and_) + formatTwoDigits(endHour) + ":" + formatTwoDigits(endMinute))
            }
        } catch (e: Exception) {
            // Leave the text unchanged
        }
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
     * never see the button. The click listener is attached only while the permission is missing.
     */
    private fun updateNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionButton!!.setVisibility(View.GONE)
            return
        }
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            notificationPermissionButton!!.setVisibility(View.GONE)
        } else {
            notificationPermissionButton!!.setVisibility(View.VISIBLE)
            notificationPermissionButton!!.setOnClickListener { view -> requestNotificationPermission(view) }
        }
    }

    /**
     * The unchecked cast needs the host to be a PermissionActivity. Any other host throws
     * ClassCastException, and a detached fragment throws NullPointerException at the !!.
     * GrantHideCallback is handed this fragment.
     */
    private fun requestNotificationPermission(view: View) {
        (activity as PermissionActivity?)!!.requestPermissionsWithCallback(GrantHideCallback(this), Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Derives the pause summary from a Julian day number stored under key 12. No value, or a day
     * before today, is treated as today. The difference from today's Julian day picks the text: 0
     * gives not paused, 1 starting again tomorrow, and more than 1 shows that day through
     * dateFormat. With a stored day five after today, daysLeft is 5 and the date of that day is
     * shown.
     */
    internal fun updatePauseText() {
        if (pauseButton == null) return
        try {
            val pauseUntil = KeyValueStore.getValueOrDefault(12, null, activity)
            val jumpToTime = Time()
            // Start by assuming that we are not paused
            jumpToTime.setToNow()
            var pauseJulianDay: Int
            if (pauseUntil == null) {
                // Checks are not paused
                pauseJulianDay = Time.getJulianDay(jumpToTime.toMillis(true), jumpToTime.gmtoff)
            } else {
                // Checks are paused until a specified julian day
                pauseJulianDay = pauseUntil.toInt()
                // In case the day is before today we set it to today
                if (pauseJulianDay < Time.getJulianDay(jumpToTime.toMillis(true), jumpToTime.gmtoff)) pauseJulianDay = Time.getJulianDay(jumpToTime.toMillis(true), jumpToTime.gmtoff)
            }
            // Moves jumpToTime onto the chosen day, so its millis can be both compared with now
            // and formatted for display.
            jumpToTime.setJulianDay(pauseJulianDay)
            val now = Time()
            now.setToNow()
            // Now check how many days until the paused ends
            val daysLeft = Time.getJulianDay(jumpToTime.toMillis(true), jumpToTime.gmtoff) - Time.getJulianDay(now.toMillis(true), now.gmtoff)
            if (daysLeft == 0) {
                pauseButton!!.setText(R.string.not_paused)
            }
            if (daysLeft == 1) {
                pauseButton!!.setText(R.string.starting_again_tomorrow)
            }
            if (daysLeft > 1) {
                pauseButton!!.setText(getString(R.string.paused_starts_again_) + dateFormat.format(Date(jumpToTime.toMillis(true))))
            }
        } catch (e: Exception) {
            // Leave the text unchanged
        }
    }

    /**
     * Shows the title of the stored ringtone. With no stored URI the button shows the choose
     * prompt. A URI whose ringtone or title cannot be read is logged and reported with a toast,
     * and the button keeps its previous text.
     */
    internal fun updateTotemSoundText() {
        if(totemSoundButton == null) return
        try {
            // getString and other calls needing an attached fragment would throw here, and
            // ActivityResultHandler can call this while the fragment is detached.
            if(!isAdded) {
                Log.d("", "NOT ADDED", Exception("NOT ADDED"))
                return
            }
            val totemSoundUri = KeyValueStore.getValue(7, activity)
            if (totemSoundUri == null) {
                totemSoundButton!!.setText(R.string.choose_totem_sound)
                return
            }
            try {
                val ringtone = RingtoneManager.getRingtone(activity, Uri.parse(totemSoundUri))
                val name = ringtone.getTitle(activity)
                totemSoundButton!!.setText(getString(R.string.totem_sound_) + name)
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                Toast.makeText(activity, R.string.invalid_totem_sound_could_not_get_name_, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Anything thrown outside the ringtone lookup is only logged.
            ErrorLogger.logError(e)
        }

    }

    /**
     * handleActivityResult routes code 1002 back to updateDayChecksText.
     */
    private fun openDayCheckDialog(view: View) {
        val intent = Intent(view.context, DayCheckDialogActivity::class.java)
        activity!!.startActivityForResult(intent, 1002)
    }

    /**
     * handleActivityResult routes code 1003 back to updateNightCluesText.
     */
    private fun openNightCluesDialog(view: View) {
        val intent = Intent(view.context, NightCluesDialogActivity::class.java)
        activity!!.startActivityForResult(intent, 1003)
    }

    /**
     * Without MODIFY_AUDIO_SETTINGS it only asks for the permission, handing GrantClickCallback
     * this fragment, and returns without opening the picker. Once the permission is granted, it
     * opens the system ringtone picker.
     */
    private fun chooseTotemSound(view: View) {
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            // Request permission
            (activity as PermissionActivity?)!!.requestPermissionsWithCallback(GrantClickCallback(this), Manifest.permission.MODIFY_AUDIO_SETTINGS)
            return
        } else {
            Log.d("PERMISSIONS", "GRANTED!")
            Log.d("PERMISSIONS", "IS THIS EVEN REACHED??!")
        }
        // The picker lists notification tones and preselects nothing, because the existing URI is
        // null. It also offers a silent entry and a default entry, and the intent is wrapped in a
        // chooser.
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_tone))
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, null as Parcelable?)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
        // Started on the host activity, so the picker result arrives there under 1001 and must be
        // passed to ActivityResultHandler to be stored.
        activity!!.startActivityForResult(Intent.createChooser(intent, "Get totem sound..."), 1001)
    }

    /**
     * handleActivityResult routes code 1004 back to updateJournalText.
     */
    private fun openJournalNotificationDialog(view: View) {
        val intent = Intent(view.context, JournalNotificationDialogActivity::class.java)
        activity!!.startActivityForResult(intent, 1004)
    }

    /**
     * handleActivityResult routes code 1005 back to updatePinText.
     */
    private fun openPinDialog(view: View) {
        val intent = Intent(view.context, PinProtectionDialogActivity::class.java)
        activity!!.startActivityForResult(intent, 1005)
    }

    /**
     * Flips the flag under key 40 by clearing it or by writing any non-null string. It then
     * repaints the icons, button text and background right away; no activity result is involved.
     */
    private fun toggleDarkTheme(view: View) {
        val darkThemeEnabled = KeyValueStore.getValue(40, activity) != null
        if(darkThemeEnabled) {
            // Disable
            KeyValueStore.putValue(40, null, activity)
        } else {
            // Enable
            KeyValueStore.putValue(40, "yeah", activity)
        }
        updateDarkThemeViews()
        applyDarkThemeBackground()
    }

    /**
     * After ThemeHelper.applyBackground, the root view's color is set again, so the color chosen
     * here is the one applied last. That color is opaque black when dark theme is on and fully
     * transparent otherwise (#AARRGGBB with alpha 00).
     */
    protected fun applyDarkThemeBackground() {
        val darkThemeEnabled = KeyValueStore.getValue(40, activity) != null
        ThemeHelper.applyBackground(activity, darkThemeEnabled, rootView)
        if(darkThemeEnabled) {
            rootView!!.setBackgroundColor(Color.parseColor("#000000"))
        } else {
            rootView!!.setBackgroundColor(Color.parseColor("#00000000"))
        }
    }

    /**
     * Uses safe casts, so a missing id or a view of another type leaves the field null instead of
     * throwing here; the later !! calls throw in its place.
     */
    private fun bindViews(rootView: View) {
        this.rootView = rootView
        dayChecksButton = rootView.findViewById<View>(R.id.button_day_checks) as? Button
        totemSoundButton = rootView.findViewById<View>(R.id.button_totem_sound) as? Button
        nightCluesButton = rootView.findViewById<View>(R.id.button_night_checks) as? Button
        journalButton = rootView.findViewById<View>(R.id.button_journal) as? Button
        pinSettingButton = rootView.findViewById<View>(R.id.button_journal_pin_setting) as? Button
        darkThemeButton = rootView.findViewById<View>(R.id.button_dark_theme) as? Button
        pauseButton = rootView.findViewById<View>(R.id.button_pause_setting) as? Button
        darkThemeIntroText = rootView.findViewById<View>(R.id.dark_theme_intro_text) as? TextView
        dayChecksIcon = rootView.findViewById<View>(R.id.icon_day_check) as? ImageView
        totemSoundIcon = rootView.findViewById<View>(R.id.icon_totem_sound) as? ImageView
        nightChecksIcon = rootView.findViewById<View>(R.id.icon_night_check) as? ImageView
        journalIcon = rootView.findViewById<View>(R.id.icon_journal) as? ImageView
        darkThemeIcon = rootView.findViewById<View>(R.id.icon_dark_theme) as? ImageView
        skipDaysIcon = rootView.findViewById<View>(R.id.icon_skipdays) as? ImageView
        notificationPermissionButton = rootView.findViewById<View>(R.id.button_notification_permission) as? Button
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates without attaching, because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_settings, container, false)
    }

    /**
     * bindViews must run first because every update method reads the bound views. Each summary is
     * filled before its listener is attached, and the background is applied last, once all views
     * exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        bindViews(view)
        updateNotificationPermission()

        updateDayChecksText()
        dayChecksButton!!.setOnClickListener { view: View -> openDayCheckDialog(view) }
        updateNightCluesText()
        nightCluesButton!!.setOnClickListener { view: View -> openNightCluesDialog(view) }
        updateTotemSoundText()
        totemSoundButton!!.setOnClickListener { view: View -> chooseTotemSound(view) }
        updateJournalText()
        journalButton!!.setOnClickListener { view: View -> openJournalNotificationDialog(view) }
        updatePinText()
        pinSettingButton!!.setOnClickListener { view: View -> openPinDialog(view) }
        updateDarkThemeViews()
        darkThemeButton!!.setOnClickListener { view: View -> toggleDarkTheme(view) }

        updatePauseText()
        pauseButton!!.setOnClickListener { view: View -> openPausingDialog(view) }
        applyDarkThemeBackground()
    }

    companion object {
        /**
         * Handles the results of the activities started from this fragment.
         *
         * data may be null if nothing has been chosen.
         */
        @JvmStatic
        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, context: Context, fragment: SettingsFragment) {
            // A code not listed here is ignored, since the when has no else branch. Each branch
            // refreshes the one summary whose editor used that code.
            when (requestCode) {
                1001 -> {
                    // A sound is stored under key 7 only for RESULT_OK with a non-null picked URI.
                    // Cancelling, or choosing the silent entry (which the picker reports as a null
                    // URI), keeps the stored value. The text is refreshed in every case.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        val pickedUri: Uri? = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                        if (pickedUri != null) {
                            // Written with the passed context rather than through the fragment.
                            KeyValueStore.putValue(7, pickedUri.toString(), context)
                        }
                    }
                    fragment.updateTotemSoundText()
                }
                1002 -> fragment.updateDayChecksText()
                1003 -> fragment.updateNightCluesText()
                1004 -> fragment.updateJournalText()
                1005 -> fragment.updatePinText()
                1006 -> fragment.updatePauseText()
            }
        }

        // Pads single-digit values with a leading zero
        fun formatTwoDigits(value: Int): String {
            // Values 0 to 9 get a leading zero, so 7 becomes "07". 12 stays "12", and the "-1"
            // default stays "-1".
            return if (value in 0..9) "0$value" else value.toString()
        }
    }
}
