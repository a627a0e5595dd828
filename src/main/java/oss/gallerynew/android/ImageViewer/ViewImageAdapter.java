/*
 * Supplies ViewPager pages for a list of file paths, each a zoomable image loaded by Glide, with a
 * play overlay when the extension is a video type. The list is the caller's own object, so the
 * host can remove entries and call notifyDataSetChanged, and getItemPosition answering
 * POSITION_NONE then makes the pager rebuild every page. A tap on the image toggles the host's top
 * bar; a tap on the overlay opens the file in a video player.
 */
package oss.gallerynew.android.ImageViewer;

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

import oss.gallerynew.android.R;
import oss.gallerynew.android.Widgets.TouchImageView;

public class ViewImageAdapter extends PagerAdapter {

    private Activity _activity;
    private ArrayList<String> filesPath;
    private final ImageViewerActivity imageViewActivity;

    // constructor
    public ViewImageAdapter(Activity activity, ArrayList<String> filesPath) {
        this._activity = activity;
        // The cast limits the adapter to ImageViewerActivity; any other Activity throws
        // ClassCastException here.
        imageViewActivity = (ImageViewerActivity) _activity;
        this.filesPath = filesPath;
    }

    @Override
    public int getCount() {
        return this.filesPath.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key for each page is the inflated root view itself, so comparing identity matches a
        // page to its view.
        return view == ((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView imgDisplay;

        LayoutInflater inflater = (LayoutInflater) _activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View viewLayout = inflater.inflate(R.layout.fullscreen_image, container,
                false);

        final String filePath = filesPath.get(position);


        imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);

        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageViewActivity != null) {
                    imageViewActivity.HideUnHide();
                }
            }
        });

        RelativeLayout video_bg = (RelativeLayout) viewLayout.findViewById(R.id.video_bg);

        video_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String ext = new File(filePath).getName();
                // Takes the text after the last dot; a name with no dot gives the whole name, e.g.
                // "clip.MP4" gives "MP4", which matches case-insensitively.
                String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);

                if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    Uri videoURI = null;
                    // From Android N a file URI cannot be passed to another app, so a FileProvider
                    // content URI under the package name plus ".provider" is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        videoURI = FileProvider.getUriForFile(_activity, _activity.getApplicationContext().getPackageName() + ".provider", new File(filePath));
                    } else {
                        videoURI = Uri.fromFile(new File(filePath));
                    }

                    // Lets the chosen player read the content URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(videoURI, "video/*");
                    _activity.startActivity(intent);

                }
            }
        });


        String ext = new File(filePath).getName();
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);

        // Same extension test as the click handler; it decides whether the play overlay is shown.
        if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")) {
            video_bg.setVisibility(View.VISIBLE);
        } else {
            video_bg.setVisibility(View.GONE);
        }

        // A path Glide cannot load shows R.drawable.image instead.
        Glide.with(_activity)
                .load(filePath)
                .error(R.drawable.image)
                .crossFade()
                .into(imgDisplay);

        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }

    /**
     * Removes the root view that instantiateItem added to the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
