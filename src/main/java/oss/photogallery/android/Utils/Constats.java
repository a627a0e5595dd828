/*
 * String constants naming a settings preferences file and its keys, so every reader and writer
 * uses the same names.
 */
package oss.photogallery.android.Utils;

public class Constats {
    public static final String PREFS_NAME ="PrefsFileSetting";
    public static final String PREFS_COLOR ="color";
    public static final String PREFS_STORAGE ="sdcard space";
    public static final String PREFS_HIDDEN_FILES ="HiddenFiles";
    public static final String PREFS_SORT_FILES ="SortFile";
    public static final String PREFS_IMAGE_THUMBNAIL ="ImageThumbnail";
}
