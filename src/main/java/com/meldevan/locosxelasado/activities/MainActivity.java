/*
 * Hosts the main screen: a slide menu whose left pane lists menu entries read from the local
 * database, and a content container whose fragment is swapped when an entry is chosen. onCreate
 * builds a banner ad, loads the top-level entries into the left menu fragment and, on first
 * creation, shows a videos fragment. It also fetches server alarms for the stored registration id
 * and saves them. selectItem is the navigation path: getMenu rebuilds menuInicial for a parent
 * entry, then the chosen entry's action is looked up in menuInicial and its first path segment
 * picks the fragment to show. The ad is reloaded on most destinations and follows the activity's
 * pause, resume and destroy.
 */
package com.meldevan.locosxelasado.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renribex.slidemenu.SlideMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.fragments.AjustesFragment;
import com.meldevan.locosxelasado.fragments.ClubesFragment;
import com.meldevan.locosxelasado.fragments.ContactFragment;
import com.meldevan.locosxelasado.fragments.EstadisticasFragment;
import com.meldevan.locosxelasado.fragments.FragmentStatePagerSupport;
import com.meldevan.locosxelasado.fragments.ImagenesFragment;
import com.meldevan.locosxelasado.fragments.LeftMenuFragment;
import com.meldevan.locosxelasado.fragments.ProgramacionFragment;
import com.meldevan.locosxelasado.fragments.TweetFragment;
import com.meldevan.locosxelasado.fragments.VideosFragment;
import com.meldevan.locosxelasado.fragments.VivoFragment;
import com.meldevan.locosxelasado.fragments.WebViewFragment;
import com.meldevan.locosxelasado.modelos.ExpandableMenu;
import com.meldevan.locosxelasado.services.ServicesRestCliente;
import com.meldevan.locosxelasado.utilities.Analytics;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.meldevan.locosxelasado.utilities.Extras;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseSlideMenuActivity implements OnClickListener {
     
    private SlideMenu mSlideMenu;
    
    /**
     * Entries of the menu currently in the left pane; selectItem looks up the chosen entry's
     * action here, and getMenu replaces the list whenever a submenu is opened.
     */
    ArrayList<ExpandableMenu> menuInicial = new ArrayList<ExpandableMenu>();
    
    
    FrameLayout container;
    
    /**
     * Database helper for menu reads.
     */
    DBHandler dbHandler;
    
    /**
     * Separate helper instance, used only by responseAlarms to store downloaded alarms.
     */
    DBHandler dbh;
    
    /**
     * Root of activity_main inside the slide menu, assigned in onContentChanged; the container and
     * the ad holder are looked up from it.
     */
    View mainView;

    private boolean doubleBackToExitPressedOnce = false;

    private String showSharePopUp = "";

    private String mMessageDoubleBackToExit = "Volver a presionar para salir.";
    
    private AdView adView;
    
    /**
     * The first press only sets the flag and shows a toast, and the flag is cleared 3000 ms later,
     * so the activity closes only on a second press within that window.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        } 

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, mMessageDoubleBackToExit, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;                       
            }
        }, 3000);
    }

    /**
     * Registers activity_main as the content role and layout_left_menu as the left menu role,
     * keeps the content view in mainView, then opens the menu.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mainView = setSlideRole(R.layout.activity_main);
        setSlideRole(R.layout.layout_left_menu);
        mSlideMenu = getSlideMenu();
        mSlideMenu.open(true, false);
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        Analytics.screenMain(this);
        
        // The banner is built before super.onCreate but is added to llponele only once mainView
        // exists.
        adView = new AdView(this);
        
        adView.setAdUnitId(Extras.MY_AD_UNIT_ID);
        adView.setAdSize(AdSize.SMART_BANNER);
        
        dbh = new DBHandler(MainActivity.this, null, null, DBHandler.DATABASE_VERSION);
        
        SharedPreferences prefs = getSharedPreferences("com.meldevan.locosxelasado.sprefs", Context.MODE_PRIVATE);
        
        // Alarms are requested only when a registration id is stored under the same key
        // SplashActivity reads; the reply arrives later in responseAlarms.
        if(!prefs.getString("com.meldevan.locosxelasado.devregid", "").equals("")){        
        
        ServicesRestCliente.getAlarms(prefs.getString("com.meldevan.locosxelasado.devregid", ""), responseAlarms);
        
        }

        dbHandler = new DBHandler(this, null, null, DBHandler.DATABASE_VERSION);

        // -1 selects the top-level entries, as in selectItem.
        menuInicial = dbHandler.getMenu(-1);

       
        // mainView is assigned in onContentChanged, so the lookups below must come after this
        // call.
        super.onCreate(savedInstanceState);
   
        container = (FrameLayout) mainView.findViewById(R.id.container);
        
        
        LinearLayout ll = (LinearLayout) mainView.findViewById(R.id.llponele);
        
        ll.addView(adView);
        
        AdRequest adRequest = new AdRequest.Builder().build();
        
        System.out.println("AdMob"+adRequest);
        
        adView.loadAd(adRequest);
       
        ((LeftMenuFragment) getSupportFragmentManager().findFragmentById(
                R.id.left_menu_fragment)).refreshMenu(menuInicial, true);

        ((LeftMenuFragment) getSupportFragmentManager().findFragmentById(
                R.id.left_menu_fragment)).setMenuSelected(true, 0);

        // The left menu is first filled with the top-level entries, with item 0 marked. On
        // recreation the fragment manager restores the earlier fragment, so the default
        // VideosFragment is added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new VideosFragment()).commit();
        }

    }
    
   

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }
    
    /**
     * Every resume also requests a fresh ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        adView.resume();
        adView.loadAd(new AdRequest.Builder().build());
        
    }

    /**
     * Stores each alarm in the response array as a row through dbh, mapping alert_id, program_id,
     * name, type and before_time to local columns. A missing key or bad JSON ends the loop, and
     * rows already inserted stay.
     */
    private AsyncHttpResponseHandler responseAlarms = new AsyncHttpResponseHandler() {
        
        public void onSuccess(String codigo) {

            try {
                JSONObject jsonObj = new JSONObject(codigo);
                JSONArray result = jsonObj.getJSONArray("response");
                for (int indice = 0; indice < result.length(); indice++) {
                    JSONObject alarma = result.getJSONObject(indice);
                    ContentValues cv = new ContentValues();
                    cv.put("id_server", alarma.getInt("alert_id"));
                    cv.put("id_programa", alarma.getInt("program_id"));
                    cv.put("name", alarma.getString("name"));
                    cv.put("repeticion", alarma.getInt("type"));
                    cv.put("horario", alarma.getInt("before_time"));
                    dbh.insertAlarma(cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        };

        public void onFailure(java.lang.Throwable error) {
            error.printStackTrace();
        };
    };
    
    /**
     * Shows the share dialog after any returning activity, whatever the request or result code.
     * The close button dismisses it, and the share button sends plain text made of
     * Extras.YOUTUBE_BASE followed by data.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_dialog);
        
        ImageView btnShareCerrar = (ImageView) dialog.findViewById(R.id.btnShareCerrar);
        ImageView btnShare = (ImageView) dialog.findViewById(R.id.btnShare);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvShareTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvShareDesc);
        
        btnShareCerrar.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        
        btnShare.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, Extras.YOUTUBE_BASE+data);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        
        dialog.show();
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Only the menuLeft view is handled; it opens the slide menu.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            case R.id.menuLeft:
                mSlideMenu.open(false, true);
                break;

        }
    }

    /**
     * Returns null and leaves menuInicial unchanged when pId has no children. Otherwise, for a
     * submenu, the list is a home entry, then dbHandler.getParents(pId), then the children, and
     * the left menu's orange flag is set. For -1 it holds only the top-level entries and the flag
     * is cleared. The result becomes the new menuInicial.
     */
    private ArrayList<ExpandableMenu> getMenu(int pId) {

        ArrayList<ExpandableMenu> write = new ArrayList<ExpandableMenu>();
        ArrayList<ExpandableMenu> thisMenu = dbHandler.getMenu(pId);

        if (!thisMenu.isEmpty()) {

            if (pId != -1) {

                ((LeftMenuFragment) getSupportFragmentManager().findFragmentById(R.id.left_menu_fragment))
                        .setSholdShowOrange(true);

                // Synthetic entry with id -1, the value selectItem treats as a return to the top
                // level.
                ExpandableMenu home = new ExpandableMenu();
                home.setId(-1);
                home.setTitle("VOLVER AL INICIO");
                home.setIdPadre(-1);
                home.setAction("/home");
                home.setHasSubMenu(false);
                write.add(home);

                ArrayList<ExpandableMenu> menuActual = dbHandler.getParents(pId);
                write.addAll(menuActual);

            } else {

                ((LeftMenuFragment) getSupportFragmentManager().findFragmentById(R.id.left_menu_fragment))
                        .setSholdShowOrange(false);

            }

            ArrayList<ExpandableMenu> currentMenu = dbHandler.getMenu(pId);
            write.addAll(currentMenu);
            menuInicial = write;

        } else {

            write = null;

        }
        return write;

    }

    /**
     * position is the chosen entry's id, since it is matched against getId below. Parent entries
     * and -1 rebuild the left menu through getMenu and mark item 0 for -1, or position otherwise.
     * Leaf entries are only marked selected, and the menu closes to show the new content. Any
     * exception is printed and swallowed.
     */
    public void selectItem(boolean isPadre, int position) {
        try {

            if (isPadre || position == -1) {

                ArrayList<ExpandableMenu> write;
                write = getMenu(position);

                ((LeftMenuFragment) getSupportFragmentManager().findFragmentById(R.id.left_menu_fragment))
                        .refreshMenu(write, true);

                if (position == -1) {

                    ((LeftMenuFragment) getSupportFragmentManager().findFragmentById(R.id.left_menu_fragment))
                            .setMenuSelected(true, 0);

                } else {

                    ((LeftMenuFragment) getSupportFragmentManager().findFragmentById(R.id.left_menu_fragment))
                            .setMenuSelected(true, position);

                }

            } else {

                ((LeftMenuFragment) getSupportFragmentManager().findFragmentById(R.id.left_menu_fragment))
                        .setMenuSelected(false, position);

                mSlideMenu.close(true);

            }

            String accion = "";

            // If several entries share the id, the last match wins; no match leaves accion empty.
            for (int i = 0; i < menuInicial.size(); i++) {

                if (menuInicial.get(i).getId() == position) {
                    accion = menuInicial.get(i).getAction();
                }

            }

            // -1 always falls through to the default videos list below.
            if (position == -1) {
                accion = "";
            }

            if (!accion.equals("")) {

                // split drops trailing empty strings but keeps the leading one, so separate[1] is
                // the first segment. For example, /videos/12 gives ["", "videos", "12"], and
                // parametro is rebuilt as /videos/12/ and then trimmed to /videos/12. A
                // one-segment action like /home leaves parametro empty.
                String[] separate = accion.split("/");

                String parametro = "";
                if (separate.length > 2) {
                    parametro = "/";
                    for (int i = 1; i < separate.length; i++) {

                        parametro = parametro.concat(separate[i]).concat("/");

                    }

                }

                if (parametro.length() > 1) {
                    parametro = parametro.substring(0, parametro.length() - 1);
                }

                // An unrecognised first segment leaves the container unchanged.
                if (separate[1].toUpperCase().equals("HOME")) {
                    System.out.println("VideoFragment: Lllego aqui. 2");
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new VideosFragment(), "home")
                            .commit();
                    adView.loadAd(new AdRequest.Builder().build());
                } else if (separate[1].toUpperCase().equals("TV")) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new ProgramacionFragment())
                            .commit();
                    adView.loadAd(new AdRequest.Builder().build());
                } else if (separate[1].toUpperCase().equals("CLUBES")) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new ClubesFragment(parametro))
                            .commit();
                    adView.loadAd(new AdRequest.Builder().build());
                } else if (separate[1].toUpperCase().equals("GALLERY")) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new ImagenesFragment()).commit();
                    // Gallery, videos and url choices also log an analytics event carrying the
                    // full parametro.
                    Analytics.eventByName(MainActivity.this, "imagenes", "galeria_id", parametro);
                    adView.loadAd(new AdRequest.Builder().build());
                } else if (separate[1].toUpperCase().equals("VIDEOS")) {
                    System.out.println("VideoFragment: Lllego aqui. 3");
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new VideosFragment(parametro))
                            .commit();
                    Analytics.eventByName(MainActivity.this, "category", "category_id", parametro);
                    adView.loadAd(new AdRequest.Builder().build());
                } else if (separate[1].toUpperCase().equals("AJUSTES")) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new AjustesFragment()).commit();
                    adView.loadAd(new AdRequest.Builder().build());
                } else if (separate[1].toUpperCase().equals("VIVO")) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new VivoFragment()).commit();
                    adView.loadAd(new AdRequest.Builder().build());
                } else if (separate[1].toUpperCase().equals("TWEET")) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new TweetFragment()).commit();
                    adView.loadAd(new AdRequest.Builder().build());
                } else if (separate[1].toUpperCase().equals("MATCHES") ||
                        separate[1].toUpperCase().equals("MAM")) {
                    // MATCHES, MAM and ZONA pass the entry id to the pager fragment instead of
                    // parametro.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new FragmentStatePagerSupport(position)).commit();
                } else if (separate[1].toUpperCase().equals("ZONA")) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new FragmentStatePagerSupport(position)).commit();
                    adView.loadAd(new AdRequest.Builder().build());
                } else if (separate[1].toUpperCase().equals("CONTACT")) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new ContactFragment()).commit();
                    adView.loadAd(new AdRequest.Builder().build());
                } else if (separate[1].toUpperCase().equals("STATS")) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new EstadisticasFragment(parametro)).commit();
                } else if (separate[1].toUpperCase().equals("URL")) {
                    String url = parametro.substring(5);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, WebViewFragment.createFragment(url)).commit();
                    Analytics.eventByName(MainActivity.this, "webview", "webview_id", parametro);
                }

            } else {
                // Reached for -1 or when no entry in menuInicial has the id.
                System.out.println("VideoFragment Llego aqui");
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new VideosFragment("/videos"))
                        .commit();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
