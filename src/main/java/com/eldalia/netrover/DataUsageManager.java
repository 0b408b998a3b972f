package com.eldalia.netrover;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Tracks mobile data usage against a quota stored as a per-day amount times the cycle length.
 * Every change is persisted to preferences.
 */
public final class DataUsageManager
{
   /**
    * A 3 MB threshold that is always reserved for downloading as overhead.
    * This is the static threshold.
    */
   private static final long BUFFER_BYTES = 3L * 1024L * 1024L;

   private final NRPreferences mPrefs;
   private DataRoamingSettingObserver mObserver;
   private Context mContext;
   private MobileCreditManager mMobileCredit;
   /**
    * mResetDay is -1 when only the cycle length triggers a reset, and -2 for no automatic reset.
    * mNumCycleDays of 1 or 4 marks a daily cycle.
    */
   private int mNumCycleDays, mResetDay;
   private long mDailyQuota, mUsed, mStartTimestamp, mLastResetTimestamp;
   private boolean mIsProrated, mIsUnlimited;
   private float mWarningLevel;
   private List<IDataUsageEventListener> mCallbacks;

   public enum DataUsageEvent
   {
      DAILY_QUOTA_REACHED, DATA_USAGE_COUNTER_RESET, QUOTA_WARNING, QUOTA_REACHED, QUOTA_CHANGED
   }

   public interface IDataUsageEventListener
   {
      void onDataUsageEvent(DataUsageEvent event);
   }

   DataUsageManager(Context context, NRPreferences prefs)
   {
      mContext = context;
      mPrefs = prefs;

      mCallbacks = new ArrayList<IDataUsageEventListener>();
      // Uses the main looper so onChange() runs on the main thread.
      mObserver = new DataRoamingSettingObserver(new Handler(Looper.getMainLooper()));
      mContext.getContentResolver().registerContentObserver(getDataRoamingUri(), false, mObserver);

      // Use defaults by default.
      mDailyQuota = mPrefs.getLong("DATA_QUOTA", 0L);
      mUsed = mPrefs.getLong("DATA_USED_AMOUNT", 0L);
      mResetDay = mPrefs.getInt("USER_SET_RESET_DAY", -1);
      mNumCycleDays = mPrefs.getInt("CYCLE_LENGTH", 31);
      mStartTimestamp = mPrefs.getLong("CYCLE_START_DATE", 0L);
      mLastResetTimestamp = mPrefs.getLong("LAST_RESET", 0L);
      mIsProrated = mPrefs.getBoolean("PRORATED", true);
      mIsUnlimited = mPrefs.getBoolean("IS_UNLIMITED", true);
      mWarningLevel = mPrefs.getFloat("DATA_WARNING", 0.75F);

      mMobileCredit = new MobileCreditManager(mPrefs);
   }

   @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
   private Uri getDataRoamingUri()
   {
      // The data roaming setting lives in Settings.Global from API 17 on, and in Settings.Secure
      // before that.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
      {
         return Settings.Global.getUriFor(Settings.Global.DATA_ROAMING);
      }

      return Settings.Secure.getUriFor(Settings.Secure.DATA_ROAMING);
   }

   /**
    * Updates the data usage with the given amount. To be called in case data usage was
    * updated without using <code>checkIfDataDownloadOk()</code>. Note that there is risk
    * of exceeding quota if using this method since it will not check if there is enough data
    * left before updating.
    *
    * @param dataUsed The amount downloaded in bytes.
    * @return true if amount exceeded daily quota, false otherwise.
    */
   public boolean updateDataUsage(long dataUsed)
   {
      boolean quotaReached = false;

      // Check if the usage is within limit.
      if (!checkIfDataDownloadOk(dataUsed))
      {
         // Reports a daily limit when the cycle is daily, or when the buffered total is still
         // under the whole quota so that only the prorated allowance refused it.
         if (isDailyCycle() || applyBuffer(mUsed + dataUsed) < getQuota())
         {
            notifyListeners(DataUsageEvent.DAILY_QUOTA_REACHED);
         }
         else
         {
            notifyListeners(DataUsageEvent.QUOTA_REACHED);
         }
         quotaReached = true;
      }

      // Determine remaining credit.
      final long mobileCreditUsed = Math.min(dataUsed, mUsed + dataUsed - (getQuota() - mMobileCredit.getCredit()));
      if (mobileCreditUsed > 0)
      {
         mMobileCredit.useCredit(mobileCreditUsed);
      }

      // Usage is recorded even when the quota was reached.
      mUsed += dataUsed;
      mPrefs.putLong("DATA_USED_AMOUNT", mUsed);
      return quotaReached;
   }

