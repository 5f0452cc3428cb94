/*
 * Shows a two-tab GPS screen: a ViewPager whose adapter holds one GpsTrackFragment and one
 * GpsRecordFragment, and a TabLayout whose tabs are built from that adapter. Selecting a tab also
 * replaces whatever is in R.id.frame1 with a new fragment of the matching kind, through the child
 * fragment manager. Tab icons come from one of two drawable sets, chosen by the language index
 * that SystemModel reports. showSportRecordFragment and showSportActivityFragment switch the pager
 * page, so they need onCreateView to have run first, because mViewPager is only set there.
 */
package com.solravel.promossmartband.GPS;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.R;

import java.util.ArrayList;
import java.util.List;

public class GpsHomeFragment extends Fragment {
    private static Context context;
    ViewPagerAdapter adapter;
    /**
     * Icons for language index 0, indexed by tab position. The tab loop reads one entry per tab,
     * so this array needs at least as many entries as the adapter has pages.
     */
    private int[] imageResId = {
            R.drawable.track_tab,
            R.drawable.record_tab,
    };
    /**
     * Same order as imageResId, used for any language index other than 0.
     */
    private int[] imageResId_ch = {
            R.drawable.track_tab_ch,
            R.drawable.record_tab_ch,
    };
    int currLanguage = 0;
    private ViewPager mViewPager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_details_gpstabs, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);

        final TabLayout tabLayout = view.findViewById(R.id.tab_gps);
        // Each selection builds a new child fragment instead of reusing the pager's instances.
        // commitAllowingStateLoss lets the replace run even after the fragment's state has been
        // saved, in which case that change is not kept on restore.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment childNextFragment;
                if (tab.getPosition() == 0) {
                    Log.e("====mira====", "===========GpsHomeFragment===onclick Track===:");
                    childNextFragment = new GpsTrackFragment();
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.replace(R.id.frame1, childNextFragment, "");
                    ft.commitAllowingStateLoss();

                } else if (tab.getPosition() == 1) {
                    Log.e("====mira====", "===========GpsHomeFragment===onclick record===:");
                    childNextFragment = new GpsRecordFragment();
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.replace(R.id.frame1, childNextFragment, "");
                    ft.commitAllowingStateLoss();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Pages live under the child fragment manager so they belong to this fragment. Position 0
        // is tracking and 1 is records, matching the tab positions and both icon arrays.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new GpsTrackFragment());
        adapter.addFragment(new GpsRecordFragment());
        mViewPager = view.findViewById(R.id.container);
        mViewPager.setAdapter(adapter);
        // Creates one tab per adapter page, so the tab count here is the adapter's count of 2.
        tabLayout.setTabsFromPagerAdapter(adapter);

        tabLayout.getTabAt(0).select();
        SystemModel.GetDefault();
        // 0 selects the English icons; every other value selects the _ch set.
        currLanguage = SystemModel.GetLanguageIndex();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The ImageView becomes the tab's whole custom view, so each tab shows only its icon.
            ImageView img = new ImageView(getActivity());
            if (currLanguage == 0) {  //eng
                img.setImageResource(imageResId[i]);
                tabLayout.getTabAt(i).setCustomView(img);
            } else {    //ch
                img.setImageResource(imageResId_ch[i]);
                tabLayout.getTabAt(i).setCustomView(img);
            }


        }
        return view;
    }
    public void showSportRecordFragment() {
        // Index 1 is the GpsRecordFragment page added second in onCreateView.
        mViewPager.setCurrentItem(1);
    }
    public void showSportActivityFragment() {
        mViewPager.setCurrentItem(0);
    }
    /**
     * Keeps pages in the order addFragment is called. getItem returns the stored instance instead
     * of creating one, and getCount is the list size, which the tab count follows.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                Log.e("fragment", "position 0");
            }

            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);

        }
    }
}
