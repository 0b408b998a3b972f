/*
 * Supplies the user screen's pages, one per DrawerSection.UserSection constant, creating a new
 * UserItemsFragment each time getItem is called. Each page gets the playlist id stored in the
 * current user's preferences under its section's playlist key, plus the section's loader id and
 * the USER category.
 */
package com.eldalia.app.gotube.adapters;

import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.fragments.UserItemsFragment;

public class UserPagerAdapter extends FragmentStatePagerAdapter {

    public UserPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Empty, so saved page state is not restored here.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public int getCount() {
        return DrawerSection.UserSection.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return DrawerSection.UserSection.values()[position].getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        DrawerSection.UserSection section = DrawerSection.UserSection.values()[position];
        UserItemsFragment fragment = null;
        SharedPreferences prefs = YouTubeAPIHelper.INSTANCE.getCurrentUserInfo();

        // With no current user info the returned fragment is null; a missing preference key
        // instead gives a fragment with a null playlist id.
        if(prefs != null) {
            String playlistId = prefs.getString(section.getPlaylistKey(), null);
            fragment = UserItemsFragment.newInstance(playlistId, section.getLoaderId(), Categories.USER);
        }
        return fragment;
    }
}
