/*
 * Shows one child screen at a time inside the frame_ly container: either the album list or the
 * images of a single album. Children get this fragment as their FragmentChange listener, so their
 * OnFragmentChange calls come back to loadFragments to swap the child. getFragments records which
 * kind is shown in navCurrentIndex. When the tab becomes visible with an album's images showing,
 * it returns to the list. Each visibility change also sends a "tabChnageBroadcast" with from set
 * to Album, once an activity is attached.
 */
package oss.photogallery.android.MoveMedia.Tabs.Album;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import oss.photogallery.android.Interfaces.FragmentChange;
import oss.photogallery.android.MainActivityHelper;
import oss.photogallery.android.MoveMedia.Tabs.AllImagesTab;
import oss.photogallery.android.R;
import oss.photogallery.android.Utils.Utils;

public class AllAlbumMain extends Fragment implements FragmentChange {

    /**
     * Only getFragments changes this; it stays ALBUMFRAGMENT until an album's images have been
     * loaded.
     */
    private int navCurrentIndex = 0;
    private FragmentChange fragmentChangeListener;

    /**
     * getFragments matches only ALBUMFRAGMENT; every other index, not just INNERALBUM_FRAGMENT,
     * falls to the album-images branch.
     */
    public static final int ALBUMFRAGMENT = 0, INNERALBUM_FRAGMENT = 1;
    public static final String ALBUM_FRAGMENTTAG = "album_fragment", INNER_FRAGMENTTAG = "inneralbum_fragment";

    public Dialog create_album;
    private MenuItem menu_removeads;
    private AllAlbumMain context;
    private FragmentActivity mContext;
    private Utils utils;
    private MainActivityHelper mainActivityHelper;

    public static AllAlbumMain newInstance() {
        AllAlbumMain fragment = new AllAlbumMain();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Because the index starts at ALBUMFRAGMENT, this reset runs only after an album was
        // opened, so re-showing the tab always lands on the list.
        if (isVisibleToUser) {
            if (navCurrentIndex == INNERALBUM_FRAGMENT) {
                loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
            }
        }
        // mContext is set in onCreateView, so visibility changes before the view is first created
        // send no broadcast.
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

        // Passed to each child fragment so its navigation requests return to OnFragmentChange on
        // this instance.
        fragmentChangeListener = this;
        mContext = getActivity();

        mainActivityHelper = new MainActivityHelper(mContext);
        utils = new Utils(mContext);


        loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
        setHasOptionsMenu(true);
        return view;
    }

    public void loadFragments(int navIndex, String TAG, String path) {
        Fragment fragment = getFragments(navIndex, path);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace drops the previous child, so only one list or album view is ever in the
        // container.
        fragmentTransaction.replace(R.id.frame_ly, fragment, TAG);
        // Allowing state loss lets the swap run even after state is saved, for example from
        // setUserVisibleHint; such a swap may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Sets navCurrentIndex as a side effect before the transaction commits. Example: index 1 with
     * path ".../Pictures/Trip" takes the default branch, sets the index to 1, and opens
     * AllImagesTab for that folder. The path is ignored for the list.
     */
    private Fragment getFragments(int navItemIndex, String path) {
        Fragment fragment = null;
        switch (navItemIndex) {
            case ALBUMFRAGMENT:
                navCurrentIndex = ALBUMFRAGMENT;
                fragment = AllAlbumList.newInstance(fragmentChangeListener);
                return fragment;
            default:
                navCurrentIndex = INNERALBUM_FRAGMENT;
                fragment = AllImagesTab.newInstance(path, fragmentChangeListener, "Album");
                return fragment;
        }
    }

    @Override
    public void OnFragmentChange(int Index, String Tag, String Path) {
        loadFragments(Index, Tag, Path);
    }
}
