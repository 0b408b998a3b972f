/*
 * Connects the SearchView held by a menu item to suggestion loading and to query submission. Each
 * non-empty text change restarts a loader that builds a SearchSuggestionLoader, and the resulting
 * cursor is swapped into the view's suggestions adapter. Submitting text, clicking a suggestion
 * and refining one all feed the same query text back into the view. A submit hides the keyboard,
 * collapses the menu item and passes the query to the subclass's onSearch, whose result is
 * returned to the view.
 */
package com.eldalia.app.gotube.search;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.eldalia.app.gotube.activities.MainActivity;

public abstract class SearchListener implements LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener, SearchView.OnSuggestionListener,
        SearchSuggestionsAdapter.OnQueryRefinedListener {

    private MainActivity mActivity;

    private SearchView mSearchView;

    private MenuItem mItem;

    /**
     * Holds the last non-empty typed text or the last submitted query, and stays null until either
     * happens.
     */
    private String mCurrentQuery;

    public SearchListener(MainActivity activity, MenuItem item){
        mActivity = activity;
        mItem = item;
        mSearchView = (SearchView)MenuItemCompat.getActionView(item);
    }

    public String getCurrentQuery(){
        return mCurrentQuery;
    }

    public SearchView getSearchView(){
        return mSearchView;
    }

    @Override
    public void onQueryRefined(final String query){
        mSearchView.setQuery(query, false);
    }

    @Override
    public boolean onQueryTextSubmit(String query){
        InputMethodManager imm = (InputMethodManager)
                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

        MenuItemCompat.collapseActionView(mItem);
        mCurrentQuery = query;
        return onSearch(query);
    }

    @Override
    public boolean onQueryTextChange(String newText){
        // Empty or null text starts no load, so the adapter keeps its previous cursor. Returning
        // false leaves the view's default text handling in place.
        if (newText != null && !newText.equals("")) {
            mCurrentQuery = newText;
            Bundle args = new Bundle(1);
            args.putString(SearchManager.QUERY, newText);
            // Restarting under one fixed id replaces any earlier load for that id, and forceLoad
            // starts the new load at once.
            mActivity.getSupportLoaderManager().
                    restartLoader(214, args, this).forceLoad();
        }
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position){
        // Reads the "suggestion" column that SearchSuggestionLoader puts in its cursor, then sends
        // it through the same submit path as typed text. Returning true tells the view the click
        // was handled.
        Cursor cur = (Cursor)mSearchView.getSuggestionsAdapter().getItem(position);
        String suggestion = cur.getString(cur.getColumnIndex("suggestion"));
        onQueryTextSubmit(suggestion);
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new SearchSuggestionLoader(
                mActivity, args.getString(SearchManager.QUERY));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Expects a suggestions adapter, such as SearchSuggestionsAdapter, to be already set on
        // the SearchView.
        mSearchView.getSuggestionsAdapter().swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mSearchView.getSuggestionsAdapter().swapCursor(null);
    }

    public abstract boolean onSearch(String query);
}
