package com.eldalia.microcaching.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.eldalia.common.Device;
import com.eldalia.common.NetworkType;
import com.eldalia.microcaching.DownloadDataCollector;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects data from download, creating a session in the local database
 */
public final class DownloadDataCollectorImpl implements DownloadDataCollector {
  private final MCDatabase mDatabase;
  private final Context mContext;
  private final MCConfig mConfig;

  private boolean mIsSessionStarted;
  private String mCarrier;
  private NetworkType mSessionStartNetType;
  private long mSessionStartTimestamp;
  private GeoLocation mSessionLocation;
  private int[] mConsumptionBitrates;
  private List<NetworkType> mObservedNetworkTypes;
  private long mTotalSessionBytes;
  private long[] mMinCreditValues;
  private long[] mCurrentCreditValues;
  private int mMinSessionPlaybackDuration;

  public DownloadDataCollectorImpl(final Context context, final MCConfig config, final MCDatabase database) {
    mContext = context;
    mConfig = config;
    mDatabase = database;

    final int[] consumptionBitrates =
      mConfig.parseCommaDelimitedToIntegerArray("consumption_bitrates", "200,400,600,800,1000");
    mConsumptionBitrates = consumptionBitrates;
    // Sorted in place so that the credit arrays and the session rows follow ascending bitrate
    // order.
    Arrays.sort(mConsumptionBitrates);

    mObservedNetworkTypes = mConfig.readObservedNetTypes();
    // Scaled by 1000 to match the scale of the computed playback duration: the default 30 becomes
    // 30000.
    mMinSessionPlaybackDuration = mConfig.getInt("min_session_playback_duration", 30) * 1000;
    mCurrentCreditValues = new long[mConsumptionBitrates.length];
    mMinCreditValues = new long[mConsumptionBitrates.length];
  }

  @Override
  public void onBytesDownloaded(final long bytes, final int downloadTime, final NetworkType netType, final boolean networkSavingsModeEnabled) {
    // Start a new session if the current network is different
    if (netType != mSessionStartNetType) {
      // Also runs on the first call, when no session type is set yet. logSession does nothing
      // unless a session is open.
      logSession();
    }
    // Opens a new session if none is open, so the bytes that arrived with a network change count
    // toward the new network.
    accumulate(bytes, downloadTime, netType);
  }

  @Override
  public void onDownloadFinished() {
    // call end of session
    logSession();
  }

  /**
   * Accumulates downloaded bytes stats and recomputes the credit value
   * Uses a difference between downloaded bytes and bytes consumed at each bitrate since the last onBytesDownloaded call
   *
   * @param bytes bytes downloaded between this and last onBytesDownloaded call
   * @param downloadTime download time of the {@code bytes}
   * @param netType type of network
   */
  private void accumulate(final long bytes, final int downloadTime, final NetworkType netType) {
    if (!mIsSessionStarted) {
      prepareSession(netType); // Start new session
    }

    // update statistics
    mTotalSessionBytes += bytes;

    // compute delta credit value for each consumption rate and accumulate it;
    for (int i = 0; i < mConsumptionBitrates.length; i++) {
      // Bytes needed to play downloadTime at this bitrate, computed as bitrate × downloadTime ×
      // 0.125. For example, 400 × 1000 × 0.125 = 50000. A positive delta means the download ran
      // ahead of that rate.
      final long requiredBytes = (long) (mConsumptionBitrates[i] * downloadTime * 0.125); //bytes required
      final long deltaCredit = bytes - requiredBytes;

      // update latest and min value
      mCurrentCreditValues[i] += deltaCredit;
      // The minimum starts at 0 in each session, so it goes negative only if the running credit
      // ever dipped below zero.
      mMinCreditValues[i] = Math.min(mMinCreditValues[i], mCurrentCreditValues[i]);
    }
  }

  private void prepareSession(final NetworkType netType) {
    if (!mIsSessionStarted) {
      // Prepare fields
      mTotalSessionBytes = 0;
      for (int i = 0; i < mConsumptionBitrates.length; i++) {
        mCurrentCreditValues[i] = 0;
        mMinCreditValues[i] = 0;
      }

      mSessionStartTimestamp = System.currentTimeMillis();
      mSessionStartNetType = netType;
      setSessionMobileCarrier();
      setSessionLocation();
      mIsSessionStarted = true;
    }
  }

  private void setSessionMobileCarrier() {
    mCarrier = Device.getMobileCarrierName();
    if (mCarrier == null) {
      // Stored as an empty string so the carrier column never receives null.
      mCarrier = "";
    }
  }

