package com.eldalia.smartstreaming.internal;

import com.eldalia.common.NetworkType;
import com.eldalia.common.OLogger;
import com.eldalia.common.internal.Time;
import com.eldalia.proto.ABMAPolicy;

/**
 * Paces a transfer through CON, SSA and CMP, with UPDATE only under server enforcement. It
 * measures burst rates, sizes the next burst and computes the wait before it.
 */
final public class ABMA {

	static double AVERAGE_ALPHA_WEIGHT = 0.33;

	static int MIN_BYTES_REQUIRED_FOR_SSA_ROUND = 16834; // min request size in bytes for crank up rate AND to generate an SSA estimate


	ABMAStats abmaStats_ = new ABMAStats();
	ABMAStats lastPrintedStat = new ABMAStats();

	private ABMAPhase phase;
	private ABMAPhase lastPhase;
	private long Size_nextBurst;
	private long Size_lastBurst;
	private long Size_total;
	private long Size_uplinkDataSent;
	private long rateCount;
	private long timeCount;
	private long T_RBase;			// most recent time estimate has been updated
	private int R_base;

	private long T_TX;
	private long T_RX;

	// Time variables
	private long T_rem;			// remaining time in current phase
	private long T_total;
	private long T_burst;
	private long T_start;
	private long T_wait;

	long m_n64LastTimeSynch = 0l;
	long serverProcTime = 0l;
	long serverClientDelay = 0l;	

	// R variables
	private int R_burst;
	private int R_min;
	private int R_max;
	private int R_eff;
	
	long m_n64FinalDeadline = 0;
	boolean m_bHaveDeadline = false;
	long m_n64totalWaitedTime = 0;
	
	int m_linkPeak = 0;
	
	long m_nNextRequestSize = 1;

	int nextCPTReport_ = 20000000;
	int nextSignalLevel_ = -999;
	String nextBSInfo_ = "";
	String lastCMPBSInfo_ = "DEFAULT";
	int nextAttachmentType_ = NetworkType.NETTYPE_NONE.getValue();


	private boolean ranSSAP; // did we run the SSAP in the previous CMP
	private boolean roundComplete;
	private boolean firstCMP;
	private int phBurstCount;	//"burst count" in current phase

	private OLogger log_;
	private OLogger abmaLog_;
	private ABMAConfiguration mConfig;
	String mTransferLogTag = "";	// used to group transfers (e.g. multipart http) together for analysis
	String mSessionLogTag = "";		// used to group all transfers in a session for analysis

	private RLP rlp_ = null;
	private boolean ABMAEnabled = true;

	// Used to set our new config in between rounds
	ABMAConfiguration mNewConfig = null;
	private boolean SERVER_ENFORCED = false;
	ModifiedMaxPowerLogBackoffPolicy defaultPolicy = new ModifiedMaxPowerLogBackoffPolicy(2.0, 0.6, 1.0);
	private ABMABackoffPolicy mBackoffPolicy;

	private NetworkMonitor networkMonitor = null;

	synchronized boolean setABMAEnabled(boolean bEnabled)
	{
		if( ABMAEnabled != bEnabled )
		{
			if( log_ != null )
				log_.debug( bEnabled ? "Enabling ABMA" : "Disabling ABMA" );

			ABMAEnabled = bEnabled;
			return true;
		}

		return false;
	}

	synchronized boolean isABMAEnabled()
	{
		return ABMAEnabled;
	}


	ABMA(ABMAConfiguration config, RLP rlp, OLogger l, OLogger abmaLog)
	{
		log_ = l;
		abmaLog_ = abmaLog;
		rlp_ = rlp;
		mConfig = config;

		// Start with the default peak set as the checkpoint throughput
		m_linkPeak = mConfig.DEFAULT_PIPE_SIZE;

		// For CON
		T_RBase = 0;
		R_base = 0;
		T_RX = 0;
		T_TX = 0;
		
		phase = ABMAPhase.Phase_CON;
		
		serverClientDelay = 0;

		// Calculated
		R_eff = 0;
		
		// Set up trackers
		firstCMP = true;
		roundComplete = false;
		

		// This raises T_RBase_stale to at least T_noSSA by writing into the passed configuration
		// object. Configs applied later through setConfig are not checked here.
		if (mConfig.T_RBase_stale < mConfig.T_noSSA)
		{
			if (log_ != null)
				log_.debug("ABMA:ABMA() T_RBase_stale was < T_noSSA which is invalid, setting T_RBase_stale = T_noSSA");
			mConfig.T_RBase_stale = mConfig.T_noSSA;
		}

		if (log_ != null)
		{
			log_.debug("ABMA:ABMA()\t\t\t\t set MIN_TRANSFER_RATE_ALLOWED =  " + mConfig.MIN_TRANSFER_RATE_ALLOWED);
			log_.debug("ABMA:ABMA()\t\t\t\t set DEFAULT_PIPE_SIZE         =  " + mConfig.DEFAULT_PIPE_SIZE);
			log_.debug("ABMA:ABMA()\t\t\t\t set ABMA_MAX_PARTITIONS       =  " + mConfig.ABMA_MAX_PARTITIONS);
			log_.debug("ABMA:ABMA()\t\t\t\t set SSA_BURST_TIME            =  " + mConfig.T_ssa);
			log_.debug("ABMA:ABMA()\t\t\t\t set CMP_BURST_TIME            =  " + mConfig.T_cmp);
			log_.debug("ABMA:ABMA()\t\t\t\t set NO_CON_TIME               =  " + mConfig.T_noCONP);
			log_.debug("ABMA:ABMA()\t\t\t\t set NO_SSA_TIME               =  " + mConfig.T_noSSA);
			log_.debug("ABMA:ABMA()\t\t\t\t set BT_THRESHOLD              =  " + mConfig.BT_thresh);
			log_.debug("ABMA:ABMA()\t\t\t\t set BT_THRESHOLD_RLP          =  " + mConfig.BT_thresh_rlp);
			log_.debug("ABMA:ABMA()\t\t\t\t set RBASE_STALE               =  " + mConfig.T_RBase_stale);
			log_.debug("ABMA:ABMA()\t\t\t\t set DEFAULT_R_BASE            =  " + mConfig.DEFAULT_R_BASE);
			
			if(mConfig.T_maxWaitTime > 0)
				log_.debug("ABMA:ABMA()\t\t\t\t set MAX_WAIT_TIME             =  " + mConfig.T_maxWaitTime);	
			else
				log_.debug("ABMA:ABMA()\t\t\t\t set MAX_WAIT_TIME             =  " + "INFINITE");
		}
	}	

