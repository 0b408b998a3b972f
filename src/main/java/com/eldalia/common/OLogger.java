package com.eldalia.common;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File logger with size-based rotation. init must be called before any logging, or logAtLevel
 * throws IllegalStateException.
 */
public class OLogger {
    /**
     * Implement this interface to receive logging functionality as the
     * Logger is used. I.e. onError will be called when error is called
     * on the log object.
     */
    public interface Extension {
      public void error(String message, Throwable t);
      public void warning(String message, Throwable t);
      public void info(String message, Throwable t);
      public void debug(String message, Throwable t);
      public void verbose(String message, Throwable t);
    }

    private final File mLogFile;
    private PrintStream mWriter;
    private final int mMaxLogSize;
    private final boolean mOverwrite;
    private final int mNumLogsToRotate;
    private LogLevel mLogLevel;

    private Extension mExtension;
    private final boolean mStripFormatting;

    private static File sLogDirectory;

    public enum LogLevel
    {
      ERROR,
      WARNING,
      INFO,
      DEBUG,
      VERBOSE
    }

    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("MMM dd, yyyy H:mm:ss.SSS z", Locale.US);

    /**
     * New loggers take this level, so every entry is written until setLogLevel lowers it.
     */
    private static LogLevel sDefaultLevel = LogLevel.VERBOSE;

    public static LogLevel getDefaultLogLevel() {
      return sDefaultLevel;
    }

    /**
     * Sets the log directory. Subclasses can retrieve this with getLogDirectory().
     * @param directory
     */
    public static void setLogDirectory(File directory){
        sLogDirectory = directory;
    }

    public static void setDefaultLogDirectory(Context context) {
        File logDirectory = new File(context.getFilesDir(), "logs");
        setLogDirectory(logDirectory);
    }

    /**
     * Get the log directory previously set with setLogDirectory().
     * @return A previously set directory or null
     */
    public static File getLogDirectory(){
        return sLogDirectory;
    }

    /**
     * Initialize logger object with the default number of rotated logs (4) and 1MB as the log size
     * @param logFile
     */
    public OLogger(File logFile) {
      // Appends to the file, keeps 4 rotated files, and rotates once the file passes 1,048,576
      // bytes.
      this(logFile, false, 4, 1024*1024, false);
    }

    /**
     * Initialize logger object with the default log level
     * @param logFile
     * @param overwriteLastLog
     * @param numLogsToRotate
     * @param logSize
     */
    public OLogger(File logFile, boolean overwriteLastLog,
        int numLogsToRotate, int logSize, boolean stripFormatting) {
      mLogFile = logFile;
      mMaxLogSize = logSize;
      mOverwrite = overwriteLastLog;
      mNumLogsToRotate = numLogsToRotate;
      // The default is read only here. Later changes to it do not affect existing loggers.
      mLogLevel = sDefaultLevel;
      mStripFormatting = stripFormatting;
    }

    /**
     * This method can be overridden for any class specific initialization
     * @throws java.io.FileNotFoundException
     */
    public void init() throws FileNotFoundException {
      final File dir = getLogFile().getParentFile();
      if (!dir.exists()) dir.mkdirs();
      // Appends unless overwrite was requested. In overwrite mode every init truncates the file,
      // including the one at the end of rotateLog.
      mWriter = new PrintStream(new FileOutputStream(getLogFile(), !mOverwrite));

      // Initialize header if the file length is zero
      if(getLogFile().length() == 0)
        onNewFileInitialized();
    }

    /**
     * This method will be called once when the file is initialized and is empty
     */
    protected void onNewFileInitialized()
    {
    }

    /**
     * Flush and close the log file.
     */
    public synchronized void close() {
        mWriter.flush();
        mWriter.close();
    }


    /**
     * Change the log file level
     */
    public synchronized void setLogLevel(LogLevel level) {
      mLogLevel = level;
    }

    /**
     * Log the message at the given log level including the throwable object in the log
     */
    public synchronized void logAtLevel(LogLevel level, String message, Throwable t) {
      if (mWriter == null)
        throw new IllegalStateException("Logger not initialized");
      if(message == null)
        message = "";
      // Ordinals run from ERROR 0 to VERBOSE 4. An entry is written when its level is at or below
      // the configured one, so INFO writes ERROR, WARNING and INFO. The extension receives every
      // entry regardless of level.
      if (mLogLevel.ordinal() >= level.ordinal())
        write(level, message, t);
      logToExtension(level, message, t);
    }

