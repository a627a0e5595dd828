/*
 * Hosts the album tab: a child frame holding either the folder grid (AlbumList) or the contents of
 * one folder (CameraTab), plus the tab's options menu. The fragment passes itself as the
 * FragmentChange listener to each child, and OnFragmentChange swaps the child through
 * loadFragments. navCurrentIndex records which child was last built, so showing the tab again
 * returns to the grid. Sort menu items forward a key string to the static
 * sortingMenuClickListener, and the new-folder item opens a dialog that creates a folder under
 * Pictures in internal storage.
 */
package oss.gallerynew.android.Fragments.Tabs.Album;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.util.Random;

import oss.gallerynew.android.Fragments.Tabs.CameraTab;
import oss.gallerynew.android.Interfaces.FragmentChange;
import oss.gallerynew.android.MainActivityHelper;
import oss.gallerynew.android.R;
import oss.gallerynew.android.SettingActivitys.SettingActivity;
import oss.gallerynew.android.Utils.PreferencesUtils;
import oss.gallerynew.android.Utils.RatingDialogue;
import oss.gallerynew.android.Utils.Utils;

public class AlbumMain extends Fragment implements FragmentChange {
    private AlbumMain context;
    private FragmentChange fragmentChangeListener;
    /**
     * Index and tag pairs for the two children: ALBUMFRAGMENT with ALBUM_FRAGMENTTAG for the grid,
     * INNERALBUM_FRAGMENT with INNER_FRAGMENTTAG for one folder.
     */
    public static final int ALBUMFRAGMENT = 0;
    public static final int INNERALBUM_FRAGMENT = 1;
    public static final String ALBUM_FRAGMENTTAG = "album_fragment";
    public static final String INNER_FRAGMENTTAG = "inneralbum_fragment";
    private MainActivityHelper mainActivityHelper;
    private FragmentActivity mContext;
    private Utils utils;
    /**
     * Set by getFragments each time a child is built, and read in setUserVisibleHint.
     */
    private int navCurrentIndex = 0;
    public Dialog create_album;
    /**
     * Static and public; the sort menu items call it directly, so it must hold a listener before a
     * sort item is tapped.
     */
    public static SortingMenuClickListener sortingMenuClickListener;
    private MenuItem menu_removeads;

