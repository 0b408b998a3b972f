package com.eldalia.app.gotube.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width header rows above the items and footer rows below them. Headers and
 * footers are added before setAdapter, which wraps the adapter so that each header or footer takes
 * a whole row: the view in the first column, stretched to the grid's width, and empty cells in
 * the other columns. The last row of items is filled up with empty cells. getItemAtPosition
 * returns the adapter's item for item positions, and the data given with a header or footer.
 */
public class HeaderGridView extends GridView {

    private static class FixedView {
        View mView;
        Object mData;
        boolean mSelectable;
    }

    private final List<FixedView> mHeaders = new ArrayList<FixedView>();
    private final List<FixedView> mFooters = new ArrayList<FixedView>();
    private int mNumColumns;
    private FixedViewAdapter mAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mHeaders.add(newFixedView(v, data, isSelectable));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        mFooters.add(newFixedView(v, data, isSelectable));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private FixedView newFixedView(View v, Object data, boolean isSelectable) {
        FixedView fv = new FixedView();
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(v);
        fv.mView = container;
        fv.mData = data;
        fv.mSelectable = isSelectable;
        return fv;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Also called from GridView's constructor, before the fields below are assigned.
        mNumColumns = numColumns;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private int getColumns() {
        return mNumColumns > 0 ? mNumColumns : 1;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = (adapter == null) ? null : new FixedViewAdapter(adapter);
        super.setAdapter(mAdapter);
    }

    /**
     * Takes the width of the grid's content area whatever column it is laid out in.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * An empty cell as tall as the cell before it in its row, so the row keeps the height of its
     * header, footer or items.
     */
    private static class EmptyCell extends View {

        EmptyCell(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class FixedViewAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter mWrapped;

        FixedViewAdapter(ListAdapter wrapped) {
            mWrapped = wrapped;
            mWrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mWrapped;
        }

        private int getHeaderCells() {
            return mHeaders.size() * getColumns();
        }

        /**
         * Item cells including the empty cells that complete the last row.
         */
        private int getItemCells() {
            int count = mWrapped.getCount();
            int rest = count % getColumns();
            return rest == 0 ? count : count + getColumns() - rest;
        }

        @Override
        public int getCount() {
            return getHeaderCells() + getItemCells() + mFooters.size() * getColumns();
        }

        /**
         * The header or footer of this position, or null for an item position. A row of a header
         * or footer is returned for each of its cells.
         */
        private FixedView getFixedView(int position) {
            if (position < getHeaderCells()) {
                return mHeaders.get(position / getColumns());
            }
            int footerPosition = position - getHeaderCells() - getItemCells();
            return footerPosition < 0 ? null : mFooters.get(footerPosition / getColumns());
        }

        /**
         * The adapter position of an item cell, past the adapter's count for a filling cell, or
         * -1 for a header or footer cell.
         */
        private int getItemPosition(int position) {
            return getFixedView(position) == null ? position - getHeaderCells() : -1;
        }

        private boolean isFirstColumn(int position) {
            return position % getColumns() == 0;
        }

        @Override
        public Object getItem(int position) {
            FixedView fv = getFixedView(position);
            if (fv != null) {
                return isFirstColumn(position) ? fv.mData : null;
            }
            int itemPosition = getItemPosition(position);
            return itemPosition < mWrapped.getCount() ? mWrapped.getItem(itemPosition) : null;
        }

        @Override
        public long getItemId(int position) {
            int itemPosition = getItemPosition(position);
            return itemPosition >= 0 && itemPosition < mWrapped.getCount() ? mWrapped.getItemId(itemPosition) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mWrapped.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            FixedView fv = getFixedView(position);
            if (fv != null) {
                return isFirstColumn(position) && fv.mSelectable;
            }
            int itemPosition = getItemPosition(position);
            return itemPosition < mWrapped.getCount() && mWrapped.isEnabled(itemPosition);
        }

        @Override
        public int getItemViewType(int position) {
            int itemPosition = getItemPosition(position);
            return itemPosition >= 0 && itemPosition < mWrapped.getCount()
                    ? mWrapped.getItemViewType(itemPosition) : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public int getViewTypeCount() {
            return mWrapped.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mWrapped.isEmpty();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FixedView fv = getFixedView(position);
            if (fv != null) {
                if (isFirstColumn(position)) {
                    return fv.mView;
                }
                return new EmptyCell(parent.getContext());
            }
            int itemPosition = getItemPosition(position);
            if (itemPosition < mWrapped.getCount()) {
                return mWrapped.getView(itemPosition, convertView, parent);
            }
            return new EmptyCell(parent.getContext());
        }
    }
}
