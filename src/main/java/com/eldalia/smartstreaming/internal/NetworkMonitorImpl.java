package com.eldalia.smartstreaming.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.eldalia.common.AndroidUtil;
import com.eldalia.common.NetworkType;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Main Class for Cell Service Manager 
 * 
 */
final class NetworkMonitorImpl implements NetworkMonitor {
	/**
	 * Holds the last reported reading: dBm when mCqmType is RSSI, an Ec/Io value when it is
	 * CQM_Ec_Io, and INVALID_SIGNAL_LEVEL with CQM_NONE when no reading is usable.
	 */
	private int mSignalStrength;
	private int mNetType;
	private int mCqmType;
	private TelephonyManager mTelephonyManager = null;
	private String mBSID;
	private String mWiFiBSSID;
	/**
	 * The telephony listener and the receivers are built once and kept, so stop() followed by
	 * start() registers the same instances again.
	 */
	private CellServiceStateListener mSignalListener = null;
	private ScreenStateReceiver mScreenStateReceiver = null;
	private ConnectionStateReceiver mConnectionReceiver = null;
	private MobileSignalStrengthReceiver mSignalStrengthReceiver = null;
	private WiFiSignalStrengthReceiver mWiFiRSSIReceiver = null;
	private Context mContext = null;
	private boolean mScreenOn;
	private boolean mScreenStateInitialized;
	private final int INVALID_SIGNAL_LEVEL = -999;
	private List<NetworkInfoChangeListener> mListeners;
	/**
	 * Counts mobile signal broadcasts since the screen went off. Every screen change and reset()
	 * clear the count and the valid flag.
	 */
	private boolean mScreenOffSSValid = false;
	private int mScreenOffSSBounces = 0;
	private boolean mRunning = false;

	public NetworkMonitorImpl(Context context) {

		this.mContext = context;
		this.mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		this.mScreenOn = false;
		this.mScreenStateInitialized = false;
		mSignalListener = new CellServiceStateListener();
		mScreenStateReceiver = new ScreenStateReceiver();
		mConnectionReceiver = new ConnectionStateReceiver();
		mSignalStrengthReceiver = new MobileSignalStrengthReceiver();
		mWiFiRSSIReceiver = new WiFiSignalStrengthReceiver();
		mListeners = new LinkedList<NetworkInfoChangeListener>();
	}

	/*
	 * Non-static class that listens to events from the telephony manager
	 */
	final class CellServiceStateListener extends PhoneStateListener {

		public CellServiceStateListener() { super(); }

		@Override
		public void onSignalStrengthsChanged(SignalStrength ss) { }

