/*
 * Base activity that wires a navigation drawer backed by an ExpandableListView to the support
 * action bar. Subclasses must call initDrawerLayout before onPostCreate, which otherwise throws
 * IllegalStateException. initDrawerLayout stores the views, registers this activity as the list's
 * click listener, and installs a DrawerListener that swaps the action-bar title and forwards every
 * event to an ActionBarDrawerToggle. Each click handler calls the abstract onDrawerItemClick; when
 * that returns true, the item is checked, the title becomes the clicked item's text and the drawer
 * closes. onDrawerOpenedCallback and onDrawerClosedCallback are empty hooks run after each open or
 * close.
 */
package com.eldalia.app.gotube.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.eldalia.app.gotube.DrawerSection;
import com.turbotube.app.R;

public abstract class DrawerActionBarActivity extends ActionBarActivity implements AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    private DrawerLayout mDrawerLayout;
    private ExpandableListView mDrawerList;
    private ViewGroup mDrawer;

    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Title shown while the drawer is open.
     */
    private CharSequence mDrawerTitle;
    /**
     * Title shown while the drawer is closed; setTitle updates it.
     */
    private CharSequence mTitle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public ExpandableListView getDrawerList() {
        return mDrawerList;
    }

    /**
     * Requires initDrawerLayout to have run, because mDrawerLayout stays null until then.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    public void initDrawerLayout(DrawerLayout drawerLayout) {
        // Both titles start as the activity title, so opening the drawer before any selection
        // leaves the title unchanged.
        mTitle = mDrawerTitle = getTitle();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mDrawerLayout = drawerLayout;
        // closeDrawer calls in the click handlers close this view.
        mDrawer = (ViewGroup) drawerLayout.findViewById(R.id.drawer);
        mDrawerList = (ExpandableListView) drawerLayout.findViewById(R.id.drawer_list);
        ImageView branding = (ImageView) drawerLayout.findViewById(R.id.drawer_branding);
        branding.setVisibility(View.GONE);
        branding.setImageResource(0);

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // set up the drawer's list view with items and click listener
        if (mDrawerList instanceof ExpandableListView) {
            ExpandableListView expandableListView = (ExpandableListView) mDrawerList;
            expandableListView.setOnChildClickListener(this);
            expandableListView.setOnGroupClickListener(this);
        } else {
            mDrawerList.setOnItemClickListener(this);
        }

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                         /* host Activity */
                mDrawerLayout,                /* DrawerLayout object */
                R.drawable.ic_drawer,         /* nav drawer image to replace 'Up' caret */
                R.string.str_open_navigation_drawer,  /* "open drawer" description for accessibility */
                R.string.str_close_navigation_drawer  /* "close drawer" description for accessibility */
        ) {

            public void onDrawerClosed(View view) {
                // customise actionbar
            }

            public void onDrawerOpened(View drawerView) {
                // customise actionbar
            }
        };

        // Update the title and notify subclasses when the drawer opens or closes; the toggle gets
        // every event too, so the drawer indicator follows the drawer
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                mDrawerToggle.onDrawerStateChanged(newState);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View view) {
                getSupportActionBar().setTitle(mDrawerTitle);
                mDrawerToggle.onDrawerOpened(view);
                onDrawerOpenedCallback(view);
            }

            @Override
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                mDrawerToggle.onDrawerClosed(view);
                onDrawerClosedCallback(view);
            }
        });
    }

    private void checkForInit() {
        // mDrawerToggle is assigned only in initDrawerLayout, so null means the subclass never
        // called it.
        if (null == mDrawerToggle) {
            throw new IllegalStateException("initDrawerLayout must be called for the subclassed DrawerActionBarActivity");
        }
    }

    protected void onDrawerClosedCallback(View v) {
    }

    protected void onDrawerOpenedCallback(View v) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title is stored so that closing the drawer restores it; while the drawer is open,
        // this call replaces the drawer title until the next open or close event.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The check runs before super so a missing init fails at once; syncState after super
        // matches the drawer indicator to the restored drawer state.
        checkForInit();
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * childPosition is -1 for group clicks and for flat-list clicks; returning true accepts the
     * selection so the caller checks it, retitles and closes the drawer.
     */
    public abstract boolean onDrawerItemClick(View view, int groupPosition, int childPosition, long id);

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        boolean result = false;
        if (onDrawerItemClick(v, groupPosition, childPosition, id)) {
            // Checks groupPosition as a flat position first; the exact flat index of the child is
            // checked a few lines below.
            mDrawerList.setItemChecked(groupPosition, true);
            // The adapter's child objects must be CharSequence values, because they are cast to
            // set the title.
            setTitle((CharSequence) parent.getExpandableListAdapter().getChild(groupPosition, childPosition));

            mDrawerLayout.closeDrawer(mDrawer);

            // Converts the child to its flat row; for example, with group 0 expanded showing 3
            // children, child 1 of group 1 is at flat index 6 (group 0 at 0, its children at 1 to
            // 3, group 1 at 4, its children at 5 and 6).
            int index = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
            parent.setItemChecked(index, true);

            result = true;
        }

        return result;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Expansion is toggled on every click, and the method always returns true so the list's
        // own expand handling does not run a second time.
        parent.smoothScrollToPosition(groupPosition);

        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition);
        }

        if (onDrawerItemClick(v, groupPosition, -1, id)) {
            // Group objects must be DrawerSection instances, because they are cast to read the
            // title.
            DrawerSection drawerSection = (DrawerSection) parent.getExpandableListAdapter().getGroup(groupPosition);
            setTitle(drawerSection.getTitle());
            mDrawerLayout.closeDrawer(mDrawer);

            int index = parent.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
            parent.setItemChecked(index, true);
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Used when the drawer list is a plain AdapterView; the position is passed as the group
        // position, with -1 for the child.
        if (onDrawerItemClick(view, position, -1, id)) {
            mDrawerList.setItemChecked(position, true);
            setTitle((CharSequence) parent.getItemAtPosition(position));
            mDrawerLayout.closeDrawer(mDrawer);
        }
    }
}
