/*
 * A Fragment that shows a grid of media files, either the camera listing (empty path) or one album
 * folder, loaded by GetFilesService. onResume, becoming visible and a "DeleteCompleted" broadcast
 * each start the service with the shared GetFilesResultReceiver, which sorts the result newest
 * first into filesList and refreshes FilesGridAdapter. The contextual ActionMode from
 * mActionModeCallback acts on the adapter's selected items: delete confirms, checks the folder
 * with MainActivityHelper and hands the paths to DeleteService, and share passes them to Utils.
 * While shown, the fragment registers itself with AppController as the back-press handler. It
 * builds its options menu from the static FromNavigate values.
 */
package oss.gallerynew.android.Fragments.Tabs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import oss.gallerynew.android.AdManager;
import oss.gallerynew.android.Fragments.FilesGridAdapter;
import oss.gallerynew.android.Fragments.GalleryMain;
import oss.gallerynew.android.Fragments.ImageViewActivity;
import oss.gallerynew.android.Fragments.Model.MediaFileListModel;
import oss.gallerynew.android.Fragments.Tabs.Album.AlbumMain;
import oss.gallerynew.android.ImageViewer.SelectEffect;
import oss.gallerynew.android.Interfaces.FragmentChange;
import oss.gallerynew.android.MainActivity;
import oss.gallerynew.android.MainActivityHelper;
import oss.gallerynew.android.MoveMedia.CopyMoveActivity;
import oss.gallerynew.android.R;
import oss.gallerynew.android.Services.DeleteService;
import oss.gallerynew.android.Services.GetFilesService;
import oss.gallerynew.android.SettingActivitys.SettingActivity;
import oss.gallerynew.android.Utils.AppController;
import oss.gallerynew.android.Utils.ConnectionDetector;
import oss.gallerynew.android.Utils.PreferencesUtils;
import oss.gallerynew.android.Utils.Utils;
import oss.gallerynew.android.Widgets.RecyclerViewFastScroller;

/**
 *
 * Shows the images of the camera folder or of a chosen album.
 *
 */

