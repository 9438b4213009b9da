/*
 * Shows one web page, whose address comes from the tweet_tv_url string resource, in a WebView with
 * a progress bar and a text view for failed loads. onCreate first stores the value 3 under the
 * com.meldevan.locosxelasado.activ key in the app's private preferences. onCreateView looks up the
 * three views, and onViewCreated, which needs them, installs a WebViewClient and starts the load.
 * The client's callbacks share the pageCharge flag: a page start resets it, an error clears it,
 * and the page finish reads it to pick the view to show.
 */
package com.meldevan.locosxelasado.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldevan.locosxelasado.R;

public class TweetFragment extends Fragment {

    private WebView webv;
    
    private TextView mNoPage;
    
    ProgressBar progress;
    
    private boolean pageCharge = true; // true: True la pagina se cargo false: no se pudo cargar
    
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        prefs = getActivity().getSharedPreferences("com.meldevan.locosxelasado.sprefs",Context.MODE_PRIVATE) ;
        edit  = prefs.edit();
        edit.putInt("com.meldevan.locosxelasado.activ", 3); 
        // commit writes the preferences synchronously and returns only once they are saved.
        edit.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.tweet_fragment, container, false);
        
        webv = (WebView)v.findViewById(R.id.webv);
        
        progress  = (ProgressBar) v.findViewById(R.id.progress);
        
        mNoPage = (TextView) v.findViewById(R.id.notwebpage);
        
        return v;
    }
    
    public WebView getWebView(){
        return webv;
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        webv.getSettings().setJavaScriptEnabled(true);

        webv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset for every new load, so an error from an earlier page does not leave the
                // error text showing.
                pageCharge = true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(webv,url);
                // For a failed load onReceivedError has already run, so the flag reflects the
                // failure here; the progress bar is hidden in both branches.
                if(pageCharge){
                    progress.setVisibility(View.GONE);
                    webv.setVisibility(View.VISIBLE);
                    mNoPage.setVisibility(View.GONE);
                }else{
                    progress.setVisibility(View.GONE);
                    webv.setVisibility(View.GONE);
                    mNoPage.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                pageCharge = false;
            }
        });
        
        webv.loadUrl(this.getResources().getString(R.string.tweet_tv_url));
    }
}
