/*
 * Compresses the shown bitmap to JPEG on the calling thread. Then, on a new thread, it PUTs the
 * bytes to Constants.SERVER/bucket/file. Only on HTTP 200 does it post getSaveImage, so the server
 * records the file for the user, category and tag.
 */
package com.norvotia.artcritic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.norvotia.artcritic.dao.Constants;
import com.norvotia.artcritic.dao.URLformatter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads the picture an image view shows to a bucket on the server and registers it there for
 * the user, category and tag.
 */
public class ImageUploader {

	/**
	 * Returns the file name the picture goes up under, "" when the view shows no bitmap. The last
	 * argument is passed on by the caller but not used.
	 */
	public String upload(final String bucket, final String userName, final String category,
			final String tag, final String sessionId, ImageView imageView, String unused) {
		Drawable drawable = imageView.getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			return "";
		}
		// Quality 90 of 100; the bytes are taken now, so later changes to the view do not affect
		// what is uploaded.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		final byte[] bytes = jpeg.toByteArray();
		// A random UUID after the user name keeps names apart, e.g. alice's picture goes up as
		// alice_ followed by the UUID and .jpg.
		final String file = userName + "_" + UUID.randomUUID() + ".jpg";

		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(
							Constants.SERVER + "/" + bucket + "/" + file).openConnection();
					connection.setRequestMethod("PUT");
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(bytes);
					out.close();
					int answer = connection.getResponseCode();
					connection.disconnect();
					if (answer == HttpURLConnection.HTTP_OK) {
						new HttpPostAsync().post(URLformatter.getSaveImage(userName, category,
								bucket, file, tag, sessionId));
					}
				} catch (IOException e) {
					Log.e("ImageUploader", "" + e.getMessage());
				}
			}
		}).start();
		// The name returns at once, while the upload may still be running or may later fail.
		return file;
	}
}
