/*
 * Shows the premium notice dialog, whose OK button gets a PremiumDialogCloseListener.
 * DreamPatternsActivity starts it for a result and finishes itself when it returns. In the dark
 * theme the dialog view gets the dark shape drawable; otherwise the layout's own background stays.
 */
package com.pelrator.dalbevio;

import android.os.Bundle;

import com.lucid_dreaming.awoken.R;

import app.database.KeyValueStore;
import app.platform.ThemeHelper;
import ui.permission.PermissionActivity;

public class DreamPatternPremiumDialogActivity extends PermissionActivity {

	private void applyTheme(){
		boolean darktheme = false;
		if (KeyValueStore.getValue(40,this) != null )
			darktheme = true;

        ThemeHelper.apply(this, darktheme,this.findViewById(R.id.dialog));
		if (darktheme)
            this.findViewById(R.id.dialog).setBackgroundResource(R.drawable.dialog_shape_darktheme);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_dream_patterns_dialog);
		applyTheme();


		this.findViewById(R.id.ok_button).setOnClickListener(new PremiumDialogCloseListener(this));

	}
}
