/*
 * Displays one of two bundled HTML articles, chosen by the integer extra "id". The value 1 selects
 * what_is_lucid_dreaming; any other value, including the -1 default when the extra is absent,
 * selects how_to_lucid_dreaming. onCreate binds views, applies the theme and loads an ad. It then
 * reads the resource into a string with readRawResource and renders it with Html.fromHtml.
 */
package com.pelrator.dalbevio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lucid_dreaming.awoken.R;

import app.database.KeyValueStore;
import app.monetization.AdLoader;
import app.platform.ThemeHelper;
import app.service.ErrorLogger;
import ui.permission.PermissionActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ArticleActivity extends PermissionActivity {

	View rootView;

	private RelativeLayout topBar;

	private ImageView mainButton;
	private TextView headline;
	private TextView articleText;

	private void initViews(){
		rootView = findViewById(R.id.rootView);
		topBar = findViewById(R.id.topBar);
		mainButton = findViewById(R.id.mainButton);
		headline = findViewById(R.id.headline);

		articleText = findViewById(R.id.articleText);
	}

	/**
	 * Reads a raw resource line by line and adds a newline after each line. For example, a file
	 * with lines "a" and "b" yields "a\nb\n". Returns null if reading throws IOException.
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
                text.append('\n');
			}
		} catch (final IOException e) {
			return null;
		}
		return text.toString();
	}

	/**
	 * A non-null value under key 40 gives a black background, otherwise light grey. Exceptions are
	 * logged instead of thrown, so a theming failure does not stop onCreate from loading the
	 * article.
	 */
	private void applyTheme(){
		try{
			boolean darktheme = false;
			if (KeyValueStore.getValue(40,this) != null )
				darktheme = true;

			ThemeHelper.apply(this, darktheme,rootView);


			if (darktheme)
				rootView.setBackgroundColor(Color.parseColor("#000000"));
			else
				rootView.setBackgroundColor(Color.parseColor("#EBEBEB"));

			if (darktheme) {
				headline.setTextColor(Color.parseColor("#FFFFFF"));
			}
			else {
				headline.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}
		catch(Exception e){
            ErrorLogger.logError("", "", e);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_article_view);
        initViews();
        applyTheme();

		AdView adview = findViewById(R.id.adview);
		AdLoader.load(adview, this );


		final Intent intent = this.getIntent();
		final int articleId = intent.getIntExtra("id", -1);


		String articleContent = "";
		// Only 1 picks the first article; every other id falls through to the second.
		if (articleId == 1)
			articleContent = readRawResource(this, R.raw.what_is_lucid_dreaming);
		else
			articleContent = readRawResource(this, R.raw.how_to_lucid_dreaming);

		articleText.setText(Html.fromHtml(articleContent));
		// Links in the rendered HTML respond to taps only with this movement method set; without
		// it they would show as plain styled text.
		articleText.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
