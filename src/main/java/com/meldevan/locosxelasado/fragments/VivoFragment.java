/*
 * Shows a live feed of posts fetched through ServicesRestCliente.getVivo. onResume runs one full
 * fetch when the list is empty, then polls every 30 seconds for posts newer than the list's first
 * element, while a second Handler counts down trivia timers once per second. Both response
 * handlers turn the JSON posts into ContenidoVivo subclasses by their type number and add them to
 * arrayVivo, the single list that the VivoAdapter, the countdown and onStop all read. onStop
 * cancels both Handlers and saves each answered trivia through DBHandler.
 */
package com.meldevan.locosxelasado.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.adapters.VivoAdapter;
import com.meldevan.locosxelasado.modelos.ContenidoVivo;
import com.meldevan.locosxelasado.modelos.ImagenVivo;
import com.meldevan.locosxelasado.modelos.LinkVivo;
import com.meldevan.locosxelasado.modelos.PreguntaVivo;
import com.meldevan.locosxelasado.modelos.TriviaVivo;
import com.meldevan.locosxelasado.modelos.VideoVivo;
import com.meldevan.locosxelasado.services.ServicesRestCliente;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.meldevan.locosxelasado.views.MavenProBoldTextView;
import com.meldevan.locosxelasado.views.MavenProRegularTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VivoFragment extends Fragment {

	private RelativeLayout header;
	private MavenProRegularTextView titulo;
	private ListView listado;
	private VivoAdapter adapter;
	private ProgressBar progress;
	private MavenProBoldTextView noTabla;
	/**
	 * Opened in onCreate on the app's private preferences file; it supplies the devtoken sent with
	 * every request, or "" when none is stored.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	/**
	 * Delay between polls for new posts: 30000 ms is 30 seconds.
	 */
	private final int MILLIS_VIVO=30000;
	private DBHandler dbh;
	/**
	 * Lives in the fragment rather than the view, so it survives view recreation; each adapter
	 * built in onCreateView wraps this same list, and onResume uses its emptiness to decide
	 * whether the full fetch is needed.
	 */
	private ArrayList<ContenidoVivo>arrayVivo=new ArrayList<ContenidoVivo>();
	/**
	 * Starts as the bare nombre_vivo string; a successful full fetch appends program_live to it
	 * before it is shown as the header title.
	 */
	String nombrePrograma;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only onStop uses this handler, to save trivia answers.
		dbh=new DBHandler(getActivity(), null, null, DBHandler.DATABASE_VERSION);
		prefs = getActivity().getSharedPreferences(
				"com.meldevan.locosxelasado.sprefs", Context.MODE_PRIVATE);
		edit = prefs.edit();
		// commit writes the value synchronously before onCreate goes on.
		edit.putInt("com.meldevan.locosxelasado.activ", 2);
		edit.commit();
		
		nombrePrograma=getResources().getString(R.string.nombre_vivo);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.vivofragment_layout, container,
				false);
		
		header=(RelativeLayout)v.findViewById(R.id.header);
		titulo=(MavenProRegularTextView)v.findViewById(R.id.titulo_header);
		listado = (ListView) v.findViewById(R.id.vivo);
		progress = (ProgressBar) v.findViewById(R.id.progress);
		noTabla = (MavenProBoldTextView) v.findViewById(R.id.notabla);
		// Each onCreateView builds a new adapter over arrayVivo, and every later change to that
		// list is followed by notifyDataSetChanged.
		adapter = new VivoAdapter(getActivity(), R.layout.vivo_layout,
				arrayVivo);
		return v;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listado.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only an empty list triggers the full fetch, with -1 as the id; on a later resume the
		// existing posts are kept and only the polling below brings in new ones.
		if (arrayVivo.isEmpty()) {
			progress.setVisibility(View.VISIBLE);
			ServicesRestCliente.getVivo(prefs.getString("com.meldevan.locosxelasado.devtoken", ""),
					-1, responseTabla);
		}
		// a pause without a stop left the last countdown and polling running: they end here
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		if (h2 != null) {
			h2.removeCallbacksAndMessages(null);
		}
		// The countdown starts at once and reposts itself every second until onStop or the next
		// onResume removes it.
		mHandler = new Handler();
		mHandler.postDelayed(mRunnable, 0);
		
		// periodically ask for posts newer than the first one in the list
		h2= new Handler();
		Runnable run=new Runnable() {
			@Override
			public void run() {
				// While the full fetch has not filled the list, a tick sends nothing and only
				// reschedules, so the first poll can come up to 30 seconds after the initial load.
				if (!arrayVivo.isEmpty()) {
					// Element 0 is the cursor: both handlers keep the server's first returned post
					// at the head, so its id is the newest the list holds.
					long id = arrayVivo.get(0)
							.getIdServer();
					ServicesRestCliente.getVivo(
							prefs.getString("com.meldevan.locosxelasado.devtoken", ""), id,
							responseTabla2);
				}
				// The next tick is scheduled whether or not a request went out.
				h2.postDelayed(this, MILLIS_VIVO);
			}
		};
		h2.postDelayed(run, 0);
	}

	/**
	 * Handler for the polling loop; it is replaced on each onResume and cleared with
	 * removeCallbacksAndMessages(null), which drops the anonymous Runnable that has no field of
	 * its own.
	 */
	Handler h2;

	/**
	 * Handler for the countdown; it stays null until the first onResume, hence the null checks.
	 */
	private Handler mHandler;

	// counts down the remaining seconds of every trivia once per second
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (arrayVivo != null) {
				for (int i = 0; i < arrayVivo.size(); i++) {
					ContenidoVivo contenido = arrayVivo.get(i);
					if (contenido instanceof TriviaVivo) {
						// reduceCount is called only while getSeconds() is above zero, so a trivia
						// that reached 0 is left alone.
						if (contenido.getSeconds() > 0) {
							((TriviaVivo) contenido).reduceCount();
						}
					}
				}
				// Refreshes every row each second, which also shows posts that a poll inserted but
				// did not notify about.
				adapter.notifyDataSetChanged();
			}
			// Reposts even when the list is empty, so the tick runs for as long as the fragment
			// stays resumed.
			mHandler.postDelayed(this, 1000);
		}
	};
	


	@Override
	public void onStop() {
		// Both loops end before the fragment goes to the background; onResume starts fresh ones.
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		if (h2 != null) {
			h2.removeCallbacksAndMessages(null);
		}
		for (int i = 0; i < arrayVivo.size(); i++) {
			ContenidoVivo contenido = arrayVivo.get(i);
			if (contenido instanceof TriviaVivo) {
				// Trivia whose getElejida() is -1 are skipped; every other trivia gets a row.
				if (((TriviaVivo) contenido).getElejida() != -1) {
					ContentValues cv = new ContentValues();
					cv.put("id_server",
							contenido.getIdServer());
					cv.put("respuesta",
							((TriviaVivo) contenido).getElejida());
					// tiempo stores getSeconds(), the count left after the countdown's reductions,
					// at the moment of stopping.
					cv.put("tiempo", contenido.getSeconds());
					dbh.insertPregunta(cv);
				}
			}
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles the full fetch: it appends posts in the order received, fills the header and swaps
	 * the progress bar for the list; a failure instead shows noTabla and hides the list.
	 */
	private AsyncHttpResponseHandler responseTabla = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String codigo) {
			try {
				System.out.println("****************** vivo **********************");
				System.out.println(codigo);
				System.out.println("****************** vivo **********************");
				JSONObject elContenido = new JSONObject(codigo);
				// success is read as a string and compared in lower case, so "true" in any letter
				// case passes; any other value leads to the noTabla state.
				if (elContenido.getString("success").toLowerCase().equals("true")) {
					JSONObject response=elContenido.getJSONObject("response");
					// The title is rebuilt from the resource each time, so program_live is
					// appended to the bare string rather than to an earlier title.
					nombrePrograma=getResources().getString(R.string.nombre_vivo).concat(response.getString("program_live"));
					JSONArray arrayContenido = response.getJSONArray("posts");

					// Posts go to the end in array order, so element 0 is the server's first post
					// and becomes the polling cursor.
					for (int indice = 0; indice < arrayContenido.length(); indice++) {
						JSONObject contenido = arrayContenido
								.getJSONObject(indice);
						
						// Field names come from string resources; a type outside 0 to 5 matches no
						// case and that post is dropped.
						switch (contenido.getInt(getResources().getString(R.string.type))) {
						
						case 0: 
							VideoVivo video=new VideoVivo();
							video.setFecha(contenido.getString(getResources().getString(R.string.horaString)));
							video.setIdServer(contenido.getLong(getResources().getString(R.string.idServer)));
							video.setImgURL(contenido.getString(getResources().getString(R.string.imgurl)));
							video.setLink(contenido.getString(getResources().getString(R.string.video)));
							video.setSeconds(contenido.getLong(getResources().getString(R.string.segundos)));
							video.setTexto(contenido.getString(getResources().getString(R.string.texto)));
							video.setNombrePrograma(contenido.getString(getResources().getString(R.string.programa)));
							video.setType(0);
							arrayVivo.add(video);
							break;
						case 1:
							ImagenVivo imagen=new ImagenVivo();
							imagen.setFecha(contenido.getString(getResources().getString(R.string.horaString)));
							imagen.setIdServer(contenido.getLong(getResources().getString(R.string.idServer)));
							imagen.setImgUrl(contenido.getString(getResources().getString(R.string.imgurl)));
							imagen.setSeconds(contenido.getLong(getResources().getString(R.string.segundos)));
							imagen.setTexto(contenido.getString(getResources().getString(R.string.texto)));
							imagen.setNombrePrograma(contenido.getString(getResources().getString(R.string.programa)));
							imagen.setType(1);
							arrayVivo.add(imagen);
							
							break;
						case 2:
							LinkVivo link=new LinkVivo();
							link.setFecha(contenido.getString(getResources().getString(R.string.horaString)));
							link.setIdServer(contenido.getLong(getResources().getString(R.string.idServer)));
							link.setLink(contenido.getString(getResources().getString(R.string.link)));
							link.setSeconds(contenido.getLong(getResources().getString(R.string.segundos)));
							link.setTexto(contenido.getString(getResources().getString(R.string.texto)));
							link.setNombrePrograma(contenido.getString(getResources().getString(R.string.programa)));
							// imgurl is optional only for links; for videos and images a missing
							// key throws and ends the whole parse.
							if(contenido.has(getResources().getString(R.string.imgurl)))
								link.setImgUrl(contenido.getString(getResources().getString(R.string.imgurl)));
							
							link.setType(2);
							arrayVivo.add(link);
							
							break;
						case 3:
							ContenidoVivo texto=new ContenidoVivo();
							texto.setFecha(contenido.getString(getResources().getString(R.string.horaString)));
							texto.setIdServer(contenido.getLong(getResources().getString(R.string.idServer)));
							texto.setSeconds(contenido.getLong(getResources().getString(R.string.segundos)));
							texto.setTexto(contenido.getString(getResources().getString(R.string.texto)));
							texto.setNombrePrograma(contenido.getString(getResources().getString(R.string.programa)));
							texto.setType(3);
							arrayVivo.add(texto);
							
							break;

						case 4: 
							
							// Quiz posts read no seconds or text, only the date, id, options and
							// title.
							PreguntaVivo pregunta=new PreguntaVivo();
							pregunta.setFecha(contenido.getString(getResources().getString(R.string.horaString)));
							pregunta.setIdServer(contenido.getLong(getResources().getString(R.string.idServer)));
							JSONArray respuestas=contenido.getJSONArray("quiz_options");
							String[] respu=new String[respuestas.length()];
							for(int indi=0;indi<respuestas.length();indi++)
							{
								String opcion=respuestas.getString(indi);
								respu[indi]=opcion;
							}
				
							pregunta.setRespuestas(respu);
							pregunta.setPregunta(contenido.getString("quiz_title"));
							pregunta.setType(4);
							arrayVivo.add(pregunta);
							break;
						case 5:
			
							TriviaVivo trivia=new TriviaVivo();
							trivia.setIdServer(contenido.getLong(getResources().getString(R.string.idServer)));
							trivia.setFecha(contenido.getString(getResources().getString(R.string.horaString)));
							JSONArray respuestas2=contenido.getJSONArray("challenge_options");
							String[] respu2=new String[respuestas2.length()];
							for(int indi=0;indi<respuestas2.length();indi++)
							{
								String opcion=respuestas2.getString(indi);
								respu2[indi]=opcion;
							}
							trivia.setCreatedAt(contenido.getLong("created_at"));
							trivia.setRespuestas(respu2);
							trivia.setPregunta(contenido.getString("challenge_title"));
							// challenge_seconds_f seeds the count that mRunnable lowers once per
							// second.
							trivia.setSeconds(contenido.getLong("challenge_seconds_f"));
							trivia.setType(5);
							arrayVivo.add(trivia);
					
							
							
							break;
						}
					}
					header.setVisibility(View.VISIBLE);
					titulo.setText(nombrePrograma);
					adapter.notifyDataSetChanged();
					progress.setVisibility(View.INVISIBLE);
					listado.setVisibility(View.VISIBLE);
				} else {
					progress.setVisibility(View.INVISIBLE);
					noTabla.setVisibility(View.VISIBLE);
					listado.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				progress.setVisibility(View.INVISIBLE);
				noTabla.setVisibility(View.VISIBLE);
				listado.setVisibility(View.INVISIBLE);
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable e) {

			progress.setVisibility(View.INVISIBLE);
			noTabla.setVisibility(View.VISIBLE);
			listado.setVisibility(View.INVISIBLE);
			e.printStackTrace();

		}

	};
	
	
	/**
	 * Handles polls: it only inserts posts and refreshes the adapter, leaving the header and
	 * visibility as the full fetch set them; an unsuccessful or failed poll changes nothing and
	 * the next tick retries from the same cursor.
	 */
	private AsyncHttpResponseHandler responseTabla2 = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String codigo) {
			try {
				JSONObject elContenido = new JSONObject(codigo);
				if (elContenido.getString("success").toLowerCase().equals("true")) {
					JSONObject response=elContenido.getJSONObject("response");
					JSONArray arrayContenido = response.getJSONArray("posts");
					
					// The reverse loop with add(0, ...) keeps the server's order at the head: for
					// posts [c, b] it inserts b, then c before it, giving [c, b, old...], so c's
					// id is the next cursor.
					for (int indice = arrayContenido.length() - 1; indice >= 0; indice--) {
						JSONObject contenido = arrayContenido
								.getJSONObject(indice);
						
						switch (contenido.getInt(getResources().getString(R.string.type))) {
						case 0: 
							VideoVivo video=new VideoVivo();
							video.setFecha(contenido.getString(getResources().getString(R.string.horaString)));
							video.setIdServer(contenido.getLong(getResources().getString(R.string.idServer)));
							video.setImgURL(contenido.getString(getResources().getString(R.string.imgurl)));
							video.setLink(contenido.getString(getResources().getString(R.string.video)));
							video.setSeconds(contenido.getLong(getResources().getString(R.string.segundos)));
							video.setTexto(contenido.getString(getResources().getString(R.string.texto)));
							video.setNombrePrograma(contenido.getString(getResources().getString(R.string.programa)));
							video.setType(0);
							arrayVivo.add(0,video);
							
							break;
						case 1:
							ImagenVivo imagen=new ImagenVivo();
							imagen.setFecha(contenido.getString(getResources().getString(R.string.horaString)));
							imagen.setIdServer(contenido.getLong(getResources().getString(R.string.idServer)));
							imagen.setImgUrl(contenido.getString(getResources().getString(R.string.imgurl)));
							imagen.setSeconds(contenido.getLong(getResources().getString(R.string.segundos)));
							imagen.setTexto(contenido.getString(getResources().getString(R.string.texto)));
							imagen.setNombrePrograma(contenido.getString(getResources().getString(R.string.programa)));
							imagen.setType(1);
							arrayVivo.add(0,imagen);
							break;
						case 2:
							LinkVivo link=new LinkVivo();
							link.setFecha(contenido.getString(getResources().getString(R.string.horaString)));
							link.setIdServer(contenido.getLong(getResources().getString(R.string.idServer)));
							link.setLink(contenido.getString(getResources().getString(R.string.link)));
							link.setSeconds(contenido.getLong(getResources().getString(R.string.segundos)));
							link.setTexto(contenido.getString(getResources().getString(R.string.texto)));
							if(contenido.has(getResources().getString(R.string.imgurl)))
								link.setImgUrl(contenido.getString(getResources().getString(R.string.imgurl)));
							link.setNombrePrograma(contenido.getString(getResources().getString(R.string.programa)));
							link.setType(2);
							arrayVivo.add(0,link);
							break;
						case 3:
							ContenidoVivo texto=new ContenidoVivo();
							texto.setFecha(contenido.getString(getResources().getString(R.string.horaString)));
							texto.setIdServer(contenido.getLong(getResources().getString(R.string.idServer)));
							texto.setSeconds(contenido.getLong(getResources().getString(R.string.segundos)));
							texto.setTexto(contenido.getString(getResources().getString(R.string.texto)));
							texto.setNombrePrograma(contenido.getString(getResources().getString(R.string.programa)));
							texto.setType(3);
							arrayVivo.add(0,texto);
							break;
						case 4: 
							
							PreguntaVivo pregunta=new PreguntaVivo();
							pregunta.setFecha(contenido.getString(getResources().getString(R.string.horaString)));
							pregunta.setIdServer(contenido.getLong(getResources().getString(R.string.idServer)));
							JSONArray respuestas=contenido.getJSONArray("quiz_options");
							String[] respu=new String[respuestas.length()];
							for(int indi=0;indi<respuestas.length();indi++)
							{
								String opcion=respuestas.getString(indi);
								respu[indi]=opcion;
							}
				
							pregunta.setRespuestas(respu);
							pregunta.setPregunta(contenido.getString("quiz_title"));
							pregunta.setType(4);
							arrayVivo.add(0,pregunta);
							break;
						case 5:
			
							TriviaVivo trivia=new TriviaVivo();
							trivia.setIdServer(contenido.getLong(getResources().getString(R.string.idServer)));
							trivia.setFecha(contenido.getString(getResources().getString(R.string.horaString)));
							JSONArray respuestas2=contenido.getJSONArray("challenge_options");
							String[] respu2=new String[respuestas2.length()];
							for(int indi=0;indi<respuestas2.length();indi++)
							{
								String opcion=respuestas2.getString(indi);
								respu2[indi]=opcion;
							}
							trivia.setCreatedAt(contenido.getLong("created_at"));
							trivia.setRespuestas(respu2);
							trivia.setPregunta(contenido.getString("challenge_title"));
							trivia.setSeconds(contenido.getLong("challenge_seconds_f"));
							trivia.setType(5);
							arrayVivo.add(0,trivia);
							
							break;
						}
					}
					// Skipped when parsing throws; the countdown's next tick then refreshes the
					// rows already inserted.
					adapter.notifyDataSetChanged();
				} 
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable e) {

			
			// Only logged; the polling loop keeps running.
			e.printStackTrace();

		}

	};
	

}