	void setSizeLastBurst(long sizeInBytes)
	{		
		// Size_total grows across all bursts of a round and is cleared only by resetForNextRound.
		Size_lastBurst = sizeInBytes;
	    Size_total+=sizeInBytes;
	}


	public long getSizeLastBurst()
	{
		return Size_lastBurst;
	}

	public long getSizeUplinkDataSent()
	{
		return Size_uplinkDataSent;
	}

	void setTransmitTime(long nT_TX)
	{
		// T_start is taken only from the first transmit after resetForNextRound zeroes it; later
		// calls move only T_TX.
		T_TX = nT_TX;

		// Set T_start as the very first transmit time
		if (T_start <= 0)
			T_start = T_TX;
	}

	void setResponseRXTime(long nT_RX)
	{
		T_RX = nT_RX;
	}

	public int getDLBurstRate() {
		// Return 0 for SSA phase since it is crank up rate.
		if (phase == ABMAPhase.Phase_SSA || phase == ABMAPhase.Phase_CON)
		{
			return 0;
		}
		else
			return R_base;
	}
	

	/**
	 * Sets R_max from the server-provided Rmax. With server-enforced ABMA this happens in the UPDATE phase
	 * or on the first part of a CMP; otherwise whenever in CMP phase.
	 * @param serverRmax 
	 */
	synchronized void setRmax(int serverRmax) {
		// Under server enforcement, Rmax is accepted in UPDATE, or once on the first CMP part,
		// which clears firstCMP. Without it, any CMP response sets it. In other phases the call
		// does nothing. resetForNextRound sets firstCMP back to true.
		if(SERVER_ENFORCED)
		{
			if(phase == ABMAPhase.Phase_UPDATE)
			{
				// If we are in UPDATE phase, then we are post CMP phase and need to change our Rmax for the next
				// CMP. We don't need to reset firstCMP because we already were in phase CMP
				R_max = serverRmax;
				if( log_ != null )
					log_.debug("RMAX set to: " + R_max);
			}
			else if(phase == ABMAPhase.Phase_CMP && firstCMP)
			{
				// If we are in CMP phase and it is the first part of that CMP, then the response we are parsing
				// should have the server enforced Rmax so set our Rmax as this and switch firstCMP to false, 
				// this way on the next part (or next stream) we use client-side ABMA calculations.
				R_max = serverRmax;
				firstCMP = false;
				if( log_ != null )
					log_.debug("RMAX set to: " + R_max);

			}
		}
		else
		{
			if(phase == ABMAPhase.Phase_CMP)
			{
				R_max = serverRmax;
				if( log_ != null )
					log_.debug("RMAX set to: " + R_max);
			}
		}
	}

	/**
	 * Returns the time (ms) that a stream must start by
	 * @return m_n64FinalDeadline
	 */
	long getFinalDeadline() {
		return m_n64FinalDeadline;
	}

	/**
	 * While in CMP or UPDATE set the m_linkPeak to the server specified linkPeak
	 * @param serverLinkPeak
	 */
	void setLinkPeak(int serverLinkPeak) {
		
		// Non-positive values are ignored, and outside CMP and UPDATE the peak stays as it is.
		if( (phase == ABMAPhase.Phase_CMP || phase == ABMAPhase.Phase_UPDATE) && serverLinkPeak > 0 ) {			
			m_linkPeak = serverLinkPeak;
		}
	}

	public ABMAStats getABMAStats() {
		return lastPrintedStat;
	}

	public int getNextCPT() {
		return nextCPTReport_;
	}

	public int getNextSignalLevel() {
		return nextSignalLevel_;
	}

	public int getNextAttachmentType() {
		return nextAttachmentType_;
	}

	public String getNextBSInfo() {
		return nextBSInfo_;
	}

	/**
	 * Implement the RLP Peak Hold behavior
	 * @param cpt
	 * @param cqm
	 * @param type
	 */
	void setNextCPT(int cpt, int cqm, int type)
	{
		// Peak hold keeps the report with the highest signal level, and an equal level replaces
		// it. resetForNextRound restores -999, so the first report at -999 or above in a round is
		// taken.
		if (cqm >= nextSignalLevel_)
		{
			nextCPTReport_ = cpt;
			nextSignalLevel_ = cqm;
			nextAttachmentType_ = type;

			if( log_ != null )
				log_.debug("RLP_PEAKHOLD setting signal level: " + cqm + "  CPT: " + cpt + " NetType: " + ABMAPolicy.NetworkType.valueOf(type).toString());
		}
	}
	
	
	
