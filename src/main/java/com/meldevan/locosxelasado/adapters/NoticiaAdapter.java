/*
 * Fills news rows with two titles, a description and a photo. The first inflation stores a
 * ViewHolder in the row's tag, so recycled rows skip the view lookups. Regular expressions strip
 * link, heading, image, bold and strong tags from the description before Html.fromHtml renders
 * what remains, and Ion loads the photo.
 */
package com.meldevan.locosxelasado.adapters;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.modelos.Noticia;
import com.meldevan.locosxelasado.views.BebasNeueTextView;

import java.util.ArrayList;

public class NoticiaAdapter extends ArrayAdapter<Noticia>{
    private ArrayList<Noticia> notis;
    private Context mContext;
    
	static class ViewHolder {
        BebasNeueTextView titulo1;
        TextView titulo2;
        TextView descripcion;
        ImageView foto;
    }
	
    /**
     * getView reads rows from notis, the same list that is given to the superclass.
     */
    public NoticiaAdapter(Context c, int textViewResourceId, ArrayList<Noticia> objects) {
            super(c, textViewResourceId, objects);
            mContext=c;
            notis=objects;
    }
	 
	 
	 
	@Override
    public View getView(int pos, View v, ViewGroup parent) {
		ViewHolder viewHolder;
            if (v == null) {
                LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = li.inflate(R.layout.noticia_item, null);

                viewHolder = new ViewHolder();
                viewHolder.titulo1 = (BebasNeueTextView) v.findViewById(R.id.titulo1);
                viewHolder.titulo2 = (TextView) v.findViewById(R.id.titulo2);
                viewHolder.descripcion = (TextView) v.findViewById(R.id.descripcion);
                viewHolder.foto = (ImageView) v.findViewById(R.id.foto);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
                       
            viewHolder.titulo1.setText(notis.get(pos).getTitulo());
            viewHolder.titulo2.setText(notis.get(pos).getTitulo2());
            
            String contenido = notis.get(pos).getDescripcion();
            SpannableStringBuilder html=null;
            if (contenido!=null){
            	// Each pattern is non-greedy and ends at the first '>', so "<a href=\"x\">Gol</a>"
            	// becomes "Gol". '.' does not match line breaks, so a tag split across lines
            	// stays.
            	contenido = contenido.replaceAll("<a.*?>", "");
            	contenido = contenido.replaceAll("</a>", "");
            	// Also removes any tag whose name starts with h, such as <hr>.
            	contenido = contenido.replaceAll("<h.*?>", "");
            	contenido = contenido.replaceAll("</h.*?>", "");
                contenido = contenido.replaceAll("<img.*?>.*?</img>", "");
                contenido = contenido.replaceAll("<img.*?/>", "");
                // The \b boundary removes <b> and <b class=...> but leaves <br> and <blockquote>.
                contenido = contenido.replaceAll("<b\\b.*?>", "");
            	contenido = contenido.replaceAll("</b>", "");
            	contenido = contenido.replaceAll("<strong.*?>", "");
            	contenido = contenido.replaceAll("</strong>", "");
            	html = new SpannableStringBuilder(Html.fromHtml(contenido));
            }
            if (contenido != null){
            	// The layout may lack a descripcion view, hence the null check.
            	if (viewHolder.descripcion!=null){
            		viewHolder.descripcion.setText(html);
            	}
                
            }
            
            
            // The default image shows while the photo loads and when loading fails.
            Ion.with(viewHolder.foto).placeholder(R.drawable.recetas_imagendefault).error(R.drawable.recetas_imagendefault).load(notis.get(pos).getFoto());
            return v;
	}
}
