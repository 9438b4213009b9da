package com.meldevan.locosxelasado.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.meldevan.locosxelasado.services.ServicesRestCliente;

/**
 * Registra el dispositivo en GCM, guarda el id y se lo manda al servidor.
 */
public class DeviceHelper {

	// The GCM stand-in answers at once, so this runs on the caller's thread
	// (the real GCM register blocks and would need an AsyncTask).
	public static void registerDevice(Context context, String version, String referrer) {
		try {
			String regId = GoogleCloudMessaging.getInstance(context).register(Extras.GCM_SENDER_ID);

			SharedPreferences prefs = context.getSharedPreferences("com.meldevan.locosxelasado.sprefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("com.meldevan.locosxelasado.devregid", regId);
			edit.commit();

			ServicesRestCliente.sendDeviceId(regId, null, version, referrer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
