/*
 * Supplies images for Html.fromHtml: getDrawable returns an empty drawable at once and starts an
 * AsyncTask that downloads and decodes the image off the main thread. When the download succeeds,
 * onPostExecute scales the image to fit the TextView's width, puts it inside the drawable it
 * returned earlier and sets the text again so the new size is laid out. If the download fails, the
 * drawable stays empty and draws nothing.
 */
package com.meldevan.locosxelasado.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// ImageGetter para Html.fromHtml: devuelve un drawable vacio y baja la imagen en segundo plano
public class URLImageParser implements Html.ImageGetter {

	TextView container;
	Context c;

	public URLImageParser(TextView t, Context c) {
		this.container = t;
		this.c = c;
	}

	/**
	 * Each image source starts its own download; nothing is cached between calls.
	 */
	public Drawable getDrawable(String source) {
		URLDrawable urlDrawable = new URLDrawable();
		new ImageGetterAsyncTask(urlDrawable).execute(source);
		return urlDrawable;
	}

	class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
		URLDrawable urlDrawable;

		public ImageGetterAsyncTask(URLDrawable d) {
			this.urlDrawable = d;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			HttpURLConnection con = null;
			try {
				con = (HttpURLConnection) new URL(params[0]).openConnection();
				InputStream is = con.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				con.disconnect();
				// decodeStream gives null for data it cannot decode, and a null result leaves the
				// image empty.
				return bitmap == null ? null : new BitmapDrawable(c.getResources(), bitmap);
			} catch (Exception e) {
				e.printStackTrace();
				if (con != null)
					con.disconnect();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if (result == null)
				return;
			int ancho = result.getIntrinsicWidth();
			int alto = result.getIntrinsicHeight();
			// The width is 0 before the TextView is laid out; then the image keeps its own size.
			int max = container.getWidth();
			if (max > 0 && ancho > max) {
				// An 800x600 image in a 400-pixel-wide view becomes 400x300; multiplying before
				// dividing keeps the integer result exact enough.
				alto = alto * max / ancho;
				ancho = max;
			}
			result.setBounds(0, 0, ancho, alto);
			// The text layout reserves space using the outer drawable's bounds, and the inner
			// drawable paints inside its own bounds, so both are set.
			urlDrawable.setBounds(0, 0, ancho, alto);
			urlDrawable.drawable = result;
			// set the text again so the TextView lays out the image's new size
			container.setText(container.getText());
		}
	}

	/**
	 * Draws the downloaded drawable once it has arrived, and nothing before then.
	 */
	static class URLDrawable extends BitmapDrawable {
		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null)
				drawable.draw(canvas);
		}
	}
}
