/*
 * Scans storage recursively in the background for image and video files, chosen by extension, and
 * reports through the ResultReceiver passed in the intent. It sends LOADING_FILES first and
 * LOADING_FILES_SUCCESSFULLY last, with the collected MediaFileListModel items under "FilesList".
 * The "action" extra picks the roots. AllImages and Camera scan whole storage roots or their DCIM
 * folders, or only albumDirPath when it is non-empty. Album and AllAlbum scan both roots, and
 * Album also adds empty folders directly under Pictures. The scan reads action, the two storage
 * paths, emptyAlbum and FilesList from fields, so onHandleIntent must set them before calling
 * LoadCAMERAAudioVideo.
 */
package oss.photogallery.android.Services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import oss.photogallery.android.Fragments.Model.AlbumListModel;
import oss.photogallery.android.Fragments.Model.MediaFileListModel;
import oss.photogallery.android.Utils.Utils;

public class GetFilesService extends IntentService {

    public GetFilesService() {
        super("GetFilesService");
    }

    public GetFilesService(String name) {
        super(name);
    }

    private Utils utils;
    private String action = "";
    private String InternalStoragePath = "",ExternalStoragePath = "";
    private ArrayList<MediaFileListModel> FilesList;
    private ArrayList<AlbumListModel> AlbumsList;
    /**
     * Empty folders are added only when this is true and the action is Album. So a value left over
     * from an earlier intent has no effect on other actions.
     */
    private boolean emptyAlbum;

    public static final int LOADING_FILES = 10;
    public static final int LOADING_FILES_SUCCESSFULLY = 11;


    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // If no receiver is present, send throws, the outer catch swallows it, and nothing is
            // reported.
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");

            // Sent before any disk work so the caller can show progress during a possibly long
            // scan.
            receiver.send(LOADING_FILES, Bundle.EMPTY);

            utils = new Utils(this);

            try {
                action = intent.getStringExtra("action");

                // A failed lookup keeps the previous values, empty strings at first, and the scan
                // still goes ahead.
                try {
                    InternalStoragePath = utils.StoragePath("InternalStorage");
                    ExternalStoragePath = utils.StoragePath("ExternalStorage");
                } catch (Exception e) {

                }
                //To Get All Files from Internal or External Storage
                if (action.equalsIgnoreCase("AllImages")) {

                    FilesList = new ArrayList<MediaFileListModel>();
                    FilesList.clear();

                    String albumDirPath = intent.getStringExtra("albumDirPath");

                    // An empty albumDirPath means both roots; any other value limits the scan to
                    // that folder and its subfolders. A missing extra throws here, the inner catch
                    // absorbs it, and the new empty list is still reported.
                    if (albumDirPath.equals("")) {
                        LoadCAMERAAudioVideo(InternalStoragePath);
                        LoadCAMERAAudioVideo(ExternalStoragePath);
                    } else {
                        LoadCAMERAAudioVideo(albumDirPath);
                    }

                }

                //To Get Camera Files
                if (action.equalsIgnoreCase("Camera")) {

                    FilesList = new ArrayList<MediaFileListModel>();
                    FilesList.clear();

                    String albumDirPath = intent.getStringExtra("albumDirPath");

                    if (albumDirPath.equals("")) {
                        LoadCAMERAAudioVideo(InternalStoragePath + "/DCIM");
                        LoadCAMERAAudioVideo(ExternalStoragePath + "/DCIM");
                    } else {
                        LoadCAMERAAudioVideo(albumDirPath);
                    }

                }

                //To Get All albums files, including empty folders under Pictures
                if (action.equalsIgnoreCase("Album")) {
                    // Album and AllAlbum differ only in this flag; both fill FilesList from the
                    // same two roots.
                    emptyAlbum = true;

                    FilesList = new ArrayList<MediaFileListModel>();
                    FilesList.clear();
                    AlbumsList = new ArrayList<AlbumListModel>();
                    AlbumsList.clear();
                    //to get video & photo list from internal or external storage
                    LoadCAMERAAudioVideo(InternalStoragePath);
                    LoadCAMERAAudioVideo(ExternalStoragePath);
                }

                //To Get All albums files without empty folders
                if (action.equalsIgnoreCase("AllAlbum")) {
                    emptyAlbum = false;

                    FilesList = new ArrayList<MediaFileListModel>();
                    FilesList.clear();
                    AlbumsList = new ArrayList<AlbumListModel>();
                    AlbumsList.clear();
                    //to get video & photo list from internal or external storage
                    LoadCAMERAAudioVideo(InternalStoragePath);
                    LoadCAMERAAudioVideo(ExternalStoragePath);
                }
            } catch (Exception ex) {

            }
            // Reached even when the inner block threw, so success is reported with whatever was
            // collected before the failure.
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("FilesList", FilesList);

