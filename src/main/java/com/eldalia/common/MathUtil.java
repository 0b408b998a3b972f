package com.eldalia.common;

/**
 * Useful math operations
 */
public class MathUtil {
  /**
   * Convert amountDone/amountTotal to a percent
   * @param amountDone Amount of something that is done
   * @param amountTotal Total amount of something
   * @return Percentage in the range of 0.0-100.0
   */
  public static double percentageDouble(long amountDone, long amountTotal) {
    if (amountTotal == 0) // Division by zero
      return 0;

    // A zero total gives 0 instead of NaN or infinity. For example, 250 of 1000 gives 25.0. Done
    // above total, or negative inputs, fall outside 0-100.
    return 100. * amountDone / amountTotal;
  }

  /**
   * Convert amountDone/amountTotal to a percent
   * @param amountDone Amount of something that is done
   * @param amountTotal Total amount of something
   * @return Percentage in the range of 0.0-100.0
   */
  public static float percentageFloat(long amountDone, long amountTotal) {
    if (amountTotal == 0) // Division by zero
      return 0;

    // Float arithmetic. For example, 1 of 3 gives about 33.333332.
    return 100.f * amountDone / amountTotal;
  }

  /**
   * Convert amountDone/amountTotal to a percent (int version)
   * @param amountDone Amount of something that is done
   * @param amountTotal Total amount of something
   * @return Percentage in the range of 0-100
   */
  public static int percentageInt(long amountDone, long amountTotal) {
    // The cast truncates toward zero, so 999 of 1000 gives 99. 100 comes only when done equals
    // total.
    return (int)percentageDouble(amountDone, amountTotal);
  }

  /**
   * Returns a time value to wait in milliseconds
   * @param minTime The minimum amount of time in milliseconds to wait
   * @param maxTime The maximum amount of time in milliseconds to wait
   * @return Time to wait in milliseconds
   */
  public static long getRandomTimeInterval(long minTime, long maxTime)
  {
    long randomNumber = (long)(Math.random() * Long.MAX_VALUE);
    // The result lies in minTime to maxTime, both inclusive. For example, 1000 and 2000 give any
    // value from 1000 to 2000.
    randomNumber = Math.abs(randomNumber % ((maxTime - minTime) + 1));
    randomNumber += minTime;
    return randomNumber;
  }
}
// end MathUtil

// vim:ts=4:noet
