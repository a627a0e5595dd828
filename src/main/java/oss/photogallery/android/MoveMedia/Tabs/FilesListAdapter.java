/*
 * Adapter over the caller's list of header and media entries, with selection kept in a
 * SparseBooleanArray keyed by list position. getItemViewType chooses the layout from isHeaderItem,
 * and onBindViewHolder fills the cell and sets its click handler. The caller reads the result
 * through getSelectedItems, selects or clears everything with toggleChecked, and calls addAll
 * after refilling the list. Because selection follows positions, not entries, any change to the
 * list that skips addAll leaves the marks on the wrong entries.
 */
package oss.photogallery.android.MoveMedia.Tabs;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import oss.photogallery.android.Fragments.Model.MediaFileListModel;
import oss.photogallery.android.R;

/**
 * Grid of the copy/move picker: date headers (view type 1, a full row) and media cells. A tap on a
 * cell selects or unselects it; a tap on a header does the same for all the cells under it.
 */
public class FilesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Instance constants; getItemViewType returns them and onCreateViewHolder compares against
     * them.
     */
    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_HEADER = 1;
    private final Context mContext;
    // The caller's list: it is cleared and refilled in place, then addAll() is called.
    private final ArrayList<MediaFileListModel> filesData;
    /**
     * A position that was never set reads as false, i.e. unselected.
     */
    private final SparseBooleanArray myChecked = new SparseBooleanArray();

    /** The fragment is not needed here: selection is read back through getSelectedItems(). */
    public FilesListAdapter(AllImagesTab fragment, Context context, ArrayList<MediaFileListModel> filesData) {
        this.mContext = context;
        this.filesData = filesData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.filegrid_headerlayout, parent, false));
        }
        return new DataViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filegrid_itemlayout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MediaFileListModel data = filesData.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).headerTitle.setText(data.getHeaderTitle());
            ((HeaderViewHolder) holder).headerMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, since the holder
                    // may have moved; NO_POSITION while a layout is pending, and then the tap is
                    // ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        toggleSection(pos);
                    }
                }
            });
            return;
        }
        DataViewHolder dataHolder = (DataViewHolder) holder;
        // INVISIBLE rather than GONE, so the overlay keeps its space in the cell.
        dataHolder.selection_bg.setVisibility(myChecked.get(position) ? View.VISIBLE : View.INVISIBLE);
        String type = data.getFileType();
        // Video is told by extension alone, in any letter case; a null type counts as an image.
        boolean video = type != null && (type.equalsIgnoreCase("m4v") || type.equalsIgnoreCase("wmv") || type.equalsIgnoreCase("3gp") || type.equalsIgnoreCase("mp4") || type.equalsIgnoreCase("mkv") || type.equalsIgnoreCase("flv") || type.equalsIgnoreCase("avi"));
        dataHolder.video_bg.setVisibility(video ? View.VISIBLE : View.GONE);
        Glide.with(mContext)
                .load(Uri.fromFile(new File(data.getFilePath())))
                .centerCrop()
                .error(R.drawable.image)
                .crossFade()
                .into(dataHolder.gallery_img);
        dataHolder.mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    // Flips this one cell and redraws only it.
                    myChecked.put(pos, !myChecked.get(pos));
                    notifyItemChanged(pos);
                }
            }
        });
    }

    /** Selects every cell from the header to the next one, or unselects them if all were selected. */
    private void toggleSection(int header) {
        // Example with H0, a1, a2, H3: the scan stops at 3, so end is 3. If a1 and a2 were both
        // selected, both are cleared; otherwise both are selected, and items 1 and 2 are redrawn.
        // A header directly followed by another header changes nothing.
        int end = header + 1;
        boolean allChecked = true;
        while (end < filesData.size() && !filesData.get(end).isHeaderItem()) {
            // Positions that were never set read false, so one unselected cell makes the section
            // become selected.
            allChecked = allChecked && myChecked.get(end);
            end++;
        }
        for (int i = header + 1; i < end; i++) {
            myChecked.put(i, !allChecked);
        }
        notifyItemRangeChanged(header + 1, end - header - 1);
    }

    @Override
    public int getItemCount() {
        return filesData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return filesData.get(position).isHeaderItem() ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    /** The selected entries, headers left out, in list order. */
    public ArrayList<MediaFileListModel> getSelectedItems() {
        ArrayList<MediaFileListModel> selected = new ArrayList<>();
        for (int i = 0; i < filesData.size(); i++) {
            // The header check matters because toggleChecked marks header positions too.
            if (myChecked.get(i) && !filesData.get(i).isHeaderItem()) {
                selected.add(filesData.get(i));
            }
        }
        return selected;
    }

    /**
     * Marks every position, headers included, with b; getSelectedItems leaves the headers out.
     */
    public void toggleChecked(boolean b) {
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, b);
        }
        notifyDataSetChanged();
    }

    /** Call after filesData was refilled: nothing is selected any more. */
    public void addAll() {
        // Old marks are dropped because they refer to positions in the earlier contents.
        myChecked.clear();
        notifyDataSetChanged();
    }

    public static class DataViewHolder extends RecyclerView.ViewHolder {
        private final ImageView gallery_img;
        private final View selection_bg;
        private final View video_bg;
        private final View mainlayout;

        public DataViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            gallery_img = (ImageView) itemLayoutView.findViewById(R.id.gallery_img);
            video_bg = itemLayoutView.findViewById(R.id.video_bg);
            selection_bg = itemLayoutView.findViewById(R.id.selection_bg);
            mainlayout = itemLayoutView.findViewById(R.id.mainlayout);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView headerTitle;
        private final View headerMain;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTitle = (TextView) itemView.findViewById(R.id.headerTitle);
            headerMain = itemView.findViewById(R.id.headerMain);
        }
    }
}