	/* ---------------------------------------------------------------------------------------------
	 *  function ABMA.calcDLBurstRate()
	 *
	 *	This just calculates the data rate of the last ABMA burst
	 *
	 *  T_burst = T_RX - T_TX - serverProcTime - serverClientDelay		measured burst duration in (ms)
	 *  R_burst = Size_lastBurst / T_burst				burst request rate in kbps
	 *  
	 * ---------------------------------------------------------------------------------------------*/
	int calcDLBurstRate() 
	{
		// Subtracting serverProcTime and serverClientDelay from the TX-to-RX span leaves only the
		// download time. Both fields are used as they stand at the time of the call.
		long n64T_measure = T_RX - T_TX;
		T_burst = n64T_measure - serverProcTime - serverClientDelay;
	 	abmaStats_.T_burst = T_burst;

	
		if(T_burst > 0)
		{
			// Bytes per ms times 8 is bits per ms, which equals kbps. For example, 50,000 bytes in
			// 100 ms gives 4000 kbps; ceil rounds any fraction up.
			R_burst = (int) Math.ceil(((double)Size_lastBurst/ (double)T_burst) * 8);
		}
		else
		{
			if( log_ != null )
				log_.warning("Calculated T_burst " + T_burst + " <= 0 which can't happen...our timing is off");
			T_burst = 0;
		}

		if( log_ != null )
		{
			log_.debug("---- CALCULATE BURST RATE ----");
			log_.debug("Server processing time (ms)     \t\t\t\t\t\t\t=  " +  serverProcTime);
			log_.debug("Client TX (ms)            \t\t\t\t\t\t\t        =  " +  T_TX);
			log_.debug("Client RX (ms)            \t\t\t\t\t\t\t        =  " +  T_RX);
			log_.debug("Client TX to RX (ms)            \t\t\t\t\t\t\t=  " +  n64T_measure);
			log_.debug("Server-Client delay (ms)        \t\t\t\t\t\t\t=  " +  serverClientDelay);
			log_.debug("ActualDLTime (T_burst) (ms)     \t\t\t\t\t\t\t=  " +  T_burst);	
			log_.debug("Data Rx (bytes)                 \t\t\t\t\t\t\t=  " +  Size_lastBurst);
			log_.debug("Burst rate (R_burst) (kbps)     \t\t\t\t\t\t\t=  " +  R_burst);
		}

		// On a non-positive T_burst, R_burst keeps its previous value, which is only logged. BS
		// info, R_base and the stats rate stay untouched, and the caller gets -1.
		if (T_burst <= 0)
			return -1;

		abmaStats_.R_burst = R_burst;
		// The previous BSID moves to lastCMPBSInfo_ and nextBSInfo_ is refreshed. setWaitTime
		// compares the two to detect a change of attachment.
		lastCMPBSInfo_ = nextBSInfo_;
		nextBSInfo_ = "";
		String bsInfo = (networkMonitor != null) ? networkMonitor.getAttachmentId() : "";
		if( bsInfo != null && !bsInfo.isEmpty() )
		{
			nextBSInfo_ = bsInfo;
		}

		if (phase == ABMAPhase.Phase_CMP || phase == ABMAPhase.Phase_SSA)
		{
			// R_base is the time-weighted mean of the burst rates since the counters were last
			// cleared. For example, 4000 kbps for 100 ms and 2000 kbps for 300 ms give (400,000 +
			// 600,000) / 400 = 2500 kbps. T_RBase is stamped with the RX time so the stale checks
			// can age this value.
			rateCount += R_burst * T_burst; // burst rate in bits per MS
			timeCount += T_burst;
			R_base = (int) (rateCount / timeCount);
			T_RBase = T_RX;
					
			if( log_ != null )
				log_.debug("Updating R_base (kbps)     \t\t\t\t\t\t   \t\t=  " +  R_base);

			abmaStats_.R_base = R_base;

			if (rlp_ != null)
			{
				updateRLPParams();
			}
		}
		else if( rlp_ != null )
		{			
			abmaStats_.networkType = rlp_.getCheckpointNetworkType();
		}

		return 0;
	}



	/* ---------------------------------------------------------------------------------------------
	 *  function ABMA::calcEffectiveRate()
	 *
	 *  Called when an ABMA cycle is complete
	 *  Calculates total time taken to complete the ABMA cycle (in ms)
	 *  Calculates the corresponding effective rate (should be comparable to the user buffer fill rate)
	 *
	 *  Should always be called after the last burst is complete and last memory written
	 *
	 * ---------------------------------------------------------------------------------------------*/
	int calcEffectiveRate() 
	{
		// initialize
		m_n64totalWaitedTime = 0;

		// if the round is not complete then just return, do not calculate
        if (!roundComplete)
		{
			if ( log_ != null )
				log_.debug("DONT CALC EFFECTIVE");
			return 0;
		}

		roundComplete =  false;
		if ( (Size_lastBurst > 0) && (T_burst > 0) )
		{
			 m_n64totalWaitedTime = Time.currentTimeMillis() - T_start;
			 // R_eff is total round bytes times 8 over ms since the first transmit, in kbps. For
			 // example, 2,000,000 bytes over 8000 ms gives 2000 kbps.
			 R_eff = (int) Math.ceil((((double)Size_total)/(double)(m_n64totalWaitedTime))*8);
		}
		else
		{
			R_eff = 0;
		}
		if( log_ != null )
		{
			log_.debug("---- CALCULATE EFFECTIVE RATE ----");
			log_.debug("Last Effective Rate (kbps)      \t\t\t\t\t\t\t=  " + R_eff);
			log_.debug("Total time waited (in ms)       \t\t\t\t\t\t\t=  " + m_n64totalWaitedTime);
		}
	
		// printEffectiveRateStats reads R_eff from abmaStats_, not from the snapshot, so it must
		// be set before that call.
		abmaStats_.R_eff = R_eff;
		printEffectiveRateStats();
		return 0;
	}



