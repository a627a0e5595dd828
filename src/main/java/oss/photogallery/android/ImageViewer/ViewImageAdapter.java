/*
 * Supplies the ViewPager pages for ImageViewerActivity, one inflated page for each path in a list
 * it shares with that activity. Each page loads its path with Glide into a TouchImageView. A click
 * on the image asks the activity to toggle its top bar. For video extensions an overlay is shown
 * that opens the file in an external player. Pages are added to and removed from the container
 * directly.
 */
package oss.photogallery.android.ImageViewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import oss.photogallery.android.R;
import oss.photogallery.android.Widgets.TouchImageView;

public class ViewImageAdapter extends PagerAdapter {

    private ArrayList<String> filesPath;
    private Activity _activity;
    /**
     * Set by casting the Activity passed in, so any other Activity type makes the constructor
     * throw ClassCastException.
     */
    private final ImageViewerActivity imageViewActivity;

    public ViewImageAdapter(Activity activity,
                            ArrayList<String> filesPath) {
        this._activity = activity;
        this.imageViewActivity = (ImageViewerActivity) _activity;
        // Keeps the caller's list object itself, so removals made by the activity show up here
        // after notifyDataSetChanged.
        this.filesPath = filesPath;
    }

    @Override
    public int getCount() {
        return this.filesPath.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the root RelativeLayout returned from instantiateItem.
        return view == ((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE makes the pager discard and rebuild every page on
        // notifyDataSetChanged, so no page keeps showing a path that was removed.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewLayout = inflater.inflate(R.layout.fullscreen_image,container, false);

        final String filePath = filesPath.get(position);

        TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);

        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageViewActivity != null){
                    imageViewActivity.HideUnHide();
                }
            }
        });

        RelativeLayout video_bg = (RelativeLayout)viewLayout.findViewById(R.id.video_bg);
        video_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ext = new File(filePath).getName();
                // The extension is everything after the last dot: "clip.MP4" gives "MP4", which
                // matches ignoring case, and a name with no dot gives the whole name because
                // lastIndexOf returns -1.
                String sub_ext = ext.substring(ext.lastIndexOf(".")+1);
                if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp")
                        || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv")
                        || sub_ext.equalsIgnoreCase("avi")) {

                    Intent picIntent = new Intent();
                    picIntent.setAction(Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(_activity,
                                _activity.getApplicationContext().
                                        getPackageName() + ".provider",
                                new File(filePath));
                    } else {
                        uri = Uri.fromFile(new File(filePath));
                    }
                    // Lets the receiving player read the content URI.
                    picIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    picIntent.setDataAndType(uri,"video/*");
                    _activity.startActivity(picIntent);


                }
            }
        });

        String ext = new File(filePath).getName();
        String sub_ext = ext.substring(ext.lastIndexOf(".")+1);
        if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp")
                || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv")
                || sub_ext.equalsIgnoreCase("avi")) {

            // The overlay appears only for the seven listed extensions; for any other file it is
            // GONE and its click handler cannot fire.
            video_bg.setVisibility(View.VISIBLE);

        } else {
            video_bg.setVisibility(View.GONE);
        }

        // Loads the path into the zoomable view and shows R.drawable.image if loading fails.
        Glide.with(_activity)
                .load(filePath)
                .error(R.drawable.image)
                .crossFade()
                .into(imgDisplay);

        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }


    /**
     * Removes the page view that instantiateItem added to the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
