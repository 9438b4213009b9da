/*
 * Stand-in for Simple Facebook's SimpleFacebookConfiguration (com.sromku.simple.fb, 2.x), which
 * no registry serves: holds the app id, namespace and permissions set through its Builder.
 */
package com.sromku.simple.fb;

public class SimpleFacebookConfiguration {

	private final String mAppId;
	private final String mNamespace;
	private final Permission[] mPermissions;

	private SimpleFacebookConfiguration(Builder builder) {
		mAppId = builder.mAppId;
		mNamespace = builder.mNamespace;
		mPermissions = builder.mPermissions;
	}

	public static class Builder {

		private String mAppId;
		private String mNamespace;
		private Permission[] mPermissions = new Permission[0];

		/** Facebook application id. */
		public Builder setAppId(String appId) {
			mAppId = appId;
			return this;
		}

		/** Facebook application namespace. */
		public Builder setNamespace(String namespace) {
			mNamespace = namespace;
			return this;
		}

		/** Permissions asked for at login. */
		public Builder setPermissions(Permission[] permissions) {
			mPermissions = permissions;
			return this;
		}

		/** Makes the configuration. */
		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration(this);
		}
	}
}