	/* ---------------------------------------------------------------------------------------------
	 *  function ABMA.setWaitTime()
	 *
	 *  Sets the time to wait at the end of the burst
	 *  
	 *  T_min = Size_total * 8 / max(R_max, R_min)		expected min-time for total download (clipped to T_maxWaitTime)
	 *  T_total = now - T_start							total time in this round thus far
	 *  T_wait = T_min - T_total						time to wait at the end (in ms)
	 *  -------------------------------------------------------------------------------------------*/
	int setWaitTime(boolean bPreemptedByOD) 
	{
		synchronized(this)
		{

		// Both rates are raised to MIN_TRANSFER_RATE_ALLOWED before use, so the T_min divisor is
		// never below that floor.
		if (R_max < mConfig.MIN_TRANSFER_RATE_ALLOWED)
			R_max = mConfig.MIN_TRANSFER_RATE_ALLOWED;
		if (R_min < mConfig.MIN_TRANSFER_RATE_ALLOWED)
			R_min = mConfig.MIN_TRANSFER_RATE_ALLOWED;
		
		/*
		 * If we don't have a peak link speed estimate then use the last burst rate
		 * IF the BSID of our last CMP differs from the current BSID
		 */
		if( m_linkPeak <= 0 && !lastCMPBSInfo_.equals(nextBSInfo_) )
			m_linkPeak = R_burst;

		// T_min stays 0 on the no-wait branches. In the waiting branch it becomes Size_total*8 /
		// max(R_max, R_min) ms; for example, 1,000,000 bytes at 2000 kbps gives 4000 ms. A
		// positive T_maxWaitTime caps it, and zero or less means no cap.
		double T_min = 0;
		
		if ((phase == ABMAPhase.Phase_SSA) || (phase == ABMAPhase.Phase_CON)) // Do not wait in SSA
		{
			T_wait = 0;
			
			m_n64FinalDeadline = T_RX;
		}
		else if((phase == ABMAPhase.Phase_CMP) && ranSSAP && SERVER_ENFORCED) // Don't wait in CMP if we SSAP this round and we have server-enforced ABMA on
		{
			T_wait = 0;
			
			m_n64FinalDeadline = T_RX;
		}
		else if( (T_rem - T_burst) > mConfig.BT_thresh ) // Don't wait while more than BT_thresh remains in the phase
		{			
			T_wait = 0;
			
			m_n64FinalDeadline = T_RX;
		}
		else		
		{
			if(log_ != null)
				log_.debug("SERVER_ENFORCED = " + SERVER_ENFORCED);

			if(log_ != null)
				log_.debug("BackoffPolicy: " + mBackoffPolicy);

			if(!SERVER_ENFORCED) // if server does NOT enforce our Rmax
			{
				// Used for new BackoffPolicy
				ABMAInfo ai = new ABMAInfo(R_base, getNextCPT(), m_linkPeak);

				int rmold = R_max;

				synchronized(this)
				{
					if( mBackoffPolicy != null )
						R_max = mBackoffPolicy.calculateRmax(ai);
					else
					{
						if( log_ != null )
							log_.warning("The backoff policy was null so had to use our default");

						R_max = defaultPolicy.calculateRmax(ai);
					}
						
				}

				if (R_max < mConfig.MIN_TRANSFER_RATE_ALLOWED)
				{
					R_max = mConfig.MIN_TRANSFER_RATE_ALLOWED;
				}
				
				if( log_ != null )
					log_.debug("Client calculated RMAX -- Server had set to: " + rmold);
					
			}
				
			// Calculate Tmin
			T_min = (8*((double)Size_total))/Math.max(R_max, R_min);
			
			if(mConfig.T_maxWaitTime > 0)
			{
				T_min = Math.min(mConfig.T_maxWaitTime, T_min);
				if(mConfig.T_maxWaitTime == T_min && log_ != null)
					log_.debug("Clipped wait to T_maxWaitTime: " + mConfig.T_maxWaitTime + "(ms)");
			}
			
			T_total = Time.currentTimeMillis() - T_start;
			// The wait is T_min minus the time since the round's first transmit, floored at 0.
			// With T_min 4000 ms and 1500 ms elapsed, the wait is 2500 ms. The deadline is
			// absolute, T_start + 4000, whatever has elapsed.
			T_wait = ((long) Math.ceil(T_min)) - T_total;
			if (T_wait < 0)
			{
				T_wait = 0;
			}
			
			m_n64FinalDeadline = ((long)Math.ceil(T_min)) + T_start;
			
			if (log_ != null)
			{
				log_.debug("---- SET WAIT TIME ----");
			}
			

			// Disabled ABMA and a preempted burst both run after the calculation and override it
			// with no wait and a deadline of 0 rather than T_RX. roundComplete is still set below.
			if (!isABMAEnabled())
			{
				if (log_ != null)
					log_.debug("ABMA DISABLED -- NO WAIT TIME");
				T_wait = 0;
				m_n64FinalDeadline = 0;
			}

			if (bPreemptedByOD)
			{
				T_wait = 0;
				m_n64FinalDeadline = 0;
			}

			if (T_wait > 100000)
			{
				if( log_ != null )
					log_.debug("Long wait time anticipated");
			}		

			if( log_ != null )
			{
				log_.debug("Rmax (kbps)                     \t\t\t\t\t\t\t=  " + R_max);
				log_.debug("m_linkPeak (kbps)               \t\t\t\t\t\t\t=  " + m_linkPeak);
				log_.debug("Minimum total Wait (ms)        \t\t\t\t\t\t\t=  " + (long)Math.ceil(T_min));
				if (bPreemptedByOD)
					log_.debug("Encountered error so don't set ABMA wait here");
				log_.debug("Time to wait (ms)               \t\t\t\t\t\t\t=  " + T_wait);
			}
			
			// This is the only place roundComplete becomes true. calcEffectiveRate therefore
			// produces R_eff only after a waiting decision, and it clears the flag again.
			roundComplete = true;
		}



		if( log_ != null )
			log_.debug("\n\n");

		abmaStats_.Rmax = R_max;
		abmaStats_.Rmin = R_min;
		abmaStats_.T_leftToWait = T_wait;
		abmaStats_.linkPeak = m_linkPeak;
		abmaStats_.nextCPTReport = nextCPTReport_;
		abmaStats_.nextSignalLevel = nextSignalLevel_;
		abmaStats_.nextBSInfo = nextBSInfo_;

		abmaStats_.abmaPhase = getPhaseString(phase);
		abmaStats_.sizeDataReceived = (int) Size_lastBurst;
		abmaStats_.sizeDataSent = (int) Size_uplinkDataSent;
		abmaStats_.rxTimestamp = T_RX;

		abmaStats_.transferName = mTransferLogTag;
		abmaStats_.carrier = getCarrierName();
		abmaStats_.sessionName = mSessionLogTag;

		printABMAStats(bPreemptedByOD);
		
		return 0;
		
		}
	}

