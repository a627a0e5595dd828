/*
 * A fragment that fetches an account's albums from a web photo feed and shows the photos of albums
 * titled "Auto Backup" in a grid. With a stored token and account name it calls requestAlbumList;
 * otherwise the login button starts account selection through the activity's AccountManager.
 * AlbumLoad queues the album-feed request, and processAlbumFeed then starts one PhotosLoad per
 * album. Each PhotosLoad appends the matching photos to photoListFinal (the adapter's list) and
 * their image URLs to tempList. Tapping a cell saves tempList and opens the viewer at that
 * position.
 */
package oss.photogallery.android.GooglePhotos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import oss.photogallery.android.GooglePhotos.model.Album;
import oss.photogallery.android.GooglePhotos.model.Photo;
import oss.photogallery.android.ImageViewer.ImageViewerActivity;
import oss.photogallery.android.MainActivity;
import oss.photogallery.android.R;
import oss.photogallery.android.Utils.Permission;
import oss.photogallery.android.Utils.PreferencesUtils;
import oss.photogallery.android.Utils.RecyclerTouchListener;
import oss.photogallery.android.Utils.Utils;

public class GooglePhotos extends Fragment {
    private FrameLayout big_native_ads;
    private static final String TAG = "PicasaClient";

    /**
     * The adapter holds this same list by reference. It is only cleared and appended, never
     * reassigned, so adapter notifications always see the current contents.
     */
    ArrayList<Photo> photoListFinal = new ArrayList<>();


    private RecyclerView google_photos_recyclerview;
    private PhotoAdapter photoAdapter;

    private MainActivity mainActivity;

    private static final String TAG_FEED = "feed";
    private static final String TAG_ENTRY = "entry";
    private static final String TAG_TITLE = "title";
    private static final String TAG_T = "$t";
    private static final String TAG_MEDIA_GROUP = "media$group";
    private static final String TAG_GPHOTO_ID = "gphoto$id";
    private static final String TAG_MEDIA_THUMBNAIL = "media$thumbnail";
    private static final String TAG_URL = "url";
    private static final String TAG_MEDIA_CONTENT = "media$content";

    /**
     * A system property of the same name overrides the default base URL.
     */
    private static final String PICASA_FEED_API = System.getProperty("picasa.feed.api", "https://picasaweb.google.com/data/feed/api/user/");

    private String mToken = "";
    private String mAccountName = "";

    /**
     * These lists are static, so they outlive this fragment and are shared by every instance.
     * tempList keeps the image URLs in the same order as photoListFinal, so one grid position
     * indexes both.
     */
    public static ArrayList<Album> mAlbums = new ArrayList<>();
    public static ArrayList<Photo> mPhotos = new ArrayList<>();
    public static ArrayList<String> tempList = new ArrayList<>();


    private Button btn_google_login;
    private Utils utils;

    private boolean isTablet;
    private Permission permission;
    private LinearLayout noMediaLayout;
    private ProgressBar images_loader;

    private AccountManager accountManager;

    public GooglePhotos() {

    }

    public static GooglePhotos newInstance() {
        GooglePhotos fragment = new GooglePhotos();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_photos, container, false);
        mainActivity = (MainActivity) getActivity();


        accountManager = mainActivity.accountManager;

        permission = new Permission(getActivity());
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        initView(view);



