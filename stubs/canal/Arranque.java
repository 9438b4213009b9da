package canal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.activities.MainActivity;
import com.meldevan.locosxelasado.activities.SplashActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (not part of the app): does the host's part that Robolectric leaves to it. Starts the
 * channel's server stand-in with stubs/canal/datos.json, points the app at it, launches SplashActivity,
 * runs its timer and the server's replies, follows its hand-over to MainActivity and prints what the
 * main screen shows: the left menu's titles and the home screen's video titles. Run it with
 * mvn -B -q test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		CanalServer server = new CanalServer(new File("stubs/canal/datos.json"));
		System.setProperty("locosxelasado.server", server.start());
		try {
			ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
			Intent siguiente = null;
			for (int i = 0; i < 200 && siguiente == null; i++) {
				esperar();
				siguiente = shadowOf(splash.get()).getNextStartedActivity();
			}
			if (siguiente == null)
				throw new AssertionError("SplashActivity did not start the main screen");
			MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
			ListView videos = null;
			for (int i = 0; i < 50 && (videos == null || videos.getCount() <= videos.getHeaderViewsCount()); i++) {
				esperar();
				videos = (ListView) main.findViewById(R.id.container).findViewById(android.R.id.list);
			}

			StringBuilder pantalla = new StringBuilder("Menu:\n");
			ListView menu = (ListView) ((ViewGroup) main.getSupportFragmentManager()
					.findFragmentById(R.id.left_menu_fragment).getView()).getChildAt(0);
			for (int i = 0; i < menu.getCount(); i++)
				pantalla.append("  ").append(((TextView) menu.getAdapter().getView(i, null, menu)).getText()).append('\n');
			pantalla.append("Videos:\n");
			for (int i = 0; videos != null && i < videos.getCount(); i++) {
				View titulo = videos.getAdapter().getView(i, null, videos).findViewById(R.id.nombre_prog);
				if (titulo != null)
					pantalla.append("  ").append(((TextView) titulo).getText()).append('\n');
			}
			System.out.print(pantalla);
		} finally {
			server.stop();
		}
	}

	// the main looper's time goes on while the server answers on its own threads
	private static void esperar() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}
}
