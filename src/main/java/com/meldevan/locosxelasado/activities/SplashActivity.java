/*
 * Shows the splash layout for at least two seconds while refreshing local data from the server,
 * then opens MainActivity. onCreate clears the stored featured items and requests both the
 * featured list and the menu tree. responsed refills the featured table, and response replaces the
 * menu table by walking the tree with recursiveMenu. onCreate also stores a fixed token and either
 * registers the device or resends its stored registration id with the version code and install
 * referrer. isMenuDownloaded and hasTickFinished join the timer and the menu request: whichever
 * ends second finishes this activity and starts MainActivity.
 */
package com.meldevan.locosxelasado.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.services.ServicesRestCliente;
import com.meldevan.locosxelasado.utilities.Analytics;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.meldevan.locosxelasado.utilities.DeviceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    
    /**
     * Used as both the total duration and the tick interval of CustomTimer.
     */
    private final int SPLASH_TIME_SECONDS = 2;
    SharedPreferences prefs;
    DBHandler dbh;
    
    /**
     * Set once the menu request has ended, whether it succeeded, failed to parse or failed; read
     * by the timer.
     */
    boolean isMenuDownloaded = false;
    /**
     * Set when the timer finishes; read by both menu callbacks.
     */
    boolean hasTickFinished = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbh = new DBHandler(SplashActivity.this, null, null, DBHandler.DATABASE_VERSION);
        
        Analytics.screenSplash(this);
        
        // Old featured rows are removed first, so responsed refills an empty table.
        dbh.deleteDestacados();
        
        ServicesRestCliente.getDestacados(responsed);
        
        ServicesRestCliente.getMenu(response);

        setContentView(R.layout.activity_splash);
        
        prefs = getSharedPreferences("com.meldevan.locosxelasado.sprefs", Context.MODE_PRIVATE);
        
        SharedPreferences.Editor edit = prefs.edit();
        
        // The same fixed value is written under the devtoken key on every launch, before the
        // registration calls below.
        edit.putString("com.meldevan.locosxelasado.devtoken","MTQwMTgyODkxNzM0NDo4ZmNmYmNiOTIxNDhiOTFlNGRjNjU5MzhkYjhiZTRiM2IzMjBmNjdlZWE2ZTM3MmQwYzFhYWY2NmRjZDRiYTQyZDFkY2UyOWNlZWIzNWVjNGEyM2Y0OTFlOTVmNDBlZDJmMzc1OTI0YWE0MDNjMzgwZGE1ZGFjMDJkNGQ1NGIyZTQ5MmJjODE2Y2RjYTBhZjE4MDQyMWQxOTZlNDBlMzE5MmY1MzQ2YTg1ZjIzNzg5YzRhYWU1NDVhZWE5MTMzN2JiODBkNzM5MGRlNDI1ZTI4OTZjZmUzYzU1OTkxZmVmNTA3MDYxZGM5MTczYjlkNThjMTBjMTQ4ZTgwMTVlNDdlMzJhMzY3OTAyMTczZjM0YzZkZjI4ZjhiNTI5ZDAwYmVkZTAwZDBlMTQyZmYzMGU5OTBlZjA5Y2FmNDQzNTUwOWViZTZiZDc2YWQ2MGMzNmI0OTVlZmM0NGMzNjdiOGQ3NzEzNGJhMmE2YWFlNTlhZTRlMTU4MWM2ZDg0YTM3MjMxNzg0NTFkZGZlODJhZDcxNDhkZGI3YmQ4ZjgwNmI0NGIzN2RhZTY2YjA1M2JjNWQ2ZGJhMWJhOTYzYmMyZmY0MGExYzc5MDJiZDVkNGE4ZmM2ZGFjMDBjYzkwYjVjYTZlYTExMzI0ZDdjMzQ5MGEyNTdjOTI0NmEwY2MyZTdlZDoyMDE2OjIyMDA6MDA5NWJhODRkYjc1OWQ2NTgzNTcwN2I0MjAxNDRiY2Y0N2ZhNWJmZDcyMWQwM2U3OGVlNTE4NGYzYWJhMzdiMmQ1ZjRlZDJhYmZmNzRkYTg4MTcxMDdkMjA5YTQ2ZDFmNzZhZDVkNTZhMjEzZWJiNjY3NWIyOTMxOTU0MDk4OTc=");
        
        edit.commit();
        
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = String.valueOf(pInfo.versionCode);
            String regId = prefs.getString("com.meldevan.locosxelasado.devregid", "");
            System.out.println("splash asdasdasdasd: " + regId);
            // With no stored registration id the device is registered anew; otherwise the existing
            // id is resent. If getPackageInfo fails, the exception is printed and the timer below
            // still starts.
            if (regId.length() == 0) {
                DeviceHelper.registerDevice(getApplicationContext(), version, getRerrefer());
            } else {
                ServicesRestCliente.sendDeviceId(regId, null, version, getRerrefer());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        CustomTimer timer = new CustomTimer();
        timer.start();
    }
    
    /**
     * Reads the referrer from the myPrefs file, or returns no referrer when none is saved.
     */
    public String getRerrefer(){
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPrefs", 
                Context.MODE_PRIVATE);
            return sharedPref.getString("referrer", "no referrer");
    }

    /**
     * Because the interval equals the duration, onTick carries no work and only onFinish matters.
     */
    private class CustomTimer extends CountDownTimer {

        public CustomTimer() {
            super(SPLASH_TIME_SECONDS * 1000, SPLASH_TIME_SECONDS * 1000);
        }

        /**
         * Starts MainActivity only if the menu request has already ended; otherwise the menu
         * callback does it.
         */
        @Override
        public void onFinish() {
            hasTickFinished = true;
            if(isMenuDownloaded){
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            finish();
            startActivity(i);
            }
        }

        @Override
        public void onTick(long tiempo) {}

    }
    
    /**
     * Inserts one node and then recurses into its children, so a parent row is written before its
     * children, and order is the node's index among its siblings. Each call has its own try, so a
     * node missing id, name, parent_id or URL is skipped together with its subtree, while its
     * siblings are still processed.
     */
    private void recursiveMenu(JSONObject objeto, int order) {
        try {

            ContentValues cv = new ContentValues();
            
            cv.put("orden", order);
            cv.put("id", objeto.getString("id"));
            cv.put("name", objeto.getString("name"));
            // A missing iconURL is stored as null; the has check below only repeats the value when
            // it exists.
            cv.put("iconURL", objeto.optString("iconURL", null));         
            cv.put("parent_id", objeto.getString("parent_id"));
            
            if(objeto.has("iconURL")){
                cv.put("iconURL", objeto.getString("iconURL"));
            }           
            
            cv.put("URL", objeto.getString("URL")); 
            
            if(objeto.has("style")){
                cv.put("style", objeto.getString("style")); 
            }
            
            if(objeto.has("type")){
                cv.put("type", objeto.getString("type"));   
            }
            
            if (objeto.has("viewpager_page")) {
                // Stored as the string form of the int.
                cv.put("viewpager_page", String.valueOf(objeto.getInt("viewpager_page")));

            }
            
            // Any node with a children key counts as a submenu, even with an empty array.
            if (objeto.has("children")) {
                cv.put("submenu", 1);
            } else {
                cv.put("submenu", 0);
            }   
       
            
            dbh.insertMenu(cv);

            if(objeto.has("children")){
                JSONArray subMenu = objeto.getJSONArray("children");
                for(int indice = 0; indice < subMenu.length(); indice++){
                    recursiveMenu(subMenu.getJSONObject(indice), indice);
                }
            }
    
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Type 1 items keep id as a string and add seconds, category and text; type 2 items keep id as
     * an int and read url instead of link. Items with no type or another type are skipped. A
     * missing field or bad JSON ends the loop and keeps earlier rows.
     */
    private AsyncHttpResponseHandler responsed = new AsyncHttpResponseHandler() {
        public void onSuccess(String codigo) {
            
            try {
                JSONObject jsonObj = new JSONObject(codigo);                
                JSONArray arrayNoticias = jsonObj.getJSONArray("response");         
                
                for (int indice = 0; indice < arrayNoticias.length(); indice++) {
                    JSONObject laNoticia = arrayNoticias.getJSONObject(indice);
                    ContentValues cv = new ContentValues();
                    if(laNoticia.has("type")){
                    switch(laNoticia.getInt("type")){
                    case 1:
                        
                        cv.put("type", 1);
                        cv.put("id_server", laNoticia.getString("id"));
                        cv.put("titulo", laNoticia.getString("title"));
                        cv.put("fecha", laNoticia.getString("seconds"));
                        cv.put("titulo2", laNoticia.getString("category"));
                        cv.put("titulo3", laNoticia.getString("text"));
                        cv.put("descripcion", laNoticia.getString("description"));
                        cv.put("URL", laNoticia.getString("link"));     
                        cv.put("foto", laNoticia.getString("image"));
                        dbh.insertDestacado(cv);
                        
                        break;
                    case 2:
                        cv.put("type", 2);
                        cv.put("id_server", laNoticia.getInt("id"));
                        cv.put("titulo", laNoticia.getString("title"));
                        cv.put("descripcion", laNoticia.getString("description"));
                        cv.put("foto", laNoticia.getString("image"));
                        cv.put("URL", laNoticia.getString("url"));
                        dbh.insertDestacado(cv);
                        
                        break;                      
                    }
                    }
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
     * Clears the menu table, then rebuilds it from the children of the first category only, giving
     * each top-level node its index as order.
     */
    private AsyncHttpResponseHandler response = new AsyncHttpResponseHandler() {
        public void onSuccess(String codigo) {

            try {
                dbh.deleteMenu();
                System.out.println("***************** menu ***************");
                System.out.println(codigo);
                System.out.println("***************** menu ***************");
                
                JSONObject jsonObj = new JSONObject(codigo);
                
                JSONArray categories = jsonObj.getJSONObject("response").getJSONArray("categories");
                
                JSONObject categoria = categories.getJSONObject(0);
                
                JSONArray elMenu = categoria.getJSONArray("children");
                
                for(int indice = 0; indice < elMenu.length(); indice++)
                    recursiveMenu(elMenu.getJSONObject(indice), indice);
                
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isMenuDownloaded = true;
                if(hasTickFinished){
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                finish();
                startActivity(i);}
            }

        };

        // A failed request also counts as done. The menu table is cleared only on success, so the
        // app goes on with the rows already stored.
        public void onFailure(java.lang.Throwable error) {
            error.printStackTrace();
            
            isMenuDownloaded = true;
            if(hasTickFinished){
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            finish();
            startActivity(i);}
        };
    };
    
}
