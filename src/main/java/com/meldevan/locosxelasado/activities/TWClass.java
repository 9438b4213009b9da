/*
 * Runs a Twitter OAuth sign-in inside a WebView and finishes with RESULT_OK or RESULT_CANCELED.
 * onCreate builds a twitter4j client from the consumer key and secret, shows the WebView and
 * starts RequestTokenTask, which loads the authentication page. When the page redirects to
 * CALLBACK_URL, the WebViewClient hands the oauth_verifier to AccessTokenTask. The requestToken
 * field links the two tasks, so AccessTokenTask only works after RequestTokenTask has set it.
 */
package com.meldevan.locosxelasado.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldevan.locosxelasado.modelos.Constantes;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in: asks a request token, opens the authorization page and,
 * at its callback, trades the oauth_verifier for the access token.
 */
public class TWClass extends Activity {

	/**
	 * Given to Twitter as the OAuth callback, and matched as a prefix so that any query string
	 * after it still counts.
	 */
	public static final String CALLBACK_URL = "locosxelasado://twitter-callback";

	private Twitter twitter;
	private RequestToken requestToken;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(Constantes.TWITTER_CONSUMER_KEY);
		builder.setOAuthConsumerSecret(Constantes.TWITTER_CONSUMER_SECRET);
		twitter = new TwitterFactory(builder.build()).getInstance();

		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(CALLBACK_URL)) {
					String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
					// A callback with no oauth_verifier parameter ends the sign-in as canceled,
					// and nothing is written to preferences.
					if (verifier == null) {
						terminar(RESULT_CANCELED);
					} else {
						new AccessTokenTask().execute(verifier);
					}
					// Returning true stops the WebView from trying to load the custom-scheme
					// callback itself; false below lets ordinary pages load normally.
					return true;
				}
				return false;
			}
		});
		setContentView(webView);
		new RequestTokenTask().execute();
	}

	private void terminar(int resultado) {
		setResult(resultado);
		finish();
	}

	class RequestTokenTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... args) {
			try {
				// A network call, hence the background thread; the token is kept in the field
				// because AccessTokenTask needs it together with the verifier.
				requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
				return requestToken.getAuthenticationURL();
			} catch (Exception e) {
				e.printStackTrace();
				// Null makes onPostExecute finish the activity as canceled instead of loading a
				// page.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String url) {
			if (url == null) {
				terminar(RESULT_CANCELED);
			} else {
				webView.loadUrl(url);
			}
		}
	}

	class AccessTokenTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... verifier) {
			try {
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier[0]);
				// Token, secret and the isTwitterLogedIn flag go into the app's private preference
				// file, under the same file name that other parts of the app use.
				SharedPreferences.Editor edit = getSharedPreferences(
						"com.meldevan.locosxelasado.sprefs", Context.MODE_PRIVATE).edit();
				edit.putString("oauth_token", accessToken.getToken());
				edit.putString("oauth_token_secret", accessToken.getTokenSecret());
				edit.putBoolean("isTwitterLogedIn", true);
				// commit writes synchronously before returning; here it runs on the task's
				// background thread.
				edit.commit();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean logueado) {
			// Every outcome closes the activity, so the caller always gets a result.
			terminar(logueado ? RESULT_OK : RESULT_CANCELED);
		}
	}
}
