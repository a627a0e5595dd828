package oss.photogallery.android.Fragments.Tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import oss.photogallery.android.Fragments.FilesGridAdapter;
import oss.photogallery.android.Fragments.Model.MediaFileListModel;
import oss.photogallery.android.Services.CopyService;
import oss.photogallery.android.Utils.Constats;
import oss.photogallery.android.Utils.FileUtil;
import oss.photogallery.android.Utils.PreferencesUtils;
import oss.photogallery.android.Utils.Utils;

/**
 * Hides ("lock") and restores ("unlock") files. Locked files are moved into the folder
 * ".hidden_files" of the internal storage, which GetFilesService never enters, and the record of
 * hidden path to original path is kept as JSON under Constats.PREFS_HIDDEN_FILES. A plain helper,
 * built by every MainActivityHelper, so the constructor does nothing else.
 */
public class LockUnlockFiles {
    private final Context context;
    private FilesGridAdapter adapter;

    public LockUnlockFiles(Context context) {
        this.context = context;
    }

    public void setAdapterContext(FilesGridAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Moves the files on a worker thread. Afterwards, on the main thread, the moved entries leave
     * the grid (adapter.RefreshAdapter); if any file failed, the selection is cleared and a toast
     * shown. "refreshAlbumList" is sent either way.
     */
    public void LockUnlockFiles(final ArrayList<MediaFileListModel> selectedItems, final String type) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MediaFileListModel> moved = new ArrayList<>();
                synchronized (LockUnlockFiles.class) {
                    JSONObject record = readRecord();
                    for (MediaFileListModel item : selectedItems) {
                        if (item.getFilePath() != null && moveFile(new File(item.getFilePath()), type, record)) {
                            moved.add(item);
                        }
                    }
                    PreferencesUtils.saveToPreference(context, Constats.PREFS_HIDDEN_FILES, record.toString());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null && !moved.isEmpty()) {
                            adapter.RefreshAdapter(moved);
                        }
                        if (moved.size() < selectedItems.size()) {
                            if (adapter != null) {
                                adapter.toggleChecked(false);
                            }
                            Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                        context.sendBroadcast(new Intent("refreshAlbumList"));
                    }
                });
            }
        }).start();
    }

    /**
     * "lock": into the hidden folder under a free name, recorded. "unlock": back to the recorded
     * original path (a free name there if it is taken again), and out of the record.
     */
    private boolean moveFile(File file, String type, JSONObject record) {
        try {
            if ("lock".equals(type)) {
                File hiddenFolder = new File(new Utils(context).StoragePath("InternalStorage"), ".hidden_files");
                File target = CopyService.freeFile(hiddenFolder, file.getName());
                if (FileUtil.moveFile(file, target, context)) {
                    record.put(target.getAbsolutePath(), file.getAbsolutePath());
                    return true;
                }
            } else if ("unlock".equals(type)) {
                String original = record.optString(file.getAbsolutePath(), null);
                if (original != null) {
                    File target = new File(original);
                    target = CopyService.freeFile(target.getParentFile(), target.getName());
                    if (FileUtil.moveFile(file, target, context)) {
                        record.remove(file.getAbsolutePath());
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private JSONObject readRecord() {
        try {
            return new JSONObject((String) PreferencesUtils.getValueFromPreference(context, String.class, Constats.PREFS_HIDDEN_FILES, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
