/*
 * Supplies fragments for a pager: position 0 builds an all-images tab with an empty path, position
 * 1 an album list. The page count comes only from the constructor, so a count above two makes
 * getItem return null for positions two and up.
 */
package oss.photogallery.android.MoveMedia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import oss.photogallery.android.MoveMedia.Tabs.Album.AllAlbumMain;
import oss.photogallery.android.MoveMedia.Tabs.AllImagesTab;

public class TabAdapter extends FragmentStatePagerAdapter{

    private MainTabFragment.MoveMediaLayoutListener moveMediaLayoutListener;
    int tabCount;

    public TabAdapter(FragmentManager fm, int tabCount){
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position){

        Fragment fragment = null;
        switch (position) {

            case 0:
                // An empty path makes AllImagesTab request images without an album path, and its
                // back key then uses the press-again-to-quit branch; this factory also sets
                // FromNavigate to "Camera" and leaves the static change listener as it was.
                fragment = AllImagesTab.newInstance("");
                break;

            case 1:
                fragment = AllAlbumMain.newInstance();
                break;

            default:
                break;
        }

        return  fragment;
    }

    @Override
    public int getCount(){
        return tabCount;
    }

    public void setLayoutListener(MainTabFragment.MoveMediaLayoutListener moveMediaLayoutListener)
    {
        this.moveMediaLayoutListener = moveMediaLayoutListener;
    }
}
