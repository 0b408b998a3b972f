package com.eldalia.app.gotube.adapters;

import android.app.Activity;

import java.util.List;

/**
 * A base adapter which reports whether a new item list differs from the current mItems
 */
public abstract class SmartBaseAdapter<E> extends BaseItemAdapter<E> {

    public SmartBaseAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Returns true when no list was set before, or when the new list differs in size or in any
     * pairwise areItemsEqual. The new list reference is stored either way.
     */
    @Override
    public boolean setItems(List<E> items) {
        boolean changed = mItems == null || listsAreDifferent(mItems, items);
        mItems = items;
        return changed;
    }

    /**
     * The comparison is positional, so the same items in a different order count as different. It
     * returns at the first mismatch.
     */
    private boolean listsAreDifferent(List<E> itemsA, List<E> itemsB) {
        boolean different = true;
        if (itemsA.size() == itemsB.size()) {
            for (int i = 0; i < itemsA.size(); i++) {
                if (!areItemsEqual(itemsA.get(i), itemsB.get(i))) {
                    return different;
                }
            }
            different = false;
        }

        return different;
    }

    /**
     * @param first
     * @param second
     * @return true if the items are equal, false otherwise
     *
     * Override this abstract method which will be called from setItems when it is determining if
     * mItems needs to be refreshed
     */
    protected abstract boolean areItemsEqual(E first, E second);

}
