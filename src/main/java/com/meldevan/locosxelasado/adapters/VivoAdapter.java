/*
 * Binds a list of live-feed items to rows of one shared layout, picking by each item's getType()
 * which section to show: video, image, link, plain text, a poll or a timed trivia. getView
 * inflates or recycles a row, hides every section, then fills the one that matches; poll and
 * trivia rows with fewer than two answers are hidden. Poll and trivia answers are stored through
 * DBHandler, sent through ServicesRestCliente with the device id kept in SharedPreferences, and
 * kept on the model through setElejida, where -1 marks an unanswered item. The trivia helpers act
 * on the viewHolder and trivRespuestasPosibles fields, so they affect whichever row getView bound
 * last.
 */
package com.meldevan.locosxelasado.adapters;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.modelos.ContenidoVivo;
import com.meldevan.locosxelasado.modelos.ImagenVivo;
import com.meldevan.locosxelasado.modelos.LinkVivo;
import com.meldevan.locosxelasado.modelos.PreguntaVivo;
import com.meldevan.locosxelasado.modelos.TriviaVivo;
import com.meldevan.locosxelasado.modelos.VideoVivo;
import com.meldevan.locosxelasado.services.ServicesRestCliente;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.meldevan.locosxelasado.views.OpenSansBoldTextView;
import com.meldevan.locosxelasado.views.OpenSansRegularTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * getView indexes the constructor's list by position and casts each item to the subtype its type
 * code selects, so an item whose type code does not match its class throws ClassCastException.
 */
public class VivoAdapter extends ArrayAdapter<ContenidoVivo> {

