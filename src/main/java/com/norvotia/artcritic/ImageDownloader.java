/*
 * Reads the image from Constants.SERVER/bucket/file on a new thread, decodes it with BitmapFactory
 * and hands the bitmap to the main thread, which sets it on the view. An empty file name does
 * nothing, and a read failure is only logged.
 */
package com.norvotia.artcritic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.norvotia.artcritic.dao.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image file from a bucket on the server and shows it in an image view.
 */
public class ImageDownloader {

	public void download(final String bucket, final String file, final ImageView imageView) {
		if (TextUtils.isEmpty(file)) {
			return;
		}
		// Views may only be changed on the main thread, so the bitmap goes through a handler on
		// the main looper.
		final Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(Constants.SERVER + "/" + bucket + "/" + file).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					mainThread.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					Log.e("ImageDownloader", "" + e.getMessage());
				}
			}
		}).start();
	}
}
