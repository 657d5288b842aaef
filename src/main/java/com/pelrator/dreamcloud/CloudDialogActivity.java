/*
 * Drives a dialog that links a Google account to the dreams backend, then offers sync, wipe and
 * export options. The int field state picks which of four panels is visible: each transition sets
 * state and then calls updateView, which hides every panel and shows just one. onCreate inflates
 * the layout, binds and themes the views, and reads the stored account name; it then either shows
 * the welcome panel or connects that account. Connecting builds a credential and an ApiService
 * client, shows the loading panel and starts a SyncTask. syncDreams does the same with a
 * SyncTaskAll, reusing the client that connectAccount built.
 */
package com.pelrator.dreamcloud;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.lucid_dreaming.awoken.R;

import app.dreams.api.ApiService;
import app.dreams.api.DreamsClientBuilder;
import app.database.KeyValueStore;
import app.platform.ThemeHelper;
import app.service.ErrorLogger;
import ui.permission.PermissionActivity;
import garvera.AuthCallback;
import garvera.CloudUtils;
import garvera.DreamExporter;
import garvera.SyncTask;
import garvera.SyncTaskAll;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Dialog activity for the dream cloud account and sync options */
public class CloudDialogActivity extends PermissionActivity {

    /**
     * Appended to "server:client_id:" in connectAccount to form the audience of the account
     * credential.
     */
    public static String serverClientId = "{INSERT_SERVER_CLIENT_ID_HERE}";

    static final String NO_STRINGS[] = {};

    // Asked for before the account picker opens
    static final String[] permissions = {android.Manifest.permission.GET_ACCOUNTS};

    /*
     * Dialog dimensions, layout and theming
     */
    private RelativeLayout dialog; // Top-level container for cloud dialogs
    private RelativeLayout loadingContainer; // Loading animation + text
    private ImageView loaderView; // ImageView containing the loading graphics
    TextView statusText; // status text of the dialog

    /*
     * View for displaying a welcome to the cloud and select account button
     */
    private RelativeLayout welcomeContainer;
    Button chooseAccountButton;

    /*
     * Views for displaying choices about dreamer user profiles
     */
    private RelativeLayout makeUserContainer;
    private RelativeLayout lucidBeforeYesButton;
    private ImageView lucidBeforeYesCheck;
    private TextView lucidBeforeYesText;
    private RelativeLayout lucidBeforeNoButton;
    private ImageView lucidBeforeNoCheck;
    private TextView lucidBeforeNoText;
    private RelativeLayout maleButton;
    private ImageView maleCheckView;
    private TextView maleText;
    private RelativeLayout femaleButton;
    private ImageView femaleCheckView;
    private TextView femaleText;
    private Button birthdayButton;
    private RelativeLayout agreeToTermsButton;
    private ImageView agreeToTermsCheckView;
    private TextView agreeToTermsText;
    private Button createUserButton;

    /*
     * Views for the normal cloud options
     */
    private ScrollView normalOptions;
    private TextView syncStateText;
    private Button syncNowButton;
    private TextView syncStatusText;
    private Button syncToggleButton; // Shows either on or off depending on the syncing mode
    private Button wipeButton; // Wipes dreams
    private Button exportButton; // Exports and sends dreams

    /*
     * Cloud activity state, connectivity, accounts and profile
     */
    public int state = 1; // current dialog status: 1 = show welcome, 2 = show make new user, 3
                          // = show cloud options, 4 = show loading

    GoogleAccountCredential credential;
    String accountName; // Google account name
    /**
     * Stays null until connectAccount has run, so syncDreams needs an earlier connection.
     */
    ApiService cloudService; // connection to the dreams API backend
    ErrorLogger logger = ErrorLogger.forClass(CloudDialogActivity.class);
    /**
     * Each answer the panel shows stays null until it is given. showProfileOptions reads a null as
     * "no choice made", and for gender it draws true as male and false as female.
     */
    RegistrationForm profile = new RegistrationForm();
    /**
     * Formats a stored birthday as day, short month name and four-digit year, using the default
     * locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    /**
     * Handed to every SyncTask that connectAccount starts.
     */
    AuthCallback callback = new AccountAuthCallback(this);

    /**
     * Filled in by showSyncState, not at construction time, so it holds false until the sync
     * options panel has been shown.
     */
    boolean syncEnabled; // Whether dreams are synced automatically
    Context context = this;