		@Override
		public void onCellLocationChanged(CellLocation cellLocation) {
			NetworkMonitorImpl.this.updateBaseStationId();
		}

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			// A service state change drops the last reading. It stays invalid until the next
			// signal broadcast or Wi-Fi RSSI, and updateNetworkType() then sends the cleared
			// values to listeners.
			NetworkMonitorImpl.this.mSignalStrength = INVALID_SIGNAL_LEVEL;
			NetworkMonitorImpl.this.mCqmType = CQMType.CQM_NONE.getValue();
			NetworkMonitorImpl.this.updateNetworkType();
		}
	}

	/*
	 * Private class that listens to screen state changes
	 */
	private final class ScreenStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only SCREEN_ON and SCREEN_OFF are in this receiver's filter. Any other action
			// changes nothing.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				NetworkMonitorImpl.this.updateScreenState(false);

			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				NetworkMonitorImpl.this.updateScreenState(true);
			}
		}
	}

	/*
	 * Private class that listens to network connection changes
	 */
	private final class ConnectionStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A connectivity broadcast that leaves the network type unchanged sends no update.
			final int netType = NetworkMonitorImpl.this.getCurrentNetworkType();

			// if connection changed, send updates to the network info listeners
			if (netType != NetworkMonitorImpl.this.mNetType) {
				// Must be stored before isConnectedToWiFi(), which reads this field.
				NetworkMonitorImpl.this.mNetType = netType;
				if (isConnectedToWiFi()) {
					NetworkMonitorImpl.this.setWiFiRSSI();
					NetworkMonitorImpl.this.setWiFiBSSID();
				} else {
					// On leaving Wi-Fi the RSSI is dropped. A mobile reading arrives only with the
					// next signal broadcast.
					NetworkMonitorImpl.this.mSignalStrength = INVALID_SIGNAL_LEVEL;
					NetworkMonitorImpl.this.mCqmType = CQMType.CQM_NONE.getValue();
				}
				sendUpdates();
			}
		}
	}

	/*
	 * Private calss that listens to wifi signal strength changes
	 */
	private final class WiFiSignalStrengthReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// RSSI broadcasts are ignored unless on Wi-Fi, so a Wi-Fi value never replaces a
			// mobile reading.
			if (NetworkMonitorImpl.this.isConnectedToWiFi() && 
					(NetworkMonitorImpl.this.mNetType != NetworkType.NETTYPE_NONE.getValue())) {
				// A broadcast without the RSSI extra yields INVALID_SIGNAL_LEVEL.
				NetworkMonitorImpl.this.mSignalStrength = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, INVALID_SIGNAL_LEVEL);
				NetworkMonitorImpl.this.mCqmType = CQMType.CQM_RSSI.getValue();
				NetworkMonitorImpl.this.setWiFiBSSID();
				sendUpdates();
			}
		}
	}

	/*
	 * Private class that listens to changes in mobile signal strength
	 */
	private class MobileSignalStrengthReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Mobile signal broadcasts are ignored while on Wi-Fi or with no connection.
			if ((!NetworkMonitorImpl.this.isConnectedToWiFi()) && 
					(NetworkMonitorImpl.this.mNetType != NetworkType.NETTYPE_NONE.getValue())) {
				NetworkMonitorImpl.this.convertSignalStrength(intent);
				sendUpdates();
			}
		}
	}

	/*
	 * Resets all the network info and turns off any listeners
	 * keeps the listeners around so they can restart the service later
	 */
	synchronized public void stop() {
		// Calling stop() twice does nothing the second time. reset() clears the values, but no
		// update is sent to listeners.
		if (mRunning) {
			mTelephonyManager.listen(this.mSignalListener, PhoneStateListener.LISTEN_NONE);
			AndroidUtil.safeUnregisterReceiver(this.mContext, this.mScreenStateReceiver);
			AndroidUtil.safeUnregisterReceiver(this.mContext, this.mWiFiRSSIReceiver);
			AndroidUtil.safeUnregisterReceiver(this.mContext, this.mConnectionReceiver);
			AndroidUtil.safeUnregisterReceiver(this.mContext, this.mSignalStrengthReceiver);
			reset();
			mRunning = false;
		}
	}

	/*
	 * Starts up all the listeners and gets the current network info
	 */
	synchronized public void start() {
		if (!mRunning) {
			// reset() runs before updateNetworkType(), so the first update carries the fresh
			// network type with a cleared cell signal.
			mRunning = true;
			reset();
			updateNetworkType();
			// instantiate and register listeners
			this.mTelephonyManager.listen(this.mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | 
					PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SERVICE_STATE);

			IntentFilter screenStates = new IntentFilter(Intent.ACTION_SCREEN_ON);
			screenStates.addAction(Intent.ACTION_SCREEN_OFF);
			this.mContext.registerReceiver(this.mScreenStateReceiver, screenStates);

			IntentFilter wifiRSSI = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
			this.mContext.registerReceiver(this.mWiFiRSSIReceiver, wifiRSSI);

			IntentFilter connectionStates = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			this.mContext.registerReceiver(this.mConnectionReceiver, connectionStates);
			
			// The action is given as a literal string. Its extras are read in
			// convertSignalStrength().
			IntentFilter signalChange = new IntentFilter("android.intent.action.SIG_STR");
			this.mContext.registerReceiver(mSignalStrengthReceiver, signalChange);		
		}
	}

	/*
	 * Resets all network info 
	 */
	public void reset()
	{
		//initialize with the current screen state so we can track BS changes
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// The current screen state is read directly, because no screen broadcast arrives until the
		// next change.
		boolean isScreenOn = pm.isScreenOn();

		this.mScreenOn = isScreenOn;
		this.mScreenStateInitialized = true;
		this.mSignalStrength = INVALID_SIGNAL_LEVEL;
		this.mCqmType = CQMType.CQM_NONE.getValue();
		this.mNetType = NetworkType.NETTYPE_NONE.getValue();
		this.mBSID = "";
		this.mWiFiBSSID = "";
		this.mScreenOffSSValid = false;
        this.mScreenOffSSBounces = 0;
	}

	@Override
	synchronized public String getAttachmentId() {
		// On Wi-Fi this is the BSSID, otherwise the cell base station id. Either one may be "".
		if (isConnectedToWiFi()) {
			return this.mWiFiBSSID;
		} else {
			return this.mBSID;
		}
	}
	
	/*
	 * Gets the current base station ID if the screen is on
	 * otherwise resets base station ID to ""
	 * Sends updates to listeners
	 */
	synchronized void updateBaseStationId() {
		// Cleared first, so screen-off or a failed lookup leaves "" rather than an old id.
		// Listeners are notified even if the id is unchanged.
		this.mBSID = "";
		if (this.isScreenOn()) {
			this.mBSID = getCurrentBaseStationId();
		}
		sendUpdates();
	}

	/*
	 * Gets the current base station ID depending on whether we are connected to
	 * GSM or CDMA. If no base station ID can be retrieved ("") is returned
	 */
	String getCurrentBaseStationId() {
		String bsId = "";
		try {
			// Phone types other than GSM and CDMA give "". A cell location of the other kind
			// throws ClassCastException, which also gives "".
			if (this.mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				GsmCellLocation cl = (GsmCellLocation) this.mTelephonyManager.getCellLocation();
				if (cl != null) {
					// Keeps the low 16 bits of the cell id. For example, cid 0x0123ABCD gives
					// 0xABCD, which is "43981".
					bsId = String.valueOf(cl.getCid() & 0xffff);
				}
			} else if (this.mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				CdmaCellLocation cl = (CdmaCellLocation) this.mTelephonyManager.getCellLocation();

				if (cl != null) {
					bsId = String.valueOf(cl.getBaseStationId());
				}
			}
		} catch (ClassCastException e) {}
		return bsId;
	}

	/*
	 * @return true if the network type is WiFi 
	 */
	private boolean isConnectedToWiFi() {
		// Both Wi-Fi values are checked, though getCurrentNetworkType() only ever produces
		// NETTYPE_WiFi_11b_g.
		return ((this.mNetType == NetworkType.NETTYPE_WiFi_11b_g.getValue()) || 
				(this.mNetType == NetworkType.NETTYPE_WiFi_11N.getValue())) ? true : false;
	}

	/*
	 * Updates the wifi signal strength 
	 */
	private void setWiFiRSSI() {
		WifiManager wm = (WifiManager) this.mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		if (info != null) {
			this.mSignalStrength = info.getRssi();
			this.mCqmType = CQMType.CQM_RSSI.getValue();
		} else {
			this.mSignalStrength = INVALID_SIGNAL_LEVEL;
			this.mCqmType = CQMType.CQM_NONE.getValue();
		}
	}

	/*
	 * Set the current attached wifi network to the current BSSID
	 */
	private void setWiFiBSSID() {

		WifiManager wm = (WifiManager) this.mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		if (info != null && info.getBSSID() != null) {
			this.mWiFiBSSID = info.getBSSID();
		} else {
			this.mWiFiBSSID = "";
		}
	}
	
	/*
	 * Screen signal strength is invalid, technically.
	 * On some phones, screen off will cause large bounces in signals for a couple seconds
	 * So wait 5 bounces before deciding which values to handle
	 */
	synchronized void updateScreenState(boolean screenState) {
		// Bounce counting restarts on every screen change. On screen-off while on mobile, the base
		// station id and signal are cleared without notifying; the next update carries the cleared
		// values.
		this.mScreenOn = screenState;
		mScreenOffSSBounces = 0;
		mScreenOffSSValid = false;
		if ((!screenState) && (!isConnectedToWiFi())) {
			this.mBSID = "";
			this.mSignalStrength = INVALID_SIGNAL_LEVEL;
			this.mCqmType = CQMType.CQM_NONE.getValue();
		} else if (screenState && (!isConnectedToWiFi())) {
			this.mBSID = getCurrentBaseStationId();
		}
	}

	synchronized boolean isScreenOn() {
		// Before reset() has run, the screen counts as off.
		return this.mScreenStateInitialized && this.mScreenOn;
	}
		
	/*
	 * Updates the network type and sends new network info to listeners
	 */
	synchronized void updateNetworkType() {
		this.mNetType = getCurrentNetworkType(); 
		if (this.isConnectedToWiFi()) {
			setWiFiRSSI(); 
			setWiFiBSSID();
		}
		sendUpdates();
	}
	
	private void sendUpdates() {
		// Callbacks run on the caller's thread while mListeners is locked.
		synchronized (this.mListeners) {
			for (NetworkInfoChangeListener l: this.mListeners) {
				l.onNetworkInfoChanged(this.mNetType, this.mCqmType, this.mSignalStrength);
			}
		}
	}

	/* 
	 * Converts the intent sent by the cell service and sets signal strength correctly
	 */
	private void convertSignalStrength(Intent intent)
	{
		if (intent != null) {
			boolean signalStrengthValid = false;

			// Screen off signal strength is invalid.  But, on some phones, just after screen off
			// we get a sequence of large bounces.  So we wait 5 bounces before deciding that
			// we have sufficiently stable signal strength to handle
			if ((isScreenOn()) || (mScreenOffSSValid)) {
				signalStrengthValid = true;
			} else {
				this.mScreenOffSSBounces++;
				if (this.mScreenOffSSBounces > 5) {
					this.mScreenOffSSValid = true;
					signalStrengthValid = true;
				}
			}

			if (!signalStrengthValid) {
				this.mCqmType = CQMType.CQM_NONE.getValue();
				this.mSignalStrength = INVALID_SIGNAL_LEVEL;
			} else {
				Bundle data = intent.getExtras();
				boolean isGsm = data.getBoolean("isGsm");

				if (isGsm) {
					// The LTE value is preferred. -1, 0 and 99 mean it is absent, and the GSM
					// value is used instead. Both are taken as ASU and converted to dBm; a value
					// outside 0..31 gives no reading.
					this.mSignalStrength = data.getInt("LteSignalStrength");
					if (this.mSignalStrength == -1 || this.mSignalStrength == 0 || this.mSignalStrength == 99)
						this.mSignalStrength = data.getInt("GsmSignalStrength");
					this.mCqmType = CQMType.CQM_RSSI.getValue();
					this.mSignalStrength = asuToDbm(this.mSignalStrength);
					if (this.mSignalStrength == 0) {
						this.mCqmType = CQMType.CQM_NONE.getValue();
						this.mSignalStrength = INVALID_SIGNAL_LEVEL;
					}
				} else {
					// For CDMA, CDMA Ec/Io is tried first, then EV-DO Ec/Io; -1 or 0 marks either
					// as absent. Otherwise CdmaDbm is reported as RSSI with no conversion.
					this.mSignalStrength = data.getInt("CdmaEcio");

					if ((this.mSignalStrength != -1) && (this.mSignalStrength != 0))	{
						this.mCqmType = CQMType.CQM_Ec_Io.getValue();
					} else if ((data.getInt("EvdoEcio") != -1) && (data.getInt("EvdoEcio") != 0)) 	{

						this.mCqmType = CQMType.CQM_Ec_Io.getValue();

						this.mSignalStrength = data.getInt("EvdoEcio");
					} else {
						this.mCqmType = CQMType.CQM_RSSI.getValue();
						this.mSignalStrength = data.getInt("CdmaDbm");
					}
				}
			}
		}
	}

	/**
	 * Convert an ASU value to dBm value.
	 *
	 * @param asuLevel
	 *            ASU value.
	 * @return dBm value.
	 */
	private static int asuToDbm(int asuLevel) {
		int dbmLevel = 0;
		// Examples: ASU 0 gives -113 dBm, 15 gives -83 and 31 gives -51. Anything outside 0..31,
		// such as 99, returns 0.
		if ((asuLevel >= 0) && (asuLevel <= 31)) {
			dbmLevel = 2 * asuLevel - 113;
		}
		return dbmLevel;
	}

	@Override
	public String toString()
	{
		return "CellServiceInfo screenOn: " + this.mScreenOn + " NetType: " + this.mNetType + " cqmType: " + 
				this.mCqmType + " signal: " + this.mSignalStrength + " bsId: " + this.mBSID;
	}

	/**
	 * Register a network info change listener
	 * @param l
	 * 			Listener to be notified of network info changed
	 */
	void registerListener(NetworkInfoChangeListener l) {
		synchronized (this.mListeners) {
			// A duplicate registration is ignored. A new listener gets the current values at once,
			// while the list lock is held.
			if (!this.mListeners.contains(l)) {
				this.mListeners.add(l);
				l.onNetworkInfoChanged(this.mNetType, this.mCqmType, this.mSignalStrength);
			}
		}
	}

	@Override
	public String getCarrierName() {
		TelephonyManager tel = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = tel.getNetworkOperatorName();
		// A null or empty operator name is returned as it is.
		if ((carrierName != null) && (carrierName.length() > 0)) {
			// Drops every non-alphanumeric character and lower-cases the rest. For example,
			// "Foo-Bar 1" becomes "foobar1".
			carrierName = tel.getNetworkOperatorName().replaceAll("[^a-zA-Z0-9]+","");
			carrierName = carrierName.toLowerCase(Locale.US);
		}

		return carrierName;
	}

	public int getCurrentNetworkType() {

		int networkType = NetworkType.NETTYPE_NONE.getValue();
		ConnectivityManager cm = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		// No active network, or one not connected, gives NETTYPE_NONE. WiMAX and EHRPD are
		// reported as LTE, iDEN as GPRS, and mobile subtypes not listed here as NETTYPE_NONE.
		if ((info != null) && (info.isConnected())) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI)	{
				networkType = NetworkType.NETTYPE_WiFi_11b_g.getValue();
			} else if (info.getType() == ConnectivityManager.TYPE_WIMAX) {
				networkType = NetworkType.NETTYPE_LTE.getValue();
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					networkType = NetworkType.NETTYPE_1XRTT.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					networkType = NetworkType.NETTYPE_CDMA.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					networkType = NetworkType.NETTYPE_EDGE.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					networkType = NetworkType.NETTYPE_EVDO.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					networkType = NetworkType.NETTYPE_EVDO.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					networkType = NetworkType.NETTYPE_EVDO.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					networkType = NetworkType.NETTYPE_GPRS.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					networkType = NetworkType.NETTYPE_HSPA.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					networkType = NetworkType.NETTYPE_HSPA.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					networkType = NetworkType.NETTYPE_HSPA.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					networkType = NetworkType.NETTYPE_HSPA.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					networkType = NetworkType.NETTYPE_UMTS.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					networkType = NetworkType.NETTYPE_LTE.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					networkType = NetworkType.NETTYPE_LTE.getValue();
					break;
				case TelephonyManager.NETWORK_TYPE_IDEN:
					networkType = NetworkType.NETTYPE_GPRS.getValue();
					break;
				default:
					networkType = NetworkType.NETTYPE_NONE.getValue();
					break;
				}
			}
		}

		return networkType;
	}
}
