package com.eldalia.netrover.learning;

/**
 *  Feature to represent a portion of content with a variable score
 */
public interface Feature {

    /**
     * Get this feature's identification string
     *
     * @return
     */
    public String getId();

    /**
     * Get this feature's value
     *
     * @return
     */
    public double getValue();

    /**
     * Get the number of interactions with this feature
     *
     * @return
     */
    public int getViewCount();

    /**
     * Get the number recorded downloads for this feature
     *
     * @return
     */
    public int getDownloadCount();

}
