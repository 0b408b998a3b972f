/*
 * Button that takes its typeface, gravity and text size from the CustomFont attributes and app
 * resources. With centre gravity, it positions a left compound drawable so that the drawable and
 * the text sit together in the middle. layout() does the positioning and runs again after every
 * layout pass and every text change, since both the view width and the text width feed its
 * calculation.
 */
package com.eldalia.app.gotube.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.i.R;
import com.eldalia.app.gotube.util.ScreenUtil;
import com.eldalia.app.gotube.util.Utils;

public class CustomFontButton extends Button {

    /**
     * Reusable rectangles for layout(). They are created lazily there because setText, which also
     * calls layout(), can run during superclass construction before initView.
     */
    private Rect textBounds;
    private Rect drawableBounds;

    public CustomFontButton(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomFontButton(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (Utils.hasLollipop()) {
            // When Utils.hasLollipop() is true, all caps is turned off so the text is shown as
            // given.
            setAllCaps(false);
        }

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomFont, 0, 0);

        // Gravity 0 means left and vertically centred; 1, which is the default, or any other value
        // means centred. Font type defaults to 3 here.
        int gravityType = a.getInt(R.styleable.CustomFont_gravity, 1);
        int fontType = a.getInt(R.styleable.CustomFont_fontType, 3);
        a.recycle();

        float size = AppResources.getDimension(com.turbotube.app.R.dimen.custom_font_button_text_size);
        // A zero dimension keeps the style's text size; any other value is applied in pixels.
        if (size != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        switch (gravityType) {
            case 0:
                // Left
                setGravity(Gravity.LEFT | Gravity.CENTER);
                break;
            case 1:
            default:
                setGravity(Gravity.CENTER);
                break;
        }

        // The typeface is not loaded when the view is rendered inside a design-time editor.
        if (!this.isInEditMode()) {
            setTypeface(ScreenUtil.getTypeface(context, fontType));
        }

        layout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layout();
    }

    private void layout() {
        if (textBounds == null) {
            textBounds = new Rect();
        }
        if (drawableBounds == null) {
            drawableBounds = new Rect();
        }

        // Only exact CENTER gravity is handled. The left option, LEFT|CENTER, leaves the
        // drawable's bounds unchanged.
        if (getGravity() == Gravity.CENTER && textBounds != null && drawableBounds != null) {
            // Compute the bounds
            CharSequence string = getText();
            if (!TextUtils.isEmpty(string)) {
                TextPaint textPaint = getPaint();
                textPaint.getTextBounds(string.toString(), 0, string.length(), textBounds);
            } else {
                textBounds.setEmpty();
            }

            // Keep padding in mind
            int width = getWidth() - (getPaddingLeft() + getPaddingRight());

            Drawable[] drawables = getCompoundDrawables();
            // Left drawable
            if (drawables[0] != null) {
                // Copying the current bounds keeps the drawable's top and bottom; only left and
                // right are replaced below.
                drawables[0].copyBounds(drawableBounds);

                // Free width is what remains after the text, the drawable, the right padding
                // offset and the gap between drawable and text, and half of it becomes the
                // drawable's left edge. For example, width 300, text 100, drawable 24, offset 0
                // and gap 8 leave 168, so the drawable spans 84 to 108.
                int availableDrawingSpace = width - (textBounds.width()
                        + drawables[0].getIntrinsicWidth()
                        + getRightPaddingOffset() // Padding on the right side of the control
                        + getCompoundDrawablePadding());

                int availableDrawingSpacePerSide = availableDrawingSpace / 2;

                drawableBounds.left = availableDrawingSpacePerSide;
                drawableBounds.right = drawableBounds.left + drawables[0].getIntrinsicWidth();

                // Set the bounds
                drawables[0].setBounds(drawableBounds);
            }
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        layout();
    }
}
