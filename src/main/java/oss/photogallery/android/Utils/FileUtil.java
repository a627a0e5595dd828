package oss.photogallery.android.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Write checks and file writes that also work on a removable SD card: where java.io may not write
 * there, they go through the Storage Access Framework tree stored under preference "URI".
 */
public class FileUtil {

    /** True when the file lies under the removable SD card root (Utils.StoragePath). */
    public static boolean isOnExtSdCard(File file, Context context) {
        if (file == null || context == null) {
            return false;
        }
        try {
            String root = new Utils(context).StoragePath("ExternalStorage");
            String path = file.getAbsolutePath();
            return !root.isEmpty() && (path.equals(root) || path.startsWith(root + "/"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when a test file can be created and removed in the existing folder, with java.io or
     * through the stored SAF tree.
     */
    public static boolean isWritableNormalOrSaf(File folder, Context context) {
        if (folder == null || !folder.isDirectory()) {
            return false;
        }
        File dummy = new File(folder, "DummyFile");
        for (int i = 1; dummy.exists(); i++) {
            dummy = new File(folder, "DummyFile" + i);
        }
        if (isWritable(dummy)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DocumentFile document = getDocumentFile(dummy, false, context);
            if (document != null) {
                document.delete();
                return true;
            }
        }
        return false;
    }

    /** True when the file can be opened for writing; a file created by the test is removed. */
    public static boolean isWritable(File file) {
        if (file == null) {
            return false;
        }
        boolean existed = file.exists();
        try {
            new FileOutputStream(file, true).close();
        } catch (Exception e) {
            return false;
        }
        boolean writable = file.canWrite();
        if (!existed) {
            file.delete();
        }
        return writable;
    }

    /** Creates the folder and its missing parents; true when it exists as a folder afterwards. */
    public static boolean mkdir(File dir, Context context) {
        if (dir.exists()) {
            return dir.isDirectory();
        }
        if (dir.mkdirs()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOnExtSdCard(dir, context)) {
            DocumentFile document = getDocumentFile(dir, true, context);
            return document != null && document.isDirectory();
        }
        return false;
    }

    /** Deletes the file (or empty folder); true when it is gone afterwards. */
    public static boolean deleteFile(File file, Context context) {
        if (file == null) {
            return false;
        }
        if (file.delete() || !file.exists()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOnExtSdCard(file, context)) {
            DocumentFile document = getDocumentFile(file, file.isDirectory(), context);
            return document != null && document.delete();
        }
        return false;
    }

    /**
     * Copies a file to a target that must not exist yet, creating its missing parent folders and
     * keeping the source's last-modified time. A partial copy is removed.
     */
    public static boolean copyFile(File source, File target, Context context) {
        if (source == null || target == null || !source.isFile() || target.exists()) {
            return false;
        }
        OutputStream out = null;
        boolean copied = false;
        try {
            InputStream in = new FileInputStream(source);
            try {
                out = getOutputStream(target, context);
                if (out != null) {
                    byte[] buffer = new byte[16384];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    copied = true;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
        }
        if (!copied && out != null) {
            try {
                out.close();
            } catch (IOException e) {
            }
            deleteFile(target, context);
        }
        if (copied) {
            target.setLastModified(source.lastModified());
        }
        return copied;
    }

    /**
     * Moves a file to a target that must not exist yet: a rename when possible, else a copy and a
     * delete of the source (undone when the source cannot be deleted).
     */
    public static boolean moveFile(File source, File target, Context context) {
        if (source == null || target == null || !source.isFile() || target.exists()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (source.renameTo(target)) {
            return true;
        }
        if (copyFile(source, target, context)) {
            if (deleteFile(source, context)) {
                return true;
            }
            deleteFile(target, context);
        }
        return false;
    }

    private static OutputStream getOutputStream(File target, Context context) {
        try {
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            return new FileOutputStream(target);
        } catch (Exception e) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOnExtSdCard(target, context)) {
            DocumentFile document = getDocumentFile(target, false, context);
            if (document != null) {
                try {
                    return context.getContentResolver().openOutputStream(document.getUri());
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * The DocumentFile of an SD-card path inside the tree stored under "URI", creating missing
     * folders (and the file itself) on the way; null when no stored grant covers the path.
     */
    private static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        try {
            String uriString = (String) PreferencesUtils.getValueFromPreference(context, String.class, "URI", null);
            String root = new Utils(context).StoragePath("ExternalStorage");
            String path = file.getAbsolutePath();
            if (uriString == null || root.isEmpty() || !(path.equals(root) || path.startsWith(root + "/"))) {
                return null;
            }
            Uri treeUri = Uri.parse(uriString);
            // A tree id reads "<volume>:<folder inside it>", e.g. "1234-5678:DCIM".
            String treeId = DocumentsContract.getTreeDocumentId(treeUri);
            int colon = treeId.indexOf(':');
            String treePath = treeId.substring(colon + 1);
            if (colon < 0 || !root.endsWith("/" + treeId.substring(0, colon))) {
                return null;
            }
            String relative = path.substring(root.length());
            if (relative.startsWith("/")) {
                relative = relative.substring(1);
            }
            if (!treePath.isEmpty()) {
                if (!relative.equals(treePath) && !relative.startsWith(treePath + "/")) {
                    return null;
                }
                relative = relative.substring(treePath.length());
            }
            DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
            String[] parts = relative.split("/");
            for (int i = 0; i < parts.length && document != null; i++) {
                if (parts[i].isEmpty()) {
                    continue;
                }
                DocumentFile next = document.findFile(parts[i]);
                if (next == null) {
                    next = (i < parts.length - 1 || isDirectory)
                            ? document.createDirectory(parts[i])
                            : document.createFile("application/octet-stream", parts[i]);
                }
                document = next;
            }
            return document;
        } catch (Exception e) {
            return null;
        }
    }
}
