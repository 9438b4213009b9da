/*
 * Shows one featured gallery item, either a news story or a video, as a card with an image loaded
 * by Ion, a title and, for news, a description. Tapping the card opens the matching detail screen.
 * The item comes from the constructor and is kept in a field, so an instance built with the
 * no-argument constructor shows only the bare layout. onViewCreated sets a flag that isCreated
 * reports.
 */
package com.meldevan.locosxelasado.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.activities.DetalleNoticiaDestActivity;
import com.meldevan.locosxelasado.activities.VideosYouTubeActivity;
import com.meldevan.locosxelasado.modelos.ContenidoGaleria;
import com.meldevan.locosxelasado.modelos.Noticia;
import com.meldevan.locosxelasado.modelos.Video;
import com.meldevan.locosxelasado.utilities.Extras;
import com.meldevan.locosxelasado.views.BebasNeueTextView;
import com.meldevan.locosxelasado.views.OpenSansRegularTextView;

@SuppressLint("ValidFragment")
public class DestacadosItemFragment extends Fragment {

	
	private ImageView foto;
	private BebasNeueTextView nombre;
	private OpenSansRegularTextView fecha;
	private boolean isCreated = false;
	private ImageView imagen_play;
	Bundle b;
	/**
	 * Set only in the video branch of onCreateView and read later by the click handler.
	 */
	Video video;
	
	/**
	 * Null when the no-argument constructor is used; the view then keeps its layout defaults and
	 * gets no click listener.
	 */
	ContenidoGaleria contenido;
	
	public DestacadosItemFragment(){
		
	}
	public DestacadosItemFragment(ContenidoGaleria content) {
		this.contenido = content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.home_programa_item, container,
				false);

		foto = (ImageView) view.findViewById(R.id.foto);
		imagen_play = (ImageView) view.findViewById(R.id.play_imagen);
		nombre = (BebasNeueTextView) view.findViewById(R.id.nombre_prog);
		fecha = (OpenSansRegularTextView) view.findViewById(R.id.fecha_prog);
		
		
		if(contenido != null){
			
			// Type 1 is cast to Noticia and type 2 to Video, and the play icon is visible only for
			// type 2. Any other type leaves the layout defaults, and a tap on it does nothing.
			switch (contenido.getType()) {
			case 1:// noticias
				imagen_play.setVisibility(View.GONE);
				Noticia noticia = (Noticia) contenido;
					Ion
					.with(foto)
					.placeholder(R.drawable.noticias_imagen)
					.error(R.drawable.noticias_imagen)
					.load(noticia.getFoto());
					nombre.setText(noticia.getTitulo());
					fecha.setText(noticia.getDescripcion());
			break;
			case 2:// videos
				imagen_play.setVisibility(View.VISIBLE);
				video = (Video) contenido;
				
				Ion
				.with(foto)
				.placeholder(R.drawable.noticias_imagen)
				.error(R.drawable.noticias_imagen)
				.load(video.getFoto());
				nombre.setText(video.getTitulo());
				
				break;
				
	
			}
			
			
			// The type is checked again at tap time: a video sends its URL from the field set
			// above, and a news item sends only its id under the key "id".
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(contenido.getType() == 2){
						Intent i = new Intent(getActivity(), VideosYouTubeActivity.class);
						i.putExtra(Extras.VIDEO_URL, video.getUrl());
						getActivity().startActivity(i);
					}else if(contenido.getType() ==1){
						Intent i = new Intent(getActivity(), DetalleNoticiaDestActivity.class);
						i.putExtra("id", contenido.getId());
						getActivity().startActivity(i);
					}
					
				}
			});
			
		}
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Until this runs, after onCreateView has returned the view, isCreated() returns false.
		isCreated = true;
	}

	public boolean isCreated() {
		return isCreated;
	}
}