            receiver.send(LOADING_FILES_SUCCESSFULLY, bundle);
        } catch (Exception e) {

        }
    }

    private void LoadCAMERAAudioVideo(String filePath) {
        File homeDirectory = new File(filePath);
        getAllFile(homeDirectory);
    }

    /**
     * Walks depth-first in listFiles order, which is not sorted. It skips directories whose names
     * start with '.' and those named Android or intermediates, ignoring case. Matching files are
     * appended to FilesList. The else branch handles directories that list as null or empty, such
     * as empty or unreadable folders.
     */
    public void getAllFile(File directory) {
        try {
            File[] fileArray = directory.listFiles();

            if (fileArray != null && fileArray.length > 0) {
                for (int i = 0; i < fileArray.length; i++) {
                    if (fileArray[i].isDirectory()) {

                        if (fileArray[i].getName().charAt(0) != '.' && !fileArray[i].getName().equalsIgnoreCase("Android") && !fileArray[i].getName().equalsIgnoreCase("intermediates"))

                            getAllFile(fileArray[i]);
                    } else if (isValidFile(fileArray[i])) {
                        //add the file to list object
                        FilesList.add(FileDetails(fileArray[i]));
                    }
                }
            } else {
                if (emptyAlbum) {
                    //add an empty folder directly under Pictures to the list
                    if (directory.exists() && action.equalsIgnoreCase("Album")) {
                        String currentpath = directory.getParent();
                        File folder = new File(currentpath);
                        if ((InternalStoragePath + "/Pictures").equalsIgnoreCase(folder.getPath()) || (ExternalStoragePath + "/Pictures").equalsIgnoreCase(folder.getPath())) {
                            if (directory.isDirectory()) {
                                FilesList.add(FolderDetails(directory));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

    }


    //Available Extension of Files
    private boolean isValidFile(File file) {
        String ext = file.getName();
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole name
        // is compared. For example, "IMG.final.JPG" yields "JPG" and passes, and a file named just
        // "mp4" also passes.
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);
        return sub_ext.equalsIgnoreCase("png") ||
                sub_ext.equalsIgnoreCase("jpg") ||
                sub_ext.equalsIgnoreCase("jpeg") ||
                sub_ext.equalsIgnoreCase("gif") ||
                sub_ext.equalsIgnoreCase("tiff") ||
                sub_ext.equalsIgnoreCase("m4v") ||
                sub_ext.equalsIgnoreCase("wmv") ||
                sub_ext.equalsIgnoreCase("3gp") ||
                sub_ext.equalsIgnoreCase("mp4") ||
                sub_ext.equalsIgnoreCase("mkv") ||
                sub_ext.equalsIgnoreCase("flv") ||
                sub_ext.equalsIgnoreCase("avi");
    }


    //this function builds a folder item object
    private MediaFileListModel FolderDetails(File file) {
        MediaFileListModel mediaFileListModel = new MediaFileListModel();
        mediaFileListModel.setFileName(file.getName());
        mediaFileListModel.setFilePath(file.getAbsolutePath());
        // For a folder item, both parent fields point at the folder itself rather than its parent.
        mediaFileListModel.setParentDirectory(file.getName());
        mediaFileListModel.setParentDirectoryPath(file.getPath());

        try {

            File file_path = new File(file.getPath());
            // Integer division truncates. For example, 3,500,000 bytes gives 3417 KB; that is at
            // least 1024, so it becomes 3 MB. What length reports for a directory depends on the
            // platform.
            long size = file_path.length() / 1024;
            if (size >= 1024) {
                size = size / 1024;
                mediaFileListModel.setFileSize(size + " MB");
            } else {
                mediaFileListModel.setFileSize(size + " KB");
            }

            // File.lastModified returns 0 when the time cannot be read, which gives the epoch
            // date.
            Date lastModDate = new Date(file_path.lastModified());
            mediaFileListModel.setFileCreatedTime(lastModDate.toString());
            mediaFileListModel.setFileCreatedTimeDate(lastModDate);

        } catch (Exception e) {
            mediaFileListModel.setFileSize("unknown");
        }

        // Uses the whole path, so the type is the text after the last dot anywhere in it, or the
        // full path when there is no dot.
        String ext = file.toString();
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);
        mediaFileListModel.setFileType(sub_ext);

        return mediaFileListModel;
    }


    //This function get the details of each file details
    private MediaFileListModel FileDetails(File file){
        MediaFileListModel mediaFileListModel = new MediaFileListModel();
        mediaFileListModel.setFileName(file.getName()); //File name
        mediaFileListModel.setFilePath(file.getAbsolutePath()); //File absolute path

        //Directory path of the currently selected file is stored in File class object
        File directory = new File(file.getParent());
        //Directory name of the currently selected file
        mediaFileListModel.setParentDirectory(directory.getName());
        //Directory absolute path of the currently selected file
        mediaFileListModel.setParentDirectoryPath(directory.getPath());

        try {

            // File size in KB, or in MB from 1024 KB on
            File file_path = new File(file.getPath());
            // Same truncating KB/MB rule as FolderDetails.
            long size = file_path.length() / 1024;
            if (size >= 1024) {
                size = size / 1024;
                mediaFileListModel.setFileSize(size + " MB");
            } else {
                mediaFileListModel.setFileSize(size + " KB");
            }
            //To get the last modified date of the file
            Date lastModDate = new Date(file_path.lastModified());
            mediaFileListModel.setFileCreatedTime(lastModDate.toString());
            mediaFileListModel.setFileCreatedTimeDate(lastModDate);
        } catch (Exception e) {
            mediaFileListModel.setFileSize("unknown");
        }

        // Since isValidFile passed, this is the matched extension in its original case, such as
        // "JPG". The name is used, so a name without a dot (accepted whole) is its own type.
        String ext = file.getName();
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);
        mediaFileListModel.setFileType(sub_ext);

        return mediaFileListModel;
    }

}
