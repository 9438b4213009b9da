/*
 * Shows the detail screen for one program read from the local database by the "id" intent extra,
 * and lets the user share a text about it through Facebook, Twitter, Google+ or mail. onCreate
 * configures the Facebook and Twitter clients and the image loader, fills the views, and marks the
 * time bar as "now" when the current moment falls between the program's start and end. The share
 * and check-in buttons build textToShare and swap linearShare for linearBtnShare, and each network
 * button then sends that text onward. The Twitter task, the Facebook publish callbacks and request
 * code 6 swap the panels back, and the back key does the same while a share is pending.
 */
package com.meldevan.locosxelasado.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.plus.PlusShare;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.modelos.Constantes;
import com.meldevan.locosxelasado.modelos.Programa;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.meldevan.locosxelasado.views.MavenProBoldTextView;
import com.meldevan.locosxelasado.views.OpenSansBoldTextView;
import com.meldevan.locosxelasado.views.OpenSansRegularTextView;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.sromku.simple.fb.utils.Utils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class DetalleProgramaDestActivity extends Activity {

    /**
     * Static, so every instance of this activity shares one client; each onCreate replaces it with
     * one built from the constant consumer key and secret, and the background task later adds the
     * user's access token to it.
     */
    @SuppressWarnings("unused")
    private static Twitter twitter;
    TwitterFactory factory;
    Configuration configuration;
    ConfigurationBuilder builder;

    Programa prog;
    long noticiaId;
    MavenProBoldTextView nombreProg;
    OpenSansBoldTextView horario;
    OpenSansRegularTextView descripcion,textoshare;
    OpenSansBoldTextView descripcion2, ahora;
    ImageView foto,checkin;
    ImageView fbshare, twshare,gshare,share,mshare;
    RelativeLayout rlhora;

    String textToShare;
    private LinearLayout linearBtnShare;
    private LinearLayout linearShare;
    boolean fbposted;
    boolean twposted;
    private SharedPreferences mSharedPreferences;
    boolean canPostFB = true;
    /**
     * Written by updateTwitterStatus.doInBackground on every run and read by onPostExecute to
     * choose the success or error toast, so its initial value is never what decides the toast.
     */
    boolean canPostTW = true;
    private SimpleFacebook mSimpleFacebook;

    private File cacheDir;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoaderConfiguration config;
    /**
     * Set by the share or check-in button; onBackPressed reads these to decide whether back closes
     * the share panel or the activity, and only onBackPressed clears them.
     */
    private boolean isShare;
    private boolean isCheckin;

    /**
     * Passed to the SimpleFacebook configuration in onCreate, so the login started by fbshare
     * requests these permissions.
     */
    private Permission[] permissions = new Permission[] {
            Permission.USER_PHOTOS,
            Permission.EMAIL,
            Permission.PUBLISH_ACTION

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again with this activity on every resume; the fbshare click and the fallback
        // branch of onActivityResult both use this instance.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }

    @Override
    public void onBackPressed() {
        // While a share or check-in panel is showing, back only restores the original panel and
        // clears the shared text instead of leaving the screen.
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

    /**
     * Passed to login by the fbshare button; onLogin is the only caller of publishStory, so a post
     * is made only after a successful login.
     */
    OnLoginListener onLoginListener = new OnLoginListener(){

        @Override
        public void onLogin() {
            Log.i("Example Facebook", "Logged in");
            publishStory();

        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            // Refused permissions are only logged; the share panel stays open so the user can try
            // again.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The configuration is set here, before onResume first calls SimpleFacebook.getInstance.
        SimpleFacebookConfiguration fbconfiguration = new SimpleFacebookConfiguration.Builder()
                .setAppId("YOUR_FACEBOOK_APP_ID")
                .setNamespace("demo_namespace")
                .setPermissions(permissions)
                .build();
        SimpleFacebook.setConfiguration(fbconfiguration);


        System.out.println("Key Hash: " + Utils.getHashKey(this));

        super.onCreate(savedInstanceState);
        builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(Constantes.TWITTER_CONSUMER_KEY);
        builder.setOAuthConsumerSecret(Constantes.TWITTER_CONSUMER_SECRET);
        configuration = builder.build();
        factory = new TwitterFactory(configuration);
        twitter = factory.getInstance();
        // The launching intent must carry extras with an "id" long; with no extras getExtras
        // returns null and this line throws.
        noticiaId = getIntent().getExtras().getLong("id");
        DBHandler DBH = new DBHandler(this, null, null, DBHandler.DATABASE_VERSION);
        prog = DBH.getProgramaD(noticiaId);

        imageLoader = ImageLoader.getInstance();
        // Images are cached in a "fotos" folder at the root of external storage.
        String dir = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "fotos" + File.separator;
        cacheDir = new File(dir);

        // Five loader threads run one step below normal priority; the disc cache is capped at
        // 10485760 bytes, which is 10 × 1024 × 1024, or 10 MiB.
        config = new ImageLoaderConfiguration.Builder(DetalleProgramaDestActivity.this)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .discCache(new TotalSizeLimitedDiscCache(cacheDir, 10485760))
                .build();

        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving bitmap memory
        // at the cost of alpha.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        // The loader must be initialised before displayImage is called below.
        imageLoader.init(config);

        setContentView(R.layout.activity_detalleprograma);
        nombreProg = (MavenProBoldTextView) findViewById(R.id.nombre_prog);
        horario = (OpenSansBoldTextView) findViewById(R.id.horario);
        descripcion = (OpenSansRegularTextView) findViewById(R.id.desc);
        textoshare = (OpenSansRegularTextView) findViewById(R.id.textoshare);
        descripcion2 = (OpenSansBoldTextView) findViewById(R.id.desc2);
        ahora = (OpenSansBoldTextView) findViewById(R.id.ahora);
        rlhora = (RelativeLayout)findViewById(R.id.llhorario);
        linearShare = (LinearLayout) findViewById(R.id.linearshare);
        linearBtnShare = (LinearLayout) findViewById(R.id.linearbtnsshare);
        foto = (ImageView) findViewById(R.id.foto);
        checkin = (ImageView) findViewById(R.id.checkin);
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShare = true;
                // In this text the "@" handle is turned into a "+" mention when sent through
                // Google+.
                textToShare = "Imperdible " + prog.getNombre() + " por @CanalDemo !";
                linearShare.setVisibility(View.INVISIBLE);
                linearBtnShare.setVisibility(View.VISIBLE);
                textoshare.setVisibility(View.VISIBLE);
                textoshare.setText(textToShare);
            }
        });

        checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCheckin = true;
                // The check-in text differs from the share text, but the panel swap is the same,
                // so every network button sends whichever text was set last.
                textToShare = "Estoy viendo " + prog.getNombre() + " por Canal Demo http://short.example/canaldemo";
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
                // Google+ mentions use "+", so every "@" in the shared text is replaced before
                // sending.
                Intent shareIntent = new PlusShare.Builder(DetalleProgramaDestActivity.this)
                        .setType("text/plain")
                        .setText(textToShare.replace("@","+"))
                        .getIntent();

                // onActivityResult ignores request code 13, so the share panel stays open after a
                // Google+ share.
                startActivityForResult(shareIntent, 13);
            }
        });
        mshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message/rfc822 type limits the chooser to mail apps; no result is awaited,
                // so the panel stays open afterwards.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_SUBJECT, "Canal Demo Second Screen App!");
                i.putExtra(Intent.EXTRA_TEXT, textToShare);
                startActivity(Intent.createChooser(i,"Share by Mail"));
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
                // Facebook sharing happens in two steps: login here, then onLoginListener.onLogin
                // calls publishStory.
                mSimpleFacebook.login(onLoginListener);
            }
        });
        nombreProg.setText(prog.getNombre());
        // The description is shown only when it is non-null and not the literal text "null";
        // otherwise the view keeps its layout text.
        if (prog.getDescripcion() != null && !prog.getDescripcion().equals(null) && !prog.getDescripcion().equals("null"))
            descripcion.setText(getEncoded(prog.getDescripcion()));
        horario.setText(prog.getHourString());
        // When loading fails or is cancelled, a default image is set as the view's background
        // instead of its image.
        imageLoader.displayImage(prog.getFoto(), foto, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            @SuppressLint("NewApi")
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // setBackground exists only from API 16; older devices use setBackgroundDrawable,
                // and the SuppressLint lets lint accept the newer call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    foto.setBackground(getResources().getDrawable(R.drawable.video_imagendefault));

                } else {
                    foto.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_imagendefault));

                }


            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {

            }

            @Override
            @SuppressLint("NewApi")
            public void onLoadingCancelled(String imageUri, View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    foto.setBackground(getResources().getDrawable(R.drawable.video_imagendefault));

                } else {
                    foto.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_imagendefault));

                }

            }
        });
        // Joins the yyyy-MM-dd date with the HH:mm hour to get exact start and end moments; for
        // hourStart "21:30", split gives "21" and "30", setting HOUR_OF_DAY 21 and MINUTE 30.
        // Seconds stay zero from the parsed date, and both bounds are strict, so the exact start
        // minute is not yet "now". A bad date, an hour without ":" or a non-number lands in the
        // catch, leaving both views as the layout set them.
        try{
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date startDate = df.parse(prog.getDateStart());
            Date endDate = df.parse(prog.getDateEnd());
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDate);
            startCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(prog.getHourStart().split(":")[0]));
            startCal.set(Calendar.MINUTE, Integer.parseInt(prog.getHourStart().split(":")[1]));
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endDate);
            endCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(prog.getHourEnd().split(":")[0]));
            endCal.set(Calendar.MINUTE, Integer.parseInt(prog.getHourEnd().split(":")[1]));
            Calendar hoy = Calendar.getInstance();
            if(hoy.getTimeInMillis() > startCal.getTimeInMillis() && hoy.getTimeInMillis()< endCal.getTimeInMillis()) {
                rlhora.setBackgroundColor(getResources().getColor(R.color.rojo));
                ahora.setText(getResources().getString(R.string.ahora));
            } else {
                rlhora.setBackgroundColor(getResources().getColor(R.color.celeste));
                // "EEE dd MMM" gives the abbreviated weekday, two-digit day and abbreviated month
                // in the device language.
                String miTitulo = new SimpleDateFormat("EEE dd MMM", Locale.getDefault()).format(startDate);
                ahora.setBackgroundColor(getResources().getColor(R.color.celeste));
                ahora.setText(miTitulo);
            }
        } catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Removes only the listed HTML tags and keeps their inner text; "<a href='x'>Ver</a>" becomes
     * "Ver". The lazy ".*?" stops at the first ">", and "<b.*?>" or "<h.*?>" also match any tag
     * starting with that letter, such as "<br>" or "<hr>". Other tags pass through unchanged and
     * null returns null.
     */
    private String getEncoded(String contenido) {
        return (contenido != null) ? contenido.replaceAll("<a.*?>", "").
                replaceAll("</a>", "").
                replaceAll("<h.*?>", "").
                replaceAll("</h.*?>", "").
                replaceAll("<img.*?>.*?</img>", "").
                replaceAll("<img.*?/>", "").
                replaceAll("<b.*?>", "").
                replaceAll("</b>", "").
                replaceAll("<strong.*?>", "").
                replaceAll("</strong>", "")
                : contenido;
    }
    /**
     * If a login is already stored, the status is posted at once; otherwise the login screen opens
     * with request code 8, and onActivityResult calls this method again on RESULT_OK, which then
     * finds the stored flag and posts.
     */
    private void shareTwitter() {
        if (isTwitterLoggedInAlready()) {
            new DetalleProgramaDestActivity.updateTwitterStatus().execute();
        } else {
            Intent twIntent = new Intent(DetalleProgramaDestActivity.this, TWClass.class);
            startActivityForResult(twIntent, 8);
        }
    }

    /**
     * Reads the same preferences file that doInBackground reads the OAuth token from; an absent
     * flag counts as not logged in.
     */
    private boolean isTwitterLoggedInAlready() {
        // return twitter login status from Shared Preferences
        return getSharedPreferences("com.meldevan.locosxelasado.sprefs", MODE_PRIVATE)
                .getBoolean("isTwitterLogedIn", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 6 reports a share result by toast and restores the panel; code 8 retries Twitter;
        // code 13 from Google+ is ignored; any other code goes to SimpleFacebook so it can
        // complete the login started by fbshare.
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getApplicationContext(), getResources()
                        .getString(R.string.share_correct), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_share),
                        Toast.LENGTH_SHORT).show();
            }
            linearShare.setVisibility(View.VISIBLE);
            linearBtnShare.setVisibility(View.INVISIBLE);



        } else if (requestCode == 8) {
            // Only a successful Twitter login retries the post; a cancelled login leaves the share
            // panel open.
            if (resultCode == Activity.RESULT_OK)
                shareTwitter();
        } else if (requestCode == 13) {

        } else
            mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Builds the Facebook post from the shared text and program name, using a fixed site link when
     * the program has none.
     */
    private void publishStory() {
        Feed feed;
        if (prog.getLink() == null) {
            feed = new Feed.Builder()
                    .setMessage(textToShare)
                    .setName(prog.getNombre())
                    .setCaption("Canal Demo")
                    .setDescription(prog.getNombre())
                    .setLink("http://www.canaldemo.example")
                    .build();
        } else {
            feed = new Feed.Builder()
                    .setMessage(textToShare)
                    .setName(prog.getNombre())
                    .setCaption("Canal Demo")
                    .setDescription(prog.getNombre())
                    .setLink(prog.getLink())
                    .build();
        }

        // Each of the three outcomes restores the original panel without a toast, and isShare and
        // isCheckin stay set.
        mSimpleFacebook.publish(feed, true, new OnPublishListener() {
            @Override
            public void onComplete(String postId) {
                linearShare.setVisibility(View.VISIBLE);
                linearBtnShare.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                linearShare.setVisibility(View.VISIBLE);
                linearBtnShare.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFail(String reason) {
                linearShare.setVisibility(View.VISIBLE);
                linearBtnShare.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Function to update status
     */
    class updateTwitterStatus extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread. Missing tokens default to empty strings, and any exception, such
         * as a network, authentication or status-length rejection, is caught and recorded in
         * canPostTW for onPostExecute.
         */
        protected Void doInBackground(Void... args) {

            try {
                String status = textToShare;


                // Access Token
                mSharedPreferences = getSharedPreferences("com.meldevan.locosxelasado.sprefs",
                        MODE_PRIVATE);
                String access_token = mSharedPreferences.getString(
                        "oauth_token", "");
                // Access Token Secret
                String access_token_secret = mSharedPreferences.getString(
                        "oauth_token_secret", "");

                AccessToken accessToken = new AccessToken(access_token, access_token_secret);
                // The token is set on the static shared client, so it stays in place for later
                // posts from any instance.
                twitter.setOAuthAccessToken(accessToken);

                // Update status
                StatusUpdate userStatus = new StatusUpdate(status);

                twitter.updateStatus(userStatus);
                canPostTW = true;
            } catch (Exception e) {
                e.printStackTrace();
                canPostTW = false;
            }
            return null;
        }

        /**
         * After completing background task
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Back on the UI thread, the toast reflects canPostTW and the original panel is
            // restored whether or not the post succeeded.
            if (!canPostTW)
                Toast.makeText(
                        DetalleProgramaDestActivity.this, getResources().getString(R.string.error_share),
                        Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(
                        DetalleProgramaDestActivity.this, getResources().getString(R.string.share_correct),
                        Toast.LENGTH_SHORT).show();
            linearShare.setVisibility(View.VISIBLE);
            linearBtnShare.setVisibility(View.INVISIBLE);
        }
    }
}
