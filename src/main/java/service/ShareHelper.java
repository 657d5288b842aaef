package service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.service.ErrorLogger;

/**
 * Shares a bitmap as a PNG image. The file goes to the cache dir, which res/xml/file_paths.xml
 * exposes through the app's FileProvider.
 */
public final class ShareHelper {

	private ShareHelper() {
	}

	public static void shareImage(Activity activity, Bitmap bitmap) {
		File file = new File(activity.getCacheDir(), "sketch.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			ErrorLogger.log("", "", e);
			return;
		}
		Uri uri = FileProvider.getUriForFile(activity, "com.lucid_dreaming.awoken.fileprovider", file);
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		sendIntent.setType("image/png");
		sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(sendIntent);
	}
}