	private DBHandler dbh;
	private ArrayList<ContenidoVivo> contenido;
	/**
	 * Holder of the row most recently bound by getView; the trivia helpers and the dialog's accept
	 * handler use this field rather than a holder passed to them.
	 */
	ViewHolder viewHolder;
	private Context mContext;
	/**
	 * Answers of the trivia most recently bound; their count decides how many option texts
	 * changeOptionTextColor recolours.
	 */
	String[] trivRespuestasPosibles;
	/**
	 * Set to this in the constructor so the anonymous poll listeners can call
	 * adapter.notifyDataSetChanged() to rebind the list.
	 */
	VivoAdapter adapter;
	/**
	 * Holds the device registration id sent with every answer, plus the name, mail and dni that
	 * showSendForm prefills and saves.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor edit;

	public VivoAdapter(Context context, int resource, ArrayList<ContenidoVivo> objects) {
		super(context, resource, objects);
		mContext = context;
		// One local answer store per adapter, shared by every row for reading stored answers and
		// recording new ones.
		dbh = new DBHandler(mContext, null, null, DBHandler.DATABASE_VERSION);
		prefs = mContext.getSharedPreferences("com.meldevan.locosxelasado.sprefs",
				Context.MODE_PRIVATE);
		edit = prefs.edit();

		adapter = this;

		// Keeps a reference to the caller's list, the same one handed to super, so getView reads
		// the caller's current items.
		contenido = objects;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A non-null convertView is a recycled row whose holder is already in its tag, so only the
		// first bind of each row pays for inflation and the lookups.
		View v = convertView;
		if (v == null) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.vivo_layout, null);

			viewHolder = new ViewHolder();

			viewHolder.hora = (OpenSansBoldTextView) v.findViewById(R.id.hora);
			viewHolder.contenedor = (RelativeLayout) v.findViewById(R.id.cotenedor);
			viewHolder.texto_imagen = (OpenSansRegularTextView) v.findViewById(R.id.texto_imagen);

			viewHolder.texto_link = (OpenSansRegularTextView) v.findViewById(R.id.texto_link);
			viewHolder.texto_texto = (OpenSansRegularTextView) v.findViewById(R.id.texto_texto);
			viewHolder.texto_video = (OpenSansRegularTextView) v.findViewById(R.id.texto_video);
			viewHolder.url_link = (OpenSansRegularTextView) v.findViewById(R.id.url_link);

			viewHolder.texto_programa = (OpenSansRegularTextView) v.findViewById(R.id.texto_programa);
			viewHolder.link_programa = (OpenSansRegularTextView) v.findViewById(R.id.link_programa);
			viewHolder.video_programa = (OpenSansRegularTextView) v.findViewById(R.id.video_programa);
			viewHolder.imagen_programa = (OpenSansRegularTextView) v.findViewById(R.id.imagen_programa);

			viewHolder.linearFoto = (LinearLayout) v.findViewById(R.id.imagen);
			viewHolder.linearLink = (LinearLayout) v.findViewById(R.id.link);
			viewHolder.linearTexto = (LinearLayout) v.findViewById(R.id.texto);
			viewHolder.linearVideo = (LinearLayout) v.findViewById(R.id.video);
			viewHolder.linearPregunta = (LinearLayout) v.findViewById(R.id.llpregunta);

			// Preguntas
			viewHolder.pregunta = (OpenSansRegularTextView) v.findViewById(R.id.pregunta);
			viewHolder.pregunta_opt1 = (OpenSansRegularTextView) v.findViewById(R.id.opt1);
			viewHolder.pregunta_opt2 = (OpenSansRegularTextView) v.findViewById(R.id.opt2);
			viewHolder.pregunta_opt3 = (OpenSansRegularTextView) v.findViewById(R.id.opt3);
			viewHolder.pregunta_opt4 = (OpenSansRegularTextView) v.findViewById(R.id.opt4);

			// Trivia
			viewHolder.frameTrivia = (FrameLayout) v.findViewById(R.id.frmtrivia);
			viewHolder.tripregunta = (OpenSansRegularTextView) v.findViewById(R.id.tripregunta);
			viewHolder.relopt1 = (RelativeLayout) v.findViewById(R.id.tri_op1);
			viewHolder.relopt2 = (RelativeLayout) v.findViewById(R.id.tri_op2);
			viewHolder.relopt3 = (RelativeLayout) v.findViewById(R.id.tri_op3);
			viewHolder.relopt4 = (RelativeLayout) v.findViewById(R.id.tri_op4);
			viewHolder.tiempo = (TextView) v.findViewById(R.id.tiempo);

			viewHolder.opt1 = (TextView) v.findViewById(R.id.topt1);
			viewHolder.opt2 = (TextView) v.findViewById(R.id.topt2);
			viewHolder.opt3 = (TextView) v.findViewById(R.id.topt3);
			viewHolder.opt4 = (TextView) v.findViewById(R.id.topt4);
			viewHolder.check1 = (ImageView) v.findViewById(R.id.check1);
			viewHolder.check2 = (ImageView) v.findViewById(R.id.check2);
			viewHolder.check3 = (ImageView) v.findViewById(R.id.check3);
			viewHolder.check4 = (ImageView) v.findViewById(R.id.check4);

			viewHolder.reloj = (ImageView) v.findViewById(R.id.relo);

			viewHolder.videoImagen = (ImageView) v.findViewById(R.id.foto_video);
			viewHolder.linkImagen = (ImageView) v.findViewById(R.id.foto_link);
			viewHolder.fotoImagen = (ImageView) v.findViewById(R.id.foto_imagen);

			// Storing the holder as the tag lets recycled rows skip every findViewById call below.
			v.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) v.getTag();

		// a recycled row may have been hidden for invalid content
		v.setVisibility(View.VISIBLE);
		// Only link rows install a row-wide listener, so clearing it keeps a recycled row from
		// opening another item's link.
		v.setOnClickListener(null);

		// All sections start hidden so a recycled row shows only the section for its current type.
		viewHolder.linearFoto.setVisibility(View.GONE);
		viewHolder.linearLink.setVisibility(View.GONE);
		viewHolder.linearTexto.setVisibility(View.GONE);
		viewHolder.linearVideo.setVisibility(View.GONE);
		viewHolder.linearPregunta.setVisibility(View.GONE);
		viewHolder.frameTrivia.setVisibility(View.GONE);

		viewHolder.hora.setText(contenido.get(pos).getFecha());

		// Type codes: 0 video, 1 image, 2 link, 3 text, 4 poll, 5 trivia; any other value leaves
		// every section hidden and shows only the time.
		switch (contenido.get(pos).getType()) {

		case 0:
			final VideoVivo video = (VideoVivo) contenido.get(pos);
			viewHolder.contenedor.setBackgroundColor(mContext.getResources().getColor(
					R.color.blanco));
			viewHolder.linearVideo.setVisibility(View.VISIBLE);
			viewHolder.texto_video.setText(video.getTexto());
			viewHolder.video_programa.setText(video.getNombrePrograma());

			Ion.with(viewHolder.videoImagen).placeholder(R.drawable.video_imagendefault)
					.error(R.drawable.video_imagendefault).load(video.getImgURL());
			// Only the thumbnail, not the whole row, opens the video's link with an ACTION_VIEW
			// intent.
			viewHolder.videoImagen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String url = video.getLink();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					mContext.startActivity(i);

				}

			});
			break;

		case 1:
			final ImagenVivo imagen = (ImagenVivo) contenido.get(pos);
			viewHolder.contenedor.setBackgroundColor(mContext.getResources().getColor(
					R.color.blanco));
			viewHolder.linearFoto.setVisibility(View.VISIBLE);
			viewHolder.texto_imagen.setText(imagen.getTexto());
			viewHolder.imagen_programa.setText(imagen.getNombrePrograma());

			Ion.with(viewHolder.fotoImagen).placeholder(R.drawable.video_imagendefault)
					.error(R.drawable.video_imagendefault).load(imagen.getImgUrl());
			break;

		case 2:
			final LinkVivo link = (LinkVivo) contenido.get(pos);
			viewHolder.contenedor.setBackgroundColor(mContext.getResources().getColor(
					R.color.blanco));
			viewHolder.linearLink.setVisibility(View.VISIBLE);
			viewHolder.texto_link.setText(link.getTexto());
			viewHolder.link_programa.setText(link.getNombrePrograma());
			// Visibility is set in both branches because a recycled row may still carry the
			// previous item's state.
			if (link.getImgUrl() != null) {
				viewHolder.linkImagen.setVisibility(View.VISIBLE);
				Ion.with(viewHolder.linkImagen).placeholder(R.drawable.video_imagendefault)
						.error(R.drawable.video_imagendefault).load(link.getImgUrl());
			} else {
				viewHolder.linkImagen.setVisibility(View.GONE);
			}
			viewHolder.url_link.setText(link.getLink());
			// The whole row opens the link URL, which is why the listener is cleared for every
			// other type.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String url = link.getLink();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					mContext.startActivity(i);

				}

			});
			break;

		case 3:
			// No cast is needed because only the base type's getTexto and getNombrePrograma are
			// used.
			final ContenidoVivo texto = contenido.get(pos);
			viewHolder.contenedor.setBackgroundColor(mContext.getResources().getColor(
					R.color.blanco));
			viewHolder.linearTexto.setVisibility(View.VISIBLE);
			viewHolder.texto_texto.setText(texto.getTexto());
			viewHolder.texto_programa.setText(texto.getNombrePrograma());
			break;

		case 4:
			final PreguntaVivo pregunta = (PreguntaVivo) contenido.get(pos);
			viewHolder.contenedor.setBackgroundColor(mContext.getResources().getColor(
					R.color.gris_oscuro));

			String[] respuestasPosibles = pregunta.getRespuestas();
			// Options 1 and 2 are always filled, so at least two answers are required; otherwise
			// the row is hidden.
			if (respuestasPosibles != null && respuestasPosibles.length >= 2) {

				// If you have already responded the preguntas you wont be able to respond again.
				pregunta.setElejida(dbh.getRespuestaForPregunta(pregunta.getIdServer()));
				viewHolder.linearPregunta.setVisibility(View.VISIBLE);
				viewHolder.pregunta.setText(pregunta.getPregunta());
				viewHolder.pregunta_opt1.setText(respuestasPosibles[0]);
				viewHolder.pregunta_opt2.setText(respuestasPosibles[1]);

				System.out.println("elejida: " + pregunta.getElejida());

				// respuesta 1
				viewHolder.pregunta_opt1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Acts only while unanswered; it records the choice locally, sends it to
						// the server, marks the model, highlights the tapped option at once and
						// then rebinds the list.
						if (pregunta.getElejida() == -1) {
							System.out.println("opt1");
							ContentValues cv = new ContentValues();
							cv.put("id_server", pregunta.getIdServer());
							cv.put("respuesta", 1);
							dbh.insertPregunta(cv);

							ServicesRestCliente.sendPregunta(
									prefs.getString("com.meldevan.locosxelasado.devregid", ""),
									pregunta.getIdServer(), 1, null);

							pregunta.setElejida(1);

							v.setBackgroundColor(mContext.getResources()
									.getColor(R.color.celeste));

							// Rebinding runs the highlight switch at the end of this case, which
							// paints the chosen option from getElejida() again.
							adapter.notifyDataSetChanged();

						}
					}

				});

				// respuesta 2
				viewHolder.pregunta_opt2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (pregunta.getElejida() == -1) {
							System.out.println("opt2");
							ContentValues cv = new ContentValues();
							cv.put("id_server", pregunta.getIdServer());
							cv.put("respuesta", 2);
							dbh.insertPregunta(cv);
							ServicesRestCliente.sendPregunta(
									prefs.getString("com.meldevan.locosxelasado.devregid", ""),
									pregunta.getIdServer(), 2, null);
							pregunta.setElejida(2);

							v.setBackgroundColor(mContext.getResources()
									.getColor(R.color.celeste));

							adapter.notifyDataSetChanged();
						}
					}

				});

				// Only answer counts of 2, 3 and 4 change the third and fourth options; with 2
				// both are hidden, with 3 only the fourth.
				if (respuestasPosibles.length == 2)

				{

					viewHolder.pregunta_opt3.setVisibility(View.GONE);
					viewHolder.pregunta_opt4.setVisibility(View.GONE);

				} else if (respuestasPosibles.length == 3) {

					// respuesta 3
					viewHolder.pregunta_opt3.setVisibility(View.VISIBLE);
					viewHolder.pregunta_opt4.setVisibility(View.GONE);
					viewHolder.pregunta_opt3.setText(respuestasPosibles[2]);

					viewHolder.pregunta_opt3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (pregunta.getElejida() == -1) {
								System.out.println("opt3");
								ContentValues cv = new ContentValues();
								cv.put("id_server", pregunta.getIdServer());
								cv.put("respuesta", 3);
								dbh.insertPregunta(cv);
								ServicesRestCliente
										.sendPregunta(prefs.getString("com.meldevan.locosxelasado.devregid",
												""), pregunta.getIdServer(),
												3, null);
								pregunta.setElejida(3);

								v.setBackgroundColor(mContext.getResources()
										.getColor(R.color.celeste));

								adapter.notifyDataSetChanged();

							}
						}

					});

				} else if (respuestasPosibles.length == 4) {
					// Both extra options are shown and get listeners; their texts are set after
					// the listeners, which does not affect behaviour.
					viewHolder.pregunta_opt3.setVisibility(View.VISIBLE);
					viewHolder.pregunta_opt4.setVisibility(View.VISIBLE);

					viewHolder.pregunta_opt3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (pregunta.getElejida() == -1) {
								System.out.println("opt3");
								ContentValues cv = new ContentValues();
								cv.put("id_server", pregunta.getIdServer());
								cv.put("respuesta", 3);
								dbh.insertPregunta(cv);
								ServicesRestCliente
										.sendPregunta(prefs.getString("com.meldevan.locosxelasado.devregid",
												""), pregunta.getIdServer(),
												3, null);
								pregunta.setElejida(3);

								v.setBackgroundColor(mContext.getResources()
										.getColor(R.color.celeste));

								adapter.notifyDataSetChanged();

							}
						}

					});

					// respuesta 4

					viewHolder.pregunta_opt4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (pregunta.getElejida() == -1) {
								System.out.println("opt4");
								ContentValues cv = new ContentValues();
								cv.put("id_server", pregunta.getIdServer());
								cv.put("respuesta", 4);
								dbh.insertPregunta(cv);
								ServicesRestCliente
										.sendPregunta(prefs.getString("com.meldevan.locosxelasado.devregid",
												""), pregunta.getIdServer(),
												4, null);
								pregunta.setElejida(4);

								v.setBackgroundColor(mContext.getResources()
										.getColor(R.color.celeste));

								adapter.notifyDataSetChanged();
							}
						}

					});

					viewHolder.pregunta_opt3.setText(respuestasPosibles[2]);
					viewHolder.pregunta_opt4.setText(respuestasPosibles[3]);
				}

				// a recycled row may show another poll's answer
				viewHolder.pregunta_opt1.setBackgroundResource(0);
				viewHolder.pregunta_opt2.setBackgroundResource(0);
				viewHolder.pregunta_opt3.setBackgroundResource(0);
				viewHolder.pregunta_opt4.setBackgroundResource(0);
				// Highlights the stored answer 1 to 4; any other value, including -1 for
				// unanswered, leaves all four options cleared.
				switch (pregunta.getElejida()) {
				case 1:
					System.out.println("cambio de color");
					viewHolder.pregunta_opt1.setBackgroundColor(mContext.getResources().getColor(
							R.color.celeste));
					break;

				case 2:
					System.out.println("cambio de color");
					viewHolder.pregunta_opt2.setBackgroundColor(mContext.getResources().getColor(
							R.color.celeste));
					break;

				case 3:
					System.out.println("cambio de color");
					viewHolder.pregunta_opt3.setBackgroundColor(mContext.getResources().getColor(
							R.color.celeste));
					break;

				case 4:
					System.out.println("cambio de color");
					viewHolder.pregunta_opt4.setBackgroundColor(mContext.getResources().getColor(
							R.color.celeste));
					break;

				default:
					System.out.println("cambio de color: " + pregunta.getElejida());
					break;
				}

			} else {

				// The whole row is hidden rather than one section; the next bind makes it visible
				// again before choosing a section.
				v.setVisibility(View.GONE);
			}

			break;
		case 5:
			final TriviaVivo trivia = (TriviaVivo) contenido.get(pos);

			// The stored answer is loaded first so the expiry step below can tell an answered
			// trivia from an unanswered one.
			trivia.setElejida(dbh.getRespuestaForPregunta(trivia.getIdServer()));
			viewHolder.contenedor.setBackgroundColor(mContext.getResources().getColor(
					R.color.gris_oscuro));

			trivRespuestasPosibles = trivia.getRespuestas();
			if (trivRespuestasPosibles != null && trivRespuestasPosibles.length >= 2) {

				viewHolder.frameTrivia.setVisibility(View.VISIBLE);
				viewHolder.tripregunta.setText(trivia.getPregunta());

				// settear timer con seconds
				Calendar cal = Calendar.getInstance();
				// Splits the trivia's seconds into minutes and seconds; for 3725 this gives
				// minutos 62 and segundos 5.
				int minutos = ((int) trivia.getSeconds() / 60);
				int segundos = ((int) trivia.getSeconds() % 60);
				int horas = 0;
				// Hours are split off only above 60 minutes; for exactly 3600 seconds minutos
				// stays 60, and the lenient Calendar rolls MINUTE 60 into 01:00:00.
				if (minutos > 60) {
					horas = minutos / 60;
					minutos = (minutos % 60);
				}

				cal.set(Calendar.HOUR_OF_DAY, horas);
				cal.set(Calendar.MINUTE, minutos);
				cal.set(Calendar.SECOND, segundos);
				cal.set(Calendar.MILLISECOND, 0);
				// Formats the time as HH:mm:ss, such as "01:02:05" for 3725 seconds, and splits it
				// into hour, minute and second parts.
				String tiempoString = new SimpleDateFormat("HH:mm:ss").format(cal.getTime());
				int m, h;
				String[] tiem = tiempoString.split(":");
				h = Integer.parseInt(tiem[0]);
				m = Integer.parseInt(tiem[1]);

				// Folds hours back into minutes so the display is minutes:seconds; "01:02:05"
				// becomes m = 62 and the text "62:05".
				if (h > 0)
					m = m + (h * 60);

				String nuevaFecha = String.valueOf(m);
				// Single-digit minutes get a leading zero; 90 seconds formats as "00:01:30", gives
				// m = 1 and shows "01:30".
				if (nuevaFecha.length() == 1)
					nuevaFecha = "0".concat(nuevaFecha);
				nuevaFecha = nuevaFecha.concat(":");
				nuevaFecha = nuevaFecha.concat(tiem[2]);

				viewHolder.tiempo.setText(nuevaFecha);
				// fin tiempo

				viewHolder.opt1.setText(trivRespuestasPosibles[0]);
				viewHolder.opt2.setText(trivRespuestasPosibles[1]);

				// Tapping an option opens the answer form only while time remains and no answer is
				// stored; the answer itself is recorded in showSendForm.
				viewHolder.relopt1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ((trivia.getSeconds() > 0) && (trivia.getElejida() == -1)) {
							showSendForm(1, trivia);
						}
					}

				});

				viewHolder.relopt2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ((trivia.getSeconds() > 0) && (trivia.getElejida() == -1)) {
							showSendForm(2, trivia);
						}
					}

				});

				if (trivRespuestasPosibles.length == 2) {
					viewHolder.relopt3.setVisibility(View.GONE);
					viewHolder.relopt4.setVisibility(View.GONE);
				} else if (trivRespuestasPosibles.length == 3) {
					viewHolder.relopt3.setVisibility(View.VISIBLE);
					viewHolder.relopt4.setVisibility(View.GONE);

					viewHolder.opt3.setText(trivRespuestasPosibles[2]);
					viewHolder.relopt3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if ((trivia.getSeconds() > 0) && (trivia.getElejida() == -1)) {
								showSendForm(3, trivia);
							}
						}

					});
				} else if (trivRespuestasPosibles.length == 4) {
					viewHolder.relopt3.setVisibility(View.VISIBLE);
					viewHolder.relopt4.setVisibility(View.VISIBLE);

					viewHolder.relopt3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if ((trivia.getSeconds() > 0) && (trivia.getElejida() == -1)) {
								showSendForm(3, trivia);
							}
						}

					});

					viewHolder.relopt4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if ((trivia.getSeconds() > 0) && (trivia.getElejida() == -1)) {
								showSendForm(4, trivia);
							}
						}

					});

					viewHolder.opt3.setText(trivRespuestasPosibles[2]);
					viewHolder.opt4.setText(trivRespuestasPosibles[3]);
				}

				// CUENTA REGRESIVA
				Calendar cal2 = Calendar.getInstance();
				Calendar ahora = Calendar.getInstance();

				// Deadline in milliseconds, with createdAt and seconds taken as epoch seconds;
				// createdAt 1000 and seconds 60 give 1,060,000 ms.
				long time = (trivia.getCreatedAt() + trivia.getSeconds()) * 1000L;

				cal2.setTimeInMillis(time);
				// Once the deadline has passed, an unanswered trivia has its seconds set to 0 on
				// the model, which also makes every option listener ignore taps.
				if ((cal2.getTimeInMillis() - ahora.getTimeInMillis()) <= 0) {
					if (trivia.getElejida() == -1) {
						trivia.setSeconds(0);
					}
				}

				// An expired unanswered trivia is recorded with answer -1 and tiempo 0, then drawn
				// as ended with greyed options.
				if ((trivia.getSeconds() == 0) && (trivia.getElejida() == -1)) {
					ContentValues cv = new ContentValues();
					cv.put("id_server", trivia.getIdServer());
					cv.put("respuesta", -1);
					cv.put("tiempo", 0);

					dbh.insertPregunta(cv);
					changeLookAndFeel();
					changeOptionTextColor();
				} else if ((trivia.getSeconds() == 0) || (trivia.getElejida() != -1)) {
					changeLookAndFeel();
					changeOptionTextColor();
				} else {
					// A running trivia shows the clock and dark option texts; case 4 falls through
					// into case 3 so all four texts are recoloured, and other counts are left
					// unchanged.
					viewHolder.reloj.setVisibility(View.VISIBLE);
					switch (trivRespuestasPosibles.length) {
					case 2:
						viewHolder.opt2.setTextColor(mContext.getResources().getColor(
								R.color.gris_oscuro));
						viewHolder.opt1.setTextColor(mContext.getResources().getColor(
								R.color.gris_oscuro));
						break;

					case 4:
						viewHolder.opt4.setTextColor(mContext.getResources().getColor(
								R.color.gris_oscuro));
					case 3:
						viewHolder.opt3.setTextColor(mContext.getResources().getColor(
								R.color.gris_oscuro));
						viewHolder.opt2.setTextColor(mContext.getResources().getColor(
								R.color.gris_oscuro));
						viewHolder.opt1.setTextColor(mContext.getResources().getColor(
								R.color.gris_oscuro));
						break;
					default:
						break;
					}

				}

				// setear opt elejida
				viewHolder.check1.setImageResource(android.R.drawable.checkbox_off_background);
				viewHolder.check2.setImageResource(android.R.drawable.checkbox_off_background);
				viewHolder.check3.setImageResource(android.R.drawable.checkbox_off_background);
				viewHolder.check4.setImageResource(android.R.drawable.checkbox_off_background);

				// The chosen option gets dark text, overriding the light grey from
				// changeOptionTextColor, plus the checked image; other values mark nothing.
				switch (trivia.getElejida()) {

				case 1:
					viewHolder.opt1.setTextColor(mContext.getResources().getColor(
							R.color.gris_oscuro));
					viewHolder.check1.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.trivia_checkbox_on));
					break;

				case 2:
					viewHolder.opt2.setTextColor(mContext.getResources().getColor(
							R.color.gris_oscuro));
					viewHolder.check2.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.trivia_checkbox_on));
					break;

				case 3:
					viewHolder.opt3.setTextColor(mContext.getResources().getColor(
							R.color.gris_oscuro));
					viewHolder.check3.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.trivia_checkbox_on));
					break;

				case 4:
					viewHolder.opt4.setTextColor(mContext.getResources().getColor(
							R.color.gris_oscuro));
					viewHolder.check4.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.trivia_checkbox_on));
					break;

				default:
					break;
				}

			} else {
				v.setVisibility(View.GONE);
			}

			break;

		default:
			break;
		}

		return v;

	}

	// change option text color to light grey
	private void changeOptionTextColor() {
		// Cases fall through: 4 answers recolour all four options, 3 recolour options 1 to 3, 2
		// recolour options 1 and 2, and any other count changes nothing.
		switch (trivRespuestasPosibles.length) {
		case 4:
			viewHolder.opt4.setTextColor(mContext.getResources().getColor(R.color.gris_claro2));
		case 3:
			viewHolder.opt3.setTextColor(mContext.getResources().getColor(R.color.gris_claro2));
		case 2:
			viewHolder.opt2.setTextColor(mContext.getResources().getColor(R.color.gris_claro2));
			viewHolder.opt1.setTextColor(mContext.getResources().getColor(R.color.gris_claro2));
			break;
		default:
			break;
		}
	}

	// change trivia to expired
	private void changeLookAndFeel() {
		// INVISIBLE rather than GONE keeps the clock's layout space while the timer text is
		// replaced with the ended message.
		viewHolder.reloj.setVisibility(View.INVISIBLE);
		viewHolder.tiempo.setText(mContext.getResources().getString(R.string.trivia_terminada));
	}

	/**
	 * Opens a form collecting name, mail and dni before a trivia answer is accepted; option is the
	 * tapped answer number from 1 to 4.
	 */
	private void showSendForm(final int option, final TriviaVivo trivia) {

		final Dialog dialog = new Dialog(mContext);
		// The title must be removed before setContentView, as Android requires window features to
		// be requested before content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A cancelled dialog leaves the trivia unanswered, so its options stay tappable while time
		// remains.
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.trivia_popup);

