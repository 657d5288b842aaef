/*
 * Shows a rating request dialog. Its text comes from the raw HTML resource dialog_rate, and each
 * of its three buttons gets a listener that receives this activity. The later and never listeners
 * record the choice in the key-value store: the current time under key 35 or "never" under key 34.
 * Each then returns RESULT_OK and finishes. initViews runs before applyTheme because the theme
 * code needs dialogLayout.
 */
package com.pelrator.dalbevio;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lucid_dreaming.awoken.R;

import app.database.KeyValueStore;
import app.platform.ThemeHelper;
import ui.permission.PermissionActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AskForRatingDialogActivity extends PermissionActivity {

    private RelativeLayout dialogLayout;
    private Button okButton;
    private Button laterButton;
    private Button neverButton;
    private TextView dialogText;

    private void initViews(){
        dialogLayout = findViewById(R.id.dialog);
        okButton = findViewById(R.id.ok_button);
        laterButton = findViewById(R.id.later_button);
        neverButton = findViewById(R.id.never_button);
        dialogText = findViewById(R.id.dialog_text);
    }

    /**
     * Lines are joined with no separator, so lines "a" and "b" yield "ab". Returns null if reading
     * throws IOException.
     */
    public static String readRawResource(final Context context, final int resourceId) {
        final InputStream inputStream = context.getResources().openRawResource(
                resourceId);
        final InputStreamReader inputStreamReader = new InputStreamReader(
                inputStream);
        final BufferedReader bufferedReader = new BufferedReader(
                inputStreamReader);
        final StringBuilder text = new StringBuilder();
        // Closing the reader also closes the raw resource stream.
        try (bufferedReader) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line);
            }
        } catch (final IOException e) {
            return null;
        }
        return text.toString();
    }



	/**
	 * Whether key 40 holds any value selects the dark or the light dialog drawable. Both branches
	 * set a background, so the drawable is always chosen here and not left to the layout.
	 */
	private void applyTheme(){
		boolean darktheme = false;
		if (KeyValueStore.getValue(40,this) != null )
			darktheme = true;

        ThemeHelper.apply(this, darktheme,dialogLayout);
		if (darktheme)
            dialogLayout.setBackgroundResource(R.drawable.dialog_shape_darktheme);
        else
            dialogLayout.setBackgroundResource(R.drawable.dialog_shape);
	}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_askrating_dialog);
        initViews();

        applyTheme();

        // Each listener is given this activity, so it can store the choice, set the result and
        // finish the dialog itself.
        okButton.setOnClickListener(new RateNowClickListener(this));

        laterButton.setOnClickListener(new RemindLaterClickListener(this));
        neverButton.setOnClickListener(new NeverRateClickListener(this));

        // The HTML markup in the resource becomes styled text through Html.fromHtml.
        dialogText.setText(Html.fromHtml(readRawResource(this,R.raw.dialog_rate)));
    }
}
