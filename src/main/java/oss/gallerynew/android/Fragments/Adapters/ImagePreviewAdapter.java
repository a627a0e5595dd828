/*
 * Shows a strip of thumbnails for the media list and highlights one of them as the current item.
 * Selection lives in myChecked, a map from position to a flag, with lastPosition marking the
 * highlighted entry; taps, setSelectedPosition and refreshList each clear that entry and set the
 * new one. A tap reports its position to the ImageViewActivity through setSelecteditem, while
 * setSelectedPosition selects from outside the list and also scrolls the activity's
 * previewImageGridRecyclerView.
 */
package oss.gallerynew.android.Fragments.Adapters;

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

import oss.gallerynew.android.Fragments.ImageViewActivity;
import oss.gallerynew.android.Fragments.Model.MediaFileListModel;
import oss.gallerynew.android.R;

public class ImagePreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<MediaFileListModel> data = new ArrayList<>();

    /**
     * Maps position to its highlight flag; positions never put read as false through get with a
     * default.
     */
    private SparseBooleanArray myChecked = new SparseBooleanArray();
    Context mContext;
    private int currentItem;
    /**
     * Cast from the constructor's context, so the adapter can only be created with an
     * ImageViewActivity.
     */
    private final ImageViewActivity imageViewActivity;
    /**
     * Position whose flag was last set true; each selection clears it before recording the new
     * one.
     */
    private int lastPosition = 0;

    public ImagePreviewAdapter(Context context, ArrayList<MediaFileListModel> images) {
        this.data = images;
        this.mContext = context;
        imageViewActivity = (ImageViewActivity) context;
        currentItem = 0;


        for (int i = 0; i < images.size(); i++) {
            myChecked.put(i, false);
        }
    }

    public void setSelectedPosition(int position) {


        // Both branches end with position true and lastPosition false, unless the two are equal;
        // the branch only decides the order of the writes.
        if (myChecked.get(lastPosition, false)) {

            myChecked.put(lastPosition, false);
            myChecked.put(position, true);
        } else {
            myChecked.put(position, true);
            if (lastPosition != position) {
                myChecked.put(lastPosition, false);
            }
        }
        // Scrolls two items past the selection in the direction of travel so neighbours stay
        // visible: moving from 3 to 5 scrolls to 7, while moving from 4 back to 1 would give -1,
        // so it scrolls to 1 itself.
        if (position > lastPosition) {
            imageViewActivity.previewImageGridRecyclerView.getLayoutManager().scrollToPosition(position + 2);
        } else {
            if ((position - 2) >= 0) {
                imageViewActivity.previewImageGridRecyclerView.getLayoutManager().scrollToPosition(position - 2);
            } else {
                imageViewActivity.previewImageGridRecyclerView.getLayoutManager().scrollToPosition(position);

            }
        }
        lastPosition = position;

        // Rebinds every row so both the old and the new highlight redraw.
        notifyDataSetChanged();
    }

    /**
     * Only the list's size is used here, to reset that many flags before marking currentItem,
     * which also becomes lastPosition. No notify call is made, so rows keep their look until they
     * are next bound.
     */
    public void refreshList(ArrayList<MediaFileListModel> data, int currentItem) {
        for (int i = 0; i < data.size(); i++) {
            myChecked.put(i, false);
        }
        myChecked.put(currentItem, true);
        this.currentItem = currentItem;
        lastPosition = currentItem;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_preview_items, null);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        final ViewHolder holder = (ViewHolder) holders;
        final MediaFileListModel item = data.get(position);

        holder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The tapped row's highlight is shown directly on its holder, while the previous
                // row is redrawn through notifyItemChanged so its next bind hides the highlight.
                if (myChecked.get(lastPosition, false)) {
                    myChecked.put(lastPosition, false);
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
                // The activity is told after the flags change, and lastPosition moves last so the
                // checks above still see the previous selection.
                imageViewActivity.setSelecteditem(position);
                lastPosition = position;


            }
        });


        // Applied on every bind because recycled holders carry the previous row's highlight
        // visibility.
        Boolean checked = myChecked.get(position);
        if (checked != null) {
            if (checked) {
                holder.backgroud.setVisibility(View.VISIBLE);
            } else {
                holder.backgroud.setVisibility(View.GONE);
            }
        }
        // A null file path throws from new File. It is caught, and the recycled view's old image
        // is cleared.
        try {
            Uri img = Uri.fromFile(new File(item.getFilePath()));
            Glide.with(mContext).load(img).centerCrop().crossFade().into(holder.img);

        } catch (Exception e) {
            // Cancels any pending Glide request for this view so a late load from an earlier row
            // can't fill it.
            Glide.clear(holder.img);


        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the thumbnail, its highlight view and the clickable root once per holder from
     * image_preview_items.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootview;
        ImageView img;
        View backgroud;

        public ViewHolder(View itemView) {
            super(itemView);

            backgroud = itemView.
                    findViewById(R.id.backgroud);
            img = (ImageView) itemView.
                    findViewById(R.id.img);
            rootview = (RelativeLayout) itemView.
                    findViewById(R.id.rootview);

        }

    }

}
