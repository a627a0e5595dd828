/*
 * Holds one photo's id, title, full-image URL and thumbnail URL, set once through the
 * four-argument constructor and read through getters; there are no setters, so an instance made
 * with the no-argument constructor keeps every field null.
 */
package oss.photogallery.android.GooglePhotos.model;

/**
 * Model object which holds Google photo info.
 */

public class Photo {

    private String mTitle;
    private String mImageUrl;
    private String mThumbUrl;
    private String mId;

    public Photo() {

    }

    public Photo(String id, String title, String imageUrl, String thumbUrl) {
        mId = id;
        mTitle = title;
        mImageUrl = imageUrl;
        mThumbUrl = thumbUrl;
    }

    public String getID() {
        return this.mId;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getImageUrl() {
        return this.mImageUrl;
    }

    public String getThumbUrl() {
        return this.mThumbUrl;
    }

    /**
     * Leaves out the id and prints the thumbnail URL before the image URL, the reverse of the
     * constructor's order.
     */
    @Override
    public String toString() {
        return String.format("name: %s, thumbUrl: %s, imageUrl: %s"
                , mTitle, mThumbUrl, mImageUrl);
    }

    public static final int HD_720_WIDTH = 1280;
    public static final int HD_720_HEIGHT = 720;
    public static final int INITIAL_POSITION = -1;
}
