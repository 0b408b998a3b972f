package com.eldalia.microcaching;

/**
 * Wrapper interface for the micro cache client.
 * Used for constructing a micro cache query and submitting it.
 */
public interface Query {
  /**
   * These setters fill in the query that submit() evaluates; set them before submitting.
   */
  void setBitrate(int bitrate);
  void setDuration(int duration);
  void setTime(long timeMillis);

  /**
   * Submits the query.
   *
   * @return query result value
   */
  float submit();
  void setId(String id);
}
