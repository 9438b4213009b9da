/*
 * Shows one web page in a WebView with JavaScript on, and when loading finishes it replaces the
 * progress bar with either the page or a notwebpage message. The url comes from createFragment,
 * which keeps it in both mUrl and the arguments; onCreateView reloads it from the arguments, and
 * onViewCreated installs a WebViewClient and starts the load. pageCharge carries the result from
 * the error callback to onPageFinished.
 */
package com.meldevan.locosxelasado.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldevan.locosxelasado.R;

public class WebViewFragment extends Fragment {
	private WebView mWebView;
	private TextView mNoPage;
	private ProgressBar mProgressBar;
	private String mUrl = "";
	/**
	 * Set back to true by each page start and set false by an error; onPageFinished reads it to
	 * choose between the page and the message.
	 */
	private boolean pageCharge = true;

	public static WebViewFragment createFragment(String url) {
		WebViewFragment fragment = new WebViewFragment();
		fragment.setUrl(url);
		// kept in the arguments too: a fragment the system recreates gets it back
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		System.out.println("Webview url: "+url);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_webview, container,
				false);

		mWebView = (WebView) view.findViewById(R.id.webView);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		mNoPage = (TextView) view.findViewById(R.id.notwebpage);
		// When arguments exist, their url replaces any value set through setUrl.
		if (getArguments() != null)
			mUrl = getArguments().getString("url");

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = true;
				// after a Facebook login, go back to the original page
				if (url.contains("https://m.facebook.com/plugins/login_success.php?refsrc=https")) {
					view.loadUrl(mUrl);
					// Returning true stops the WebView from loading the login URL itself;
					// loadUrl(mUrl) sends it to the fragment's url instead.
					result = true;
				} else {
					// Any other URL goes to WebViewClient's default, which lets the WebView load
					// it.
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pageCharge = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				if (pageCharge) {
					mProgressBar.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					mNoPage.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.GONE);
					mWebView.setVisibility(View.GONE);
					mNoPage.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				pageCharge = false;
				System.out.println("error web page" + errorCode);
			}
		});
		// The load starts only after the client is set, so the first page's callbacks reach it.
		mWebView.loadUrl(mUrl);
	}

	/**
	 * It changes the shown page only if called before onViewCreated, and arguments present in
	 * onCreateView overwrite it.
	 */
	public void setUrl(String url) {
		this.mUrl = url;
	}

}
