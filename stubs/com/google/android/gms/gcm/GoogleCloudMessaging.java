/*
 * Stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm), which no
 * registry serves: register answers at once, without network, with a registration id made of the
 * app's package, the sender ids and a random id kept for the life of the process.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static final String PROCESS_ID = UUID.randomUUID().toString();

	private static GoogleCloudMessaging instance;

	private final String packageName;

	private GoogleCloudMessaging(Context context) {
		packageName = context.getPackageName();
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging(context);
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0)
			throw new IllegalArgumentException("No senderIds");
		StringBuilder senders = new StringBuilder();
		for (String sender : senderIds) {
			if (senders.length() > 0)
				senders.append(',');
			senders.append(sender);
		}
		return packageName + ":" + senders + ":" + PROCESS_ID;
	}
}
