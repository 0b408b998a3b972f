/*
 * Holds the data of one video entry from the feed and is created only through its package-private
 * Builder. The Builder's fields default to empty strings, a publication time of 0 and a file size
 * of -1.
 */
package com.eldalia.facebooksupport;

public class FacebookFeedVideoItem {

    private final String mId;
    private final String mUrl;
    private final String mTitle;
    private final String mSourceId;
    public String getSourceId() {
        return mSourceId;
    }

    private final long mPublicationTime;
    public long getPublicationTime() {
        return mPublicationTime;
    }

    private final String mPosterName;
    public String getPosterName() {
        return mPosterName;
    }

    /**
     * The Builder has no setter for file size, so every built item carries the default -1.
     */
    private long mFileSize;

    public String getUrl() {
        return mUrl;
    }

    /**
     * Private, so items come only from Builder.build(). Fields are copied one by one, so later
     * builder calls don't change an item that is already built.
     */
    private FacebookFeedVideoItem(final Builder builder) {
        mPosterName = builder.mPosterName;
        mSourceId = builder.mSourceId;
        mId = builder.id;
        mUrl = builder.url;
        mTitle = builder.title;
        mPublicationTime = builder.publicationTime;
        mFileSize = builder.fileSize;
    }

    public static class Builder {

        /**
         * Every string starts empty rather than null, so a field that is never set reads as "",
         * unless a setter is passed null.
         */
        private String mSourceId = "";

        private String mPosterName = "";

        private String id = "";

        private String url = "";

        private String title = "";

        private long publicationTime = 0;

        private long fileSize = -1;

        /**
         * The constructor and setters are package-private, so only code in this package can build
         * items.
         */
        Builder() {}

        Builder posterName(final String posterName) {
            mPosterName = posterName;
            return this;
        }

        Builder id(final String id) {
            this.id = id;
            return this;
        }

        Builder url(final String url) {
            this.url = url;
            return this;
        }

        Builder title(final String title) {
            this.title = title;
            return this;
        }

        Builder publicationTime(final long publicationTime) {
            this.publicationTime = publicationTime;
            return this;
        }

        Builder sourceId(final String sourceId) {
            mSourceId = sourceId;
            return this;
        }

        /**
         * Each call makes a new item from the current values, so one builder can produce several
         * items.
         */
        FacebookFeedVideoItem build() {
            return new FacebookFeedVideoItem(this);
        }
    }

}
