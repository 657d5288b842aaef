/*
 * Shows a text dialog whose content depends on the integer extra "type". The value 1 loads
 * dialog_firsttime, 3 loads dialog_about and 4 loads dialog_upgrade, each a raw HTML resource.
 * onCreate gives the OK button a FinishOnClickListener before choosing the content, so type 1 can
 * replace it with ToastFinishClickListener. Any other type, including the -1 default, leaves the
 * layout's text and the plain finish listener.
 */
package com.pelrator.help;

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

public class TextDialogActivity extends PermissionActivity {
    private RelativeLayout dialogLayout;
    private Button okButton;
    private TextView dialogText;

    private void initViews() {
        dialogLayout = findViewById(R.id.dialog);
        okButton = findViewById(R.id.ok_button);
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
     * Only the dark theme replaces the dialog background; the light theme keeps the layout's own.
     */
    private void applyTheme(){
        boolean darktheme = false;
        if (KeyValueStore.getValue(40,this) != null )
            darktheme = true;

        ThemeHelper.apply(this, darktheme,dialogLayout);
        if (darktheme)
            dialogLayout.setBackgroundResource(R.drawable.dialog_shape_darktheme);
    }

    /**
     * setOnClickListener replaces the earlier listener, so for type 1 only the toast listener
     * runs.
     */
    private void showContentForType(){
        final int dialogType = this.getIntent().getIntExtra("type",-1);
        switch (dialogType) {
            case 1:
                dialogText.setText(Html.fromHtml(readRawResource(this,R.raw.dialog_firsttime)));
                okButton.setOnClickListener(new ToastFinishClickListener(this));
                break;
            case 3:
                dialogText.setText(Html.fromHtml(readRawResource(this,R.raw.dialog_about)));
                break;
            case 4:
                dialogText.setText(Html.fromHtml(readRawResource(this,R.raw.dialog_upgrade)));
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_text_dialog);
        initViews();
        applyTheme();

        // Set before showContentForType so that type 1 can replace it.
        okButton.setOnClickListener(new FinishOnClickListener(this));

        showContentForType();
    }

}
