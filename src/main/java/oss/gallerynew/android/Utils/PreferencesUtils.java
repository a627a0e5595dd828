/*
 * Every read and write goes through prefs(c), so all keys share one file and one editor path.
 * Scalar settings are written by saveToPreference and read back by getValueFromPreference with the
 * same class; the two lists are kept as JSON text under their own keys. getImageList rebuilds each
 * model from exactly the field names saveImageList writes, so a field added to one must be added
 * to the other. Writes use apply(), which updates memory at once and writes to disk later.
 */
package oss.gallerynew.android.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

import oss.gallerynew.android.Fragments.Model.MediaFileListModel;

/**
 * Static access to the app's one preferences file (Constats.PREFS_NAME), including the image lists
 * handed to the full-screen viewers, stored as JSON.
 */
public class PreferencesUtils {

    private static final String IMAGE_LIST = "imageList";
    private static final String STRING_IMAGE_LIST = "stringImageList";

    /**
     * The platform caches SharedPreferences per name, so opening the file on every call is cheap.
     */
    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(Constats.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stores an Integer, Boolean or String (anything else as its text); null removes the key. */
    public static void saveToPreference(Context c, String key, Object value) {
        SharedPreferences.Editor editor = prefs(c).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type is stored as its text, e.g. 5L becomes "5", so it must be read back
            // with String.class, not as a number.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Returns the stored Integer, Boolean or String (by type), or defaultValue when the key is
     * absent or holds another type.
     */
    public static Object getValueFromPreference(Context c, Class<?> type, String key, Object defaultValue) {
        SharedPreferences p = prefs(c);
        // The key is checked first, so the 0, false and null fallbacks below are never returned
        // for a missing key; only defaultValue is.
        if (!p.contains(key)) {
            return defaultValue;
        }
        try {
            if (type == Integer.class) {
                return p.getInt(key, 0);
            }
            if (type == Boolean.class) {
                return p.getBoolean(key, false);
            }
            // Any class other than Integer or Boolean falls through to a String read.
            return p.getString(key, null);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void saveImageList(Context c, ArrayList<MediaFileListModel> list) {
        JSONArray array = new JSONArray();
        // A JSONException stops the loop, but the entries already added are still saved below, so
        // the stored list can be shorter than the input.
        try {
            for (MediaFileListModel m : list) {
                JSONObject o = new JSONObject();
                o.put("fileName", m.getFileName());
                o.put("filePath", m.getFilePath());
                o.put("parentDirectory", m.getParentDirectory());
                o.put("parentDirectoryPath", m.getParentDirectoryPath());
                o.put("fileSize", m.getFileSize());
                o.put("fileCreatedTime", m.getFileCreatedTime());
                if (m.getFileCreatedTimeDate() != null) {
                    // Kept as epoch milliseconds and left out when null; getImageList checks has()
                    // before restoring it with new Date(long).
                    o.put("fileCreatedTimeDate", m.getFileCreatedTimeDate().getTime());
                }
                o.put("fileType", m.getFileType());
                if (m.getInnerFiles() != null) {
                    o.put("innerFiles", new JSONArray(m.getInnerFiles()));
                }
                o.put("fileListCount", m.getFileListCount());
                o.put("headerItem", m.isHeaderItem());
                o.put("headerTitle", m.getHeaderTitle());
                array.put(o);
            }
        } catch (JSONException e) {
        }
        // The whole earlier list is replaced by this one.
        prefs(c).edit().putString(IMAGE_LIST, array.toString()).apply();
    }

    /** The list saved by saveImageList, or null when none is stored. */
    public static ArrayList<MediaFileListModel> getImageList(Context c) {
        String json = prefs(c).getString(IMAGE_LIST, null);
        if (json == null) {
            return null;
        }
        ArrayList<MediaFileListModel> list = new ArrayList<>();
        try {
            // A JSONException anywhere makes the whole result null, not a partial list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                MediaFileListModel m = new MediaFileListModel();
                m.setFileName(optString(o, "fileName"));
                m.setFilePath(optString(o, "filePath"));
                m.setParentDirectory(optString(o, "parentDirectory"));
                m.setParentDirectoryPath(optString(o, "parentDirectoryPath"));
                m.setFileSize(optString(o, "fileSize"));
                m.setFileCreatedTime(optString(o, "fileCreatedTime"));
                if (o.has("fileCreatedTimeDate")) {
                    m.setFileCreatedTimeDate(new Date(o.getLong("fileCreatedTimeDate")));
                }
                m.setFileType(optString(o, "fileType"));
                // optJSONArray gives null when the key is absent, so innerFiles then stays unset
                // on the model.
                JSONArray inner = o.optJSONArray("innerFiles");
                if (inner != null) {
                    ArrayList<String> innerFiles = new ArrayList<>();
                    for (int j = 0; j < inner.length(); j++) {
                        innerFiles.add(inner.getString(j));
                    }
                    m.setInnerFiles(innerFiles);
                }
                // A missing count reads as 0 and a missing headerItem as false.
                m.setFileListCount(o.optInt("fileListCount"));
                m.setHeaderItem(o.optBoolean("headerItem"));
                m.setHeaderTitle(optString(o, "headerTitle"));
                list.add(m);
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }

    /** A String value, or null when the key is missing (null values are not put into JSON). */
    private static String optString(JSONObject o, String key) {
        // optString alone would turn a missing key into "", so isNull, which is true for both a
        // missing key and JSON null, keeps it null.
        return o.isNull(key) ? null : o.optString(key);
    }

    public static void saveStringImageList(Context c, ArrayList<String> list) {
        prefs(c).edit().putString(STRING_IMAGE_LIST, new JSONArray(list).toString()).apply();
    }

    /** The list saved by saveStringImageList, or null when none is stored. */
    public static ArrayList<String> getStringImageList(Context c) {
        String json = prefs(c).getString(STRING_IMAGE_LIST, null);
        if (json == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }

    /** Removes both stored image lists. */
    public static void removeAllImages(Context c) {
        // Both keys go in one edit, so the two lists are cleared together.
        prefs(c).edit().remove(IMAGE_LIST).remove(STRING_IMAGE_LIST).apply();
    }
}
