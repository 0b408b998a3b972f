package com.eldalia.netrover.statistics;

/**
 * Holder for SDK statistical analysis components.
 */
public interface Statistics {

}