	boolean checkPhaseTimers() {
		// This returns false only while less than T_noSSA has passed since the last response. Both
		// other branches return true, so any older result restarts the round.
		if (mConfig.T_noSSA > (Time.currentTimeMillis() - T_RX)) // If we are in no SSAP then we don't care if we have expired results
			return false;
		else if(mConfig.T_noCONP > (Time.currentTimeMillis() - T_RX))
			return true;
		else
			return true; // if no CONPh then just start ABMA over!
	}

	void resetForNextRound(boolean bForce) {
		roundComplete = false;

		if( log_ != null )
			log_.debug("START ABMA ROUND");

		// The pending config is applied before the phase choice, so its thresholds decide it, and
		// mConfig stays fixed for the whole round.
		if(mNewConfig != null)
		{
			mConfig = mNewConfig;
			mNewConfig = null;
		}

		phBurstCount = 0;

		// complete restart if previous CMP phase was older than allowed
		if (mConfig.T_noSSA > (Time.currentTimeMillis() - T_RX) && !bForce)
		{
			lastPhase = phase;
			phase = ABMAPhase.Phase_CMP;
			T_rem = mConfig.T_cmp;
			ranSSAP = false;
		}
		else if(mConfig.T_noCONP > (Time.currentTimeMillis() - T_RX) && !bForce)
		{
			lastPhase = phase;
			phase = ABMAPhase.Phase_SSA;
			T_rem = mConfig.T_ssa;
			ranSSAP = true;
		}
		else // If CONP is too old than START CONP
		{
			lastPhase = phase;
			phase =  ABMAPhase.Phase_CON;
			// A T_rem of 1 keeps CON for one burst. The reset zeroes T_burst, so the next check
			// sees 1 > 0; the following setupNextBurst subtracts a positive T_burst and moves to
			// SSA, unless the timers reset the round again.
			T_rem = 1;
			ranSSAP = true;
		}

		T_burst = 0;
		T_start = 0;
		T_total = 0;
		T_wait = 0;
		T_TX = 0;
		T_RX = 0;
		R_burst = 0;
		Size_lastBurst = 0;
		Size_nextBurst = 0;
		Size_total = 0;
		Size_uplinkDataSent = 0;
		rateCount = 0;
		timeCount = 0;
		
		firstCMP = true;
		
		// Set CPT default and next signal level default
		nextCPTReport_ = 20000000;
		nextSignalLevel_ = -999;
		nextBSInfo_ = "";
	}

