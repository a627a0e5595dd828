/*
 * Holds one folder's name, its path and the paths of the files inside it, and makes that holder
 * Parcelable so Android can pass it through Intents and Bundles. writeToParcel writes the three
 * fields, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package oss.photogallery.android.Fragments.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlbumListModel implements Parcelable {

    public String foldername;
    public String folderpath;

    public AlbumListModel() {
    }

    public ArrayList<String> innerfilePath;

    /**
     * Reads in the same order writeToParcel writes: name, path, then list. Changing one order
     * without the other would put values in the wrong fields.
     */
    protected AlbumListModel(Parcel in) {
        foldername = in.readString();
        folderpath = in.readString();
        innerfilePath = in.createStringArrayList();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(foldername);
        dest.writeString(folderpath);
        dest.writeStringList(innerfilePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<AlbumListModel> CREATOR = new Creator<AlbumListModel>() {
        @Override
        public AlbumListModel createFromParcel(Parcel in) {
            return new AlbumListModel(in);
        }

        @Override
        public AlbumListModel[] newArray(int size) {
            return new AlbumListModel[size];
        }
    };

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getFolderpath() {
        return folderpath;
    }

    public void setFolderpath(String folderpath) {
        this.folderpath = folderpath;
    }

    public ArrayList<String> getInnerfilePath() {
        return innerfilePath;
    }

    public void setInnerfilePath(ArrayList<String> innerfilePath) {
        this.innerfilePath = innerfilePath;
    }
}
