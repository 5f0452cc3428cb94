/*
 * Hosts the day, week, month and year sleep chart fragments as pages of a ViewPager, with a
 * TabLayout giving one tab per page. The pager adapter serves pages from mFragmentList and titles
 * from tabTitles by the same position, so both must be filled in the same order before the adapter
 * is set. Tab taps move the pager through an added listener, and the shared layout's toolbar is
 * hidden.
 */
package com.solravel.promossmartband.SLEEP;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solravel.promossmartband.R;

import java.util.ArrayList;
import java.util.List;

public class SleepHistoryFragment extends Fragment {

	private static final String TAG = SleepHistoryFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_details_tabs, container, false);

		view.findViewById(R.id.toolbar).setVisibility(View.GONE);

		viewPager = view.findViewById(R.id.viewpager);

		tabTitles = new String[]{
				getString(R.string.day),
				getString(R.string.week),
				getString(R.string.month),
				getString(R.string.year)};

		// The order here must match tabTitles, since getPageTitle uses the same index into both.
		mFragmentList = new ArrayList<>();
		mFragmentList.add(new SleepDayChartsFragment());
		mFragmentList.add(new SleepWeekChartsFragment());
		mFragmentList.add(new SleepMonthChartsFragment());
		mFragmentList.add(new SleepYearChartsFragment());

		// The child fragment manager keeps the pages owned by this fragment rather than by the
		// activity.
		adapter = new ViewPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);

		tabLayout = view.findViewById(R.id.tabs);
		// Creates one tab per adapter page, each titled from getPageTitle.
		tabLayout.setupWithViewPager(viewPager);

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		// Opens on the first page, the day chart.
		viewPager.setCurrentItem(0);

		return view;
	}

	@Override
	public void onResume() {

		super.onResume();
		Log.e(TAG, "onResume");

	}

	Handler handler = new Handler();
	private FragmentTabHost mTabHost;
	private TabLayout tabLayout;
	ViewPager viewPager;
	ViewPagerAdapter adapter;
	View view;
	List<Fragment> mFragmentList;
	String[] tabTitles;


	class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}


	}
}
