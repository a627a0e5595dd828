/*
 * Supplies the pages of a tab pager: position 0 is a CameraTab created with an empty argument and
 * position 1 is AlbumMain. The count is whatever the caller passes in.
 */
package oss.photogallery.android.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import oss.photogallery.android.Fragments.Tabs.Album.AlbumMain;
import oss.photogallery.android.Fragments.Tabs.CameraTab;

public class ImagesTabAdapter extends FragmentStatePagerAdapter {
    int tabCount;

    public ImagesTabAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null, so the tabCount given to the constructor
        // should not be more than 2.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = CameraTab.newInstance("");
                break;
            case 1:
                fragment = AlbumMain.newInstance();
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

}
