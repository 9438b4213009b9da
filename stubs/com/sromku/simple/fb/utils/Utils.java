/*
 * Stand-in for Simple Facebook's Utils (com.sromku.simple.fb.utils, 2.x), which no registry
 * serves: only getHashKey, which the app prints.
 */
package com.sromku.simple.fb.utils;

import java.security.MessageDigest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

public class Utils {

	private Utils() {
	}

	/** Base64 SHA-1 of the app's first signing certificate (Facebook's "key hash"), or null. */
	public static String getHashKey(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return null;
			}
			Signature signature = info.signatures[0];
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(signature.toByteArray());
			return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
