/*
 * Binds a list of media entries to a RecyclerView grid, where each entry becomes a thumbnail cell,
 * a section header or an ad slot, depending on its header flag and title. Tapping a cell opens a
 * video in an external player chooser, or opens any other file in ImageViewActivity after saving
 * the path-bearing entries to preferences. A long press starts multi-select. The selection lives
 * in myChecked, keyed by adapter position, and drives the CameraTab action mode, which this
 * adapter starts, invalidates and finishes. Selected entries go to LockUnlockFiles, and
 * RefreshAdapter drops the processed entries and rebuilds the selection and the fast-scroller date
 * labels.
 */
package oss.gallerynew.android.Fragments;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import oss.gallerynew.android.Fragments.Model.MediaFileListModel;
import oss.gallerynew.android.Fragments.Tabs.CameraTab;
import oss.gallerynew.android.Fragments.Tabs.LockUnlockFiles;
import oss.gallerynew.android.MainActivity;
import oss.gallerynew.android.MainActivityHelper;
import oss.gallerynew.android.R;
import oss.gallerynew.android.Utils.AppController;
import oss.gallerynew.android.Utils.ConnectionDetector;
import oss.gallerynew.android.Utils.PreferencesUtils;
import oss.gallerynew.android.Utils.Utils;
import oss.gallerynew.android.Widgets.RecyclerViewFastScroller;

