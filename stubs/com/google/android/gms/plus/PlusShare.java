/*
 * Stand-in for Google Play services' PlusShare (com.google.android.gms.plus), which no registry
 * serves: its Builder makes a plain ACTION_SEND Intent from the type, text and content URL
 * given, so any app that shares text can take it.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

	private PlusShare() {
	}

	public static class Builder {

		private String mType;
		private CharSequence mText;
		private Uri mContentUrl;

		public Builder(Activity activity) {
		}

		/** MIME type of the shared content, e.g. "text/plain". */
		public Builder setType(String type) {
			mType = type;
			return this;
		}

		/** Text to share. */
		public Builder setText(CharSequence text) {
			mText = text;
			return this;
		}

		/** Link to share; it is put after the text. */
		public Builder setContentUrl(Uri uri) {
			mContentUrl = uri;
			return this;
		}

		/** The ACTION_SEND Intent carrying the type, and the text followed by the link. */
		public Intent getIntent() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			if (mType != null) {
				intent.setType(mType);
			}
			StringBuilder text = new StringBuilder();
			if (mText != null) {
				text.append(mText);
			}
			if (mContentUrl != null) {
				if (text.length() > 0) {
					text.append(' ');
				}
				text.append(mContentUrl.toString());
			}
			intent.putExtra(Intent.EXTRA_TEXT, text.toString());
			return intent;
		}
	}
}
