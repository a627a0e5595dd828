/*
 * onCreate builds the AccountManager, wires the drawer toggle and navigation, shows the gallery
 * only on a first creation, then checks storage read permission. Navigation and Back both swap
 * main_container through showGallery and showGooglePhotos, which replace the fragment only when
 * another type is showing and keep the drawer's checked item in step. Results come back through
 * onActivityResult (the storage tree grant with request 3, and account picking and authentication
 * forwarded to AccountManager), through onRequestPermissionsResult, and through the TokenListener
 * callbacks. Those callbacks save the token and the account name to preferences and pass them on
 * to the Google Photos fragment while its view exists.
 */
package oss.photogallery.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;

import oss.photogallery.android.Fragments.GalleryMain;
import oss.photogallery.android.Fragments.Model.MediaFileListModel;
import oss.photogallery.android.GooglePhotos.AccountManager;
import oss.photogallery.android.GooglePhotos.GooglePhotos;
import oss.photogallery.android.Utils.Permission;
import oss.photogallery.android.Utils.PreferencesUtils;

/**
 * Main screen: a toolbar and a navigation drawer that switch main_container between the gallery
 * tabs (GalleryMain) and the Google Photos screen. It also receives the Google sign-in results.
 */
public class MainActivity extends AppCompatActivity implements AccountManager.TokenListener {
    /**
     * Tags given to the replaced fragments; onTokenAcquired finds the Google Photos fragment by
     * GOOGLE_PHOTOS_TAG.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final String GALLERY_TAG = "gallery_main";
    private static final String GOOGLE_PHOTOS_TAG = "google_photos";

    /**
     * Set by the visible gallery tab through AppController; may be null.
     */
    public static ButtonBackPressListener buttonBackPressListener;
    /**
     * Last album list in its current sort order, shared with AlbumList. Never null.
     */
    public static ArrayList<MediaFileListModel> albumList = new ArrayList<>();
    /**
     * Read by the GooglePhotos fragment in its onCreateView, so it is set before any fragment.
     */
    public AccountManager accountManager;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    public interface ButtonBackPressListener {
        void onButtonBackPressed(int keyCode, KeyEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = new AccountManager(this);
        // Registers this activity as the TokenListener, so onTokenAcquired and onTokenError
        // receive the sign-in outcome.
        accountManager.setConnectionListener(this);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_gallery:
                        showGallery();
                        break;
                    case R.id.nav_google_photos:
                        showGooglePhotos();
                        break;
                }
                // The drawer closes for any item, including one neither case handles; returning
                // true marks the item as selected.
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
        });

        // After a re-creation the fragment manager restores the screen that was showing.
        if (savedInstanceState == null) {
            showGallery();
        }

        // Runs on every creation, restores after rotation included.
        new Permission(this).isExternalStorageReadPermissionGranted();
    }

    private void showGallery() {
        // The instanceof check leaves an existing gallery, and its pager position, untouched;
        // commitAllowingStateLoss lets the replace happen even after state was saved, at the cost
        // of the change possibly not being restored.
        if (!(getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof GalleryMain)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, GalleryMain.newInstance(), GALLERY_TAG)
                    .commitAllowingStateLoss();
        }
        // Set even when nothing is replaced, so the highlight always matches the requested screen.
        navigationView.setCheckedItem(R.id.nav_gallery);
    }

    private void showGooglePhotos() {
        if (!isGooglePhotosShowing()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, GooglePhotos.newInstance(), GOOGLE_PHOTOS_TAG)
                    .commitAllowingStateLoss();
        }
        navigationView.setCheckedItem(R.id.nav_google_photos);
    }

    private boolean isGooglePhotosShowing() {
        return getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof GooglePhotos;
    }

    /**
     * Back closes the drawer, leaves Google Photos for the gallery, or goes to the visible gallery
     * tab's listener (which clears a selection, leaves an album or quits on a second press).
     */
    @Override
    public void onBackPressed() {
        // The drawer is checked first, so Back never changes the screen while the drawer covers
        // it.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (isGooglePhotosShowing()) {
            showGallery();
        } else if (buttonBackPressListener != null) {
            // A synthetic ACTION_DOWN back key event is built, because the listener expects a key
            // code and an event.
            buttonBackPressListener.onButtonBackPressed(KeyEvent.KEYCODE_BACK,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            // Only reached without a listener and outside Google Photos, and then the default
            // handling applies.
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 3 is the request code that MainActivityHelper.triggerStorageAccessFramework uses
            // when started from this activity.
            case 3:
                // Storage access grant from MainActivityHelper's "needs access" dialog.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri treeUri = data.getData();
                    PreferencesUtils.saveToPreference(this, "URI", treeUri.toString());
                    // Only the read and write grant bits of the returned flags are kept;
                    // takePersistableUriPermission makes the grant outlast restarts, and the tree
                    // URI is stored under the key "URI".
                    int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                }
                break;
            case AccountManager.PICK_ACCOUNT_REQUEST:
            case AccountManager.REQUEST_AUTHENTICATE:
                // Failures in account handling are logged and not rethrown, so a bad result cannot
                // crash the screen.
                try {
                    accountManager.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    Log.d(TAG, "Account result error: " + e.getMessage());
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage (101): the visible tab reloads by itself in onResume.
        if (requestCode == Permission.REQUEST_CODE_GET_ACCOUNT_ASK_PERMISSIONS
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first grant result is checked; once it is granted, the account chooser
            // opens at once.
            accountManager.chooseAccount();
        }
    }

    @Override
    public void onTokenAcquired(String token, String userAccount) {
        // Saved before the fragment lookup, so the token is stored even when Google Photos is not
        // showing.
        PreferencesUtils.saveToPreference(this, AccountManager.ACCOUNT_TOKEN, token);
        PreferencesUtils.saveToPreference(this, AccountManager.ACCOUNT_NAME, userAccount);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(GOOGLE_PHOTOS_TAG);
        // A fragment without a view is skipped; the stored token stays available for it.
        if (fragment instanceof GooglePhotos && fragment.getView() != null) {
            ((GooglePhotos) fragment).requestAlbumList(token, userAccount);
        }
    }

    @Override
    public void onTokenError(String errMsg) {
        // Only logs and informs the user; there is no retry here.
        Log.d(TAG, "Token error: " + errMsg);
        Toast.makeText(this, "Google sign in failed", Toast.LENGTH_SHORT).show();
    }
}
