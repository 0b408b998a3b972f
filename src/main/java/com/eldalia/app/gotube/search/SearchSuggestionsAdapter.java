/*
 * Shows rows from the suggestion cursor, each with its text and a grey refine icon. Clicking the
 * icon hands that row's text to a listener. The adapter starts with no cursor and does no
 * automatic requery, so cursors arrive only through swapCursor from the loader callbacks.
 */
package com.eldalia.app.gotube.search;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldalia.app.gotube.views.CustomFontTextView;
import com.turbotube.app.R;

/**
 * Adapter that loads search suggestions
 */
public class SearchSuggestionsAdapter extends CursorAdapter {

    private OnQueryRefinedListener mListener;

    public interface OnQueryRefinedListener{
        public void onQueryRefined(String newQuery);
    }

    public SearchSuggestionsAdapter(Context context, OnQueryRefinedListener listener){
        super(context, null, false /* autoRequery. Use loaders */);
        mListener = listener;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor){
        String suggestion = cursor.getString(cursor.getColumnIndex("suggestion"));
        ImageView refineImage = (ImageView)view.findViewById(R.id.view_search_suggestion_refine);
        // The handler reads the text from the clicked icon's tag rather than from a captured
        // variable. Because the tag is reset on every bind, a recycled row refines with its
        // current suggestion.
        refineImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String query = (String) view.getTag();
                if(mListener != null) {
                    mListener.onQueryRefined(query);
                }
            }
        });
        refineImage.setTag(suggestion);

        int resourceColour = Color.parseColor("#B2B2B2");
        refineImage.setColorFilter(resourceColour);
        CustomFontTextView rtv = (CustomFontTextView)view.findViewById(R.id.view_search_suggestion_text);
        rtv.setText(suggestion);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without attaching to the parent, because the list attaches the row itself.
        return  LayoutInflater.from(context).inflate(R.layout.view_search_suggestion, parent, false);
    }

}
