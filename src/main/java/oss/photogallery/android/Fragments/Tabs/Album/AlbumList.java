/*
 * Shows media folders as a grid of albums, one cell per parent directory. When the view is created
 * it copies any entries already cached in MainActivity.albumList into the adapter list and starts
 * GetFilesService with a ResultReceiver. The receiver groups the returned files by folder and
 * sorts the albums by photo count. Choices from the sort menu arrive through onMenuClicked, and
 * each sort rewrites both the adapter list and MainActivity.albumList. A "refreshAlbumList"
 * broadcast, registered in onResume and unregistered in onPause, starts the service again. The
 * back key and sort menu reach this fragment through AppController registration that follows tab
 * visibility.
 */
package oss.photogallery.android.Fragments.Tabs.Album;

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

import oss.photogallery.android.Fragments.Adapters.AlbumAdapter;
import oss.photogallery.android.Fragments.Model.MediaFileListModel;
import oss.photogallery.android.Interfaces.FragmentChange;
import oss.photogallery.android.MainActivity;
import oss.photogallery.android.R;
import oss.photogallery.android.Services.GetFilesService;
import oss.photogallery.android.Utils.AppController;
import oss.photogallery.android.Utils.Utils;

public class AlbumList extends Fragment implements MainActivity.ButtonBackPressListener,
        AlbumMain.SortingMenuClickListener {
    /**
     * Static, so it is shared by every instance; only newInstance(FragmentChange) sets it, and
     * setAlbumItemClick needs it to be set before an album is tapped.
     */
    private static FragmentChange fragmentChangeListener;
    private static String type;
    /*Initialize View*/
    private RecyclerView album_recyclerview;
    private ProgressBar images_loader;
    /**
     * The adapter holds the album_filesList object itself, so that list is only changed in place
     * (clear, addAll, remove) and never reassigned after initView.
     */
    private AlbumAdapter albumListAdapter;
    private Context mContext;
    private Utils utils;
    private AlbumList context;
    /**
     * testAlbumList refers to the same list object as MainActivity.albumList; it is not a copy.
     */
    private ArrayList<MediaFileListModel> album_filesList, testAlbumList;
    private GetFilesResultReceiver resultReceiever;
    /**
     * True after onCreateView. The first back press sets it to false, so the second press finishes
     * the activity.
     */
    private boolean mUseBackKey;
    private boolean isTablet;

    private LinearLayout noMediaLayout;

    public static AlbumList newInstance(FragmentChange fragments) {

        fragmentChangeListener = fragments;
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
        if (isVisibleToUser) {
            AppController.getInstance().setButtonBackPressed(this);
            AppController.getInstance().setSortingMenuClick(this);
        } else {
            AppController.getInstance().setButtonBackPressed(null);
            AppController.getInstance().setSortingMenuClick(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext, context and isTablet are assigned before initView because initView reads them
        // to build the adapter and the grid.
        View view = inflater.inflate(R.layout.fragment_album_tab, container, false);
        mUseBackKey = true;
        AppController.getInstance().setButtonBackPressed(this);
        mContext = getActivity();
        context = this;
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        initView(view);
        // Built with a Handler on the thread running onCreateView, so onReceiveResult is posted
        // back to that thread and may touch the views.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        try {
            testAlbumList = MainActivity.albumList;
            if (resultReceiever != null) {
                // The service is started before the cache check below, so a fresh load happens
                // even when the cached list is empty or the check throws.
                Intent startIntent = new Intent(getActivity(), GetFilesService.class);
                startIntent.putExtra("receiver", resultReceiever);
                startIntent.putExtra("action", "Album");
                getContext().startService(startIntent);
            }
            // A cached list lets the grid show at once, before the service answers. If
            // MainActivity.albumList is null, the exception is swallowed by the catch below.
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

    /*Initialize the views*/
    private void initView(View view) {
        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
        album_recyclerview = (RecyclerView) view.findViewById(R.id.album_recyclerview);
        album_recyclerview.setItemAnimator(new DefaultItemAnimator());
        album_filesList = new ArrayList<>();
        albumListAdapter = new AlbumAdapter(context, mContext, album_filesList);
        album_recyclerview.setAdapter(albumListAdapter);
        // Four columns on a tablet, three otherwise.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,isTablet?4:3);

        album_recyclerview.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws if the receiver was never registered; the catch absorbs that,
        // together with a null activity.
        try {
            AppController.getInstance().setButtonBackPressed(null);
            AppController.getInstance().setSortingMenuClick(null);
            getActivity().unregisterReceiver(refreshAlbumListBroadcast);
        } catch (Exception e) {

        }
    }

    /**
     * Re-registers only the sort listener; the back-press listener is set in onCreateView and
     * setUserVisibleHint.
     */
    public void onResume() {
        super.onResume();
        try {
            AppController.getInstance().setSortingMenuClick(this);
            getActivity().registerReceiver(refreshAlbumListBroadcast, new IntentFilter("refreshAlbumList"));
        } catch (Exception e) {

        }
    }
    /**
     * Restarts GetFilesService with the same ResultReceiver, so the result goes through the same
     * grouping and sorting as the first load.
     */
    BroadcastReceiver refreshAlbumListBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // mContext is null until onCreateView runs, so a broadcast arriving earlier is
            // ignored.
            if (resultReceiever != null && mContext != null) {
                Intent startIntent = new Intent(mContext, GetFilesService.class);
                startIntent.putExtra("receiver", resultReceiever);
                startIntent.putExtra("action", "Album");
                mContext.startService(startIntent);
            }
        }
    };

    // Set Item Click for Album List
    public void setAlbumItemClick(String ParentPath) {
        // Asks the host to swap in the inner-album fragment for the tapped folder path.
        fragmentChangeListener.OnFragmentChange(AlbumMain.INNERALBUM_FRAGMENT,
                AlbumMain.INNER_FRAGMENTTAG, ParentPath);
    }

    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            Toast.makeText(mContext, "Press back again to quit.", Toast.LENGTH_SHORT).show();
            mUseBackKey = false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            getActivity().finish();
        }
    }

    public void sortingAlbumList(ArrayList<MediaFileListModel> album_filesList,
                                 String sorting_type) {
        MainActivity.albumList.clear();
        switch (sorting_type) {
            // Two passes by inner file count, larger albums first; for sizes 5 and 2 the 5 comes
            // first. At equal sizes an album whose first inner entry is "empty" goes after one
            // with a photo. Any exception, such as an empty inner list, counts as equal.
            case "numberofphotos":
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel lhs, MediaFileListModel rhs) {
                        int result = 0;
                        try {
                            if (lhs.getInnerFiles().size() < rhs.getInnerFiles().size()) {
                                result = rhs.getInnerFiles().get(0).equalsIgnoreCase("empty") ? 0 : 1;
                            } else if (lhs.getInnerFiles().size() > rhs.getInnerFiles().size()) {
                                result = -1;
                            }
                        } catch (Exception e) {
                        }
                        return result;
                    }
                });
                // An exception from the second sort is swallowed, and the list keeps the order the
                // first pass produced.
                try {
                    Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                        @Override
                        public int compare(MediaFileListModel lhs, MediaFileListModel rhs) {
                            int result = 0;
                            try {
                                if (lhs.getInnerFiles().size() < rhs.getInnerFiles().size()) {
                                    result = rhs.getInnerFiles().get(0).equalsIgnoreCase("empty") ? -1 : 1;
                                } else if (lhs.getInnerFiles().size() > rhs.getInnerFiles().size()) {
                                    result = -1;
                                } else {
                                    result = Boolean.compare(lhs.getInnerFiles().get(0).equalsIgnoreCase("empty"),
                                            rhs.getInnerFiles().get(0).equalsIgnoreCase("empty"));
                                }
                            } catch (Exception e) {
                            }
                            return result;
                        }
                    });
                } catch (Exception e) {
                }
                break;

            case "lastmodified":
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel lhs, MediaFileListModel rhs) {
                        try {
                            // The operands are reversed to give the newest album first. A failure
                            // such as a null date counts as equal.
                            return rhs.getFileCreatedTimeDate().compareTo(lhs.getFileCreatedTimeDate());
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                });
                break;
            case "name":
                Collections.sort(album_filesList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel lhs, MediaFileListModel rhs) {
                        try {
                            // Ascending and case-insensitive because both names are lowercased;
                            // for example, "beach" comes before "Cats". A null name counts as
                            // equal.
                            return lhs.getParentDirectory().toLowerCase().compareTo(rhs.getParentDirectory().toLowerCase());
                        } catch (Exception e) {
                        }
                        return 0;
                    }
                });
                break;
        }
        MainActivity.albumList.addAll(album_filesList);
        // The adapter reads album_filesList directly, so only a notification is needed here.
        albumListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMenuClicked(String sortingType) {
        sortingAlbumList(album_filesList, sortingType);
    }

    /**
     * Receives progress and results from GetFilesService and turns the flat file list into one
     * entry per folder.
     */
    private class GetFilesResultReceiver extends ResultReceiver {
        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        protected void onReceiveResult(int resultCode, Bundle resultData) {

            switch (resultCode) {
                case GetFilesService.LOADING_FILES:

                    Log.d("Album Tab", "Loading Start");
                    // A load is under way, so the no-media message is hidden until the outcome is
                    // known.
                    noMediaLayout.setVisibility(View.GONE);
                    break;

                case GetFilesService.LOADING_FILES_SUCCESSFULLY:
                    Log.d("Album Tab", "Loading Successfully");

                    // The flat list of media files; each entry carries its own file path and its
                    // parent directory path.
                    ArrayList<MediaFileListModel> tempList = resultData.getParcelableArrayList("FilesList");

                    // Cleared before the empty check, so albums from an earlier load do not
                    // survive a load that finds nothing.
                    album_filesList.clear();
                    if (tempList != null && tempList.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);
                        // Sorts by parent path in descending order so that files of one folder sit
                        // next to each other; for example, /b/x and /b/y come before /a/z. The
                        // grouping loop below depends on this adjacency.
                        Collections.sort(tempList, new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel lhs, MediaFileListModel rhs) {
                                return rhs.getParentDirectoryPath().compareTo(lhs.getParentDirectoryPath());
                            }
                        });

                        // Name holds the folder of the current group; a path that differs from it
                        // starts a new group.
                        String Name = "";
                        int count = 0;
                        ArrayList<String> innerFileList = new ArrayList<>();

                        for (MediaFileListModel models : tempList) {
                            String mValue = models.getParentDirectoryPath();

                            if (!TextUtils.equals(Name, mValue)) {
                                File file = new File(models.getParentDirectoryPath());
                                try {
                                    // file.list() returns null when the path cannot be listed; such
                                    // a folder holds this file, so it is not empty.
                                    String[] names = file.list();
                                    if (names == null || names.length > 0) {
                                        count = 1;
                                        innerFileList = new ArrayList<>();
                                        innerFileList.add(models.getFilePath());
                                        Name = mValue;
                                    } else {
                                        // A folder that lists no entries gets the marker "empty"
                                        // in place of a file path; the number-of-photos sort
                                        // checks for this marker.
                                        count = 1;
                                        innerFileList = new ArrayList<>();
                                        innerFileList.add("empty");
                                        Name = mValue;
                                    }
                                } catch (Exception e) {

                                }
                            } else {

                                // Same folder as the previous entry: the running count goes up and
                                // the path is added to the shared inner list.
                                count++;
                                innerFileList.add(models.getFilePath());
                            }

                            // The received object is reused. Entries of one folder get the same
                            // innerFileList object and a running count of 1, 2, 3 and so on.
                            models.setFileListCount(count);
                            models.setInnerFiles(innerFileList);
                            album_filesList.add(models);
                        }

                        // Keeps the first entry of each folder, with the count of the whole folder,
                        // and removes the rest. With paths /b/x, /b/y, /a/z, the counts are 2 and
                        // 1 and two albums remain. The loop runs over a copy because removing from
                        // the list being iterated would throw.
                        Name = "";
                        ArrayList<MediaFileListModel> tmpallData = new ArrayList<>();

                        tmpallData.addAll(album_filesList);
                        for (MediaFileListModel models : tmpallData) {
                            String mValue = models.getParentDirectoryPath();
                            if (TextUtils.equals(Name, mValue)) {
                                album_filesList.remove(models);
                            } else {
                                Name = mValue;
                                models.setFileListCount(models.getInnerFiles().size());
                            }
                        }

                        // After each load the albums are first shown ordered by photo count. This
                        // call also refreshes MainActivity.albumList and notifies the adapter.
                        sortingAlbumList(album_filesList, "numberofphotos");
                    } else {
                        // The service returned no files, so the loader is replaced by the no-media
                        // layout.
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);

                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }


}
