/*
 * Shows one news item read from the local database by the id in the launching intent, and lets the
 * user share it by Google+, mail, Twitter or Facebook. onCreate sets up the Facebook and Twitter
 * clients, fills the views from the Noticia and wires each share button, and onResume then
 * requests related news over REST, whose handler appends the parsed items to relacionadas. Twitter
 * sharing posts from a background task when a login flag is stored in shared preferences;
 * otherwise it opens TWClass, and an OK result with request code 8 retries the share. Facebook
 * sharing logs in first and publishes from the login callback, and results with codes other than
 * 6, 8 and 13 are passed to the Facebook client.
 */
package com.meldevan.locosxelasado.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.PlusShare;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.adapters.NoticiaRelacionadaAdapter;
import com.meldevan.locosxelasado.modelos.Constantes;
import com.meldevan.locosxelasado.modelos.Noticia;
import com.meldevan.locosxelasado.services.ServicesRestCliente;
import com.meldevan.locosxelasado.utilities.Analytics;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.meldevan.locosxelasado.utilities.Extras;
import com.meldevan.locosxelasado.utilities.URLImageParser;
import com.meldevan.locosxelasado.views.BebasNeueTextView;
import com.meldevan.locosxelasado.views.OpenSansRegularTextView;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.sromku.simple.fb.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class DetalleNoticiaActivity extends Activity{

	OpenSansRegularTextView fecha,descripcion;
	BebasNeueTextView titulo1,titulo2;
	TextView titulo3;
	DBHandler dbh;
	ImageView foto,fbshare,twshare,mshare,gshare;
	Noticia noti;
	long noticiaId;
	ConfigurationBuilder builder ;
	Configuration configuration;
	TwitterFactory factory;
	private SharedPreferences mSharedPreferences;
	/**
	 * Static, so one client is shared by all instances; each onCreate replaces it, and
	 * updateTwitterStatus attaches the user token to it before posting.
	 */
	private static Twitter twitter; 
	FrameLayout mBanner;
	NoticiaRelacionadaAdapter adapter;
	boolean fbposted;
	boolean twposted;

	private String adSpace = Extras.FLURRY_ADD_SPACE;
	private String mApiKey = Extras.FLURRY_API_KEY;
	/**
	 * onCreate replaces this with the list from the stored Noticia, and the REST handler appends
	 * to whatever list is held then. Each resume issues a new request and appends its results
	 * again.
	 */
	ArrayList<Noticia> relacionadas = new ArrayList<Noticia>();
	boolean canPostFB = true;
	/**
	 * Written by the background task and read by its onPostExecute to pick the toast.
	 */
	boolean canPostTW = true;
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so noticiaId already holds the id from the intent.
		ServicesRestCliente.getNoticias(noticiaId, response);
		// The fbshare listener and the fallback branch of onActivityResult use this field, and
		// both can only run after this line has set it.
		mSimpleFacebook = SimpleFacebook.getInstance(this);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private SimpleFacebook mSimpleFacebook;
	private Permission[] permissions = new Permission[] {
	        Permission.USER_PHOTOS,
	        Permission.EMAIL,
	        Permission.PUBLISH_ACTION,
	};
	

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		
		Analytics.screenDetalleNoticia(this);
		dbh = new DBHandler(this, null, null, DBHandler.DATABASE_VERSION);
		
	    SimpleFacebookConfiguration fbconfiguration = new SimpleFacebookConfiguration.Builder()
		        .setAppId(Constantes.FACEBOOK_APP_ID)
		        .setNamespace(Constantes.FACEBOOK_NAME_SPACE)
		        .setPermissions(permissions)
		        .build();
		// Must come before SimpleFacebook.getInstance in onResume, which the lifecycle order
		// guarantees.
		SimpleFacebook.setConfiguration(fbconfiguration);
		System.out.println("Key Hash: " + Utils.getHashKey(this));		
		
		System.out.println("detallenoticia!!!!!!!!!");
	    // Only the app consumer key and secret go in here; the user access token is added per post
	    // in doInBackground.
	    this.builder = new ConfigurationBuilder();
		this.builder.setOAuthConsumerKey(Constantes.TWITTER_CONSUMER_KEY);
        this.builder.setOAuthConsumerSecret(Constantes.TWITTER_CONSUMER_SECRET);
 	    configuration = builder.build();
 	    factory = new TwitterFactory(configuration);
 	    twitter = factory.getInstance();
 	    
		super.onCreate(savedInstanceState); 
		
		// The launching intent must carry a long extra named "id"; getLong yields 0 when that key
		// is absent.
		noticiaId = getIntent().getExtras().getLong("id");
		
		DBHandler DBH = new DBHandler(this, null, null,DBHandler.DATABASE_VERSION);
		// The item comes from the local database, and its getters are used directly below, so a
		// row must exist for this id.
		noti = DBH.getNoticia(noticiaId);
		Analytics.eventByName(this, "noticias", "noticia_id", noti.getTitulo());
		
		setContentView(R.layout.activity_detallenoticia);
		mBanner = (FrameLayout)findViewById(R.id.banner);

		titulo1 = (BebasNeueTextView)findViewById(R.id.titulo1);
		
		titulo2 = (BebasNeueTextView)findViewById(R.id.titulo2);
		titulo3 = (TextView)findViewById(R.id.titulo3);
		fecha = (OpenSansRegularTextView)findViewById(R.id.fecha);
		descripcion = (OpenSansRegularTextView)findViewById(R.id.descripcion);
		foto = (ImageView)findViewById(R.id.foto);
		fbshare = (ImageView)findViewById(R.id.fbshare);
		twshare = (ImageView)findViewById(R.id.twshare);
		gshare = (ImageView)findViewById(R.id.gshare);
		mshare = (ImageView)findViewById(R.id.mshare);
		
		relacionadas = noti.getRelacionadas();
		
		titulo1.setText(Html.fromHtml(noti.getTitulo()));
		
		titulo2.setText(Html.fromHtml(noti.getTitulo2()));
		fecha.setText(noti.getTiempo());
	
			
	    // titulo3 is filled only when its text is non-empty; it is parsed as HTML, and
	    // URLImageParser loads any embedded images into the same view.
	    if(!(noti.getTitulo3()==null) && !(noti.getTitulo3().equals(null)) && !(noti.getTitulo3().equals("")))
		{
	    	URLImageParser p = new URLImageParser(titulo3, this);
	        Spanned htmlSpan = Html.fromHtml(noti.getTitulo3(),p,null);
	        titulo3.setText(htmlSpan);
		}
		
		
		
		descripcion.setText(Html.fromHtml(noti.getDescripcion()));
		
		// Ion loads the photo asynchronously, showing the default drawable while loading and when
		// loading fails.
		Ion.with(foto).placeholder(R.drawable.recetas_imagendefault).error(R.drawable.recetas_imagendefault)
		.load(noti.getFoto());
		
		gshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link is added only when present and not the literal text "null"; otherwise
				// only the title is shared. Both branches use request code 13, whose result
				// onActivityResult ignores.
				if( !(noti.getLink()==null) && !(noti.getLink().equals(null)) && !(noti.getLink().equals("null")) ){
					Intent shareIntent = new PlusShare.Builder(DetalleNoticiaActivity.this)
				        .setType("text/plain")
				        .setText(noti.getTitulo())
				        .setContentUrl(Uri.parse(noti.getLink()))
				        .getIntent();
	
					startActivityForResult(shareIntent, 13);
				}else{
	
					Intent shareIntent = new PlusShare.Builder(DetalleNoticiaActivity.this)
				        .setType("text/plain")
				        .setText(noti.getTitulo())
				        .getIntent();
	
					startActivityForResult(shareIntent, 13);	
	
				}
		    	}
		});
		
		mshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				Intent intent = new Intent(Intent.ACTION_SEND);
				// This MIME type narrows the chooser to mail apps.
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_SUBJECT, noti.getTitulo());
				
				// Body is title, blank line, description, blank line, link.
				String texto = noti.getTitulo().concat("\n\n");
				texto = texto.concat(noti.getDescripcion()).concat("\n\n");			
				texto = texto.concat(noti.getLink());
				
				intent.putExtra(Intent.EXTRA_TEXT, texto);
				startActivity(Intent.createChooser(intent, "Share by Mail"));
				
				
		    	}
		});
		
		twshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareTwitter();
			}
		});
		
		fbshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSimpleFacebook.login(onLoginListener);
			}
		});
		
	} 
 
	/**
	 * Each fbshare tap runs login, and a successful login calls publishStory, so sharing happens
	 * on every login. Refused permissions are only logged, and the remaining callbacks do nothing.
	 */
	OnLoginListener onLoginListener = new OnLoginListener() {

	    @Override
	    public void onLogin() {
	        Log.i("Example Facebook", "Logged in");
	        publishStory();
	    }

	    @Override
	    public void onNotAcceptingPermissions(Permission.Type type) {
	        Log.w("Example Facebook", String.format("You didn't accept %s permissions", type.name()));
	    }

	    @Override
	    public void onThinking() {
	    }

	    @Override
	    public void onException(Throwable throwable) {
	    }

	    @Override
	    public void onFail(String reason) {
	    }	    
	    
	}; 
	
	private void shareTwitter() {
		// The stored login flag decides between posting now and opening the login screen with
		// request code 8.
		if(isTwitterLoggedInAlready()){
			updateTwitterStatus pts = new updateTwitterStatus();
			pts.execute();

		}else{
			Intent twIntent = new Intent(this,TWClass.class);
			startActivityForResult(twIntent, 8);
		}
	}
	
