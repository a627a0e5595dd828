package oss.gallerynew.android.GooglePhotos.model;

/**
 * Plain holder for one album's id, title and thumbnail URL, set only through the constructor.
 */
public class Album {

    private String mId;
    private String mTitle;
    private String mThumbUrl;

    public Album(String id, String title, String thumbUrl) {
        mId = id;
        mTitle = title;
        mThumbUrl = thumbUrl;
    }

    public String getID() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }
}
