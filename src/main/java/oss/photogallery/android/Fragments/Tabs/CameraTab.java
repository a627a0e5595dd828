/*
 * Shows a grid of media files for one album path, or for an empty path, in a tab. onResume, and
 * the tab becoming visible, start GetFilesService with a ResultReceiver. Its results are sorted
 * newest first into the list the grid adapter was given, and the adapter is then refreshed. A
 * contextual action mode offers share and delete on checked items. Delete runs through
 * DeleteService, and the "DeleteCompleted" broadcast shows progress and then reloads. While
 * active, the fragment registers itself with AppController to handle the back key. A static
 * navigation source and change listener, set by newInstance, are shared by every instance.
 */
package oss.photogallery.android.Fragments.Tabs;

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

import oss.photogallery.android.AdManager;
import oss.photogallery.android.Fragments.FilesGridAdapter;
import oss.photogallery.android.Fragments.GalleryMain;
import oss.photogallery.android.Fragments.ImageViewActivity;
import oss.photogallery.android.Fragments.Model.MediaFileListModel;
import oss.photogallery.android.Fragments.Tabs.Album.AlbumMain;
import oss.photogallery.android.ImageViewer.SelectEffect;
import oss.photogallery.android.Interfaces.FragmentChange;
import oss.photogallery.android.MainActivity;
import oss.photogallery.android.MainActivityHelper;
import oss.photogallery.android.MoveMedia.CopyMoveActivity;
import oss.photogallery.android.R;
import oss.photogallery.android.Services.DeleteService;
import oss.photogallery.android.Services.GetFilesService;
import oss.photogallery.android.SettingActivitys.SettingActivity;
import oss.photogallery.android.Utils.AppController;
import oss.photogallery.android.Utils.ConnectionDetector;
import oss.photogallery.android.Utils.PreferencesUtils;
import oss.photogallery.android.Utils.Utils;
import oss.photogallery.android.Widgets.RecyclerViewFastScroller;

/**
 * Receives back-key events because AppController is handed this fragment whenever it is resumed,
 * created or shown, and handed null when the tab is hidden.
 */
public class CameraTab extends Fragment implements MainActivity.ButtonBackPressListener {
    /**
     * Static, so each newInstance call replaces FromNavigate, and the three-argument one also the
     * listener, for all CameraTab instances, not just the one being created.
     */
    private static FragmentChange fragmentChangeListener;
    /**
     * Cleared only in onDestroyActionMode. Lifecycle callbacks, the visibility hint and the
     * tab-change broadcast all finish it when it is non-null, which also clears the selection.
     */
    public ActionMode mActionMode;
    public MainActivity MAIN_ACTIVITY;
    private Context mContext;
    private MainActivityHelper mainActivityHelper;
    private ProgressBar images_loader;
    private RecyclerView Image_recyclerview;
    private FilesGridAdapter imagesListAdapter;
    private LinearLayout noMediaLayout;
    private CameraTab context;
    /**
     * The same instance is handed to FilesGridAdapter in initView. The result receiver clears and
     * refills it in place before calling adapter.addAll().
     */
    private ArrayList<MediaFileListModel> filesList;
    /**
     * Set true in onCreateView. The first back press at top level sets it false, and the next back
     * press finishes the activity.
     */
    private boolean mUseBackKey;
    private boolean isTablet;
    private Utils utils;
    private GetFilesResultReceiver resultReceiever;
    private RecyclerViewFastScroller fastScroller;
    /**
     * Static, set to "Camera" by the one-argument newInstance. onCreateOptionsMenu compares it
     * with "Album".
     */
    private static String FromNavigate = "";
    private MenuItem menu_removeads;
    private ConnectionDetector cd;
    private SelectEffect selectEffect;

