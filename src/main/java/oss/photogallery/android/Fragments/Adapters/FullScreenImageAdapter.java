/*
 * Builds the ViewPager pages for full-screen viewing of a list of media items. Each page inflates
 * a layout holding a zoomable TouchImageView and a play overlay. Tapping the image asks the owning
 * ImageViewActivity to toggle its controls. For video types the overlay is shown, and tapping it
 * hands the file to an external player through an ACTION_VIEW intent. Because every position
 * reports POSITION_NONE, each notifyDataSetChanged rebuilds all live pages from the current list.
 */
package oss.photogallery.android.Fragments.Adapters;

import android.app.Activity;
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

import oss.photogallery.android.Fragments.ImageViewActivity;
import oss.photogallery.android.Fragments.Model.MediaFileListModel;
import oss.photogallery.android.R;
import oss.photogallery.android.Widgets.TouchImageView;

public class FullScreenImageAdapter extends PagerAdapter {

    private Activity _activity;
    private ArrayList<MediaFileListModel> mediaFileListModelArrayList;
    /**
     * The constructor casts the activity, so it must be an ImageViewActivity or construction
     * throws ClassCastException.
     */
    private final ImageViewActivity imageViewActivity;

    public FullScreenImageAdapter(Activity activity,
                                  ArrayList<MediaFileListModel> mediaFileListModelArrayList) {
        this._activity = activity;
        imageViewActivity = (ImageViewActivity) _activity;
        this.mediaFileListModelArrayList = mediaFileListModelArrayList;
    }

    @Override
    public int getCount() {
        // A null list throws on size() and is caught, so the pager then shows no pages.
        int count = 0;
        try {
            count = this.mediaFileListModelArrayList.size();
        } catch (Exception ignored) {
        }
        return count;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        boolean result = false;
        try {
            // The object is the page root returned by instantiateItem; an object that is not a
            // RelativeLayout fails the cast and counts as no match.
            result = view == ((RelativeLayout) object);
        } catch (Exception ignored) {
        }
        return result;

    }

    @Override
    public int getItemPosition(Object object) {
        // Forces ViewPager to destroy and re-create each page on notifyDataSetChanged, so edits to
        // the list are never shown against stale pages.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout;

        LayoutInflater inflater = (LayoutInflater) _activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        viewLayout = inflater.inflate(R.layout.fullscreen_image, container,
                false);
        final MediaFileListModel mediaFileListModel = mediaFileListModelArrayList
                .get(position);

        TouchImageView imgDisplay =
                (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);


        // Page taps go to the activity's HideUnHide, which owns the toggling of its controls.
        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewActivity.HideUnHide();
            }
        });

        RelativeLayout video_bg = (RelativeLayout) viewLayout.findViewById(R.id.video_bg);
        // An item without a file path falls back to the following item, for the play overlay too
        final MediaFileListModel shownItem = (mediaFileListModel.getFilePath() == null) ? mediaFileListModelArrayList.get(position + 1) : mediaFileListModelArrayList.get(position);

        // The click reads shownItem, so it opens the same file whose preview is shown on this
        // page.
        video_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String sub_ext = shownItem.getFileType();
                // Seven video extensions are matched case-insensitively, so "MP4" and "mp4" both
                // open a player; other types ignore the tap.
                if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") ||
                        sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4") ||
                        sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") ||
                        sub_ext.equalsIgnoreCase("avi")) {
                    Intent picIntent = new Intent();
                    picIntent.setAction(Intent.ACTION_VIEW);
                    Uri uri;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(_activity, _activity.getApplicationContext()
                                .getPackageName() + ".provider", new File(shownItem.getFilePath()));
                    } else {
                        uri = Uri.fromFile(new File(shownItem.getFilePath()));
                    }
                    // Lets the receiving player read the content URI without holding storage
                    // permission itself.
                    picIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    picIntent.setDataAndType(uri, "video/*");
                    _activity.startActivity(picIntent);
                }

            }
        });

        // Uses the same extension test as the click, so the overlay is visible exactly when a tap
        // can start playback.
        String sub_ext = shownItem.getFileType();
        if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") ||
                sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4") ||
                sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") ||
                sub_ext.equalsIgnoreCase("avi")) {
            video_bg.setVisibility(View.VISIBLE);
        } else {
            video_bg.setVisibility(View.GONE);
        }
        File imgFile = new File(shownItem.getFilePath());
        // A missing file gets no load, leaving the image view blank.
        if (imgFile.exists()) {
            Uri uri = Uri.fromFile(new File(imgFile.getAbsolutePath()));
            Glide.with(_activity).load(uri)
                    .error(R.drawable.image)
                    .crossFade()
                    .into(imgDisplay);
        }
        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    /**
     * Removes the root that instantiateItem added; the cast depends on that root being a
     * RelativeLayout.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
