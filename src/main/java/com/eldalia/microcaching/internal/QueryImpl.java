package com.eldalia.microcaching.internal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldalia.common.NetworkType;
import com.eldalia.microcaching.Query;

import java.util.Arrays;

/**
 * A single-use query: configure it with the setters, then call submit once.
 */
public class QueryImpl implements Query
{
	private final MCConfig 		mConfig;
	private final MCDatabase 	mDatabase;
	private final MCCacheTable 	mCacheTable;
	
	private long 				mTimeUTC;
	private String 				mId;
	private int 				mBitrate;
	private int 				mDuration;
	private boolean				mSubmitted;
	
	public QueryImpl(MCConfig config, MCCacheTable cacheTable, MCDatabase database)
	{
		mConfig = config;
		mDatabase = database;
		mCacheTable = cacheTable;
		// Time defaults to construction time unless setTime overrides it.
		mTimeUTC = System.currentTimeMillis();
	}
	
	@Override
	public void setId(String id)
	{
		mId = id;
	}
	
	@Override
	public void setTime(long timeUTC)
	{
		mTimeUTC = timeUTC;
	}
	
	@Override
	public void setBitrate(int bitrate)
	{
		mBitrate = bitrate;
	}
	
	@Override
	public void setDuration(int duration)
	{
		mDuration = duration;
	}
	
	@Override
	public float submit()
	{
		// Ensure that this object is not being reused
		if (mSubmitted)
		{
			throw new IllegalStateException("This query has already been submitted. Create a new one for subsequent uses");
		}
		boolean recordRecommendation = true;
		NetworkType[] netTypes = null;
		// Default 30 s becomes 30,000 ms; durations below this are always precached in full.
		int durationLowerBoundMs = (mConfig.getInt("min_session_playback_duration", 30) * 1000);

		// If duration is not given, set it to be longer than duration lower bound so that it passes the intial test
		if (mDuration <= 0)
		{
			// One second past the lower bound keeps an unknown duration out of the 100% branch.
			// The result is then not stored in the cache table.
			mDuration = (durationLowerBoundMs + 1000);
			recordRecommendation = false;
		}

		// Get database
		SQLiteDatabase database = mDatabase.getDatabase();

		// Query cosumption
		int timeBinsPerDay = mConfig.getInt("time_bins_per_day", 24);
		float pConsumption = mConfig.getFloat("p_consumption", 0.05f);
		int nextTimeBin = queryConsumption(database, mTimeUTC, timeBinsPerDay, pConsumption);

		// Query connectivity
		if (nextTimeBin != -1)
		{
			float pConnectivity = mConfig.getFloat("p_connectivity", 0.05f);
			netTypes = queryConnectivity(database, nextTimeBin, pConnectivity);
		}

		// Determine precache percentage
		float precachePercent;

		if (mDuration < durationLowerBoundMs)
		{
			precachePercent = 1.0f;
		}
		else
		{
			boolean enableCustomRecommendations = mConfig.getBoolean("enable_custom_recommendations", true);
			int[] consumptionRates = mConfig.parseCommaDelimitedToIntegerArray("consumption_bitrates", "200,400,600,800,1000");
			// Sorting is required because the interpolation search and the fallback table indices
			// both assume ascending rates.
			Arrays.sort(consumptionRates);
			int[] durationBinsSeconds = mConfig.parseCommaDelimitedToIntegerArray("duration_bins_seconds", "600,1800,7200");
			// The bin search takes the first bound the duration is below, so the bounds must be
			// ascending.
			Arrays.sort(durationBinsSeconds);
			float[][] fallbackPercentages = mConfig.readFallbackPercentages();

			precachePercent = calculatePrecachePercent(
				database,
				netTypes,
				consumptionRates,
				durationBinsSeconds,
				mBitrate,
				mDuration,
				fallbackPercentages,
				enableCustomRecommendations
			);
		}

		int minPrecacheMs = mConfig.getInt("min_precache_seconds", 10) * 1000;
		// Raises small precache amounts to the minimum. With duration 60,000 ms, 10% and a 10 s
		// minimum, 6,000 ms is too low and becomes 10,000/60,000 ≈ 0.167.
		if (precachePercent < 1.0f && (mDuration * precachePercent) < minPrecacheMs)
		{
			// An asset of 8,000 ms against a 10,000 ms minimum is cached in full.
			if (mDuration <= minPrecacheMs)
			{
				// full asset is shorter than minPrecache limit so precache 100% of it
				precachePercent = 1.0f;
			}
			else
			{
				// full asset is longer but current precache percent is lower than min
				precachePercent =  (float) minPrecacheMs / mDuration;
			}
		}

		// Add to cache table
		if (recordRecommendation)
		{
			// netTypes may be null here when no next time bin or connectivity was found.
			mCacheTable.putNetTypePercentForId(mId, netTypes, precachePercent);
		}
		
		mSubmitted = true;
		return precachePercent;
	}

