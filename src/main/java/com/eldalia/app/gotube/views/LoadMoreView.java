/*
 * Footer for a list that shows a load-more button with a spinner until the list is done, then
 * swaps it for an end-of-list view. Callers call startLoading when a fetch begins and setState
 * when it ends, and clicks on this view go to the inner button.
 */
package com.eldalia.app.gotube.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.turbotube.app.R;

public class LoadMoreView extends RelativeLayout {

    private SpinnerButton mSpinner;
    private View mEndOfList;

    public LoadMoreView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context ctx, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_load_more_button, this, true);

        mSpinner = (SpinnerButton) findViewById(R.id.view_load_more_button);
        mEndOfList = findViewById(R.id.view_load_more_end);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mSpinner.setOnClickListener(listener);
    }

    public void startLoading() {
        mSpinner.showSpinner();
    }

    /**
     * Always hides the spinner first so the button shows its text again. Then finished true
     * replaces the button with the end view, and false brings the button back for the next page.
     */
    public void setState(boolean finished) {

        mSpinner.hideSpinner();
        if (finished) {
            mSpinner.setVisibility(View.GONE);
            mEndOfList.setVisibility(View.VISIBLE);
        } else {
            mSpinner.setVisibility(View.VISIBLE);
            mEndOfList.setVisibility(View.GONE);
        }
    }

}
