/*
 * Shows one scheduled program's details and lets the user share it, check in, or set an alarm for
 * it. onCreate reads the program id and a start string from the launching intent, requests related
 * videos, and loads the program from the local database; if it is not stored there, a server
 * request stores it and then fills the screen through setData. Share and check-in both put a
 * message into textToShare and swap the network buttons into view, and Google+, mail, Twitter and
 * Facebook all send that same text. Alarms are sent to the server first and written to the
 * database only after it answers success, using the ContentValues that the dialog filled.
 */
package com.meldevan.locosxelasado.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.PlusShare;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.modelos.AlarmaGuia;
import com.meldevan.locosxelasado.modelos.Constantes;
import com.meldevan.locosxelasado.modelos.Programa;
import com.meldevan.locosxelasado.modelos.VideoVivo;
import com.meldevan.locosxelasado.services.ServicesRestCliente;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.sromku.simple.fb.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class DetalleProgramaActivity extends Activity {
	
	private SharedPreferences mSharedPreferences;
	/**
	 * Built by the share or check-in click and read by every network sender; it stays null until
	 * one of those clicks runs.
	 */
	String textToShare;
	ConfigurationBuilder builder;
	Configuration configuration;
	TwitterFactory factory;
	/**
	 * Rebuilt in each onCreate with only the consumer key and secret; the user's access token is
	 * attached just before a tweet is posted.
	 */
	private static Twitter twitter;
	/**
	 * Device registration id from shared preferences, or an empty string if it was never saved; it
	 * is sent with every alarm request.
	 */
	String token;
	TextView textoshare;
	private LinearLayout linearBtnShare;
	/**
	 * This flag and isCheckin are true while the network buttons are showing, so onBackPressed
	 * closes that panel instead of leaving.
	 */
	private boolean isShare;
	private boolean isCheckin;
	ProgressDialog guardandoDialog;
	/**
	 * Second key for the database lookup, taken from the "args" extra.
	 */
	String horaprograma;
	private SimpleFacebook mSimpleFacebook;
	/**
	 * Filled by responseRel; each entry becomes one clickable row under the details.
	 */
	ArrayList<VideoVivo> relacionadas = new ArrayList<VideoVivo>();
	/**
	 * Shared by the alarm dialog and the alarm response handler: the accept button fills it, and
	 * on success the handler adds the server id and inserts it.
	 */
	ContentValues cv = new ContentValues();
	boolean fbposted;
	boolean twposted;
	/**
	 * Program id from the "id" extra, used for the video request, the info request and the
	 * database lookup.
	 */
	long noticiaId;
	boolean canPostFB = true;
	/**
	 * Written by the background tweet and read in onPostExecute to choose the toast.
	 */
	boolean canPostTW = true;
	ImageView foto, checkin, gshare, fbshare, twshare, mshare, alarma, share;
	TextView nombreProg,horario,descripcion,ahora;
	RelativeLayout rlhora;
	DBHandler DBH;
	Programa prog;
	AlarmaGuia alarmaGuia;
	private LinearLayout linearShare;

	private Permission[] permissions = new Permission[] {
			Permission.USER_PHOTOS, Permission.EMAIL, Permission.PUBLISH_ACTION };
	@Override
	protected void onResume() {
		super.onResume();
		// Gets the Facebook helper for this activity on every resume; the fbshare click and
		// onActivityResult both use it.
		mSimpleFacebook = SimpleFacebook.getInstance(this);
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open share panel, clearing the text and both flags;
		// only a later press leaves the screen.
		if (isShare || isCheckin) {
			linearShare.setVisibility(View.VISIBLE);
			linearBtnShare.setVisibility(View.INVISIBLE);
			textoshare.setVisibility(View.INVISIBLE);
			textoshare.setText("");
			isShare = false;
			isCheckin = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The Facebook configuration is set here, before onResume asks SimpleFacebook for its
		// instance.
		SimpleFacebookConfiguration fbconfiguration = new SimpleFacebookConfiguration.Builder()
				.setAppId("YOUR_FACEBOOK_APP_ID")
				.setNamespace("YOUR_FACEBOOK_NAMESPACE")
				.setPermissions(permissions).build();

		SimpleFacebook.setConfiguration(fbconfiguration);
		System.out.println("Key Hash: " + Utils.getHashKey(this));		
		System.out.println("detallenoticia!!!!!!!!!");
		// The Twitter client is built from consumer credentials alone; shareTwitter decides
		// whether a user login is still needed.
		builder = new ConfigurationBuilder();
	    builder.setOAuthConsumerKey(Constantes.TWITTER_CONSUMER_KEY);
	    builder.setOAuthConsumerSecret(Constantes.TWITTER_CONSUMER_SECRET);   
	    configuration = builder.build(); 
	    factory = new TwitterFactory(configuration);
	    twitter = factory.getInstance();
		super.onCreate(savedInstanceState);
		token = getSharedPreferences("com.meldevan.locosxelasado.sprefs",
				Context.MODE_PRIVATE).getString(
				"com.meldevan.locosxelasado.devregid", "");
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// this line would throw.
		noticiaId  = getIntent().getExtras().getLong("id");
		horaprograma = getIntent().getExtras().getString("args"); 
		// The request goes out before the layout is set; its handler looks up the related
		// container only when the response arrives.
		ServicesRestCliente.getVideos(noticiaId, responseRel);
		DBH = new DBHandler(this, null, null, DBHandler.DATABASE_VERSION);
		prog = DBH.getPrograma(noticiaId,horaprograma);
		setContentView(R.layout.activity_detalleprograma);
		alarma = (ImageView) findViewById(R.id.alarma);
		nombreProg = (TextView) findViewById(R.id.nombre_prog);
		horario = (TextView) findViewById(R.id.horario);
		descripcion = (TextView) findViewById(R.id.desc);
		ahora = (TextView) findViewById(R.id.ahora);
		rlhora = (RelativeLayout) findViewById(R.id.llhorario);
		linearShare = (LinearLayout) findViewById(R.id.linearshare);
		linearBtnShare = (LinearLayout) findViewById(R.id.linearbtnsshare);
		foto = (ImageView) findViewById(R.id.foto);
		checkin = (ImageView) findViewById(R.id.checkin);
		share = (ImageView) findViewById(R.id.share);
		textoshare = (TextView) findViewById(R.id.textoshare);
		// When nothing is stored locally, responseProg fills the screen later; otherwise the
		// stored alarm is looked up and the view is filled now.
		if (prog==null)
			ServicesRestCliente.getInfoPrograma(noticiaId, responseProg);
		else {
			alarmaGuia =DBH.getAlarmaForPrograma(prog.getIdPrograma());
			setData();
		}
		
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until a program is loaded, since the message needs its name.
				if (prog == null)
					return;
				
					isShare = true;

					// The mention here is sent unchanged to mail, Twitter and Facebook; Google+
					// gets a copy with "@" turned into "+".
					textToShare = "Imperdible " + prog.getNombre()+" por @CanalNorte !";

					linearShare.setVisibility(View.INVISIBLE);
					linearBtnShare.setVisibility(View.VISIBLE);
					textoshare.setVisibility(View.VISIBLE);
					textoshare.setText(textToShare);
			}
		});

		checkin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (prog == null)
					return;
				
					isCheckin = true;

					// setData enables this button only while the program is on air.
					textToShare = "Estoy viendo " + prog.getNombre()+" por Canal Norte http://go.canalnorte.example";

					linearShare.setVisibility(View.INVISIBLE);
					linearBtnShare.setVisibility(View.VISIBLE);
					textoshare.setVisibility(View.VISIBLE);
					textoshare.setText(textToShare);
			}
		});

		fbshare = (ImageView) findViewById(R.id.fbshare);
		twshare = (ImageView) findViewById(R.id.twshare);
		gshare = (ImageView) findViewById(R.id.gshare);
		mshare = (ImageView) findViewById(R.id.mshare);
		
		gshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Request code 13 is skipped in onActivityResult, so the Google+ result is neither
				// shown nor passed to the Facebook helper.
				Intent shareIntent = new PlusShare.Builder(DetalleProgramaActivity.this)
		        .setType("text/plain")
		        .setText(textToShare.replace("@", "+"))
		        .getIntent();

				startActivityForResult(shareIntent, 13);
			}
		});
		mshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The message/rfc822 type makes the chooser offer mail apps; the subject is fixed
				// and the body is the current share text.
				Intent intent=new Intent(Intent.ACTION_SEND);
		        intent.setType("message/rfc822");
		        intent.putExtra(Intent.EXTRA_SUBJECT, "Canal Norte Second Screen App!");
		        intent.putExtra(Intent.EXTRA_TEXT, textToShare);
		        startActivity(Intent.createChooser(intent, "Share by Mail"));
				
			}
		});

		twshare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				shareTwitter();
			}
		});

		fbshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// A login is started on every tap; publishing happens only in
					// onLoginListener.onLogin.
					mSimpleFacebook.login(onLoginListener);
			}
		});

	}

	/**
	 * Posts right away if the saved flag says the user is logged in; otherwise it opens TWClass
	 * with request code 8, and onActivityResult calls back here after a RESULT_OK so the tweet
	 * follows the login.
	 */
	private void shareTwitter() {
		if (isTwitterLoggedInAlready()) {
			updateTwitterStatus pts = new updateTwitterStatus();
			pts.execute();
		} else {
			Intent twIntent = new Intent(this, TWClass.class);
			startActivityForResult(twIntent, 8);
		}

	}

	private boolean isTwitterLoggedInAlready() {
		// Reads the boolean "isTwitterLogedIn" from the app's private preferences, treating a
		// missing key as false.
		return getSharedPreferences(
				"com.meldevan.locosxelasado.sprefs", MODE_PRIVATE).getBoolean(
				"isTwitterLogedIn", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 6 shows a success or error toast based on the result code, then puts the
		// share row back.
		if (requestCode == 6) {
				 if (resultCode == RESULT_OK) {
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.share_correct), Toast.LENGTH_SHORT).show();		
					 } else {
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_share), Toast.LENGTH_SHORT).show();
					 }
					
						linearShare.setVisibility(View.VISIBLE);
						linearBtnShare.setVisibility(View.INVISIBLE);	
						textoshare.setVisibility(View.INVISIBLE);
		} else if (requestCode == 8) {
			if (resultCode == RESULT_OK) {
				shareTwitter();
			}
		}else if(requestCode!=13)
			mSimpleFacebook.onActivityResult(this, requestCode, resultCode,
					data);

	}

	/**
	 * Only a successful login leads to publishing; on a failure, an exception or refused
	 * permissions nothing happens and the share panel stays open.
	 */
	OnLoginListener onLoginListener = new OnLoginListener() {

		@Override
		public void onFail(String reason) {
		}

		@Override
		public void onException(Throwable throwable) {
		}

		@Override
		public void onThinking() {
		}

		@Override
		public void onLogin() {

			Log.i("Example Facebook", "Logged in");
			publishStory();

		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			Log.w("Example Facebook",
					String.format("You didn't accept %s permissions", type.name()));
		}
	};

	private void publishStory() {
		Feed feed;
		// The program's own link is used unless it is null or the literal text "null", which is
		// what a JSON null becomes when read with getString; otherwise a fixed site link is used.
		if (prog.getLink()!=null && !prog.getLink().equals("null"))
			 feed = new Feed.Builder().setMessage(
				textToShare).setName(prog.getNombre())
				.setCaption("Canal Norte")
				.setDescription(prog.getNombre())
				.setLink(prog.getLink()).build();
		else
			feed = new Feed.Builder().setMessage(
					textToShare).setName(prog.getNombre())
					.setCaption("Canal Norte")
					.setDescription(prog.getNombre())
					.setLink("http://www.canalnorte.example").build();
		// Every publish outcome, whether success, exception or failure, restores the share row and
		// hides the text.
		mSimpleFacebook.publish(feed, true, new OnPublishListener() {
			@Override
			public void onComplete(String response) {
				linearShare.setVisibility(View.VISIBLE);
				linearBtnShare.setVisibility(View.INVISIBLE);	
				textoshare.setVisibility(View.INVISIBLE);
				
			}

			@Override
			public void onException(Throwable throwable) {
				super.onException(throwable);
				linearShare.setVisibility(View.VISIBLE);
				linearBtnShare.setVisibility(View.INVISIBLE);	
				textoshare.setVisibility(View.INVISIBLE);
				
			}

			@Override
			public void onFail(String reason) {
				linearShare.setVisibility(View.VISIBLE);
				linearBtnShare.setVisibility(View.INVISIBLE);	
				textoshare.setVisibility(View.INVISIBLE);
				
			}
		});

	}

	/**
	 * Posts textToShare as a tweet on a background thread, using the token pair saved in shared
	 * preferences; onPostExecute runs on the UI thread to show the outcome and reset the panel.
	 */
	class updateTwitterStatus extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void doInBackground(Void... args) {

			try {
				String status = textToShare;
				mSharedPreferences = getSharedPreferences(
						"com.meldevan.locosxelasado.sprefs", MODE_PRIVATE);
				// A missing key gives an empty token string, which the updateStatus call below
				// then uses.
				String access_token = mSharedPreferences.getString("oauth_token",
						"");
				String access_token_secret = mSharedPreferences.getString(
						"oauth_token_secret", "");

				// Access Token
				AccessToken accessToken = new AccessToken(access_token,
						access_token_secret);

				 if (twitter == null)
					 System.out.println("twitter es null");
				twitter.setOAuthAccessToken(accessToken);
				// Update status
				StatusUpdate userStatus = new StatusUpdate(status);
				twitter.updateStatus(userStatus);

				// Any exception from building or posting the tweet sets this to false, and
				// onPostExecute shows the error toast.
				canPostTW = true;
			} catch (Exception e) {
				e.printStackTrace();
				canPostTW = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			super.onPostExecute(args);
			if (!canPostTW)
				Toast.makeText(DetalleProgramaActivity.this,
						getResources().getString(R.string.error_share),
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(DetalleProgramaActivity.this,
						getResources().getString(R.string.share_correct),
						Toast.LENGTH_SHORT).show();

			linearShare.setVisibility(View.VISIBLE);
			linearBtnShare.setVisibility(View.INVISIBLE);	
			textoshare.setVisibility(View.INVISIBLE);
			
		}
	}
	
	/**
	 * Fills the name, cleaned description, hour text and photo, then checks whether the program is
	 * on air now and wires the alarm dialog.
	 */
	private void setData() {
		
		nombreProg.setText(prog.getNombre());
		descripcion.setText(getEncoded(prog.getDescripcion()));
		horario.setText(prog.getHourString());
		Ion.with(foto).placeholder(R.drawable.video_imagendefault)
		.error(R.drawable.video_imagendefault)
		.load( prog.getFoto());

		

		try {
			// Dates come as yyyy-MM-dd and hours as "HH:mm"; "21:30" splits into hour 21 and
			// minute 30. Any parse failure only prints, and the alarm part below still runs.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date startDate = df.parse(prog.getDateStart());
			Date endDate = df.parse(prog.getDateEnd());

			Calendar startCal = Calendar.getInstance();
			startCal.setTime(startDate);
			startCal.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt(prog.getHourStart().split(":")[0]));
			startCal.set(Calendar.MINUTE,
					Integer.parseInt(prog.getHourStart().split(":")[1]));
			Calendar endCal = Calendar.getInstance();
			endCal.setTime(endDate);
			endCal.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt(prog.getHourEnd().split(":")[0]));
			endCal.set(Calendar.MINUTE,
					Integer.parseInt(prog.getHourEnd().split(":")[1]));
			Calendar hoy = Calendar.getInstance();

			// The on-air test uses strict bounds, so exactly at the start or end minute the
			// program shows as not on air; off air, the label shows the start date as weekday, day
			// and month in the device locale.
			if (hoy.getTimeInMillis() > startCal.getTimeInMillis()
					&& hoy.getTimeInMillis() < endCal.getTimeInMillis()) {
				rlhora.setBackgroundColor(getResources().getColor(R.color.naranja));
				ahora.setText(getResources().getString(R.string.ahora));
				checkin.setImageDrawable(getResources().getDrawable(
						R.drawable.programa_btn_checkin));
				checkin.setEnabled(true);
			} else {
				checkin.setImageDrawable(getResources().getDrawable(
						R.drawable.programa_btn_checkin_off));
				checkin.setEnabled(false);
				rlhora.setBackgroundColor(getResources().getColor(R.color.celeste));
				String miTitulo = new SimpleDateFormat("EEE dd MMMM", Locale
						.getDefault()).format(startDate);
				ahora.setText(miTitulo);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A stored alarm only switches the icon to "on"; nothing here sets it back to "off".
		if (alarmaGuia!=null)
			alarma.setImageDrawable(getResources().getDrawable(R.drawable.programa_btn_alarma_on)); 
		alarma.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
					final Dialog dialog = new Dialog(DetalleProgramaActivity.this);
	                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                dialog.setCancelable(true);
	                dialog.setContentView(R.layout.alarm_popup);
	                final Spinner  repe = (Spinner) dialog.findViewById(R.id.repeticiones);
	                final Spinner  horario = (Spinner) dialog.findViewById(R.id.horarios);
	                TextView acept = (TextView) dialog.findViewById(R.id.acept);
	                // Spinner positions are stored as plain indexes, so an existing alarm
	                // preselects the same rows.
	                if (alarmaGuia!=null){
	                	repe.setSelection(alarmaGuia.getRepeticion());
	                	horario.setSelection(alarmaGuia.getHorario());
	                }
	               acept.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							guardandoDialog = ProgressDialog.show(DetalleProgramaActivity.this, null,"Guardando...", true);
							int repes = repe.getSelectedItemPosition();
							int horas = horario.getSelectedItemPosition();
							// The shared values are cleared and refilled on each accept, so the
							// response handler inserts the choice made last.
							cv.clear();
							cv.put("id_programa", prog.getIdPrograma());
							cv.put("name", prog.getNombre());
							cv.put("repeticion", repes);
							cv.put("horario", horas);
							cv.put("cuando", prog.getFecha());
							// A new alarm is sent only when none exists; otherwise the progress
							// dialog is closed and the user is told one already exists.
							if(alarmaGuia==null)
								ServicesRestCliente.setAlarm(token, prog.getIdPrograma(), repes, horas, response);
							else {
								guardandoDialog.dismiss();
								Toast.makeText(DetalleProgramaActivity.this, "Ya existe una alarma para este programa", Toast.LENGTH_LONG).show();
							}
							dialog.dismiss();
						}
					});
	                dialog.show();
				}
		});
	}
	
	/**
	 * Parses the "response" object, maps its fields to database columns and inserts it, then reads
	 * the program back by id and the server's date_start value before loading its alarm and
	 * filling the view. A missing field throws JSONException, which is only printed, so the screen
	 * stays empty.
	 */
	private AsyncHttpResponseHandler responseProg = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String codigo) {
			try {
				JSONObject data = new JSONObject(codigo);
				ContentValues cv = new ContentValues();
				JSONObject programa= data.getJSONObject("response");
					cv.clear();
					cv.put("id_server", programa.getInt("id"));
					cv.put("date_end",programa.getString("date_end") );
					cv.put("date_start", programa.getString("date_start"));
					cv.put("descripcion",programa.getString("description"));
					cv.put("duration", programa.getString("duration"));
					cv.put("duration", programa.getString("duration"));
					cv.put("id_episode", programa.getLong("episode_id"));
					cv.put("id_external",programa.getLong("external_id"));
					// Every backslash is removed from the image URL before it is stored.
					String foto = programa.getString("image").replace("\\", "");
					cv.put("foto", foto);
					cv.put("hour_end", programa.getString("hour_end"));
					cv.put("hour_end_min", programa.getString("hour_end_minutes"));
					cv.put("hour_start", programa.getString("hour_start"));
					cv.put("hour_start_min", programa.getString("hour_start_minutes"));
					cv.put("hour_string", programa.getString("hour_string"));
					cv.put("id_channel", programa.getLong("channel_id"));
					cv.put("id_programa", programa.getLong("program_id"));
					cv.put("name", programa.getString("name"));
					cv.put("time_start",programa.getString("time_start"));
					DBH.insertPrograma(cv);
					prog = DBH.getPrograma(noticiaId,programa.getString("date_start"));
					alarmaGuia =DBH.getAlarmaForPrograma(prog.getIdPrograma());
					setData();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable arg0) {
			arg0.printStackTrace();
		}
	};
	
	/**
	 * Adds each item of the "response" array as a related video; the finally block builds rows for
	 * whatever was parsed, so items read before a bad entry are still shown.
	 */
	private AsyncHttpResponseHandler responseRel = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String codigo) {
			
			try {
				JSONObject json = new JSONObject(codigo);
				JSONArray arrayNoticias = json.getJSONArray("response");
				for (int i = 0; i < arrayNoticias.length(); i++) {
					JSONObject laNoticia = arrayNoticias
							.getJSONObject(i);
					VideoVivo noti = new VideoVivo();
					noti.setIdServer(laNoticia.getLong("id"));
					noti.setNombrePrograma(laNoticia.getString("title"));
					noti.setLink(laNoticia.getString("url"));
					noti.setImgURL(laNoticia.getString("image"));
					relacionadas.add(noti);

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (relacionadas!= null && !relacionadas.isEmpty()) {
					for (int i = 0; i < relacionadas.size(); i++) {
						final VideoVivo product = relacionadas.get(i);
						View vi = getView(i, null, product);
						((LinearLayout) findViewById(R.id.relacionadas)).addView(vi);
						vi.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// A tap opens the video's link with ACTION_VIEW, leaving the
								// choice of app to the system.
								String url = product.getLink();
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								startActivity(i);
							}
						});
					}
				}
			}

		}

		@Override
		public void onFailure(Throwable arg0) {
			arg0.printStackTrace();
		}
	};
	/**
	 * Handles the server's answer to an alarm creation and always closes the progress dialog
	 * first.
	 */
	private AsyncHttpResponseHandler response = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String codigo) {

			try {
				System.out.println(codigo);
				if(guardandoDialog != null)
					guardandoDialog.dismiss();
				JSONObject obj = new JSONObject (codigo);
				
				
				// "success" is read as a string and compared case-insensitively, so "true" and
				// "TRUE" both count; on success "response" must be an integer server id.
				if(obj.getString("success").toLowerCase().equals("true")){					
					int alarmId = obj.getInt("response");	
					// The server id joins the values the dialog filled, and the database row is
					// inserted only after this confirmation.
					cv.put("id_server", alarmId);
					DBH.insertAlarma(cv);
					alarmaGuia =DBH.getAlarmaForPrograma(prog.getIdPrograma());
					alarma.setImageDrawable(getResources().getDrawable(R.drawable.programa_btn_alarma_on)); 
					Toast.makeText(DetalleProgramaActivity.this,
							"La alarma se guardo con Exito", Toast.LENGTH_LONG).show();
				}else{
					// A refusal turns the icon "off" and saves nothing; a parse error below gives
					// the same message as a short toast.
					alarma.setImageDrawable(getResources().getDrawable(R.drawable.programa_btn_alarma_off)); 
					Toast.makeText(DetalleProgramaActivity.this,
							"La alarma no pudo guardarse", Toast.LENGTH_LONG).show();
				}
				
			}catch(Exception ex){
				Toast.makeText(DetalleProgramaActivity.this,
						"La alarma no pudo guardarse", Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable arg0) {
			if(guardandoDialog != null)
				guardandoDialog.dismiss();
			arg0.printStackTrace();
		}
	};
	
	/**
	 * Keeps a row's title and image views in its tag so a reused row skips the lookups.
	 */
	static class ViewHolder {
		TextView titulo1;
		ImageView foto; 
	} 

	/**
	 * Inflates a fresh row when convertView is null, which is what the related-video loop always
	 * passes, then sets the title and loads the image with a default placeholder.
	 */
	public View getView(int pos, View convertView, VideoVivo video) {
		View v = convertView;
		ViewHolder viewHolder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.noti_det_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titulo1 = (TextView) v.findViewById(R.id.titulo3);
			viewHolder.foto = (ImageView) v.findViewById(R.id.foto);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		
		viewHolder.titulo1.setText(video.getNombrePrograma());

		Ion.with(viewHolder.foto).placeholder(R.drawable.video_imagendefault)
				.error(R.drawable.video_imagendefault)
				.load(video.getImgURL());

		return v;
	}

	
	/**
	 * Strips anchor, heading, image, bold and strong tags but keeps their inner text, so "<a
	 * href=x>Ver</a>" becomes "Ver". The patterns also match other tags that begin with the same
	 * letters, such as "<br/>" and "<hr>". A null input is returned as null.
	 */
	private String getEncoded(String contenido) {
		return (contenido != null ? contenido.replaceAll("<a.*?>", "")
				.replaceAll("</a>", "").replaceAll("<h.*?>", "")
				.replaceAll("</h.*?>", "")
				.replaceAll("<img.*?>.*?</img>", "")
				.replaceAll("<img.*?/>", "").replaceAll("<b.*?>", "")
				.replaceAll("</b>", "").replaceAll("<strong.*?>", "")
				.replaceAll("</strong>", "") : contenido);
	}

}
