/*
 * Lists related VideoVivo items as rows with a program name and a thumbnail, loading images
 * through Universal Image Loader instead of Ion. The constructor configures the shared ImageLoader
 * singleton with a memory cache and a disk cache on external storage. getView then asks that
 * loader to display each item's getImgURL in the row's ImageView. Rows use the noti_det_item
 * layout and keep their child views in a ViewHolder stored as the view's tag.
 */
package com.meldevan.locosxelasado.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.modelos.VideoVivo;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class VideoRelacionadaAdapter extends ArrayAdapter<VideoVivo> {

	private Context mContext;
	private ArrayList<VideoVivo> notis;
	// imageloader
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private File cacheDir;

	public VideoRelacionadaAdapter(Context context, int resource, ArrayList<VideoVivo> objects) {
		super(context, resource, objects);
		mContext = context;
		notis = objects;

		imageLoader = ImageLoader.getInstance(); // Get singleton instance

		// Set folder where the cache will be stored.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "fotos" + File.separator;
		cacheDir = new File(dir);
		// Create global configuration and initialize ImageLoader with this
		// configuration
		config = new ImageLoaderConfiguration.Builder(mContext)
				.threadPoolSize(5)
				.threadPriority(4)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.discCache(new TotalSizeLimitedDiscCache(cacheDir, 10*1024*1024))
				.build();

		// RGB_565 stores 2 bytes per pixel instead of 4, so a 200×200 thumbnail takes 80,000 bytes
		// rather than 160,000, at the cost of transparency.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// init must run before displayImage is called. When the singleton is already initialised,
		// the library keeps its earlier configuration.
		imageLoader.init(config);
	}
		

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.noti_det_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titulo1 = (TextView) v.findViewById(R.id.titulo3);
			viewHolder.foto=(ImageView) v.findViewById(R.id.foto);
			v.setTag(viewHolder);
		} 
		else {
			viewHolder = (ViewHolder) v.getTag();
		}

		// The row title uses the program name; the same layout in NoticiaRelacionadaAdapter shows
		// getTitulo3 instead.
		viewHolder.titulo1.setText(notis.get(pos).getNombrePrograma());
		  //Load image into the view, with a callback for the loading events
		 imageLoader.displayImage(notis.get(pos).getImgURL(), viewHolder.foto, options, new ImageLoadingListener() {
		 @Override
		 public void onLoadingStarted(String imageUri, View view) {}

		 @Override
		 public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

		 @Override
		 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}

		 @Override
		 public void onLoadingCancelled(String imageUri, View view) {}
		 });

		 return v;

	}
	static class ViewHolder {
		TextView titulo1;
		ImageView foto;
	}

}
