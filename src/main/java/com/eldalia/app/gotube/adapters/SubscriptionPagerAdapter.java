/*
 * Supplies the subscription screen's pages, one per DrawerSection.SubscriptionSection constant in
 * declaration order, titled from those constants. Its three page fragments are created along with
 * the adapter and the same instance is handed out on each getItem call for its section.
 */
package com.eldalia.app.gotube.adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.fragments.AllActivityVideosFragment;
import com.eldalia.app.gotube.fragments.GridFragment;
import com.eldalia.app.gotube.fragments.RecentUploadsVideosFragment;
import com.eldalia.app.gotube.fragments.SubscriptionsFragment;

public class SubscriptionPagerAdapter extends FragmentStatePagerAdapter {
  private SubscriptionsFragment mSubscriptionsFragment = new SubscriptionsFragment();
  private AllActivityVideosFragment mAllActivityFragment = new AllActivityVideosFragment();
  private RecentUploadsVideosFragment mRecentUploadsFragment = new RecentUploadsVideosFragment();

  public SubscriptionPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  /**
   * Left empty, so saved page state given to the adapter is ignored rather than restored.
   */
  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {

  }

  @Override
  public int getCount() {
    return DrawerSection.SubscriptionSection.values().length;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return DrawerSection.SubscriptionSection.values()[position].getTitle();
  }

  @Override
  public Fragment getItem(int position) {
    DrawerSection.SubscriptionSection section = DrawerSection.SubscriptionSection.values()[position];
    // A section without a case below leaves this null and getItem returns null.
    GridFragment fragment = null;
    switch (section) {
      case ALL_ACTIVITY:
        fragment = mAllActivityFragment;
        break;
      case RECENT_UPLOADS:
        fragment = mRecentUploadsFragment;
        break;
      case CHANNELS:
        fragment = mSubscriptionsFragment;
        break;
    }
    return fragment;
  }
}