	/* ---------------------------------------------------------------------------------------------
	 *  function ABMA.setupNextBurst()
	 *  
	 *  Current ABMA burst is complete
	 *  Need to figure out 
	 *    (1) size of the next burst
	 *    (2) Which state of ABMA we are in
	 * ---------------------------------------------------------------------------------------------*/
	synchronized int setupNextBurst(){
		
		if( log_ != null )
			log_.debug("\n\n");

		// T_rem loses the duration of the burst just measured before the phase timers are checked.
		// A reset then replaces T_rem entirely.
		long now = Time.currentTimeMillis();

		// this just tells how many bursts have been done in the current phase.
		phBurstCount++;

		// since we are about to start a new burst, 
		//     we subtract the Burst time from remaining time of current phase.   
		T_rem = T_rem - T_burst;

		// make sure we start fresh rounds if previous round is too old
		if (checkPhaseTimers()) {
			resetForNextRound(false);
		}

		// repeat if the phase was reset
		while (true)
		{
	    switch( phase )
	    {
	        case Phase_CON:
	            // transition to SSA phase if CON time is up
	            if( T_rem <= 0 )
	            {
	                //set for SSA phase and enter SSA
	                lastPhase = phase;
	                T_rem = mConfig.T_ssa;
	                phase = ABMAPhase.Phase_SSA;
	            }
	            
	            // A stale R_base is replaced by DEFAULT_R_BASE, and the counters are cleared so
	            // older samples do not average into it.
	            if ((now - T_RBase) > mConfig.T_RBase_stale) {
	            	R_base = mConfig.DEFAULT_R_BASE;
	            	T_RBase = now;
	            	rateCount=0;
	            	timeCount=0;
	            }
	        break; 

	        case Phase_SSA:
	        	//still in SSA phase; T_rem has not expired yet
	            // if Trem <= 0 transition to CMP phase
	            if( T_rem <= 0 )
	            {
	                //set for CMP phase and continue this CMP burst
	                lastPhase = phase;
	                phase = ABMAPhase.Phase_CMP;
	                T_rem = mConfig.T_cmp;
	                rateCount=0;
	            	timeCount=0;
	            }
	            else if ((now - T_RBase)>mConfig.T_RBase_stale) {
					R_base = mConfig.DEFAULT_R_BASE;
	            	T_RBase = now;
	            	rateCount=0;
	            	timeCount=0;
	            }
	        break; 

	        case Phase_CMP:
	            // CMP ends once the remaining time is at or below BT_thresh. With server
	            // enforcement and an SSA this round it goes to UPDATE; otherwise the round is
	            // reset and the switch rerun.
	            if ( T_rem <= mConfig.BT_thresh)
	            {
	            	if(ranSSAP)
	            	{
	            		if(SERVER_ENFORCED)
	            		{
	            		// end of the CMP: "reset" for the next ABMA cycle in the UPDATE phase
	            		T_rem = 0;

						lastPhase = phase;
	            		phase = ABMAPhase.Phase_UPDATE;
	            		break;
	            		}
	            		else
	            		{
		                    ranSSAP = false;
		                    
		                    //set for new round
		                    lastPhase = phase;
		                    phase = ABMAPhase.Phase_CMP;
	
		                    resetForNextRound(false);
		                    continue; // repeat
	            		}
	            	}
	            	else
	            	{	
	            	resetForNextRound(false);
	            	continue; // repeat
	        		} 

	            }
	            
	            if ((now - T_RBase) > mConfig.T_RBase_stale) {
					R_base = mConfig.DEFAULT_R_BASE;
	            	T_RBase = now;
	            	rateCount=0;
	            	timeCount=0;
	            }
	        break;
	        
	        // . . . in the case of the server-enforced ABMA we need a case that ends the ABMA round
	        // . . . which then starts with the next portion of the download in CMP, setting up our
	        // . . . client arrays so that the next CMP will have a client-calculated Rmax which will respect
	        // . . . the server-provided Rmax
	        case Phase_UPDATE:     	
	        	
	        	// UPDATE lasts a single burst. Between bursts, setRmax and setLinkPeak accept
	        	// server values in this phase; the next call resets into CON, SSA or CMP.
	        	resetForNextRound(false);     	        	
	        	continue; // repeat
	        	
	    }//end switch

	
	    // Size_nextBurst is in bytes: T_rem in ms times R_base in kbps (bits per ms), divided by
	    // 8. For example, 2000 ms at 4000 kbps gives 1,000,000 bytes. With T_rem of 0, as when
	    // UPDATE is entered, this is 0 and the count below becomes 1.
	    Size_nextBurst = (T_rem*R_base)/8;	    
	    if(phase == ABMAPhase.Phase_CON || phase == ABMAPhase.Phase_SSA) {
	    	Size_nextBurst = Math.max(Size_nextBurst, MIN_BYTES_REQUIRED_FOR_SSA_ROUND);
	    }
	    int nParts = (Size_nextBurst <= 0) ? 1 :
					 (int) Size_nextBurst;

	    // A size above Integer.MAX_VALUE can wrap negative in the int cast. This keeps the
	    // returned count at least 1, so a request is always made.
	    if (nParts <= 0)
	        nParts = 1;
	
		if( log_ != null )
		{

			log_.debug("---- SETUP NEXT BURST ----");
			log_.debug("ABMA Phase                      \t\t\t\t\t\t    =   " + getPhaseString(phase)+"-"+phBurstCount);
			log_.debug("Base rate (R_base)              \t\t\t\t\t\t\t=   " + R_base);
			log_.debug("Phase burst T_rem               \t\t\t\t\t\t\t=   " + T_rem);
			log_.debug("Num Partitions to request       \t\t\t\t\t\t\t=   " + nParts);
		}

	    return nParts;
		}
	}  


    /* ---------------------------------------------------------------------------------------------
     *  function ABMA.getPartitionsAllowedForNextBurst()
     * 
     *  Mirrors the phase handling of setupNextBurst to calculate the allowed size of the next burst,
     *  without updating any state variables.
     *  ---------------------------------------------------------------------------------------------*/
    
