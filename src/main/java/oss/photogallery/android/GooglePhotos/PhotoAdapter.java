/*
 * A RecyclerView adapter that shows each Photo's thumbnail in a grid cell, loaded with Glide. It
 * keeps the caller's list by reference, so the owner appends to that list and calls
 * notifyDataSetChanged to refresh. The item count and binding both read it directly.
 */
package oss.photogallery.android.GooglePhotos;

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

import oss.photogallery.android.GooglePhotos.model.Photo;
import oss.photogallery.android.R;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<Photo> data = new ArrayList<>();
    ArrayList<String> tempList = new ArrayList<>();

    private final Context mContext;

    public PhotoAdapter(Context ctx, ArrayList<Photo> data) {
        // Stored by reference, not copied, replacing the empty default list above.
        this.data=data;
        this.mContext = ctx;


        // This URL list is filled once from data at construction. Photos added to data later are
        // not reflected in it.
        tempList.clear();

        for (Photo ph : data)
        {

            tempList.add(ph.getImageUrl());


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.google_photo_item, null);



        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {

        ViewHolder holder = (ViewHolder) holders;

        // got to use the Java Collections interface for ArrayList to get at a
        // list element at a particular position.
        Photo item = data.get(position);

        // Loads the thumbnail URL, not the full image, center-cropped with a placeholder drawable
        // while it loads.
        Glide.with(mContext).load(item.getThumbUrl()).centerCrop().placeholder(R.drawable.image).crossFade().into(holder.album_cover);


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout rootview;
        private ImageView album_cover;
        private final TextView album_detail;
        private final View empty_view;

        public ViewHolder(View view) {
            super(view);

            album_cover = (ImageView) view.findViewById(R.id.album_cover);
            rootview=(LinearLayout)view.findViewById(R.id.rootview);
            album_detail=(TextView)view.findViewById(R.id.album_detail);

            // The caption view is always hidden, so cells show only the image.
            album_detail.setVisibility(View.GONE);
            empty_view=view.findViewById(R.id.empty_view);

        }
    }

}
