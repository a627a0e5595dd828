/*
 * Pager adapter for the two main tabs: position 0 builds a CameraTab with an empty argument and
 * position 1 an AlbumMain. FragmentStatePagerAdapter builds these fragments on demand and may
 * destroy and save the state of off-screen ones.
 */
package oss.gallerynew.android.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import oss.gallerynew.android.Fragments.Tabs.Album.AlbumMain;
import oss.gallerynew.android.Fragments.Tabs.CameraTab;

//taken to manage tabs fragments
public class ImagesTabAdapter extends FragmentStatePagerAdapter {
    /**
     * Number of pages reported to the pager. getItem builds fragments only for positions 0 and 1.
     */
    int tabCount;

     //ImagesTabAdapter constructor
     public ImagesTabAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return CameraTab.newInstance("");
                case 1:
                    return AlbumMain.newInstance();
             default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
