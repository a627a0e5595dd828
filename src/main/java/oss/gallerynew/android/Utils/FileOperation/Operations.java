package oss.gallerynew.android.Utils.FileOperation;

import android.content.Context;
import android.os.Build;

import java.io.File;

import oss.gallerynew.android.Utils.FileUtil;

/**
 * Folder creation off the UI thread. Results arrive through ErrorCallBack on the worker thread,
 * so callers post any UI work themselves.
 */
public class Operations {

    /**
     * Creates the folder: exists() when it is already there, launchSAF(file) when it is on the SD
     * card and its parent cannot be written even through the stored grant, else done(file, ok).
     * rootMode is not used.
     */
    public static void mkdir(final File file, final Context context, boolean rootMode, final ErrorCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (file.exists()) {
                    callBack.exists(file);
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && FileUtil.isOnExtSdCard(file, context)
                        && !FileUtil.isWritableNormalOrSaf(file.getParentFile(), context)) {
                    callBack.launchSAF(file);
                    return;
                }
                callBack.done(file, FileUtil.mkdir(file, context));
            }
        }).start();
    }

    public interface ErrorCallBack {
        void exists(File file);

        void launchSAF(File file);

        void launchSAF(File file, File file1);

        void done(File hFile, boolean b);
    }
}
