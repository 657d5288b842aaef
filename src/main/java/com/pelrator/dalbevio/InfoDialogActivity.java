/*
 * Shows an info dialog with rate, about, share and donate buttons. onCreate binds views, applies
 * the theme and attaches the click listeners. It also replaces the intro text with a thank-you
 * when key 3 holds a positive donation total. The donate button is handled by a TipJar that is
 * created in each onResume and disconnected in onPause. The TipJar gets showDonationThanks as a
 * callback.
 */
package com.pelrator.dalbevio;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lucid_dreaming.awoken.R;

import androidx.core.content.ContextCompat;
import app.database.KeyValueStore;
import app.monetization.TipJar;
import app.platform.ThemeHelper;
import ui.permission.PermissionActivity;

public class InfoDialogActivity extends PermissionActivity {
    private RelativeLayout dialogLayout;
    private RelativeLayout rateButton;
    private RelativeLayout shareButton;
    private RelativeLayout donateButton;
    private TextView rateText;
    private TextView shareText;
    private TextView donateText;

    private void initViews() {
        dialogLayout = findViewById(R.id.dialog);
        rateButton = findViewById(R.id.rate_button);
        shareButton = findViewById(R.id.share_button);
        donateButton = findViewById(R.id.donate_button);
        rateText = findViewById(R.id.rate_text);
        shareText = findViewById(R.id.share_text);
        donateText = findViewById(R.id.donate_text);
    }


	/**
	 * Only the dialog background depends on key 40. The three button labels get the same colour
	 * state list in both themes.
	 */
	private void applyTheme(){
		boolean darktheme = false;
		if (KeyValueStore.getValue(40,this) != null )
			darktheme = true;

        ThemeHelper.apply(this, darktheme,dialogLayout);
		if (darktheme)
            dialogLayout.setBackgroundResource(R.drawable.dialog_shape_darktheme);
            
        rateText.setTextColor(ContextCompat.getColorStateList(this,R.color.textcolor_white2black));
        shareText.setTextColor(ContextCompat.getColorStateList(this,R.color.textcolor_white2black));
        donateText.setTextColor(ContextCompat.getColorStateList(this,R.color.textcolor_white2black));
	}

    /**
     * Null until the first onResume, so onPause checks it before disconnecting.
     */
    TipJar donationHelper;

    /**
     * Key 3 holds the total as a decimal string, and missing counts as 0. Both 0 and a missing
     * value keep the laid-out intro text, while "5" switches it to the thank-you string. A
     * non-numeric value throws NumberFormatException to the caller.
     */
    public void showDonationThanks(){
        final String donationTotalStr = KeyValueStore.getValue(3,this);
        int donationTotal = 0;
        if (donationTotalStr != null)
            donationTotal = Integer.parseInt(donationTotalStr);

        if (donationTotal > 0){
            final String text = getString(R.string.thank_you_for_donations);
            final TextView introText = findViewById(R.id.text_intro);
            introText.setText(text);
        }
    }


    /**
     * Ignores every result returned to this activity.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_info_dialog);
        initViews();
        applyTheme();
        showDonationThanks();
        rateButton.setOnClickListener(new RateAppClickListener(this));
        findViewById(R.id.about_button).setOnClickListener(new InfoDialogHelpListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
    }



    @Override
    public void onPause() {
        super.onPause();
        if (donationHelper != null) donationHelper.disconnect();
    }


    /**
     * A new TipJar is built and connected on each resume, after the previous one was disconnected
     * in onPause. It returns early when the donate button was not found.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (donateButton == null)
            return;

        donationHelper = new TipJar();
        donationHelper.connect(donateButton, this, this::showDonationThanks);
    }

}