        setHasOptionsMenu(true);
        return view;
    }

    private void initView(View view) {

        noMediaLayout =(LinearLayout) view.findViewById(R.id.noMediaLayout);
        big_native_ads=(FrameLayout) view.findViewById(R.id.big_native_ads);

        images_loader=(ProgressBar)view.findViewById(R.id.images_loader);
        google_photos_recyclerview = (RecyclerView) view.findViewById(R.id.google_photos);

        // Five columns on tablets, three otherwise.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), isTablet ? 5 : 3);
        google_photos_recyclerview.setLayoutManager(gridLayoutManager);

        photoAdapter = new PhotoAdapter(getActivity(), photoListFinal);

        google_photos_recyclerview.setAdapter(photoAdapter);


        google_photos_recyclerview.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), google_photos_recyclerview, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
                intent.putExtra("viewImageType", "inner");
                // The viewer gets only the position. The URL list it indexes is written to
                // preferences just below, so tempList must stay in step with the grid.
                intent.putExtra("imagePosition", position);

                PreferencesUtils.saveStringImageList(getActivity(), tempList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {


            }
        }));


        btn_google_login = (Button) view.findViewById(R.id.btn_google_login);

        // have we already stored a token and account name?
        mToken = (String) PreferencesUtils.getValueFromPreference(mainActivity,
                String.class, AccountManager.ACCOUNT_TOKEN, "");
        mAccountName = (String) PreferencesUtils.getValueFromPreference(mainActivity,
                String.class, AccountManager.ACCOUNT_NAME, "");

        // Either value being empty counts as signed out. A load needs both.
        if (mToken.equalsIgnoreCase("") || mAccountName.equalsIgnoreCase("")) {
            btn_google_login.setVisibility(View.VISIBLE);
            google_photos_recyclerview.setVisibility(View.GONE);

        } else {
            btn_google_login.setVisibility(View.GONE);
            google_photos_recyclerview.setVisibility(View.VISIBLE);
            // The stored token is used as-is. If the server rejects it, the result shows up only
            // through AlbumLoad's error listener, as the empty layout.
            requestAlbumList(mToken, mAccountName);
        }


        btn_google_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Account selection needs the account permission; without it only a toast
                    // appears. The token that results is delivered to the AccountManager's
                    // TokenListener, not to this fragment.
                    if (permission.isAccountPermissionGranted())
                        accountManager.chooseAccount();
                    else
                        Toast.makeText(mainActivity, "Please give permission to access google photos", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("Account Error", e.getMessage());
                }

            }
        });


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both menu callbacks clear every item, so this fragment shows an empty options menu
        // whatever the activity added.
        menu.clear();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }



    /**
     * Caches the token and account name. Either empty shows the login button. Otherwise both
     * display lists are cleared before loading, so a reload does not duplicate photos.
     */
    public void requestAlbumList(String token, String accountName) {

        mToken = token;
        mAccountName = accountName;

        if (token.equalsIgnoreCase("") || accountName.equalsIgnoreCase(""))
        {
            btn_google_login.setVisibility(View.VISIBLE);
            google_photos_recyclerview.setVisibility(View.GONE);
            images_loader.setVisibility(View.GONE);

        }


        else {
            // Both lists are cleared before loading, so a reload starts from an empty grid.
            photoListFinal.clear();
            tempList.clear();
                // The argument order matters: doInBackground reads params[0] as the token and
                // params[1] as the account name.
                new AlbumLoad().execute(token, accountName);
                btn_google_login.setVisibility(View.GONE);
                google_photos_recyclerview.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Maps the error's class to a name, then appends the HTTP status when a response exists. For
     * example, a ServerError with status 500 gives "ServerError HTTP response code: 500". In
     * Volley, NoConnectionError extends NetworkError, so it must be tested first to get its own
     * name. A subclass not listed stays "unknownError".
     */
    public String decodeVolleyError(VolleyError error) {
        String decodedError = "unknownError";

        if ( error instanceof TimeoutError) {
            decodedError = "TimeoutError";
        }
        else if ( error instanceof NoConnectionError) {
            decodedError = "NoConnectionError";
        }
        else if ( error instanceof AuthFailureError) {
            decodedError = "AuthFailureError";
        }
        else if ( error instanceof ServerError) {
            decodedError = "ServerError";
        }
        else if ( error instanceof NetworkError) {
            decodedError = "NetworkError";
        }
        else if ( error instanceof ParseError) {
            decodedError = "ParseError";
        }

        // errors without a server reply (timeouts, no connection) carry no response
        if (error.networkResponse == null) {
            return decodedError;
        }

        decodedError = decodedError + " HTTP response code: "+ error.networkResponse.statusCode;
        return decodedError;
    }


    /**
     * Runs on the main thread, where Volley delivers responses, so views are touched directly.
     * Each entry needs gphoto$id.$t, title.$t and the first media$thumbnail url. A missing key, or
     * a feed without "entry", jumps to the catch. That happens before any PhotosLoad starts, so
     * nothing is fetched and the empty layout shows.
     */
    private synchronized void processAlbumFeed(JSONObject response) {
        // we got a response from the server so clear the mAlbums list and rebuild

        mAlbums.clear();

        try {
            JSONObject feed = response.getJSONObject(TAG_FEED);

            JSONArray entry = feed.getJSONArray(TAG_ENTRY);
            for (int i = 0; i < entry.length(); i ++) {
                JSONObject album = (JSONObject) entry.get(i);

                String albumId = album.getJSONObject(TAG_GPHOTO_ID).getString(TAG_T);
                String albumTitle = album.getJSONObject(TAG_TITLE).getString(TAG_T);
                String albumThumbUrl = album.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_THUMBNAIL).getJSONObject(0).getString(TAG_URL);

                mAlbums.add(new Album(albumId, albumTitle, albumThumbUrl));
            }

            PhotosLoad task;

            // Starts one task per album, each capturing the current mAccountName and mToken. Their
            // responses can arrive in any order.
            for (Album album : mAlbums) {
                Log.d("Album list",album.getTitle());
                task = new PhotosLoad(mAccountName, album, mToken);
                task.execute();
            }


        } catch (Exception ex) {
            images_loader.setVisibility(View.GONE);
            noMediaLayout.setVisibility(View.VISIBLE);
        }
    }




    /**
     * The background step only builds the URL and queues the request. doInBackground returns right
     * away, so onPostExecute does not wait for the album feed.
     */
    public class AlbumLoad extends AsyncTask<String,String,Void>
    {

        private String buildAlbumFeedRequest(String accountName) {
            // An empty name throws AssertionFailedError; requestAlbumList never executes this task
            // with one. For account "user1" the URL is the base plus "user1?alt=json".
            Assert.assertFalse(accountName.isEmpty());

            StringBuilder builder = new StringBuilder(PICASA_FEED_API);

            builder.append(accountName);
            builder.append("?alt=json");

            return builder.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the loader can be shown here. Any later
            // failure path hides it again.
            images_loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {

            String albumRequest = buildAlbumFeedRequest(params[1]);

            PicasaRequest request = new PicasaRequest(params[0], albumRequest, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            processAlbumFeed(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error path hides the loader and shows the empty layout before
                            // logging. Decoding failures are swallowed so the UI update always
                            // stands.
                            images_loader.setVisibility(View.GONE);
                            noMediaLayout.setVisibility(View.VISIBLE);
                            try {
                                String decodedError = decodeVolleyError(error);

                                Log.d("Volly Eror",decodedError);
                            } catch (Exception e) {
                            }
                        }
                    });
            try {
                // Tagging with the activity lets RequestQueue.cancelAll(mainActivity) drop every
                // request queued this way at once.
                request.setTag(mainActivity);
                Volley.getInstance().addToRequestQueue(mainActivity, request);

            } catch (Exception e) {

                Log.d("Volly Error",e.getMessage());

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
    /**
     * Stores the account, album and token at creation, so later changes to the fragment's mToken
     * do not affect a load already started.
     */
    public class PhotosLoad extends AsyncTask<String,String,Void>
    {
        String accountName;
        Album album;
        String token;
        public PhotosLoad(String accountName,Album album,String token)
        {
            this.accountName=accountName;
            this.album=album;
            this.token=token;
        }



        private String buildPhotoFeedRequest(String accountName, String albumId) {

            StringBuilder builder = new StringBuilder(PICASA_FEED_API);
            builder.append(accountName);
            builder.append("/albumid/");
            builder.append(albumId);
            // For account "user1" and album id "123" this gives the base plus
            // "user1/albumid/123?alt=json&imgmax=1600&thumbsize=160c".
            builder.append("?alt=json&imgmax=1600&thumbsize=160c");


            return builder.toString();
        }




        /**
         * Called from the response listener on the main thread. The static mPhotos is cleared for
         * each response, so it holds only the latest album's photos, while photoListFinal keeps
         * accumulating across albums. The lock is this task instance.
         */
        private synchronized void processPhotoFeed(JSONObject response, Album album) {

            mPhotos.clear();

            try {
                JSONObject feed = response.getJSONObject(TAG_FEED);

                Log.d("Jsonobject",response.getJSONObject(TAG_FEED).toString());
                if (feed != null) {
                    JSONArray entry = feed.getJSONArray(TAG_ENTRY);
                    for (int i = 0; i < entry.length(); i ++) {
                        JSONObject image = (JSONObject) entry.get(i);

                        String photoId = image.getString(TAG_GPHOTO_ID);
                        String photoTitle = image.getJSONObject(TAG_TITLE).getString(TAG_T);
                        JSONObject mediaGroup = image.getJSONObject(TAG_MEDIA_GROUP);
                        String photoUrl = mediaGroup.getJSONArray(TAG_MEDIA_CONTENT).getJSONObject(0).getString(TAG_URL);

                        // The thumbnail comes from the same media group as the full URL: the first
                        // element of each array.
                        String photoThumbUrl = image.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_THUMBNAIL).getJSONObject(0).getString(TAG_URL);

                        mPhotos.add(new Photo(photoId, photoTitle, photoUrl, photoThumbUrl));
                    }
                }

                // only photos of the "Auto Backup" album are shown
                for(final Photo photo:mPhotos)
                {
                    // The test is case-insensitive, so "auto backup" matches too. Other albums are
                    // parsed in full but add nothing to the grid.
                    if(album.getTitle().equalsIgnoreCase("Auto Backup"))
                    {
                        photoListFinal.add(photo);
                        // The whole grid is refreshed after each added photo.
                        photoAdapter.notifyDataSetChanged();
                        tempList.add(photo.getImageUrl());
                        Log.d("photo list","Photo name :- "+photo.getTitle()+" Album name :- "+album.getTitle());
                    }

                }
                images_loader.setVisibility(View.GONE);
                // The check uses the total across all albums so far. An album with no matches
                // therefore does not hide photos that an earlier album already added.
                if(photoListFinal.size()>0)
                {
                    noMediaLayout.setVisibility(View.GONE);
                }
                else{
                    noMediaLayout.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {



                // Only JSONException is caught here. Photos parsed before the bad entry stay in
                // mPhotos but are never copied to the grid, since the copy loop comes after
                // parsing.
                images_loader.setVisibility(View.GONE);
                if(photoListFinal.size()>0)
                {
                    noMediaLayout.setVisibility(View.GONE);
                }
                else{
                    noMediaLayout.setVisibility(View.VISIBLE);
                }
                e.printStackTrace();

                Log.d("Photo Load Error",e.getMessage());
            }
            images_loader.setVisibility(View.GONE);

        }


        @Override
        protected Void doInBackground(String... params) {



            String photoRequest = buildPhotoFeedRequest(accountName, album.getID());


            JSONObject photoFeed = null;

            if (photoFeed != null) {
                processPhotoFeed(photoFeed,album);

            } else {

                // The response is parsed by processPhotoFeed together with the album captured by
                // this task.
                PicasaRequest request = new PicasaRequest(token, photoRequest, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                processPhotoFeed(response,album);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The empty layout is shown only if no album has contributed
                                // photos yet. A failed album leaves the others' photos visible.
                                if (photoListFinal.size() == 0) {
                                    noMediaLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                request.setTag(mainActivity);
                Volley.getInstance().addToRequestQueue(mainActivity, request);
            }





            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs as soon as the request is queued, once per album task, so the loader is
            // hidden before photo responses arrive.
            images_loader.setVisibility(View.GONE);


            // The Handler is created here on the main thread and hides the ad container 2000 ms
            // after each task's onPostExecute.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    big_native_ads.setVisibility(View.GONE);
                }
            }, 2000);

        }
    }



}
