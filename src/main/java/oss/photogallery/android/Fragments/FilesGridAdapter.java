/*
 * Backs a RecyclerView gallery grid whose list mixes media entries with header rows and
 * advertisement rows, and it picks each row's layout from the model's header flag and title. A tap
 * opens either a video chooser or an image viewer that gets a saved list of the entries that have
 * a path. A long press, or a tap while in multi-select, flips a per-position flag in a
 * SparseBooleanArray and drives the action mode held by the CameraTab. Checked positions feed
 * getSelectedItems, which LockUnlockFiles hands to a LockUnlockFiles helper after a storage-folder
 * check. The fast scroller reads date labels from sortList, which addAll rebuilds, and
 * RefreshAdapter removes entries and then resets every selection.
 */
package oss.photogallery.android.Fragments;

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

import oss.photogallery.android.Fragments.Model.MediaFileListModel;
import oss.photogallery.android.Fragments.Tabs.CameraTab;
import oss.photogallery.android.Fragments.Tabs.LockUnlockFiles;
import oss.photogallery.android.MainActivity;
import oss.photogallery.android.MainActivityHelper;
import oss.photogallery.android.R;
import oss.photogallery.android.Utils.AppController;
import oss.photogallery.android.Utils.ConnectionDetector;
import oss.photogallery.android.Utils.PreferencesUtils;
import oss.photogallery.android.Utils.Utils;
import oss.photogallery.android.Widgets.RecyclerViewFastScroller;

/**
 * Implements BubbleTextGetter so the fast scroller can ask getTextToShowInBubble for the label of
 * the position it is dragged to.
 */
