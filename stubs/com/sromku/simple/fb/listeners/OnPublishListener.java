/*
 * Stand-in for Simple Facebook's OnPublishListener (com.sromku.simple.fb.listeners, 2.x), which
 * no registry serves: the publish callbacks; onException has a body because the app calls
 * super.onException.
 */
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener {

	/** The post was published under the given id. */
	public abstract void onComplete(String postId);

	/** Publishing failed. */
	public abstract void onFail(String reason);

	/** Publishing failed with an exception; does nothing by default. */
	public void onException(Throwable throwable) {
	}
}