	private static float calculatePrecachePercent(
		SQLiteDatabase db,
		NetworkType[] netTypes,
		int[] consumptionRates,
		int[] durationBinsSeconds,
		long bitrate,
		int duration,
		float[][] fallbackPercentages,
		boolean enableCustomRecommendations)
	{
		// Build consumption rate selection criteria
		float precachePercent = -1.0f;
		int [] bitrateIndices = null;
		int durationBinIndex = -1;
		float [] boundingBitrateWeights = null;
		String bitrateWhere = null;

		for (int i = 0; i < consumptionRates.length; i++)
		{
			int curRate = consumptionRates[i];
			if (curRate == bitrate)
			{
				// exact bitrate match, interpolate should not be needed
				bitrateWhere = "consumption_rate=" + bitrate;
				bitrateIndices = new int[] {i};
				break;
			}
			else if (i > 0 && bitrate < curRate && bitrate > consumptionRates[i-1])
			{
				// bitrate falls between two entries so we need to interpolate
				int prevRate = consumptionRates[i - 1];
				bitrateWhere = "(consumption_rate=" + prevRate + " OR consumption_rate=" + curRate + ")";

				int bitrateDiff = curRate - prevRate;
				// Weights sum to 1 and favour the nearer rate: bitrate 250 between 200 and 400
				// gives 0.75 for 200 and 0.25 for 400.
				boundingBitrateWeights = new float[] {
					((float) (curRate - bitrate)) / bitrateDiff,
					((float) (bitrate - prevRate)) / bitrateDiff
				};
				bitrateIndices = new int[] {i - 1, i};
				break;
			}
		}

		// edge case checks if bitrate wasn't found
		if (bitrateWhere == null)
		{
			// if bitrate is lower than rates use bitrate of 1st index
			if (bitrate < consumptionRates[0])
			{
				bitrateWhere = "consumption_rate=" + consumptionRates[0];
				bitrateIndices = new int[] {0};
			}
			else // bitrate is unknown use max configured rate
			{
				bitrateWhere = "consumption_rate=" + consumptionRates[consumptionRates.length - 1];
				bitrateIndices = new int[] {consumptionRates.length - 1};
			}
		}

		// Find duration bin
		String durationBinWhere = null;
		for (int i = 0; i < durationBinsSeconds.length; i++)
		{
			// Duration is in ms and bounds are in seconds. With defaults, 1,000,000 ms (1000 s)
			// falls in bin 1. Anything at or past the last bound goes to the last bin.
			if (duration < durationBinsSeconds[i] * 1000)
			{
				durationBinWhere = "duration_bin=" + i;
				durationBinIndex = i;
				break;
			}
		}

		// If we couldn't find a bin then duration must be greater than the last bin
		if (durationBinWhere == null)
		{
			durationBinWhere = "duration_bin=" + (durationBinsSeconds.length - 1);
			durationBinIndex = (durationBinsSeconds.length - 1);
		}

		// If custom fallbacks are disabled just get the fixed values
		Cursor c = null;
		// netTypes is null when no consumption bin was found or no connectivity row passed
		// pConnectivity.
		if (!enableCustomRecommendations || netTypes == null || netTypes.length <= 0)
		{
			precachePercent = getFallbackPercent(fallbackPercentages, bitrateIndices, boundingBitrateWeights, durationBinIndex);
		}
		else
		{
			// Determine precache percentage
			// For each reported net type get matching precache percentage recommendation
			// only display the one recommendation out of all that has the highest
			for (NetworkType networkType : netTypes)
			{
				String netTypeWhere = "net_type=" + networkType.getValue();

				// e.g. if bitrate is 300 and no exact matches in config we perform weighted average estimation of results at 200 and 400
				// if bitrate is 5 but the lowest value in config is 200 we just match on 200
				// e.g. SELECT * FROM precache_amount WHERE net_type=0 AND duration_bin=0 AND (consumption_rate=200 OR consumption_rate=400)
				c = db.query(
					"precache_amount",
					null,
					bitrateWhere + " AND " + durationBinWhere + " AND " + netTypeWhere,
					null,
					null,
					null,
					"consumption_rate ASC"
				);

				// Assume query success by default but set to true if the query fails
				boolean useFallbackValue = false;
				if (c.moveToFirst())
				{
					int rowCount = c.getCount();
					// Two bounding rates with one row means only one of them has a table entry, so
					// interpolation is impossible.
					if (bitrateIndices.length == 1 && rowCount == 1) // exact match
					{
						precachePercent = Math.max(precachePercent, c.getFloat(c.getColumnIndex("precache_percent")));
					}
					else if (bitrateIndices.length == 2 && rowCount == 2) // weighted average estimation
					{
						// get rate at lower index then at upper
						float lowerPercent = c.getFloat(c.getColumnIndex("precache_percent"));
						c.moveToNext();
						float upperPercent = c.getFloat(c.getColumnIndex("precache_percent"));

						// calculate average based on weights
						float interpolatedPercent = boundingBitrateWeights[0] * lowerPercent + boundingBitrateWeights[1] * upperPercent;
						precachePercent = Math.max(precachePercent, interpolatedPercent);
					}
					else if (bitrateIndices.length == 2 && rowCount == 1) // big gap between given rates in query and available configuration
					{
						useFallbackValue = true;
					}
					else // unknown condition - something went very wrong so use fallback values to be safe
					{
						MCLogger.e("QueryImpl", "A serious error occurred when querying the precache amounts table (more than two rows returned). Using fallback values to be safe.");
						useFallbackValue = true;
					}
				}
				else // didn't return any rows - probably badly formed config/query
				{
					useFallbackValue = true;
				}
				c.close();

				// calculate and use fallback value instead
				if (useFallbackValue)
				{
					float fallbackPercent = getFallbackPercent(fallbackPercentages, bitrateIndices, boundingBitrateWeights, durationBinIndex);
					precachePercent = Math.max(precachePercent, fallbackPercent);
				}
			}
		}

		return precachePercent;
	}

