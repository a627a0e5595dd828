package oss.photogallery.android.MoveMedia;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;

import oss.photogallery.android.Services.CopyService;

/**
 * The progress dialog of a copy or move run by CopyService. It stays up until AllImagesTab's
 * "CopyCompleted" receiver dismisses it; meanwhile the service reports each file done.
 */
public class CopyDialog {
    public Dialog copy_dialog;
    public ServiceConnection mCopyConnection;
    // True only while the connection is registered with the service (see onServiceConnected).
    public boolean mBound;
    private final CopyMoveActivity activity;
    private ArrayList<String> filePaths = new ArrayList<>();
    private String destinationPath = "";

    // Called on the service's worker thread, so the dialog is updated on the UI thread.
    private final CopyService.ProgressListener progressListener = new CopyService.ProgressListener() {
        @Override
        public void onProgress(final int done, final int total) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MaterialDialog dialog = (MaterialDialog) copy_dialog;
                        dialog.setMaxProgress(total);
                        dialog.setProgress(done);
                    } catch (Exception e) {
                    }
                }
            });
        }
    };

    public CopyDialog(CopyMoveActivity copyMoveActivity) {
        activity = copyMoveActivity;
        mCopyConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mBound = true;
                // Only the CopyDialog that showed its dialog follows the progress.
                if (copy_dialog != null && service instanceof CopyService.LocalBinder) {
                    ((CopyService.LocalBinder) service).getService().setProgressListener(progressListener);
                }
                // The service runs in this process, so once it holds the listener the binding has
                // done its job. Releasing it at once keeps mBound false whenever AllImagesTab looks
                // at it, so its two unbind calls (on hiding the tab, then in onPause) can never
                // reach a connection that is no longer registered.
                try {
                    activity.unbindService(this);
                } catch (Exception e) {
                }
                mBound = false;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mBound = false;
            }
        };
    }

    public void setDatas(ArrayList<String> filePaths, String destinationPath) {
        this.filePaths = filePaths;
        this.destinationPath = destinationPath;
    }

    /**
     * Shows the dialog and binds to CopyService with flags 0: the binding connects as soon as the
     * caller starts the service, right after this call.
     */
    public void copyDialog() {
        String folder = destinationPath != null ? new File(destinationPath).getName() : "";
        copy_dialog = new MaterialDialog.Builder(activity)
                .content("Copying " + filePaths.size() + " files to " + folder)
                .progress(false, filePaths.size(), true)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        activity.bindService(new Intent(activity, CopyService.class), mCopyConnection, 0);
    }
}
