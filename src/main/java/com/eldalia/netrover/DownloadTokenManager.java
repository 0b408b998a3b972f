package com.eldalia.netrover;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * The DownloadTokenManager controls the allocation and consuming of tokens
 * which is required for downloading data. A configurable number of tokens will
 * be awarded initially to the user. Tokens will also be given according to
 * which performance metrics are being met or exceeded. In order for a download
 * to take place, there must be enough remaining Tokens in circulation to
 * download the content.
 * 
 */
public class DownloadTokenManager {

	public interface TokenListener {
		public void onTokensAwarded(int numTokens);

		public void onTokensConsumed(int numTokens);
	}

	/**
	 * Each new configuration rewrites the stored limits. On an error the previously stored limits
	 * stay in effect.
	 */
	class TokenConfigurationCallback implements ProductConfigurationCallback {
		@Override
		public void onConfigurationReceived(ProductConfiguration productConfiguration) {
			init(productConfiguration);
		}

		@Override
		public void onConfigurationError(ProductConfiguration.ProductConfigurationException e) {
		}
	}

	private NRPreferences mPrefs;
	private List<TokenListener> mListeners;

	DownloadTokenManager(Context ctxt) {
		mPrefs = NetRover.getPreferences();
		mListeners = new LinkedList<TokenListener>();
		// The current configuration is stored before the callback is registered, so the limits
		// exist before any update arrives.
		init(NetRover.getProductConfiguration());
		NetRover.getProductConfiguration().registerCallback(
				new TokenConfigurationCallback());
	}

	public void registerListener(TokenListener listener) {
		synchronized (mListeners) {
			mListeners.add(listener);
		}
	}

	private void notifyAwarded(int numTokens) {
		synchronized (mListeners) {
			for (TokenListener listener : mListeners) {
				listener.onTokensAwarded(numTokens);
			}
		}
	}

	private void notifyConsumed(int numTokens) {
		synchronized (mListeners) {
			for (TokenListener listener : mListeners) {
				listener.onTokensConsumed(numTokens);
			}
		}
	}

	/**
	 * Stores only the limits, with defaults of 10 initial, cost 0 and max 10. TOKENS_LEFT is not
	 * touched, so a balance above a lowered max is clamped when read.
	 */
	private void init(ProductConfiguration productConfiguration) {
		synchronized (this) {
			mPrefs.putInt(
					"INITIAL_NUM_TOKENS",
					productConfiguration.getIntValue(
							"INITIAL_NUM_TOKENS",
							10));
			mPrefs.putInt(
					"DELIVERY_TOKEN_COST",
					productConfiguration.getIntValue(
							"DELIVERY_TOKEN_COST",
							0));
			mPrefs.putInt(
					"MAX_NUM_TOKENS",
					productConfiguration.getIntValue(
							"MAX_NUM_TOKENS",
							10));

		}
	}

	/**
	 * Awards tokens to the user, incrementing the available number of tokens.
	 * 
	 * @param numTokens
	 *            the number of tokens to award
	 */
	public void awardTokens(int numTokens) {
		if (numTokens < 0)
			throw new IllegalArgumentException("numTokens must be >= 0");
		NRLogger.debug("DownloadTokenManager", "Awarding %d token(s)",
				numTokens);
		addTokens(numTokens);
		// Listeners are told after the balance is written, and get the amount asked for, not the
		// change after clamping.
		notifyAwarded(numTokens);
	}

	/**
	 * Consumes a single token, decrementing the available number of tokens.
	 */
	public void consumeToken() {
		consumeTokens(1);
	}

	/**
	 * Consumes the given number of tokens, decrementing the available number
	 * of tokens.
	 *
	 * @param numTokens
	 */
	public void consumeTokens(int numTokens) {
		if (numTokens < 0)
			throw new IllegalArgumentException("numTokens must be >= 0");
		NRLogger.debug("DownloadTokenManager", "Consuming %d token(s)",
				numTokens);
		addTokens(-numTokens);
		notifyConsumed(numTokens);
	}

	/**
	 *
	 * @return the number of available tokens, bounded by 0 and the max number
	 *         of tokens.
	 */
	public int getAvailableTokens() {
		synchronized (this) {
			// Reads as the initial number of tokens before anything has been stored. Clamped on
			// read: a stored 8 with a max of 5 returns 5.
			return checkBounds(mPrefs
					.getInt(
							"TOKENS_LEFT",
							mPrefs.getInt("INITIAL_NUM_TOKENS", 10)));
		}
	}

	/**
	 * Returns the cost to download an item.
	 *
	 * @return integer cost per download
	 */
	public int getCostPerDownload() {
		synchronized (this) {
			return mPrefs
					.getInt(
							"DELIVERY_TOKEN_COST",
							0);
		}
	}

	/**
	 * @return The max number of tokens allocated to store.
	 */
	public int getMaxTokens() {
		synchronized (this) {
			return mPrefs
					.getInt(
							"MAX_NUM_TOKENS",
							10);
		}
	}

	/**
	 * @return true if there are enough tokens to download, false otherwise
	 */
	boolean allowsDownload() {
		synchronized (this) {
			// With the default cost of 0 this is always true.
			return getAvailableTokens() >= getCostPerDownload();
		}
	}

	/**
	 * Read, add and write happen under one lock, so concurrent awards and consumes are not lost.
	 * The result is clamped: 3 left minus 5 gives 0, and awards past the max stop at the max.
	 */
	private void addTokens(int numTokens) {
		synchronized (this) {
			int currentTokens = getAvailableTokens() + numTokens;
			mPrefs.putInt("TOKENS_LEFT",
					checkBounds(currentTokens));
		}
	}

	/**
	 * Check bounds (must be 0 <= x <= max)
	 * 
	 * @param numTokens
	 * @return the bounded number of tokens
	 */
	private int checkBounds(int numTokens) {
		return Math.min(Math.max(numTokens, 0), getMaxTokens());
	}

}
