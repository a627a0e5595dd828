/*
 * Hosts the Album tab as a container that swaps one child fragment in its frame: either the album
 * list or the image grid of one album. Children are created with this fragment as their
 * FragmentChange listener, so OnFragmentChange lets them request a switch, which goes through
 * loadFragments and getFragments. getFragments records which child is showing in navCurrentIndex.
 * setUserVisibleHint uses that value to return to the list when the tab becomes visible again
 * while an album is open.
 */
package oss.gallerynew.android.MoveMedia.Tabs.Album;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import oss.gallerynew.android.Interfaces.FragmentChange;
import oss.gallerynew.android.MainActivityHelper;
import oss.gallerynew.android.MoveMedia.Tabs.AllImagesTab;
import oss.gallerynew.android.R;
import oss.gallerynew.android.Utils.Utils;

public class AllAlbumMain extends Fragment implements FragmentChange {
    public static final int ALBUMFRAGMENT = 0;
    public static final int INNERALBUM_FRAGMENT = 1;
    public static final String ALBUM_FRAGMENTTAG = "album_fragment";
    public static final String INNER_FRAGMENTTAG = "inneralbum_fragment";
    private AllAlbumMain context;
    private FragmentActivity mContext;
    private MainActivityHelper mainActivityHelper;
    private Utils utils;
    private MenuItem menu_removeads;

    private FragmentChange fragmentChangeListener;
    /**
     * Which child is in the frame, ALBUMFRAGMENT or INNERALBUM_FRAGMENT; only getFragments changes
     * it, so it starts at the list.
     */
    private int navCurrentIndex = 0;

    //Dialog
    public Dialog create_album;

    public AllAlbumMain(){
        //Required empty public constructor
    }
    //Fragment Factory
    public static AllAlbumMain newInstance(){
        AllAlbumMain fragment = new AllAlbumMain();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reopening the tab after leaving it inside an album shows the list again. Before
        // onCreateView has run, navCurrentIndex is still ALBUMFRAGMENT, so no transaction starts
        // on a fragment without a view.
        if(isVisibleToUser && navCurrentIndex == INNERALBUM_FRAGMENT){
            loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
        }
        // mContext is set only in onCreateView, so visibility changes before the view exists send
        // no tab-change broadcast.
        if (mContext != null) {
            Intent intent1 = new Intent("tabChnageBroadcast");
            intent1.putExtra("from", "Album");
            mContext.sendBroadcast(intent1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_main, container, false);
        context = this;
        // Children receive this fragment as their listener, so their navigation requests come back
        // to OnFragmentChange.
        fragmentChangeListener = this;
        mContext = getActivity();
        mainActivityHelper = new MainActivityHelper(mContext);
        utils = new Utils(mContext);
        //Load Fragments
        loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
        setHasOptionsMenu(true);

        return view;
    }
    //method to load fragments
    public void loadFragments(int navIndex, String TAG, String path){
        //Get fragment by navIndex value
        Fragment fragment = getFragments(navIndex, path);

        //begin fragment transaction
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        //replacing the placeholder with fragment
        fragmentTransaction.replace(R.id.frame_ly, fragment, TAG);
        //commiting only
        fragmentTransaction.commitAllowingStateLoss();
    }
    //method to return fragments
    private Fragment getFragments(int navItemIndex, String path) {
        Fragment fragment;
        // Only ALBUMFRAGMENT selects the list; every other index, INNERALBUM_FRAGMENT included,
        // opens the images for path with "Album" as the source. navCurrentIndex is updated here,
        // before the transaction commits, so it reflects the requested child.
        switch(navItemIndex){
            case ALBUMFRAGMENT:
                navCurrentIndex = ALBUMFRAGMENT;
                fragment = AllAlbumList.newInstance(fragmentChangeListener);
                break;
            default:
                navCurrentIndex = INNERALBUM_FRAGMENT;
                fragment = AllImagesTab.newInstance(path, fragmentChangeListener, "Album");
                break;
        }
        return fragment;
    }
    @Override
    public void OnFragmentChange(int Index, String Tag, String Path){
        // Passes a child's request straight to loadFragments; Tag names the replacing fragment and
        // Path is used only by the album images view.
        loadFragments(Index, Tag, Path);
    }
}
