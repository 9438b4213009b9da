/*
 * Plays one YouTube video full screen: the string from the launching intent's VIDEO_URL extra is
 * appended as the id to the embed player path with autoplay on. The WebView is destroyed together
 * with the activity.
 */
package com.meldevan.locosxelasado.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meldevan.locosxelasado.utilities.Extras;

public class VideosYouTubeActivity extends Activity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String videoId = getIntent().getExtras().getString(Extras.VIDEO_URL);
		webView = new WebView(this);
		// The embedded player runs on JavaScript, which WebView turns off by default.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		setContentView(webView);
		webView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
}