    /**
     * freshAccount is true only for an account just picked in onActivityResult, and false when the
     * stored account is reconnected.
     */
    private void connectAccount(boolean freshAccount) {
        // usingAudience asks for an ID token whose audience is the server client id, not for OAuth
        // scopes.
        credential = GoogleAccountCredential.usingAudience(this, "server:client_id:" + serverClientId);
        // accountName must be set before this call. Both callers ensure it is non-null, since a
        // Google account type with no name is rejected.
        credential.setSelectedAccount(new Account(accountName, "com.google"));

        final DreamsClientBuilder builder = new DreamsClientBuilder(
                AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential);
        builder.setApplicationName(getString(R.string.app_name));
        cloudService = builder.build();
        // The loading panel stays up until some code sets another state and calls updateView
        // again.
        state = 4;
        updateView();

        new SyncTask(cloudService, this, callback, freshAccount).execute();
    }

    // Connects the stored account, or shows the welcome view when there is none
    private void connectOrShowWelcome() {
        // A null name means no account has been stored yet, so the user must pick one from the
        // welcome panel.
        if (accountName == null) {
            state = 1;
            updateView();
        } else {
            connectAccount(false);
        }
    }

    /**
     * Must run after setContentView and before any show method or updateView, because those
     * dereference these fields without null checks.
     */
    private void bindViews() {
        dialog = findViewById(R.id.dialog);
        loadingContainer = findViewById(R.id.loading_container);
        loaderView = findViewById(R.id.awoken_loader);
        statusText = findViewById(R.id.status_text);

        welcomeContainer = findViewById(R.id.welcome_to_the_cloud_container);
        chooseAccountButton = findViewById(R.id.choose_account_button);

        makeUserContainer = findViewById(R.id.make_user_container);
        lucidBeforeYesButton = findViewById(R.id.lucid_dream_before_yes);
        lucidBeforeYesCheck = findViewById(R.id.lucid_dream_before_yes_checkview);
        lucidBeforeYesText = findViewById(R.id.lucid_dream_before_yes_text);
        lucidBeforeNoButton = findViewById(R.id.lucid_dream_before_no);
        lucidBeforeNoCheck = findViewById(R.id.lucid_dream_before_no_checkview);
        lucidBeforeNoText = findViewById(R.id.lucid_dream_before_no_text);
        maleButton = findViewById(R.id.male_button);
        maleCheckView = findViewById(R.id.male_checkview);
        maleText = findViewById(R.id.male_text);
        femaleButton = findViewById(R.id.female_button);
        femaleCheckView = findViewById(R.id.female_checkview);
        femaleText = findViewById(R.id.female_text);
        birthdayButton = findViewById(R.id.choose_birthday_button);
        agreeToTermsButton = findViewById(R.id.agree_to_terms_button);
        agreeToTermsCheckView = findViewById(R.id.agree_to_terms_checkview);
        agreeToTermsText = findViewById(R.id.agree_to_terms_text);
        createUserButton = findViewById(R.id.create_new_user_button);

        normalOptions = findViewById(R.id.normal_cloud_options);
        syncStateText = findViewById(R.id.dreams_sync_state_text);
        syncNowButton = findViewById(R.id.dreams_sync_now_button);
        syncStatusText = findViewById(R.id.are_dreams_being_synced);
        syncToggleButton = findViewById(R.id.dreams_synced_on_or_off);
        wipeButton = findViewById(R.id.dreams_wipe_button);
        exportButton = findViewById(R.id.dreams_export_and_send);
    }

    final void showSyncState() {
        normalOptions.setVisibility(View.VISIBLE);
        try {
            // The count is passed as a string through "" + size, so three unsynced dreams put "3"
            // into the string's placeholder.
            syncStateText.setText(String.format(getString(R.string.x_dreams_not_synced),
                    "" + CloudUtils.getUnsyncedDreams(this).size()));
            syncNowButton.setOnClickListener(new SyncNowClickListener(this));
            // key 39 is set when automatic dream syncing is turned off
            syncEnabled = null == KeyValueStore.getValueOrDefault(
                            39,
                            null, this);
            if (syncEnabled) {
                syncStatusText.setText(R.string.dreams_are_being_autosynced_when_possible_press_the_button_to_turn_automatic_dream_syncing_off_);
                syncToggleButton
                        .setText(R.string.turn_dream_syncing_off);
            } else {
                syncStatusText.setText(R.string.dreams_are_not_being_autosynced_press_the_button_to_turn_automatic_dream_syncing_on_);
                syncToggleButton
                        .setText(R.string.turn_dream_syncing_on);
            }
            syncToggleButton.setOnClickListener(new OptOutClickListener(this));
            wipeButton.setOnClickListener(new WipeClickListener(this));
            exportButton.setOnClickListener(v -> new DreamExporter(this).share(this));
        } catch (Exception e) {
            ErrorLogger.error("", "", e);
        }
    }

