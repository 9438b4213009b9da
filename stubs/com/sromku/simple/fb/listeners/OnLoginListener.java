/*
 * Stand-in for Simple Facebook's OnLoginListener (com.sromku.simple.fb.listeners, 2.x), which no
 * registry serves: the login callbacks the app implements.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {

	/** Login succeeded. */
	void onLogin();

	/** The user refused permissions of the given type. */
	void onNotAcceptingPermissions(Permission.Type type);

	/** Login is under way. */
	void onThinking();

	/** Login failed with an exception. */
	void onException(Throwable throwable);

	/** Login failed. */
	void onFail(String reason);
}
