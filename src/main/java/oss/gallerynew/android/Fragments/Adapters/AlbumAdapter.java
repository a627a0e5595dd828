/*
 * Binds a list of MediaFileListModel albums into RecyclerView grid cells, each showing the
 * directory name, a count of its inner files and the first file as a cover loaded through Glide. A
 * tap on a cell passes that album's parent directory path to the AlbumList given in the
 * three-argument constructor, which is the only constructor that fills data and albumTab.
 */
package oss.gallerynew.android.Fragments.Adapters;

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

import oss.gallerynew.android.Fragments.Model.MediaFileListModel;
import oss.gallerynew.android.Fragments.Tabs.Album.AlbumList;
import oss.gallerynew.android.R;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 when the one-argument constructor is used; the
     * three-argument constructor replaces it with the caller's own list object.
     */
    ArrayList<MediaFileListModel> data = new ArrayList<>();
    Context mContext;
    /**
     * Receives album taps; it stays null unless the three-argument constructor is used, so tap
     * handling needs that constructor.
     */
    public AlbumList albumTab;

    public AlbumAdapter(Activity activity) {
        this.mContext = activity;
    }

    public AlbumAdapter(AlbumList albumList, Context context, ArrayList<MediaFileListModel> fileDirectoryModels) {
        this.albumTab = albumList;
        this.data = fileDirectoryModels;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_grid_items, null);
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
                albumTab.setAlbumItemClick(item.getParentDirectoryPath());

            }
        });
        ArrayList<String> albumlist = new ArrayList<>();
        // A null inner-file list, or an empty one, throws here (get(0) on an empty list) and falls
        // to the catch, which shows the same "(0)" label and empty view as a list whose first
        // entry is the marker string "empty".
        try {
            albumlist = item.getInnerFiles();
            if (!albumlist.get(0).equalsIgnoreCase("empty")) {
                // The count covers every inner path, e.g. a directory Camera with 12 paths is
                // labelled "Camera (12)".
                holder.album_detail.setText(item.getParentDirectory() + " (" + albumlist.size() + ")");


                if (albumlist.size() > 0) {
                    // The first inner path is the cover; centerCrop fills the cell and the
                    // placeholder drawable shows until Glide finishes loading.
                    Uri img = Uri.fromFile(new File(albumlist.get(0)));
                    Glide.with(mContext).load(img).centerCrop().placeholder(R.drawable.image).crossFade().into(holder.album_cover);
                    // The empty view is hidden again here because holders are recycled and may
                    // still show it from an earlier empty album.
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
     * Looks up the cell's views once per holder so each bind reuses them; the ids come from the
     * album_grid_items layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView album_detail;
        private final View empty_view;
        private ImageView album_cover;
        LinearLayout rootview;


        public ViewHolder(View itemView) {
            super(itemView);
            album_cover = (ImageView) itemView.
                    findViewById(R.id.album_cover);
            rootview = (LinearLayout) itemView.
                    findViewById(R.id.rootview);
            album_detail = (TextView) itemView.
                    findViewById(R.id.album_detail);
            empty_view = itemView.
                    findViewById(R.id.empty_view);

        }

    }

}
