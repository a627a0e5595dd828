/*
 * Shows a date-grouped grid of media files and lets the user copy, move or delete selected ones
 * from within CopyMoveActivity. On resume, on becoming visible and after a delete completes, it
 * starts GetFilesService with a ResultReceiver. The receiver sorts the returned files newest first
 * and inserts a header item whenever the formatted date changes. Back-key and copy/move button
 * events reach it through AppController, which it claims when shown and clears when hidden. Copy
 * and move check folder permission for every source and for the destination before starting
 * CopyService, and a "CopyCompleted" broadcast closes the copy dialog and the activity.
 */
package oss.gallerynew.android.MoveMedia.Tabs;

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

import oss.gallerynew.android.Fragments.Model.MediaFileListModel;
import oss.gallerynew.android.Interfaces.FragmentChange;
import oss.gallerynew.android.MainActivityHelper;
import oss.gallerynew.android.MoveMedia.CopyDialog;
import oss.gallerynew.android.MoveMedia.CopyMoveActivity;
import oss.gallerynew.android.MoveMedia.MainTabFragment;
import oss.gallerynew.android.MoveMedia.Tabs.Album.AllAlbumMain;
import oss.gallerynew.android.R;
import oss.gallerynew.android.Services.CopyService;
import oss.gallerynew.android.Services.DeleteService;
import oss.gallerynew.android.Services.GetFilesService;
import oss.gallerynew.android.Utils.AppController;
import oss.gallerynew.android.Utils.Utils;