    // newInstance constructor for creating fragment with arguments
    public static CameraTab newInstance(String albumPath, FragmentChange fragmentChange, String FromNavigate) {
        CameraTab.FromNavigate = FromNavigate;
        fragmentChangeListener = fragmentChange;
        CameraTab fragment = new CameraTab();
        Bundle args = new Bundle();
        args.putString("path", albumPath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves fragmentChangeListener as it was, so a listener set by an earlier three-argument call
     * stays in effect.
     */
    public static CameraTab newInstance(String albumPath) {
        FromNavigate = "Camera";
        CameraTab fragment = new CameraTab();
        Bundle args = new Bundle();
        args.putString("path", albumPath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registered in onResume for "tabChnageBroadcast" and unregistered in onPause. A tab switch
     * ends any open selection mode.
     */
    BroadcastReceiver TabChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActionMode != null)
                mActionMode.finish();
        }
    };
    /**
     * Empty unless an argument was supplied. It is sent to GetFilesService on every load. When it
     * is empty, back at top level arms the quit-on-second-press behaviour instead of returning to
     * the album list.
     */
    private String albumDirPath = "";
    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        private View actionModeView;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // A fresh custom view is inflated each time the mode starts. onPrepareActionMode finds
            // its item_count view to show the selection size.
            actionModeView = getActivity().getLayoutInflater().inflate(R.layout.actionmode, null);
            mode.setCustomView(actionModeView);
            inflater.inflate(R.menu.contextual, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, Menu menu) {
            // The count comes from the adapter's checked positions. For example, three checked
            // items show "3" both in the custom view and as the mode title.
            ArrayList<Integer> positions = imagesListAdapter.getCheckedItemPositions();
            TextView itemCount = (TextView) actionModeView.findViewById(R.id.item_count);
            itemCount.setText("" + positions.size());
            itemCount.setOnClickListener(null);
            mode.setTitle("" + positions.size());
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_share: {
                    ArrayList<MediaFileListModel> shareFiles = imagesListAdapter.getSelectedItems();
                    utils.shareFiles(shareFiles);
                    return true;
                }
                case R.id.menu_delete: {
                    // Only the file paths of the selected items are collected. DeleteFile asks for
                    // confirmation before anything is removed.
                    ArrayList<MediaFileListModel> deleteFiles = imagesListAdapter.getSelectedItems();
                    ArrayList<String> strDelete = new ArrayList<>();
                    strDelete.clear();
                    for (MediaFileListModel mediaFileListModel : deleteFiles) {
                        strDelete.add(mediaFileListModel.getFilePath());
                    }
                    DeleteFile(strDelete);
                    return true;
                }
                default:
                    return false;
            }

        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Finishing the mode from anywhere resets the adapter's multi-select flag and unchecks
            // every item, so selection never outlives the mode.
            mActionMode = null;
            imagesListAdapter.multi_select_flag = false;
            imagesListAdapter.toggleChecked(false);
        }
    };

    /**
     * Handles the "DeleteCompleted" broadcast. A "started" extra opens a progress dialog. A
     * "completed" extra reloads the file list, clears checks and dismisses the dialog. The dialog
     * is kept in a field so the completion call can dismiss the one the start call opened.
     */
    private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver() {
        ProgressDialog pr_dialog;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                if (intent.getBooleanExtra("started", false)) {
                    try {
                        // Indeterminate and cancelable. Any failure to show it is swallowed, and
                        // pr_dialog then keeps its previous value.
                        pr_dialog = ProgressDialog.show(context, "Deleting", "Deleting files...", true, true);
                    } catch (Exception ex) {

                    }
                }
                if (intent.getBooleanExtra("completed", false)) {
                    try {
                        if (resultReceiever != null) {
                            // Uses the same extras as onResume, so the grid is refilled through
                            // GetFilesResultReceiver after files are removed.
                            Intent startIntent = new Intent(getActivity(), GetFilesService.class);
                            startIntent.putExtra("receiver", resultReceiever);
                            startIntent.putExtra("action", "Camera");
                            startIntent.putExtra("albumDirPath", albumDirPath);
                            getContext().startService(startIntent);
                        }
                        imagesListAdapter.toggleChecked(false);
                    } catch (Exception ex) {

                    }
                    // Outside the try, so the dialog is dismissed even if the reload throws.
                    if (pr_dialog != null)
                        pr_dialog.dismiss();
                }
            }
        }
    };

    /**
     * nextInt(2) returns 0 or 1, so an interstitial is attempted on about half of the delete
     * requests, before the confirmation dialog appears.
     */
    private void DeleteFile(final ArrayList<String> stringArrayList) {
        if (new Random().nextInt(2) == 1) {
            ShowAds();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //If yes then delete existed file
        builder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        builder.setCancelable(false);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // An empty list does nothing. Only the parent folder of the first path is checked.
                // A result of 2 shows a permission toast, 0 or 1 sends all paths to DeleteService,
                // and any other value does nothing.
                if (stringArrayList.size() > 0) {
                    File f = new File(stringArrayList.get(0));
                    int mode = mainActivityHelper.checkFolder(f.getParentFile());
                    if (mode == 2) {
                        Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                    } else if (mode == 1 || mode == 0) {
                        Intent intent = new Intent(mContext, DeleteService.class);
                        intent.putExtra("FILE_PATHS", stringArrayList);
                        intent.putExtra("ServiceType", "show");
                        mContext.startService(intent);
                        // Only redraws the current items. The list itself is refreshed later, when
                        // DeleteCompleted with "completed" triggers a reload.
                        imagesListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Asks the shared AdManager to prepare an ad for the current context.
     */
    public void CreateAds() {
        AdManager manager = AdManager.getInstance();
        manager.createAd(getContext());
    }

    /**
     * Shows the cached interstitial only if it exists and is loaded. CreateAds runs after the try,
     * so a new ad is always requested, even if showing failed.
     */
    public void ShowAds() {
        try {
            AdManager mAdManager = AdManager.getInstance();
            InterstitialAd mInterstitialAd = mAdManager.getAd();
            if (mInterstitialAd != null) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        } catch (Exception ex) {

        }
        CreateAds();
    }

    //We know the fragment is started to be visible that the user can see only when it be sliding
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mActionMode != null)
                mActionMode.finish();
            AppController.getInstance().setButtonBackPressed(this);
            try {
                if (resultReceiever != null) {
                    Intent startIntent = new Intent(getActivity(), GetFilesService.class);
                    startIntent.putExtra("receiver", resultReceiever);
                    startIntent.putExtra("action", "Camera");
                    startIntent.putExtra("albumDirPath", albumDirPath);
                    getContext().startService(startIntent);
                }
            } catch (Exception e) {
            }
        } else {
            if (mActionMode != null)
                mActionMode.finish();
            AppController.getInstance().setButtonBackPressed(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //fragment receiving an argument check
        if (getArguments() != null) {
            // The value stored by newInstance. It stays "" when the fragment has no arguments.
            albumDirPath = getArguments().getString("path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_tab, container, false);
        // Re-arms the back key so the press-again-to-quit sequence starts fresh with each new
        // view.
        mUseBackKey = true;
        if (mActionMode != null)
            mActionMode.finish();
        AppController.getInstance().setButtonBackPressed(this);
        context = this;
        mContext = getActivity();
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        selectEffect = new SelectEffect(getActivity());
        cd = new ConnectionDetector(mContext);

        // When SelectEffect reports an interval, the files with a non-null path are saved through
        // PreferencesUtils and ImageViewActivity is started at position 0 in auto-slide mode.
        // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context,
        // not an activity.
        selectEffect.onSlideShowTimeChangeListener(new SelectEffect.SlideShowListener() {

            @Override
            public void onTimeChange(int interval) {

                ArrayList<MediaFileListModel> tempList = new ArrayList<>();
                for (MediaFileListModel mediaFileListModel : filesList) {
                    if (mediaFileListModel.getFilePath() != null) {
                        tempList.add(mediaFileListModel);
                    }
                }

                Intent intent = new Intent(mContext, ImageViewActivity.class);
                intent.putExtra("imagePosition", 0);
                intent.putExtra("DirectAutoSlide", true);
                intent.putExtra("IntervalTime", interval);
                PreferencesUtils.saveImageList(mContext, tempList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppController.getInstance().getApplicationContext().startActivity(intent);

            }
        });

        // Must run after cd, utils, isTablet and context are set above, because initView uses all
        // of them.
        initView(view);
        if (mContext instanceof MainActivity) {
            MAIN_ACTIVITY = (MainActivity) mContext;
            mainActivityHelper = new MainActivityHelper(MAIN_ACTIVITY);
        }
        // The Handler binds to the thread running onCreateView, the main thread, so
        // onReceiveResult can update views. Loads requested before this point are skipped because
        // the field is still null.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mActionMode != null)
            mActionMode.finish();
        // Pairs with the registrations in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(DeleteCompletedBroadcast);
        getActivity().unregisterReceiver(TabChangeBroadcastReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActionMode != null)
            mActionMode.finish();
        AppController.getInstance().setButtonBackPressed(this);
        // Registered on every resume, and matched by unregistering in onPause, before the file
        // list is reloaded.
        getActivity().registerReceiver(DeleteCompletedBroadcast, new IntentFilter("DeleteCompleted"));
        getActivity().registerReceiver(TabChangeBroadcastReceiver, new IntentFilter("tabChnageBroadcast"));
        if (resultReceiever != null) {
            Intent startIntent = new Intent(getActivity(), GetFilesService.class);
            startIntent.putExtra("receiver", resultReceiever);
            startIntent.putExtra("action", "Camera");
            startIntent.putExtra("albumDirPath", albumDirPath);
            getContext().startService(startIntent);
        }
    }

    private void initView(View view) {
        //detect internet connection is present or not
        FrameLayout nativeAds = (FrameLayout) view.findViewById(R.id.native_ads);
        // Connectivity is checked only once, when the view is built. The ad container does not
        // change later if the connection does.
        boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            nativeAds.setVisibility(View.VISIBLE);
        } else {
            nativeAds.setVisibility(View.GONE);
        }

        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
        Image_recyclerview = (RecyclerView) view.findViewById(R.id.Image_recyclerview);
        fastScroller = (RecyclerViewFastScroller) view.findViewById(R.id.fastscroller);
        Image_recyclerview.setItemAnimator(new DefaultItemAnimator());
        // Created here and shared with the adapter. From now on it is only cleared and refilled,
        // so the adapter keeps the same reference.
        filesList = new ArrayList<>();
        imagesListAdapter = new FilesGridAdapter(context, mContext, filesList);
        Image_recyclerview.setAdapter(imagesListAdapter);
        // 5 columns on tablets and 3 otherwise. The full-row span in getSpanSize must use the same
        // numbers.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, isTablet ? 5 : 3) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                // The scroller is shown only when the grid starts at item 0 and holds more items
                // than fit. For example, 30 items with positions 0 to 11 visible gives 12 visible
                // items, 30 > 12, so it is shown. An empty grid hides it, and any other first
                // position leaves it unchanged.
                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                switch (firstVisibleItemPosition) {
                    case 0:
                        int lastVisibleItemPosition = findLastVisibleItemPosition();
                        int visibleItems = (lastVisibleItemPosition - firstVisibleItemPosition) + 1;
                        fastScroller.setVisibility(imagesListAdapter.getItemCount() > visibleItems ? View.VISIBLE : View.GONE);
                        break;
                    case RecyclerView.NO_POSITION:
                        fastScroller.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };

        // Needs fastScroller and Image_recyclerview, which are looked up above, to already be set.
        fastScrollingInit();

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                // View type 0 and unknown types take one cell, and types 1 and 2 span the whole
                // row.
                int spanSize;
                switch (imagesListAdapter.getItemViewType(position)) {
                    case 0:
                        spanSize = 1;
                        break;
                    case 1:
                        spanSize = (isTablet) ? 5 : 3;
                        break;
                    case 2:
                        spanSize = (isTablet) ? 5 : 3;
                        break;
                    default:
                        spanSize = 1;
                        break;
                }
                return spanSize;
            }
        });


        Image_recyclerview.setLayoutManager(layoutManager);
    }

    /**
     * Must run after both views are found in initView. It ties the scroller to the grid and names
     * the layout and the bubble and handle views it uses.
     */
    public void fastScrollingInit() {
        // Connect the popup
        fastScroller.setRecyclerView(Image_recyclerview);
        // Use RecyclerView to create Views for the popup and the handle, and set it up
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
    }

    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        // The first branch that matches wins. With a selection open, it only clears the checks.
        // Inside an album, the listener switches back to the album fragment. At top level, it
        // shows a toast and disarms, so the next back press finishes the activity. mUseBackKey is
        // re-armed only in onCreateView.
        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            if (imagesListAdapter.isMultiSelected()) {
                imagesListAdapter.toggleChecked(false);
            } else {
                if (!albumDirPath.equals("")) {
                    if (fragmentChangeListener != null) {
                        fragmentChangeListener.OnFragmentChange(AlbumMain.ALBUMFRAGMENT, AlbumMain.ALBUM_FRAGMENTTAG, "");
                    }
                } else {
                    Toast.makeText(mContext, "Press back again to quit.", Toast.LENGTH_SHORT).show();
                    mUseBackKey = false;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The choice depends on GalleryMain's static FromNavigate and on this class's own static
        // value. "Camera" gets remove-ads and settings. "Album", when both say so, hides those two
        // and shows add-photos and slideshow. Any other combination leaves the menu as it is.
        if (GalleryMain.FromNavigate.equals("Camera")) {
            menu.clear();
            inflater.inflate(R.menu.cameratab_menu, menu);
            super.onCreateOptionsMenu(menu, inflater);
            menu_removeads = menu.findItem(R.id.menu_removeads);
            // PREF_RESTORE only renames the item. PREF_IN_APP hides it completely, whatever its
            // title.
            Boolean PREF_RESTORE = (Boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false);
            if (PREF_RESTORE) {
                menu_removeads.setTitle("Restore Purchase");
            }
            Boolean PREF_IN_APP = (Boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_IN_APP", false);
            if (PREF_IN_APP) {
                menu_removeads.setVisible(false);
            }
            // Returning false does not consume the click, so normal menu-item handling continues.
            menu_removeads.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return false;
                }
            });
            MenuItem menu_setting = menu.findItem(R.id.menu_setting);
            menu_setting.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    Intent settingIntent = new Intent(mContext, SettingActivity.class);
                    startActivity(settingIntent);
                    return false;
                }
            });
        } else if (GalleryMain.FromNavigate.equals("Album")) {
            if (FromNavigate.equalsIgnoreCase("Album")) {
                menu.clear();
                inflater.inflate(R.menu.cameratab_menu, menu);
                super.onCreateOptionsMenu(menu, inflater);
                menu.findItem(R.id.menu_removeads).setVisible(false);
                menu.findItem(R.id.menu_setting).setVisible(false);
                MenuItem add_photos = menu.findItem(R.id.menu_add_photos).setVisible(true);
                add_photos.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Opens CopyMoveActivity with this album's path as "currentPath".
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
                        // Only opens the interval picker. The slideshow itself starts later, from
                        // the listener set in onCreateView.
                        selectEffect.AutoSliderTimerSet();
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Receives GetFilesService progress on the main thread through the Handler given in
     * onCreateView.
     */
    private class GetFilesResultReceiver extends ResultReceiver {
        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                // Shows the spinner and hides the empty-state layout while a load runs.
                case GetFilesService.LOADING_FILES:
                    Log.d("Camera Tab", "Loading Start");
                    images_loader.setVisibility(View.VISIBLE);
                    noMediaLayout.setVisibility(View.GONE);
                    break;
                case GetFilesService.LOADING_FILES_SUCCESSFULLY: {
                    Log.d("Camera Tab", "Loading Successfully");
                    // filesList is cleared before the null check, so a failed or empty load also
                    // empties the grid.
                    final ArrayList<MediaFileListModel> tempList = resultData.getParcelableArrayList("FilesList");
                    filesList.clear();
                    if (tempList != null && tempList.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);
                        // newest first
                        Collections.sort(tempList, new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel o, MediaFileListModel t1) {
                                return t1.getFileCreatedTimeDate().compareTo(o.getFileCreatedTimeDate());
                            }
                        });
                        filesList.addAll(tempList);
                        imagesListAdapter.addAll();
                    } else {
                        imagesListAdapter.addAll();
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Other result codes change nothing here, but every code still reaches
                // super.onReceiveResult.
                break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }
}
