package com.eldalia.app.gotube.adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.fragments.SearchResultFragment;
import com.turbotube.app.R;

/**
 * Pager over the SearchType tabs, in declaration order. Each getItem call creates a new
 * SearchResultFragment.
 */
public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Each type has its own loader id, because every tab loads at the same time. The identifier is
     * the search.list type; null searches every type.
     */
    public enum SearchType {
        ALL(R.string.str_search_all, 209, null),
        VIDEOS(R.string.str_search_videos, 210, "video"),
        CHANNELS(R.string.str_search_channels, 211, "channel"),
        PLAYLISTS(R.string.str_search_playlists, 212, "playlist"),
        ;

        private final int mTitle;
        private final int mLoaderId;
        private final String mIdentifier;

        SearchType(int title, int loaderId, String identifier) {
            mTitle = title;
            mLoaderId = loaderId;
            mIdentifier = identifier;
        }

        public String getTitle() {
            return AppResources.getString(mTitle);
        }

        public int getLoaderId() {
            return mLoaderId;
        }

        public String getIdentifier() {
            return mIdentifier;
        }
    }

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public int getCount() {
        return SearchType.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return SearchType.values()[position].getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return SearchResultFragment.newInstance(SearchType.values()[position]);
    }
}
