/*
 * Shows search results as swipeable tabs, one nested page per search type, built by
 * SearchPagerAdapter through the child fragment manager, with a TabPageIndicator whose font and
 * padding depend on an app setting and the device language. The selected tab decides whether a
 * banner image may show: onPageSelected records that choice in mBannerVisible, and
 * onConfigurationChanged reads it back, so the banner appears only in portrait and only for tabs
 * that allow it. Both callbacks use mBanner, which onCreateView assigns.
 */
package com.eldalia.app.gotube.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.adapters.SearchPagerAdapter;
import com.eldalia.app.gotube.util.FontFactory;
import com.turbotube.app.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Locale;

public class SearchPagerFragment extends Fragment implements ViewPager.OnPageChangeListener{

	/**
	 * The banner choice of the current tab, kept apart from the view's real visibility so that a
	 * return to portrait can restore it; it starts true.
	 */
	private boolean mBannerVisible = true;
	private ImageView mBanner;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Hide the banner entirely in landscape
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			mBanner.setVisibility(View.GONE);
		} else if (mBannerVisible) {
			mBanner.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search, container, false);

		// Kept in a field because the page-change and configuration callbacks toggle it after the
		// view is built.
		mBanner = (ImageView) v.findViewById(R.id.fragment_search_pager_badge_banner);

		//Create an adapter that when requested, will return a fragment representing an object in
		//the collection.
		//
		//The pages are nested fragments, so the child fragment manager is used.
		SearchPagerAdapter adapter = new SearchPagerAdapter(getChildFragmentManager());

		//Set up the ViewPager.
		ViewPager pager = (ViewPager) v.findViewById(R.id.fragment_search_pager);
		pager.setAdapter(adapter);

		//Setup the indicator
		TabPageIndicator indicator = (TabPageIndicator) v.findViewById(R.id.fragment_search_pager_indicator);

		indicator.setBackgroundResource(R.drawable.custom_tab_indicator);

		indicator.setTextSize(16);

        indicator.setHorizontalFadingEdgeEnabled(true);
        indicator.setFadingEdgeLength(8);
		indicator.setTextColor(AppResources.getColor(R.color.default_text_color));

		// The setting selects one of two styles, each with its own text padding and typeface;
		// inside the first style, the language of the current locale picks between two fonts.
		if (AppResources.getBool(R.bool.setting_use_mobily_views)) {
			// Arabic locales use their own font
			Locale currentLocale = getActivity().getResources().getConfiguration().locale;
			indicator.setTextPadding(10, 30, 10, 30);
			if (currentLocale.getLanguage().equals("ar")){
				indicator.setTypeface(FontFactory.getDinarLight(getActivity()));
			}else{
				indicator.setTypeface(FontFactory.getNeoTechLight(getActivity()));
			}
		}else{
			indicator.setTypeface(FontFactory.getRobotoRegular(getActivity()));
			indicator.setTextPadding(20, 10, 20, 20);
		}
		// The indicator is bound to the pager only after the adapter is set, and page changes
		// reach this fragment through the indicator rather than the pager.
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(this);
		indicator.setCurrentItem(0);

		return v;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// The tab position is used as an index into the SearchType enum, so the adapter's pages
		// must be in enum declaration order; for example, position 0 maps to values()[0], and a
		// position past the last constant would throw.
		SearchPagerAdapter.SearchType type = SearchPagerAdapter.SearchType.values()[position];

		// Only the ALL and VIDEOS tabs allow the banner; every other type hides it.
		if (type == SearchPagerAdapter.SearchType.ALL || type == SearchPagerAdapter.SearchType.VIDEOS)
			mBannerVisible = true;
		else
			mBannerVisible = false;

		// In any orientation other than portrait only the choice is stored, and
		// onConfigurationChanged applies it after the device rotates back.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			mBanner.setVisibility(mBannerVisible ? View.VISIBLE : View.GONE);
		}
	}

}
