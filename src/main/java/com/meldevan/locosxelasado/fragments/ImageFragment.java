/*
 * Shows one image, scaled with FIT_CENTER, loaded by Ion from the address set through setImage.
 * The same default drawable is shown while loading and on error. setImage has to be called before
 * onCreateView, which reads the field.
 */
package com.meldevan.locosxelasado.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;
import com.meldevan.locosxelasado.R;

// One full-screen image of ImagenesPagerActivity
public class ImageFragment extends Fragment {

	private String image;

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView imagen = new ImageView(getActivity());
		imagen.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Ion loads the image asynchronously into the ImageView, so the view can be returned at
		// once.
		Ion.with(imagen).placeholder(R.drawable.video_imagendefault)
				.error(R.drawable.video_imagendefault)
				.load(image);
		return imagen;
	}
}
