/*
 * Maps the rating strings like, dislike and none to enum constants and back.
 */
package com.eldalia.app.gotube.util;

public enum Rating {
    LIKE("like", 0),
    DISLIKE("dislike", 1),
    NONE("none", 2);

    private int mKey;
    private String mRating;

    private Rating(String rating, int key) {
        mRating = rating;
        mKey = key;
    }

    public String getRating() {
        return mRating;
    }

    public static  Rating getRating(String rating) {
        // Matching is exact and case-sensitive, and any other string, including "none", gives
        // NONE. A null argument throws NullPointerException.
        return rating.equals(LIKE.getRating()) ? LIKE : rating.equals(DISLIKE.getRating()) ? DISLIKE : NONE;
    }
}
