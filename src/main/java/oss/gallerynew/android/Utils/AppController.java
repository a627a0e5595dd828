/*
 * Application subclass that runs once per process before any screen. It loads extra dex files,
 * starts crash reporting and push notifications, and publishes itself through a static getter. It
 * opens one private preferences file whose reader and editor back the static rate-now accessors.
 * The setter methods store a listener in a static field of a screen class, so that screen can call
 * back into whoever registered last. onCreate must have run before getInstance, PUTRATENOW or
 * GETRATENOW are used, since those fields stay null until then.
 */
package oss.gallerynew.android.Utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import oss.gallerynew.android.Fragments.Tabs.Album.AlbumMain;
import oss.gallerynew.android.MainActivity;
import oss.gallerynew.android.MoveMedia.CopyMoveActivity;
import oss.gallerynew.android.MoveMedia.MainTabFragment;
import oss.gallerynew.android.Widgets.NotificationReceiver;

public class AppController extends Application {

    private static AppController mInstance;
    static SharedPreferences preferences;
    static SharedPreferences.Editor prefEditor;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, makes classes from the secondary dex files loadable
        // before any of them is touched.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        mInstance = this;
        // Notifications that arrive while the app is in the foreground get no in-app alert, and
        // each received notification is handed to NotificationReceiver.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None).init();
        OneSignal.startInit(this).setNotificationReceivedHandler(new NotificationReceiver()).init();

        // Assigned to static fields, so the static rate accessors can use this file without a
        // Context.
        preferences = getSharedPreferences("myGamePreferences", Context.MODE_PRIVATE);
        prefEditor = preferences.edit();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    // Home Screen ButtonBackPressed
    public void setButtonBackPressed(MainActivity.ButtonBackPressListener listner) {
        // Each setter overwrites the previous listener in the static field, and passing null
        // clears it.
        MainActivity.buttonBackPressListener = listner;
    }

    //CopyMove ButtonBackPressed
    public void setButtonBackPressed1(CopyMoveActivity.ButtonBackPressListener listner) {
        CopyMoveActivity.buttonBackPressListener = listner;
    }

    // MoveMediaLayout Pressed
    public void setMediaLayoutPressed(MainTabFragment.MoveMediaLayoutListener listner) {
        MainTabFragment.moveMediaLayoutListener = listner;
    }

    //  Sorting Menu Click
    public void setSortingMenuClick(AlbumMain.SortingMenuClickListener listner) {
        AlbumMain.sortingMenuClickListener = listner;
    }

    public static void PUTRATENOW(boolean ratenow) {
        prefEditor.putBoolean("ratenow", ratenow);
        // commit writes synchronously before returning, so a GETRATENOW call right after sees the
        // new value.
        prefEditor.commit();
    }

    public static boolean GETRATENOW() {
        // Returns false when the flag has never been stored.
        return preferences.getBoolean("ratenow", false);
    }
}