    /**
     * Short convenience methods for formatting log entries with data
     */
    public void verbose(String format, Object... data)
    {
      // Passing null for the Throwable selects the overload that formats with Locale.US.
      verbose(format, null, data);
    }

    public void debug(String format, Object... data)
    {
      debug(format, null, data);
    }

    public void error(String format, Object... data)
    {
      error(format, null, data);
    }

    /**
     * No formatting happens here, so a "%" in the text is written literally.
     */
    public void verbose(String notice) {
      logAtLevel(LogLevel.VERBOSE, notice, null);
    }

    public void debug(String notice) {
      logAtLevel(LogLevel.DEBUG, notice, null);
    }

    public void warning(String notice) {
      logAtLevel(LogLevel.WARNING, notice, null);
    }

    public void error(String notice) {
      logAtLevel(LogLevel.ERROR, notice, null);
    }

    public void verbose(String notice, Throwable t) {
      logAtLevel(LogLevel.VERBOSE, notice, t);
    }

    public void debug(String notice, Throwable t) {
      logAtLevel(LogLevel.DEBUG, notice, t);
    }

    public void warning(String notice, Throwable t) {
      logAtLevel(LogLevel.WARNING, notice, t);
    }

    public void error(String notice, Throwable t) {
      logAtLevel(LogLevel.ERROR, notice, t);
    }

    public void verbose(String format, Throwable t, Object ... data) {
      // A format string that does not match its arguments throws IllegalFormatException before
      // anything is logged.
      String notice = String.format(Locale.US, format, data);
      verbose(notice, t);
    }

    public void debug(String format, Throwable t, Object ... data) {
      String notice = String.format(Locale.US, format, data);
      debug(notice, t);
    }

    public void error(String format, Throwable t, Object ... data) {
      String notice = String.format(Locale.US, format, data);
      error(notice, t);
    }

    /**
     * Rotate the log
     * @throws IOException
     */
    private synchronized void rotateLog() throws IOException {
          // With 4 rotated logs: .4 is deleted, .3 moves to .4, .2 to .3, .1 to .2, then the
          // current file becomes .1 and init opens a fresh one.
          close();

          // Moving from the highest number down means no file is replaced before it has been
          // shifted.
          for (int i = mNumLogsToRotate; i > 1; i--) {
              File secondLastLogFile = new File(getLogFile().getAbsolutePath() + "." + i);
              if (secondLastLogFile.exists()) {
                  secondLastLogFile.delete();
              }
              File lastLogFile = new File(getLogFile().getAbsolutePath() + "." + (i - 1));
              if (lastLogFile.exists()) {
                  lastLogFile.renameTo(secondLastLogFile);
              }
          }
          File fileToRename = new File(getLogFile().getAbsolutePath() + ".1");
          getLogFile().renameTo(fileToRename);
          init();
      }

    /**
     * Method to determine if the log needs to be rotated
     * Subclasses can override this method to provide their own rotation logic
     */
    protected boolean shouldRotateLog() {
      // Checked before each write, so the file can pass the maximum by one entry before it
      // rotates.
      return getLogFile().length() > mMaxLogSize;
    }

    /**
     * Write to the log
     */
    private synchronized void write(LogLevel level, String toLog, Throwable t) {
      if(shouldRotateLog())
        try { rotateLog(); } catch (IOException e) { e.printStackTrace(); }
      if (toLog != null)
      {
        if (!mStripFormatting)
        {
          final String timeInfo;
          synchronized (FORMATTER) { timeInfo = FORMATTER.format(new Date()); }
          mWriter.println(String.format(Locale.US, "%s %s: %s", timeInfo, level.name(), toLog));
        } else
          mWriter.println(String.format(Locale.US, "%s", toLog));
      }
      if (t != null)
        t.printStackTrace(mWriter);
      // Flushed per entry, so the length read by shouldRotateLog is current and written lines
      // survive a crash.
      mWriter.flush();
    }

    public synchronized void setLoggerExtension(OLogger.Extension ext) {
      mExtension = ext;
    }

    /**
     * When called from logAtLevel, callbacks run on the logging thread while this logger is
     * locked.
     */
    public void logToExtension(LogLevel level, String msg, Throwable t) {
      if (mExtension != null)
      {
        switch(level)
        {
          case DEBUG:mExtension.debug(msg, t);break;
          case ERROR:mExtension.error(msg, t);break;
          case INFO:mExtension.info(msg, t);break;
          case VERBOSE:mExtension.verbose(msg, t);break;
          case WARNING:mExtension.warning(msg, t);break;
        }
      }
    }

    public File getLogFile() {
      return mLogFile;
    }
}

// vim:ts=2:expandtab
