/*
 * Holds one photo's id, title, full image URL and thumbnail URL, set together by the four-argument
 * constructor and read back through getters, with no setters. The no-argument constructor leaves
 * all four null.
 */
package oss.gallerynew.android.GooglePhotos.model;

public class Photo {

    public static final int INITIAL_POSITION = -1;
    public static final int HD_720_WIDTH = 1280;
    public static final int HD_720_HEIGHT = 720;

    private String mId;
    private String mTitle;
    private String mImageUrl;
    private String mThumbUrl;

    public Photo() {
    }

    public Photo(String id, String title, String imageUrl, String thumbUrl) {
        mId = id;
        mTitle = title;
        mImageUrl = imageUrl;
        mThumbUrl = thumbUrl;
    }

    public String getID() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    @Override
    public String toString() {
        // Formats the title, then the thumbnail URL, then the image URL; the id is left out, and a
        // null field prints as "null".
        return String.format("name: %s, thumbUrl: %s, imageUrl: %s",
                mTitle, mThumbUrl, mImageUrl);
    }
}