		ImageView acept = (ImageView) dialog.findViewById(R.id.enviar);
		final EditText mail = (EditText) dialog.findViewById(R.id.mail);
		final EditText dni = (EditText) dialog.findViewById(R.id.dni);
		final EditText nombre = (EditText) dialog.findViewById(R.id.nombre);

		String uss_nombre = prefs.getString("com.meldevan.locosxelasado.name", "");
		String uss_mail = prefs.getString("com.meldevan.locosxelasado.mail", "");
		String uss_dni = prefs.getString("com.meldevan.locosxelasado.dni", "");

		// Only non-empty saved values are prefilled, so an empty preference leaves the field's
		// layout default untouched.
		if (!uss_dni.equals(""))
			dni.setText(uss_dni);

		if (!uss_nombre.equals(""))
			nombre.setText(uss_nombre);

		if (!uss_mail.equals(""))
			mail.setText(uss_mail);

		acept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// All three fields must be non-empty; otherwise a toast is shown and the dialog
				// stays open for correction.
				if ((mail.getText() != null) && (dni.getText() != null)
						&& (nombre.getText() != null) && (mail.getText().toString().length() > 0)
						&& (dni.getText().toString().length() > 0)
						&& (nombre.getText().toString().length() > 0)) {
					// Marks the model first so the rebind triggered just below already sees the
					// answer and draws the trivia as answered and ended.
					trivia.setElejida(option);

					ContentValues cv = new ContentValues();
					cv.put("id_server", trivia.getIdServer());
					cv.put("respuesta", option);
					// Trivia answers are written through responderPregunta, while poll answers and
					// expired trivia go through insertPregunta.
					dbh.responderPregunta(cv);

					changeOptionTextColor();
					changeLookAndFeel();
					notifyDataSetChanged();

					edit.putString("com.meldevan.locosxelasado.dni", dni.getText().toString());
					edit.putString("com.meldevan.locosxelasado.mail", mail.getText().toString());
					edit.putString("com.meldevan.locosxelasado.name", nombre.getText().toString());
					// commit writes synchronously, so the entered details are saved for prefilling
					// the next form before the request is sent.
					edit.commit();

					// Sends the device id, trivia id, chosen option and the entered name, mail and
					// dni; the dialog closes only after this call.
					ServicesRestCliente.sendTrivia(
							prefs.getString("com.meldevan.locosxelasado.devregid", ""),
							trivia.getIdServer(), option, nombre.getText().toString(), mail
									.getText().toString(), dni.getText().toString(), null);
					dialog.dismiss();

				} else {
					Toast.makeText(mContext,
							mContext.getResources().getString(R.string.triv_invalid), Toast.LENGTH_LONG).show();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Caches the views of one inflated row; getView creates one per inflation and stores it as the
	 * row's tag for reuse.
	 */
	static class ViewHolder {

		OpenSansBoldTextView hora;
		RelativeLayout contenedor;
		ImageView fotoImagen;
		OpenSansRegularTextView url_link;

		LinearLayout linearFoto;
		LinearLayout linearTexto;
		LinearLayout linearLink;
		LinearLayout linearVideo;
		LinearLayout linearPregunta;

		// preguntas
		OpenSansRegularTextView pregunta;
		OpenSansRegularTextView pregunta_opt1;
		OpenSansRegularTextView pregunta_opt2;
		OpenSansRegularTextView pregunta_opt3;
		OpenSansRegularTextView pregunta_opt4;

		FrameLayout frameTrivia;

		OpenSansRegularTextView texto_texto;
		OpenSansRegularTextView texto_video;
		OpenSansRegularTextView texto_link;
		OpenSansRegularTextView texto_imagen;
		OpenSansRegularTextView texto_programa;
		OpenSansRegularTextView link_programa;
		OpenSansRegularTextView imagen_programa;
		OpenSansRegularTextView video_programa;

		ImageView videoImagen;
		ImageView linkImagen;
		ImageView reloj;

		TextView tiempo;
		OpenSansRegularTextView tripregunta;
		RelativeLayout relopt1;
		RelativeLayout relopt2;
		RelativeLayout relopt3;
		RelativeLayout relopt4;
		TextView opt1;
		TextView opt2;
		TextView opt3;
		TextView opt4;
		ImageView check1;
		ImageView check2;
		ImageView check3;
		ImageView check4;

	}

}