    public static AlbumMain newInstance() {
        AlbumMain fragment = new AlbumMain();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Coming back to this tab while a folder is open returns to the grid.
        if (isVisibleToUser && navCurrentIndex == INNERALBUM_FRAGMENT) {
            loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
        }
        // Announces the tab change, with "from" set to "Album", on both showing and hiding, once
        // onCreateView has set mContext.
        if (mContext != null) {
            Intent intent = new Intent("tabChnageBroadcast");
            intent.putExtra("from", "Album");
            mContext.sendBroadcast(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_main, container, false);
        context = this;
        fragmentChangeListener = this;
        mContext = getActivity();
        mainActivityHelper = new MainActivityHelper(mContext);
        utils = new Utils(mContext);
        // The tab always starts on the grid.
        loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
        setHasOptionsMenu(true);
        return view;
    }

    public void loadFragments(int navIndex, String TAG, String path) {
        try {
            // No transaction while the activity is finishing. commitAllowingStateLoss lets the
            // replace run even after state was saved, though it can then be lost on restore. When
            // the fragment is not attached, getActivity() returns null and the resulting exception
            // is caught, so nothing loads.
            if (!getActivity().isFinishing()) {
                Fragment fragment = getFragments(navIndex, path);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_ly, fragment, TAG);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Any index other than ALBUMFRAGMENT builds the folder screen for path with the source
     * "Album"; the path passed with ALBUMFRAGMENT is not used.
     */
    private Fragment getFragments(int navItemIndex, String path) {
        switch (navItemIndex) {
            case ALBUMFRAGMENT:
                navCurrentIndex = ALBUMFRAGMENT;
                return AlbumList.newInstance(fragmentChangeListener);
            default:
                navCurrentIndex = INNERALBUM_FRAGMENT;
                return CameraTab.newInstance(path, fragmentChangeListener, "Album");
        }
    }

    @Override
    public void OnFragmentChange(int Index, String Tag, String Path) {
        loadFragments(Index, Tag, Path);
        if (Tag.equalsIgnoreCase(ALBUM_FRAGMENTTAG)) {
            if (new Random().nextInt(4) == 1) {
                RatingDialogue ratingDialogue = new RatingDialogue(mContext);
                ratingDialogue.displayRatingDialogue();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items that any other fragment added, so only this tab's menu shows.
        menu.clear();
        inflater.inflate(R.menu.albumtab_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        menu_removeads = menu.findItem(R.id.menu_removeads);
        // PREF_RESTORE renames the remove-ads item and PREF_IN_APP hides it; both default to
        // false.
        boolean isProductPurchased = (boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false);
        if (isProductPurchased) {
            menu_removeads.setTitle("Restore Purchase");
        }
        boolean isAppInPurchased = (boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_IN_APP", false);
        if (isAppInPurchased) {
            menu_removeads.setVisible(false);
        }
        // Returning false from these listeners lets Android go on with its normal menu handling,
        // such as onOptionsItemSelected.
        menu_removeads.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return false;
            }
        });
        MenuItem menu_newfolder = menu.findItem(R.id.menu_newfolder);
        menu_newfolder.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                CreateAlbum();
                return false;
            }
        });

        MenuItem menu_numberof_photos = menu.findItem(R.id.menu_numberof_photos);
        menu_numberof_photos.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The keys match the cases in AlbumList.sortingAlbumList.
                sortingMenuClickListener.onMenuClicked("numberofphotos");
                return false;
            }
        });

        MenuItem menu_last_modified = menu.findItem(R.id.menu_last_modified);
        menu_last_modified.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                sortingMenuClickListener.onMenuClicked("lastmodified");
                return false;
            }
        });

        MenuItem menu_name = menu.findItem(R.id.menu_name);
        menu_name.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                sortingMenuClickListener.onMenuClicked("name");
                return false;
            }
        });

        MenuItem menu_setting = menu.findItem(R.id.menu_setting);
        menu_setting.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent settingIntent = new Intent(mContext, SettingActivity.class);
                startActivity(settingIntent);
                return false;
            }
        });
    }

    /**
     * Builds a new dialog on each call. It is not cancelable, so back presses and outside touches
     * do not close it; the cancel button dismisses it. OK with a non-empty trimmed name asks
     * mainActivityHelper to create the internal storage path plus "/Pictures/" plus the name; an
     * empty name shows an error on the field instead.
     */
    public void CreateAlbum() {
        create_album = new Dialog(mContext);
        create_album.setCancelable(false);
        create_album.requestWindowFeature(Window.FEATURE_NO_TITLE);
        create_album.setContentView(R.layout.rename_filedirectory_dialog_new);
        create_album.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        create_album.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        if (!create_album.isShowing() && create_album != null) {
            create_album.show();
        }
        final EditText edt_rename = (EditText) create_album.findViewById(R.id.edt_rename);
        Button dialog_close = (Button) create_album.findViewById(R.id.dialaog_cancel);
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create_album.dismiss();
            }
        });
        Button dialog_ok = (Button) create_album.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = edt_rename.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    String InternalStoragePath = utils.StoragePath("InternalStorage");
                    String path = InternalStoragePath + "/Pictures/" + name;
                    mainActivityHelper.mkDir(new File(path), context);
                } else {
                    edt_rename.setError(mContext.getResources().getString(R.string.entername));
                }
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Receives the sort key chosen in the menu: "numberofphotos", "lastmodified" or "name".
     */
    public interface SortingMenuClickListener {
        void onMenuClicked(String sortingType);
    }
}
