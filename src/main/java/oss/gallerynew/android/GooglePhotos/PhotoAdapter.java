/*
 * Fills a grid with photo thumbnails loaded through Glide. It keeps the list it is given rather
 * than a copy, so items the caller appends show up once the caller calls notifyDataSetChanged.
 * getItemCount and onBindViewHolder both read that list.
 */
package oss.gallerynew.android.GooglePhotos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import oss.gallerynew.android.GooglePhotos.model.Photo;
import oss.gallerynew.android.R;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    ArrayList<Photo> data = new ArrayList<>();
    ArrayList<String> tempList = new ArrayList<>();

    public PhotoAdapter(Context context, ArrayList<Photo> data) {
        this.data = data;
        mContext = context;
        // Collects the image URLs present at construction; photos added to data later are not
        // added here.
        tempList.clear();
        for(Photo ph:data){
            tempList.add(ph.getImageUrl());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_photo_item, null);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        ViewHolder holder = (ViewHolder) holders;
        // RecyclerView supplies a position below getItemCount, so get stays within the list.
        Photo item = data.get(position);

        // Loads the thumbnail URL, cropped to fill the cell. The placeholder shows until the
        // download finishes, and then the image fades in.
        Glide.with(mContext).load(item.getThumbUrl())
                .centerCrop()
                .placeholder(R.drawable.image)
                .crossFade()
                .into(holder.album_cover);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView album_detail;
        private ImageView album_cover;
        LinearLayout rootview;
        private final View empty_view;


        public ViewHolder(View view) {
            super(view);
            album_cover = (ImageView) view.findViewById(R.id.album_cover);
            rootview = (LinearLayout) view.findViewById(R.id.rootview);
            album_detail = (TextView) view.findViewById(R.id.album_detail);
            // The caption view is hidden, so each cell shows only the image.
            album_detail.setVisibility(View.GONE);
            empty_view = view.findViewById(R.id.empty_view);
        }
    }

}
