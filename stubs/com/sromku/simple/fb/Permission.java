/*
 * Stand-in for Simple Facebook's Permission (com.sromku.simple.fb, 2.x), which no registry
 * serves: the permissions the app asks for, and the Type named by OnLoginListener.
 */
package com.sromku.simple.fb;

public enum Permission {

	USER_PHOTOS,
	EMAIL,
	PUBLISH_ACTION;

	/** Kind of permission, reported by OnLoginListener.onNotAcceptingPermissions. */
	public enum Type {
		READ,
		PUBLISH
	}
}
