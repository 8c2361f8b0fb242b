/*
 * post hands the URL to this instance's PostTask thread, which opens the connection, sends it as a
 * POST with no body and logs the response code; failures are only logged.
 */
package com.norvotia.artcritic;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one request to the server in the background; the answer is not read.
 */
public class HttpPostAsync {

	private final PostTask task = new PostTask();

	public void post(String url) {
		task.url = url;
		// A Thread can be started only once, so each instance can post only once; a second post on
		// it throws IllegalThreadStateException.
		task.start();
	}

	public PostTask getTask() {
		return task;
	}

	public static class PostTask extends Thread {

		private String url;

		@Override
		public void run() {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("POST");
				Log.d("HttpPostAsync", url + " " + connection.getResponseCode());
				connection.disconnect();
			} catch (IOException e) {
				Log.e("HttpPostAsync", "" + e.getMessage());
			}
		}
	}
}
