/*
 * Shows one stored news item, looked up in the local database by the "id" extra, and lets the user
 * share it to Google+, mail, Twitter and Facebook. onCreate sets up the Facebook and Twitter
 * clients, reads the item, fills the title, description and photo views, and wires the four share
 * buttons. onResume asks the REST client for items tied to the same id, and the response handler
 * parses them into the related list. Results from the launched screens come back through
 * onActivityResult, which routes them by request code.
 */
package com.meldevan.locosxelasado.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.meldevan.locosxelasado.views.BebasNeueTextView;
import com.meldevan.locosxelasado.views.OpenSansBoldTextView;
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

public class DetalleNoticiaDestActivity extends Activity {

	BebasNeueTextView titulo1;
	BebasNeueTextView titulo2;
	TextView titulo3;
	OpenSansRegularTextView descripcion;
	ImageView foto;
	Noticia noti;
	NoticiaRelacionadaAdapter adapter;
	/**
	 * Read from the "id" extra in onCreate and used twice: for the database lookup and for the
	 * related-items request in onResume.
	 */
	long noticiaId;
	/**
	 * Starts empty, is replaced in onCreate by the stored item's related list, and is then only
	 * appended to by the response handler; nothing clears it between requests.
	 */
	ArrayList<Noticia> relacionadas = new ArrayList<Noticia>();
	ImageView fbshare;
	ImageView twshare;
	ImageView gshare;
	ImageView mshare;
	DBHandler dbh;
	boolean fbposted;
	boolean canPostFB = true;
	boolean twposted;
	/**
	 * Written by the background Twitter task and read in its onPostExecute to choose the success
	 * or error toast.
	 */
	boolean canPostTW = true;
	
	//twitter
	private static Twitter twitter;
	private SharedPreferences mSharedPreferences;
	ConfigurationBuilder builder;
	Configuration configuration;
	TwitterFactory factory;
	private SimpleFacebook mSimpleFacebook;
	  
	  /**
	   * Handed to the Facebook configuration in onCreate, so login asks for these three
	   * permissions.
	   */
	  private Permission[] permissions = new Permission[] {
	      Permission.USER_PHOTOS,
	      Permission.EMAIL,
	      Permission.PUBLISH_ACTION
	  };
	
