/*
 * Holds a folder's name, its path and a list of path strings, and makes the holder Parcelable so
 * it can travel in a Bundle or Intent. writeToParcel writes the three fields, the protected
 * constructor reads them back, and CREATOR lets Android rebuild single instances and arrays.
 */
package oss.gallerynew.android.Fragments.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 *
 * Model of Folder POJO.
 */
public class AlbumListModel implements Parcelable {
    public String foldername;
    public String folderpath;

    public ArrayList<String> innerfilePath;


    public AlbumListModel() {
    }

    protected AlbumListModel(Parcel in) {
        foldername = in.readString();
        folderpath = in.readString();
        // A null list written by writeStringList comes back as null here rather than as an empty
        // list.
        innerfilePath = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (name, path, list) must match the read order in the Parcel constructor;
        // changing one without the other mixes up the values.
        dest.writeString(foldername);
        dest.writeString(folderpath);
        dest.writeStringList(innerfilePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