   /**
    * Tells if data is available to download.
    *
    * @param dataUsed The amount of data to be downloaded in bytes.
    * @return true if data is available to download
    */
   public boolean checkIfDataDownloadOk(long dataUsed)
   {
      boolean dataOk = true;

      if (!mIsUnlimited)
      {
         long nowTimestamp = System.currentTimeMillis();
         int todayDayOfMonth = getDayOfMonth(nowTimestamp);
         // 1-based, and integer division floors, so 36 hours after the cycle start is day 2.
         int dayOfCycle = (int)((nowTimestamp - mStartTimestamp) / DateUtils.DAY_IN_MILLIS) + 1;

         // Check if the cycle needs to be reset.
         if (mResetDay != -2 && (todayDayOfMonth == mResetDay && nowTimestamp - mLastResetTimestamp > DateUtils.DAY_IN_MILLIS || dayOfCycle > mNumCycleDays))
         {
            resetCycle(todayDayOfMonth);
            dayOfCycle = 1;
         }

         // The buffered total must leave at least BUFFER_BYTES of headroom. Example: 100 MB
         // allowed and 80 MB used plus requested gives 88 MB buffered, which leaves 12 MB, so the
         // download is allowed.
         final long bufferedUsed = applyBuffer(mUsed + dataUsed);
         final long bytesAllowed;
         if (mIsProrated)
         {
            bytesAllowed = getBytesAllowed(dayOfCycle);
         }
         else
         {
            bytesAllowed = mDailyQuota * mNumCycleDays + mMobileCredit.getCredit();
         }

         if ((bytesAllowed - bufferedUsed) < BUFFER_BYTES)
         {
            NRLogger.debug("DataUsageManager", "Data usage not allowed because " + bufferedUsed + " (bufferedUsed) + " + BUFFER_BYTES + " (BUFFER_BYTES)  > " + bytesAllowed + " bytes allowed");
            dataOk = false;
         }
      }

      return dataOk;
   }

   /**
    * Resets the cycle. This method should only be called when the calendar time
    * has reached the reset day for an already set monthly / custom days cycle.
    * For resetting a cycle when a new monthly / custom days has been set, simply use
    * setMonthlyDataUsage() method.
    *
    * @param date The reset date.
    */
   private void resetCycle(int date)
   {
      NRLogger.debug("DataUsageManager", "Data usage cycle being reset to " + date);

      mUsed = 0;
      mStartTimestamp = System.currentTimeMillis();
      mLastResetTimestamp = mStartTimestamp;

      if (mResetDay != -1)
      {
         // The daily amount is turned back into the cycle total, then spread over the days until
         // the reset day next month. Example: reset day 15, reset on the 15th of a 30-day month
         // gives 15 + (30 - 15) = 30 days. The division truncates any remainder.
         mDailyQuota *= mNumCycleDays;
         Calendar now = Calendar.getInstance();
         mNumCycleDays = mResetDay + (now.getActualMaximum(Calendar.DAY_OF_MONTH) - date);
         mDailyQuota /= mNumCycleDays;
         mPrefs.putLong("DATA_QUOTA", mDailyQuota);
         mPrefs.putInt("CYCLE_LENGTH", mNumCycleDays);
      }

      mPrefs.putLong("LAST_RESET", mLastResetTimestamp);
      mPrefs.putLong("DATA_USED_AMOUNT", mUsed);
      mPrefs.putLong("CYCLE_START_DATE", mStartTimestamp);

      notifyListeners(DataUsageEvent.DATA_USAGE_COUNTER_RESET);
   }

