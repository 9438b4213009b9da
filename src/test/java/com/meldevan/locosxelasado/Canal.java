package com.meldevan.locosxelasado;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import canal.CanalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helper: the channel's server stand-in on the tests' data, and waiting for its replies. */
public class Canal {

	public static CanalServer arrancar(String datos) throws Exception {
		File archivo = File.createTempFile("datos", ".json");
		archivo.deleteOnExit();
		FileOutputStream out = new FileOutputStream(archivo);
		out.write(datos.getBytes("UTF-8"));
		out.close();
		CanalServer server = new CanalServer(archivo);
		// The app's client reads this property on each request, so later calls go to this server.
		System.setProperty("locosxelasado.server", server.start());
		return server;
	}

	/** Runs the main looper (and its clock) until the condition holds, at most about ten seconds. */
	public static void hasta(Callable<Boolean> condicion) throws Exception {
		// 100 rounds of 100 ms looper time; a condition still false at the end just ends the wait,
		// so callers must assert afterwards.
		for (int i = 0; i < 100 && !condicion.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}
}
