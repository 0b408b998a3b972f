/*
 * Converts an ISO-8601 duration into whole seconds. It first checks the string's shape with a
 * regular expression, then scans it one character at a time, multiplying each number by the
 * seconds in its unit and adding the results.
 */
package com.eldalia.app.gotube.util;

import java.io.IOException;
import java.io.StringReader;
import java.security.InvalidParameterException;

public class ISO8601DurationUtil {

    /**
     * Converts a String representation of an ISO-8601 time duration to a number of seconds.
     * @param durationString the ISO-8601 duration String (such as PT6H6M3S)
     * @return A number of seconds represented by the String
     */
    public static int getSeconds(String durationString) {
        // Every part of the pattern is optional, so "P" or "PT" passes and yields 0. Fractions,
        // signs and lowercase letters fail the match and throw.
        if (durationString == null || !durationString.matches("P(\\d+Y)?(\\d+M)?(\\d+W)?(\\d+D)?(T(\\d+H)?(\\d+M)?(\\d+S)?)?")) {
            throw new InvalidParameterException("Duration was either null or invalidly formatted");
        }

        char currentCharacter;
        int durationSpecifier;
        int secondTotal = 0;
        // M means months before T and minutes after it; this flag tells the two apart.
        boolean timeState = false;
        // Digits collect here until a unit letter consumes them. The leading P matches no switch
        // case and is skipped.
        StringBuilder number = new StringBuilder();

        StringReader stringReader = new StringReader(durationString);
        try {
            while ((durationSpecifier = stringReader.read()) != -1) {
                currentCharacter = (char) durationSpecifier;
                if (Character.isDigit(currentCharacter)) {
                    number.append(currentCharacter);
                } else {
                    switch (currentCharacter) {
                        case 'Y':
                            // Calendar units use fixed lengths: a year is 365 days, a month 30
                            // days and a week 7 days.
                            secondTotal = secondTotal + (Integer.parseInt(number.toString()) * 31536000);
                            number = new StringBuilder();
                            break;

                        case 'M':
                            if (!timeState) {
                                secondTotal = secondTotal + (Integer.parseInt(number.toString()) * 60 * 60 * 24 * 30);
                            } else {
                                // Example: PT6H6M3S gives 6*3600 + 6*60 + 3 = 21963 seconds.
                                secondTotal = secondTotal + Integer.parseInt(number.toString()) * 60;
                            }
                            number = new StringBuilder();
                            break;

                        case 'W':
                            secondTotal = secondTotal + (Integer.parseInt(number.toString()) * 604800);
                            number = new StringBuilder();
                            break;

                        case 'D':
                            secondTotal = secondTotal + (Integer.parseInt(number.toString()) * 86400);
                            number = new StringBuilder();
                            break;

                        case 'H':
                            secondTotal = secondTotal + (Integer.parseInt(number.toString()) * 3600);
                            number = new StringBuilder();
                            break;

                        case 'S':
                            secondTotal = secondTotal + Integer.parseInt(number.toString());
                            number = new StringBuilder();
                            break;

                        case 'T':
                            timeState = true;
                            break;
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return secondTotal;
    }
}
