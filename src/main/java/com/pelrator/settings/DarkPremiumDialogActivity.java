/*
 * Shows the dark-theme premium dialog layout, applies the dark theme when key 40 is present, and
 * hands the OK button to CloseDarkPremiumListener.
 */
package com.pelrator.settings;

import android.os.Bundle;
import android.view.View;

import app.database.KeyValueStore;
import app.platform.ThemeHelper;

import com.lucid_dreaming.awoken.R;

import ui.permission.PermissionActivity;

public class DarkPremiumDialogActivity extends PermissionActivity {
    /**
     * Any stored value under key 40 turns dark mode on; this has to run after setContentView
     * because it looks up R.id.dialog.
     */
    private void applyDarkTheme() {
        boolean darkTheme = KeyValueStore.getValue(40, this) != null;
        ThemeHelper.applyTheme(this, darkTheme, findViewById(R.id.dialog));
        if (darkTheme) {
            findViewById(R.id.dialog).setBackgroundResource(R.drawable.dialog_shape_darktheme);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_dark_premium_dialog);

        applyDarkTheme();

        View okButton = findViewById(R.id.ok_button);
        okButton.setOnClickListener(new CloseDarkPremiumListener(this));
    }
}
