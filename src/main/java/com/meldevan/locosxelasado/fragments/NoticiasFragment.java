/*
 * Shows a list of news items stored in the local database and refreshed from the REST service.
 * onCreate empties the news table and requests the feed. Each item in the response is written as a
 * row, and refreshNoticias then reads the rows back, builds a NoticiaAdapter and opens
 * DetalleNoticiaActivity with the tapped item's id. Until the response arrives, onViewCreated
 * shows an adapter over the current, initially empty, list.
 */
package com.meldevan.locosxelasado.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.activities.DetalleNoticiaActivity;
import com.meldevan.locosxelasado.adapters.NoticiaAdapter;
import com.meldevan.locosxelasado.modelos.Noticia;
import com.meldevan.locosxelasado.services.ServicesRestCliente;
import com.meldevan.locosxelasado.utilities.DBHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticiasFragment extends Fragment
{
	DBHandler dbh;
	/**
	 * Null when the no-argument constructor is used; it is passed to getNoticias as is.
	 */
	String urlSubAction; 
	private ArrayList<Noticia> noticias = new ArrayList<Noticia>();
	private NoticiaAdapter notiAdapter;
	private ListView lista;
	public NoticiasFragment(){
	}
	public NoticiasFragment(String subAction){
		this.urlSubAction = subAction;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbh = new DBHandler(getActivity(), null, null, DBHandler.DATABASE_VERSION);
		// Emptying the table before fetching means the list shows only items from this response.
		dbh.deleteNoticias();
		ServicesRestCliente.getNoticias(urlSubAction, response);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.lastnoti_frag_layout, container, false);
		lista = (ListView) view.findViewById(R.id.noticias);
		return view;
	}
	/**
	 * Reads the list from the database rather than from the JSON; the click handler uses this same
	 * list, so tapped positions line up with the rows shown.
	 */
	private void refreshNoticias(){
		noticias = dbh.getNoticias();
		try
		{
			notiAdapter = new NoticiaAdapter(getActivity(), R.layout.noticia_item, noticias);
			lista.setAdapter(notiAdapter);
			lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					Intent i = new Intent(getActivity(), DetalleNoticiaActivity.class);
					i.putExtra("id", noticias.get(pos).getId());
					getActivity().startActivity(i);
				}
				
			});
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// An adapter over the current list, empty on first creation, until refreshNoticias
		// replaces it.
		notiAdapter = new NoticiaAdapter(getActivity(), R.layout.noticia_item, noticias);
		lista.setAdapter(notiAdapter);
	}
	private AsyncHttpResponseHandler response = new AsyncHttpResponseHandler()
	{

	@Override
	public void onSuccess(String codigo) 
	{
		try
		{
			JSONObject objeto = new JSONObject(codigo);
			// Expects a JSON object whose "response" key holds the array of items.
			JSONArray arrayNoticias = objeto.getJSONArray("response");
			for(int indice = 0; indice < arrayNoticias.length(); indice++)
			{
				JSONObject laNoticia = arrayNoticias.getJSONObject(indice);
				ContentValues cv = new ContentValues();
				cv.put("id_server", laNoticia.getString("id"));
				cv.put("titulo", laNoticia.getString("title"));
				cv.put("titulo2", laNoticia.getString("category"));
				cv.put("descripcion", laNoticia.getString("description"));
				cv.put("URL", laNoticia.getString("link"));
				cv.put("foto", laNoticia.getString("image"));
				// pubDate "yyyy-MM-dd HH:mm:ss" becomes "dd.MM.yyyy | HH:mm"
				String[] fecha =laNoticia.getString("pubDate").split(" ")[0].split("-");
				// A pubDate without a space part throws an out-of-bounds exception; the loop
				// stops, and rows inserted before it stay in the table.
				String[] tiempo =laNoticia.getString("pubDate").split(" ")[1].split(":");
				String laFecha = fecha[2] + "." + fecha[1] + "." + fecha[0] + " | " + tiempo[0] + ":" + tiempo[1];
				cv.put("fecha", laFecha);
				dbh.insertNoticia(cv);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs even when parsing fails, so the list shows every row inserted before the error.
			refreshNoticias();
		}
	}
	@Override
	public void onFailure(Throwable arg0) {
		// A failed request is only logged; the list keeps the adapter set in onViewCreated.
		arg0.printStackTrace();
	}
	 
	 
	};

}
