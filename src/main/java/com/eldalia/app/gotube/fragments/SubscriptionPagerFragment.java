/*
 * Builds the subscriptions screen as a ViewPager with a tab indicator, whose pages come from
 * SubscriptionPagerAdapter, and sets the activity title on resume.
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
import com.eldalia.app.gotube.adapters.SubscriptionPagerAdapter;
import com.eldalia.app.gotube.util.FontFactory;
import com.turbotube.app.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Locale;

public class SubscriptionPagerFragment extends Fragment{



	public SubscriptionPagerFragment() {

	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_user, container, false);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        SubscriptionPagerAdapter pa = new SubscriptionPagerAdapter(getChildFragmentManager());
        
        ViewPager pager = (ViewPager)v.findViewById(R.id.fragment_user_pager);
        pager.setAdapter(pa);
        
        TabPageIndicator indicator = (TabPageIndicator)v.findViewById(R.id.fragment_user_pager_indicator);
        indicator.setBackgroundResource(R.drawable.custom_tab_indicator);
        indicator.setTextSize(16);
        indicator.setHorizontalFadingEdgeEnabled(true);
        indicator.setFadingEdgeLength(8);
        indicator.setTextColor(AppResources.getColor(R.color.default_text_color));
			
        // The setting_use_mobily_views flag picks font and padding. With it set, Arabic locales
        // get the Dinar Light font and all others Neo Tech Light. Without it, Roboto Regular is
        // used with different padding.
        if (AppResources.getBool(R.bool.setting_use_mobily_views)){
			Locale currentLocale = getActivity().getResources().getConfiguration().locale;			
			
			indicator.setTextPadding(10, 30, 10, 30);			
			if(currentLocale.getLanguage().equals("ar")){
				indicator.setTypeface(FontFactory.getDinarLight(getActivity()));
			}else{
				indicator.setTypeface(FontFactory.getNeoTechLight(getActivity()));
			}
			
		}else {
			indicator.setTypeface(FontFactory.getRobotoRegular(getActivity()));
			indicator.setTextPadding(20, 10, 20, 20);
		}
        
        
        // Linked only after the pager has its adapter, since the indicator builds its tabs from
        // it; setCurrentItem(0) then starts on the first tab.
        indicator.setViewPager(pager);
        indicator.setCurrentItem(0);
        
        return v;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Done in onResume so the title is set again each time this screen comes back into view.
    	getActivity().setTitle(DrawerSection.SUBSCRIPTIONS.getTitle());
    }
}
