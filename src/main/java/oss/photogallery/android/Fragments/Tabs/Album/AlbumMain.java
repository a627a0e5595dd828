/*
 * Hosts the album tab as a container that swaps between the album grid and a per-folder CameraTab
 * inside frame_ly, and acts as the FragmentChange listener both children call. It builds the tab's
 * options menu: sort items forward to the static sortingMenuClickListener, new-folder opens a
 * dialog that creates a directory under internal storage's Pictures, and settings opens
 * SettingActivity. Whenever the tab becomes visible while an inner album is shown, it returns to
 * the grid. Once attached, it broadcasts "tabChnageBroadcast" on every visibility change.
 */
package oss.photogallery.android.Fragments.Tabs.Album;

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

import oss.photogallery.android.Fragments.Tabs.CameraTab;
import oss.photogallery.android.Interfaces.FragmentChange;
import oss.photogallery.android.MainActivityHelper;
import oss.photogallery.android.R;
import oss.photogallery.android.SettingActivitys.SettingActivity;
import oss.photogallery.android.Utils.PreferencesUtils;
import oss.photogallery.android.Utils.RatingDialogue;
import oss.photogallery.android.Utils.Utils;

public class AlbumMain extends Fragment implements FragmentChange {

    public static final String ALBUM_FRAGMENTTAG = "album_fragment";

    public static final String INNER_FRAGMENTTAG = "inneralbum_fragment";
    /**
     * Called by the three sort menu items; this class never assigns it, so it must be set before
     * one of those items is picked.
     */
    public static SortingMenuClickListener sortingMenuClickListener;
    /**
     * Child indices for getFragments, which treats any value other than ALBUMFRAGMENT as the inner
     * album.
     */
    public static final int ALBUMFRAGMENT = 0;
    public static final int INNERALBUM_FRAGMENT = 1;
    public Dialog create_album;
    /**
     * Index of the child currently placed in frame_ly, written by getFragments.
     */
    private int navCurrentIndex = 0;
    private MainActivityHelper mainActivityHelper;
    private AlbumMain context;
    private FragmentActivity mContext;
    private FragmentChange fragmentChangeListener;
    private MenuItem menu_removeads;
    private Utils utils;

    public static AlbumMain newInstance() {
        AlbumMain fragment = new AlbumMain();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Showing the tab resets it to the album grid. If the fragment is not yet attached,
     * loadFragments catches the failure from getActivity.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (navCurrentIndex == INNERALBUM_FRAGMENT) {
                loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
            }
        }
        // Sent on both show and hide, with "from" set to "Album". It is skipped before
        // onCreateView sets mContext.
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
        // Passed to each child, so a child's navigation request comes back to OnFragmentChange.
        fragmentChangeListener = this;
        mContext = getActivity();
        mainActivityHelper = new MainActivityHelper(mContext);
        utils = new Utils(mContext);

        loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Does nothing while the activity is finishing. commitAllowingStateLoss lets a swap after
     * state saving go through instead of throwing, and any other exception is swallowed.
     */
    public void loadFragments(int itemIndex, String tag, String path) {
        try {
            if (!(getActivity().isFinishing())) {
                Fragment selectedFragment = getFragments(itemIndex, path);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.frame_ly, selectedFragment, tag);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Also records navCurrentIndex, which setUserVisibleHint reads. path is used only for the
     * inner album.
     */
    private Fragment getFragments(int itemIndex, String path) {

        switch (itemIndex) {
            case ALBUMFRAGMENT:


                navCurrentIndex = ALBUMFRAGMENT;
                return AlbumList.newInstance(fragmentChangeListener);

            default:

                navCurrentIndex = INNERALBUM_FRAGMENT;
                // The folder path and the "Album" source go to CameraTab, which then shows that
                // folder's media.
                return CameraTab.newInstance(path, fragmentChangeListener, "Album");
        }
    }

    @Override
    public void OnFragmentChange(int index, String tag, String path) {
        loadFragments(index, tag, path);

        if (tag.equalsIgnoreCase(ALBUM_FRAGMENTTAG)) {

            if (new Random().nextInt(4) == 1) {
                RatingDialogue ratingDialogue = new RatingDialogue(mContext);
                ratingDialogue.displayRatingDialogue();
            }
        }
    }

    @Override

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items left by other tabs before inflating this tab's menu.
        menu.clear();
        inflater.inflate(R.menu.albumtab_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        menu_removeads = menu.findItem(R.id.menu_removeads);

        // A restore flag renames the item, and a purchase flag hides it; when both are set, the
        // item is hidden.
        Boolean isAppRestore = (Boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class,
                "PREF_RESTORE", false);
        if (isAppRestore) {
            menu_removeads.setTitle("Restore Purchase");
        }
        boolean isAppInPurchased = (Boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class,
                "PREF_IN_APP", false);
        if (isAppInPurchased) {
            menu_removeads.setVisible(false);
        }
        // Returning false here and in the other menu listeners leaves the click to the normal menu
        // handling as well.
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
            public boolean onMenuItemClick(MenuItem item) {
                // The sorting itself happens in the listener; this fragment only passes the key.
                sortingMenuClickListener.onMenuClicked("numberofphotos");
                return false;
            }
        });
        MenuItem menu_last_modified = menu.findItem(R.id.menu_last_modified);
        menu_last_modified.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                sortingMenuClickListener.onMenuClicked("lastmodified");
                return false;
            }
        });
        MenuItem menu_name = menu.findItem(R.id.menu_name);
        menu_name.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                sortingMenuClickListener.onMenuClicked("name");
                return false;
            }
        });

        MenuItem menu_setting = menu.findItem(R.id.menu_setting);
        menu_setting.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent settingIntent = new Intent(mContext, SettingActivity.class);
                startActivity(settingIntent);

                return false;
            }
        });

    }

    /**
     * Shows a dialog that cannot be cancelled by the back key or an outside tap; only the cancel
     * button dismisses it. The OK button leaves it open, and it remains reachable through the
     * public create_album field.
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

                // The name is trimmed, so a name of only spaces is treated as empty and gets the
                // error below.
                String name = edt_rename.getText().toString().trim();

                if (!TextUtils.isEmpty(name)) {

                    String InternalStoragePath = utils.StoragePath("InternalStorage");

                    // For the name "Trips" this is the internal storage path followed by
                    // "/Pictures/Trips".
                    String path = InternalStoragePath + "/Pictures/" + name;

                    // This fragment is passed along with the directory, so mkDir can refer back to
                    // it.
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
     * Implemented by AlbumList. Receives "numberofphotos", "lastmodified" or "name".
     */
    public interface SortingMenuClickListener {
        void onMenuClicked(String sortingType);
    }


}
