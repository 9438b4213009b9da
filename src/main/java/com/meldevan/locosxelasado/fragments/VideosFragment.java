/*
 * Lists the videos for one sub action in a pull-to-refresh list and fetches further pages on
 * demand. onCreate requests the first page through response, and each pull requests another
 * through responsemv, passing the server id of the last video received. Both handlers append
 * parsed videos to the shared videos list, update idLastVideo, end the refresh animation and call
 * refreshVideos. refreshVideos rebuilds the adapter over the whole list and restores the scroll
 * position kept in adapterPosition. A tap opens either the YouTube mobile site or
 * VideosYouTubeActivity, depending on the title.
 */
package com.meldevan.locosxelasado.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.activities.VideosYouTubeActivity;
import com.meldevan.locosxelasado.adapters.VideoAdapter;
import com.meldevan.locosxelasado.modelos.VideoVivo;
import com.meldevan.locosxelasado.services.ServicesRestCliente;
import com.meldevan.locosxelasado.utilities.DBHandler;
import com.meldevan.locosxelasado.utilities.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * urlSubAction is set only by the one-argument constructor; an instance made with the empty one
 * passes null as the sub action to every request.
 */
@SuppressLint("ValidFragment")
public class VideosFragment extends Fragment {

    PullToRefreshListView pullToRefreshView;
    TextView noVideos;
    ProgressBar progress;

    VideoAdapter adapter;
    DBHandler dbh;

    ArrayList<VideoVivo> videos = new ArrayList<VideoVivo>();

    private String mApiKey = Extras.FLURRY_API_KEY;

    /**
     * First visible row, updated by the scroll listener and restored after each adapter rebuild,
     * so appending a page does not jump the list back to the top.
     */
    int adapterPosition = 0;

    /**
     * Server id of the last item in the most recent non-empty page; it stays 0 until such a page
     * parses, and it is the value sent with getMoreVideos.
     */
    long idLastVideo;

    private AsyncHttpResponseHandler response = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(String codigo) {
            // Both views are hidden before parsing, so even a body that fails to parse leaves only
            // the list visible, possibly empty.
            noVideos.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);

            try {
                JSONArray aVideos = new JSONObject(codigo)
                        .getJSONArray("response");
                for (int indice = 0; indice < aVideos.length(); indice++) {
                    JSONObject vid = aVideos.getJSONObject(indice);

                    VideoVivo video = new VideoVivo();
                    video.setImgURL(vid.getString("image"));
                    video.setLink(vid.getString("url"));
                    video.setIdServer(vid.getLong("id"));
                    video.setNombrePrograma(vid.getString("title"));
                    video.setTexto(vid.getString("description"));

                    videos.add(video);

                    // Only the last array element sets idLastVideo; an empty array leaves it
                    // unchanged, so the next pull sends the same id again.
                    if (aVideos.length() - 1 == indice)
                        idLastVideo = video.getIdServer();
                }
            } catch (Exception e) {
                // Videos added before a failing element stay in the list; the rest of that page is
                // dropped.
                e.printStackTrace();
            } finally {
                refreshVideos();
                pullToRefreshView.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(Throwable error) {
            error.printStackTrace();

            // A failed first request shows the no-videos text; the progress bar is hidden either
            // way.
            noVideos.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    };

    /**
     * Parses the same way as response, for pages fetched by a pull; it leaves the no-videos text
     * and the progress bar alone, and on failure only ends the refresh, so the list keeps what it
     * had.
     */
    private AsyncHttpResponseHandler responsemv = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(String codigo) {
            try {
                JSONArray aVideos = new JSONObject(codigo)
                        .getJSONArray("response");
                for (int indice = 0; indice < aVideos.length(); indice++) {
                    JSONObject vid = aVideos.getJSONObject(indice);

                    VideoVivo video = new VideoVivo();
                    video.setImgURL(vid.getString("image"));
                    video.setLink(vid.getString("url"));
                    video.setIdServer(vid.getLong("id"));
                    video.setNombrePrograma(vid.getString("title"));
                    video.setTexto(vid.getString("description"));

                    videos.add(video);

                    if (aVideos.length() - 1 == indice)
                        idLastVideo = video.getIdServer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                pullToRefreshView.onRefreshComplete();
                refreshVideos();
            }
        }

        @Override
        public void onFailure(Throwable error) {
            error.printStackTrace();
            pullToRefreshView.onRefreshComplete();
        }
    };

    String urlSubAction;

    // DEFAULT CONSTRUCTOR
    public VideosFragment(){}
    // CONSTRUCTOR TO USE
    public VideosFragment(String subAction) {
        System.out.println("VideoFragment: LA ACCION: " + subAction);
        urlSubAction = subAction;
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> videosFragmentParams = new HashMap<String, String>();
        videosFragmentParams.put(Extras.VIDEOS_FRAGMENT_EVENT, urlSubAction);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbh = new DBHandler(getActivity(), null, null, DBHandler.DATABASE_VERSION);

        // Passes the sub action given to the constructor along with the first request.
        ServicesRestCliente.getVideos(urlSubAction, response);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.videos_frag_layout, container, false);

        pullToRefreshView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);

        progress = (ProgressBar) v.findViewById(R.id.progress);
        noVideos = (TextView) v.findViewById(R.id.notabla);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database helper opened in onCreate.
        dbh.close();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void refreshVideos() {
        // getActivity is null once the fragment is detached, and pullToRefreshView is null before
        // onCreateView, so a response arriving then builds nothing.
        if (videos != null) {
            if (getActivity() != null) {
                adapter = new VideoAdapter(getActivity(), R.layout.video_item, videos);

                if (pullToRefreshView != null) {
                    pullToRefreshView.setAdapter(adapter);

                    // getRefreshableView returns the inner ListView; selecting adapterPosition
                    // there brings back the first visible row from before the rebuild.
                    pullToRefreshView.getRefreshableView().setSelection(adapterPosition);

                    // The listeners are set again on every rebuild, each replacing the one set
                    // before.
                    pullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                            // positions are shifted by one by the pull-to-refresh header
                            if (adapter.getItem(pos - 1).getNombrePrograma().contains("FINALIZADO") ||
                                    adapter.getItem(pos - 1).getNombrePrograma().contains("VIVO")) {
                                // Titles containing FINALIZADO or VIVO open the YouTube mobile
                                // watch page with the link appended as the video id, through any
                                // app that handles the URL; every other title goes to
                                // VideosYouTubeActivity with the link under Extras.VIDEO_URL.
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.youtube.com/?client=mv-google#/watch?v=" + adapter.getItem(pos - 1).getLink()));
                                i.putExtra("VIDEO_ID", adapter.getItem(pos - 1).getLink());
                                startActivity(i);
                            } else {
                                Intent i = new Intent(getActivity(), VideosYouTubeActivity.class);
                                i.putExtra(Extras.VIDEO_URL, adapter.getItem(pos - 1).getLink());
                                startActivity(i);
                            }
                        }
                    });

                    pullToRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {}

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                int visibleItemCount, int totalItemCount) {
                            adapterPosition = firstVisibleItem;
                        }
                    });

                    pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                            System.out.println("id de ultimo video:" + idLastVideo);
                            System.out.println("id de ultimo video:" + urlSubAction);

                            // Sends the last received id as text, or 0 if no page has loaded yet;
                            // the reply goes to responsemv, which appends to the list rather than
                            // replacing it.
                            ServicesRestCliente.getMoreVideos(urlSubAction,
                                    String.valueOf(idLastVideo), responsemv);
                        }
                    });
                }
            }
        }
    }

}
