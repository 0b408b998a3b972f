package com.eldalia.netrover.internal;

import android.util.Log;

import com.eldalia.common.OLogger;

/**
 * Sends logger messages to Android logcat under one tag and drops those more detailed than the
 * configured level.
 */
public final class LogcatLoggerExtension implements OLogger.Extension
{
   public static enum Level
   {
      /**
       * Order matters because checks compare ordinals: ERROR is 0 and VERBOSE is 4, and a
       * configured level lets through its own ordinal and every lower one.
       */
      ERROR, WARNING, INFO, DEBUG, VERBOSE,
   }

   private String mTag;
   private Level  mLevel;

   public LogcatLoggerExtension(String tag, Level level)
   {
      mTag = tag;
      mLevel = level;
   }

   @Override
   public void debug(String message, Throwable throwable)
   {
      // With Level.INFO (2), debug (3) is dropped while info, warning and error pass.
      if (mLevel.ordinal() >= Level.DEBUG.ordinal())
         Log.d(mTag, message, throwable);
   }

   @Override
   public void error(String message, Throwable throwable)
   {
      if (mLevel.ordinal() >= Level.ERROR.ordinal())
         Log.e(mTag, message, throwable);

   }

   @Override
   public void warning(String message, Throwable throwable)
   {
      if (mLevel.ordinal() >= Level.WARNING.ordinal())
         Log.w(mTag, message, throwable);
   }

   @Override
   public void info(String message, Throwable throwable)
   {
      if (mLevel.ordinal() >= Level.INFO.ordinal())
         Log.i(mTag, message, throwable);

   }

   @Override
   public void verbose(String message, Throwable throwable)
   {
      if (mLevel.ordinal() >= Level.VERBOSE.ordinal())
         Log.v(mTag, message, throwable);
   }

}