public class CameraTab extends Fragment implements MainActivity.ButtonBackPressListener {
    /**
     * Static, so every CameraTab instance shares it. Only the three-argument newInstance sets it;
     * the one-argument form keeps whatever an earlier call stored.
     */
    private static FragmentChange fragmentChangeListener;
    /**
     * Also static. newInstance(path) sets it to "Camera", and the other overload sets it to the
     * caller's value. onCreateOptionsMenu compares it with "Album" ignoring case.
     */
    private static String FromNavigate = "";
    /**
     * Registered in onResume and unregistered in onPause. Each broadcast closes an open contextual
     * mode, and onDestroyActionMode then clears the selection.
     */
    BroadcastReceiver TabChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
    };
    public MainActivity MAIN_ACTIVITY;
    /**
     * Non-null only while the contextual mode is open, because onDestroyActionMode resets it. The
     * many finish() calls below rely on this null check.
     */
    public ActionMode mActionMode;
    private SelectEffect selectEffect;
    private View actionModeView;
    private ProgressBar images_loader;
    private LinearLayout noMediaLayout;
    private RecyclerView Image_recyclerview;
    private ArrayList<MediaFileListModel> filesList;
    /**
     * An empty string means the camera listing and any other value is an album folder. It is sent
     * to GetFilesService and decides what Back does.
     */
    private String albumDirPath = "";
    private FilesGridAdapter imagesListAdapter;
    /**
     * mUseBackKey is set true in onCreateView and false after the first Back in camera mode, so
     * the next Back finishes the activity. isTablet selects 5 grid columns instead of 3.
     */
    private boolean mUseBackKey, isTablet;
    private Context mContext;
    private CameraTab context;
    private RecyclerViewFastScroller fastScroller;
    private Utils utils;
    private MainActivityHelper mainActivityHelper;
    private ConnectionDetector cd;
    private MenuItem menu_removeads;
    /**
     * Created in onCreateView. Every reload path checks it for null, so a request made before the
     * view exists, such as an early setUserVisibleHint, is skipped.
     */
    private GetFilesResultReceiver resultReceiever;
    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // The custom view is kept in actionModeView because onPrepareActionMode, which runs
            // after this, writes the selection count into it.
            actionModeView = getActivity().getLayoutInflater().inflate(R.layout.actionmode, null);
            mode.setCustomView(actionModeView);
            inflater.inflate(R.menu.contextual, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Three checked cells, for example, put "3" in both the custom view's item_count and
            // the mode title.
            ArrayList<Integer> positions=imagesListAdapter.getCheckedItemPositions();
            final TextView textView = ((TextView) actionModeView.findViewById(R.id.item_count));
            textView.setText("" + positions.size());
            textView.setOnClickListener(null);
            mode.setTitle("" + positions.size());
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean result = true;
            switch (item.getItemId()) {
                // Turns the selected models into file paths for DeleteFile, which asks for
                // confirmation before anything is removed.
                case R.id.menu_delete:
                    ArrayList<MediaFileListModel> deleteFiles = imagesListAdapter.getSelectedItems();
                    ArrayList<String> strDelete = new ArrayList<>(); strDelete.clear();
                    for (MediaFileListModel mediaFileListModel : deleteFiles){
                        strDelete.add(mediaFileListModel.getFilePath());
                    }
                    DeleteFile(strDelete);
                    break;
                case R.id.menu_share:
                    ArrayList<MediaFileListModel> shareFiles = imagesListAdapter.getSelectedItems();
                    utils.shareFiles(shareFiles);
                    break;
                // Returning false tells the framework this callback did not handle the item.
                default:
                    result = false;
                    break;
            }
            return result;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, whether from the menu, Back or any finish() call in this
            // class. It drops the reference and clears the adapter's multi-select flag and checks,
            // so the grid leaves selection mode.
            mActionMode = null;
            imagesListAdapter.multi_select_flag = false;
            imagesListAdapter.toggleChecked(false);
        }

    };
    /**
     * An intent with "started" opens a progress dialog, and one with "completed" reloads the list,
     * clears the selection and dismisses the dialog. pr_dialog lives on this receiver object, so a
     * later broadcast dismisses the dialog an earlier one opened.
     */
    private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver() {
        public ProgressDialog pr_dialog;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null){
                if(intent.getBooleanExtra("started",false)){
                    try {
                        // If showing the dialog throws, the exception is swallowed and pr_dialog
                        // keeps its previous value.
                        pr_dialog = ProgressDialog.show(context, "Deleting", "Deleting files...", true,true);
                    }catch (Exception e){}
                }
                if(intent.getBooleanExtra("completed",false)){
                    try{
                        if (resultReceiever != null) {
                            // Sends the same request as onResume: the receiver, action "Camera"
                            // and the current albumDirPath, so the reload lists the same folder.
                            Intent startIntent = new Intent(getActivity(), GetFilesService.class);
                            startIntent.putExtra("receiver", resultReceiever);
                            startIntent.putExtra("action", "Camera");
                            startIntent.putExtra("albumDirPath", albumDirPath);
                            getContext().startService(startIntent);
                        }
                        imagesListAdapter.toggleChecked(false);
                    }catch (Exception e){}
                    // This check sits outside the try, so the dialog is dismissed even if the
                    // reload threw.
                    if(pr_dialog!=null) {
                        pr_dialog.dismiss();
                    }
                }
            }
        }
    };

    /**
     * Stores the navigation source and listener in the static fields before creating the fragment.
     * The path goes into the arguments and is read back in onCreate.
     */
    public static CameraTab newInstance(String path, FragmentChange fragmentChange, String from) {
        FromNavigate = from;
        fragmentChangeListener = fragmentChange;
        CameraTab fragment = new CameraTab();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets FromNavigate to "Camera" but leaves any listener stored by an earlier three-argument
     * call.
     */
    public static CameraTab newInstance(String path) {
        FromNavigate = "Camera";
        CameraTab fragment = new CameraTab();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    private void DeleteFile(final ArrayList<String> filePaths) {
        // nextInt(2) returns 0 or 1, so an interstitial is tried on about half of delete requests,
        // before the dialog appears.
        if (new Random().nextInt(2) == 1) {
            ShowAds();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        builder.setCancelable(false);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the parent folder of the first path is passed to checkFolder. A result of 2
                // shows the permission toast and deletes nothing, and 0 or 1 starts DeleteService
                // with every path. Any other result, or an empty list, does nothing.
                if (filePaths.size() > 0) {
                    File file = new File(filePaths.get(0));
                    int mode = mainActivityHelper.checkFolder(file.getParentFile());
                    if (mode == 2) {
                        Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                    }
                    else if (mode == 1 || mode == 0) {
                        Intent intent1 = new Intent(mContext, DeleteService.class);
                        intent1.putExtra("FILE_PATHS", filePaths);
                        intent1.putExtra("ServiceType", "show");
                        mContext.startService(intent1);
                        // startService returns at once, so this refresh runs before the files are
                        // gone. The list is reloaded later, when the "completed" broadcast
                        // arrives.
                        imagesListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void CreateAds()
    {
        AdManager adManager = AdManager.getInstance();
        adManager.createAd(getContext());
    }
    /**
     * Shows the interstitial only if one exists and has loaded, and swallows any exception.
     * CreateAds then runs in every case, so a new ad is requested whether or not one was shown.
     */
    public void ShowAds() {
        try {
            AdManager adManager=AdManager.getInstance();
            InterstitialAd ad=adManager.getAd();
            if (ad!=null && ad.isLoaded()) {
                ad.show();
            }
        } catch (Exception e) {
        }
        CreateAds();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(mActionMode != null) {
                mActionMode.finish();
            }
            AppController.getInstance().setButtonBackPressed(this);
            try {
                if (resultReceiever != null) {
                    Intent startIntent = new Intent(getActivity(), GetFilesService.class);
                    startIntent.putExtra("receiver", resultReceiever);
                    startIntent.putExtra("action", "Camera");
                    startIntent.putExtra("albumDirPath", albumDirPath);
                    getContext().startService(startIntent);
                }
            }catch (Exception e){}
        } else {
            if (mActionMode != null) {
                mActionMode.finish();
            }
            AppController.getInstance().setButtonBackPressed(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read before onCreateView, so initView and the first reload see the path.
            albumDirPath = getArguments().getString("path");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_tab, container, false);
        // Resets the double-Back exit, so a recreated view starts from the first press again.
        mUseBackKey = true;
        if(mActionMode != null) {
            mActionMode.finish();
        }
        AppController.getInstance().setButtonBackPressed(this);
        // context is the fragment itself and mContext is its activity; FilesGridAdapter receives
        // both.
        context = this;
        mContext = getActivity();
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        selectEffect = new SelectEffect(getActivity());
        cd = new ConnectionDetector(mContext);
        selectEffect.onSlideShowTimeChangeListener(new SelectEffect.SlideShowListener() {
            @Override
            public void onTimeChange(int time) {
                // Builds the slideshow from filesList, keeping only entries with a non-null path.
                // The list is passed through PreferencesUtils rather than the intent, and
                // ImageViewActivity starts at image 0 with automatic slides at the chosen
                // interval. Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK.
                ArrayList<MediaFileListModel> tempList = new ArrayList<>();
                for (MediaFileListModel mediaFileListModel : filesList) {
                    if (mediaFileListModel.getFilePath() != null) {
                        tempList.add(mediaFileListModel);
                    }
                }
                Intent intent = new Intent(mContext, ImageViewActivity.class);
                intent.putExtra("imagePosition", 0);
                intent.putExtra("DirectAutoSlide", true);
                intent.putExtra("IntervalTime", time);
                PreferencesUtils.saveImageList(mContext, tempList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppController.getInstance().getApplicationContext().startActivity(intent);
            }
        });
        initView(view);
        // mainActivityHelper exists only when the host is MainActivity, and DeleteFile relies on
        // it.
        if (mContext instanceof MainActivity) {
            MAIN_ACTIVITY = (MainActivity) mContext;
            mainActivityHelper = new MainActivityHelper(MAIN_ACTIVITY);
        }
        // A no-argument Handler uses the looper of the thread running onCreateView, so results are
        // delivered there and the receiver can update views directly.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mActionMode != null) {
            mActionMode.finish();
        }
        // Unregisters the two receivers registered in onResume. The calls must stay paired,
        // because unregistering a receiver that is not registered throws.
        getActivity().unregisterReceiver(DeleteCompletedBroadcast);
        getActivity().unregisterReceiver(TabChangeBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mActionMode != null) {
            mActionMode.finish();
        }
        AppController.getInstance().setButtonBackPressed(this);
        getActivity().registerReceiver(DeleteCompletedBroadcast,new IntentFilter("DeleteCompleted"));
        getActivity().registerReceiver(TabChangeBroadcastReceiver, new IntentFilter("tabChnageBroadcast"));
        // Each resume reloads the listing, so file changes made elsewhere appear when the user
        // returns.
        if (resultReceiever != null) {
            Intent startIntent = new Intent(getActivity(), GetFilesService.class);
            startIntent.putExtra("receiver", resultReceiever);
            startIntent.putExtra("action", "Camera");
            startIntent.putExtra("albumDirPath", albumDirPath);
            getContext().startService(startIntent);
        }
    }

    private void initView(View view) {
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.native_ads);
        // Connectivity is checked once, when the view is built, and the ad frame does not follow
        // later connection changes.
        boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            frameLayout.setVisibility(View.VISIBLE);
        } else {
            frameLayout.setVisibility(View.GONE);
        }
        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
        Image_recyclerview = (RecyclerView) view.findViewById(R.id.Image_recyclerview);
        fastScroller = (RecyclerViewFastScroller) view.findViewById(R.id.fastscroller);
        Image_recyclerview.setItemAnimator(new DefaultItemAnimator());

        // filesList is the list given to the adapter. GetFilesResultReceiver refills it and then
        // calls addAll() on the adapter.
        filesList = new ArrayList<>();
        // Creating an adapter instance
        imagesListAdapter = new FilesGridAdapter(context, mContext, filesList);
        Image_recyclerview.setAdapter(imagesListAdapter);
        // The span lookup below uses the same 5 or 3 count, so a full-row item spans exactly the
        // grid width.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, isTablet ? 5 : 3){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                // NO_POSITION means nothing is laid out, so the scroller is hidden. Visibility is
                // recomputed only when the first item is on screen; other positions leave it as it
                // was.
                final int adapterPosition = this.findFirstVisibleItemPosition();
                switch (adapterPosition) {
                    case 0:
                        // Show the fast scroller only when not all items fit on screen
                        int visibleItemCount = this.findLastVisibleItemPosition() - adapterPosition + 1;
                        // For example, if the first visible position is 0 and the last is 11, 12
                        // items are visible: with 40 items the scroller is shown, and with 12 it
                        // is hidden.
                        fastScroller.setVisibility((imagesListAdapter.getItemCount() > visibleItemCount) ? View.VISIBLE : View.GONE);
                        break;
                    case RecyclerView.NO_POSITION:
                        fastScroller.setVisibility(View.GONE);
                        break;
                }
            }
        };
        // Binds the scroller to the RecyclerView before the layout manager is set;
        // onLayoutChildren above only toggles its visibility.
        fastScrollingInit();

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 1 and 2 take a whole row, all others one cell
                switch (imagesListAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return isTablet ? 5 : 3;
                    case 2:
                        return isTablet ? 5 : 3;
                    default:
                        return 1;
                }
            }
        });
        Image_recyclerview.setLayoutManager(gridLayoutManager);
    }

    public void fastScrollingInit() {
        fastScroller.setRecyclerView(Image_recyclerview);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
    }

    @Override
    public void onButtonBackPressed(final int keyCode, final KeyEvent event) {
        // Back works in steps: an active selection is cleared first. Otherwise, inside an album
        // the listener switches to the album list. Otherwise, the first press warns and clears
        // mUseBackKey, so the second press reaches the branch that finishes the activity. Other
        // key codes are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            if (imagesListAdapter.isMultiSelected()) {
                imagesListAdapter.toggleChecked(false);
            }
            else if (!albumDirPath.equals("")) {
                // If no listener is stored, Back inside an album does nothing.
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.OnFragmentChange(AlbumMain.ALBUMFRAGMENT, AlbumMain.ALBUM_FRAGMENTTAG, "");
                }
            } else {
                Toast.makeText(mContext, "Press back again to quit.", Toast.LENGTH_SHORT).show();
                mUseBackKey = false;
            }
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && (!mUseBackKey)) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The camera menu depends only on GalleryMain.FromNavigate. The album menu needs
        // GalleryMain's value to equal "Album" exactly and this class's static FromNavigate to
        // match "Album" ignoring case. In every other case the menu is left untouched.
        if (GalleryMain.FromNavigate.equals("Camera")) {
            menu.clear();
            inflater.inflate(R.menu.cameratab_menu, menu);
            super.onCreateOptionsMenu(menu, inflater);
            menu_removeads = menu.findItem(R.id.menu_removeads);
            // PREF_RESTORE relabels the remove-ads item and PREF_IN_APP hides it; both default to
            // false when unset.
            if ((boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false)) {
                menu_removeads.setTitle("Restore Purchase");
            }
            boolean isAppInPurchased = (boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_IN_APP", false);
            if (isAppInPurchased) {
               menu_removeads.setVisible(false);
            }
            menu_removeads.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return false;
                }
            });
            final MenuItem menu_setting = menu.findItem(R.id.menu_setting);
            menu_setting.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    Intent settingIntent = new Intent(mContext, SettingActivity.class);
                    startActivity(settingIntent);
                    return false;
                }
            });
        } else if (GalleryMain.FromNavigate.equals("Album") && FromNavigate.equalsIgnoreCase("Album")) {
            menu.clear();
            inflater.inflate(R.menu.cameratab_menu, menu);
            super.onCreateOptionsMenu(menu, inflater);
            menu.findItem(R.id.menu_removeads).setVisible(false);
            menu.findItem(R.id.menu_setting).setVisible(false);
            // In an album, the remove-ads and settings items are hidden and add-photos and
            // slideshow are shown instead. Add-photos opens CopyMoveActivity with this album's
            // folder as currentPath.
            MenuItem add_photos = menu.findItem(R.id.menu_add_photos).setVisible(true);
            add_photos.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    Intent intent = new Intent(mContext, CopyMoveActivity.class);
                    intent.putExtra("currentPath", albumDirPath);
                    startActivity(intent);
                    return false;
                }
            });

            MenuItem menu_slideshow = menu.findItem(R.id.menu_slideshow).setVisible(true);
            menu_slideshow.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Opens SelectEffect's timer choice. The chosen interval comes back through
                    // the listener set in onCreateView, which starts the slideshow.
                    selectEffect.AutoSliderTimerSet();
                    return false;
                }
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Receives GetFilesService results on the Handler from onCreateView. LOADING_FILES shows the
     * spinner, LOADING_FILES_SUCCESSFULLY replaces the grid contents, and other codes change
     * nothing here.
     */
    private class GetFilesResultReceiver extends ResultReceiver {

        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case GetFilesService.LOADING_FILES:
                    // Loading started
                    Log.d("Camera Tab","Loading Start");
                    images_loader.setVisibility(View.VISIBLE);
                    noMediaLayout.setVisibility(View.GONE);
                    break;
                case GetFilesService.LOADING_FILES_SUCCESSFULLY:
                    // Loading finished
                    Log.d("Camera Tab","Loading Successfully");
                    ArrayList<MediaFileListModel> tempList = resultData.getParcelableArrayList("FilesList");
                    // The list is cleared before the result is checked, so a missing or empty
                    // result empties the grid (the adapter is told) and shows noMediaLayout.
                    filesList.clear();
                    if (tempList != null && tempList.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);
                        // Sorts newest first: the comparator compares t1 against the first
                        // argument, which reverses the natural order. With times 10 and 20, 20
                        // compared to 10 is positive, so the later file sorts ahead.
                        Collections.sort(tempList, new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                                return t1.getFileCreatedTimeDate().compareTo(mediaFileListModel.getFileCreatedTimeDate());
                            }
                        });
                        filesList.addAll(tempList);
                        imagesListAdapter.addAll();
                    } else {
                        imagesListAdapter.addAll();
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }
}
