/*
 * Application subclass that sets up process-wide pieces before any screen runs: multidex when the
 * base context is attached, then crash reporting and a private preferences file in onCreate. It
 * keeps itself and one shared preferences editor in static fields, so static helpers can read and
 * write the rate-now flag without a Context. Its setters place listener objects in static fields
 * of other screens, and each of those screens calls back whichever listener was set last.
 */
package oss.photogallery.android.Utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import oss.photogallery.android.Fragments.Tabs.Album.AlbumMain;
import oss.photogallery.android.MainActivity;
import oss.photogallery.android.MoveMedia.CopyMoveActivity;
import oss.photogallery.android.MoveMedia.MainTabFragment;

public class AppController extends Application {

    /**
     * Assigned in onCreate, so PUTRATENOW and GETRATENOW work only after the application has been
     * created.
     */
    static SharedPreferences preferences;

    private static AppController mInstance;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so that classes outside the primary dex
        // can be loaded later.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        mInstance = this;
        preferences  = this.getSharedPreferences(
                "myGamePreferences", Context.MODE_PRIVATE);

        // A single editor is kept for the process lifetime, and each PUTRATENOW call reuses it.
        prefEditor = preferences.edit();
    }

  static SharedPreferences.Editor prefEditor;

    public static synchronized AppController getInstance() {
        return mInstance;
    }


    public void setButtonBackPressed(MainActivity.ButtonBackPressListener buttonBackPressListener) {
        MainActivity.buttonBackPressListener = buttonBackPressListener;
    }
    public void setButtonBackPressed1(CopyMoveActivity.ButtonBackPressListener buttonBackPressListener) {
        CopyMoveActivity.buttonBackPressListener = buttonBackPressListener;
    }

    public void setMediaLayoutPressed(MainTabFragment.MoveMediaLayoutListener moveMediaLayoutListener) {
        MainTabFragment.moveMediaLayoutListener = moveMediaLayoutListener;
    }

    public void setSortingMenuClick(AlbumMain.SortingMenuClickListener sortingMenuClickListener) {
        AlbumMain.sortingMenuClickListener = sortingMenuClickListener;
    }

    /**
     * commit writes synchronously, so the value is stored when this returns; until it is called
     * once, GETRATENOW yields false.
     */
    public static void PUTRATENOW(boolean ratenow){
      prefEditor.putBoolean("ratenow",ratenow);
      prefEditor.commit();
    }
    public static boolean GETRATENOW(){
        return preferences.getBoolean("ratenow",false);
    }
}
