/*
 * Shows each media folder as one tile in a grid and keeps that grid in step with GetFilesService.
 * onCreateView fills the grid at once from the shared MainActivity.albumList when it holds
 * entries, and starts the service with a GetFilesResultReceiver. The receiver groups the returned
 * files by parent folder, keeps one entry per folder and sorts by photo count. sortingAlbumList
 * reorders album_filesList in place and copies the result back into MainActivity.albumList, so the
 * shared list follows the shown order. While visible or resumed the fragment hooks itself into
 * AppController for back presses and sort clicks, and a "refreshAlbumList" broadcast, registered
 * from onResume to onPause, starts a new load.
 */
package oss.gallerynew.android.Fragments.Tabs.Album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import oss.gallerynew.android.Fragments.Adapters.AlbumAdapter;
import oss.gallerynew.android.Fragments.Model.MediaFileListModel;
import oss.gallerynew.android.Interfaces.FragmentChange;
import oss.gallerynew.android.MainActivity;
import oss.gallerynew.android.R;
import oss.gallerynew.android.Services.GetFilesService;
import oss.gallerynew.android.Utils.AppController;
import oss.gallerynew.android.Utils.Utils;

public class AlbumList extends Fragment implements MainActivity.ButtonBackPressListener, AlbumMain.SortingMenuClickListener {
    /**
     * Set to this fragment in onCreateView and handed to AlbumAdapter in initView.
     */
    private AlbumList context;
    /**
     * Static, so all instances share it; it keeps the last value passed to
     * newInstance(FragmentChange), and the no-argument newInstance leaves it unchanged.
     */
    private static FragmentChange fragmentChangeListener;
    private static String type;
    private RecyclerView album_recyclerview;
    /**
     * album_filesList is created once in initView and afterwards only cleared, added to, removed
     * from and sorted in place, never reassigned; the adapter was given this same list.
     * testAlbumList holds the MainActivity.albumList reference read in onCreateView.
     */
    private ArrayList<MediaFileListModel> album_filesList, testAlbumList;
    private AlbumAdapter albumListAdapter;
    private Context mContext;
    private boolean isTablet;
    private Utils utils;
    private ProgressBar images_loader;
    private LinearLayout noMediaLayout;