/**
 * Check user already logged in your application using twitter Login flag is
 * fetched from Shared Preferences
 */
private boolean isTwitterLoggedInAlready() {
	// return twitter login status from Shared Preferences
	return getSharedPreferences("com.meldevan.locosxelasado.sprefs",
			Context.MODE_PRIVATE).getBoolean("isTwitterLogedIn", false);
}

/**
 * Function to update status
 * */
class updateTwitterStatus extends AsyncTask<Void, Void, Void> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Posts the news title and link as a tweet with the stored access token
	 * */
	protected Void doInBackground(Void... args) {
		try {
			// The tweet is the title, one space and the link; for a title "Gol" and a link L it is
			// "Gol L".
			String status = noti.getTitulo() +" "+ noti.getLink();

			mSharedPreferences = getSharedPreferences(
					"com.meldevan.locosxelasado.sprefs", MODE_PRIVATE);
			// Token and secret come from the same preferences file as the login flag, defaulting
			// to empty strings when absent.
			String access_token = mSharedPreferences.getString("oauth_token",
					"");
			String access_token_secret = mSharedPreferences.getString(
					"oauth_token_secret", "");
			AccessToken accessToken = new AccessToken(access_token,
					access_token_secret);
			// Update status
			if(twitter==null)
				System.out.println("twitter es null");
			twitter.setOAuthAccessToken(accessToken);
			StatusUpdate userStatus = new StatusUpdate(status);
			twitter.updateStatus(userStatus);
			// canPostTW ends up true only when updateStatus returns normally; any exception in
			// this block sets it false.
			canPostTW = true;
		} catch (Exception e) {
			e.printStackTrace();
			canPostTW = false;
		}

		return null;
	}

	/**
	 * Shows whether the tweet was posted
	 * **/
	protected void onPostExecute(Void v) {
		super.onPostExecute(v);
		// Runs on the UI thread after the post, so the toast can be shown here.
		if(!canPostTW){
			Toast.makeText(DetalleNoticiaActivity.this, getResources().getString(R.string.error_share),Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(DetalleNoticiaActivity.this, getResources().getString(R.string.share_correct),Toast.LENGTH_SHORT).show();
		}
	}
}

    private AsyncHttpResponseHandler response = new AsyncHttpResponseHandler() {

		public void onSuccess(String codigo) {
			
			try {
				// Expects a JSON object holding a "response" array. Each element becomes a Noticia
				// with id, description, title, link, image and its category stored as titulo2. An
				// exception stops the loop, and items already added stay in the list.
				JSONArray arrayNoticias = new JSONObject(codigo).getJSONArray("response");
				for (int indice = 0; indice < arrayNoticias.length(); indice++) {
					JSONObject laNoticia = arrayNoticias.getJSONObject(indice);
					// This local shadows the field noti, so the displayed item is not changed.
					Noticia noti = new Noticia();
					noti.setId(laNoticia.getLong("id"));
					noti.setDescripcion(laNoticia.getString("description"));
					noti.setTitulo(laNoticia.getString("title"));
					noti.setTitulo2(laNoticia.getString("category"));
					noti.setLink(laNoticia.getString("link"));
					noti.setFoto(laNoticia.getString("image"));
					relacionadas.add(noti);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onFailure(Throwable arg0) {
			arg0.printStackTrace();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if( requestCode == 6 ){
			// Code 6 shows the success toast only for RESULT_OK and the error toast for any other
			// result.
			if(resultCode == RESULT_OK){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.share_correct),Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_share),Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode==8){
			// After TWClass returns OK, shareTwitter runs again and reads the login flag afresh.
			// Any other result drops the share silently.
			if(resultCode==RESULT_OK){
				shareTwitter();
			}
		}else if(requestCode==13){
			
		}else
		{
			 // Every unmatched request code goes to the Facebook client so that its login flow can
			 // finish.
			 mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		}
	}	
	
	private void publishStory() {

	    // Feed fields come from the displayed item, plus a fixed caption from Constantes.
	    Feed feed = new Feed.Builder()
	            .setName(noti.getTitulo())
	            .setCaption(Constantes.FACEBOOK_CAPTION_SHARE)
	            .setDescription(noti.getDescripcion())
	            .setPicture(noti.getFoto())
	            .setLink(noti.getLink())
	            .build();

	    // The listener gives the user no feedback: failure and completion callbacks are empty, and
	    // exceptions go only to the superclass.
	    mSimpleFacebook.publish(feed, true, new OnPublishListener() {

	        @Override
	        public void onFail(String reason) {
	        }

	        @Override
	        public void onException(Throwable throwable) {
	        	super.onException(throwable);
	        }

	        @Override
	        public void onComplete(String postId) {
	        }
	    });
	}
}
