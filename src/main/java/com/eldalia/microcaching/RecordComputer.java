package com.eldalia.microcaching;

import java.util.Collection;

/**
 * Service which can perform computation of micro cache records
 */
public interface RecordComputer {
  /**
   * Performs computation of microcaching records
   *
   * @param records identifiers for records required to be computed
   */
  void computeRecords(Collection<String> records);

  /**
   * Provides last computation time
   *
   * @return computation time
   */
  long getLastComputationTime();

  /**
   * Provides computation interval
   *
   * @return computation interval
   */
  long getComputationInterval();
}
