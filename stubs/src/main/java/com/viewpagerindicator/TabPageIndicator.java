// Stand-in for ViewPagerIndicator's TabPageIndicator (the app's modified copy, with text style
// setters): a horizontally scrolling row with one tab per page of a ViewPager, titled from the
// adapter's getPageTitle. The selected tab follows the pager, a tap on a tab selects its page, and
// page events are passed on to the listener set with setOnPageChangeListener.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps the library's binding, selection and centring scroll, but each tab is a bare TextView
 * styled only by this class's setters and not by the library's tab theme style; no icons are read
 * from an IconPagerAdapter; tab widths are not capped when the strip is measured; and there is no
 * reselect listener, so a tap on the current tab just selects the same page again.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;

    private float mTextSize;
    private Integer mTextColor;
    private int[] mTextPadding;
    private Typeface mTypeface;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            mViewPager.setCurrentItem(mTabLayout.indexOfChild(view));
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setOnClickListener(mTabClickListener);
            styleTab(tab);
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (mSelectedIndex >= adapter.getCount()) {
            mSelectedIndex = Math.max(adapter.getCount() - 1, 0);
        }
        setCurrentItem(mSelectedIndex);
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedIndex = item;
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            final View tab = mTabLayout.getChildAt(i);
            tab.setSelected(i == item);
            if (i == item) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Text size of the tabs, in scaled pixels.
     */
    public void setTextSize(float size) {
        mTextSize = size;
        styleTabs();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        styleTabs();
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        mTextPadding = new int[]{left, top, right, bottom};
        styleTabs();
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
        styleTabs();
    }

    private void styleTabs() {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            styleTab((TextView) mTabLayout.getChildAt(i));
        }
    }

    private void styleTab(TextView tab) {
        if (mTextSize > 0) {
            tab.setTextSize(mTextSize);
        }
        if (mTextColor != null) {
            tab.setTextColor(mTextColor);
        }
        if (mTextPadding != null) {
            tab.setPadding(mTextPadding[0], mTextPadding[1], mTextPadding[2], mTextPadding[3]);
        }
        if (mTypeface != null) {
            tab.setTypeface(mTypeface);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
