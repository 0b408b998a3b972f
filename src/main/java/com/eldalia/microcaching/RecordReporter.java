package com.eldalia.microcaching;

import java.io.IOException;

/**
 * Performs microcaching records/profiles reporting to remote server
 *
 */
public interface RecordReporter {
  /**
   * Sends microcaching records/profiles to the remote server.
   *
   * @param reportUrl report url
   * @throws IOException
   */
  void sendReport(String reportUrl) throws IOException;


  /**
   * Provides last report time
   *
   * @return report time
   */
  long getLastReportTime();

  /**
   * Provides report interval
   *
   * @return report interval
   */
  long getReportInterval();

  /**
   * ESN and product id are set separately from the report URL, which sendReport takes directly.
   */
  void setESN(String esn);
  void setProductId(long productId);
}
