/*
 * Tests the splash flow against a local server with a two-entry menu, one featured video and an
 * empty video list: SplashActivity must store the menu and featured items, register the device and
 * then start MainActivity. The test waits for that started intent, builds MainActivity from it and
 * checks the menu rows and the database the splash filled.
 */
package com.meldevan.locosxelasado.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import canal.CanalServer;

import com.meldevan.locosxelasado.Canal;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.utilities.DBHandler;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void elSplashGuardaMenuYDestacadosYPasaAlInicio() throws Exception {
		CanalServer server = Canal.arrancar("{\"menu\":["
				+ "{\"id\":1,\"name\":\"Inicio\",\"iconURL\":\"i\",\"parent_id\":-1,\"URL\":\"/home\"},"
				+ "{\"id\":2,\"name\":\"Ajustes\",\"parent_id\":-1,\"URL\":\"/ajustes\"}]," // no icon: it is optional
				+ "\"featured\":[{\"type\":2,\"id\":7,\"title\":\"Vacio\",\"description\":\"d\",\"image\":\"i\",\"url\":\"abc\"}],"
				+ "\"videos\":[]}");
		try {
			final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// A one-element array lets the anonymous Callable hand the intent it found back to the
			// test body.
			final Intent[] siguiente = new Intent[1];
			Canal.hasta(new Callable<Boolean>() {
				public Boolean call() {
					siguiente[0] = shadowOf(splash).getNextStartedActivity();
					return siguiente[0] != null;
				}
			});
			assertNotNull(siguiente[0]);
			assertEquals(MainActivity.class.getName(), siguiente[0].getComponent().getClassName());

			MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente[0]).setup().get();
			ListView menu = (ListView) ((ViewGroup) main.getSupportFragmentManager()
					.findFragmentById(R.id.left_menu_fragment).getView()).getChildAt(0);
			// Both stored entries appear as menu rows, the entry without an icon included.
			assertEquals(2, menu.getCount());
			assertEquals("Ajustes", ((TextView) menu.getAdapter().getView(1, null, menu)).getText().toString());

			DBHandler dbh = new DBHandler(RuntimeEnvironment.getApplication(), null, null, DBHandler.DATABASE_VERSION);
			assertEquals(7, dbh.getDestacados().get(0).getId());
			// Exactly one devices request was recorded, and its device field equals the
			// registration id the splash saved in shared preferences.
			assertEquals(1, server.recibidos("devices").size());
			assertEquals(splash.getSharedPreferences("com.meldevan.locosxelasado.sprefs", Context.MODE_PRIVATE)
					.getString("com.meldevan.locosxelasado.devregid", ""),
					server.recibidos("devices").get(0).get("device"));
		} finally {
			server.stop();
		}
	}
}
