package com.renlatro.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the given URL in the background and sets it on the view on the UI
 * thread. A failed download is printed and leaves the view as it was.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;

	public DownloadImageTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try (InputStream in = new URL(urls[0]).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