    synchronized int getPartitionsAllowedForNextBurst() {

        long now = Time.currentTimeMillis();

        // This works on local copies and repeats the reset rules inline instead of calling
        // resetForNextRound, so no field is changed. The stale R_base default is applied here only
        // in SSA and CMP.
        ABMAPhase nextPhase = phase;
        long R_Base_local = R_base;
        boolean ranSSAP_local = ranSSAP;
        long T_rem_local = T_rem;

    	// since we have a new burst, we need to subtract T_Burst
    	// otherwise we retain the same T_rem as set in setupNextBurst
    	T_rem_local = T_rem_local - T_burst;

    	if (checkPhaseTimers()) {
    		if (mConfig.T_noSSA > (Time.currentTimeMillis() - T_RX)) {
    			nextPhase = ABMAPhase.Phase_CMP;
    			T_rem_local = mConfig.T_cmp;
    			ranSSAP_local = false;
    		}
    		else if (mConfig.T_noCONP > (Time.currentTimeMillis() - T_RX))
    		{
    			nextPhase = ABMAPhase.Phase_SSA;
    			T_rem_local = mConfig.T_ssa;
    			ranSSAP_local = true;
    		}
    		else 
    		{
    			nextPhase = ABMAPhase.Phase_CON;
    			T_rem_local = 1;
    			ranSSAP_local = true;
    		}
    	}

        boolean done  = false;

        // we will repeat if the round is reset
        do {
		    switch( nextPhase ) {

		        // this is only in the case where we just started, CMP & last SSA were too old
		        case Phase_CON: 

			        // if T_rem <= 0 then transition to SSA phase
		            if( T_rem_local <= 0 ) {
		                 T_rem_local = mConfig.T_ssa;
		                 nextPhase = ABMAPhase.Phase_SSA;
		            }
		            done = true;

		        break; 

		        case Phase_SSA:			    
		            //  if Trem <= 0 transition to CMP phase
		            if( T_rem_local <= 0 ) {

		                T_rem_local = mConfig.T_cmp;
		                nextPhase = ABMAPhase.Phase_CMP;
		            }
		            else if ((now - T_RBase) > mConfig.T_RBase_stale) {
						R_Base_local = mConfig.DEFAULT_R_BASE;
    		        }
    		        done = true;

		        break;

		        case Phase_CMP:

			        // if T_rem <= BT_thresh then the round ends
		            if( T_rem_local <= mConfig.BT_thresh ) {

		            	if(ranSSAP_local) {
		            		if(SERVER_ENFORCED)
		            		{
		            			T_rem_local = 0;
		            			nextPhase = ABMAPhase.Phase_UPDATE;
		            			done = true;
		            		}
		            		else
		            		{
			                    nextPhase = ABMAPhase.Phase_CMP;
			                    if (mConfig.T_noSSA > (Time.currentTimeMillis() - T_RX)) {
			            			nextPhase = ABMAPhase.Phase_CMP;
			            			T_rem_local = mConfig.T_cmp;
			            			ranSSAP_local = false;
			            		}	
			            		else if (mConfig.T_noCONP > (Time.currentTimeMillis() - T_RX))
			            		{
			            			nextPhase = ABMAPhase.Phase_SSA;
			            			T_rem_local = mConfig.T_ssa;
			            			ranSSAP_local = true;
			            		}
			            		else
			            		{
			            			nextPhase = ABMAPhase.Phase_CON;
			            			T_rem_local = 1;
			            			ranSSAP_local = true;
			            		}

			                    // loop thru the rest once again;
		            		}
		                } else {
                            if (mConfig.T_noSSA > (Time.currentTimeMillis() - T_RX)) {
		            			nextPhase = ABMAPhase.Phase_CMP;
		            			T_rem_local = mConfig.T_cmp;
		            			ranSSAP_local = false;
		            		}	
		            		else if (mConfig.T_noCONP > (Time.currentTimeMillis() - T_RX))
		            		{
		            			nextPhase = ABMAPhase.Phase_SSA;
		            			T_rem_local = mConfig.T_ssa;
		            			ranSSAP_local = true;
		            		}
		            		else
		            		{
		            			nextPhase = ABMAPhase.Phase_CON;
		            			T_rem_local = 1;
		            			ranSSAP_local = true;
		            		}
		                    // loop thru the rest once again;
                        }
		            } else {
		                if ((now - T_RBase) > mConfig.T_RBase_stale) {
		                	R_Base_local = mConfig.DEFAULT_R_BASE;
				        }

			            done = true;
		            }

		        	break;
		        	
		        case Phase_UPDATE:
		        	
		        	if (mConfig.T_noSSA > (Time.currentTimeMillis() - T_RX)) {
            			nextPhase = ABMAPhase.Phase_CMP;
            			T_rem_local = mConfig.T_cmp;
            			ranSSAP_local = false;
            		}	
            		else if (mConfig.T_noCONP > (Time.currentTimeMillis() - T_RX))
            		{
            			nextPhase = ABMAPhase.Phase_SSA;
            			T_rem_local = mConfig.T_ssa;
            			ranSSAP_local = true;
            		}
            		else
            		{
            			nextPhase = ABMAPhase.Phase_CON;
            			T_rem_local = 1;
            			ranSSAP_local = true;
            		}
	                // loop thru the rest once again;
	                continue;

		    }//end switch

        } while(!done);

        long Size_nextBurst_local = (T_rem_local*R_Base_local)/8;
        if(nextPhase == ABMAPhase.Phase_CON || nextPhase == ABMAPhase.Phase_SSA) {
        	Size_nextBurst_local = Math.max(Size_nextBurst_local, MIN_BYTES_REQUIRED_FOR_SSA_ROUND);
        }
        
        int nParts = (Size_nextBurst_local <= 0) ? 1 :
			 (int) Size_nextBurst_local;
        
	    if (nParts <= 0)
	        nParts = 1;

	    return nParts;

    }
    

	static String getPhaseString(ABMAPhase phase) {
		String phaseString = "unknown";
		switch(phase) {
		case Phase_CON: phaseString = "CON"; break;
		case Phase_SSA: phaseString = "SSA"; break;
		case Phase_CMP: phaseString = "CMP"; break;
		// . . . in the case of the server-enforced ABMA we need a case that ends the ABMA round
		// . . . which then starts with the next portion of the download in CMP, setting up our
		// . . . client arrays so that the next CMP will have a client-calculated Rmax which will respect
		// . . . the server-provided Rmax
		case Phase_UPDATE: phaseString = "Post-CMP-Update"; break;
		}

		return phaseString;
	}

	void printABMAStats(boolean bPreemptedByOD)
	{
		if( log_ != null )
			log_.debug("PRINTING STATS");

		String os =
		"\t"	+getPhaseString(phase)+"-"+phBurstCount+"\t"+
				abmaStats_.Rmax+"\t"+
				abmaStats_.Rmin+"\t"+
				abmaStats_.R_burst + "\t"+
				abmaStats_.T_burst + "\t"+
				abmaStats_.R_base  + "\t"+
				"-"+ "\t"+
				abmaStats_.T_leftToWait+"\t"+
				abmaStats_.linkPeak +"\t"+
				abmaStats_.nextCPTReport+"\t"+
				abmaStats_.nextSignalLevel+"\t"+
				abmaStats_.nextBSInfo+"\t"+
				NetworkType.fromValue(abmaStats_.networkType).toString() + "\t" +
				abmaStats_.rxTimestamp + "\t" +
				(bPreemptedByOD ? "err" : "") + "\t" +
				abmaStats_.carrier + "\t" +
				abmaStats_.sessionName + "\t" +
				abmaStats_.transferName + "\t" +
				(ABMAEnabled ? 1 : 0) + "\t"
				;
		if (abmaLog_ != null)
			abmaLog_.debug(os);

		// The copy is taken before the fields are cleared. getABMAStats and
		// printEffectiveRateStats read this copy.
		lastPrintedStat = new ABMAStats(abmaStats_);

		// Reset ABMAStats for next round
		abmaStats_.Rmax = 0;
		abmaStats_.Rmin = 0;
		abmaStats_.R_burst = 0;
		abmaStats_.R_base = 0;
		abmaStats_.R_eff=0;
		abmaStats_.T_leftToWait = 0;
		abmaStats_.linkPeak = 0;
		abmaStats_.nextCPTReport = 0;
		abmaStats_.nextSignalLevel = 0;
		abmaStats_.T_burst = 0;
		abmaStats_.nextBSInfo = "";
		abmaStats_.sizeDataReceived = 0;
		abmaStats_.sizeDataSent = 0;
		abmaStats_.networkType = NetworkType.NETTYPE_NONE.getValue();
		abmaStats_.rxTimestamp = 0;
		abmaStats_.eventType = -1; // invalid
		abmaStats_.transferName = "";
	}

