/*
 * Tests the full-screen image pager: it writes three PNG files of different sizes, opens the
 * activity on one of them, checks which image each page holds and then drives a swipe through raw
 * touch events. paginas turns the pages into one string such as "10x10 20x20 30x30 ", so a single
 * comparison covers page order, image sizes and that every page fills the pager.
 */
package com.meldevan.locosxelasado.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldevan.locosxelasado.Canal;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.adapters.ImageFragmentPagerAdapter;
import com.meldevan.locosxelasado.utilities.Extras;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagenesPagerActivityTest {

	// "ancho x alto" of the image each page shows, and whether the page fills the pager
	private String paginas(ViewPager pager) {
		String paginas = "";
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			View pagina = ((ImageFragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
			ImageView imagen = (ImageView) ((ViewGroup) pagina).getChildAt(0);
			// A page whose image view is not exactly the pager's size gets "? " instead of a bare
			// space, so the expected string no longer matches.
			paginas += imagen.getDrawable().getIntrinsicWidth() + "x" + imagen.getDrawable().getIntrinsicHeight()
					+ (imagen.getWidth() == pager.getWidth() && imagen.getHeight() == pager.getHeight() ? " " : "? ");
		}
		return paginas;
	}

	@Test
	public void muestraUnaImagenPorPaginaDesdeLaElegidaYPasaDeUnaAOtra() throws Exception {
		String[] imagenes = new String[3];
		for (int i = 0; i < 3; i++) {
			File archivo = File.createTempFile("imagen", ".png");
			archivo.deleteOnExit();
			// Sides of 10, 20 and 30 pixels let each page be told apart by its drawable's
			// intrinsic size.
			ImageIO.write(new BufferedImage(10 * (i + 1), 10 * (i + 1), BufferedImage.TYPE_INT_RGB), "png", archivo);
			imagenes[i] = "file://" + archivo.getAbsolutePath();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagenesPagerActivity.class)
				.putExtra(Extras.IMAGENES, imagenes).putExtra(Extras.POSITION_IMAGE, 1);
		// visible() attaches the window so layout runs and the pager and its image views get the
		// sizes paginas compares.
		final ViewPager pager = (ViewPager) Robolectric.buildActivity(ImagenesPagerActivity.class, intent).setup()
				.visible().get().findViewById(R.id.imagenes_pager);
		Canal.hasta(new Callable<Boolean>() {
			public Boolean call() {
				return paginas(pager).equals("10x10 20x20 30x30 ");
			}
		});
		assertEquals("10x10 20x20 30x30 ", paginas(pager));
		// POSITION_IMAGE 1 opens the pager on the second image.
		assertEquals(1, pager.getCurrentItem());

		// a swipe to the left
		int alto = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, alto, 0));
		// The drag starts at x 300 and moves left in 40-pixel steps through 260 down to 20, at
		// event times 40 to 280 ms; releasing at 300 ms after 280 pixels must move the pager from
		// page 1 to page 2.
		for (int x = 260; x >= 20; x -= 40)
			pager.dispatchTouchEvent(MotionEvent.obtain(0, 300 - x, MotionEvent.ACTION_MOVE, x, alto, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 20, alto, 0));
		assertEquals(2, pager.getCurrentItem());
	}
}
