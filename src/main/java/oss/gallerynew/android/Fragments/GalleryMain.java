package oss.gallerynew.android.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import oss.gallerynew.android.R;

/**
 * Gallery screen of MainActivity: the Camera and Album tabs in a ViewPager. FromNavigate tells
 * the tabs which one is selected, so they build the right options menu.
 */
public class GalleryMain extends Fragment {
    /**
     * "Camera" for tab 0 and "Album" for tab 1; CameraTab compares it with equals.
     */
    public static String FromNavigate = "Camera";

    public static GalleryMain newInstance() {
        GalleryMain fragment = new GalleryMain();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_main, container, false);
        // A new pager starts on the camera tab; a restored one reports its page through
        // onPageSelected.
        FromNavigate = "Camera";

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Camera"));
        tabLayout.addTab(tabLayout.newTab().setText("Album"));

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // ImagesTabAdapter has only two tabs; a larger count gives null fragments.
        viewPager.setAdapter(new ImagesTabAdapter(getChildFragmentManager(), 2));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // FromNavigate must be set before the menu is rebuilt.
                FromNavigate = position == 0 ? "Camera" : "Album";
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                    // Lets CameraTab end an open selection when the tab changes.
                    Intent intent = new Intent("tabChnageBroadcast");
                    intent.putExtra("from", FromNavigate);
                    getActivity().sendBroadcast(intent);
                }
            }
        });
        return view;
    }
}
