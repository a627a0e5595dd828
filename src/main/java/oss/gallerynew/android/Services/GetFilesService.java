/*
 * Scans storage on a worker thread for image and video files and returns them as
 * MediaFileListModel entries through the ResultReceiver passed in the intent. onHandleIntent picks
 * the roots from the "action" extra and calls LoadCAMERAAudioVideo, which starts a recursive
 * getAllFile walk that fills the shared FilesList field. isValidFile filters by extension, and
 * FileDetails or FolderDetails build each entry. The receiver gets LOADING_FILES before the scan
 * and LOADING_FILES_SUCCESSFULLY with the list afterwards. Fields such as action, emptyAlbum and
 * FilesList keep their values between intents handled by the same service instance, so each action
 * branch creates a new list first.
 */
package oss.gallerynew.android.Services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import oss.gallerynew.android.Fragments.Model.AlbumListModel;
import oss.gallerynew.android.Fragments.Model.MediaFileListModel;
import oss.gallerynew.android.Utils.Utils;

public class GetFilesService extends IntentService {
    public static final int LOADING_FILES = 10;
    public static final int LOADING_FILES_SUCCESSFULLY = 11;
    private Utils utils;
    private ArrayList<MediaFileListModel> FilesList;
    private ArrayList<AlbumListModel> AlbumsList;
    private String InternalStoragePath = "", ExternalStoragePath = "";
    private String action = "";
    /**
     * Set only by the Album and AllAlbum actions; when true, getAllFile also reports empty folders
     * directly under a Pictures directory.
     */
    private boolean emptyAlbum = false;
    public GetFilesService() {
        super("GetFilesService");
    }
    public GetFilesService(String name) {
        super(name);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            ResultReceiver receiver = intent.getParcelableExtra("receiver");
            // If the intent carries no receiver this call throws, the outer catch swallows it and
            // no result at all is sent.
            receiver.send(LOADING_FILES, Bundle.EMPTY);
            utils = new Utils(this); //Context
            try {
                action = intent.getStringExtra("action");
                // If resolving fails, the paths keep their previous values (empty on the first
                // intent), and a failure on the internal path leaves the external one unresolved
                // too.
                try {
                    InternalStoragePath = utils.StoragePath("InternalStorage");
                    ExternalStoragePath = utils.StoragePath("ExternalStorage");
                } catch (Exception e){
                }
                // An empty albumDirPath means scan both storage roots; any other value scans only
                // that folder. A missing albumDirPath extra throws after FilesList was reset, so
                // an empty list is still sent.
                if(action.equalsIgnoreCase("AllImages")){
                    FilesList = new ArrayList<>();
                    FilesList.clear();
                    String albumDirPath = intent.getStringExtra("albumDirPath");
                    if(albumDirPath.equals("")){
                        LoadCAMERAAudioVideo(InternalStoragePath);//Root of Internal Storage as source
                        LoadCAMERAAudioVideo(ExternalStoragePath);//root of External Storage as source
                    }else{
                        LoadCAMERAAudioVideo(albumDirPath);
                    }
                }
                // Same as AllImages, but the default roots are the DCIM folders, for example the
                // internal root followed by /DCIM.
                if(action.equalsIgnoreCase("Camera")){
                    FilesList = new ArrayList<>();
                    FilesList.clear();
                    String albumDirPath = intent.getStringExtra("albumDirPath");
                    if(albumDirPath.equals("")){
                        LoadCAMERAAudioVideo(InternalStoragePath + "/DCIM");//DCIM of Internal Storage as source
                        LoadCAMERAAudioVideo(ExternalStoragePath + "/DCIM");//DCIM of External Storage as source
                    }else{
                        LoadCAMERAAudioVideo(albumDirPath);
                    }
                }
                // Album and AllAlbum scan the same roots and differ only in emptyAlbum, so only
                // Album also lists empty folders under Pictures.
                if(action.equalsIgnoreCase("Album")){
                    emptyAlbum = true;
                    FilesList = new ArrayList<>();
                    FilesList.clear();
                    AlbumsList = new ArrayList<>();
                    AlbumsList.clear();
                    LoadCAMERAAudioVideo(InternalStoragePath);//Root of Internal Storage as source
                    LoadCAMERAAudioVideo(ExternalStoragePath);//root of External Storage as source
                }
                if(action.equalsIgnoreCase("AllAlbum")){
                    emptyAlbum = false;
                    FilesList = new ArrayList<>();
                    FilesList.clear();
                    AlbumsList = new ArrayList<>();
                    AlbumsList.clear();
                    LoadCAMERAAudioVideo(InternalStoragePath);//Root of Internal Storage as source
                    LoadCAMERAAudioVideo(ExternalStoragePath);//root of External Storage as source
                }
            } catch (Exception e){
            }
            // Reached even when the branches above threw, so the receiver gets
            // LOADING_FILES_SUCCESSFULLY with whatever FilesList holds. A null or unrecognised
            // action matches no branch, so the previous intent's list is sent, or null on the
            // first intent.
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("FilesList", FilesList);
            receiver.send(LOADING_FILES_SUCCESSFULLY, bundle);
        } catch (Exception e){
        }

    }

    /**
     * A path that is missing or is not a listable directory yields no entries from getAllFile.
     */
    private void LoadCAMERAAudioVideo(String filePath)
    {
        File rootFile = new File(filePath);
        getAllFile(rootFile);
    }

    /**
     * Depth-first walk that appends every matching file under rootFile to FilesList, recursing
     * into subfolders in listFiles order. Each call has its own catch, so an error inside one
     * subfolder abandons only the rest of that folder while the parent keeps going.
     */
    public void getAllFile(File rootFile)
    {
        try {
            File[] listFile = rootFile.listFiles();
            if(listFile != null && listFile.length > 0)
            {
                for(int i=0; i<listFile.length; i++)
                {
                    if(listFile[i].isDirectory()) {
                        // skip hidden, Android and build folders
                        if(listFile[i].getName().charAt(0) != '.' && !listFile[i].getName().equalsIgnoreCase("Android") && !listFile[i].getName().equalsIgnoreCase("intermediates"))
                            getAllFile(listFile[i]);
                    }
                    else
                    {
                        // Non-directory entries are kept only if isValidFile accepts their
                        // extension.
                        if(isValidFile(listFile[i])) {
                            FilesList.add(FileDetails(listFile[i]));
                        }
                    }
                }
            } else if(emptyAlbum && rootFile.exists() && action.equalsIgnoreCase("Album")){
                // empty folder directly inside Pictures counts as an album
                String currentpath = rootFile.getParent();
                // Reached when rootFile has no entries or cannot be listed. Example: for an empty
                // folder Trips inside the internal root's Pictures, the parent path equals the
                // internal root plus /Pictures and the folder is added. An empty folder Old inside
                // Trips is not added, because its parent is Trips.
                File parentFolder = new File(currentpath);
                if((InternalStoragePath + "/Pictures").equalsIgnoreCase(parentFolder.getPath()) ||
                        (ExternalStoragePath + "/Pictures").equalsIgnoreCase(parentFolder.getPath())){
                    // Plain files also get null from listFiles, so this check keeps them out.
                    if(rootFile.isDirectory()) {
                        FilesList.add(FolderDetails(rootFile));
                    }
                }
            }
        } catch (Exception e){
        }
    }
    //checking is valid file or not
    private boolean isValidFile(File file)
    {
        String sub_ext;
        String filename = file.getName();
        // The extension is the text after the last dot, compared case-insensitively, so
        // "IMG_1.JPG" gives "JPG" and passes. A name with no dot makes lastIndexOf return -1, so
        // the whole name is compared, and a file named just "mp4" would pass.
        sub_ext = filename.substring(filename.lastIndexOf(".") + 1);
        if (sub_ext.equalsIgnoreCase("png") || sub_ext.equalsIgnoreCase("jpg")
                || sub_ext.equalsIgnoreCase("jpeg") || sub_ext.equalsIgnoreCase("gif")
                || sub_ext.equalsIgnoreCase("tiff") || sub_ext.equalsIgnoreCase("m4v")
                || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp")
                || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv")
                || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi"))
        {
            return true;

        }

        return false;
    }

    /**
     * Builds an entry for a folder itself: the file-name and parent-directory fields both get the
     * folder's own name and path rather than those of Pictures.
     */
    private MediaFileListModel FolderDetails(File files){
        MediaFileListModel mediaFileListModel = new MediaFileListModel();
        mediaFileListModel.setFileName(files.getName());
        mediaFileListModel.setFilePath(files.getAbsolutePath());
        mediaFileListModel.setParentDirectory(files.getName());
        mediaFileListModel.setParentDirectoryPath(files.getPath());
        try{
            File file = new File(files.getPath());
            // Size is counted in whole kilobytes and switched to whole megabytes at 1024 KB, both
            // truncated. 3,500,000 bytes gives 3417 KB, then "3 MB"; 1,048,575 bytes gives "1023
            // KB".
            long Filesize = file.length() / 1024;
            if(Filesize >= 1024){
                Filesize = Filesize / 1024; //changin to MB
                mediaFileListModel.setFileSize(Filesize + " MB");
            } else {
                mediaFileListModel.setFileSize(Filesize + " KB");
            }
            // The "created" fields hold the last-modified time, both as a Date and as its toString
            // text.
            Date lastModified1 = new Date(file.lastModified());
            mediaFileListModel.setFileCreatedTime(lastModified1.toString());
            mediaFileListModel.setFileCreatedTimeDate(lastModified1);
        } catch (Exception e){
            mediaFileListModel.setFileSize("unknown");
        }

        String ext = files.toString();
        // The type is the text after the last dot of the whole path, so for a folder with no dot
        // anywhere in its path the whole path becomes the type.
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);
        mediaFileListModel.setFileType(sub_ext);
        return mediaFileListModel;
    }

    /**
     * Builds an entry for a media file and records its containing folder's name and path as the
     * parent directory. Size, time and type follow the same rules as FolderDetails.
     */
    private MediaFileListModel FileDetails(File files){
        MediaFileListModel mediaFileListModel = new MediaFileListModel();
        mediaFileListModel.setFileName(files.getName());
        mediaFileListModel.setFilePath(files.getAbsolutePath());
        File parentFolder = new File(files.getParent());
        mediaFileListModel.setParentDirectory(parentFolder.getName());
        mediaFileListModel.setParentDirectoryPath(parentFolder.getPath());
        try{
            File file = new File(files.getPath());
            long Filesize = file.length() / 1024;
            if(Filesize >= 1024){
                Filesize = Filesize / 1024; //changin to MB
                mediaFileListModel.setFileSize(Filesize + " MB");
            } else {
                mediaFileListModel.setFileSize(Filesize + " KB");
            }
            Date lastModified1 = new Date(file.lastModified());
            mediaFileListModel.setFileCreatedTime(lastModified1.toString());
            mediaFileListModel.setFileCreatedTimeDate(lastModified1);
        } catch (Exception e){
            mediaFileListModel.setFileSize("unknown");
        }

        String ext = files.toString();
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);
        mediaFileListModel.setFileType(sub_ext);
        return mediaFileListModel;
    }

}