	private static float getFallbackPercent(float[][] fallbackPercentages, int[] bitrateIndices, float[] boundingBitrateWeights, int durationBinIndex)
	{
		float precachePercent;
		// The table is indexed [rate position][duration bin], using positions in the sorted config
		// arrays.
		if (bitrateIndices.length == 1) // exact match for bitrate
		{
			precachePercent = fallbackPercentages[bitrateIndices[0]][durationBinIndex];
		}
		else if (bitrateIndices.length == 2) // use weights to estimate
		{
			float lowerPercent = fallbackPercentages[bitrateIndices[0]][durationBinIndex];
			float upperPercent = fallbackPercentages[bitrateIndices[1]][durationBinIndex];

			// calculate interpolated percent
			precachePercent = boundingBitrateWeights[0] * lowerPercent + boundingBitrateWeights[1] * upperPercent;
		}
		else // Something went wrong here, config is wrong so just set precache at 100 to be safe
		{
			MCLogger.e("QueryImpl", "A serious error occurred when calculating the fallback precache percentage - likely due to bitrate/durationBin/fallback config strings not matching. Precaching 100% to be safe.");
			precachePercent = 1.0f;
		}
		return precachePercent;
	}
	
	private static int queryConsumption(SQLiteDatabase db, long timeMillis, int timeBinsPerDay, float pConsumption)
	{
		// Convert time to bins (and fix rounding)
		int timeBinDurationMs = (24 * 60 * 60 * 1000) / timeBinsPerDay;
		// Time of day in UTC, rounded to the nearest bin: with 24 bins each bin is 3,600,000 ms,
		// so 13:40 UTC gives 13.67 and lands in bin 14.
		int currentBin = (int) (Math.round((timeMillis % (24 * 60 * 60 * 1000)) / (double) timeBinDurationMs) % timeBinsPerDay);
		
		// Search consumption until p is greater then min_consumption
		int result = -1;
		// Checks each bin at most once, starting at the current one and wrapping past the last.
		// Returns -1 when no bin has a consumption probability above pConsumption.
		for (int i = 0; i < timeBinsPerDay; i++)
		{
			Cursor c = db.query(
				"consumption",
				null,
				"time_bin=? AND probability>?",
				new String[]{String.valueOf(currentBin), String.valueOf(pConsumption)},
				null,
				null,
				null
			);
			if (c.moveToFirst())
			{
				result = currentBin;
				c.close();
				break;
			}

			// Go on to next
			currentBin = ((currentBin + 1) % timeBinsPerDay);
			c.close();
		}
		return result;
	}

	private static NetworkType[] queryConnectivity(SQLiteDatabase db, int binIndex, float pConnectivity)
	{
		NetworkType[] netTypes = null;
		Cursor c = db.query(
			"connectivity",
			null,
			"time_bin=? AND probability>?",
			new String[]{String.valueOf(binIndex), String.valueOf(pConnectivity)},
			null,
			null,
			null
		);
		if (c.getCount() > 0)
		{
			netTypes = new NetworkType[c.getCount()];
			// The cursor starts before the first row, so moveToNext visits every row and
			// getPosition runs 0 to count-1.
			while (c.moveToNext())
			{
				int netType = c.getInt(c.getColumnIndex("net_type"));
				netTypes[c.getPosition()] = NetworkType.fromValue(netType);
			}
		}
		c.close();
		return netTypes;
	}
}
