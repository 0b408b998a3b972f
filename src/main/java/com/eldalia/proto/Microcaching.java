/*
 * Defines protocol buffer lite message classes: a config request with a required esn and an
 * optional product id, a config response with eighteen numbered settings, and a report with six
 * required device fields plus repeated ViewsPerNetType and PrecachePercentRecord entries. Each
 * message keeps one int of presence bits. Its values come either from its Builder through
 * buildPartial or from a private constructor that reads a CodedInputStream on behalf of PARSER.
 * writeTo writes present fields back in field-number order. build refuses messages whose required
 * fields are missing, and string fields are held as String or ByteString and converted lazily by
 * their getters. MicroCachingReport nests the two record types, so its parsing, sizing and
 * initialization checks call into theirs.
 */
package com.eldalia.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves only as a namespace for the nested message classes and their OrBuilder interfaces; it
 * declares no fields or methods of its own, and the message types reach one another through it, as
 * MicroCachingReport does with ViewsPerNetType and PrecachePercentRecord.
 */
public final class Microcaching {
	/**
	 * Message for field numbers 1 to 18, where config_id is the only required field and the rest
	 * are optional. Values come from Builder.buildPartial or from the parsing constructor; after
	 * that only the string fields change, and only between their String and ByteString forms.
	 * Presence is kept in bitField0_, apart from the values, so a field that reads as 0, false or
	 * "" may still be unset.
	 */
	public static final class MicroCachingConfigResponse extends GeneratedMessageLite implements MicroCachingConfigResponseOrBuilder {

		private MicroCachingConfigResponse(boolean noInit) {
		}

		/**
		 * Shared instance returned by getDefaultInstance and compared by identity in
		 * Builder.mergeFrom; it is made with the constructor that assigns nothing, and the static
		 * block right after gives it its field defaults while its presence bits stay zero.
		 */
		private static final MicroCachingConfigResponse defaultInstance = new MicroCachingConfigResponse(true);

		static {
			defaultInstance.initFields();
		}
		
		/**
		 * Presence bits: field n owns bit n-1, so config_id is 0x00000001 and
		 * view_precache_percent_threshold, field 18, is 0x00020000. Only the parsing constructor
		 * and Builder.buildPartial assign it; the has methods, writeTo and getSerializedSize read
		 * it.
		 */
		private int bitField0_;
		// required int32 config_id = 1;
		private int configId_;
		
		/**
		 * Needed because getConfigId returns 0 both when config_id was absent and when it was sent
		 * as 0; this bit is the only way to tell the two apart.
		 */
		public boolean hasConfigId() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}

		public int getConfigId() {
			return configId_;
		}

		// optional int64 precompute_interval = 2;
		private long precomputeInterval_;