   /**
    * For cycles longer than 4 days, the allowance starts at twice the daily quota and rises
    * linearly to the full total on the last day. Example: 10 MB a day over 31 days allows 20 MB on
    * day 1 and 20 + 290 * 15 / 30 = 165 MB on day 16, plus credit. The > 4 test keeps
    * mNumCycleDays - 1 nonzero.
    */
   private long getBytesAllowed(int dayOfCycle)
   {
      final long bytesAllowed;

      if (mNumCycleDays > 4)
      {
         if (mIsProrated)
         {
            /**
             * On the first day, customer can download twice the daily quota.
             * On 2nd and later days, unused quota will be carried over.
             */
            final long dayOneQuota = 2 * mDailyQuota;
            final long totalQuota = (mDailyQuota * mNumCycleDays);
            final double remainingCycleCompletionPercentage = Double.valueOf(dayOfCycle - 1) / (mNumCycleDays - 1);
            bytesAllowed = (long)(dayOneQuota + ((totalQuota - dayOneQuota) * remainingCycleCompletionPercentage)) + mMobileCredit.getCredit();
         }
         else
         {
            bytesAllowed = (mDailyQuota * mNumCycleDays) + mMobileCredit.getCredit();
         }
      }
      else
      {
         // Daily cycles grow by one daily quota per day, so with the 4-day rollover cycle, unused
         // quota carries over.
         bytesAllowed = (dayOfCycle * mDailyQuota) + mMobileCredit.getCredit();
      }

      return bytesAllowed;
   }

   /**
    * This methods sets a monthly data usage cycle.
    *
    * @param newMonthlyQuota The amount of monthly data to download.
    * @param resetDayOfMonth The day on which the cycle should reset, where -1
    *           means the current day of month and -2 means no automatic reset.
    * @param isProrated      Should the data usage be evenly distributed throughout
    *                        the entire cycle
    */
   public void setMonthlyDataUsage(long newMonthlyQuota, int resetDayOfMonth, boolean isProrated, boolean isUnlimited)
   {
      mStartTimestamp = System.currentTimeMillis();
      mLastResetTimestamp = mStartTimestamp;

      if (resetDayOfMonth == -2)
      {
         resetDayOfMonth = -2;
      }
      else if (resetDayOfMonth == -1)
      {
         resetDayOfMonth = getDayOfMonth(mStartTimestamp);
      }

      mResetDay = resetDayOfMonth;
      // A monthly quota is always stored as a 31-day share. Example: 1000 bytes / 31 gives 32 a
      // day, which is 992 in total.
      mNumCycleDays = 31;
      mDailyQuota = newMonthlyQuota / mNumCycleDays;
      mIsProrated = isProrated;
      mIsUnlimited = isUnlimited;
      mUsed = 0;

      saveUsageState();
      notifyListeners(DataUsageEvent.DATA_USAGE_COUNTER_RESET);
   }

   /**
    * Adds more data to daily, monthly (pro-rated or not) or custom cycle (non pro-rated) limit.
    *
    * @param credit the number of bytes to add as credit
    */
   public void addCredit(long credit)
   {
      if (mMobileCredit.addCredit(credit))
      {
         NRLogger.debug("DataUsageManager", "Starting Daily Quota " + mDailyQuota);
         NRLogger.debug("DataUsageManager", "Starting data used " + mUsed);
         NRLogger.debug("DataUsageManager", "Adding " + credit + " bytes as credit");
      }
   }

   public void setMobileCreditEnabled(boolean isAllowed)
   {
      mMobileCredit.setMobileCreditEnabled(isAllowed);
   }

