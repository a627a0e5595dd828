/*
 * Fragment that shows a grid of photos from the Picasa web album feed of the signed-in account,
 * keeping only those from the album titled "Auto Backup". Loading starts in requestAlbumList.
 * AlbumLoad queues an album feed request on the shared Volley queue. processAlbumFeed parses the
 * albums into mAlbums and starts one PhotosLoad per album. Each PhotosLoad queues a photo feed
 * request, and processPhotoFeed appends the response to photoListFinal and tempList.
 * photoListFinal is the same list the PhotoAdapter reads, and tempList holds the matching image
 * URLs in the same order; a tap saves tempList to preferences before opening the viewer at that
 * position.
 */
package oss.gallerynew.android.GooglePhotos;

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
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import oss.gallerynew.android.GooglePhotos.model.Album;
import oss.gallerynew.android.GooglePhotos.model.Photo;
import oss.gallerynew.android.ImageViewer.ImageViewerActivity;
import oss.gallerynew.android.MainActivity;
import oss.gallerynew.android.R;
import oss.gallerynew.android.Utils.Permission;
import oss.gallerynew.android.Utils.PreferencesUtils;
import oss.gallerynew.android.Utils.RecyclerTouchListener;
import oss.gallerynew.android.Utils.Utils;

/**
 * Shows the photos of the "Auto Backup" album from the Picasa feed. It uses the token and account
 * name kept in preferences, and shows the login button when either is empty.
 */
public class GooglePhotos extends Fragment {

    private static final String TAG = "PicasaClient";

    /**
     * Keys read from the feed JSON. Both parsers walk feed, then entry, then these fields.
     */
    private static final String TAG_ENTRY = "entry";
    private static final String TAG_FEED = "feed";
    private static final String TAG_TITLE = "title";
    private static final String TAG_MEDIA_GROUP = "media$group";
    private static final String TAG_MEDIA_CONTENT = "media$content";
    private static final String TAG_MEDIA_THUMBNAIL = "media$thumbnail";
    private static final String TAG_GPHOTO_ID = "gphoto$id";
    private static final String TAG_T = "$t";
    private static final String TAG_URL = "url";
    /**
     * Static, so they outlive the fragment and are shared by every instance. Each is cleared at
     * the start of its parse.
     */
    public static ArrayList<Album> mAlbums = new ArrayList<Album>();
    public static ArrayList<Photo> mPhotos = new ArrayList<Photo>();

    private Permission permission;
    private PhotoAdapter photoAdapter;
    /**
     * Backs the grid. The adapter is given this very list, so adding to it and calling
     * notifyDataSetChanged shows new photos.
     */
    ArrayList<Photo> photoListFinal = new ArrayList<>();
    private String mToken = "", mAccountName = "";
    private Utils utils;
    private boolean isTablet;


    private LinearLayout noMediaLayout;
    private RecyclerView google_photos_recyclerview;


    /**
     * Image URLs in the same order as photoListFinal, so one grid position indexes both lists.
     */
    public static ArrayList<String> tempList = new ArrayList<String>();


    /**
     * Feed base URL, which the picasa.feed.api system property can override. The album and photo
     * URLs append the account name to it.
     */
    private static final String PICASA_FEED_API = System.getProperty("picasa.feed.api", "https://picasaweb.google.com/data/feed/api/user/");
    private Button btn_google_login;
    private AccountManager accountManager;
    private MainActivity mainActivity;
    private ProgressBar images_loader;
    private FrameLayout big_native_ads;

    public GooglePhotos() {
    }


    public static GooglePhotos newInstance() {
        GooglePhotos fragment = new GooglePhotos();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_photos, container, false);
        mainActivity = ((MainActivity) getActivity());
        // Uses the activity's AccountManager instance rather than its own, so the picker started
        // from the login button reports to whatever listener that instance holds.
        accountManager = mainActivity.accountManager;
        permission = new Permission(getActivity());
        utils = new Utils(getActivity());
        // Must be read before initView, which uses it for the column count.
        isTablet = utils.isTablet();

