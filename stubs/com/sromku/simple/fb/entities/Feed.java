/*
 * Stand-in for Simple Facebook's Feed (com.sromku.simple.fb.entities, 2.x), which no registry
 * serves: the post built by its Builder, kept as it was published.
 */
package com.sromku.simple.fb.entities;

public class Feed {

	private final String mMessage;
	private final String mName;
	private final String mCaption;
	private final String mDescription;
	private final String mPicture;
	private final String mLink;

	private Feed(Builder builder) {
		mMessage = builder.mMessage;
		mName = builder.mName;
		mCaption = builder.mCaption;
		mDescription = builder.mDescription;
		mPicture = builder.mPicture;
		mLink = builder.mLink;
	}

	public static class Builder {

		private String mMessage;
		private String mName;
		private String mCaption;
		private String mDescription;
		private String mPicture;
		private String mLink;

		/** Text the user writes with the post. */
		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		/** Title of the shared link. */
		public Builder setName(String name) {
			mName = name;
			return this;
		}

		/** Line under the title. */
		public Builder setCaption(String caption) {
			mCaption = caption;
			return this;
		}

		/** Description of the shared link. */
		public Builder setDescription(String description) {
			mDescription = description;
			return this;
		}

		/** URL of the picture shown with the post. */
		public Builder setPicture(String picture) {
			mPicture = picture;
			return this;
		}

		/** The shared link. */
		public Builder setLink(String link) {
			mLink = link;
			return this;
		}

		/** Makes the feed. */
		public Feed build() {
			return new Feed(this);
		}
	}
}
