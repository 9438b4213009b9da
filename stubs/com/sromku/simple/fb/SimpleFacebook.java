/*
 * Stand-in for Simple Facebook's SimpleFacebook (com.sromku.simple.fb, 2.x), which no registry
 * serves: a plain sign-in stand-in that talks to no server. login() reports onLogin at once;
 * publish() keeps the Feed and reports onComplete with a new id ("feed_1", "feed_2", ...).
 */
package com.sromku.simple.fb;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

public class SimpleFacebook {

	private static SimpleFacebook sInstance;
	private static SimpleFacebookConfiguration sConfiguration;

	private boolean mLoggedIn;
	private int mFeedCount;
	private final List<Feed> mPublished = new ArrayList<Feed>();

	private SimpleFacebook() {
	}

	/** The single instance (shared by all activities, so the sign-in lasts). */
	public static synchronized SimpleFacebook getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new SimpleFacebook();
		}
		return sInstance;
	}

	/** Sets the app id, namespace and permissions used from now on. */
	public static void setConfiguration(SimpleFacebookConfiguration configuration) {
		sConfiguration = configuration;
	}

	/** Signs in (no dialog, no server) and reports onLogin. */
	public void login(OnLoginListener listener) {
		mLoggedIn = true;
		if (listener != null) {
			listener.onLogin();
		}
	}

	/**
	 * Keeps the feed and reports onComplete with its new id; reports onFail when not signed in.
	 * The dialog flag is ignored.
	 */
	public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
		if (!mLoggedIn) {
			if (listener != null) {
				listener.onFail("You are not logged in");
			}
			return;
		}
		String id;
		synchronized (mPublished) {
			mPublished.add(feed);
			mFeedCount++;
			id = "feed_" + mFeedCount;
		}
		if (listener != null) {
			listener.onComplete(id);
		}
	}

	/** Nothing to do: no Facebook screen is ever started. */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