        initView(view);
        setHasOptionsMenu(true);
        return view;
    }

    private void initView(View view) {
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
        big_native_ads = (FrameLayout) view.findViewById(R.id.big_native_ads);
        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);

        google_photos_recyclerview = (RecyclerView) view.findViewById(R.id.google_photos);
        // Five columns on tablets, three otherwise.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(), isTablet ? 5 : 3);
        google_photos_recyclerview.setLayoutManager(gridLayoutManager1);
        photoAdapter = new PhotoAdapter(getActivity(), photoListFinal);
        google_photos_recyclerview.setAdapter(photoAdapter);

        google_photos_recyclerview.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), google_photos_recyclerview, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
                intent.putExtra("viewImageType", "inner");
                intent.putExtra("imagePosition", position);
                // The full URL list is saved so the viewer can open at the tapped position. This
                // works because tempList and photoListFinal are appended together.
                PreferencesUtils.saveStringImageList(getActivity(), tempList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        btn_google_login = (Button) view.findViewById(R.id.btn_google_login);


        // Both values default to the empty string when nothing is stored.
        mToken = (String) PreferencesUtils.getValueFromPreference(mainActivity, String.class, AccountManager.ACCOUNT_TOKEN, "");
        mAccountName = (String) PreferencesUtils.getValueFromPreference(mainActivity, String.class, AccountManager.ACCOUNT_NAME, "");


        // Login is offered when either value is empty. A load needs both.
        if (mToken.equalsIgnoreCase("") || mAccountName.equalsIgnoreCase("")) {
            btn_google_login.setVisibility(View.VISIBLE);
            google_photos_recyclerview.setVisibility(View.GONE);
        } else {
            btn_google_login.setVisibility(View.GONE);
            google_photos_recyclerview.setVisibility(View.VISIBLE);
            requestAlbumList(mToken, mAccountName);
        }


        btn_google_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without the account permission the picker is not started, and only a toast
                    // is shown.
                    if (permission.isAccountPermissionGranted()) {
                        accountManager.chooseAccount();
                    } else {
                        Toast.makeText(mainActivity, "Please give permission to access google photos", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.d("Account Error", e.getMessage());
                }
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing here and in onPrepareOptionsMenu removes every item, including those the
        // activity added, while this fragment is showing.
        menu.clear();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }

    /**
     * The task only builds the URL and queues the request. Volley does the network call and
     * delivers responses on the main thread, so the listeners can change views.
     */
    public class AlbumLoad extends AsyncTask<String, String, Void> {
        private String buildAlbumFeedRequest(String userID) {
            // Precondition: the account name is non-empty, or the assertion fails. For account
            // name N, the result is the feed base, then N, then ?alt=json.
            Assert.assertFalse(userID.isEmpty());
            return PICASA_FEED_API + userID + "?alt=json";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            images_loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(final String... params) {
            // requestAlbumList passes the parameters as (token, accountName). Index 0 is the token
            // for the header, and index 1 is the user id in the URL.
            String url = buildAlbumFeedRequest(params[1]);
            JsonObjectRequest request = new PicasaRequest(params[0], url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processAlbumFeed(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed album request ends loading with the empty view; the decoded reason
                    // is only logged.
                    images_loader.setVisibility(View.GONE);
                    noMediaLayout.setVisibility(View.VISIBLE);
                    try {
                        String decodedError = decodeVolleyError(error);
                        Log.d("Volly Eror", decodedError);
                    } catch (Exception ex) {
                    }
                }
            });
            try {
                // Tagging with the activity lets the queue cancel all requests from this screen
                // together through cancelAll with that tag.
                request.setTag(mainActivity);
                Volley.getInstance().addToRequestQueue(mainActivity, request);
            } catch (Exception ex) {
                Log.d("Volly Error", ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * call to load the albums
     */
    public void requestAlbumList(String token, String accountName) {
        // Stored so processAlbumFeed can pass the same token and name to each PhotosLoad.
        mToken = token;
        mAccountName = accountName;
        // If either value is empty, no request is made and the login button is shown again.
        if (mToken.equalsIgnoreCase("") || mAccountName.equalsIgnoreCase("")) {
            btn_google_login.setVisibility(View.VISIBLE);
            google_photos_recyclerview.setVisibility(View.GONE);
            images_loader.setVisibility(View.GONE);
        } else {
            // Both lists are cleared before the task runs, so a repeated load replaces the old
            // photos rather than appending to them.
            photoListFinal.clear();
            tempList.clear();
            new AlbumLoad().execute(token, accountName);
            btn_google_login.setVisibility(View.GONE);
            google_photos_recyclerview.setVisibility(View.VISIBLE);
        }
    }


    /**
     * In Volley, NoConnectionError is a subclass of NetworkError, so it is tested first; otherwise
     * it would be reported as NetworkError. Any other subclass stays "unknownError". Example: a
     * ServerError with status 500 yields "ServerError HTTP response code: 500".
     */
    public String decodeVolleyError(VolleyError error) {
        String errMsg = "unknownError";
        if (error instanceof TimeoutError) {
            errMsg = "TimeoutError";
        } else if (error instanceof NoConnectionError) {
            errMsg = "NoConnectionError";
        } else if (error instanceof AuthFailureError) {
            errMsg = "AuthFailureError";
        } else if (error instanceof ServerError) {
            errMsg = "ServerError";
        } else if (error instanceof NetworkError) {
            errMsg = "NetworkError";
        } else if (error instanceof ParseError) {
            errMsg = "ParseError";
        }

        // errors without a server reply (timeouts, no connection) carry no response
        if (error.networkResponse == null) {
            return errMsg;
        }
        return errMsg + " HTTP response code: " + error.networkResponse.statusCode;
    }

    /**
     * Fill the album objects and start loading the photos of each album
     */
    private synchronized void processAlbumFeed(JSONObject response) {
        // A missing field in any entry throws out of the loop. Then no album gets a photo request
        // at all, and the loader gives way to the empty view.
        mAlbums.clear();
        try {
            // Each entry is one album, from which its id, title and first thumbnail URL are read.
            JSONArray entry = response.getJSONObject(TAG_FEED).getJSONArray(TAG_ENTRY);
            for (int i = 0; i < entry.length(); i++) {
                JSONObject album = (JSONObject) entry.get(i);
                String albumId = album.getJSONObject(TAG_GPHOTO_ID).getString(TAG_T);
                String albumTitle = album.getJSONObject(TAG_TITLE).getString(TAG_T);
                String thumbUrl = album.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_THUMBNAIL)
                        .getJSONObject(0).getString(TAG_URL);
                mAlbums.add(new Album(albumId, albumTitle, thumbUrl));
            }

            // Starts one PhotosLoad per album, each with the token and account name stored by
            // requestAlbumList. Every album is fetched, although only "Auto Backup" photos are
            // kept later.
            for (Album album : mAlbums) {
                Log.d("Album list", album.getTitle());

                new PhotosLoad(mAccountName, album, mToken).execute();
            }

        } catch (Exception e) {
            images_loader.setVisibility(View.GONE);
            noMediaLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The account, album and token are carried in fields rather than execute parameters, since the
     * task is started with no arguments.
     */
    public class PhotosLoad extends AsyncTask<String, String, Void> {


        String accountName, token;
        Album album;

        public PhotosLoad(String accountName, Album album, String token) {
            this.accountName = accountName;
            this.album = album;
            this.token = token;
        }

        private String buildPhotoFeedRequest(String userID, String albumID) {
            // Example: album id A gives the feed base, the account name, /albumid/A, then the
            // query with alt=json, imgmax=1600 and thumbsize=160c.
            return PICASA_FEED_API + userID + "/albumid/" + albumID + "?alt=json&imgmax=1600&thumbsize=160c";
        }

        private synchronized void processPhotoFeed(JSONObject response, Album album) {
            // mPhotos is emptied for each response, so it holds only this album's photos, while
            // photoListFinal accumulates across albums.
            mPhotos.clear();
            try {
                Log.d("Jsonobject", response.getJSONObject(TAG_FEED).toString());
                JSONObject feed = response.getJSONObject(TAG_FEED);
                if (feed != null) {
                    JSONArray entry = feed.getJSONArray(TAG_ENTRY);
                    for (int i = 0; i < entry.length(); i++) {
                        JSONObject image = (JSONObject) entry.get(i);
                        String id = image.getString(TAG_GPHOTO_ID);
                        String title = image.getJSONObject(TAG_TITLE).getString(TAG_T);
                        String url = image.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_CONTENT)
                                .getJSONObject(0).getString(TAG_URL);
                        String thumbUrl = image.getJSONObject(TAG_MEDIA_GROUP).getJSONArray(TAG_MEDIA_THUMBNAIL)
                                .getJSONObject(0).getString(TAG_URL);
                        mPhotos.add(new Photo(id, title, url, thumbUrl));
                    }
                }
                for (Photo photo : mPhotos) {
                    // Only the album titled "Auto Backup", compared case-insensitively, reaches
                    // the grid. Other albums' photos are parsed and dropped.
                    if (album.getTitle().equalsIgnoreCase("Auto Backup")) {
                        photoListFinal.add(photo);
                        // The adapter is notified for each photo, so the grid grows as items are
                        // added. The URL is appended right after, which keeps both lists
                        // index-aligned.
                        photoAdapter.notifyDataSetChanged();
                        tempList.add(photo.getImageUrl());
                        Log.d("photo list", "Photo name :- " + photo.getTitle() + " Album name :- " + album.getTitle());
                    }
                }


                images_loader.setVisibility(View.GONE);

                // Runs after each album's response, so the empty view reflects everything added so
                // far. Example: if "Auto Backup" brought 4 photos and another album answers later
                // with 0, the list still holds 4 and the empty view stays hidden.
                if (photoListFinal.size() > 0) {
                    noMediaLayout.setVisibility(View.GONE);
                } else {
                    noMediaLayout.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                // Only JSON errors are caught here. The same visibility rule applies to whatever
                // photos were added before the failure.
                images_loader.setVisibility(View.GONE);

                if (photoListFinal.size() > 0) {
                    noMediaLayout.setVisibility(View.GONE);
                } else {
                    noMediaLayout.setVisibility(View.VISIBLE);
                }
                e.printStackTrace();
                Log.d("Photo Load Error", e.getMessage());
            }
            images_loader.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(String... params) {
            String url = buildPhotoFeedRequest(accountName, album.getID());
            JSONObject response = null;
            if (response != null) {
                processPhotoFeed(response, album);
            } else {
                // Request the photo feed of the album
                JsonObjectRequest request = new PicasaRequest(token, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                processPhotoFeed(response, album);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed album shows the empty view only if no album has delivered
                        // photos yet.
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
            // Runs once the request has been queued, not when it answers. It hides the loader and,
            // 2000 ms later, the ad frame. The Handler is created on the main thread, so the
            // delayed hide runs there.
            images_loader.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    big_native_ads.setVisibility(View.GONE);
                }
            }, 2000);

        }
    }
}