public class AllImagesTab extends Fragment implements CopyMoveActivity.ButtonBackPressListener, MainTabFragment.MoveMediaLayoutListener {
    /**
     * Set in onCreateView by casting the host activity, so this fragment must be attached to a
     * CopyMoveActivity or that cast throws ClassCastException.
     */
    public CopyMoveActivity COPYMOVE_ACTIVITY;
    /**
     * Registered for "tabChnageBroadcast" in onResume and unregistered in onPause; receiving it
     * has no effect.
     */
    BroadcastReceiver TabChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    private boolean isTablet;
    /**
     * An empty string means the top-level list rather than one album. It decides what the back key
     * does and is passed as "albumDirPath" to every GetFilesService request.
     */
    private String albumDirPath="";
    private Context mContext;
    /**
     * Drives the two-press exit: true after onCreateView, cleared by the first top-level back
     * press, after which the next back press finishes the activity.
     */
    private boolean mUseBackKey;
    /**
     * Static, so it is shared by every instance and replaced by each call of the three-argument
     * newInstance; the one-argument factory leaves whatever was stored before, possibly null.
     */
    private static FragmentChange fragmentChangeListener;
    private ProgressBar images_loader;
    private AllImagesTab context;
    private ArrayList<MediaFileListModel> filesList;
    private GetFilesResultReceiver resultReceiever;
    private LinearLayout noMediaLayout;
    private static String FromNavigate = "";
    private RecyclerView Image_recyclerview;
    private FilesListAdapter imagesListAdapter;
    private View actionModeView;
    /**
     * One receiver object handles both phases of a delete, so pr_dialog survives from the
     * "started" broadcast to the "completed" one.
     */
    private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver() {
        public ProgressDialog pr_dialog;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                // The two extras are checked independently, so one intent carrying both would open
                // and then close the dialog in a single call.
                if (intent.getBooleanExtra("started", false)) {
                    try {
                        pr_dialog = ProgressDialog.show(context, "Deleting", "Deleting files...", true, false);
                    } catch (Exception e) {
                    }
                }
                if (intent.getBooleanExtra("completed", false)) {
                    try {
                        // Reloads the list with the same request as onResume so that deleted files
                        // disappear; it is skipped before onCreateView has created the receiver.
                        if (resultReceiever != null) {
                            Intent intent1=new Intent(getActivity(), GetFilesService.class);
                            intent1.putExtra("receiver",resultReceiever);
                            intent1.putExtra("action","AllImages");
                            intent1.putExtra("albumDirPath",albumDirPath);
                            getContext().startService(intent1);
                        }
                        imagesListAdapter.toggleChecked(false);
                    } catch (Exception e) {
                    }
                    // Placed after the try block so that the dialog is dismissed even when the
                    // reload or the adapter call throws.
                    if (pr_dialog != null)
                        pr_dialog.dismiss();
                }
            }
        }
    };
        /**
         * On any "CopyCompleted" broadcast it closes the copy dialog and finishes
         * CopyMoveActivity; a null dialog or activity only makes the swallowed exception fire.
         */
        private BroadcastReceiver CopyCompletedBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                try {
                    copyDialog.copy_dialog.dismiss();
                    COPYMOVE_ACTIVITY.finish();
                } catch (Exception e) {
                }
            }
        }
    };
    private CopyDialog copyDialog;
    /**
     * Turned on by requiredPermission(String) when any checked folder reports mode 2, and never
     * turned off there, so each copy or move resets it first.
     */
    private boolean requiredPermission=false;
    private Utils utils;
    private MainActivityHelper mainActivityHelper;



    /**
     * Create a new instance for the given dir path, with a fragment change
     * listener and the screen it was opened from
     */
    public static AllImagesTab newInstance(String path, FragmentChange listener, String fromNavigate) {
        // Both assignments write static fields, so they change the state seen by every existing
        // instance too.
        FromNavigate = fromNavigate;
        fragmentChangeListener = listener;
        AllImagesTab f = new AllImagesTab();
        Bundle args = new Bundle();
        args.putString("path", path);
        f.setArguments(args);
        return f;
    }

    /* new instance for camera tab with the given dir path */
    public static AllImagesTab newInstance(String path) {
        // TabAdapter calls this with "", so albumDirPath stays empty and the tab behaves as the
        // top-level list.
        FromNavigate ="Camera";
        AllImagesTab f = new AllImagesTab();
        // Supply the path as an argument.
        Bundle args = new Bundle();
        args.putString("path", path);
        f.setArguments(args);
        return f;
    }


    /**
     * Asks for confirmation and then hands the paths to DeleteService. Only the parent folder of
     * the first path is checked: mode 2 shows a permission toast, modes 0 and 1 start the service,
     * and any other mode does nothing.
     */
    private void DeleteFile(final ArrayList<String> stringArrayList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        builder.setCancelable(false);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // With an empty list the dialog still appears, but Delete does nothing.
                if (stringArrayList.size() > 0) {
                    File file = new File(stringArrayList.get(0));
                    int mode = mainActivityHelper.checkFolder(file.getParentFile());
                    if (mode == 2) {
                        Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                    } else if (mode == 1 || mode == 0) {
                        Intent intent = new Intent(mContext, DeleteService.class);
                        intent.putExtra("FILE_PATHS", stringArrayList);
                        intent.putExtra("ServiceType", "show");
                        mContext.startService(intent);
                        // This refresh runs before the service has deleted anything; the real
                        // reload comes from the "completed" DeleteCompleted broadcast.
                        imagesListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Hands the AppController callbacks to this tab when it is shown and clears them when it is
     * hidden. Binding with flags 0 omits BIND_AUTO_CREATE, so it only attaches to a CopyService
     * that is already running.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppController.getInstance().setButtonBackPressed1(this);
            AppController.getInstance().setMediaLayoutPressed(this);
            if (copyDialog != null && COPYMOVE_ACTIVITY != null) {
                Intent intent = new Intent(COPYMOVE_ACTIVITY, CopyService.class);
                COPYMOVE_ACTIVITY.bindService(intent, copyDialog.mCopyConnection, 0);
            }
            try {
                // The pager can call this method before onCreateView, while resultReceiever is
                // still null; this check skips the reload in that case.
                if (resultReceiever != null){
                    Intent intent1=new Intent(getActivity(), GetFilesService.class);
                    intent1.putExtra("receiver",resultReceiever);
                    intent1.putExtra("action","AllImages");
                    intent1.putExtra("albumDirPath",albumDirPath);
                    getContext().startService(intent1);
                }
            }catch (Exception e){}
        } else {
            AppController.getInstance().setButtonBackPressed1(null);
            AppController.getInstance().setMediaLayoutPressed(null);
            if (copyDialog!=null&&COPYMOVE_ACTIVITY!=null) {
                // Checked because unbindService throws IllegalArgumentException for a connection
                // that is not bound.
                if (copyDialog.mBound) {
                    COPYMOVE_ACTIVITY.unbindService(copyDialog.mCopyConnection);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both factories always store "path", so albumDirPath takes the path that the factory was
        // given.
        if (getArguments()!=null) {
            albumDirPath = getArguments().getString("path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_tab, container, false);
        mUseBackKey = true;
        // Set here as well as in onResume (when shown) and setUserVisibleHint, so the newest
        // view owns the callbacks.
        AppController.getInstance().setButtonBackPressed1(this);
        AppController.getInstance().setMediaLayoutPressed(this);
        context = this;
        mContext = getActivity();
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        initView(view);
        COPYMOVE_ACTIVITY = (CopyMoveActivity) mContext;
        mainActivityHelper = new MainActivityHelper(COPYMOVE_ACTIVITY);
        copyDialog = new CopyDialog(COPYMOVE_ACTIVITY);
        // Handler() binds to the looper of the calling thread; onCreateView runs on the main
        // thread, so onReceiveResult can touch views.
        resultReceiever=new GetFilesResultReceiver(new Handler());
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Called when the Fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        // These calls pair with the registrations in onResume; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(DeleteCompletedBroadcast);
        getActivity().unregisterReceiver(TabChangeBroadcastReceiver);
        getActivity().unregisterReceiver(CopyCompletedBroadcast);
        // Undoes the binding made in onResume, using the same mBound guard as setUserVisibleHint.
        if (copyDialog!=null && copyDialog.mBound) {
            COPYMOVE_ACTIVITY.unbindService(copyDialog.mCopyConnection);
        }
    }

    /**
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only a tab that shows (its own page, and its album page if it is inside one) takes
        // the callbacks, so a resumed hidden tab does not take them from the visible one.
        if (getUserVisibleHint() && (getParentFragment() == null || getParentFragment().getUserVisibleHint())) {
            AppController.getInstance().setButtonBackPressed1(this);
            AppController.getInstance().setMediaLayoutPressed(this);
        }
        getActivity().registerReceiver(DeleteCompletedBroadcast, new IntentFilter("DeleteCompleted"));
        getActivity().registerReceiver(TabChangeBroadcastReceiver, new IntentFilter("tabChnageBroadcast"));
        getActivity().registerReceiver(CopyCompletedBroadcast, new IntentFilter("CopyCompleted"));
        // Uses flags 0 again, attaching only to a CopyService that is already running; any failure
        // here is ignored.
        if (copyDialog != null) {
            try {
                final Intent intent = new Intent(COPYMOVE_ACTIVITY, CopyService.class);
                COPYMOVE_ACTIVITY.bindService(intent, copyDialog.mCopyConnection, 0);
            } catch (Exception e) {
            }
        }
        // Every resume after onCreateView reloads the file list, whether or not the tab is
        // visible.
        if (resultReceiever != null) {
            Intent intent = new Intent(getActivity(), GetFilesService.class);
            intent.putExtra("receiver",resultReceiever);
            intent.putExtra("action","AllImages");
            intent.putExtra("albumDirPath",albumDirPath);
            COPYMOVE_ACTIVITY.startService(intent);
        }
    }

    /**
     * findViewById
     *
     * @param view - rootView
     */
    private void initView(View view) {
        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
        Image_recyclerview = (RecyclerView) view.findViewById(R.id.Image_recyclerview);
        Image_recyclerview.setItemAnimator(new DefaultItemAnimator());
        filesList = new ArrayList<>();
        imagesListAdapter = new FilesListAdapter(context, mContext, filesList);
        Image_recyclerview.setAdapter(imagesListAdapter);
        // Six columns on a tablet and three otherwise. For example, on a phone a header (view type
        // 1) spans all 3 columns, and images fill the rows below it three at a time.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, (isTablet) ? 6 : 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = 1;
                // items of view type 1 take the whole row
                switch (imagesListAdapter.getItemViewType(position)) {
                    case 1:
                        if (isTablet)
                            spanCount = 6;
                        else
                            spanCount = 3;
                        break;
                }
                return spanCount;
            }
        });
        Image_recyclerview.setLayoutManager(gridLayoutManager);
    }

    /**
     * Inside an album, back asks the listener to show the album list fragment. At top level, the
     * first press shows a toast and arms the exit, and the second press finishes the activity.
     * mUseBackKey is set back to true only in onCreateView.
     */
    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            if (!albumDirPath.equals("")) {
                if (fragmentChangeListener!=null) fragmentChangeListener.OnFragmentChange(AllAlbumMain.ALBUMFRAGMENT, AllAlbumMain.ALBUM_FRAGMENTTAG, "");
            } else {
                Toast.makeText(mContext, "Press back again to quit.", Toast.LENGTH_SHORT).show();
                mUseBackKey = false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            getActivity().finish();
        }
    }

    /**
     * Collects the selected file paths and checks permission on the parent folder of each one and
     * on the parent folder of the destination. The copy dialog and CopyService start only if no
     * check returned mode 2 and at least one file was selected.
     */
    @Override
    public void onCopyButtonPressed() {
        ArrayList<String> filePaths = new ArrayList<>();
        filePaths.clear();
        requiredPermission =false;
        for (MediaFileListModel mediaFileListModel : imagesListAdapter.getSelectedItems()) {
            filePaths.add(mediaFileListModel.getFilePath());
            requiredPermission(mediaFileListModel.getFilePath());
        }
        // requiredPermission takes the parent of the path it is given, so a currentPath of "/a/b"
        // has its permission checked on "/a".
        requiredPermission(COPYMOVE_ACTIVITY.currentPath);
        if (requiredPermission){
            Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
        }
        else if (filePaths.size() > 0) {
            copyDialog.setDatas(filePaths, COPYMOVE_ACTIVITY.currentPath);
            copyDialog.copyDialog();
            Intent intent = new Intent(mContext, CopyService.class);
            intent.putExtra("FILE_PATHS", filePaths);
            intent.putExtra("COPY_DIRECTORY", COPYMOVE_ACTIVITY.currentPath);
            intent.putExtra("move", false);
            COPYMOVE_ACTIVITY.startService(intent);
        }
    }

    /**
     * Same as onCopyButtonPressed except that the service is told "move" is true.
     */
    @Override
    public void onMoveButtonPressed() {
        ArrayList<String> filePaths = new ArrayList<>();
        filePaths.clear();
        requiredPermission =false;
        for (MediaFileListModel mediaFileListModel : imagesListAdapter.getSelectedItems()) {
            filePaths.add(mediaFileListModel.getFilePath());
            requiredPermission(mediaFileListModel.getFilePath());
        }
        requiredPermission(COPYMOVE_ACTIVITY.currentPath);
        if (requiredPermission){
            Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
        }
        else if (filePaths.size() > 0) {
            copyDialog.setDatas(filePaths, COPYMOVE_ACTIVITY.currentPath);
            copyDialog.copyDialog();
            Intent intent = new Intent(mContext, CopyService.class);
            intent.putExtra("FILE_PATHS", filePaths);
            intent.putExtra("COPY_DIRECTORY", COPYMOVE_ACTIVITY.currentPath);
            intent.putExtra("move", true);
            mContext.startService(intent);
        }
    }

    /**
     * Only raises the shared flag and never clears it. filepath must have a parent component,
     * because getParent() returns null otherwise and new File(null) throws NullPointerException.
     */
    private void requiredPermission(String filepath) {
        File file = new File(filepath);
        File parentFile = new File(file.getParent());
        if (mainActivityHelper.checkFolder(parentFile) == 2){
            requiredPermission =true;
        }
    }

    /**
     * Runs on the main-thread Handler created in onCreateView, turning GetFilesService progress
     * codes into view updates and a rebuilt filesList.
     */
    private class GetFilesResultReceiver extends ResultReceiver {

        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                // Shows the spinner and hides the no-media layout while loading.
                case GetFilesService.LOADING_FILES:
                    Log.d("Camera Tab", "Loading Start");
                    images_loader.setVisibility(View.VISIBLE);
                    noMediaLayout.setVisibility(View.GONE);
                    break;
                case GetFilesService.LOADING_FILES_SUCCESSFULLY:
                    Log.d("Camera Tab", "Loading Successfully");
                    // filesList is the same list that was given to the adapter in initView; it is
                    // cleared and rebuilt here, and then imagesListAdapter.addAll() is called.
                    ArrayList<MediaFileListModel> tempList = resultData.getParcelableArrayList("FilesList");
                    filesList.clear();
                    if (tempList!= null &&tempList.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);
                        // The comparator compares t1 with the first argument, which sorts in
                        // descending order: a file created at 200 comes before one created at 100.
                        Collections.sort(tempList, new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                                return t1.getFileCreatedTimeDate().compareTo(mediaFileListModel.getFileCreatedTimeDate());
                            }
                        });
                        // A header is inserted whenever the formatted date differs from the
                        // previous file's. For example, dates D1, D1, D2 give header D1, file,
                        // file, header D2, file.
                        String lastHeaderDate = "";
                        for (MediaFileListModel mediaFileListModel : tempList) {
                            // A file whose date conversion throws is dropped entirely, and no
                            // header is added for it.
                            try {
                                String headerDate = Utils.convertTimeFromUnixTimeStamp(mediaFileListModel.getFileCreatedTimeDate().toString());
                                if (!TextUtils.equals(lastHeaderDate, headerDate)) {
                                    lastHeaderDate = headerDate;
                                    MediaFileListModel header = new MediaFileListModel();
                                    header.setHeaderItem(true);
                                    header.setHeaderTitle(headerDate);
                                    filesList.add(header);
                                }
                                filesList.add(mediaFileListModel);
                            } catch (Exception e) {
                            }
                        }
                        imagesListAdapter.addAll();
                    } else {
                        // A null or empty result clears the grid and shows the no-media layout
                        // instead of the spinner.
                        imagesListAdapter.addAll();
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // Result codes other than the two loading codes leave the views unchanged.
                default:
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }
}