    /**
     * Each choice pair is drawn as radio circles. The light drawables are always set first and
     * then replaced with white ones when the dark theme is on, so in dark mode the second call
     * must win.
     */
    final void showProfileOptions() {
        makeUserContainer.setVisibility(View.VISIBLE);

        // key 40 is set when the dark theme is used
        boolean darktheme = KeyValueStore.getValue(40, this) != null;
        // A null answer leaves both circles empty; false fills "No"; true fills "Yes".
        if (profile.hadLucidDream == null) {
            lucidBeforeYesCheck.setImageResource(R.drawable.empty_circle);
            lucidBeforeNoCheck.setImageResource(R.drawable.empty_circle);
            if (darktheme) {
                lucidBeforeYesCheck.setImageResource(R.drawable.empty_circle_white);
                lucidBeforeNoCheck.setImageResource(R.drawable.empty_circle_white);
            }
        } else if (!profile.hadLucidDream) { // No
            lucidBeforeYesCheck.setImageResource(R.drawable.empty_circle);
            lucidBeforeNoCheck.setImageResource(R.drawable.filled_circle);
            if (darktheme) {
                lucidBeforeYesCheck.setImageResource(R.drawable.empty_circle_white);
                lucidBeforeNoCheck.setImageResource(R.drawable.filled_circle_white);
            }
        } else { // Yes
            lucidBeforeYesCheck.setImageResource(R.drawable.filled_circle);
            lucidBeforeNoCheck.setImageResource(R.drawable.empty_circle);
            if (darktheme) {
                lucidBeforeYesCheck.setImageResource(R.drawable.filled_circle_white);
                lucidBeforeNoCheck.setImageResource(R.drawable.empty_circle_white);
            }
        }
        lucidBeforeYesButton.setOnClickListener(new AgreeYesClickListener(this));
        lucidBeforeNoButton.setOnClickListener(new AgreeNoClickListener(this));

        if (profile.gender == null) {
            maleCheckView.setImageResource(R.drawable.empty_circle);
            femaleCheckView.setImageResource(R.drawable.empty_circle);
            if (darktheme) {
                maleCheckView.setImageResource(R.drawable.empty_circle_white);
                femaleCheckView.setImageResource(R.drawable.empty_circle_white);
            }
        } else if (!profile.gender) {
            maleCheckView.setImageResource(R.drawable.empty_circle);
            femaleCheckView.setImageResource(R.drawable.filled_circle);
            if (darktheme) {
                maleCheckView.setImageResource(R.drawable.empty_circle_white);
                femaleCheckView.setImageResource(R.drawable.filled_circle_white);
            }
        } else {
            maleCheckView.setImageResource(R.drawable.filled_circle);
            femaleCheckView.setImageResource(R.drawable.empty_circle);
            if (darktheme) {
                maleCheckView.setImageResource(R.drawable.filled_circle_white);
                femaleCheckView.setImageResource(R.drawable.empty_circle_white);
            }
        }
        maleButton.setOnClickListener(new GenderMaleClickListener(this));
        femaleButton.setOnClickListener(new GenderFemaleClickListener(this));

        birthdayButton = findViewById(R.id.choose_birthday_button);
        // Starts at a fixed default date, which the birthday listener receives when no birthday is
        // stored. Otherwise the time is moved to the stored birthday.
        Time time = new Time();
        time.set(1, 0, 1988);
        if (profile.birthday == null) {
            birthdayButton.setText(R.string.set_birthday);
        } else {
            // profile.birthday is a Julian day number. setJulianDay converts it, and
            // toMillis(true) gives the epoch milliseconds that Date and dateFormat need.
            time.setJulianDay(profile.birthday);
            birthdayButton.setText(dateFormat.format(new Date(time
                    .toMillis(true))));
        }
        birthdayButton.setOnClickListener(new BirthdayClickListener(this, time));

        agreeToTermsButton = findViewById(R.id.agree_to_terms_button);
        agreeToTermsButton
                .setOnClickListener(new TermsToggleListener(this));

        String termsText = getString(R.string.terms_html);
        TextView termsTextView = findViewById(R.id.terms_text);
        // The terms resource is HTML. LinkMovementMethod on the next line is what makes its links
        // respond to taps.
        termsTextView.setText(Html.fromHtml(termsText));
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Select the correct agree check
        if (profile.termsAccepted == null) {
            agreeToTermsCheckView.setImageResource(R.drawable.empty_circle);
            if (darktheme) {
                agreeToTermsCheckView.setImageResource(R.drawable.empty_circle_white);
            }
        } else {
            agreeToTermsCheckView.setImageResource(R.drawable.filled_circle);
            if (darktheme) {
                agreeToTermsCheckView.setImageResource(R.drawable.filled_circle_white);
            }
        }

        // Registered on every redraw of this panel, like the other listeners above, so each call
        // replaces the previous listener.
        createUserButton.setOnClickListener(new RegisterClickListener(this));
    }


