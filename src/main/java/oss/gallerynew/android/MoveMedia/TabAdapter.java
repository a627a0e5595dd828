/*
 * Supplies the tabs of the move-media pager. Position 0 is an AllImagesTab with an empty path,
 * which makes it the top-level image list, and position 1 is AllAlbumMain. As a
 * FragmentStatePagerAdapter, it creates tab fragments on demand and may destroy and re-create them
 * when they go off screen.
 */
package oss.gallerynew.android.MoveMedia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import oss.gallerynew.android.MoveMedia.Tabs.Album.AllAlbumMain;
import oss.gallerynew.android.MoveMedia.Tabs.AllImagesTab;

public class TabAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    private MainTabFragment.MoveMediaLayoutListener moveMediaLayoutListener;

    public TabAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment  fragment = null;
        // Only positions 0 and 1 are mapped and any other position returns null, so the tabCount
        // given to the constructor must be at most 2.
        switch (position) {
            case 0:
                fragment = AllImagesTab.newInstance("");
                break;
            case 1:
                fragment = AllAlbumMain.newInstance();
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    public void setLayoutListener(MainTabFragment.MoveMediaLayoutListener listener) {
        moveMediaLayoutListener = listener;
    }

}
