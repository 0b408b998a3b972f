package com.eldalia.netrover;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.eldalia.licensing.LicensingAgent;

/**
 * Background service used for retrying device registration attempts.
 */
public final class DeviceRegistrationService extends IntentService
{
   /**
    * The system instantiates the service through this no-argument constructor.
    */
   public DeviceRegistrationService()
   {
      this("DeviceRegistrationService");
   }

   public DeviceRegistrationService(String name)
   {
      super(name);
   }

   /**
    * Force a registration attempt by starting the DeviceRegistrationService.
    * Does not affect any retry attempt scheduled with scheduleRetry().
    *
    * @param context Application context to use when starting the service.
    */
   static void force(final Context context)
   {
      final Intent i = new Intent(context, DeviceRegistrationService.class);
      context.startService(i);
   }

   /**
    * Schedules a registration retry attempt.
    *
    * @param context Application context to use when scheduling the service.
    * @param timeMs  Number of milliseconds to wait before retrying.
    */
   static void scheduleRetry(final Context context, final long timeMs)
   {
      final AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
      final Intent i = new Intent(context, DeviceRegistrationService.class);
      NRLogger.warning("DeviceRegistrationService", "Scheduling registration retrying in " + timeMs + " ms");

      // With the same request code and intent, FLAG_CANCEL_CURRENT replaces any pending retry, so
      // only one alarm is outstanding at a time.
      final PendingIntent operation = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
      am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeMs, operation);
   }

   @Override
   protected void onHandleIntent(Intent intent)
   {
      // Once the device is registered, forced or scheduled starts do nothing.
      if (!LicensingAgent.getInstance().isDeviceRegistered())
      {
         NRLogger.debug("DeviceRegistrationService", "Registering device...");
         RegistrationServiceListener listener = new RegistrationServiceListener(this);
         LicensingAgent.getInstance().addListener(listener);
         LicensingAgent.getInstance().registerDevice(NetRover.getProductId(), NetRover.getRegistrationURL());
         // The listener is removed right after registerDevice() returns, so it only sees callbacks
         // delivered during that call.
         LicensingAgent.getInstance().removeListener(listener);
      }
   }

   /**
    * Inner class for listening to registration attempts.
    */
   private static class RegistrationServiceListener implements LicensingAgent.DeviceRegistrationListener
   {
      private final Context mContext;

      private RegistrationServiceListener(Context context)
      {
         mContext = context;
      }

      @Override
      public void onSuccess(LicensingAgent.DeviceRegistrationState state)
      {
         NRLogger.debug("DeviceRegistrationService", "Registration successful");
         // The product configuration URL has just been stored, so fetch the configuration now.
         NetRover.getProductConfiguration().runNow();
      }

      @Override
      public void onError(LicensingAgent.DeviceRegistrationException e)
      {
         NRLogger.warning("DeviceRegistrationService", "Registration error");

         // Exponential backoff, capped after the 8th attempt.
         final int registrationAttempt = NetRover.getPreferences().getInt("registration_attempt", 1);
         final int interval = Math.min(registrationAttempt, 8);
         final long retryTime = (long)(Math.exp(interval - 2) * 1000 * 10);

         NetRover.getPreferences().putInt("registration_attempt", registrationAttempt + 1);
         scheduleRetry(mContext, retryTime);
      }
   }
}
