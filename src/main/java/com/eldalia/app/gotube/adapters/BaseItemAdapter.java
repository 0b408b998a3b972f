package com.eldalia.app.gotube.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of every item adapter. Subclasses inflate a row in createView and fill it in bindView.
 * Every row's root carries a Holder whose mTag is the item the row shows.
 */
public abstract class BaseItemAdapter<E> extends BaseAdapter {

    /**
     * Null until the first setItems, and then getCount is 0.
     */
    protected List<E> mItems;

    private Activity mActivity;
    private LayoutInflater mInflater;

    public BaseItemAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    public Activity getActivity() {
        return mActivity;
    }

    protected LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    /**
     * Stores the list and reports whether the items changed. The callers redraw only when this
     * returns true.
     */
    public boolean setItems(List<E> items) {
        mItems = items;
        return true;
    }

    /**
     * Appends a next page. The lists from loaders may be immutable, so a new list is built.
     */
    public void addItems(List<E> items) {
        List<E> all = (mItems == null) ? new ArrayList<E>() : new ArrayList<E>(mItems);
        all.addAll(items);
        mItems = all;
    }

    @Override
    public int getCount() {
        return (mItems == null) ? 0 : mItems.size();
    }

    @Override
    public E getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        View view = convertView;
        Holder holder;
        if (view == null) {
            view = createView(position, itemType, parent);
            holder = new Holder();
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.mTag = getItem(position);
        bindView(position, view, itemType);
        return view;
    }

    public abstract View createView(int position, int itemType, ViewGroup parent);

    public abstract void bindView(int position, View view, int itemType);

    /**
     * Set as the tag of every row's root view.
     */
    public static class Holder {
        public Object mTag;
    }
}