   /**
    * This methods sets a daily (pro-rated or not) data usage cycle
    *
    * @param newDailyQuota The amount in bytes to download per day.
    * @param isRollover    Is the allowance rolled over to the next day
    */
   public void setDailyDataUsage(long newDailyQuota, boolean isRollover)
   {
      mResetDay = -1;
      // The value also serves as the cycle length, so the cycle resets once dayOfCycle passes 4 or
      // 1. The reset-day test never matches -1.
      mNumCycleDays = isRollover ? 4 : 1;
      mStartTimestamp = System.currentTimeMillis();
      mLastResetTimestamp = mStartTimestamp;
      mIsProrated = true;
      mDailyQuota = newDailyQuota;
      mUsed = 0;
      mIsUnlimited = false;

      saveUsageState();
      notifyListeners(DataUsageEvent.DATA_USAGE_COUNTER_RESET);
   }

   private void saveUsageState()
   {
      mPrefs.putBoolean("PRORATED", mIsProrated);
      mPrefs.putLong("DATA_QUOTA", mDailyQuota);
      mPrefs.putLong("DATA_USED_AMOUNT", mUsed);
      mPrefs.putInt("CYCLE_LENGTH", mNumCycleDays);
      mPrefs.putLong("CYCLE_START_DATE", mStartTimestamp);
      mPrefs.putLong("LAST_RESET", mLastResetTimestamp);
      mPrefs.putBoolean("IS_UNLIMITED", mIsUnlimited);
      mPrefs.putInt("USER_SET_RESET_DAY", mResetDay);
   }

   /**
    * Applies a buffer of 10% to the given value without accumulating the result.
    *
    * @param bytes the number of bytes to buffer
    * @return the value passed in after buffering
    */
   private static long applyBuffer(long bytes)
   {
      // Truncates toward zero. Example: 1000 becomes 1100.
      return (long)(bytes * 1.1);
   }

   /**
    * doUpdate() runs synchronously first. Each listener then runs on its own new thread, so
    * listeners see events in no fixed order and must be thread-safe.
    */
   private void notifyListeners(DataUsageEvent e)
   {
      switch (e)
      {
         case DAILY_QUOTA_REACHED:
         case QUOTA_REACHED:
            // Let the download manager re-evaluate the running downloads.
            NetRover.getDownloadManager().doUpdate();
            break;
         default:
            break;
      }

      synchronized (mCallbacks)
      {
         for (final IDataUsageEventListener cb : mCallbacks)
         {
            new Thread(new Runnable()
            {
               @Override
               public void run()
               {
                  cb.onDataUsageEvent(e);
               }
            }).start();
         }
      }
   }

   private class DataRoamingSettingObserver extends ContentObserver
   {
      public DataRoamingSettingObserver(Handler handler)
      {
         super(handler);
      }

      @Override
      public void onChange(boolean selfChange)
      {
         super.onChange(selfChange);
         NetRover.getDownloadManager().doUpdate();
      }
   }

   /**
    * Daily cycles report a single day's quota, not the cycle total.
    */
   public long getQuota()
   {
      long quota;

      switch (mNumCycleDays)
      {
         case 1:
         case 4:
            quota = mDailyQuota + mMobileCredit.getCredit();
            break;
         default:
            quota = (mDailyQuota * mNumCycleDays) + mMobileCredit.getCredit();
            break;
      }

      return quota;
   }

   public boolean isDailyCycle()
   {
      return mNumCycleDays == 1 || mNumCycleDays == 4;
   }

   boolean isDataUsageAllowed(DownloadJob job)
   {
      long bytesToDownload = 0;
      boolean isAllowed = true;

      // WiFi-only jobs are never checked against the mobile quota. Requests without a positive
      // file size add nothing to the total.
      if (!job.getRequest().isWiFiOnly())
      {
         for (DownloadRequest request : job.getRequests())
         {
            if (request.getFileSize() > 0)
            {
               bytesToDownload += request.getBytesRequested() - request.getBytesDownloaded();
            }
         }

         isAllowed = checkIfDataDownloadOk(bytesToDownload);
      }

      return isAllowed;
   }

   private static int getDayOfMonth(long timestamp)
   {
      final Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(timestamp);
      return cal.get(Calendar.DAY_OF_MONTH);
   }
}
