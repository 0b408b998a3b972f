/*
 * Builds a tabbed user screen: it inflates a layout holding a ViewPager and a TabPageIndicator,
 * backs the pager with a UserPagerAdapter on the child fragment manager, styles the tabs, then
 * links the indicator to the pager and selects the first tab. The window title is set again on
 * every resume.
 */
package com.eldalia.app.gotube.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.adapters.UserPagerAdapter;
import com.eldalia.app.gotube.util.FontFactory;
import com.turbotube.app.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Locale;

/**
 * A {@link android.support.v4.app.Fragment} containing a {@link com.viewpagerindicator.TabPageIndicator} with a
 * {@link com.eldalia.app.gotube.adapters.UserPagerAdapter} of user sections.
 */
public class UserPagerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_user, container, false);

		// The adapter gets the child fragment manager, so any fragments it manages are nested
		// under this fragment and follow its lifecycle rather than the activity's.
		final UserPagerAdapter adapter = new UserPagerAdapter(getChildFragmentManager());
		ViewPager pager = (ViewPager) v.findViewById(R.id.fragment_user_pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) v.findViewById(R.id.fragment_user_pager_indicator);
		indicator.setBackgroundResource(R.drawable.custom_tab_indicator);
		indicator.setTextSize(16f);
		indicator.setHorizontalFadingEdgeEnabled(true);
		indicator.setFadingEdgeLength(8);
		indicator.setTextColor(AppResources.getColor(R.color.default_text_color));

		Locale locale;
		// Font and padding depend on a boolean resource flag. With it set, Arabic locales get the
		// Dinar font and every other locale the NeoTech font. Without it, Roboto is used with
		// wider horizontal padding.
		if (AppResources.getBool(R.bool.setting_use_mobily_views)) {
			locale = getActivity().getResources().getConfiguration().locale;
			indicator.setTextPadding(10, 30, 10, 30);
			if (locale.getLanguage().equals("ar"))
				indicator.setTypeface(FontFactory.getDinarLight(getActivity()));
			else
				indicator.setTypeface(FontFactory.getNeoTechLight(getActivity()));
		}
		else {
			indicator.setTypeface(FontFactory.getRobotoRegular(getActivity()));
			indicator.setTextPadding(20, 10, 20, 20);
		}
		// setViewPager builds its tabs from the pager's adapter, so the adapter must be set on the
		// pager before this call.
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The title is set here rather than in onCreateView so it is restored when the user comes
		// back to this screen from the back stack.
		getActivity().setTitle(DrawerSection.USER.getTitle());
	}
}
