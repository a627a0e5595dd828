/*
 * Drives the thumbnail strip under the full-screen viewer, highlighting exactly one selected
 * thumbnail. Selection is kept in myChecked, a position-to-flag map, together with lastPosition.
 * Two paths change it: the activity calls setSelectedPosition, and a thumbnail tap updates the
 * flags and reports the position through setSelecteditem. Both paths clear the previous position
 * and set the new one. setSelectedPosition also scrolls the activity's preview RecyclerView so
 * that neighbours stay in view.
 */
package oss.photogallery.android.Fragments.Adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import oss.photogallery.android.Fragments.ImageViewActivity;
import oss.photogallery.android.Fragments.Model.MediaFileListModel;
import oss.photogallery.android.R;

public class ImagePreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<MediaFileListModel> data = new ArrayList<>();
    Context mContext;
    private final ImageViewActivity imageViewActivity;

    /**
     * Maps each position to whether it is highlighted; keys that are absent read as false.
     */
    private SparseBooleanArray myChecked = new SparseBooleanArray();

    private int currentItem = 0;

    public ImagePreviewAdapter(Context context, ArrayList<MediaFileListModel> images) {
        data = images;
        mContext = context;
        imageViewActivity = (ImageViewActivity) context;
        // Seeds one false flag per image, so nothing starts highlighted.
        for (int i = 0; i < images.size(); i++) {
            myChecked.put(i, false);
        }
    }

    private int lastPosition = 0;

    /**
     * Both branches end with pos set and the old lastPosition cleared; when pos equals
     * lastPosition the flag is cleared and then set again, so it stays selected.
     */
    public void setSelectedPosition(int pos) {
        if (myChecked.get(lastPosition, false)) {
            myChecked.put(lastPosition, false);

            myChecked.put(pos, true);

        } else {
            myChecked.put(pos, true);

            if (lastPosition != pos) {
                myChecked.put(lastPosition, false);
            }
        }

        // Scrolls two items past the target in the direction of travel: from 5 to 6 scrolls to 8,
        // and from 5 to 1 gives -1, which falls back to 1.
        if (pos > lastPosition) {
            imageViewActivity.previewImageGridRecyclerView.getLayoutManager().scrollToPosition(pos + 2);
        } else if ((pos - 2) >= 0) {
            imageViewActivity.previewImageGridRecyclerView.getLayoutManager().scrollToPosition(pos - 2);
        } else {
            imageViewActivity.previewImageGridRecyclerView.getLayoutManager().scrollToPosition(pos);
        }

        lastPosition = pos;

        // Rebinds every row so the old highlight disappears and the new one appears.
        this.notifyDataSetChanged();
    }

    /**
     * Only resets flags for list.size() positions and marks pos, which becomes lastPosition. It
     * does not replace data or notify the view.
     */
    public void refreshList(ArrayList<MediaFileListModel> list, int pos) {
        for (int i = 0; i < list.size(); i++) {
            myChecked.put(i, false);
        }

        myChecked.put(pos, true);
        this.currentItem = pos;
        lastPosition = pos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_preview_items,
                null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        final ViewHolder holder = (ViewHolder) holders;
        final MediaFileListModel item = data.get(position);

        // The captured position is the one from bind time, which is the position this row
        // currently shows.
        holder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myChecked.get(lastPosition, false)) {
                    myChecked.put(lastPosition, false);
                    // The previously selected row may be off screen, so it is redrawn through the
                    // adapter rather than through this holder.
                    notifyItemChanged(lastPosition);

                    myChecked.put(position, true);
                    holder.backgroud.setVisibility(View.VISIBLE);
                } else {
                    myChecked.put(position, true);
                    holder.backgroud.setVisibility(View.VISIBLE);
                    if (lastPosition != position) {
                        myChecked.put(lastPosition, false);
                        notifyItemChanged(lastPosition);
                    }
                }

                // The activity is told first, and lastPosition is updated only afterwards.
                imageViewActivity.setSelecteditem(position);

                lastPosition = position;

            }
        });

        // Rebinding sets the highlight from the flags, so recycled views never carry another row's
        // highlight.
        Boolean checked = myChecked.get(position);
        if (checked != null) {
            if (checked) {
                holder.backgroud.setVisibility(View.VISIBLE);
            } else {
                holder.backgroud.setVisibility(View.GONE);
            }
        }
        // Load failures, such as a null file path in new File, are caught, and the recycled
        // view's old image is cleared.
        try {
            Uri uri = Uri.fromFile(new File(item.getFilePath()));
            Glide.with(mContext).load(uri)
                    .centerCrop()
                    .crossFade()
                    .into(holder.img);
        } catch (Exception e) {
            Glide.clear(holder.img);

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the thumbnail, its highlight background and the clickable root for one row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        View backgroud;
        RelativeLayout rootview;

        public ViewHolder(View itemView) {
            super(itemView);
            backgroud = itemView.findViewById(R.id.backgroud);
            img = (ImageView) itemView.findViewById(R.id.img);
            rootview = (RelativeLayout) itemView.findViewById(R.id.rootview);
        }
    }
}