	void printEffectiveRateStats()
	{
		// The columns mirror printABMAStats. Waited time sits in the T_burst column, R_eff in the
		// "-" column after R_base, and the timestamp is the round-end time. Keep both layouts
		// aligned.
		String os =
		"\t"	+"RND-END"+"\t"+
				lastPrintedStat.Rmax+"\t"+
				"-"+ "\t"+
				"-"+ "\t"+
				m_n64totalWaitedTime + "\t"+
				lastPrintedStat.R_base  + "\t"+
				abmaStats_.R_eff+ "\t" +
				lastPrintedStat.T_leftToWait+"\t"+
				lastPrintedStat.linkPeak +"\t"+
				lastPrintedStat.nextCPTReport+"\t"+
				lastPrintedStat.nextSignalLevel+"\t"+
				lastPrintedStat.nextBSInfo+"\t"+
				NetworkType.fromValue(lastPrintedStat.networkType) + "\t" +
				(T_start + m_n64totalWaitedTime) + "\t" +
				"-" + "\t" + 
				lastPrintedStat.carrier + "\t" +
				lastPrintedStat.sessionName + "\t" +
				lastPrintedStat.transferName + "\t" +
				(ABMAEnabled ? 1 : 0) + "\t"
				;
		if (abmaLog_ != null)
			abmaLog_.debug(os);
	    
	}

	void updateRLPParams() {
		// These defaults are used when not in CMP, when the CQM watch is invalid, or when the
		// table returns null. They equal the peak-hold reset values, so they take effect only
		// while nothing better is held.
		int cpt = 20000000;
		int sigLevel = -999;

		if (rlp_ != null) 
		{	
			//only update the rate table in CMP when the last CQM watch is valid
			if (rlp_.isLastCQMWatchValid() && phase == ABMAPhase.Phase_CMP)
			{
				// Don't update the rate table if the burst was shorter than BT_thresh_rlp
				CPTEntry c = null;

				// Short bursts only query the table without feeding it this rate. An R_base of 0
				// or less neither queries nor updates, leaving the defaults.
				if (T_burst <= mConfig.BT_thresh_rlp)
				{
					if (log_ != null)
						log_.warning("Burst duration was too short ( < " + mConfig.BT_thresh_rlp + "ms ) so don't update RLP table with this rate - rate could be bogus");

					c = rlp_.queryCPTTableWithCheckpointData();

				}
				else if (R_base > 0)
				{
					if( log_ != null )
						log_.debug("Sending burst rate: " + R_base + " to RLP table for update");
					c = rlp_.updateCPTTableWithCheckpointData(R_base);
				}

				if (c != null)
				{
					cpt = c.mPeakThroughput;
					sigLevel = c.mSignalLevel;
				}
			}

			abmaStats_.networkType = rlp_.getCheckpointNetworkType();
			setNextCPT(cpt, sigLevel, abmaStats_.networkType);
			if( log_ != null )
			{
				log_.debug("CPT Signal Level (in db)        \t\t\t\t\t\t    =  " + nextSignalLevel_);
				log_.debug("CPT (in Kbps)                   \t\t\t\t\t\t    =  " + nextCPTReport_);
			}
		}
	}

	public int getRBase() {
		return R_base;
	}

	public long getTBurst() {
		return T_burst;
	}

	public int getLinkPeak() {
		return m_linkPeak;
	}

	public String getBSID() {
		return nextBSInfo_;
	}

	void setBaseStationInfoGetter(NetworkMonitor getter) 
	{
		networkMonitor = getter;
	}

	String getCarrierName() {
		return (networkMonitor != null) ? networkMonitor.getCarrierName() : "";
	}

	RLP getRLP() { return rlp_; }

	/**
	 * A null policy is ignored, so an earlier policy stays in force.
	 */
	synchronized void setBackoffPolicy(ABMABackoffPolicy policy) {
		if( policy != null )
			mBackoffPolicy = policy;
	}

	/**
	 * A null config is ignored. A non-null one waits until the next resetForNextRound.
	 */
	synchronized void setConfig(ABMAConfiguration config) {
		if( config != null )
		{
			mNewConfig = config;
		}
	}

	enum ABMAPhase {
		Phase_CON,
		Phase_SSA,
		Phase_CMP,
		Phase_UPDATE
	}

	ABMAPhase getCurrentPhase() {
		return this.phase;
	}

	/**
	 * Sets the tag used to group transfers in the stats log
	 * @param m_TransferLogTag
	 */
	void setTransferLogTag(String m_TransferLogTag) {
		this.mTransferLogTag = m_TransferLogTag;
	}

	void setSessionLogTag(String m_SessionLogTag) {
		this.mSessionLogTag = m_SessionLogTag;
	}

	public boolean isRoundComplete() {
		return roundComplete;
	}

	synchronized void setServerEnforced(boolean SERVER_ENFORCED) {
		this.SERVER_ENFORCED = SERVER_ENFORCED;
	}

	synchronized boolean isServerEnforced() {
		return SERVER_ENFORCED;
	}
}
