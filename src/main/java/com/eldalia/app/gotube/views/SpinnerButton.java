/*
 * Button that holds a text label and a progress spinner inflated from view_spinner_button, and
 * swaps between them with showSpinner and hideSpinner. Styled XML attributes can set the label
 * text, its color and its size in sp. The icon, text and enabled helpers forward to the inner
 * views. SubscribeButton builds on this class and uses the spinner toggle to show work in
 * progress.
 */
package com.eldalia.app.gotube.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.util.ScreenUtil;
import com.turbotube.app.R;

public class SpinnerButton extends RelativeLayout {

    protected ProgressBar mSpinner;
    protected TextView mText;

    public SpinnerButton(Context context) {
        super(context);
        init(context, null);
    }

    public SpinnerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_spinner_button, this, true);

        mText = (CustomFontTextView) findViewById(R.id.view_spinner_button_text);
        mSpinner = (ProgressBar) findViewById(R.id.view_spinner_button_spinner);

        // Only the XML constructor passes attrs, so buttons built in code keep the text styling
        // from the layout.
        if (attrs != null) {
            TypedArray ta = ctx.obtainStyledAttributes(attrs, com.eldalia.app.gotube.i.R.styleable.SpinnerButton, 0, 0);
            int color = ta.getColor(com.eldalia.app.gotube.i.R.styleable.SpinnerButton_spinnerColor, AppResources.getColor(R.color.default_text_color));
            // Without spinnerSize the text is 18 sp. Without spinnerColor it falls back to
            // default_text_color.
            int size = ta.getInt(com.eldalia.app.gotube.i.R.styleable.SpinnerButton_spinnerSize, 18);
            String text = ta.getString(com.eldalia.app.gotube.i.R.styleable.SpinnerButton_spinnerText);
            // The values were copied into locals before recycle, so releasing the array here is
            // fine.
            ta.recycle();

            mText.setText(text);
            mText.setTextColor(color);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }


    /**
     * Set drawables for the left, top, right, and bottom of the button text
     */
    public void setDrawable(int left, int top, int right, int bottom) {
        // The arguments are drawable resource ids, with 0 for none. Each drawable is sized to its
        // intrinsic bounds.
        mText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passed on to both children so that the label and the spinner both show the disabled
        // state.
        super.setEnabled(enabled);

        mText.setEnabled(enabled);
        mSpinner.setEnabled(enabled);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setText(int resId) {
        mText.setText(resId);
    }

    /**
     * Forces the icon to a 20 dp square with 3 dp padding, left of the text, replacing any other
     * compound drawables.
     */
    public void setIcon(int drawable) {
        Drawable d = getResources().getDrawable(drawable);
        int size = ScreenUtil.dpToPx(20.0F);
        d.setBounds(0, 0, size, size);
        mText.setCompoundDrawablePadding(ScreenUtil.dpToPx(3.0F));
        mText.setCompoundDrawables(d, null, null, null);
    }

    public void showSpinner() {
        // Acts only when the spinner is GONE, so repeated calls leave the state unchanged.
        // hideSpinner acts only when the spinner is VISIBLE.
        if (mSpinner.getVisibility() == View.GONE) {
            mSpinner.setVisibility(View.VISIBLE);
            mText.setVisibility(View.GONE);
        }
    }

    public void hideSpinner() {
        if (mSpinner.getVisibility() == View.VISIBLE) {
            mSpinner.setVisibility(View.GONE);
            mText.setVisibility(View.VISIBLE);
        }
    }

}
