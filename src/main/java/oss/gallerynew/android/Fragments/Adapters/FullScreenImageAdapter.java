/*
 * Supplies ViewPager pages that each show one media file full screen in a TouchImageView, loaded
 * through Glide from the file path of the matching MediaFileListModel. The hosting activity must
 * be an ImageViewActivity: a tap on the image calls its HideUnHide, and for video types a tap on
 * the overlay starts an ACTION_VIEW intent for an external player. Pages are RelativeLayout roots
 * that instantiateItem adds to the pager and destroyItem removes, and getItemPosition makes every
 * page be rebuilt whenever the data set changes.
 */
package oss.gallerynew.android.Fragments.Adapters;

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

import oss.gallerynew.android.Fragments.ImageViewActivity;
import oss.gallerynew.android.Fragments.Model.MediaFileListModel;
import oss.gallerynew.android.R;
import oss.gallerynew.android.Widgets.TouchImageView;

// Full  Screen image view Adapter.
public class FullScreenImageAdapter extends PagerAdapter {

    // Declare Variables
    private Activity _activity;
    /**
     * Cast from the activity in the constructor, so passing any other Activity throws
     * ClassCastException.
     */
    private final ImageViewActivity imageViewActivity;
    private ArrayList<MediaFileListModel> mediaFileListModelArrayList;

    public FullScreenImageAdapter(Activity activity,
                                  ArrayList<MediaFileListModel> mediaFileListModelArrayList) {
        this._activity = activity;
        imageViewActivity = (ImageViewActivity) _activity;
        this.mediaFileListModelArrayList = mediaFileListModelArrayList;
    }

    @Override
    public int getCount() {
        int result = 0;
        try {
            // A null list makes size() throw; the catch leaves the count at 0, so the pager shows
            // no pages.
            result = mediaFileListModelArrayList.size();
        } catch (Exception e) {

        }
        return result;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        boolean result = false;
        try {
            // Pages are RelativeLayout roots; an object of another type fails the cast and reports
            // false instead of throwing.
            result = view == ((RelativeLayout) object);
        } catch (Exception e) {

        }
        return result;

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged makes the
        // pager destroy and re-instantiate all pages rather than keep those at unchanged
        // positions.
        return POSITION_NONE;

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the page is added to the pager explicitly at the end of
        // this method.
        View viewLayout = inflater.inflate(R.layout.fullscreen_image, container,
                false);

        final MediaFileListModel finalMediaFileListModel = mediaFileListModelArrayList.get(position);
        final TouchImageView imgDisplay = (TouchImageView) viewLayout
                .findViewById(R.id.imgDisplay);
        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewActivity.HideUnHide();
            }
        });
        final RelativeLayout video_bg = (RelativeLayout) viewLayout
                .findViewById(R.id.video_bg);
        final MediaFileListModel mediaFileListModel;
        // An entry with a null path takes its content from the next entry. Such an entry must not
        // be the last in the list, or get(position + 1) throws. The play overlay opens the
        // entry the page shows.
        if (finalMediaFileListModel.getFilePath() == null) {
            mediaFileListModel = mediaFileListModelArrayList.get(position + 1);
        } else {
            mediaFileListModel = mediaFileListModelArrayList.get(position);
        }

        video_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sub_ext = mediaFileListModel.getFileType();
                // Only these seven extensions, compared without case, count as video; the same
                // list decides the overlay's visibility below, so both checks must be changed
                // together.
                if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") ||
                        sub_ext.equalsIgnoreCase("mp4") ||
                        sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")) {
                    Uri imageUri;
                    Intent picIntent = new Intent();
                    picIntent.setAction(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.
                                getUriForFile(_activity,
                                        _activity.getApplicationContext().
                                                getPackageName() + ".provider",
                                        new File(mediaFileListModel.getFilePath()));

                    } else {
                        imageUri = Uri.fromFile(new File(mediaFileListModel.getFilePath()));


                    }
                    // The read grant lets the receiving player open the content URI built above.
                    picIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    picIntent.setDataAndType(imageUri, "video/*");
                    _activity.startActivity(picIntent);


                }
            }
        });
        String sub_ext = mediaFileListModel.getFileType();
        if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") ||
                sub_ext.equalsIgnoreCase("mp4") ||
                sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")) {
            // The overlay is shown only for video entries, so taps on it do nothing useful for
            // images.
            video_bg.setVisibility(View.VISIBLE);
        } else
            video_bg.setVisibility(View.GONE);
        File imgFile = new File(mediaFileListModel.getFilePath());
        // A missing file is skipped and the page stays blank; the error drawable appears only when
        // Glide fails to load a file that exists.
        if (imgFile.exists()) {
            Uri img = Uri.fromFile(new File(imgFile.getAbsolutePath()));
            Glide.with(_activity).load(img).error(R.drawable.image).crossFade()
                    .into(imgDisplay);
        }
        ((ViewPager) container).addView(viewLayout);
        // The returned view is the key object the pager later passes to isViewFromObject and
        // destroyItem.
        return viewLayout;
    }

    /**
     * Removes the page added in instantiateItem; object is that page's RelativeLayout root.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

}
