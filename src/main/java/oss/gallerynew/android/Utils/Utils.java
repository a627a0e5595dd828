package oss.gallerynew.android.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import oss.gallerynew.android.Fragments.Model.MediaFileListModel;

/**
 * Context-bound helpers: screen size, storage roots, sharing, the details dialog and date labels.
 * The constructor only keeps the Context, so it is safe in services and adapters.
 */
public class Utils {

    /** Preference key: Boolean, true once the security question and answer are stored. */
    public static final String ISSECURITYQUESTTIONSET = "ISSECURITYQUESTTIONSET";

    private static final String DATE_TO_STRING_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";

    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /** True on screens at least 600dp wide in their smallest dimension. */
    public boolean isTablet() {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * "InternalStorage": the primary shared storage root. "ExternalStorage": the removable SD card
     * root, taken from the app's external files dirs after the first one, or "" when there is none.
     * Any other argument gives "". No trailing slash.
     */
    public String StoragePath(String which) {
        String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
        if ("InternalStorage".equals(which)) {
            return internal;
        }
        if ("ExternalStorage".equals(which)) {
            try {
                File[] dirs = context.getExternalFilesDirs(null);
                for (int i = 1; i < dirs.length; i++) {
                    if (dirs[i] == null) {
                        continue;
                    }
                    String path = dirs[i].getAbsolutePath();
                    int cut = path.indexOf("/Android/data/");
                    if (cut > 0 && !path.substring(0, cut).equals(internal)) {
                        return path.substring(0, cut);
                    }
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Opens the share chooser for every entry with a file path: ACTION_SEND for one file,
     * ACTION_SEND_MULTIPLE for several, with FileProvider URIs from API 24.
     */
    public void shareFiles(ArrayList<MediaFileListModel> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        boolean images = false, videos = false;
        for (MediaFileListModel model : files) {
            if (model == null || model.getFilePath() == null) {
                continue;
            }
            File file = new File(model.getFilePath());
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
                } else {
                    uris.add(Uri.fromFile(file));
                }
            } catch (Exception e) {
                continue;
            }
            if (isVideo(file.getName())) {
                videos = true;
            } else {
                images = true;
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(images && videos ? "*/*" : videos ? "video/*" : "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "Share via");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private static boolean isVideo(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        return ext.equals("m4v") || ext.equals("wmv") || ext.equals("3gp") || ext.equals("mp4")
                || ext.equals("mkv") || ext.equals("flv") || ext.equals("avi");
    }

    /**
     * Shows name, path, size and date of the file; size and date read "unknown" for a file that
     * does not exist (e.g. a web image).
     */
    public void file_detail_dialog(File file) {
        boolean exists = file.exists();
        String size = exists ? Formatter.formatFileSize(context, file.length()) : "unknown";
        String date = exists ? DateFormat.getDateTimeInstance().format(new Date(file.lastModified())) : "unknown";
        String message = "Name: " + file.getName()
                + "\n\nPath: " + file.getPath()
                + "\n\nSize: " + size
                + "\n\nDate: " + date;
        try {
            new AlertDialog.Builder(context)
                    .setTitle("Details")
                    .setMessage(message)
                    .setPositiveButton("OK", null)
                    .show();
        } catch (Exception e) {
        }
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Despite the name, dateText is Date.toString() text. Returns it formatted with format, or ""
     * when it cannot be parsed.
     */
    public static String convertTimeFromUnixTimeStamp(String format, String dateText) {
        try {
            Date date = new SimpleDateFormat(DATE_TO_STRING_FORMAT, Locale.US).parse(dateText);
            return new SimpleDateFormat(format).format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /** Day label ("dd MMM yyyy") of Date.toString() text, used as a date-group header. */
    public static String convertTimeFromUnixTimeStamp(String dateText) {
        return convertTimeFromUnixTimeStamp("dd MMM yyyy", dateText);
    }
}