    private void applyTheme() {
        // The dark theme is on when key 40 holds any value. The dark dialog shape is set after
        // ThemeHelper runs, so it replaces whatever background that call left.
        boolean darktheme = KeyValueStore.getValue(40, this) != null;
        ThemeHelper.applyDialogTheme(this, darktheme, dialog);
        if (darktheme) {
            dialog.setBackgroundResource(R.drawable.dialog_shape_darktheme);
        }
    }

    private void showLoading() {
        loadingContainer.setVisibility(View.VISIBLE);
        // The rotation is loaded again and restarted every time the loading panel is shown.
        Animation rotation = AnimationUtils.loadAnimation(this,
                R.anim.rotate);
        findViewById(R.id.awoken_loader).startAnimation(rotation);
    }

    /**
     * Every panel is hidden first, so exactly one is shown for states 1 to 4. Any other value
     * leaves the dialog with no visible panel.
     */
    final void updateView() {
        loadingContainer.setVisibility(View.GONE);
        welcomeContainer.setVisibility(View.GONE);
        makeUserContainer.setVisibility(View.GONE);
        normalOptions.setVisibility(View.GONE);
        if (state == 4) {
            showLoading();
        }
        if (state == 1) {
            showWelcome();
        }
        if (state == 2) {
            showProfileOptions();
        }
        if (state == 3) {
            showSyncState();
        }
    }

    private void showWelcome() {
        welcomeContainer.setVisibility(View.VISIBLE);
        chooseAccountButton.setOnClickListener(new ChooseAccountClickListener(this));
    }

    /**
     * Uses cloudService as set by connectAccount, so the account must have connected earlier in
     * this activity's life.
     */
    final void syncDreams() {
        state = 4;
        updateView();
        new SyncTaskAll(cloudService, this, new SyncResponseCallback(this))
                .execute();
    }

    /** Handle google account choose dialog after request */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 2 that carry extras are handled. Results with no data or
        // no extras are ignored.
        if (requestCode == 2 && data != null && data.getExtras() != null) {
            // The picked account's name is read from the AccountManager.KEY_ACCOUNT_NAME extra.
            String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
            if (accountName != null) {
                this.accountName = accountName;
                // A newly chosen account connects with freshAccount set.
                connectAccount(true);
            } else {
                // When no name came back, the whole intent is logged and a toast asks the user to
                // pick an account that can sign in.
                ErrorLogger.logIntent(data);
                Toast.makeText(this, R.string.select_an_authenticated_email, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be set before bindViews, or every findViewById there returns null.
            super.setContentView(R.layout.activity_cloud_dialog);
            bindViews();
            applyTheme();

            // key 36 holds the stored Google account name
            accountName = KeyValueStore.getValue(36, this);
            // This already calls updateView, or starts a connection that does.
            connectOrShowWelcome();

            // Calling updateView again gives the same result, because it hides every panel before
            // showing the one for the current state.
            updateView();
        } catch (Exception e) {
            // Any setup failure is only logged. The activity stays open, perhaps with unbound
            // views or no visible panel.
            ErrorLogger.error("", "", e);
        }
    }

}