		/**
		 * Optional fields follow the same pattern; a caller that must distinguish "not sent" from
		 * a real 0 has to check this before trusting getPrecomputeInterval.
		 */
		public boolean hasPrecomputeInterval() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}

		public long getPrecomputeInterval() {
			return precomputeInterval_;
		}

		// optional int64 stat_interval = 3;
		private long statInterval_;
		
		public boolean hasStatInterval() {
			return ((bitField0_ & 0x00000004) == 0x00000004);
		}

		public long getStatInterval() {
			return statInterval_;
		}

		// optional bool enable_custom_recommendations = 4;
		private boolean enableCustomRecommendations_;
		
		public boolean hasEnableCustomRecommendations() {
			return ((bitField0_ & 0x00000008) == 0x00000008);
		}

		public boolean getEnableCustomRecommendations() {
			return enableCustomRecommendations_;
		}

		// optional float prob_success = 5;
		private float probSuccess_;

		public boolean hasProbSuccess() {
			return ((bitField0_ & 0x00000010) == 0x00000010);
		}

		public float getProbSuccess() {
			return probSuccess_;
		}

		// optional float consumption_prob_threshold = 6;
		private float consumptionProbThreshold_;
		
		public boolean hasConsumptionProbThreshold() {
			return ((bitField0_ & 0x00000020) == 0x00000020);
		}

		public float getConsumptionProbThreshold() {
			return consumptionProbThreshold_;
		}
		
		// optional float connectivity_prob_threshold = 7;
		private float connectivityProbThreshold_;
		
		public boolean hasConnectivityProbThreshold() {
			return ((bitField0_ & 0x00000040) == 0x00000040);
		}

		public float getConnectivityProbThreshold() {
			return connectivityProbThreshold_;
		}

		// optional string consumption_bitrates = 8;
		private Object consumptionBitrates_;
	
		public boolean hasConsumptionBitrates() {
			return ((bitField0_ & 0x00000080) == 0x00000080);
		}

		/**
		 * Returns the text form, decoding on demand: parsing stores a ByteString, and the first
		 * call decodes it as UTF-8. The decoded String replaces the stored bytes only when they
		 * are valid UTF-8, so for malformed input every call decodes again and the original bytes
		 * remain what getConsumptionBitratesBytes and writeTo emit.
		 */
		public String getConsumptionBitrates() {
			Object ref = consumptionBitrates_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					consumptionBitrates_ = s;
				}
				return s;
			}
		}

		/**
		 * Opposite conversion: a String, whether from initFields, the builder or an earlier text
		 * read, is encoded to UTF-8 once and the ByteString is stored back into the field, so
		 * repeated serialization does not encode again. The field therefore holds whichever form
		 * the last getter produced.
		 */
		public ByteString getConsumptionBitratesBytes() {
			Object ref = consumptionBitrates_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				consumptionBitrates_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional int32 min_sessions_for_CDF = 9;
		private int minSessionsForCDF_;
		
		public boolean hasMinSessionsForCDF() {
			return ((bitField0_ & 0x00000100) == 0x00000100);
		}

		public int getMinSessionsForCDF() {
			return minSessionsForCDF_;
		}

		// optional int32 min_session_playback_duration_seconds = 10;
		private int minSessionPlaybackDurationSeconds_;
		
		public boolean hasMinSessionPlaybackDurationSeconds() {
			return ((bitField0_ & 0x00000200) == 0x00000200);
		}

		public int getMinSessionPlaybackDurationSeconds() {
			return minSessionPlaybackDurationSeconds_;
		}

		// optional int32 min_precache_seconds = 11;
		private int minPrecacheSeconds_;

		public boolean hasMinPrecacheSeconds() {
			return ((bitField0_ & 0x00000400) == 0x00000400);
		}

		public int getMinPrecacheSeconds() {
			return minPrecacheSeconds_;
		}

		// optional string duration_bins_seconds = 12;
		private Object durationBinsSeconds_;

		public boolean hasDurationBinsSeconds() {
			return ((bitField0_ & 0x00000800) == 0x00000800);
		}

		/**
		 * Same String and ByteString caching as getConsumptionBitrates, applied to field 12; when
		 * the field is unset the result is "" from initFields, so only hasDurationBinsSeconds
		 * tells absence from an empty value.
		 */
		public String getDurationBinsSeconds() {
			Object ref = durationBinsSeconds_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					durationBinsSeconds_ = s;
				}
				return s;
			}
		}

		public ByteString getDurationBinsSecondsBytes() {
			Object ref = durationBinsSeconds_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				durationBinsSeconds_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}
		
		// optional int32 time_bins_per_day = 13;
		private int timeBinsPerDay_;

		public boolean hasTimeBinsPerDay() {
			return ((bitField0_ & 0x00001000) == 0x00001000);
		}

		public int getTimeBinsPerDay() {
			return timeBinsPerDay_;
		}

		// optional int32 max_current_region_sessions = 14;
		private int maxCurrentRegionSessions_;
		
		public boolean hasMaxCurrentRegionSessions() {
			return ((bitField0_ & 0x00002000) == 0x00002000);
		}

		public int getMaxCurrentRegionSessions() {
			return maxCurrentRegionSessions_;
		}

		// optional int32 max_session_age_days = 15;
		private int maxSessionAgeDays_;
		
		public boolean hasMaxSessionAgeDays() {
			return ((bitField0_ & 0x00004000) == 0x00004000);
		}

		public int getMaxSessionAgeDays() {
			return maxSessionAgeDays_;
		}

		// optional float region_radius_km = 16;
		private float regionRadiusKm_;
		
		public boolean hasRegionRadiusKm() {
			return ((bitField0_ & 0x00008000) == 0x00008000);
		}

		public float getRegionRadiusKm() {
			return regionRadiusKm_;
		}

		// optional string fallback_percentages = 17;
		private Object fallbackPercentages_;

		public boolean hasFallbackPercentages() {
			return ((bitField0_ & 0x00010000) == 0x00010000);
		}

		/**
		 * Same lazy decoding for field 17; hasFallbackPercentages, not an empty result, shows
		 * whether fallback_percentages was sent.
		 */
		public String getFallbackPercentages() {
			Object ref = fallbackPercentages_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					fallbackPercentages_ = s;
				}
				return s;
			}
		}

		public ByteString getFallbackPercentagesBytes() {
			Object ref = fallbackPercentages_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				fallbackPercentages_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional float view_precache_percent_threshold = 18;
		private float viewPrecachePercentThreshold_;
		
		public boolean hasViewPrecachePercentThreshold() {
			return ((bitField0_ & 0x00020000) == 0x00020000);
		}

		public float getViewPrecachePercentThreshold() {
			return viewPrecachePercentThreshold_;
		}

		/**
		 * Gives every value its proto default without touching bitField0_, so all has methods stay
		 * false. String fields start as "" rather than null, which keeps the text and bytes
		 * getters from dereferencing null; both the default instance and the parsing constructor
		 * rely on this before any tag is read.
		 */
		private void initFields() {
			configId_ = 0;
			precomputeInterval_ = 0L;
			statInterval_ = 0L;
			enableCustomRecommendations_ = false;
			probSuccess_ = 0F;
			consumptionProbThreshold_ = 0F;
			connectivityProbThreshold_ = 0F;
			consumptionBitrates_ = "";
			minSessionsForCDF_ = 0;
			minSessionPlaybackDurationSeconds_ = 0;
			minPrecacheSeconds_ = 0;
			durationBinsSeconds_ = "";
			timeBinsPerDay_ = 0;
			maxCurrentRegionSessions_ = 0;
			maxSessionAgeDays_ = 0;
			regionRadiusKm_ = 0F;
			fallbackPercentages_ = "";
			viewPrecachePercentThreshold_ = 0F;
		}

		/**
		 * Cache for isInitialized: -1 means not yet computed, 0 means a required field is missing,
		 * 1 means complete. Caching holds because the presence bits never change once the message
		 * is constructed.
		 */
		private byte memoizedIsInitialized = -1;

		/**
		 * Only config_id is required, so the answer depends on one bit. A message parsed from
		 * bytes that never contain tag 8 comes back false here; the library's parseFrom checks
		 * this after parsePartialFrom and throws instead of returning it, while parsePartialFrom
		 * and buildPartial hand such a message back unchecked.
		 */
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1) return isInitialized == 1;

			if (!hasConfigId()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(CodedOutputStream output) throws java.io.IOException {
			// Computes and memoizes the encoded size before any field is written; the writes below
			// do not read the result for this message, but the cache is then filled for any caller
			// that asks for the size afterwards.
			getSerializedSize();
			// Fields go out in ascending field-number order and only when their presence bit is
			// set; an unset optional field costs no bytes, so a message with only config_id = 7
			// serializes to two bytes, tag 8 and the value 7.
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				output.writeInt32(1, configId_);
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				output.writeInt64(2, precomputeInterval_);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				output.writeInt64(3, statInterval_);
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				output.writeBool(4, enableCustomRecommendations_);
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				output.writeFloat(5, probSuccess_);
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				output.writeFloat(6, consumptionProbThreshold_);
			}
			if (((bitField0_ & 0x00000040) == 0x00000040)) {
				output.writeFloat(7, connectivityProbThreshold_);
			}
			if (((bitField0_ & 0x00000080) == 0x00000080)) {
				// String fields are written through the bytes getter, which caches the UTF-8
				// encoding in the field, so getSerializedSize and writeTo encode the text only
				// once between them.
				output.writeBytes(8, getConsumptionBitratesBytes());
			}
			if (((bitField0_ & 0x00000100) == 0x00000100)) {
				output.writeInt32(9, minSessionsForCDF_);
			}
			if (((bitField0_ & 0x00000200) == 0x00000200)) {
				output.writeInt32(10, minSessionPlaybackDurationSeconds_);
			}
			if (((bitField0_ & 0x00000400) == 0x00000400)) {
				output.writeInt32(11, minPrecacheSeconds_);
			}
			if (((bitField0_ & 0x00000800) == 0x00000800)) {
				output.writeBytes(12, getDurationBinsSecondsBytes());
			}
			if (((bitField0_ & 0x00001000) == 0x00001000)) {
				output.writeInt32(13, timeBinsPerDay_);
			}
			if (((bitField0_ & 0x00002000) == 0x00002000)) {
				output.writeInt32(14, maxCurrentRegionSessions_);
			}
			if (((bitField0_ & 0x00004000) == 0x00004000)) {
				output.writeInt32(15, maxSessionAgeDays_);
			}
			if (((bitField0_ & 0x00008000) == 0x00008000)) {
				output.writeFloat(16, regionRadiusKm_);
			}
			if (((bitField0_ & 0x00010000) == 0x00010000)) {
				output.writeBytes(17, getFallbackPercentagesBytes());
			}
			if (((bitField0_ & 0x00020000) == 0x00020000)) {
				output.writeFloat(18, viewPrecachePercentThreshold_);
			}
		}

		/**
		 * Cache for getSerializedSize with -1 as not yet computed; no encoding has a negative
		 * size, and 0 is a valid cached value for a message with no fields set.
		 */
		private int memoizedSerializedSize = -1;

		/**
		 * Sums tag bytes plus value bytes for each present field. For config_id = 300 that is one
		 * tag byte and two varint bytes, 3 in all; a negative int32 is sign-extended to ten varint
		 * bytes, so config_id = -1 costs 11. Floats always take four value bytes and bools one.
		 * The total is memoized, which relies on the fields not changing afterwards.
		 */
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) return size;

			size = 0;
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				size += CodedOutputStream.computeInt32Size(1, configId_);
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream.computeInt64Size(2, precomputeInterval_);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				size += CodedOutputStream.computeInt64Size(3, statInterval_);
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				size += CodedOutputStream.computeBoolSize(4, enableCustomRecommendations_);
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				size += CodedOutputStream.computeFloatSize(5, probSuccess_);
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				size += CodedOutputStream.computeFloatSize(6, consumptionProbThreshold_);
			}
			if (((bitField0_ & 0x00000040) == 0x00000040)) {
				size += CodedOutputStream.computeFloatSize(7, connectivityProbThreshold_);
			}
			if (((bitField0_ & 0x00000080) == 0x00000080)) {
				size += CodedOutputStream.computeBytesSize(8, getConsumptionBitratesBytes());
			}
			if (((bitField0_ & 0x00000100) == 0x00000100)) {
				size += CodedOutputStream.computeInt32Size(9, minSessionsForCDF_);
			}
			if (((bitField0_ & 0x00000200) == 0x00000200)) {
				size += CodedOutputStream.computeInt32Size(10, minSessionPlaybackDurationSeconds_);
			}
			if (((bitField0_ & 0x00000400) == 0x00000400)) {
				size += CodedOutputStream.computeInt32Size(11, minPrecacheSeconds_);
			}
			if (((bitField0_ & 0x00000800) == 0x00000800)) {
				size += CodedOutputStream.computeBytesSize(12, getDurationBinsSecondsBytes());
			}
			if (((bitField0_ & 0x00001000) == 0x00001000)) {
				size += CodedOutputStream.computeInt32Size(13, timeBinsPerDay_);
			}
			if (((bitField0_ & 0x00002000) == 0x00002000)) {
				size += CodedOutputStream.computeInt32Size(14, maxCurrentRegionSessions_);
			}
			if (((bitField0_ & 0x00004000) == 0x00004000)) {
				size += CodedOutputStream.computeInt32Size(15, maxSessionAgeDays_);
			}
			if (((bitField0_ & 0x00008000) == 0x00008000)) {
				// Field 16 is the first whose tag no longer fits in one byte: (16 << 3) | 5 = 133
				// needs a two-byte varint, so region_radius_km costs 2 + 4 = 6 bytes while
				// prob_success, tag 45, costs 1 + 4 = 5.
				size += CodedOutputStream.computeFloatSize(16, regionRadiusKm_);
			}
			if (((bitField0_ & 0x00010000) == 0x00010000)) {
				size += CodedOutputStream.computeBytesSize(17, getFallbackPercentagesBytes());
			}
			if (((bitField0_ & 0x00020000) == 0x00020000)) {
				size += CodedOutputStream.computeFloatSize(18, viewPrecachePercentThreshold_);
			}
			memoizedSerializedSize = size;
			return size;
		}

		/**
		 * Delegates to PARSER; the library's parseFrom reads the whole stream, builds through
		 * parsePartialFrom and throws InvalidProtocolBufferException if config_id is missing.
		 */
		public static MicroCachingConfigResponse parseFrom(InputStream input) throws java.io.IOException {
			return PARSER.parseFrom(input);
		}
		
		/**
		 * Entry point for every static parseFrom and for Builder.mergeFrom; parsePartialFrom only
		 * runs the parsing constructor and leaves the required-field check to the library's
		 * parseFrom wrappers.
		 */
		public static Parser<MicroCachingConfigResponse> PARSER = new AbstractParser<MicroCachingConfigResponse>() {
			public MicroCachingConfigResponse parsePartialFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
				return new MicroCachingConfigResponse(input, extensionRegistry);
			}
		};
		
		/**
		 * Builds a message straight from the wire: defaults first, then one loop pass per tag
		 * until the input ends. A field that appears more than once keeps its last value, since
		 * each case simply overwrites the member and sets its bit again.
		 */
		private MicroCachingConfigResponse(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
			initFields();

			try {
				boolean done = false;
				while (!done) {
					// Each tag packs field number and wire type as (number << 3) | type: 8 is
					// field 1 as a varint, 45 is field 5 as a fixed 32-bit value, and 66 is field
					// 8 as length-delimited bytes.
					int tag = input.readTag();
					switch (tag) {
						// readTag returns 0 when the input is exhausted, which ends the message
						// normally.
						case 0:
							done = true;
							break;
						// Tags this class does not list go to parseUnknownField, which consumes
						// them so later known fields are still found; a false result ends the
						// loop. A known field number arriving with a different wire type also
						// lands here, because the case labels match the whole tag, not just the
						// number.
						default: {
							if (!parseUnknownField(input, extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						// Field 1, varint; setting the bit here is what later lets isInitialized
						// succeed.
						case 8: {
							bitField0_ |= 0x00000001;
							configId_ = input.readInt32();
							break;
						}
						case 16: {
							bitField0_ |= 0x00000002;
							precomputeInterval_ = input.readInt64();
							break;
						}
						case 24: {
							bitField0_ |= 0x00000004;
							statInterval_ = input.readInt64();
							break;
						}
						case 32: {
							bitField0_ |= 0x00000008;
							enableCustomRecommendations_ = input.readBool();
							break;
						}
						// 45 = (5 << 3) | 5: floats use the fixed 32-bit wire type, which is why
						// every float case here (45, 53, 61, 133, 149) has 101 as its low three
						// bits.
						case 45: {
							bitField0_ |= 0x00000010;
							probSuccess_ = input.readFloat();
							break;
						}
						case 53: {
							bitField0_ |= 0x00000020;
							consumptionProbThreshold_ = input.readFloat();
							break;
						}
						case 61: {
							bitField0_ |= 0x00000040;
							connectivityProbThreshold_ = input.readFloat();
							break;
						}
						// Strings are stored as the raw ByteString without a UTF-8 check; decoding
						// waits for the first getConsumptionBitrates call.
						case 66: {
							bitField0_ |= 0x00000080;
							consumptionBitrates_ = input.readBytes();
							break;
						}
						case 72: {
							bitField0_ |= 0x00000100;
							minSessionsForCDF_ = input.readInt32();
							break;
						}
						case 80: {
							bitField0_ |= 0x00000200;
							minSessionPlaybackDurationSeconds_ = input.readInt32();
							break;
						}
						case 88: {
							bitField0_ |= 0x00000400;
							minPrecacheSeconds_ = input.readInt32();
							break;
						}
						case 98: {
							bitField0_ |= 0x00000800;
							durationBinsSeconds_ = input.readBytes();
							break;
						}
						case 104: {
							bitField0_ |= 0x00001000;
							timeBinsPerDay_ = input.readInt32();
							break;
						}
						case 112: {
							bitField0_ |= 0x00002000;
							maxCurrentRegionSessions_ = input.readInt32();
							break;
						}
						case 120: {
							bitField0_ |= 0x00004000;
							maxSessionAgeDays_ = input.readInt32();
							break;
						}
						// Two-byte tag on the wire, as computed in getSerializedSize, but readTag
						// returns it as the single int 133.
						case 133: {
							bitField0_ |= 0x00008000;
							regionRadiusKm_ = input.readFloat();
							break;
						}
						// 138 = (17 << 3) | 2, a length-delimited field; like fields 8 and 12 it
						// is kept as bytes until read as text.
						case 138: {
							bitField0_ |= 0x00010000;
							fallbackPercentages_ = input.readBytes();
							break;
						}
						case 149: {
							bitField0_ |= 0x00020000;
							viewPrecachePercentThreshold_ = input.readFloat();
							break;
						}
					}
				}
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				// Attaches the partly filled message to the exception so Builder.mergeFrom can
				// still merge the fields read before the error.
				throw e.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				// Other I/O failures from the stream are rewrapped as
				// InvalidProtocolBufferException carrying the same message text and the partial
				// result, so callers of parsePartialFrom see a single exception type.
				throw new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally {
				// Runs on every exit path, including failing ones, before the finished or partial
				// message leaves the constructor.
				makeExtensionsImmutable();
			}
		}
		

		// Use MicroCachingConfigResponse.newBuilder() to construct.
		private MicroCachingConfigResponse(com.google.protobuf.GeneratedMessageLite.Builder builder) {
			// Used only by Builder.buildPartial, which assigns every field and the presence bits
			// right after this call; the two memo fields start at -1 from their own initializers.
			super(builder);
		}

		public static MicroCachingConfigResponse getDefaultInstance() {
			return defaultInstance;
		}

		public MicroCachingConfigResponse getDefaultInstanceForType() {
			return defaultInstance;
		}

		@java.lang.Override
		public com.google.protobuf.Parser<MicroCachingConfigResponse> getParserForType() {
			return PARSER;
		}

		public static MicroCachingConfigResponse parseFrom(byte[] data)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static Builder newBuilder() { return Builder.create(); }
		public Builder newBuilderForType() { return newBuilder(); }
		/**
		 * newBuilder(prototype) and toBuilder both start from an empty Builder and merge the
		 * message into it, so only the prototype's present fields are copied and the prototype
		 * itself is left unchanged.
		 */
		public static Builder newBuilder(MicroCachingConfigResponse prototype) {
			return newBuilder().mergeFrom(prototype);
		}
		public Builder toBuilder() { return newBuilder(this); }

		/**
		 * Mutable collector for MicroCachingConfigResponse values. It keeps its own copy of every
		 * field and its own bitField0_ with the same bit layout as the message, so buildPartial
		 * can move bits across one for one.
		 */
		public static final class Builder extends
				com.google.protobuf.GeneratedMessageLite.Builder<
					MicroCachingConfigResponse, Builder>
				implements MicroCachingConfigResponseOrBuilder {
			// Construct using MicroCachingConfigResponse.newBuilder()
			private Builder() {
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}
			private static Builder create() {
				return new Builder();
			}

			/**
			 * Resets each value to its default and clears its presence bit, returning the builder
			 * to the state of a fresh one; messages already built hold their own copies and are
			 * unaffected.
			 */
			public Builder clear() {
				super.clear();
				configId_ = 0;
				bitField0_ = (bitField0_ & ~0x00000001);
				precomputeInterval_ = 0L;
				bitField0_ = (bitField0_ & ~0x00000002);
				statInterval_ = 0L;
				bitField0_ = (bitField0_ & ~0x00000004);
				enableCustomRecommendations_ = false;
				bitField0_ = (bitField0_ & ~0x00000008);
				probSuccess_ = 0F;
				bitField0_ = (bitField0_ & ~0x00000010);
				consumptionProbThreshold_ = 0F;
				bitField0_ = (bitField0_ & ~0x00000020);
				connectivityProbThreshold_ = 0F;
				bitField0_ = (bitField0_ & ~0x00000040);
				consumptionBitrates_ = "";
				bitField0_ = (bitField0_ & ~0x00000080);
				minSessionsForCDF_ = 0;
				bitField0_ = (bitField0_ & ~0x00000100);
				minSessionPlaybackDurationSeconds_ = 0;
				bitField0_ = (bitField0_ & ~0x00000200);
				minPrecacheSeconds_ = 0;
				bitField0_ = (bitField0_ & ~0x00000400);
				durationBinsSeconds_ = "";
				bitField0_ = (bitField0_ & ~0x00000800);
				timeBinsPerDay_ = 0;
				bitField0_ = (bitField0_ & ~0x00001000);
				maxCurrentRegionSessions_ = 0;
				bitField0_ = (bitField0_ & ~0x00002000);
				maxSessionAgeDays_ = 0;
				bitField0_ = (bitField0_ & ~0x00004000);
				regionRadiusKm_ = 0F;
				bitField0_ = (bitField0_ & ~0x00008000);
				fallbackPercentages_ = "";
				bitField0_ = (bitField0_ & ~0x00010000);
				viewPrecachePercentThreshold_ = 0F;
				bitField0_ = (bitField0_ & ~0x00020000);
				return this;
			}

			/**
			 * Copies by way of a message: buildPartial snapshots the current values and a new
			 * builder merges that snapshot, so the clone and the original share no mutable state.
			 */
			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public MicroCachingConfigResponse getDefaultInstanceForType() {
				return MicroCachingConfigResponse.getDefaultInstance();
			}

			/**
			 * Unlike buildPartial, refuses to return a message lacking config_id and throws the
			 * library's uninitialized-message exception instead; the builder is left as it was, so
			 * a caller can set the field and call build again.
			 */
			public MicroCachingConfigResponse build() {
				MicroCachingConfigResponse result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies every value into a new message whether or not it was set, but moves only the
			 * set bits, so unset fields read as defaults on the result while its has methods
			 * report them absent. For a builder where only setConfigId(7) and setStatInterval(60)
			 * were called, to_bitField0_ ends as 0x00000005.
			 */
			public MicroCachingConfigResponse buildPartial() {
				MicroCachingConfigResponse result = new MicroCachingConfigResponse(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.configId_ = configId_;
				if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
					to_bitField0_ |= 0x00000002;
				}
				result.precomputeInterval_ = precomputeInterval_;
				if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
					to_bitField0_ |= 0x00000004;
				}
				result.statInterval_ = statInterval_;
				if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
					to_bitField0_ |= 0x00000008;
				}
				result.enableCustomRecommendations_ = enableCustomRecommendations_;
				if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
					to_bitField0_ |= 0x00000010;
				}
				result.probSuccess_ = probSuccess_;
				if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
					to_bitField0_ |= 0x00000020;
				}
				result.consumptionProbThreshold_ = consumptionProbThreshold_;
				if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
					to_bitField0_ |= 0x00000040;
				}
				result.connectivityProbThreshold_ = connectivityProbThreshold_;
				if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
					to_bitField0_ |= 0x00000080;
				}
				// The stored object, String or ByteString, is handed over as it stands; both types
				// are immutable, so sharing it between builder and message cannot carry later
				// edits across.
				result.consumptionBitrates_ = consumptionBitrates_;
				if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
					to_bitField0_ |= 0x00000100;
				}
				result.minSessionsForCDF_ = minSessionsForCDF_;
				if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
					to_bitField0_ |= 0x00000200;
				}
				result.minSessionPlaybackDurationSeconds_ = minSessionPlaybackDurationSeconds_;
				if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
					to_bitField0_ |= 0x00000400;
				}
				result.minPrecacheSeconds_ = minPrecacheSeconds_;
				if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
					to_bitField0_ |= 0x00000800;
				}
				result.durationBinsSeconds_ = durationBinsSeconds_;
				if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
					to_bitField0_ |= 0x00001000;
				}
				result.timeBinsPerDay_ = timeBinsPerDay_;
				if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
					to_bitField0_ |= 0x00002000;
				}
				result.maxCurrentRegionSessions_ = maxCurrentRegionSessions_;
				if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
					to_bitField0_ |= 0x00004000;
				}
				result.maxSessionAgeDays_ = maxSessionAgeDays_;
				if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
					to_bitField0_ |= 0x00008000;
				}
				result.regionRadiusKm_ = regionRadiusKm_;
				if (((from_bitField0_ & 0x00010000) == 0x00010000)) {
					to_bitField0_ |= 0x00010000;
				}
				result.fallbackPercentages_ = fallbackPercentages_;
				if (((from_bitField0_ & 0x00020000) == 0x00020000)) {
					to_bitField0_ |= 0x00020000;
				}
				result.viewPrecachePercentThreshold_ = viewPrecachePercentThreshold_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * Overlays other onto this builder: each field present in other replaces the builder's
			 * value and sets its bit, while fields absent in other keep what the builder already
			 * holds. Merging a message with config_id = 3 into a builder holding config_id = 1 and
			 * stat_interval = 60 leaves config_id = 3 and stat_interval = 60.
			 */
			public Builder mergeFrom(MicroCachingConfigResponse other) {
				// The shared default instance has no fields set, so merging it would change
				// nothing; the identity check skips the field-by-field work.
				if (other == MicroCachingConfigResponse.getDefaultInstance()) return this;
				if (other.hasConfigId()) {
					setConfigId(other.getConfigId());
				}
				if (other.hasPrecomputeInterval()) {
					setPrecomputeInterval(other.getPrecomputeInterval());
				}
				if (other.hasStatInterval()) {
					setStatInterval(other.getStatInterval());
				}
				if (other.hasEnableCustomRecommendations()) {
					setEnableCustomRecommendations(other.getEnableCustomRecommendations());
				}
				if (other.hasProbSuccess()) {
					setProbSuccess(other.getProbSuccess());
				}
				if (other.hasConsumptionProbThreshold()) {
					setConsumptionProbThreshold(other.getConsumptionProbThreshold());
				}
				if (other.hasConnectivityProbThreshold()) {
					setConnectivityProbThreshold(other.getConnectivityProbThreshold());
				}
				// String fields bypass the setter and copy the raw stored object, so a ByteString
				// read from the wire is not decoded just to be merged.
				if (other.hasConsumptionBitrates()) {
					bitField0_ |= 0x00000080;
					consumptionBitrates_ = other.consumptionBitrates_;

				}
				if (other.hasMinSessionsForCDF()) {
					setMinSessionsForCDF(other.getMinSessionsForCDF());
				}
				if (other.hasMinSessionPlaybackDurationSeconds()) {
					setMinSessionPlaybackDurationSeconds(other.getMinSessionPlaybackDurationSeconds());
				}
				if (other.hasMinPrecacheSeconds()) {
					setMinPrecacheSeconds(other.getMinPrecacheSeconds());
				}
				if (other.hasDurationBinsSeconds()) {
					bitField0_ |= 0x00000800;
					durationBinsSeconds_ = other.durationBinsSeconds_;

				}
				if (other.hasTimeBinsPerDay()) {
					setTimeBinsPerDay(other.getTimeBinsPerDay());
				}
				if (other.hasMaxCurrentRegionSessions()) {
					setMaxCurrentRegionSessions(other.getMaxCurrentRegionSessions());
				}
				if (other.hasMaxSessionAgeDays()) {
					setMaxSessionAgeDays(other.getMaxSessionAgeDays());
				}
				if (other.hasRegionRadiusKm()) {
					setRegionRadiusKm(other.getRegionRadiusKm());
				}
				if (other.hasFallbackPercentages()) {
					bitField0_ |= 0x00010000;
					fallbackPercentages_ = other.fallbackPercentages_;

				}
				if (other.hasViewPrecachePercentThreshold()) {
					setViewPrecachePercentThreshold(other.getViewPrecachePercentThreshold());
				}
				return this;
			}

			/**
			 * Mirrors the message's check on the builder's own bits; it is not memoized, because
			 * setters and clear can change the answer at any time.
			 */
			public final boolean isInitialized() {
				if (!hasConfigId()) {

					return false;
				}
				return true;
			}

			/**
			 * Parses a complete message from the stream and merges it field by field, so builder
			 * fields the input lacks survive. The merge sits in finally so that, on a parse error,
			 * the fields read before it are still merged before the exception is rethrown.
			 */
			public Builder mergeFrom(
					com.google.protobuf.CodedInputStream input,
					com.google.protobuf.ExtensionRegistryLite extensionRegistry)
					throws java.io.IOException {
				MicroCachingConfigResponse parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					// getUnfinishedMessage returns the object the parsing constructor attached
					// with setUnfinishedMessage.
					parsedMessage = (MicroCachingConfigResponse) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Builder-side presence bits with the message's layout; set by each setter and by
			 * mergeFrom, cleared by clear.
			 */
			private int bitField0_;

			private int configId_ ;

			public boolean hasConfigId() {
				return ((bitField0_ & 0x00000001) == 0x00000001);
			}

			/**
			 * Setting any value, 0 included, marks the field present, so setConfigId(0) lets build
			 * succeed and makes writeTo emit tag 8 with value 0.
			 */
			public Builder setConfigId(int value) {
				bitField0_ |= 0x00000001;
				configId_ = value;

				return this;
			}

			private long precomputeInterval_ ;

			public Builder setPrecomputeInterval(long value) {
				bitField0_ |= 0x00000002;
				precomputeInterval_ = value;

				return this;
			}

			private long statInterval_ ;

			public Builder setStatInterval(long value) {
				bitField0_ |= 0x00000004;
				statInterval_ = value;

				return this;
			}

			private boolean enableCustomRecommendations_ ;

			public Builder setEnableCustomRecommendations(boolean value) {
				bitField0_ |= 0x00000008;
				enableCustomRecommendations_ = value;

				return this;
			}

			private float probSuccess_ ;

			public Builder setProbSuccess(float value) {
				bitField0_ |= 0x00000010;
				probSuccess_ = value;

				return this;
			}

			private float consumptionProbThreshold_ ;

			public Builder setConsumptionProbThreshold(float value) {
				bitField0_ |= 0x00000020;
				consumptionProbThreshold_ = value;

				return this;
			}

			private float connectivityProbThreshold_ ;

			public Builder setConnectivityProbThreshold(float value) {
				bitField0_ |= 0x00000040;
				connectivityProbThreshold_ = value;

				return this;
			}

			private java.lang.Object consumptionBitrates_ = "";

			/**
			 * Rejects null up front; the stored String is encoded only later, when the built
			 * message is sized or written.
			 */
			public Builder setConsumptionBitrates(
					java.lang.String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000080;
				consumptionBitrates_ = value;

				return this;
			}

			private int minSessionsForCDF_ ;

			public Builder setMinSessionsForCDF(int value) {
				bitField0_ |= 0x00000100;
				minSessionsForCDF_ = value;

				return this;
			}

			private int minSessionPlaybackDurationSeconds_ ;

			public Builder setMinSessionPlaybackDurationSeconds(int value) {
				bitField0_ |= 0x00000200;
				minSessionPlaybackDurationSeconds_ = value;

				return this;
			}

			private int minPrecacheSeconds_ ;

			public Builder setMinPrecacheSeconds(int value) {
				bitField0_ |= 0x00000400;
				minPrecacheSeconds_ = value;

				return this;
			}

			private java.lang.Object durationBinsSeconds_ = "";

			public Builder setDurationBinsSeconds(
					java.lang.String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000800;
				durationBinsSeconds_ = value;

				return this;
			}

			private int timeBinsPerDay_ ;

			public Builder setTimeBinsPerDay(int value) {
				bitField0_ |= 0x00001000;
				timeBinsPerDay_ = value;

				return this;
			}

			private int maxCurrentRegionSessions_ ;

			public Builder setMaxCurrentRegionSessions(int value) {
				bitField0_ |= 0x00002000;
				maxCurrentRegionSessions_ = value;

				return this;
			}

			private int maxSessionAgeDays_ ;

			public Builder setMaxSessionAgeDays(int value) {
				bitField0_ |= 0x00004000;
				maxSessionAgeDays_ = value;

				return this;
			}

			private float regionRadiusKm_ ;

			public Builder setRegionRadiusKm(float value) {
				bitField0_ |= 0x00008000;
				regionRadiusKm_ = value;

				return this;
			}

			private java.lang.Object fallbackPercentages_ = "";

			public Builder setFallbackPercentages(
					java.lang.String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00010000;
				fallbackPercentages_ = value;

				return this;
			}

			private float viewPrecachePercentThreshold_ ;

			public Builder setViewPrecachePercentThreshold(float value) {
				bitField0_ |= 0x00020000;
				viewPrecachePercentThreshold_ = value;

				return this;
			}
		}
	};
	
	/**
	 * Marker interface with no members of its own; both the message and its Builder implement it
	 * through MessageLiteOrBuilder.
	 */
	public interface MicroCachingConfigResponseOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
	}
	
	/**
	 * Message with a required string esn, field 1, and an optional int64 product_id, field 2. Its
	 * getters read the message, while its Builder offers only setters and has methods for the two
	 * fields.
	 */
	public static final class MicroCachingConfigRequest extends GeneratedMessageLite implements MicroCachingConfigRequestOrBuilder {
		
		/**
		 * Builder for MicroCachingConfigRequest; its bitField0_ uses the same two bits as the
		 * message, and build fails unless setEsn was called.
		 */
		public static final class Builder extends GeneratedMessageLite.Builder<MicroCachingConfigRequest, MicroCachingConfigRequest.Builder> implements MicroCachingConfigRequestOrBuilder {
			// Construct using com.eldalia.proto.Microcaching.MicroCachingConfigRequest.newBuilder()
			private Builder() {
				maybeForceBuilderInitialization();
			}

			private static MicroCachingConfigRequest.Builder create() {
				return new MicroCachingConfigRequest.Builder();
			}

			@Override
			public MicroCachingConfigRequest.Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public MicroCachingConfigRequest build() {
				MicroCachingConfigRequest result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Moves values and set bits as in the other builders; after setEsn alone to_bitField0_
			 * is 0x00000001, and the result's product_id reads 0 with hasProductId false.
			 */
			public MicroCachingConfigRequest buildPartial() {
				MicroCachingConfigRequest result = new MicroCachingConfigRequest(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.esn_ = esn_;
				if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
					to_bitField0_ |= 0x00000002;
				}
				result.productId_ = productId_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * esn is copied as the raw stored object, which may be a ByteString from parsing;
			 * product_id goes through its setter. Fields absent in other leave the builder's
			 * values alone.
			 */
			public MicroCachingConfigRequest.Builder mergeFrom(MicroCachingConfigRequest other) {
				if (other == MicroCachingConfigRequest.getDefaultInstance()) return this;
				if (other.hasEsn()) {
					bitField0_ |= 0x00000001;
					esn_ = other.esn_;
				}
				if (other.hasProductId()) {
					setProductId(other.getProductId());
				}
				return this;
			}

			/**
			 * Only esn is required; a product_id that was never set does not block build.
			 */
			public final boolean isInitialized() {
				if (!hasEsn()) {
					return false;
				}
				return true;
			}

			private int bitField0_;

			// required string esn = 1;
			private Object esn_ = "";
			
			public boolean hasEsn() {
				return ((bitField0_ & 0x00000001) == 0x00000001);
			}
			
			/**
			 * An empty String is accepted and counts as present, so build succeeds with esn = ""
			 * and writeTo emits tag 10 followed by a zero length byte.
			 */
			public MicroCachingConfigRequest.Builder setEsn(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000001;
				esn_ = value;
				return this;
			}

			// optional int64 product_id = 2;
			private long productId_;
			
			public boolean hasProductId() {
				return ((bitField0_ & 0x00000002) == 0x00000002);
			}

			public MicroCachingConfigRequest.Builder setProductId(long value) {
				bitField0_ |= 0x00000002;
				productId_ = value;
				return this;
			}

			private void maybeForceBuilderInitialization() {
			}


			/**
			 * Resets esn to "" and product_id to 0 and clears both bits after super.clear() has
			 * run.
			 */
			public Builder clear() {
				super.clear();
				esn_ = "";
				bitField0_ = (bitField0_ & ~0x00000001);
				productId_ = 0L;
				bitField0_ = (bitField0_ & ~0x00000002);
				return this;
			}

			public MicroCachingConfigRequest getDefaultInstanceForType() {
				return MicroCachingConfigRequest.getDefaultInstance();
			}

			/**
			 * Same merge-on-failure pattern as the config response builder: fields parsed before
			 * an error are merged in finally, then the exception propagates.
			 */
			public Builder mergeFrom(
					com.google.protobuf.CodedInputStream input,
					com.google.protobuf.ExtensionRegistryLite extensionRegistry)
					throws java.io.IOException {
				MicroCachingConfigRequest parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					parsedMessage = (MicroCachingConfigRequest) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}
		}

		// Use MicroCachingConfigRequest.newBuilder() to construct.
		private MicroCachingConfigRequest(GeneratedMessageLite.Builder<MicroCachingConfigRequest, ?> builder) {
			super(builder);
		}

		private MicroCachingConfigRequest(boolean noInit) {
		}

		/**
		 * Default instance with no bits set; getEsn on it returns "" from initFields.
		 */
		private static final MicroCachingConfigRequest defaultInstance = new MicroCachingConfigRequest(true);

		static {
			defaultInstance.initFields();
		}

		public static MicroCachingConfigRequest getDefaultInstance() {
			return defaultInstance;
		}
		
		/**
		 * Bit 0x1 marks esn and 0x2 marks product_id; written only by the parsing constructor and
		 * buildPartial.
		 */
		private int bitField0_;
		
		// required string esn = 1;
		private Object esn_;
		
		public boolean hasEsn() {
			return (bitField0_ & 0x00000001) == 0x00000001;
		}
		
		/**
		 * Encodes a stored String to UTF-8 and caches the ByteString in esn_, which writeTo and
		 * getSerializedSize both use; a ByteString from parsing is returned as it is.
		 */
		public ByteString getEsnBytes() {
			Object ref = esn_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				esn_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional int64 product_id = 2;
		private long productId_;
		
		public boolean hasProductId() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}

		public long getProductId() {
			return productId_;
		}

		private void initFields() {
			esn_ = "";
			productId_ = 0L;
		}
		
		private byte memoizedIsInitialized = -1;
		
		/**
		 * Memoized check that esn is present; product_id is optional and not consulted. A request
		 * parsed without tag 10 is rejected by the library's parseFrom.
		 */
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			}
			if (!hasEsn()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(CodedOutputStream output) throws java.io.IOException {
			getSerializedSize();
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				output.writeBytes(1, getEsnBytes());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				output.writeInt64(2, productId_);
			}
		}

		private int memoizedSerializedSize = -1;

		/**
		 * For esn = "abc" and product_id = 5 the size is 1 tag + 1 length + 3 bytes = 5 for esn
		 * plus 1 tag + 1 varint byte = 2 for product_id, 7 in total; the result is memoized.
		 */
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				size += CodedOutputStream.computeBytesSize(1, getEsnBytes());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream.computeInt64Size(2, productId_);
			}
			memoizedSerializedSize = size;
			return size;
		}

		public static MicroCachingConfigRequest.Builder newBuilder() {
			return Builder.create();
		}
		
		public static Parser<MicroCachingConfigRequest> PARSER = new AbstractParser<MicroCachingConfigRequest>() {
			public MicroCachingConfigRequest parsePartialFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
				return new MicroCachingConfigRequest(input, extensionRegistry);
			}
		};
		
		/**
		 * Parsing constructor: tag 10 is esn as length-delimited bytes and tag 16 is product_id as
		 * a varint; everything else goes to parseUnknownField, and repeated tags overwrite earlier
		 * values.
		 */
		private MicroCachingConfigRequest(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
			initFields();

			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default: {
							if (!parseUnknownField(input, extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						case 10: {
							bitField0_ |= 0x00000001;
							// Kept as raw bytes; getEsn decodes them lazily.
							esn_ = input.readBytes();
							break;
						}
						case 16: {
							bitField0_ |= 0x00000002;
							productId_ = input.readInt64();
							break;
						}
					}
				}
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				throw new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally {
				makeExtensionsImmutable();
			}
		}

		public MicroCachingConfigRequest getDefaultInstanceForType() {
			return defaultInstance;
		}

		@java.lang.Override
		public com.google.protobuf.Parser<MicroCachingConfigRequest> getParserForType() {
			return PARSER;
		}

		/**
		 * Decodes a parsed ByteString as UTF-8 on first call and caches the String only when the
		 * bytes are valid UTF-8, so invalid input is decoded again on each call and the raw bytes
		 * still serialize unchanged.
		 */
		public java.lang.String getEsn() {
			java.lang.Object ref = esn_;
			if (ref instanceof java.lang.String) {
				return (java.lang.String) ref;
			} else {
				com.google.protobuf.ByteString bs =
						(com.google.protobuf.ByteString) ref;
				java.lang.String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					esn_ = s;
				}
				return s;
			}
		}

		public static MicroCachingConfigRequest parseFrom(byte[] data)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static MicroCachingConfigRequest parseFrom(java.io.InputStream input)
				throws java.io.IOException {
			return PARSER.parseFrom(input);
		}

		public Builder newBuilderForType() { return newBuilder(); }
		/**
		 * Both newBuilder(prototype) and toBuilder copy through mergeFrom, so the builder starts
		 * with exactly the prototype's present fields.
		 */
		public static Builder newBuilder(MicroCachingConfigRequest prototype) {
			return newBuilder().mergeFrom(prototype);
		}
		public Builder toBuilder() { return newBuilder(this); }
	}

	/**
	 * Marker interface with no members; implemented by the request message and its Builder.
	 */
	public interface MicroCachingConfigRequestOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
		
	}
	
	/**
	 * Message whose six fields are all required: consumption_rate, net_type, the lower and upper
	 * duration bin bounds, precache_percent and session_count. Because every field is required,
	 * isInitialized checks all six bits, and MicroCachingReport carries a list of these in its
	 * field 8.
	 */
	public static final class PrecachePercentRecord extends GeneratedMessageLite implements PrecachePercentRecordOrBuilder {

		/**
		 * Builder holding the six values and bitField0_; netType_ starts at
		 * ABMAPolicy.NetworkType.NONE so it is never null, but setNetType must still be called for
		 * its bit to be set and build to succeed.
		 */
		public static final class Builder extends GeneratedMessageLite.Builder<PrecachePercentRecord, PrecachePercentRecord.Builder> implements PrecachePercentRecordOrBuilder {
			// Construct using com.eldalia.proto.Microcaching.PrecachePercentRecord.newBuilder()
			private Builder() {
				maybeForceBuilderInitialization();
			}

			private static PrecachePercentRecord.Builder create() {
				return new PrecachePercentRecord.Builder();
			}

			@Override
			public PrecachePercentRecord.Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public PrecachePercentRecord build() {
				PrecachePercentRecord result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies each value and the set bits; since build needs all six, a successful build
			 * always ends with to_bitField0_ = 0x0000003F, while buildPartial can return any
			 * subset.
			 */
			public PrecachePercentRecord buildPartial() {
				PrecachePercentRecord result = new PrecachePercentRecord(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.consumptionRate_ = consumptionRate_;
				if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
					to_bitField0_ |= 0x00000002;
				}
				result.netType_ = netType_;
				if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
					to_bitField0_ |= 0x00000004;
				}
				result.durationBinLowerBound_ = durationBinLowerBound_;
				if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
					to_bitField0_ |= 0x00000008;
				}
				result.durationBinUpperBound_ = durationBinUpperBound_;
				if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
					to_bitField0_ |= 0x00000010;
				}
				result.precachePercent_ = precachePercent_;
				if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
					to_bitField0_ |= 0x00000020;
				}
				result.sessionCount_ = sessionCount_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * Every field goes through its setter; setNetType's null check does not fire here,
			 * because a message's netType_ is NONE or a non-null value chosen during parsing or
			 * building.
			 */
			public PrecachePercentRecord.Builder mergeFrom(PrecachePercentRecord other) {
				if (other == PrecachePercentRecord.getDefaultInstance()) return this;
				if (other.hasConsumptionRate()) {
					setConsumptionRate(other.getConsumptionRate());
				}
				if (other.hasNetType()) {
					setNetType(other.getNetType());
				}
				if (other.hasDurationBinLowerBound()) {
					setDurationBinLowerBound(other.getDurationBinLowerBound());
				}
				if (other.hasDurationBinUpperBound()) {
					setDurationBinUpperBound(other.getDurationBinUpperBound());
				}
				if (other.hasPrecachePercent()) {
					setPrecachePercent(other.getPrecachePercent());
				}
				if (other.hasSessionCount()) {
					setSessionCount(other.getSessionCount());
				}
				return this;
			}

			/**
			 * Fails on the first missing field in field-number order; all six must be present.
			 */
			public final boolean isInitialized() {
				if (!hasConsumptionRate()) {
					return false;
				}
				if (!hasNetType()) {
					return false;
				}
				if (!hasDurationBinLowerBound()) {
					return false;
				}
				if (!hasDurationBinUpperBound()) {
					return false;
				}
				if (!hasPrecachePercent()) {
					return false;
				}
				if (!hasSessionCount()) {
					return false;
				}
				return true;
			}

			private int bitField0_;

			// required int32 consumption_rate = 1;
			private int consumptionRate_;
			
			public boolean hasConsumptionRate() {
				return ((bitField0_ & 0x00000001) == 0x00000001);
			}

			public PrecachePercentRecord.Builder setConsumptionRate(int value) {
				bitField0_ |= 0x00000001;
				consumptionRate_ = value;
				return this;
			}

			// required .com.eldalia.proto.ABMAPolicy.NetworkType net_type = 2;
			private ABMAPolicy.NetworkType netType_ = ABMAPolicy.NetworkType.NONE;
			
			public boolean hasNetType() {
				return ((bitField0_ & 0x00000002) == 0x00000002);
			}

			/**
			 * Null is rejected because netType_ is dereferenced through getNumber when the message
			 * is sized and written.
			 */
			public PrecachePercentRecord.Builder setNetType(ABMAPolicy.NetworkType value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000002;
				netType_ = value;
				return this;
			}

			// required int32 duration_bin_lower_bound = 3;
			private int durationBinLowerBound_;
			
			public boolean hasDurationBinLowerBound() {
				return ((bitField0_ & 0x00000004) == 0x00000004);
			}

			public PrecachePercentRecord.Builder setDurationBinLowerBound(int value) {
				bitField0_ |= 0x00000004;
				durationBinLowerBound_ = value;
				return this;
			}

			// required int32 duration_bin_upper_bound = 4;
			private int durationBinUpperBound_;
			
			public boolean hasDurationBinUpperBound() {
				return ((bitField0_ & 0x00000008) == 0x00000008);
			}

			public PrecachePercentRecord.Builder setDurationBinUpperBound(int value) {
				bitField0_ |= 0x00000008;
				durationBinUpperBound_ = value;
				return this;
			}

			// required float precache_percent = 5;
			private float precachePercent_;
			
			public boolean hasPrecachePercent() {
				return ((bitField0_ & 0x00000010) == 0x00000010);
			}

			public PrecachePercentRecord.Builder setPrecachePercent(float value) {
				bitField0_ |= 0x00000010;
				precachePercent_ = value;
				return this;
			}

			// required int32 session_count = 6;
			private int sessionCount_;
			
			public boolean hasSessionCount() {
				return ((bitField0_ & 0x00000020) == 0x00000020);
			}

			public PrecachePercentRecord.Builder setSessionCount(int value) {
				bitField0_ |= 0x00000020;
				sessionCount_ = value;
				return this;
			}

			private void maybeForceBuilderInitialization() {
			}


			/**
			 * Resets every value, net_type back to NONE, and clears all six bits, so build fails
			 * until each setter has been called again.
			 */
			public Builder clear() {
				super.clear();
				consumptionRate_ = 0;
				bitField0_ = (bitField0_ & ~0x00000001);
				netType_ = ABMAPolicy.NetworkType.NONE;
				bitField0_ = (bitField0_ & ~0x00000002);
				durationBinLowerBound_ = 0;
				bitField0_ = (bitField0_ & ~0x00000004);
				durationBinUpperBound_ = 0;
				bitField0_ = (bitField0_ & ~0x00000008);
				precachePercent_ = 0F;
				bitField0_ = (bitField0_ & ~0x00000010);
				sessionCount_ = 0;
				bitField0_ = (bitField0_ & ~0x00000020);
				return this;
			}

			public PrecachePercentRecord getDefaultInstanceForType() {
				return PrecachePercentRecord.getDefaultInstance();
			}

			public Builder mergeFrom(
					com.google.protobuf.CodedInputStream input,
					com.google.protobuf.ExtensionRegistryLite extensionRegistry)
					throws java.io.IOException {
				PrecachePercentRecord parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					parsedMessage = (PrecachePercentRecord) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}
		}

		// Use PrecachePercentRecord.newBuilder() to construct.
		private PrecachePercentRecord(GeneratedMessageLite.Builder<PrecachePercentRecord, ?> builder) {
			super(builder);
		}

		private PrecachePercentRecord(boolean noInit) {
		}

		private static final PrecachePercentRecord defaultInstance = new PrecachePercentRecord(true);

		static {
			defaultInstance.initFields();
		}

		public static PrecachePercentRecord getDefaultInstance() {
			return defaultInstance;
		}

		/**
		 * Bits 0x01 to 0x20 mark fields 1 to 6; a complete record has all six set, 0x3F.
		 */
		private int bitField0_;

		// required int32 consumption_rate = 1;
		private int consumptionRate_;
		
		public boolean hasConsumptionRate() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}

		public int getConsumptionRate() {
			return consumptionRate_;
		}

		// required .com.eldalia.proto.ABMAPolicy.NetworkType net_type = 2;
		private ABMAPolicy.NetworkType netType_;
		
		public boolean hasNetType() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}

		public ABMAPolicy.NetworkType getNetType() {
			return netType_;
		}

		// required int32 duration_bin_lower_bound = 3;
		private int durationBinLowerBound_;
		
		public boolean hasDurationBinLowerBound() {
			return ((bitField0_ & 0x00000004) == 0x00000004);
		}

		public int getDurationBinLowerBound() {
			return durationBinLowerBound_;
		}

		// required int32 duration_bin_upper_bound = 4;
		private int durationBinUpperBound_;
		
		public boolean hasDurationBinUpperBound() {
			return ((bitField0_ & 0x00000008) == 0x00000008);
		}

		public int getDurationBinUpperBound() {
			return durationBinUpperBound_;
		}

		// required float precache_percent = 5;
		private float precachePercent_;
		
		public boolean hasPrecachePercent() {
			return ((bitField0_ & 0x00000010) == 0x00000010);
		}

		public float getPrecachePercent() {
			return precachePercent_;
		}

		// required int32 session_count = 6;
		private int sessionCount_;
		
		public boolean hasSessionCount() {
			return ((bitField0_ & 0x00000020) == 0x00000020);
		}

		public int getSessionCount() {
			return sessionCount_;
		}

		private void initFields() {
			consumptionRate_ = 0;
			netType_ = ABMAPolicy.NetworkType.NONE;
			durationBinLowerBound_ = 0;
			durationBinUpperBound_ = 0;
			precachePercent_ = 0F;
			sessionCount_ = 0;
		}

		private byte memoizedIsInitialized = -1;

		/**
		 * Memoized like the other messages; the first missing required field fixes the cached
		 * answer at 0.
		 */
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			}

			if (!hasConsumptionRate()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasNetType()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasDurationBinLowerBound()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasDurationBinUpperBound()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasPrecachePercent()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasSessionCount()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(CodedOutputStream output) throws java.io.IOException {
			getSerializedSize();
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				output.writeInt32(1, consumptionRate_);
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				// Enums go on the wire as their number from getNumber, encoded as a varint under
				// tag 16.
				output.writeEnum(2, netType_.getNumber());
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				output.writeInt32(3, durationBinLowerBound_);
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				output.writeInt32(4, durationBinUpperBound_);
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				output.writeFloat(5, precachePercent_);
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				output.writeInt32(6, sessionCount_);
			}
		}

		private int memoizedSerializedSize = -1;

		/**
		 * If every int32 is small and non-negative and the enum number is below 128, each of the
		 * five varint fields takes 1 tag byte + 1 value byte; with the float's 1 + 4 that gives 5
		 * × 2 + 5 = 15 bytes.
		 */
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				size += CodedOutputStream.computeInt32Size(1, consumptionRate_);
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream.computeEnumSize(2, netType_.getNumber());
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				size += CodedOutputStream.computeInt32Size(3, durationBinLowerBound_);
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				size += CodedOutputStream.computeInt32Size(4, durationBinUpperBound_);
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				size += CodedOutputStream.computeFloatSize(5, precachePercent_);
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				size += CodedOutputStream.computeInt32Size(6, sessionCount_);
			}
			memoizedSerializedSize = size;
			return size;
		}

		public static PrecachePercentRecord.Builder newBuilder() {
			return Builder.create();
		}
		
		public static Parser<PrecachePercentRecord> PARSER = new AbstractParser<PrecachePercentRecord>() {
			public PrecachePercentRecord parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
				return new PrecachePercentRecord(input, extensionRegistry);
			}
		};
		
		/**
		 * Parsing constructor for the six fields; tag 16 is net_type, 45 is precache_percent as a
		 * fixed 32-bit float, and the rest are varints.
		 */
		private PrecachePercentRecord(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			initFields();

			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default: {
							if (!parseUnknownField(input, extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						case 8: {
							bitField0_ |= 0x00000001;
							consumptionRate_ = input.readInt32();
							break;
						}
						case 16: {
							// The enum arrives as a plain varint number and is mapped through
							// ABMAPolicy.NetworkType.valueOf.
							int rawValue = input.readEnum();
							ABMAPolicy.NetworkType value = ABMAPolicy.NetworkType.valueOf(rawValue);
							// When valueOf yields null the number is dropped: netType_ keeps its
							// earlier value and this tag sets no bit, so a record whose only
							// net_type carried such a number fails isInitialized and is rejected
							// by the library's parseFrom.
							if (value != null) {
								bitField0_ |= 0x00000002;
								netType_ = value;
							}
							break;
						}
						case 24: {
							bitField0_ |= 0x00000004;
							durationBinLowerBound_ = input.readInt32();
							break;
						}
						case 32: {
							bitField0_ |= 0x00000008;
							durationBinUpperBound_ = input.readInt32();
							break;
						}
						case 45: {
							bitField0_ |= 0x00000010;
							precachePercent_ = input.readFloat();
							break;
						}
						case 48: {
							bitField0_ |= 0x00000020;
							sessionCount_ = input.readInt32();
							break;
						}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally {
				makeExtensionsImmutable();
			}
		}

		public PrecachePercentRecord getDefaultInstanceForType() {
			return defaultInstance;
		}

		@java.lang.Override
		public com.google.protobuf.Parser<PrecachePercentRecord> getParserForType() {
			return PARSER;
		}

		public static PrecachePercentRecord parseFrom(byte[] data)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static PrecachePercentRecord parseFrom(java.io.InputStream input)
				throws java.io.IOException {
			return PARSER.parseFrom(input);
		}

		public Builder newBuilderForType() { return newBuilder(); }
		public static Builder newBuilder(PrecachePercentRecord prototype) {
			return newBuilder().mergeFrom(prototype);
		}
		public Builder toBuilder() { return newBuilder(this); }
	}

	/**
	 * Marker interface with no members; implemented by PrecachePercentRecord and its Builder.
	 */
	public interface PrecachePercentRecordOrBuilder extends MessageLiteOrBuilder {

	}
	
	/**
	 * Message of six required fields: net_type as field 1 followed by five int32 counters, views,
	 * stalls, non_optimized_views, stalls_with_net_type_switch and net_type_mismatches.
	 * MicroCachingReport holds a list of these in field 7, and its isInitialized and
	 * getSerializedSize call into this class for each element.
	 */
	public static final class ViewsPerNetType extends GeneratedMessageLite implements ViewsPerNetTypeOrBuilder {
		
		public static final class Builder extends GeneratedMessageLite.Builder<ViewsPerNetType, ViewsPerNetType.Builder> implements ViewsPerNetTypeOrBuilder {

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static ViewsPerNetType.Builder create() {
				return new Builder();
			}

			@Override
			public ViewsPerNetType.Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public ViewsPerNetType build() {
				ViewsPerNetType result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Same one-for-one move of values and bits as the other builders; a buildPartial after
			 * only setNetType and setViews yields bits 0x00000003 and a message that fails
			 * isInitialized.
			 */
			public ViewsPerNetType buildPartial() {
				ViewsPerNetType result = new ViewsPerNetType(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.netType_ = netType_;
				if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
					to_bitField0_ |= 0x00000002;
				}
				result.views_ = views_;
				if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
					to_bitField0_ |= 0x00000004;
				}
				result.stalls_ = stalls_;
				if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
					to_bitField0_ |= 0x00000008;
				}
				result.nonOptimizedViews_ = nonOptimizedViews_;
				if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
					to_bitField0_ |= 0x00000010;
				}
				result.stallsWithNetTypeSwitch_ = stallsWithNetTypeSwitch_;
				if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
					to_bitField0_ |= 0x00000020;
				}
				result.netTypeMismatches_ = netTypeMismatches_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * Field-by-field overlay from other; other's netType_ is never null, so setNetType's
			 * null check does not fire here.
			 */
			public ViewsPerNetType.Builder mergeFrom(ViewsPerNetType other) {
				if (other == ViewsPerNetType.getDefaultInstance()) return this;
				if (other.hasNetType()) {
					setNetType(other.getNetType());
				}
				if (other.hasViews()) {
					setViews(other.getViews());
				}
				if (other.hasStalls()) {
					setStalls(other.getStalls());
				}
				if (other.hasNonOptimizedViews()) {
					setNonOptimizedViews(other.getNonOptimizedViews());
				}
				if (other.hasStallsWithNetTypeSwitch()) {
					setStallsWithNetTypeSwitch(other.getStallsWithNetTypeSwitch());
				}
				if (other.hasNetTypeMismatches()) {
					setNetTypeMismatches(other.getNetTypeMismatches());
				}
				return this;
			}

			/**
			 * All six bits must be set; the check stops at the first missing one in field order.
			 */
			public final boolean isInitialized() {
				if (!hasNetType()) {
					return false;
				}
				if (!hasViews()) {
					return false;
				}
				if (!hasStalls()) {
					return false;
				}
				if (!hasNonOptimizedViews()) {
					return false;
				}
				if (!hasStallsWithNetTypeSwitch()) {
					return false;
				}
				if (!hasNetTypeMismatches()) {
					return false;
				}
				return true;
			}

			private int bitField0_;

			// required .com.eldalia.proto.ABMAPolicy.NetworkType net_type = 1;
			private ABMAPolicy.NetworkType netType_ = ABMAPolicy.NetworkType.NONE;
			
			public boolean hasNetType() {
				return ((bitField0_ & 0x00000001) == 0x00000001);
			}

			/**
			 * Rejects null because the enum's number is read with getNumber when sizing and
			 * writing.
			 */
			public ViewsPerNetType.Builder setNetType(ABMAPolicy.NetworkType value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000001;
				netType_ = value;
				return this;
			}

			// required int32 views = 2;
			private int views_ ;
			
			public boolean hasViews() {
				return ((bitField0_ & 0x00000002) == 0x00000002);
			}

			public ViewsPerNetType.Builder setViews(int value) {
				bitField0_ |= 0x00000002;
				views_ = value;
				return this;
			}

			// required int32 stalls = 3;
			private int stalls_;
			
			public boolean hasStalls() {
				return ((bitField0_ & 0x00000004) == 0x00000004);
			}

			public ViewsPerNetType.Builder setStalls(int value) {
				bitField0_ |= 0x00000004;
				stalls_ = value;
				return this;
			}

			// required int32 non_optimized_views = 4;
			private int nonOptimizedViews_;
			
			public boolean hasNonOptimizedViews() {
				return ((bitField0_ & 0x00000008) == 0x00000008);
			}

			public ViewsPerNetType.Builder setNonOptimizedViews(int value) {
				bitField0_ |= 0x00000008;
				nonOptimizedViews_ = value;
				return this;
			}

			// required int32 stalls_with_net_type_switch = 5;
			private int stallsWithNetTypeSwitch_;
			
			public boolean hasStallsWithNetTypeSwitch() {
				return ((bitField0_ & 0x00000010) == 0x00000010);
			}

			public ViewsPerNetType.Builder setStallsWithNetTypeSwitch(int value) {
				bitField0_ |= 0x00000010;
				stallsWithNetTypeSwitch_ = value;
				return this;
			}

			// required int32 net_type_mismatches = 6;
			private int netTypeMismatches_;
			
			public boolean hasNetTypeMismatches() {
				return ((bitField0_ & 0x00000020) == 0x00000020);
			}

			public ViewsPerNetType.Builder setNetTypeMismatches(int value) {
				bitField0_ |= 0x00000020;
				netTypeMismatches_ = value;
				return this;
			}


			/**
			 * Resets the counters to 0 and net_type to NONE and clears all six presence bits.
			 */
			public Builder clear() {
				super.clear();
				netType_ = ABMAPolicy.NetworkType.NONE;
				bitField0_ = (bitField0_ & ~0x00000001);
				views_ = 0;
				bitField0_ = (bitField0_ & ~0x00000002);
				stalls_ = 0;
				bitField0_ = (bitField0_ & ~0x00000004);
				nonOptimizedViews_ = 0;
				bitField0_ = (bitField0_ & ~0x00000008);
				stallsWithNetTypeSwitch_ = 0;
				bitField0_ = (bitField0_ & ~0x00000010);
				netTypeMismatches_ = 0;
				bitField0_ = (bitField0_ & ~0x00000020);
				return this;
			}

			public ViewsPerNetType getDefaultInstanceForType() {
				return ViewsPerNetType.getDefaultInstance();
			}

			public Builder mergeFrom(
					com.google.protobuf.CodedInputStream input,
					com.google.protobuf.ExtensionRegistryLite extensionRegistry)
					throws java.io.IOException {
				ViewsPerNetType parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					parsedMessage = (ViewsPerNetType) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}
		}

		//Use ViewsPerNetType.newBuilder() to construct.
		private ViewsPerNetType(GeneratedMessageLite.Builder<ViewsPerNetType, ?> builder) {
			super(builder);
		}

		private ViewsPerNetType(boolean noInit) {
		}

		private static final ViewsPerNetType defaultInstance = new ViewsPerNetType(true);

		static {
			defaultInstance.initFields();
		}

		public static ViewsPerNetType getDefaultInstance() {
			return defaultInstance;
		}

		/**
		 * Bits 0x01 to 0x20 mark fields 1 to 6; here net_type takes bit 0x01, whereas in
		 * PrecachePercentRecord it is field 2 with bit 0x02.
		 */
		private int bitField0_;

		// required .com.eldalia.proto.ABMAPolicy.NetworkType net_type = 1;
		private ABMAPolicy.NetworkType netType_;
		
		public boolean hasNetType() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}

		public ABMAPolicy.NetworkType getNetType() {
			return netType_;
		}

		// required int32 views = 2;
		private int views_;
		
		public boolean hasViews() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}

		public int getViews() {
			return views_;
		}

		// required int32 stalls = 3;
		private int stalls_;
		
		public boolean hasStalls() {
			return ((bitField0_ & 0x00000004) == 0x00000004);
		}

		public int getStalls() {
			return stalls_;
		}

		// required int32 non_optimized_views = 4;
		private int nonOptimizedViews_;
		
		public boolean hasNonOptimizedViews() {
			return ((bitField0_ & 0x00000008) == 0x00000008);
		}

		public int getNonOptimizedViews() {
			return nonOptimizedViews_;
		}

		// required int32 stalls_with_net_type_switch = 5;
		private int stallsWithNetTypeSwitch_;
		
		public boolean hasStallsWithNetTypeSwitch() {
			return ((bitField0_ & 0x00000010) == 0x00000010);
		}

		public int getStallsWithNetTypeSwitch() {
			return stallsWithNetTypeSwitch_;
		}

		// required int32 net_type_mismatches = 6;
		private int netTypeMismatches_;

		public boolean hasNetTypeMismatches() {
			return ((bitField0_ & 0x00000020) == 0x00000020);
		}

		public int getNetTypeMismatches() {
			return netTypeMismatches_;
		}

		private void initFields() {
			netType_ = ABMAPolicy.NetworkType.NONE;
			views_ = 0;
			stalls_ = 0;
			nonOptimizedViews_ = 0;
			stallsWithNetTypeSwitch_ = 0;
			netTypeMismatches_ = 0;
		}

		private byte memoizedIsInitialized = -1;

		/**
		 * With all six fields required, only a full 0x3F in bitField0_ yields true.
		 */
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			}

			if (!hasNetType()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasViews()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasStalls()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasNonOptimizedViews()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasStallsWithNetTypeSwitch()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasNetTypeMismatches()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(CodedOutputStream output) throws java.io.IOException {
			getSerializedSize();
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				// net_type is field 1 in this message, so its enum varint follows tag 8.
				output.writeEnum(1, netType_.getNumber());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				output.writeInt32(2, views_);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				output.writeInt32(3, stalls_);
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				output.writeInt32(4, nonOptimizedViews_);
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				output.writeInt32(5, stallsWithNetTypeSwitch_);
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				output.writeInt32(6, netTypeMismatches_);
			}
		}

		private int memoizedSerializedSize = -1;

		/**
		 * For views = 100, stalls = 3 and the other counters 0, with an enum number below 128,
		 * each field costs 1 tag byte and 1 value byte, 12 bytes in all; a counter of 128 or more,
		 * such as views = 300, adds a second varint byte.
		 */
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				size += CodedOutputStream.computeEnumSize(1, netType_.getNumber());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream.computeInt32Size(2, views_);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				size += CodedOutputStream.computeInt32Size(3, stalls_);
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				size += CodedOutputStream.computeInt32Size(4, nonOptimizedViews_);
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				size += CodedOutputStream.computeInt32Size(5, stallsWithNetTypeSwitch_);
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				size += CodedOutputStream.computeInt32Size(6, netTypeMismatches_);
			}
			memoizedSerializedSize = size;
			return size;
		}

		public static ViewsPerNetType.Builder newBuilder() {
			return Builder.create();
		}

		public static Parser<ViewsPerNetType> PARSER = new AbstractParser<ViewsPerNetType>() {
			public ViewsPerNetType parsePartialFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
				return new ViewsPerNetType(input, extensionRegistry);
			}
		};
		
		
		/**
		 * Parses tags 8 to 48 in steps of 8, all varints; tag 8 is the enum, tags 16 to 48 the
		 * five counters, and a repeated tag overwrites the earlier value.
		 */
		private ViewsPerNetType(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
			initFields();

			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default: {
							if (!parseUnknownField(input, extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						case 8: {
							// Unknown enum numbers yield null from valueOf and are dropped without
							// setting bit 0x01, which makes isInitialized fail unless another tag
							// 8 with a known number appears.
							int rawValue = input.readEnum();
							ABMAPolicy.NetworkType value = ABMAPolicy.NetworkType.valueOf(rawValue);
							if (value != null) {
								bitField0_ |= 0x00000001;
								netType_ = value;
							}
							break;
						}
						case 16: {
							bitField0_ |= 0x00000002;
							views_ = input.readInt32();
							break;
						}
						case 24: {
							bitField0_ |= 0x00000004;
							stalls_ = input.readInt32();
							break;
						}
						case 32: {
							bitField0_ |= 0x00000008;
							nonOptimizedViews_ = input.readInt32();
							break;
						}
						// 40 = (5 << 3) | 0, stalls_with_net_type_switch as a varint.
						case 40: {
							bitField0_ |= 0x00000010;
							stallsWithNetTypeSwitch_ = input.readInt32();
							break;
						}
						case 48: {
							bitField0_ |= 0x00000020;
							netTypeMismatches_ = input.readInt32();
							break;
						}
					}
				}
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				throw new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally {
				makeExtensionsImmutable();
			}
		}

		public ViewsPerNetType getDefaultInstanceForType() {
			return defaultInstance;
		}

		@java.lang.Override
		public com.google.protobuf.Parser<ViewsPerNetType> getParserForType() {
			return PARSER;
		}

		public static ViewsPerNetType parseFrom(byte[] data)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static ViewsPerNetType parseFrom(java.io.InputStream input)
				throws java.io.IOException {
			return PARSER.parseFrom(input);
		}

		public Builder newBuilderForType() { return newBuilder(); }
		public static Builder newBuilder(ViewsPerNetType prototype) {
			return newBuilder().mergeFrom(prototype);
		}
		public Builder toBuilder() { return newBuilder(this); }
	}

	/**
	 * Marker interface with no members; implemented by ViewsPerNetType and its Builder.
	 */
	public interface ViewsPerNetTypeOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
		
	}
	
	/**
	 * Top-level report: six required scalar and string fields, esn, product_id, carrier,
	 * operating_system, latitude and longitude, followed by two repeated nested fields,
	 * views_per_net_type (7) and precache_percent_records (8). The repeated fields have no
	 * presence bits in the message; an empty list means none were sent. Validity needs all six
	 * scalars plus every nested element to be initialized.
	 */
	public static final class MicroCachingReport extends GeneratedMessageLite implements MicroCachingReportOrBuilder {

		/**
		 * Builder whose bitField0_ mixes two meanings: bits 0x01 to 0x20 mark the six scalar
		 * fields as set, while 0x40 and 0x80 mark that the builder owns a private mutable copy of
		 * the matching list.
		 */
		public static final class Builder extends GeneratedMessageLite.Builder<MicroCachingReport, Builder> implements MicroCachingReportOrBuilder {
			// Construct using com.eldalia.proto.Microcaching.MicroCachingReport.newBuilder()
			private Builder() {
				maybeForceBuilderInitialization();
			}

			private static MicroCachingReport.Builder create() {
				return new MicroCachingReport.Builder();
			}

			@Override
			public MicroCachingReport.Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public MicroCachingReport build() {
				MicroCachingReport result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Scalar fields move value and bit as in the other builders; the two lists below are
			 * handed over rather than copied.
			 */
			public MicroCachingReport buildPartial() {
				MicroCachingReport result = new MicroCachingReport(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.esn_ = esn_;
				if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
					to_bitField0_ |= 0x00000002;
				}
				result.productId_ = productId_;
				if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
					to_bitField0_ |= 0x00000004;
				}
				result.carrier_ = carrier_;
				if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
					to_bitField0_ |= 0x00000008;
				}
				result.operatingSystem_ = operatingSystem_;
				if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
					to_bitField0_ |= 0x00000010;
				}
				result.latitude_ = latitude_;
				if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
					to_bitField0_ |= 0x00000020;
				}
				result.longitude_ = longitude_;
				// If the builder owns a mutable ArrayList, it is wrapped as unmodifiable, given to
				// the result, and the ownership bit is cleared. The builder keeps the same wrapped
				// list, so its next add goes through ensureViewsPerNetTypeIsMutable, which copies
				// first; the built message's list therefore never changes afterwards.
				if (((bitField0_ & 0x00000040) == 0x00000040)) {
					viewsPerNetType_ = Collections.unmodifiableList(viewsPerNetType_);
					bitField0_ = (bitField0_ & ~0x00000040);
				}
				// Without the bit, the builder's list is already one that cannot be changed,
				// either the empty list or one adopted from another message in mergeFrom, so it is
				// shared as it stands.
				result.viewsPerNetType_ = viewsPerNetType_;
				if (((bitField0_ & 0x00000080) == 0x00000080)) {
					precachePercentRecords_ = Collections.unmodifiableList(precachePercentRecords_);
					bitField0_ = (bitField0_ & ~0x00000080);
				}
				result.precachePercentRecords_ = precachePercentRecords_;
				// Only the six scalar bits reach the message; the list bits 0x40 and 0x80 are
				// never copied into it.
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * Scalars present in other overwrite the builder's; lists are appended, so merging two
			 * reports concatenates their entries, the builder's first and other's after.
			 */
			public MicroCachingReport.Builder mergeFrom(MicroCachingReport other) {
				if (other == MicroCachingReport.getDefaultInstance()) return this;
				if (other.hasEsn()) {
					bitField0_ |= 0x00000001;
					esn_ = other.esn_;
				}
				if (other.hasProductId()) {
					setProductId(other.getProductId());
				}
				if (other.hasCarrier()) {
					bitField0_ |= 0x00000004;
					carrier_ = other.carrier_;
				}
				if (other.hasOperatingSystem()) {
					bitField0_ |= 0x00000008;
					operatingSystem_ = other.operatingSystem_;
				}
				if (other.hasLatitude()) {
					setLatitude(other.getLatitude());
				}
				if (other.hasLongitude()) {
					setLongitude(other.getLongitude());
				}
				if (!other.viewsPerNetType_.isEmpty()) {
					// An empty builder list simply adopts other's list without copying, and the
					// ownership bit is cleared so a later add copies before changing anything;
					// otherwise the builder's list is made private and other's entries are
					// appended.
					if (viewsPerNetType_.isEmpty()) {
						viewsPerNetType_ = other.viewsPerNetType_;
						bitField0_ = (bitField0_ & ~0x00000040);
					} else {
						ensureViewsPerNetTypeIsMutable();
						viewsPerNetType_.addAll(other.viewsPerNetType_);
					}
				}
				if (!other.precachePercentRecords_.isEmpty()) {
					if (precachePercentRecords_.isEmpty()) {
						precachePercentRecords_ = other.precachePercentRecords_;
						bitField0_ = (bitField0_ & ~0x00000080);
					} else {
						ensurePrecachePercentRecordsIsMutable();
						precachePercentRecords_.addAll(other.precachePercentRecords_);
					}
				}
				return this;
			}

			/**
			 * Beyond the six scalar bits, each nested element must itself be complete, so one
			 * ViewsPerNetType lacking its stalls count makes build fail for the whole report.
			 */
			public final boolean isInitialized() {
				if (!hasEsn()) {
					return false;
				}
				if (!hasProductId()) {
					return false;
				}
				if (!hasCarrier()) {
					return false;
				}
				if (!hasOperatingSystem()) {
					return false;
				}
				if (!hasLatitude()) {
					return false;
				}
				if (!hasLongitude()) {
					return false;
				}
				// Checks every element even though each nested message memoizes its own answer;
				// the builder's own result is recomputed on each call.
				for (int i = 0; i < getViewsPerNetTypeCount(); i++) {
					if (!getViewsPerNetType(i).isInitialized()) {
						return false;
					}
				}
				for (int i = 0; i < getPrecachePercentRecordsCount(); i++) {
					if (!getPrecachePercentRecords(i).isInitialized()) {
						return false;
					}
				}
				return true;
			}

			/**
			 * Bits 0x01 to 0x20 track the six scalars; 0x40 and 0x80 track list ownership, not
			 * presence, and are maintained by the ensure methods, buildPartial, mergeFrom and
			 * clear.
			 */
			private int bitField0_;

			// required string esn = 1;
			private Object esn_ = "";
			
			public boolean hasEsn() {
				return ((bitField0_ & 0x00000001) == 0x00000001);
			}

			public MicroCachingReport.Builder setEsn(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000001;
				esn_ = value;
				return this;
			}

			// required int64 product_id = 2;
			private long productId_;
			
			public boolean hasProductId() {
				return ((bitField0_ & 0x00000002) == 0x00000002);
			}

			public MicroCachingReport.Builder setProductId(long value) {
				bitField0_ |= 0x00000002;
				productId_ = value;
				return this;
			}

			// required string carrier = 3;
			private Object carrier_ = "";
			
			public boolean hasCarrier() {
				return ((bitField0_ & 0x00000004) == 0x00000004);
			}

			public MicroCachingReport.Builder setCarrier(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000004;
				carrier_ = value;
				return this;
			}

			// required string operating_system = 4;
			private Object operatingSystem_ = "";
			
			public boolean hasOperatingSystem() {
				return ((bitField0_ & 0x00000008) == 0x00000008);
			}

			public MicroCachingReport.Builder setOperatingSystem(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000008;
				operatingSystem_ = value;
				return this;
			}

			// required float latitude = 5;
			private float latitude_;
			
			public boolean hasLatitude() {
				return ((bitField0_ & 0x00000010) == 0x00000010);
			}

			public MicroCachingReport.Builder setLatitude(float value) {
				bitField0_ |= 0x00000010;
				latitude_ = value;
				return this;
			}

			// required float longitude = 6;
			private float longitude_;
			
			public boolean hasLongitude() {
				return ((bitField0_ & 0x00000020) == 0x00000020);
			}

			public MicroCachingReport.Builder setLongitude(float value) {
				bitField0_ |= 0x00000020;
				longitude_ = value;
				return this;
			}

			// repeated .com.eldalia.proto.ViewsPerNetType views_per_net_type = 7;
			private List<ViewsPerNetType> viewsPerNetType_ = Collections.emptyList();
			
			/**
			 * Copy-on-write guard: the first change after build, clear or adoption copies the
			 * shared list into a new ArrayList and records ownership, and later calls see the bit
			 * and skip the copy.
			 */
			private void ensureViewsPerNetTypeIsMutable() {
				if (!((bitField0_ & 0x00000040) == 0x00000040)) {
					viewsPerNetType_ = new ArrayList<ViewsPerNetType>(viewsPerNetType_);
					bitField0_ |= 0x00000040;
				}
			}
			
			public int getViewsPerNetTypeCount() {
				return viewsPerNetType_.size();
			}
			
			public ViewsPerNetType getViewsPerNetType(int index) {
				return viewsPerNetType_.get(index);
			}

			/**
			 * Makes the list private first, then appends through the library's addAll helper, so
			 * the shared list is never written.
			 */
			public MicroCachingReport.Builder addAllViewsPerNetType(Iterable<? extends ViewsPerNetType> values) {
				ensureViewsPerNetTypeIsMutable();
				GeneratedMessageLite.Builder.addAll(values, viewsPerNetType_);
				return this;
			}

			// repeated .com.eldalia.proto.PrecachePercentRecord precache_percent_records = 8;
			private List<PrecachePercentRecord> precachePercentRecords_ = Collections.emptyList();
			
			/**
			 * Same copy-on-write guard for precache_percent_records, using bit 0x80.
			 */
			private void ensurePrecachePercentRecordsIsMutable() {
				if (!((bitField0_ & 0x00000080) == 0x00000080)) {
					precachePercentRecords_ = new ArrayList<PrecachePercentRecord>(precachePercentRecords_);
					bitField0_ |= 0x00000080;
				}
			}
			
			public int getPrecachePercentRecordsCount() {
				return precachePercentRecords_.size();
			}
			
			public PrecachePercentRecord getPrecachePercentRecords(int index) {
				return precachePercentRecords_.get(index);
			}

			public MicroCachingReport.Builder addAllPrecachePercentRecords(Iterable<? extends PrecachePercentRecord> values) {
				ensurePrecachePercentRecordsIsMutable();
				GeneratedMessageLite.Builder.addAll(values, precachePercentRecords_);
				return this;
			}

			private void maybeForceBuilderInitialization() {
			}


			/**
			 * Resets the scalars and replaces both lists with the immutable empty list, clearing
			 * the ownership bits so the next add allocates a fresh ArrayList rather than writing
			 * into a list a built message may hold.
			 */
			public Builder clear() {
				super.clear();
				esn_ = "";
				bitField0_ = (bitField0_ & ~0x00000001);
				productId_ = 0L;
				bitField0_ = (bitField0_ & ~0x00000002);
				carrier_ = "";
				bitField0_ = (bitField0_ & ~0x00000004);
				operatingSystem_ = "";
				bitField0_ = (bitField0_ & ~0x00000008);
				latitude_ = 0F;
				bitField0_ = (bitField0_ & ~0x00000010);
				longitude_ = 0F;
				bitField0_ = (bitField0_ & ~0x00000020);
				viewsPerNetType_ = java.util.Collections.emptyList();
				bitField0_ = (bitField0_ & ~0x00000040);
				precachePercentRecords_ = java.util.Collections.emptyList();
				bitField0_ = (bitField0_ & ~0x00000080);
				return this;
			}

			public MicroCachingReport getDefaultInstanceForType() {
				return MicroCachingReport.getDefaultInstance();
			}

			/**
			 * Same merge-in-finally pattern; because mergeFrom appends lists, parsing into a
			 * builder that already holds entries keeps them and adds the parsed ones after.
			 */
			public Builder mergeFrom(
					com.google.protobuf.CodedInputStream input,
					com.google.protobuf.ExtensionRegistryLite extensionRegistry)
					throws java.io.IOException {
				MicroCachingReport parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					parsedMessage = (MicroCachingReport) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Null is rejected before the list is made private, so a failed call leaves the
			 * builder unchanged.
			 */
			public Builder addViewsPerNetType(ViewsPerNetType value) {
				if (value == null) {
					throw new NullPointerException();
				}
				ensureViewsPerNetTypeIsMutable();
				viewsPerNetType_.add(value);

				return this;
			}

			/**
			 * Same order for the other list: null check, make private, append.
			 */
			public Builder addPrecachePercentRecords(PrecachePercentRecord value) {
				if (value == null) {
					throw new NullPointerException();
				}
				ensurePrecachePercentRecordsIsMutable();
				precachePercentRecords_.add(value);

				return this;
			}
		}

		// Use MicroCachingReport.newBuilder() to construct.
		private MicroCachingReport(GeneratedMessageLite.Builder builder) {
			super(builder);
		}

		private MicroCachingReport(boolean noInit) {
		}

		/**
		 * Default instance whose lists are the immutable empty list from initFields, so the count
		 * getters on it return 0.
		 */
		private static final MicroCachingReport defaultInstance = new MicroCachingReport(true);

		static {
			defaultInstance.initFields();
		}

		public static MicroCachingReport getDefaultInstance() {
			return defaultInstance;
		}

		/**
		 * Bits 0x01 to 0x20 mark the six scalar fields; the message keeps no bits for its lists.
		 */
		private int bitField0_;

		// required string esn = 1;
		private Object esn_;
		
		public boolean hasEsn() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}
		
		/**
		 * Caches the UTF-8 encoding of esn in place, the same way getCarrierBytes and
		 * getOperatingSystemBytes do below; writeTo and getSerializedSize both go through these.
		 */
		public ByteString getEsnBytes() {
			Object ref = esn_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				esn_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// required int64 product_id = 2;
		private long productId_;
		
		public boolean hasProductId() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}

		public long getProductId() {
			return productId_;
		}

		// required string carrier = 3;
		private Object carrier_;
		
		public boolean hasCarrier() {
			return ((bitField0_ & 0x00000004) == 0x00000004);
		}

		public ByteString getCarrierBytes() {
			Object ref = carrier_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				carrier_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// required string operating_system = 4;
		private Object operatingSystem_;
		
		public boolean hasOperatingSystem() {
			return ((bitField0_ & 0x00000008) == 0x00000008);
		}
		
		public ByteString getOperatingSystemBytes() {
			Object ref = operatingSystem_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				operatingSystem_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// required float latitude = 5;
		private float latitude_;
		
		public boolean hasLatitude() {
			return ((bitField0_ & 0x00000010) == 0x00000010);
		}

		public float getLatitude() {
			return latitude_;
		}

		// required float longitude = 6;
		private float longitude_;
		
		public boolean hasLongitude() {
			return ((bitField0_ & 0x00000020) == 0x00000020);
		}

		public float getLongitude() {
			return longitude_;
		}

		// repeated .com.eldalia.proto.ViewsPerNetType views_per_net_type = 7;
		private List<ViewsPerNetType> viewsPerNetType_;
		
		/**
		 * Counts what was parsed or built; an absent field 7 and an empty list look the same.
		 */
		public int getViewsPerNetTypeCount() {
			return viewsPerNetType_.size();
		}
		
		public ViewsPerNetType getViewsPerNetType(int index) {
			return viewsPerNetType_.get(index);
		}

		// repeated .com.eldalia.proto.PrecachePercentRecord precache_percent_records = 8;
		private List<PrecachePercentRecord> precachePercentRecords_;
		
		public int getPrecachePercentRecordsCount() {
			return precachePercentRecords_.size();
		}
		
		public PrecachePercentRecord getPrecachePercentRecords(int index) {
			return precachePercentRecords_.get(index);
		}

		/**
		 * Lists start as the immutable empty list so the getters and the writeTo and size loops
		 * see size 0 rather than null.
		 */
		private void initFields() {
			esn_ = "";
			productId_ = 0L;
			carrier_ = "";
			operatingSystem_ = "";
			latitude_ = 0F;
			longitude_ = 0F;
			viewsPerNetType_ = Collections.emptyList();
			precachePercentRecords_ = Collections.emptyList();
		}

		private byte memoizedIsInitialized = -1;

		/**
		 * Checks the six scalar bits, then walks both lists and asks each element; each element
		 * memoizes its own answer, and this method memoizes the overall one.
		 */
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			}

			if (!hasEsn()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasProductId()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasCarrier()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasOperatingSystem()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasLatitude()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasLongitude()) {
				memoizedIsInitialized = 0;
				return false;
			}
			for (int i = 0; i < getViewsPerNetTypeCount(); i++) {
				if (!getViewsPerNetType(i).isInitialized()) {
					memoizedIsInitialized = 0;
					return false;
				}
			}
			for (int i = 0; i < getPrecachePercentRecordsCount(); i++) {
				if (!getPrecachePercentRecords(i).isInitialized()) {
					memoizedIsInitialized = 0;
					return false;
				}
			}
			memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Scalars first in field order, then one length-delimited entry per list element, all of
		 * field 7 before any of field 8; the parsing constructor appends them back in the order
		 * written.
		 */
		public void writeTo(CodedOutputStream output) throws java.io.IOException {
			getSerializedSize();
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				output.writeBytes(1, getEsnBytes());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				output.writeInt64(2, productId_);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				output.writeBytes(3, getCarrierBytes());
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				output.writeBytes(4, getOperatingSystemBytes());
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				output.writeFloat(5, latitude_);
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				output.writeFloat(6, longitude_);
			}
			for (int i = 0; i < viewsPerNetType_.size(); i++) {
				// writeMessage emits tag 58, the element's length as a varint, then its bytes; the
				// length comes from the element's memoized getSerializedSize.
				output.writeMessage(7, viewsPerNetType_.get(i));
			}
			for (int i = 0; i < precachePercentRecords_.size(); i++) {
				output.writeMessage(8, precachePercentRecords_.get(i));
			}
		}

		private int memoizedSerializedSize = -1;

		/**
		 * Sums the scalar sizes and each element's wrapped size. A ViewsPerNetType of 12 bytes
		 * costs 1 tag byte + 1 length byte + 12 = 14 under field 7, so two such elements add 28.
		 */
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				size += CodedOutputStream.computeBytesSize(1, getEsnBytes());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream.computeInt64Size(2, productId_);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				size += CodedOutputStream.computeBytesSize(3, getCarrierBytes());
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				size += CodedOutputStream.computeBytesSize(4, getOperatingSystemBytes());
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				size += CodedOutputStream.computeFloatSize(5, latitude_);
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				size += CodedOutputStream.computeFloatSize(6, longitude_);
			}
			for (int i = 0; i < viewsPerNetType_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(7, viewsPerNetType_.get(i));
			}
			for (int i = 0; i < precachePercentRecords_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(8, precachePercentRecords_.get(i));
			}
			memoizedSerializedSize = size;
			return size;
		}

		public static MicroCachingReport.Builder newBuilder() {
			return Builder.create();
		}
		
		
		public static Parser<MicroCachingReport> PARSER = new AbstractParser<MicroCachingReport>() {
			public MicroCachingReport parsePartialFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
				return new MicroCachingReport(input, extensionRegistry);
			}
		};
		
		/**
		 * Parses scalars as in the other messages and appends each field 7 or field 8 occurrence
		 * to its list, creating the ArrayList only when the first element arrives.
		 */
		private MicroCachingReport(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
			initFields();
			// Local record of which lists this parse replaced with a new ArrayList; it is not part
			// of the message's presence bits and exists so finally can seal exactly those lists.
			int mutable_bitField0_ = 0;

			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default: {
							if (!parseUnknownField(input, extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						case 10: {
							bitField0_ |= 0x00000001;
							esn_ = input.readBytes();
							break;
						}
						case 16: {
							bitField0_ |= 0x00000002;
							productId_ = input.readInt64();
							break;
						}
						case 26: {
							bitField0_ |= 0x00000004;
							carrier_ = input.readBytes();
							break;
						}
						case 34: {
							bitField0_ |= 0x00000008;
							operatingSystem_ = input.readBytes();
							break;
						}
						case 45: {
							bitField0_ |= 0x00000010;
							latitude_ = input.readFloat();
							break;
						}
						case 53: {
							bitField0_ |= 0x00000020;
							longitude_ = input.readFloat();
							break;
						}
						case 58: {
							// First element: replace the shared empty list from initFields with a
							// private ArrayList before adding.
							if (!((mutable_bitField0_ & 0x00000040) == 0x00000040)) {
								viewsPerNetType_ = new ArrayList<ViewsPerNetType>();
								mutable_bitField0_ |= 0x00000040;
							}
							// readMessage reads the length prefix and parses the element with
							// ViewsPerNetType.PARSER inside those bytes; the element's required
							// fields are not checked here, only later through this report's
							// isInitialized.
							viewsPerNetType_.add(input.readMessage(ViewsPerNetType.PARSER, extensionRegistry));
							break;
						}
						// 66 = (8 << 3) | 2; handled like tag 58, but for PrecachePercentRecord
						// entries.
						case 66: {
							if (!((mutable_bitField0_ & 0x00000080) == 0x00000080)) {
								precachePercentRecords_ = new ArrayList<PrecachePercentRecord>();
								mutable_bitField0_ |= 0x00000080;
							}
							precachePercentRecords_.add(input.readMessage(PrecachePercentRecord.PARSER, extensionRegistry));
							break;
						}
					}
				}
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				throw new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally {
				// Runs on success and failure alike, so even the partial message attached to an
				// exception has unmodifiable lists.
				if (((mutable_bitField0_ & 0x00000040) == 0x00000040)) {
					viewsPerNetType_ = Collections.unmodifiableList(viewsPerNetType_);
				}
				if (((mutable_bitField0_ & 0x00000080) == 0x00000080)) {
					precachePercentRecords_ = Collections.unmodifiableList(precachePercentRecords_);
				}
				makeExtensionsImmutable();
			}
		}

		public MicroCachingReport getDefaultInstanceForType() {
			return defaultInstance;
		}

		@java.lang.Override
		public com.google.protobuf.Parser<MicroCachingReport> getParserForType() {
			return PARSER;
		}

		public java.lang.String getEsn() {
			java.lang.Object ref = esn_;
			if (ref instanceof java.lang.String) {
				return (java.lang.String) ref;
			} else {
				com.google.protobuf.ByteString bs =
						(com.google.protobuf.ByteString) ref;
				java.lang.String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					esn_ = s;
				}
				return s;
			}
		}

		public java.lang.String getCarrier() {
			java.lang.Object ref = carrier_;
			if (ref instanceof java.lang.String) {
				return (java.lang.String) ref;
			} else {
				com.google.protobuf.ByteString bs =
						(com.google.protobuf.ByteString) ref;
				java.lang.String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					carrier_ = s;
				}
				return s;
			}
		}

		public java.lang.String getOperatingSystem() {
			java.lang.Object ref = operatingSystem_;
			if (ref instanceof java.lang.String) {
				return (java.lang.String) ref;
			} else {
				com.google.protobuf.ByteString bs =
						(com.google.protobuf.ByteString) ref;
				java.lang.String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					operatingSystem_ = s;
				}
				return s;
			}
		}

		/**
		 * Returns the stored list, which is unmodifiable or the immutable empty list, so callers
		 * cannot add to a built report through it.
		 */
		public java.util.List<ViewsPerNetType> getViewsPerNetTypeList() {
			return viewsPerNetType_;
		}

		public java.util.List<PrecachePercentRecord> getPrecachePercentRecordsList() {
			return precachePercentRecords_;
		}

		public static MicroCachingReport parseFrom(byte[] data)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static MicroCachingReport parseFrom(java.io.InputStream input)
				throws java.io.IOException {
			return PARSER.parseFrom(input);
		}

		public Builder newBuilderForType() { return newBuilder(); }
		/**
		 * Starts an empty builder and merges the prototype, so its lists are adopted rather than
		 * copied until the builder first changes them.
		 */
		public static Builder newBuilder(MicroCachingReport prototype) {
			return newBuilder().mergeFrom(prototype);
		}
		public Builder toBuilder() { return newBuilder(this); }
	}

	/**
	 * Marker interface with no members; implemented by MicroCachingReport and its Builder, like
	 * the other OrBuilder interfaces here.
	 */
	public interface MicroCachingReportOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

	}
}