	/**
	 * Runs after onCreate and again each time the screen returns to the foreground, so the
	 * related-items request repeats on every resume. The Facebook instance is fetched here, before
	 * the user can press the Facebook button.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        ServicesRestCliente.getNoticias(this.noticiaId, response);
        // Get SimpleFacebook instance
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        
    } 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		Analytics.screenDetalleNoticiaDest(this);
		
		dbh = new DBHandler(this, null, null, DBHandler.DATABASE_VERSION);
		
		 // initialize facebook configuration
		  SimpleFacebookConfiguration fbconfiguration = new SimpleFacebookConfiguration.Builder()
		    .setAppId(Constantes.FACEBOOK_APP_ID)
		    .setNamespace(Constantes.FACEBOOK_NAME_SPACE)
		    .setPermissions(permissions)
		    .build();

		SimpleFacebook.setConfiguration(fbconfiguration);
		    System.out.println("Key Hash: " + Utils.getHashKey(this));
		    
		    System.out.println("detallenoticia!!!!!!!!!");
		    


		   // The Twitter client gets only the app's consumer credentials here; the user's access
		   // token is attached later, just before posting, in updateTwitterStatus.
		   builder = new ConfigurationBuilder();
		     builder.setOAuthConsumerKey(Constantes.TWITTER_CONSUMER_KEY);
		     builder.setOAuthConsumerSecret(Constantes.TWITTER_CONSUMER_SECRET);

		      configuration = builder.build();
		     factory = new TwitterFactory(configuration);
		     twitter = factory.getInstance();

		
		super.onCreate(savedInstanceState);
		
		// getExtras() must be non-null. A missing "id" key yields 0 from getLong rather than an
		// exception.
		noticiaId = getIntent().getExtras().getLong("id");
			 
			 DBHandler DBH = new DBHandler(this, null, null, DBHandler.DATABASE_VERSION);
			 // Everything below, and every share handler, dereferences noti, so this relies on the
			 // lookup returning an item.
			 noti = DBH.getNoticiaD(noticiaId);

			 Analytics.eventByName(this, "noticias", "noticia_id", noti.getTitulo());
			 
					
		setContentView(R.layout.activity_detallenoticia);
		
		titulo1 = (BebasNeueTextView)findViewById(R.id.titulo1);
		titulo2 = (BebasNeueTextView)findViewById(R.id.titulo2);
		titulo3 = (TextView)findViewById(R.id.titulo3);
		descripcion= (OpenSansRegularTextView)findViewById(R.id.descripcion);
		foto= (ImageView)findViewById(R.id.foto);
		fbshare= (ImageView)findViewById(R.id.fbshare);
		twshare= (ImageView)findViewById(R.id.twshare);
		gshare= (ImageView)findViewById(R.id.gshare);
		mshare= (ImageView)findViewById(R.id.mshare);
		
		relacionadas = noti.getRelacionadas();
		
		// Html.fromHtml turns any markup in the stored text into styled text before display.
		titulo1.setText(android.text.Html.fromHtml(noti.getTitulo()));
		titulo2.setText(android.text.Html.fromHtml(noti.getTitulo2()));
		titulo3.setText(android.text.Html.fromHtml(noti.getTitulo3()));

		descripcion.setText(android.text.Html.fromHtml(noti.getDescripcion()));
		
		// Ion loads the photo URL asynchronously and shows the default image while loading and
		// when loading fails.
		Ion.with(foto).placeholder(R.drawable.video_imagendefault).error(R.drawable.video_imagendefault)
		.load(noti.getFoto());
		  
		gshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 // When the link is null or the literal text "null", only the title is shared;
				 // otherwise the link is attached as the content URL. Either way the result
				 // returns under request code 13, which onActivityResult ignores.
				 if (noti.getLink() == null || noti.getLink().equals(null) || noti.getLink().equals("null")){

				 Intent shareIntent = new PlusShare.Builder(DetalleNoticiaDestActivity.this)
				   .setType("text/plain")
				   .setText(noti.getTitulo())
				   .getIntent();

				 startActivityForResult(shareIntent, 13);
				 
				}else{
					
					 Intent shareIntent = new PlusShare.Builder(DetalleNoticiaDestActivity.this)
					   .setType("text/plain")
					   .setText(noti.getTitulo())
					   .setContentUrl(Uri.parse(noti.getLink()))
					   .getIntent();

					 startActivityForResult(shareIntent, 13);
					
				}
				
			}
		});
		
		mshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 Intent sendIntent = new Intent(Intent.ACTION_SEND);
				 // The "message/rfc822" type narrows the chooser to mail apps.
				 sendIntent.setType("message/rfc822");
				 
				 sendIntent.putExtra(Intent.EXTRA_SUBJECT, noti.getTitulo());
				 // The body joins title, description and link with a blank line between each. For
				 // example, title "A", description "B" and link "L" give "A\n\nB\n\nL".
				 String texto = noti.getTitulo().concat("\n\n");
				 texto = texto.concat(noti.getDescripcion()).concat("\n\n");
				 texto = texto.concat(noti.getLink());
				 
				    
				    sendIntent.putExtra(Intent.EXTRA_TEXT, texto);  
				    startActivity(Intent.createChooser(sendIntent, "Share by Mail")); 	
				
			}
		});
		
		twshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				shareTwitter();
				
			}
		});
		
		fbshare.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login
                mSimpleFacebook.login(onLoginListener);
            }
        });

	}
	
	private void shareTwitter(){
		
	   	 // Without the stored login flag, the TWClass screen opens under request code 8. When it
	   	 // returns RESULT_OK, onActivityResult calls this method again, which re-checks the flag.
	   	 if (!isTwitterLoggedInAlready()){
	   		 
	   	 	    Intent twIntent = new Intent(this,TWClass.class);
	   		 startActivityForResult(twIntent,8);
	   		 
	   	 }else {
	   			
	   			updateTwitterStatus pts = new updateTwitterStatus();
	   	     	pts.execute();
	   		 
	   	 }
		
		
	}
	
	 /**
	  * The flag lives in the app's private preferences file and defaults to false, so on a fresh
	  * install the user is always sent to the login screen first.
	  */
	 private boolean isTwitterLoggedInAlready() {
	        // return twitter login status from Shared Preferences
		   	  
		   		  SharedPreferences mSharedPreferences = getSharedPreferences("com.meldevan.locosxelasado.sprefs", MODE_PRIVATE);
		   		  
		   		  return mSharedPreferences.getBoolean("isTwitterLogedIn", false);
	   	 
	    }
	
	 
	 /**
	  * Expects a JSON object whose "response" array holds items with id, description, title,
	  * category, link and image. The category is stored as the second title. A parse error ends
	  * the loop, but the items added before it stay in the list.
	  */
	 private AsyncHttpResponseHandler response = new AsyncHttpResponseHandler(){
			
			
			@Override
			public void onSuccess(String codigo) {

				JSONArray arrayNoticias;
				 
				try {
				JSONObject json = new JSONObject(codigo);
				arrayNoticias = json.getJSONArray("response");
				for (int indice = 0;indice < arrayNoticias.length() ; indice++)
				{
				JSONObject laNoticia=arrayNoticias.getJSONObject(indice);
				Noticia noti= new Noticia();
					
				noti.setId(laNoticia.getLong("id"));
				noti.setDescripcion(laNoticia.getString("description")); 
				noti.setTitulo(laNoticia.getString("title"));
				noti.setTitulo2(laNoticia.getString("category"));

				noti.setLink(laNoticia.getString("link"));

				noti.setFoto(laNoticia.getString("image"));
				
				
					relacionadas.add(noti);
			
				}
				
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					
					// The adapter is built only when the list holds at least one item, so an empty
					// or failed response leaves the previous adapter in place.
					if(relacionadas!=null && !relacionadas.isEmpty())
					{
				    adapter= new NoticiaRelacionadaAdapter(DetalleNoticiaDestActivity.this,R.layout.noti_det_item, relacionadas);}

				}

			}
			@Override
			public void onFailure(Throwable arg0) {
				arg0.printStackTrace();
				
			}
		   
		};
		
