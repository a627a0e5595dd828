package oss.photogallery.android.Services;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import oss.photogallery.android.Utils.FileUtil;

/**
 * Deletes the files of "FILE_PATHS" on the worker thread. With "ServiceType" "show" it first sends
 * "DeleteCompleted" with "started"; when done it sends "DeleteCompleted" with "completed" in a
 * separate broadcast, then "refreshAlbumList".
 */
public class DeleteService extends IntentService {

    public DeleteService() {
        super("DeleteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ArrayList<String> filePaths = intent.getStringArrayListExtra("FILE_PATHS");
        if ("show".equals(intent.getStringExtra("ServiceType"))) {
            sendBroadcast(new Intent("DeleteCompleted").putExtra("started", true));
        }
        if (filePaths != null) {
            for (String path : filePaths) {
                // Paths that are not local files (e.g. http URLs) or are already gone are skipped.
                if (path != null && new File(path).isFile()) {
                    FileUtil.deleteFile(new File(path), this);
                }
            }
        }
        sendBroadcast(new Intent("DeleteCompleted").putExtra("completed", true));
        sendBroadcast(new Intent("refreshAlbumList"));
    }
}
