/*
 * TextView whose typeface comes from the CustomFont fontType attribute, resolved through
 * ScreenUtil.getTypeface except in a design-time editor.
 */
package com.eldalia.app.gotube.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eldalia.app.gotube.i.R;
import com.eldalia.app.gotube.util.ScreenUtil;

public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomFontTextView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomFont, 0, 0);

        // The default font type here is 0, while CustomFontButton defaults to 3, so an unstyled
        // text view and an unstyled button pass different values.
        int fontType = a.getInt(R.styleable.CustomFont_fontType, 0);
        a.recycle();

        if (!this.isInEditMode()) {
            super.setTypeface(ScreenUtil.getTypeface(context, fontType));
        }
    }
}
