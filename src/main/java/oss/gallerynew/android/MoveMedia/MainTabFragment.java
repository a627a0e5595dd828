package oss.gallerynew.android.MoveMedia;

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
 * The two tabs of CopyMoveActivity ("All photos" and "Albums") above a bar with the Copy and
 * Move buttons. The buttons go to whichever tab registered itself in moveMediaLayoutListener.
 */
public class MainTabFragment extends Fragment {
    // Set through AppController.setMediaLayoutPressed by the visible AllImagesTab; may be null.
    public static MoveMediaLayoutListener moveMediaLayoutListener;

    public interface MoveMediaLayoutListener {
        void onCopyButtonPressed();

        void onMoveButtonPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout.addTab(tabLayout.newTab().setText("All photos"));
        tabLayout.addTab(tabLayout.newTab().setText("Albums"));
        viewPager.setAdapter(new TabAdapter(getChildFragmentManager(), 2));
        // TabAdapter has no page titles, so tabs and pager are linked both ways by hand.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        view.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moveMediaLayoutListener != null) {
                    moveMediaLayoutListener.onCopyButtonPressed();
                }
            }
        });
        view.findViewById(R.id.btn_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moveMediaLayoutListener != null) {
                    moveMediaLayoutListener.onMoveButtonPressed();
                }
            }
        });
        return view;
    }
}
