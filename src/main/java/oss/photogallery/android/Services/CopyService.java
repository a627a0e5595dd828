package oss.photogallery.android.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oss.photogallery.android.Utils.FileUtil;

/**
 * Copies the files of "FILE_PATHS" into the folder "COPY_DIRECTORY", or moves them when "move" is
 * true, on a worker thread, one start after the other. A bound client (CopyDialog) follows the
 * progress through LocalBinder. Each finished start sends "CopyCompleted", then
 * "refreshAlbumList".
 */
public class CopyService extends Service {
    private final IBinder binder = new LocalBinder();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile ProgressListener progressListener;

    /** Called on the worker thread after each file. */
    public interface ProgressListener {
        void onProgress(int done, int total);
    }

    public class LocalBinder extends Binder {
        public CopyService getService() {
            return CopyService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final ArrayList<String> filePaths = intent != null ? intent.getStringArrayListExtra("FILE_PATHS") : null;
        final String copyDirectory = intent != null ? intent.getStringExtra("COPY_DIRECTORY") : null;
        final boolean move = intent != null && intent.getBooleanExtra("move", false);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // A start without files (e.g. a restart) does nothing and reports nothing.
                if (filePaths != null && copyDirectory != null) {
                    copyFiles(filePaths, new File(copyDirectory), move);
                    sendBroadcast(new Intent("CopyCompleted"));
                    sendBroadcast(new Intent("refreshAlbumList"));
                }
                // Stops the service only when no later start is waiting.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    /**
     * Each file keeps its name, or gets the first free "name (n).ext" on a clash; a file already in
     * the folder stays where it is. A file that fails is skipped.
     */
    private void copyFiles(ArrayList<String> filePaths, File folder, boolean move) {
        int done = 0;
        for (String path : filePaths) {
            if (path != null) {
                File source = new File(path).getAbsoluteFile();
                if (!folder.getAbsolutePath().equals(source.getParent())) {
                    File target = freeFile(folder, source.getName());
                    if (move) {
                        FileUtil.moveFile(source, target, this);
                    } else {
                        FileUtil.copyFile(source, target, this);
                    }
                }
            }
            done++;
            ProgressListener listener = progressListener;
            if (listener != null) {
                listener.onProgress(done, filePaths.size());
            }
        }
    }

    /** The file "name" in folder, or the first free "name (n).ext" when that one exists. */
    public static File freeFile(File folder, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File file = new File(folder, name);
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + " (" + i + ")" + ext);
        }
        return file;
    }
}
