/*
 * Carries one grid entry across Parcel boundaries. writeToParcel writes the twelve fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. The date and the list, which may be null, each get their own encoding. A field added to
 * the class is lost in a Parcel unless it is also written and read at the same position in both
 * methods.
 */
package oss.gallerynew.android.Fragments.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * One media file, album folder or date header of a grid. A plain holder: every getter returns what
 * was set. It keeps identity equality, because adapters remove selected entries by instance.
 */
public class MediaFileListModel implements Parcelable {

    private String fileName;
    private String filePath;
    private String parentDirectory;
    private String parentDirectoryPath;
    private String fileSize;
    private String fileCreatedTime;
    /**
     * May be null; it travels through a Parcel as -1.
     */
    private Date fileCreatedTimeDate;
    private String fileType;
    /**
     * May be null, and it stays null after a trip through a Parcel.
     */
    private ArrayList<String> innerFiles;
    private int fileListCount;
    private boolean headerItem;
    private String headerTitle;

    public MediaFileListModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A swapped pair of strings would not fail;
     * each value would silently land in the other field.
     */
    protected MediaFileListModel(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        parentDirectory = in.readString();
        parentDirectoryPath = in.readString();
        fileSize = in.readString();
        fileCreatedTime = in.readString();
        // -1 stands for a null date.
        long time = in.readLong();
        fileCreatedTimeDate = time == -1 ? null : new Date(time);
        fileType = in.readString();
        // A list written as null comes back as null, not as an empty list.
        innerFiles = in.createStringArrayList();
        fileListCount = in.readInt();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        headerItem = in.readByte() != 0;
        headerTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format that the Parcel constructor relies on.
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(parentDirectory);
        dest.writeString(parentDirectoryPath);
        dest.writeString(fileSize);
        dest.writeString(fileCreatedTime);
        // writeLong cannot carry null, so a missing date is written as -1 and read back as null.
        dest.writeLong(fileCreatedTimeDate == null ? -1 : fileCreatedTimeDate.getTime());
        dest.writeString(fileType);
        // writeStringList writes its own marker for a null list, which createStringArrayList turns
        // back into null.
        dest.writeStringList(innerFiles);
        dest.writeInt(fileListCount);
        dest.writeByte((byte) (headerItem ? 1 : 0));
        dest.writeString(headerTitle);
    }

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds the object from an Intent or a
     * Bundle.
     */
    public static final Creator<MediaFileListModel> CREATOR = new Creator<MediaFileListModel>() {
        @Override
        public MediaFileListModel createFromParcel(Parcel in) {
            // Rebuilds the entry through the constructor that reads the fields back in written
            // order.
            return new MediaFileListModel(in);
        }

        @Override
        public MediaFileListModel[] newArray(int size) {
            // Gives an array whose slots are all null; the Parcel code fills them.
            return new MediaFileListModel[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getParentDirectory() {
        return parentDirectory;
    }

    public void setParentDirectory(String parentDirectory) {
        this.parentDirectory = parentDirectory;
    }

    public String getParentDirectoryPath() {
        return parentDirectoryPath;
    }

    public void setParentDirectoryPath(String parentDirectoryPath) {
        this.parentDirectoryPath = parentDirectoryPath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileCreatedTime() {
        return fileCreatedTime;
    }

    public void setFileCreatedTime(String fileCreatedTime) {
        this.fileCreatedTime = fileCreatedTime;
    }

    public Date getFileCreatedTimeDate() {
        return fileCreatedTimeDate;
    }

    public void setFileCreatedTimeDate(Date fileCreatedTimeDate) {
        this.fileCreatedTimeDate = fileCreatedTimeDate;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public ArrayList<String> getInnerFiles() {
        return innerFiles;
    }

    public void setInnerFiles(ArrayList<String> innerFiles) {
        this.innerFiles = innerFiles;
    }

    public int getFileListCount() {
        return fileListCount;
    }

    public void setFileListCount(int fileListCount) {
        this.fileListCount = fileListCount;
    }

    public boolean isHeaderItem() {
        return headerItem;
    }

    public void setHeaderItem(boolean headerItem) {
        this.headerItem = headerItem;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }
}