		 /**
		  * Code 6 shows a success or error toast. Code 8 retries the Twitter share after a
		  * successful login. Code 13, the Google+ share, needs no action. Any other code goes to
		  * the Facebook helper so its login flow can complete.
		  */
		 @Override
		 protected void onActivityResult(int requestCode, int resultCode,
						Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			if (requestCode==6){
				
				if (resultCode == RESULT_OK){
					
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.share_correct), Toast.LENGTH_SHORT).show();
					
				}else{

					Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_share), Toast.LENGTH_SHORT).show();
					
				}
				
			}else if (requestCode==8){
				
				if (resultCode == RESULT_OK){
					
					shareTwitter();
					
				}
				
			}else if(requestCode==13){
				
				
			}else {
				
            mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
			
			}
			
			
		}
		 
		 /**
		     * publishStory to facebook account
		     */
		    private void publishStory() {

		      // The feed takes its name, description, picture and link from the displayed item,
		      // with a fixed caption.
		      Feed feed = new Feed.Builder()
		          .setName(noti.getTitulo())
		          .setCaption(Constantes.FACEBOOK_CAPTION_SHARE)
		          .setDescription(noti.getDescripcion())
		          .setPicture(noti.getFoto())
		          .setLink(noti.getLink())
		          .build();

		      mSimpleFacebook.publish(feed, true, new OnPublishListener() {

		        @Override
		        public void onComplete(String response) {

		          
		        }


		        @Override
		        public void onException(Throwable throwable) {
		          super.onException(throwable);
		         
		        }

		        @Override
		        public void onFail(String reason) { 
		          
		        }

		      });

		    } 
		    
		    /**
		     * Facebook login listener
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
		    
		    /**
		     * Posting runs in doInBackground because the Twitter call does network I/O, which
		     * Android does not allow on the UI thread. onPostExecute then reports the outcome back
		     * on the UI thread.
		     */
		    class updateTwitterStatus extends AsyncTask<Void, Void, Void> {
		     	 
		        @Override
		        protected void onPreExecute() {
		            super.onPreExecute();
		        }
		 
		        /**
		         * Posts the news link as a Twitter status
		         * */
		        protected Void doInBackground(final Void... args) {
                    
                    try {
                    
                    	 String status = noti.getLink();
                    	
                     // The access token and secret come from the same preferences file that holds
                     // the login flag; either one falls back to an empty string when absent.
                     mSharedPreferences = getSharedPreferences("com.meldevan.locosxelasado.sprefs", MODE_PRIVATE);
		 
                     // Access Token 
                     String access_token = mSharedPreferences.getString("oauth_token","");
                     // Access Token Secret
                     String access_token_secret = mSharedPreferences.getString("oauth_token_secret", "");
                    
                     AccessToken accessToken = new AccessToken(access_token, access_token_secret);
                     twitter.setOAuthAccessToken(accessToken);
		 
                     // Update status
                     StatusUpdate userStatus =new StatusUpdate(status);
                     twitter.updateStatus(userStatus);
		 
                   // Reset to true on success so that an earlier failure does not make this post
                   // report an error.
                   canPostTW = true;
                    
                    }catch (Exception ex) {
                        ex.printStackTrace();
                        
                        canPostTW = false;
                        
                    }
                    
                    return null;
		        }
		 
		        protected void onPostExecute(Void result) {
		            super.onPostExecute(result);
		          
		            
		            // Reads the flag set by doInBackground; AsyncTask runs onPostExecute after
		            // doInBackground returns, so the value is already final here.
		            if (canPostTW == false){
		            	
		            	Toast.makeText(DetalleNoticiaDestActivity.this, getResources().getString(R.string.error_share), Toast.LENGTH_SHORT).show();
		            	
		            }else{
		            	
		            	Toast.makeText(DetalleNoticiaDestActivity.this, getResources().getString(R.string.share_correct), Toast.LENGTH_SHORT).show();
		            	
		            }
		            
		            
		        }
		 
		    }

}
