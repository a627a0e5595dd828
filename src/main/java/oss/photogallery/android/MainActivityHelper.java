/*
 * checkFolder classifies a target folder as 0 (not usable), 1 (writable) or 2 (on an external SD
 * card from Lollipop on, not writable, with the access dialog shown). The dialog's Open button
 * starts ACTION_OPEN_DOCUMENT_TREE with request 3 on whichever of three activity types this helper
 * was built with, and MainActivity.onActivityResult keeps that grant. mkDir creates an album
 * folder through Operations and reports "already exists", "needs access" and the final result back
 * on the fragment's activity.
 */
package oss.photogallery.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.io.File;

import oss.photogallery.android.Fragments.ImageViewActivity;
import oss.photogallery.android.Fragments.Tabs.Album.AlbumMain;
import oss.photogallery.android.MoveMedia.CopyMoveActivity;
import oss.photogallery.android.Utils.FileOperation.Operations;
import oss.photogallery.android.Utils.FileUtil;
import oss.photogallery.android.Utils.Utils;

/**
 * Bridges an activity Context to storage write checks, the access dialog and album creation.
 */
public class MainActivityHelper {

    Context context;
    private Utils utils;

    public MainActivityHelper(Context context) {
        this.context=context;
        utils = new Utils(this.context);
    }

    /**
     * Example: a missing folder on the SD card under Lollipop gives 0, and an existing but
     * unwritable one gives 2 after the dialog appears.
     */
    public int checkFolder(final File folder) {
        boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        int ret = 1;
        boolean extSdPresent = FileUtil.isOnExtSdCard(folder,context);


        // Lollipop and later on an external SD card is the only case that can return 2.
        if (isLollipopOrLater && extSdPresent) {

            // A missing path or a plain file is rejected without showing any dialog.
            if (!folder.exists() || !folder.isDirectory()) {
                return 0;
            }
            try {
                if (folder != null) {
                    if (!FileUtil.isWritableNormalOrSaf(folder,context)) {
                        // The dialog is already showing when 2 comes back, so callers only need to
                        // stop their operation.
                        guideDialogForLEXA(folder.getPath());
                        return 2;
                    }
                }
            } catch (Exception f) {
            }
            // Also reached when the write check throws, so an exception counts as writable.
            return 1;

        }

        else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && FileUtil.isOnExtSdCard(folder,context))
        {
            // Kitkat on an external SD card is treated as writable
            return 1;
        }
        else if (FileUtil.isWritable(new File(folder, "DummyFile")))
        {
            return 1;
        }
        else
        {
            // Reached when no SD card rule applies and FileUtil.isWritable rejects a DummyFile
            // path inside the folder.
            ret = 0;
        }
        return ret;
    }

    public void guideDialogForLEXA(final String path) {
        MaterialDialog.Builder builder;
        builder = new MaterialDialog.Builder(context).theme(Theme.DARK).title(R.string.needsaccess);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.lexadrawer, null);
        builder.customView(view, true);
        TextView textView = (TextView) view.findViewById(R.id.description);
        // The folder path sits between the two summary strings in the dialog text.
        textView.setText(utils.getString(R.string.needsaccesssummary) + path + utils.getString(R.string.needsaccesssummary1));
        ImageView mainImage = (ImageView) view.findViewById(R.id.icon);
        mainImage.setImageResource(R.drawable.sd_operate_step);

        builder.positiveText(R.string.open);
        builder.negativeText(R.string.cancel);
        builder.positiveColor(Color.parseColor("#039BE5"));
        builder.negativeColor(Color.RED);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // Open starts the folder picker; Cancel does nothing, so the blocked operation is
                // not retried.
                triggerStorageAccessFramework(context);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
            }
        });

        builder.build().show();

    }

    /**
     * on lollipop and above versions permission is necessary on sd cards, hence this method now triggers the SAF
     */
    private void triggerStorageAccessFramework(Context context)
    {

        // Only these three activity types can start the picker; for any other context, Open has no
        // effect.
        if(context instanceof MainActivity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((MainActivity)context).startActivityForResult(intent, 3);
        }else if(context instanceof ImageViewActivity){
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((ImageViewActivity)context).startActivityForResult(intent, 3);
        }else if(context instanceof CopyMoveActivity){
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((CopyMoveActivity)context).startActivityForResult(intent, 3);
        }

    }


    /**
     * Every callback posts to the UI thread because it shows toasts or dialogs; nothing is posted
     * once the fragment has left its activity.
     */
    public void mkDir(final File path, final AlbumMain albumMain) {

        Operations.mkdir(path, albumMain.getActivity(), false, new Operations.ErrorCallBack() {
            @Override
            public void exists(File file) {
                // The toast uses the helper's context; the outer check skips posting, and the
                // inner one re-checks when the runnable runs.
                if (albumMain.getActivity() != null) albumMain.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (albumMain != null && albumMain.getActivity() != null)
                            Toast.makeText(context,
                                new Utils(context).getString(R.string.msg_prompt_file_already_exits), Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void launchSAF(final File file) {
                if (albumMain.getActivity() != null) albumMain.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same access dialog as in checkFolder, for the folder that could not
                        // be created.
                        guideDialogForLEXA(file.getAbsolutePath());
                    }
                });
            }

            @Override
            public void launchSAF(File file, File file1) {

            }

            @Override
            public void done(File hFile, final boolean b) {
                if (albumMain.getActivity() != null) albumMain.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (b) {
                            Toast.makeText(albumMain.getActivity(), "Album Created.", Toast.LENGTH_SHORT).show();
                            // On success the album fragment is reloaded, so the new album appears.
                            albumMain.loadFragments(AlbumMain.ALBUMFRAGMENT, AlbumMain.ALBUM_FRAGMENTTAG, "");

                        }
                        else {
                            Toast.makeText(albumMain.getActivity(), "Operation Failed", Toast.LENGTH_SHORT).show();
                        }
                        try {
                            // The create_album dialog is dismissed on success and on failure; any
                            // exception from dismiss is ignored.
                            if (albumMain.create_album != null)
                                albumMain.create_album.dismiss();
                        } catch (Exception e) {

                        }

                    }
                });
            }
        });
    }


}
