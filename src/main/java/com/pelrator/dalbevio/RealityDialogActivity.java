/*
 * Shows the reality dialog. Its text comes from the raw HTML resource dialog_reality, and it has
 * two ad views that are loaded one after the other. The OK button gets a RealityConfirmListener
 * and the second button a RealitySettingsListener, both given this activity. Views are bound
 * before the theme is applied, because applyTheme reads dialogLayout.
 */
package com.pelrator.dalbevio;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lucid_dreaming.awoken.R;

import app.database.KeyValueStore;
import app.monetization.AdLoader;
import app.platform.ThemeHelper;
import ui.permission.PermissionActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RealityDialogActivity extends PermissionActivity {


    private RelativeLayout dialogLayout;
    private Button okButton;
    private Button intoAppButton;
    private TextView dialogText;

    private void initViews(){
        dialogLayout = findViewById(R.id.dialog);
        okButton = findViewById(R.id.ok_button);
        intoAppButton = findViewById(R.id.into_app_button);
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
	 * Only the dark theme replaces the background; in the light theme the layout's own dialog
	 * background stays.
	 */
	private void applyTheme(){
		boolean darktheme = false;
		if (KeyValueStore.getValue(40,this) != null )
			darktheme = true;

        ThemeHelper.apply(this, darktheme,dialogLayout);
		if (darktheme)
            dialogLayout.setBackgroundResource(R.drawable.dialog_shape_darktheme);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_reaility_dialog);
        initViews();

        applyTheme();

        // Each AdView gets its own load call, so both ad slots request an ad.
        AdView adview = findViewById(R.id.adview1);
        AdLoader.load(adview, this );

        AdView adview2 = findViewById(R.id.adview2);
        AdLoader.load(adview2, this );

        okButton.setOnClickListener(new RealityConfirmListener(this));
        intoAppButton.setOnClickListener(new RealitySettingsListener(this));

        // The HTML in the resource is rendered as styled text.
        dialogText.setText(Html.fromHtml(readRawResource(this,R.raw.dialog_reality)));
	}


}