public class FilesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; the
     * values only need to be distinct from each other.
     */
    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_HEADER = 1;
    public final int VIEW_TYPE_ADVERTIZE = 2;
    /**
     * True while multi-select is on, so a tap toggles the cell's check instead of opening the
     * file; toggleChecked sets it and clears it again once no position is checked.
     */
    public boolean multi_select_flag = false;
    /**
     * Check state per adapter position. The constructor and addAll give every position from 0 to
     * size-1 an entry, so the keys are contiguous and index i of the array is position i, which
     * getCheckedItemPositions relies on.
     */
    private SparseBooleanArray myChecked = new SparseBooleanArray();
    private final CameraTab cameraTab;
    private final Context mContext;
    /**
     * Holds the caller's list reference itself, so RefreshAdapter's removals also change the
     * caller's list.
     */
    private final ArrayList<MediaFileListModel> filesData;
    private final MainActivityHelper mainActivityHelper;
    private MainActivity mainActivity;
    /**
     * Formatted creation dates, one for each entry that has a path and is not a header, in list
     * order; getTextToShowInBubble maps positions onto this shorter list.
     */
    private final ArrayList<String> sortList;
    private final LockUnlockFiles lockUnlockFiles;
    private final ConnectionDetector connectionDetector;
    private final Utils utils;

    /**
     * When the context is not a MainActivity, mainActivity stays null and ad slots never get their
     * visibility set. The LockUnlockFiles helper is given this adapter through setAdapterContext.
     */
    public FilesGridAdapter(CameraTab cameraTab, Context context, ArrayList<MediaFileListModel> filesData) {
        this.cameraTab = cameraTab;
        this.mContext = context;
        this.filesData = filesData;
        mainActivityHelper = new MainActivityHelper(mContext);
        connectionDetector = new ConnectionDetector(mContext);
        if (mContext instanceof MainActivity) {
            mainActivity = (MainActivity) mContext;
        }
        lockUnlockFiles = new LockUnlockFiles(mContext);
        lockUnlockFiles.setAdapterContext(this);

        utils = new Utils(mContext);
        for (int i = 0; i < filesData.size(); i++)
            myChecked.put(i, false);

        sortList = new ArrayList<>();
        for (MediaFileListModel fileListModel : filesData) {
            if (fileListModel.getFilePath() != null && !fileListModel.isHeaderItem()) {
                // The constructor builds labels with the MM-dd-yyyy pattern, while addAll rebuilds
                // them with MMM, dd yyyy, so the bubble text changes format after the first
                // refresh.
                String sortTime = Utils.convertTimeFromUnixTimeStamp("MM-dd-yyyy", fileListModel.getFileCreatedTimeDate().toString());
                sortList.add(sortTime);
            }
        }
        // Ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView;
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.filegrid_itemlayout, parent, false);
            holder = new DataViewHolder(itemLayoutView);
        } else if (viewType == VIEW_TYPE_HEADER) {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filegrid_headerlayout, parent, false);
            holder = new HeaderViewHolder(itemLayoutView);
        } else if (viewType == VIEW_TYPE_ADVERTIZE) {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.advert_layout, parent, false);
            holder = new AdvertizeViewHolder(itemLayoutView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The entry is read before branching because all three holder kinds use it.
        final MediaFileListModel data = filesData.get(position);
        if (holder instanceof DataViewHolder) {
            final String sub_ext = data.getFileType();
                final DataViewHolder Dataholder = (DataViewHolder) holder;
                Dataholder.mainlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While multi-select is active, a tap behaves like a long press and only
                        // flips this cell's check.
                        if (multi_select_flag) {
                            toggleChecked(position, Dataholder.selection_bg);
                        } else {
                            // A plain tap ends any action mode still open, so the toolbar does not
                            // stay in selection mode behind the viewer.
                            multi_select_flag = false;
                            if (cameraTab.mActionMode != null) {
                                cameraTab.mActionMode.finish();
                            }
                            cameraTab.mActionMode = null;

                            // tempList keeps only entries with a path, and its index space is the
                            // one the viewer's imagePosition extra refers to. For example, with
                            // [header, A, B, header, C] where the headers have no path, tapping C
                            // at position 4 gives tempList [A, B, C] and pos 2.
                            ArrayList<MediaFileListModel> tempList = new ArrayList<MediaFileListModel>();
                            for (MediaFileListModel imgFile : filesData) {
                                if (imgFile.getFilePath() != null)
                                    tempList.add(imgFile);
                            }
                            int pos = 0;
                            Intent intent = new Intent(mContext, ImageViewActivity.class);
                            // Find the clicked file's index among the entries that have a path
                            for (int i = 0; i < tempList.size(); i++) {
                                MediaFileListModel tempmodel = tempList.get(i);
                                MediaFileListModel tempmodel1 = filesData.get(position);
                                for (int j = 0; j < filesData.size(); j++) {
                                    if (tempmodel.getFilePath().equals(tempmodel1.getFilePath())) {
                                        pos = i;
                                        intent.putExtra("imagePosition", pos);
                                        break;
                                    }
                                }
                            }
                            // Seven extensions, compared case-insensitively, send the tap to an
                            // external video player instead of the image viewer; the bind code
                            // below checks the same list to show the duration badge.
                            if(sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")){
                                try {
                                    MediaFileListModel img = tempList.get(pos);
                                    Intent picIntent = new Intent();
                                    picIntent.setAction(Intent.ACTION_VIEW);
                                    Uri uri;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(img.getFilePath()));
                                    } else {
                                        uri = Uri.fromFile(new File(img.getFilePath()));
                                    }
                                    picIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    picIntent.setDataAndType(uri, "video/*");
                                    mContext.startActivity(Intent.createChooser(picIntent, "Player"));
                                } catch (Exception ignored) { }
                            }else {
                                // The viewer receives the file list through preferences rather
                                // than the intent; only the index travels as an extra.
                                PreferencesUtils.saveImageList(mContext, tempList);
                                // NEW_TASK is required because the activity is started from the
                                // application context, not from an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppController.getInstance().getApplicationContext().startActivity(intent);
                            }
                        }
                    }
                });

                // Holders are recycled, so the selection overlay is set on every bind from
                // myChecked rather than left from a previous position.
                Boolean checked = myChecked.get(position);
                if (checked != null) {
                    if (checked)
                        Dataholder.selection_bg.setVisibility(View.VISIBLE);
                    else Dataholder.selection_bg.setVisibility(View.INVISIBLE);
                }

                // A long press always toggles the check, which starts multi-select and the action
                // mode if they are not already active.
                Dataholder.mainlayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        toggleChecked(position, Dataholder.selection_bg);
                        return true;
                    }
                });

                if(sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")){
                    Dataholder.video_bg.setVisibility(View.VISIBLE);
                    // The duration is read on every bind by opening a MediaPlayer on the file, so
                    // binding video cells does disk work on the calling thread.
                    Dataholder.video_time.setText(getVideoLength(data.getFilePath()));
                } else
                    Dataholder.video_bg.setVisibility(View.GONE);

                // Glide loads the thumbnail straight from the file path and shows R.drawable.image
                // if loading fails.
                Uri uri = Uri.fromFile(new File(data.getFilePath()));
                Glide.with(mContext)
                        .load(uri)
                        .centerCrop()
                        .error(R.drawable.image)
                        .crossFade()
                        .into(Dataholder.gallery_img);
        }
        else if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.headerTitle.setText(data.getHeaderTitle());
            headerViewHolder.headerMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (holder instanceof AdvertizeViewHolder) {
            final AdvertizeViewHolder advertizeViewHolder = (AdvertizeViewHolder) holder;
            // The ad slot is visible only when the connectivity check reports internet. The
            // visibility change is posted through runOnUiThread, so it runs on the main thread
            // whichever thread calls the listener.
            if (connectionDetector != null) {
                connectionDetector.checkInternet(new ConnectionDetector.CheckInternetListener() {
                    @Override
                    public void onInternetAvailable(final boolean check) {
                        if (mainActivity != null) {
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (check) {
                                        advertizeViewHolder.native_ads.setVisibility(View.VISIBLE);
                                    } else {
                                        advertizeViewHolder.native_ads.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Formats the duration as minutes and zero-padded seconds. For example, 125000 ms gives
     * toMinutes 2 and 125 - 120 = 5 seconds, so the result is "2:05 " with the trailing space from
     * the format. If create returns null or anything throws, the default "0:00" is returned.
     */
    private String getVideoLength(String filePath) {
        String duration_time = "0:00";
        try {
            MediaPlayer mp = MediaPlayer.create(mContext, Uri.parse(filePath));
            int duration = mp.getDuration();
            mp.release();
            duration_time = String.format("%s:%s ",
                    TimeUnit.MILLISECONDS.toMinutes(duration),
                    DigitPad(TimeUnit.MILLISECONDS.toSeconds(duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
        } catch (Exception ignored) {
        }
        return duration_time;
    }

    /**
     * Left-pads to two digits: 5 becomes "05", 42 stays "42", and longer numbers are unchanged.
     */
    public String DigitPad(long myNumber) {
        String mNumber = String.valueOf(myNumber);
        if (mNumber.length() < 2) mNumber = "0" + mNumber;
        return mNumber;
    }

    public static class DataViewHolder extends RecyclerView.ViewHolder {
        private final ImageView gallery_img;
        private final RelativeLayout selection_bg;
        private final RelativeLayout video_bg;
        private final TextView video_time;
        private final FrameLayout mainlayout;
        public DataViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            gallery_img = (ImageView) itemLayoutView.findViewById(R.id.gallery_img);
            video_bg = (RelativeLayout) itemLayoutView.findViewById(R.id.video_bg);
            video_time = (TextView) itemLayoutView.findViewById(R.id.video_time);
            selection_bg = (RelativeLayout) itemLayoutView.findViewById(R.id.selection_bg);
            mainlayout = (FrameLayout) itemLayoutView.findViewById(R.id.mainlayout);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerTitle;
        private final RelativeLayout headerMain;
        private final ImageView select_album_img;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTitle = (TextView) itemView.findViewById(R.id.headerTitle);
            headerMain = (RelativeLayout) itemView.findViewById(R.id.headerMain);
            select_album_img = (ImageView) itemView.findViewById(R.id.select_album_img);
        }
    }

    public static class AdvertizeViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout native_ads;
        public AdvertizeViewHolder(View itemView) {
            super(itemView);
            native_ads = (FrameLayout) itemView.findViewById(R.id.native_ads);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, matching the setHasStableIds call in the constructor.
        return position;
    }

    @Override
    public int getItemCount() {
        return (null != filesData ? filesData.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any exception from getViewType falls back to the plain item type.
        String viewType = "item";
        try {
            viewType = getViewType(position);
        } catch (Exception ignored) {
        }
        switch (viewType) {
            case "item":
                return VIEW_TYPE_ITEM;
            case "header":
                return VIEW_TYPE_HEADER;
            case "advertize":
                return VIEW_TYPE_ADVERTIZE;
            default:
                return VIEW_TYPE_ITEM;
        }
    }

    // Header entries titled "advertize" are shown as ad slots
    private String getViewType(int pos) {
        String viewType = "item";
        try {
            if (isHeader(pos)) {
                // The title test comes first, so an ad entry is just a header entry with a special
                // title; a null title or a bad index throws and leaves "item".
                if (filesData.get(pos).getHeaderTitle().equalsIgnoreCase("advertize")) {
                    viewType = "advertize";
                } else if (isHeader(pos)) {
                    viewType = "header";
                }
            } else {
                viewType = "item";
            }
        } catch (Exception ignored) {
        }
        return viewType;
    }

    private boolean isHeader(int pos) {
        return filesData.get(pos).isHeaderItem();
    }

    /**
     * Flips one position and redraws the whole grid, then syncs the action mode. It starts the
     * mode on the first check or if the mode was lost, invalidates it so it reflects the new
     * selection, and finishes it once the last check is removed.
     */
    public void toggleChecked(int position, RelativeLayout selectionBg) {
        if (myChecked.get(position)) {
            myChecked.put(position, false);
        } else {
            myChecked.put(position, true);
        }
        notifyDataSetChanged();
        if (!multi_select_flag || cameraTab.mActionMode == null) {
            multi_select_flag = true;
            cameraTab.mActionMode = cameraTab.MAIN_ACTIVITY.startSupportActionMode(cameraTab.mActionModeCallback);
        }
        if (cameraTab.mActionMode != null && multi_select_flag) {
            cameraTab.mActionMode.invalidate();
        }
        if (getCheckedItemPositions().size() == 0) {
            multi_select_flag = false;
            cameraTab.mActionMode.finish();
            cameraTab.mActionMode = null;
        }
    }

    public void toggleChecked(boolean b) {
        // Sets every key already in myChecked. With false, this clears the whole selection and
        // then ends multi-select and the action mode; with true, it selects everything and keeps
        // the mode open.
        for (int i = 0; i < myChecked.size(); i++) {
            myChecked.put(i, b);
            notifyItemChanged(i);
        }
        if (cameraTab.mActionMode != null) {
            cameraTab.mActionMode.invalidate();
        }
        if (getCheckedItemPositions().size() == 0) {
            multi_select_flag = false;
            if (cameraTab.mActionMode != null) {
                cameraTab.mActionMode.finish();
            }
            cameraTab.mActionMode = null;
        }
    }

    public void toggleChecked(boolean b, String header) {
        // Sets every position without invalidating or finishing the action mode; it only drops the
        // multi-select flag when nothing is left checked.
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, b);
            notifyItemChanged(i);
        }
        if (getCheckedItemPositions().size() == 0) multi_select_flag = false;
    }

    public ArrayList<Integer> getCheckedItemPositions() {
        // Relies on myChecked keys running contiguously from 0, so the array index equals the
        // adapter position.
        ArrayList<Integer> checkedItemPositions = new ArrayList<>();
        for (int i = 0; i < myChecked.size(); i++) {
            if (myChecked.valueAt(i))
                checkedItemPositions.add(i);
        }
        return checkedItemPositions;
    }

    public ArrayList<MediaFileListModel> getSelectedItems() {
        ArrayList<MediaFileListModel> tempList = new ArrayList<>();
        tempList.clear();
        // Positions come back in ascending order, so the selected entries keep their grid order.
        for (int c : getCheckedItemPositions()) {
            MediaFileListModel data = filesData.get(c);
            tempList.add(data);
        }
        return tempList;
    }

    /**
     * Resolves the external storage path and picks a route. A missing folder goes straight to the
     * lock or unlock call. An existing folder is listed, then checked with checkFolder, and a
     * result of 2 stops with a permission toast. A listing failure still falls back to the lock or
     * unlock call. In every route, an empty selection shows an error toast and clears the checks.
     */
    public void LockUnlockFiles(String type) {

        String path = utils.StoragePath("ExternalStorage");
        File storageDir;
        try {
            storageDir = new File(path);
            if (!storageDir.exists()) {
                ArrayList<MediaFileListModel> selectedFiles = getSelectedItems();
                if (selectedFiles.size() > 0) {
                    lockUnlockFiles.LockUnlockFiles(selectedFiles, type);
                } else {
                    Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    toggleChecked(false);
                }
                return;
            }
        } catch (Exception e) {
            // If building the File throws, the method returns without touching the selection or
            // the files.
            return;
        }

        try {
            // Listing fails when the storage folder is not readable
            int length = storageDir.list().length;
            // Only reached when the listing succeeded; the length is not used beyond forcing the
            // listing.
            if (mainActivityHelper.checkFolder(storageDir) == 2) {
                Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<MediaFileListModel> selectedFiles = getSelectedItems();
                if (selectedFiles.size() > 0) {
                    lockUnlockFiles.LockUnlockFiles(selectedFiles, type);
                } else {
                    Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    toggleChecked(false);
                }
            }
        } catch (Exception e) {
            try {
                ArrayList<MediaFileListModel> selectedFiles = getSelectedItems();
                if (selectedFiles.size() > 0) {
                    lockUnlockFiles.LockUnlockFiles(selectedFiles, type);
                } else {
                    Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    toggleChecked(false);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Entries are removed by equals(), then myChecked and the bubble labels are rebuilt for the
     * remaining positions and all checks are cleared.
     */
    public void RefreshAdapter(ArrayList<MediaFileListModel> array) {
        for (int i = 0; i < array.size(); i++) {
            filesData.remove(array.get(i));
        }
        // Clearing before addAll drops keys beyond the new size. For example, 10 entries minus 3
        // removed leaves keys 0 to 6, and toggleChecked(false) then ends the action mode.
        myChecked.clear();
        addAll();
        toggleChecked(false);
    }

    public boolean isMultiSelected() {
        return multi_select_flag;
    }

    /**
     * Must follow any change to filesData; otherwise the selection keys and bubble labels no
     * longer line up with the positions.
     */
    public void addAll() {
        notifyDataSetChanged();
        for (int i = 0; i < filesData.size(); i++)
            myChecked.put(i, false);

        sortList.clear();
        for (MediaFileListModel fileListModel : filesData) {
            if (fileListModel.getFilePath() != null && !fileListModel.isHeaderItem()) {
                String sortTime = Utils.convertTimeFromUnixTimeStamp("MMM, dd yyyy", fileListModel.getFileCreatedTimeDate().toString());
                sortList.add(sortTime);
            }
        }
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // sortList has no label for headers and entries without a path, so pos is first turned
        // into the index of the label of the entry at or after it.
        int index = 0;
        // Counts the labelled entries before pos. With [header, A, B, header, C], pos 4 counts A
        // and B, giving index 2, which is C's label; pos 3 also gives 2, the label of the next
        // entry. The Math.min clamps positions past the last labelled entry to the final label.
        for (int i = 0; i < pos; i++) {
            if (filesData.get(i).getFilePath() != null && !filesData.get(i).isHeaderItem())
                index++;
        }
        return sortList.get(Math.min(index, sortList.size() - 1));
    }
}