    /**
     * Stores the listener and the type in static fields before returning, so folder clicks in any
     * instance go to this listener.
     */
    public static AlbumList newInstance(FragmentChange fragmentChangeListeners) {
        fragmentChangeListener = fragmentChangeListeners;
        AlbumList fragment = new AlbumList();
        type = "album";
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static AlbumList newInstance() {
        AlbumList fragment = new AlbumList();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible tab holds the AppController back-press and sort hooks; when hidden, both are
        // set to null.
        if (isVisibleToUser) {
            AppController.getInstance().setButtonBackPressed(AlbumList.this);
            AppController.getInstance().setSortingMenuClick(AlbumList.this);
        } else {
            AppController.getInstance().setButtonBackPressed(null);
            AppController.getInstance().setSortingMenuClick(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_tab, container, false);
        // Each new view re-arms the double-press exit in onButtonBackPressed.
        mUseBackKey = true;
        AppController.getInstance().setButtonBackPressed(AlbumList.this);
        mContext = getActivity();
        context = this;
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        // Must run after mContext, context and isTablet are set, because initView builds the
        // adapter and the grid from them.
        initView(view);
        // new Handler() binds to the thread running onCreateView, so onReceiveResult runs on that
        // thread and can update views.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        try {
            testAlbumList = MainActivity.albumList;
            if (resultReceiever != null) {
                Intent startIntent = new Intent(getActivity(), GetFilesService.class);
                startIntent.putExtra("receiver", resultReceiever);
                startIntent.putExtra("action", "Album");
                getContext().startService(startIntent);
            }
            // Albums cached from an earlier load are shown at once while the service works; the
            // receiver later clears and refills the same list. Any exception in this block is
            // caught and ignored.
            if (testAlbumList.size() > 0) {
                images_loader.setVisibility(View.GONE);
                album_filesList.addAll(MainActivity.albumList);
                albumListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
        setHasOptionsMenu(true);
        return view;
    }

    private void initView(View view) {
        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
        album_recyclerview = (RecyclerView) view.findViewById(R.id.album_recyclerview);
        album_recyclerview.setItemAnimator(new DefaultItemAnimator());
        album_filesList = new ArrayList<MediaFileListModel>();
        albumListAdapter = new AlbumAdapter(context, mContext, album_filesList);
        album_recyclerview.setAdapter(albumListAdapter);
        // Four columns on a tablet, three otherwise.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, isTablet ? 4 : 3);
        album_recyclerview.setLayoutManager(gridLayoutManager);
    }

    /**
     * Starts the same load as onCreateView when a "refreshAlbumList" broadcast arrives; it needs
     * the receiver and mContext set in onCreateView.
     */
    BroadcastReceiver refreshAlbumListBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(resultReceiever!=null && mContext!=null){
                Intent startIntent=new Intent(mContext,GetFilesService.class);
                startIntent.putExtra("receiver",resultReceiever);
                startIntent.putExtra("action","Album");
                mContext.startService(startIntent);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        try {
            AppController.getInstance().setButtonBackPressed(null);
            AppController.getInstance().setSortingMenuClick(null);
            // Pairs with registerReceiver in onResume; unregistering a receiver that is not
            // registered throws IllegalArgumentException, which the catch ignores.
            getActivity().unregisterReceiver(refreshAlbumListBroadcast);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            AppController.getInstance().setSortingMenuClick(AlbumList.this);
            getActivity().registerReceiver(refreshAlbumListBroadcast, new IntentFilter("refreshAlbumList"));
        } catch (Exception e) {
        }
    }

    /**
     * Asks the host to show the inner-folder screen for the given folder path, through the static
     * listener from newInstance.
     */
    public void setAlbumItemClick(String parentDirectoryPath) {
        fragmentChangeListener.OnFragmentChange(AlbumMain.INNERALBUM_FRAGMENT, AlbumMain.INNER_FRAGMENTTAG, parentDirectoryPath);
    }

    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        // The first back press after onCreateView only warns and clears mUseBackKey; the next one
        // finishes the activity. Only onCreateView sets the flag back to true.
        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            Toast.makeText(mContext, "Press back again to quit.", Toast.LENGTH_SHORT).show();
            mUseBackKey = false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            getActivity().finish();
        }
    }

    /**
     * Sorts the given list in place by "numberofphotos", "lastmodified" or "name"; any other key
     * leaves the order unchanged. MainActivity.albumList is emptied first and refilled with the
     * result at the end, so it holds the same entries in the same order. Each comparator catches
     * its own exceptions and returns 0, for example when an album has no inner files and get(0)
     * throws.
     */
    public void sortingAlbumList(ArrayList<MediaFileListModel> album_filesList, String type) {
        MainActivity.albumList.clear();
        switch (type) {
            case "numberofphotos":
                // First pass: the album with more inner files goes first (-1); when the left one
                // has fewer it goes after (1), except that a right album whose first inner file is
                // "empty" gives 0. Example: sizes 3 vs 1 give -1, sizes 1 vs 3 give 1.
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                        int compare = 0;
                        try {
                            if (mediaFileListModel.getInnerFiles().size() < t1.getInnerFiles().size()) {
                                if (t1.getInnerFiles().get(0).equalsIgnoreCase("empty")) {
                                    compare = 0;
                                } else {
                                    compare = 1;
                                }
                            } else if (mediaFileListModel.getInnerFiles().size() > t1.getInnerFiles().size()) {
                                compare = -1;
                            }
                        } catch (Exception e) {

                        }
                        return compare;
                    }
                });
                try {
                    // In the second pass, the left entry goes first (-1) when it has more inner
                    // files, and after (1) when it has fewer, unless the right entry's first inner
                    // file is the "empty" placeholder. At equal sizes an "empty" album goes after
                    // one with a photo, and others give 0. Example: sizes 5 vs 2 give -1, so 5
                    // goes first; sizes 2 vs 5 give 1.
                    Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                        @Override
                        public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                            int compare = 0;
                            try {
                                if (mediaFileListModel.getInnerFiles().size() < t1.getInnerFiles().size()) {
                                    if (t1.getInnerFiles().get(0).equalsIgnoreCase("empty")) {
                                        compare = -1;
                                    } else {
                                        compare = 1;
                                    }
                                } else if (mediaFileListModel.getInnerFiles().size() > t1.getInnerFiles().size()) {
                                    compare = -1;
                                } else {
                                    compare = Boolean.compare(mediaFileListModel.getInnerFiles().get(0).equalsIgnoreCase("empty"),
                                            t1.getInnerFiles().get(0).equalsIgnoreCase("empty"));
                                }
                            } catch (Exception e) {

                            }
                            return compare;
                        }
                    });
                } catch (Exception e) {

                }
                break;
            case "lastmodified":
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                        int compare = 0;
                        try {
                            // Arguments are swapped, so newer creation dates come first.
                            compare = t1.getFileCreatedTimeDate().compareTo(mediaFileListModel.getFileCreatedTimeDate());
                        } catch (Exception e) {

                        }
                        return compare;
                    }
                });
                break;
            case "name":
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                        int compare = 0;
                        try {
                            // Case-insensitive, A to Z, by parent folder name.
                            compare = mediaFileListModel.getParentDirectory().toLowerCase().compareTo(t1.getParentDirectory().toLowerCase());
                        } catch (Exception e) {

                        }
                        return compare;
                    }
                });
                break;
        }
        MainActivity.albumList.addAll(album_filesList);
        albumListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMenuClicked(String sortingType) {
        // The keys match the strings sent by the sort menu items in AlbumMain.
        sortingAlbumList(album_filesList, sortingType);
    }

    /**
     * Created in onCreateView; both service starts are skipped while it is null.
     */
    private GetFilesResultReceiver resultReceiever;
    /**
     * True means the next back press only shows a warning.
     */
    private boolean mUseBackKey;

    /**
     * Receives GetFilesService results and rebuilds the album list from them.
     */
    private class GetFilesResultReceiver extends ResultReceiver {
        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case GetFilesService.LOADING_FILES:
                    Log.d("Album Tab", "Loading Start");
                    // LOADING_FILES only hides the no-media layout; the loader keeps its state.
                    noMediaLayout.setVisibility(View.GONE);
                    break;
                case GetFilesService.LOADING_FILES_SUCCESSFULLY:
                    Log.d("Album Tab", "Loading Successfully");
                    ArrayList<MediaFileListModel> tempList = resultData.getParcelableArrayList("FilesList");
                    // Cleared before the size check, so a missing or empty result leaves
                    // album_filesList empty and shows the no-media layout.
                    album_filesList.clear();
                    if (tempList != null && tempList.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);
                        // Descending by parent folder path, which puts all files of one folder
                        // next to each other; the grouping loop below depends on that.
                        Collections.sort(tempList, new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                                return t1.getParentDirectoryPath().compareTo(mediaFileListModel.getParentDirectoryPath());
                            }
                        });
                        // count and fileitemList describe the folder being walked, and strLast
                        // holds that folder's path.
                        int count = 0;
                        ArrayList<String> fileitemList = new ArrayList<>();
                        String strLast = "";
                        // Example: files /b/z.jpg, /a/x.jpg, /a/y.jpg after the sort. /b/z.jpg
                        // starts a folder with count 1 and list [z]; /a/x.jpg starts a new list
                        // [x] with count 1; /a/y.jpg makes count 2 and appends to that same list,
                        // giving [x, y]. All entries of one folder share one list object, so each
                        // ends up seeing the whole folder.
                        for (MediaFileListModel mediaFileListModel : tempList) {
                            String strCurr = mediaFileListModel.getParentDirectoryPath();
                            if (!TextUtils.equals(strLast, strCurr)) {
                                File f = new File(mediaFileListModel.getParentDirectoryPath());
                                try {
                                    // A folder with nothing on disk gets the single placeholder
                                    // "empty" instead of a path. The numberofphotos sort checks
                                    // for this placeholder. A folder that can't be listed holds
                                    // this file, so it is not empty.
                                    String[] names = f.list();
                                    if (names == null || names.length > 0) {
                                        strLast = strCurr;
                                        count = 1;
                                        fileitemList = new ArrayList<>();
                                        fileitemList.add(mediaFileListModel.getFilePath());
                                    } else {
                                        strLast = strCurr;
                                        count = 1;
                                        fileitemList = new ArrayList<>();
                                        fileitemList.add("empty");
                                    }
                                } catch (Exception e) {

                                }
                            } else {
                                count++;
                                fileitemList.add(mediaFileListModel.getFilePath());
                            }
                            // The incoming model objects are modified and added themselves.
                            mediaFileListModel.setFileListCount(count);
                            mediaFileListModel.setInnerFiles(fileitemList);
                            album_filesList.add(mediaFileListModel);
                        }
                        strLast = "";
                        // Iterates over a copy because removing from album_filesList while
                        // iterating it would throw ConcurrentModificationException. Only the first
                        // entry of each folder is kept, with the count of the whole folder.
                        ArrayList<MediaFileListModel> tmpallData = new ArrayList<MediaFileListModel>();
                        tmpallData.addAll(album_filesList);
                        for (MediaFileListModel mediaFileListModel : tmpallData) {
                            String strCurr = mediaFileListModel.getParentDirectoryPath();
                            if (!TextUtils.equals(strLast, strCurr)) {
                                strLast = strCurr;
                                // The count becomes the length of the shared list: in the example
                                // /a gets 2 and /b gets 1, and the second /a entry is removed.
                                mediaFileListModel.setFileListCount(mediaFileListModel.getInnerFiles().size());
                            } else {
                                album_filesList.remove(mediaFileListModel);
                            }
                        }
                        // Final order is by photo count, largest first; this also refills
                        // MainActivity.albumList and refreshes the adapter.
                        sortingAlbumList(album_filesList, "numberofphotos");
                    } else {
                        // Nothing found: hide the spinner and show the no-media layout.
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }
}