  private void setSessionLocation() {
    // The location stays at 0,0 when no provider has a last known location.
    mSessionLocation = new GeoLocation();
    final LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    if (lm != null) {
      final List<String> enabledProviders = lm.getProviders(true);
      if (enabledProviders != null && !enabledProviders.isEmpty()) {

        // Try to find a provider to query; rank them in the following order:
        // network-based > passive > gps-based > best-guess criteria
        final List<String> providersToTry = new LinkedList<String>();
        if (enabledProviders.contains(LocationManager.NETWORK_PROVIDER)) {
          providersToTry.add(LocationManager.NETWORK_PROVIDER);
        }
        if (enabledProviders.contains(LocationManager.PASSIVE_PROVIDER)) {
          providersToTry.add(LocationManager.PASSIVE_PROVIDER);
        }
        if (enabledProviders.contains(LocationManager.GPS_PROVIDER)) {
          providersToTry.add(LocationManager.GPS_PROVIDER);
        }
        // Now add the best guess provider
        final Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_COARSE);
        // This may repeat a provider already in the list, which only causes a second lookup.
        final String bestProvider = lm.getBestProvider(c, true);
        if (bestProvider != null && !bestProvider.isEmpty()) {
          providersToTry.add(bestProvider);
        }

        if (!providersToTry.isEmpty()) {
          // Loop through providers until we have a response.
          // Trying each provider instead of using lm.getBestProvider to maximize
          // the chances we'll actually receive a response.
          for (final String provider : providersToTry) {
            final Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
              mSessionLocation.mLongitude = (float) location.getLongitude();
              mSessionLocation.mLatitude = (float) location.getLatitude();
              break;
            }
          }
        }
      }
    }
  }

  private void logSession() {
    if (mIsSessionStarted) {
      if (insertSession()) {
        // A type is added to the observed list only after its session was stored. The insert still
        // succeeds when no bitrate passes the duration threshold and nothing is written.
        if (!mObservedNetworkTypes.contains(mSessionStartNetType)) {
          mObservedNetworkTypes.add(mSessionStartNetType);
          mConfig.writeObservedNetTypes(mObservedNetworkTypes);
        }
      }
    }
    // Cleared even when the insert failed, so a failed session is dropped rather than retried.
    mIsSessionStarted = false;
  }

  private boolean insertSession() {
    boolean output = true;

    final SQLiteDatabase db = mDatabase.getDatabase();
    db.beginTransaction();
    try {
      for (int i = 0; i < mConsumptionBitrates.length; i++) {
        final float creditValue;
        final float totalSessionBytes = (float) mTotalSessionBytes;
        // If the credit ever went below zero, the worst dip is reported instead of the final
        // balance. Either value is divided by the total session bytes.
        if (mMinCreditValues[i] < 0) {
          creditValue = mMinCreditValues[i] / totalSessionBytes;
        } else {
          creditValue = mCurrentCreditValues[i] / totalSessionBytes;
        }

        // compute playback duration per consumption rate
        final int duration = (int) ((double) mTotalSessionBytes / ((double) mConsumptionBitrates[i] * 0.125));
        // the playback duration must exceed the minimum to consider this an active session
        if (duration > mMinSessionPlaybackDuration) {
          // Rows are written only when the duration is strictly greater than the minimum. For
          // example, 1500000 bytes at 400 gives 1500000 / 50 = 30000, which equals a 30000
          // minimum, so the row is skipped.
          final ContentValues sessionRow = new ContentValues();

          sessionRow.put("timestamp", mSessionStartTimestamp);
          sessionRow.put("credit_value", creditValue);
          sessionRow.put("consumption_rate", mConsumptionBitrates[i]);
          sessionRow.put("net_type", mSessionStartNetType.getValue());
          sessionRow.put("playback_duration", duration);
          sessionRow.put("carrier", mCarrier);
          sessionRow.put("latitude", mSessionLocation.mLatitude);
          sessionRow.put("longitude", mSessionLocation.mLongitude);

          // One failed insert fails the whole batch. setTransactionSuccessful is then skipped, and
          // every row of this session rolls back.
          final long id = db.insert("sessions", null, sessionRow);
          if (id == -1L) {
            MCLogger.e("DownloadDataCollectorImpl", "Failed to insert row into sessions table:" + sessionRow);
            output = false;
          }
        }
      }
      if (output) {
        db.setTransactionSuccessful();
      }
    } finally {
      db.endTransaction();
    }
    return output;
  }
}
