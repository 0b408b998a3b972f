/*
 * Attributes consumed byte ranges to the deliveries of the same remote URL and totals the matched
 * bytes per consumption hour, delivery network type and consumption network type, returning them
 * as ConsumptionCorrelation protos. For each consumed item, the deliveries of its URL are tried
 * newest first, skipping any later than the consumption. A ConsumptionRanges trims every matched
 * span, so no consumed byte is counted twice. Matched bytes flagged for mobile credit are also
 * kept per key. After aggregation, those delivered over either WiFi type and consumed on a
 * non-WiFi type are summed into mMobileCredits, which getMobileCredits reads.
 */
package com.eldalia.netrover.statistics.internal;

import com.eldalia.common.NetworkType;
import com.eldalia.netrover.NRLogger;
import com.eldalia.proto.ABMAPolicy;
import com.eldalia.proto.NetworkStats;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ConsumptionCorrelator {

	/**
	 * Aggregation key. equals compares both network types by reference and the date-hour string by
	 * value, and hashCode uses the same three fields so equal keys hash alike.
	 */
	static class CorrelationKey {
		final String dateHour;
		final NetworkType deliveredNetworkType;
		final NetworkType consumedNetworkType;
		
		public CorrelationKey(String dateHour, NetworkType deliveredNetType, NetworkType consumedNetType) {
			this.dateHour = dateHour;
			this.deliveredNetworkType = deliveredNetType;
			this.consumedNetworkType = consumedNetType;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((consumedNetworkType == null) ? 0 : consumedNetworkType.hashCode());
			result = prime * result
					+ ((dateHour == null) ? 0 : dateHour.hashCode());
			result = prime
					* result
					+ ((deliveredNetworkType != null) ? deliveredNetworkType
							.hashCode() : 0);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CorrelationKey other = (CorrelationKey) obj;
			if (consumedNetworkType != other.consumedNetworkType)
				return false;
			if (dateHour == null) {
				if (other.dateHour != null)
					return false;
			} else if (!dateHour.equals(other.dateHour))
				return false;
			if (deliveredNetworkType != other.deliveredNetworkType)
				return false;
			return true;
		}
	}
	
	/**
	 * Running totals for one key. The carrier comes from the consumed item that first created the
	 * entry, and later items don't change it.
	 */
	static class CorrelationValue {
		long bytesCorrelated;
		long bytesToApplyToMobileCredit;
		String carrier;
	}
	
	/**
	 * Inclusive byte span: start 100 with length 50 gives end 149, shown as [100-149].
	 */
	static class ByteRange {
		private final long mStartByte;
		private final long mEndByte;
		private final long mLength;
		
		public ByteRange(long startByte, long length) {
			this.mStartByte = startByte;
			this.mLength = length;
			mEndByte = startByte + length - 1;
		}
		
		public static boolean doRangesOverlap(ByteRange consumed, ByteRange delivered) {
			// ranges overlap if (consumed.startByte <= delivered.endByte) && (delivered.startByte <=
			// consumed.endByte)
			final long consumedStartByte = consumed.mStartByte;
			final long deliveredStartByte = delivered.mStartByte;
			final long consumedEndByte = consumed.mEndByte;
			final long deliveredEndByte = delivered.mEndByte;
			
			// Inclusive test: consumed [0-99] and delivered [50-149] overlap since 0<=149 and
			// 50<=99, while delivered [100-199] does not because 100>99.
			return (consumedStartByte <= deliveredEndByte)
					&& (deliveredStartByte <= consumedEndByte);
		}
		
		@Override
		public String toString() {
			return "[" + mStartByte + "-" + mEndByte + "]";
		}
	}
	
	/**
	 * Parts of one consumed range not yet matched. It starts as the whole range and splits as
	 * deliveries are matched against it.
	 */
	static class ConsumptionRanges {		
		private List<ByteRange> mRanges = new LinkedList<ByteRange>();

		public ConsumptionRanges(long startByte, long length) {
			mRanges.add(new ByteRange(startByte, length));
		}
		
		public boolean isEmpty() {
			return mRanges.isEmpty();
		}
		
		/**
		 * Returns the bytes of the delivered span that fall in any remaining piece and keeps only
		 * the unmatched leftovers. For example, remaining [0-99] matched with delivery [30-59]
		 * returns 30 and leaves [0-29] and [60-99].
		 */
		public long match(long startByte, long length) {
			long bytesMatched = 0;
			
			List<ByteRange> newRanges = new LinkedList<ByteRange>();
			
			for (ByteRange consumption : mRanges) {
				ByteRange delivered = new ByteRange(startByte, length);
				boolean doRangesOverlap = ByteRange.doRangesOverlap(consumption, delivered);
				if (!doRangesOverlap) {
					newRanges.add(consumption);
				} else {
					ByteRange overlap = calculateOverlap(consumption, delivered);
					bytesMatched += overlap.mLength;
					//remove match from ranges
					if (overlap.mStartByte > consumption.mStartByte) {
						newRanges.add(new ByteRange(consumption.mStartByte, overlap.mStartByte - consumption.mStartByte));
					}
					if (overlap.mEndByte < consumption.mEndByte) {
						newRanges.add(new ByteRange(overlap.mEndByte + 1, consumption.mEndByte - overlap.mEndByte));						
					}						
				}
			}
			
			// Swapping in the leftovers means later, older deliveries can only match bytes that
			// are still unmatched.
			mRanges = newRanges;
			
			return bytesMatched;
		}

		static ByteRange calculateOverlap(ByteRange consumed, ByteRange delivered) {
			// The overlap runs from the later start to the earlier end. Callers pass only
			// overlapping spans, so its length is at least 1.
			final long startByteOfOverlap = delivered.mStartByte > consumed.mStartByte ? delivered.mStartByte : consumed.mStartByte;
			final long endByteOfOverlap = Math.min(delivered.mEndByte, consumed.mEndByte);
			return new ByteRange(startByteOfOverlap, (endByteOfOverlap - startByteOfOverlap + 1));
		}
	}
	
	private long mMobileCredits;

	public long getMobileCredits() {
		return mMobileCredits;
	}
	
	List<NetworkStats.ConsumptionCorrelation> calculateConsumptionCorrelations(List<DataDelivered> delivered, List<DataConsumed> consumed) {
		// Credits are reset on each call, so getMobileCredits reflects only the latest
		// calculation.
		mMobileCredits = 0L;
		
		// DateFormat.format accepts a Number as epoch milliseconds, so each consumption timestamp
		// becomes an hour-granular string in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
		
		Map<String, Set<DataDelivered>> dataDeliveredMap = new HashMap<String, Set<DataDelivered>>();
		
		for (DataDelivered data: delivered) {
			Set<DataDelivered> dataDeliveredSet = dataDeliveredMap.get(data.getRemoteUrl());
			if (dataDeliveredSet == null) {
				dataDeliveredSet = new HashSet<DataDelivered>();
				dataDeliveredMap.put(data.getRemoteUrl(), dataDeliveredSet);				
			}
			
			// DataDelivered doesn't override equals, so the set keeps every delivery instance,
			// even ones with equal fields.
			dataDeliveredSet.add(data);
		}
		
		Map<CorrelationKey, CorrelationValue> correlationsMap = new HashMap<CorrelationKey, CorrelationValue>();
		
		for (DataConsumed consumedItem : consumed) {
			Set<DataDelivered> dataDelivered = dataDeliveredMap.get(consumedItem.getRemoteUrl());
			// Consumption of a URL with no deliveries is dropped without logging.
			if (dataDelivered == null) {
				continue;
			}
			
			String dateHour = formatter.format(consumedItem.getTimestamp());
			NetworkType consumptionNetworkType = consumedItem.getNetworkType();
			long consumptionStart = consumedItem.getStartByte();
			long consumptionLength = consumedItem.getLength();
			
			
			// newest deliveries first
			List<DataDelivered> deliveredList = new LinkedList<DataDelivered>();
			deliveredList.addAll(dataDelivered);
			// Sorted descending by timestamp. When a byte was delivered more than once, the newest
			// delivery not after the consumption claims it.
			Collections.sort(deliveredList, new Comparator<DataDelivered>() {  
			   public int compare(DataDelivered o1, DataDelivered o2) {  
			      return Long.valueOf(o2.getTimestamp()).compareTo(o1.getTimestamp());  
			   }  
			});
			
			ConsumptionRanges consumptionRanges = new ConsumptionRanges(consumptionStart, consumptionLength);
			
			for (DataDelivered deliveredItem : deliveredList) {
				if (consumptionRanges.isEmpty()) {
					break;
				}
				// A delivery made after this consumption cannot have supplied it.
				if (consumedItem.getTimestamp() < deliveredItem.getTimestamp()) {
					continue;
				}
				
				NetworkType deliveryNetworkType = deliveredItem.getNetworkType();
				long deliveredStart = deliveredItem.getStartByte();
				long deliveredLength = deliveredItem.getLength();				
				
				final boolean applyToMobileCredit = consumedItem.getApplyToMobileCredit();				
				
				long bytesCorrelated = consumptionRanges.match(deliveredStart, deliveredLength);
				// Skipping here ensures every map entry holds a positive byte count.
				if (bytesCorrelated <= 0) {
					continue;
				}
				
				CorrelationKey searchKey = new CorrelationKey(dateHour, deliveryNetworkType, consumptionNetworkType);
				
				CorrelationValue v = correlationsMap.get(searchKey);
				if (v == null) {
					v = new CorrelationValue();					
					v.carrier = consumedItem.getCarrier();
					correlationsMap.put(searchKey, v);
				}
				v.bytesCorrelated += bytesCorrelated;
				
				if (applyToMobileCredit) {
					v.bytesToApplyToMobileCredit += bytesCorrelated;
				}
			}
			
			// Leftover pieces are bytes that no eligible delivery covered. They are only logged.
			if (!consumptionRanges.mRanges.isEmpty()) {
				NRLogger.warning("ConsumptionCorrelator", "Byte Ranges were consumed that could not be matched to delivered ranges. An error has occurred");
			}
		}
		
		List<NetworkStats.ConsumptionCorrelation> correlations = new LinkedList<NetworkStats.ConsumptionCorrelation>();
		
		for (Map.Entry<CorrelationKey, CorrelationValue> e : correlationsMap.entrySet()) {
			long numBytes = e.getValue().bytesCorrelated;
			
			if (numBytes <= 0) {
				//ignore correlation with no data
				continue;
			}
			
			NetworkStats.ConsumptionCorrelation.Builder stat = NetworkStats.ConsumptionCorrelation.newBuilder();
			
			stat.setDateHour(e.getKey().dateHour);
			stat.setNumBytes(numBytes);
			stat.setDeliveredNetType(ABMAPolicy.NetworkType.valueOf(e.getKey().deliveredNetworkType.getValue()));
			stat.setConsumedNetType(ABMAPolicy.NetworkType.valueOf(e.getKey().consumedNetworkType.getValue()));
			// Protobuf setters reject null strings, so a missing carrier is sent as an empty
			// string.
			stat.setCarrier(e.getValue().carrier != null ? e.getValue().carrier : "");
			correlations.add(stat.build());

			// bytes delivered over wifi and consumed off wifi count as mobile credits
			if (e.getValue().bytesToApplyToMobileCredit > 0) {
				// Example: 1000 credit bytes delivered over NETTYPE_WiFi_11N and consumed on any
				// non-WiFi type add 1000 to mMobileCredits. WiFi-to-WiFi adds nothing.
				if ((e.getKey().deliveredNetworkType == NetworkType.NETTYPE_WiFi_11b_g
					|| e.getKey().deliveredNetworkType == NetworkType.NETTYPE_WiFi_11N)
					&& e.getKey().consumedNetworkType != NetworkType.NETTYPE_WiFi_11b_g
					&& e.getKey().consumedNetworkType != NetworkType.NETTYPE_WiFi_11N)
				{
					mMobileCredits += e.getValue().bytesToApplyToMobileCredit;
				}
			}
		}

		return correlations;
	}

}
