/*
 * Shows one grid cell per album, where each item holds a parent directory and the paths of its
 * inner files. Each cell gets the directory name, its file count and, loaded through Glide, the
 * first inner file as the cover. A tap hands the item's parent directory path back to the
 * AlbumList tab that built the adapter. Items with an "empty" first entry, or whose file list
 * fails to read, show a zero count and the empty view instead of a cover.
 */
package oss.photogallery.android.Fragments.Adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import oss.photogallery.android.Fragments.Model.MediaFileListModel;
import oss.photogallery.android.Fragments.Tabs.Album.AlbumList;
import oss.photogallery.android.R;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    ArrayList<MediaFileListModel> data = new ArrayList<>();
    /**
     * Receives album taps; it stays null when the Activity-only constructor is used.
     */
    public AlbumList albumTab;

    public AlbumAdapter(AlbumList albumTab, Context context, ArrayList<MediaFileListModel> albums) {
        this.albumTab = albumTab;
        // The adapter keeps the caller's list itself, so changes made to it later appear after the
        // adapter is notified.
        data = albums;
        mContext = context;
    }

    /**
     * Leaves data as the empty list and albumTab null, so getItemCount returns 0 until other data
     * is supplied.
     */
    public AlbumAdapter(Activity context) {
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_items,
                null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        final ViewHolder holder = (ViewHolder) holders;
        final MediaFileListModel item = data.get(position);

        // The listener is set on every bind, so a recycled holder always reports the item it now
        // shows.
        holder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                albumTab.setAlbumItemClick(item.getParentDirectoryPath());
            }
        });

        ArrayList<String> albumlist = new ArrayList<>();

        try {
            // A null or empty inner file list makes the get(0) below throw, which the catch turns
            // into a count of 0.
            albumlist = item.getInnerFiles();

            // A first entry equal to "empty" in any case marks an album with no files.
            if (!albumlist.get(0).equalsIgnoreCase("empty")) {
                // For example, directory "Camera" with three paths is labelled "Camera (3)".
                holder.album_detail.setText(item.getParentDirectory() + " (" + albumlist.size() + ")");
                if (albumlist.size() > 0) {
                    // The first inner path becomes the cover and is center-cropped, with a
                    // placeholder shown until it loads.
                    Uri uri = Uri.fromFile(new File(albumlist.get(0)));
                    Glide.with(mContext).load(uri)
                            .centerCrop()
                            .placeholder(R.drawable.image) // optional
                            .crossFade()
                            .into(holder.album_cover);
                    holder.empty_view.setVisibility(View.GONE);
                } else {
                    holder.empty_view.setVisibility(View.VISIBLE);
                }
            } else {
                holder.album_detail.setText(item.getParentDirectory() + " (0)");
                holder.empty_view.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.album_detail.setText(item.getParentDirectory() + " (0)");
            holder.empty_view.setVisibility(View.VISIBLE);
        }
        System.out.println("======>>PArent=====>>>" + item.getParentDirectory());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the cell's views once per holder, so binding does no view searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView album_detail;
        private final View empty_view;
        private ImageView album_cover;
        LinearLayout rootview;

        public ViewHolder(View itemView) {
            super(itemView);
            album_cover = (ImageView)itemView.findViewById(R.id.album_cover);
            rootview = (LinearLayout) itemView.findViewById(R.id.rootview);
            album_detail = (TextView)itemView.findViewById(R.id.album_detail);
            empty_view = itemView.findViewById(R.id.empty_view);
        }
    }
}