public class FilesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    private final Context mContext;
    private final CameraTab cameraTab;
    private final MainActivityHelper mainActivityHelper;
    private final ArrayList<MediaFileListModel> filesData;
    private final LockUnlockFiles lockUnlockFiles;
    private final Utils utils;
    /**
     * True while taps toggle selection instead of opening files; toggleChecked sets it when it
     * starts the action mode and clears it once no position is checked.
     */
    public boolean multi_select_flag = false;
    /**
     * Set only when the context is a MainActivity; the ad row needs it to post visibility changes
     * to the UI thread and skips the update while it stays null.
     */
    private MainActivity mainActivity;
    private final ConnectionDetector connectionDetector;
    /**
     * Holds one date label for each entry that has a path and is not a header, in list order;
     * headers get no label, so its indices run behind adapter positions.
     */
    private final ArrayList<String> sortList;
    /**
     * Holds the selection flag for each adapter position; keys are seeded contiguously from 0,
     * which lets getCheckedItemPositions treat the SparseBooleanArray index as the position.
     */
    private SparseBooleanArray myChecked = new SparseBooleanArray();

    /**
     * Compared in onCreateViewHolder and returned by getItemViewType; the three values must stay
     * distinct.
     */
    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_HEADER = 1;
    public final int VIEW_TYPE_ADVERTIZE = 2;

    public FilesGridAdapter(CameraTab cameraTab, Context context, ArrayList<MediaFileListModel> data) {
        this.cameraTab = cameraTab;
        this.mContext = context;
        this.filesData = data;
        this.mainActivityHelper = new MainActivityHelper(mContext);
        this.connectionDetector = new ConnectionDetector(mContext);
        if (mContext instanceof MainActivity) {
            mainActivity = (MainActivity) mContext;
        }

        this.lockUnlockFiles = new LockUnlockFiles(mContext);
        this.lockUnlockFiles.setAdapterContext(this);
        this.utils = new Utils(mContext);

        // Seeds every position as unchecked so later lookups and getCheckedItemPositions cover the
        // whole list.
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, false);
        }
        this.sortList = new ArrayList<>();


        for (MediaFileListModel filesDatum : filesData) {

            if (filesDatum.getFilePath() != null) {
                if (!filesDatum.isHeaderItem()) {
                    // The created time is read as a Unix timestamp string and formatted as
                    // month-day-year for the scroll bubble.
                    String sortTime = Utils.convertTimeFromUnixTimeStamp("MM-dd-yyyy", filesDatum.getFileCreatedTimeDate().toString());
                    sortList.add(sortTime);
                }
            }
        }
        // getItemId returns the position, so a stable id names a slot in the list rather than a
        // particular file.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType comes from getItemViewType; a value other than the three constants would
        // leave holder null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filegrid_itemlayout, parent, false);
            holder = new DataViewHolder(layoutView);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filegrid_headerlayout, parent, false);
            holder = new HeaderViewHolder(layoutView);
        } else if (viewType == VIEW_TYPE_ADVERTIZE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.advert_layout, parent, false);
            holder = new AdvertizeViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Read before the type check because header rows also take their title from the model.
        final MediaFileListModel data = filesData.get(position);
        if (holder instanceof DataViewHolder) {
            final String sub_ext = data.getFileType();

            final DataViewHolder Dataholder = (DataViewHolder) holder;
            Dataholder.mainlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (multi_select_flag) {
                        // In multi-select a tap only flips this row's flag and opens nothing.
                        toggleChecked(position, Dataholder.selection_bg);
                    } else {
                        // Ends any open action mode before navigating away from the grid.
                        multi_select_flag = false;
                        if (cameraTab.mActionMode != null) {
                            cameraTab.mActionMode.finish();
                        }
                        cameraTab.mActionMode = null;
                        // The viewer gets only entries with a non-null path, so indices into
                        // tempList can differ from adapter positions.
                        ArrayList<MediaFileListModel> tempList = new ArrayList<>();
                        for (MediaFileListModel tempData : filesData) {
                            if (tempData.getFilePath() != null) {
                                tempList.add(tempData);
                            }
                        }

                        Intent intent = new Intent(mContext, ImageViewActivity.class);
                        // Finds the tapped file's index in tempList by comparing paths; for
                        // example, with filesData [header without path, a, b] and a tap on
                        // position 2, tempList is [a, b] and pos becomes 1.
                        int pos = 0;
                        int i;
                        for (i = 0; i < tempList.size(); i++) {
                            MediaFileListModel tempmodel = tempList.get(i);

                            MediaFileListModel tempmodel1 = filesData.get(position);
                            for (int j = 0; j < filesData.size(); j++) {
                                if (tempmodel.getFilePath().equals(tempmodel1.getFilePath())) {
                                    intent.putExtra("imagePosition", i);
                                    pos = i;
                                }
                            }
                        }

                        // These extensions, compared ignoring case, mark the file as a video that
                        // is handed to an external player instead of the image viewer.
                        if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp")
                                || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv")
                                || sub_ext.equalsIgnoreCase("avi")) {
                            try {
                                MediaFileListModel img = tempList.get(pos);
                                Intent picIntent = new Intent();
                                picIntent.setAction(Intent.ACTION_VIEW);
                                Uri uri = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(img.getFilePath()));

                                } else {

                                    uri = Uri.fromFile(new File(img.getFilePath()));
                                }

                                // Grants the chosen player read access to the content URI.
                                picIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                picIntent.setDataAndType(uri, "video/*");
                                mContext.startActivity(Intent.createChooser(picIntent, "Player"));


                            } catch (Exception e) {

                            }
                        } else {
                            // The image list travels through preferences rather than the intent;
                            // starting from the application context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            PreferencesUtils.saveImageList(mContext, tempList);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppController.getInstance().getApplicationContext().startActivity(intent);
                        }
                    }


                }

            });


            // Restores the overlay on recycled holders from myChecked; a position never stored
            // reads as false.
            Boolean checked = myChecked.get(position);

            if (checked != null) {
                if (checked) {
                    Dataholder.selection_bg.setVisibility(View.VISIBLE);

                } else {
                    Dataholder.selection_bg.setVisibility(View.INVISIBLE);

                }
            }

            // A long press enters selection mode through toggleChecked; returning true consumes
            // the event so the click listener does not also fire.
            Dataholder.mainlayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    toggleChecked(position, Dataholder.selection_bg);

                    return true;
                }
            });





            // Video rows show the overlay with the duration from getVideoLength; other rows hide
            // it with GONE.
            if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp")
                    || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv")
                    || sub_ext.equalsIgnoreCase("avi")) {
                Dataholder.video_bg.setVisibility(View.VISIBLE);
                Dataholder.video_time.setText(getVideoLength(data.getFilePath()));
            } else {
                Dataholder.video_bg.setVisibility(View.GONE);
            }

            Uri uri = Uri.fromFile(new File(data.getFilePath()));


            // Glide loads the thumbnail from a file URI, center-cropped, and shows the placeholder
            // drawable if loading fails.
            Glide.with(mContext)
                    .load(uri)
                    .centerCrop()
                    .error(R.drawable.image)
                    .crossFade()
                    .into(Dataholder.gallery_img);


        } else if (holder instanceof HeaderViewHolder) {

            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;


            headerViewHolder.headerTitle.setText(data.getHeaderTitle());
            // Gives the header a listener that does nothing, so taps on a header row have no
            // effect.
            headerViewHolder.headerMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


        } else if (holder instanceof AdvertizeViewHolder) {
            final AdvertizeViewHolder advertizeViewHolder = (AdvertizeViewHolder) holder;
            if (connectionDetector != null) {
                // The ad row's visibility follows the result of an internet check; the change is
                // posted with runOnUiThread so it runs on the UI thread whichever thread delivers
                // the callback.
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
     * Opens the file with MediaPlayer only to read its duration in milliseconds, then formats it
     * as minutes:seconds with a trailing space; 125000 ms gives 2 minutes and 125 - 120 = 5
     * seconds, so "2:05 ". Any exception, such as create returning null, leaves "0:00".
     */
    private String getVideoLength(String filePath) {
        String videotime = "0:00";
        try {
            MediaPlayer mp = MediaPlayer.create(mContext, Uri.parse(filePath));
            int duration = mp.getDuration();
            mp.release();
            videotime = String.format("%s:%s ", TimeUnit.MILLISECONDS.toMinutes(duration), DigitPad(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
        } catch (Exception e) {

        }
        return videotime;
    }


    /**
     * Left-pads a single digit with a zero: 5 becomes "05", while 12 stays "12".
     */
    public String DigitPad(long myNumber) {
        String mNumber = String.valueOf(myNumber);
        if (mNumber.length() < 2) {
            mNumber = "0" + mNumber;
        }
        return mNumber;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return filesData == null ? 0 : filesData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the string from getViewType onto the constants; an unmatched string keeps
        // VIEW_TYPE_ITEM.
        int viewType = VIEW_TYPE_ITEM;
        switch (getViewType(position)) {
            case "header":
                viewType = VIEW_TYPE_HEADER;
                break;
            case "advertize":
                viewType = VIEW_TYPE_ADVERTIZE;
                break;
            case "item":
                viewType = VIEW_TYPE_ITEM;
                break;
        }


        return viewType;
    }

    /**
     * A header item titled "advertize", compared ignoring case, is an ad row and any other header
     * is a header row; any exception, such as a bad position or a null title, falls back to
     * "item".
     */
    private String getViewType(int pos) {
        String type = "item";
        try {
            if (filesData.get(pos).isHeaderItem()) {
                if (filesData.get(pos).getHeaderTitle().equalsIgnoreCase("advertize")) {
                    type = "advertize";
                } else {
                    type = "header";
                }
            } else {
                type = "item";
            }
        } catch (Exception e) {

        }
        return type;
    }

    private boolean isHeader(int pos) {
        return filesData.get(pos).isHeaderItem();
    }


    /**
     * Holds the views of filegrid_itemlayout: mainlayout receives the click listeners,
     * selection_bg shows the checked state, and video_bg with video_time mark videos.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder {
        private final ImageView gallery_img;
        private final RelativeLayout video_bg;
        private final TextView video_time;
        private final RelativeLayout selection_bg;
        private final FrameLayout mainlayout;

        public DataViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            this.gallery_img = (ImageView) itemLayoutView.findViewById(R.id.gallery_img);
            this.video_bg = (RelativeLayout) itemLayoutView.findViewById(R.id.video_bg);
            this.video_time = (TextView) itemLayoutView.findViewById(R.id.video_time);
            this.selection_bg = (RelativeLayout) itemLayoutView.findViewById(R.id.selection_bg);
            this.mainlayout = (FrameLayout) itemLayoutView.findViewById(R.id.mainlayout);


        }


    }

    /**
     * Holds the views of filegrid_headerlayout; onBindViewHolder sets headerTitle from the model's
     * header title.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView headerTitle;
        private final RelativeLayout headerMain;
        private final ImageView select_album_img;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.headerTitle = (TextView) itemView.findViewById(R.id.headerTitle);
            this.headerMain = (RelativeLayout) itemView.findViewById(R.id.headerMain);
            this.select_album_img = (ImageView) itemView.findViewById(R.id.select_album_img);


        }
    }

    /**
     * Holds the container of advert_layout, whose visibility onBindViewHolder sets from
     * connectivity.
     */
    public static class AdvertizeViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout native_ads;

        public AdvertizeViewHolder(View itemView) {
            super(itemView);
            this.native_ads = (FrameLayout) itemView.findViewById(R.id.native_ads);
        }
    }

    /**
     * Flips one position's flag, redraws every row, and keeps the CameraTab action mode in step;
     * for example, long-pressing the only checked row sets it back to false, the count becomes 0,
     * and multi-select ends with the action mode finished.
     */
    public void toggleChecked(int position, RelativeLayout selectionBg) {
        if (myChecked.get(position)) {
            myChecked.put(position, false);
        } else {
            myChecked.put(position, true);

        }
        notifyDataSetChanged();

        // Starts the action mode through the activity held by CameraTab when multi-select is off
        // or the mode has been lost.
        if (!multi_select_flag || cameraTab.mActionMode == null) {
            multi_select_flag = true;
            cameraTab.mActionMode = cameraTab.MAIN_ACTIVITY.startSupportActionMode(cameraTab.mActionModeCallback);
        }

        // Invalidating makes the action mode callback prepare its menu again for the new
        // selection.
        if (cameraTab.mActionMode != null && multi_select_flag) {
            cameraTab.mActionMode.invalidate();
        }


        // Clearing the last checked row leaves selection mode entirely.
        if (getCheckedItemPositions().size() == 0) {
            multi_select_flag = false;
            cameraTab.mActionMode.finish();
            cameraTab.mActionMode = null;
        }

    }

    /**
     * Sets every stored key from 0 to myChecked.size() - 1 to b, which is used as select-all or
     * clear-all; the action mode is null-checked because this can run outside selection mode.
     */
    public void toggleChecked(boolean b) {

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

    /**
     * Sets flags for every index of filesData rather than the stored keys and leaves the action
     * mode alone; only the flag is reset when nothing ends up checked.
     */
    public void toggleChecked(boolean b, String header) {

        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, b);
            notifyItemChanged(i);
        }

        if (getCheckedItemPositions().size() == 0) {
            multi_select_flag = false;
        }

    }


    /**
     * Collects the indices whose value is true; for myChecked {0: false, 1: true, 2: true} it
     * returns [1, 2], and this equals the positions only while keys run contiguously from 0.
     */
    public ArrayList<Integer> getCheckedItemPositions() {
        ArrayList<Integer> checkedItemPositions = new ArrayList<Integer>();
        for (int i = 0; i < myChecked.size(); i++) {
            if (myChecked.valueAt(i)) {
                checkedItemPositions.add(i);
            }
        }

        return checkedItemPositions;
    }

    /**
     * Maps the checked positions to their models in ascending position order; nothing is removed
     * from filesData.
     */
    public ArrayList<MediaFileListModel> getSelectedItems() {
        ArrayList<MediaFileListModel> tempList = new ArrayList<>();
        tempList.clear();
        for (int c : getCheckedItemPositions()) {
            MediaFileListModel data = filesData.get(c);


            tempList.add(data);
        }


        return tempList;
    }

    /**
     * Resolves the "ExternalStorage" path; if that folder does not exist, the selection goes
     * straight to the helper, otherwise the folder is listed and checked first. An empty selection
     * shows a toast and clears all flags.
     */
    public void LockUnlockFiles(String type) {
        String path = this.utils.StoragePath("ExternalStorage");
        File storageDir;
        // An exception while building the File, such as from a null path, ends the call without
        // any action.
        try {
            storageDir = new File(path);

            if (!storageDir.exists()) {
                ArrayList<MediaFileListModel> selectedFiles = getSelectedItems();
                if (selectedFiles.size() > 0) {
                    this.lockUnlockFiles.LockUnlockFiles(selectedFiles, type);
                    return;
                }
                Toast.makeText(this.mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                toggleChecked(false);
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            // throws when the folder cannot be listed, falling back to a plain attempt below
            int length = storageDir.list().length;
            // When checkFolder returns 2, only a permission toast is shown and no file is
            // processed.
            if (this.mainActivityHelper.checkFolder(storageDir) == 2) {
                Toast.makeText(this.mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<MediaFileListModel> selectedFiles = getSelectedItems();
                if (selectedFiles.size() > 0) {
                    this.lockUnlockFiles.LockUnlockFiles(selectedFiles, type);
                } else {
                    Toast.makeText(this.mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    toggleChecked(false);
                }
            }
        } catch (Exception e) {
            try {
                ArrayList<MediaFileListModel> selectedFiles = getSelectedItems();
                if (selectedFiles.size() > 0) {
                    this.lockUnlockFiles.LockUnlockFiles(selectedFiles, type);
                } else {
                    Toast.makeText(this.mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    toggleChecked(false);
                }
            } catch (Exception exception) {
            }
        }
    }


    /**
     * Removes entries by model equality, then rebuilds myChecked and the bubble labels for the
     * remaining positions, redraws and clears every selection.
     */
    public void RefreshAdapter(ArrayList<MediaFileListModel> array) {
        // Each removal uses model equality and drops only the first matching entry per call.
        for (int i = 0; i < array.size(); i++) {
            filesData.remove(array.get(i));
        }

        // Cleared first because addAll only writes keys below the new size, and stale keys past
        // the end would otherwise remain checked.
        myChecked.clear();
        addAll();
        toggleChecked(false);

    }

    public boolean isMultiSelected() {
        return multi_select_flag;
    }

    /**
     * Redraws, re-seeds a false flag for every current position, and rebuilds sortList in "MMM, dd
     * yyyy" format from the entries that have a path and are not headers.
     */
    public void addAll() {
        notifyDataSetChanged();
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, false);
        }

        sortList.clear();
        for (MediaFileListModel filesDatum : filesData) {

            if (filesDatum.getFilePath() != null) {
                if (!filesDatum.isHeaderItem()) {
                    String sortTime = Utils.convertTimeFromUnixTimeStamp("MMM, dd yyyy", filesDatum.getFileCreatedTimeDate().toString());
                    this.sortList.add(sortTime);
                }
            }
        }

    }

    /**
     * sortList has no label for headers and entries without a path, so pos is first turned into
     * the index of the label of the entry at or after it.
     */
    @Override
    public String getTextToShowInBubble(int pos) {
        // For filesData [header, a, b, header, c] and pos 4, the labeled entries before it are a
        // and b, so index is 2 and c's label is returned; Math.min clamps positions past the last
        // label to the last one.
        int index = 0;
        for (int i = 0; i < pos; i++) {
            if (filesData.get(i).getFilePath() != null && !filesData.get(i).isHeaderItem()) {
                index++;
            }
        }
        return sortList.get(Math.min(index, sortList.size() - 1));
    }

}
