/*
 * Defines a protobuf-lite message for one playback metric: three int64 fields, two int32 fields, a
 * bool and two strings, six of them required. Bytes come in through parseFrom or PARSER, which run
 * the private stream constructor. Values set in code go through Builder, whose buildPartial copies
 * values and presence bits into a new message. Each field has its own bit in bitField0_.
 * isInitialized, writeTo and getSerializedSize test those bits rather than the values, so a field
 * set to 0 or false still counts as present. The two string fields are held as either a String or
 * a ByteString and converted lazily, with each conversion cached in place.
 */
package com.eldalia.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ExoPlayerViews {
  public interface ExoPlaybackMetricOrBuilder
      extends com.google.protobuf.MessageLiteOrBuilder {
  }
  public static final class ExoPlaybackMetric extends
      com.google.protobuf.GeneratedMessageLite
      implements ExoPlaybackMetricOrBuilder {
    // Use ExoPlaybackMetric.newBuilder() to construct.
    private ExoPlaybackMetric(com.google.protobuf.GeneratedMessageLite.Builder builder) {
      super(builder);
    }
    private ExoPlaybackMetric(boolean noInit) {}

    private static final ExoPlaybackMetric defaultInstance;
    public static ExoPlaybackMetric getDefaultInstance() {
      return defaultInstance;
    }

    public ExoPlaybackMetric getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Reads tags until readTag returns 0. A tag is the field number shifted left three bits plus
     * the wire type. So 8, 16, 24, 32, 40 and 48 are fields 1 to 6 as varints, and 58 (7 << 3 | 2)
     * and 66 (8 << 3 | 2) are the two length-delimited strings. A field that appears twice keeps
     * the later value.
     */
    private ExoPlaybackMetric(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      boolean done = false;
      try {
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 8: {
              bitField0_ |= 0x00000001;
              playbackInitTimestamp_ = input.readInt64();
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              productConfigUpdateTimestamp_ = input.readInt64();
              break;
            }
            case 24: {
              bitField0_ |= 0x00000004;
              appVersion_ = input.readInt64();
              break;
            }
            case 32: {
              bitField0_ |= 0x00000008;
              productId_ = input.readInt32();
              break;
            }
            case 40: {
              bitField0_ |= 0x00000010;
              stalled_ = input.readBool();
              break;
            }
            case 48: {
              bitField0_ |= 0x00000020;
              cachePercent_ = input.readInt32();
              break;
            }
            case 58: {
              bitField0_ |= 0x00000040;
              // Kept as raw bytes with no UTF-8 check; getCarrier decodes them on demand.
              carrier_ = input.readBytes();
              break;
            }
            case 66: {
              bitField0_ |= 0x00000080;
              stats_ = input.readBytes();
              break;
            }
            default: {
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly read message, so a caller can see which fields arrived before the
        // error.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Wraps other stream errors in the protobuf exception type, with the partial message
        // attached as well.
        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on both the normal and the exceptional path.
        makeExtensionsImmutable();
      }
    }

    /**
     * parsePartialFrom skips the required-field check; the parseFrom methods of AbstractParser
     * apply it.
     */
    public static Parser<ExoPlaybackMetric> PARSER =
        new AbstractParser<ExoPlaybackMetric>() {
          public ExoPlaybackMetric parsePartialFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
            return new ExoPlaybackMetric(input, extensionRegistry);
          }
        };

    /**
     * Bits 0x1 through 0x80 mark fields 1 through 8 as present, in field order.
     */
    private int bitField0_;
    // required int64 playback_init_timestamp = 1;
    private long playbackInitTimestamp_;
    public boolean hasPlaybackInitTimestamp() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public long getPlaybackInitTimestamp() {
      return playbackInitTimestamp_;
    }

    // optional int64 product_config_update_timestamp = 2;
    private long productConfigUpdateTimestamp_;
    public boolean hasProductConfigUpdateTimestamp() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public long getProductConfigUpdateTimestamp() {
      return productConfigUpdateTimestamp_;
    }

    // required int64 app_version = 3;
    private long appVersion_;
    public boolean hasAppVersion() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public long getAppVersion() {
      return appVersion_;
    }

    // optional int32 product_id = 4;
    private int productId_;
    public boolean hasProductId() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public int getProductId() {
      return productId_;
    }

    // required bool stalled = 5;
    private boolean stalled_;
    public boolean hasStalled() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public boolean getStalled() {
      return stalled_;
    }

    // required int32 cache_percent = 6;
    private int cachePercent_;
    public boolean hasCachePercent() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public int getCachePercent() {
      return cachePercent_;
    }

    // required string carrier = 7;
    private java.lang.Object carrier_;
    public boolean hasCarrier() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * carrier_ holds a String when set from code or already decoded, and a ByteString when parsed.
     * A String is encoded to UTF-8 once and the ByteString replaces it, so later calls and
     * serialization reuse the same bytes.
     */
    public com.google.protobuf.ByteString getCarrierBytes() {
      java.lang.Object ref = carrier_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8((java.lang.String) ref);
        carrier_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    // required string stats = 8;
    private java.lang.Object stats_;
    public boolean hasStats() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * Same encode-and-cache step as getCarrierBytes, applied to stats_.
     */
    public com.google.protobuf.ByteString getStatsBytes() {
      java.lang.Object ref = stats_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8((java.lang.String) ref);
        stats_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * Values seen when a field is absent; the strings start as empty String objects, not
     * ByteStrings.
     */
    private void initFields() {
      playbackInitTimestamp_ = 0L;
      productConfigUpdateTimestamp_ = 0L;
      appVersion_ = 0L;
      productId_ = 0;
      stalled_ = false;
      cachePercent_ = 0;
      carrier_ = "";
      stats_ = "";
    }
    /**
     * -1 means not computed, 0 false and 1 true; the answer is reused because a built message has
     * no setters.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // Checks the required fields in field order and stops at the first missing one. Fields 2 and
      // 4 may be absent without failing.
      if (!hasPlaybackInitTimestamp()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasAppVersion()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasStalled()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasCachePercent()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasCarrier()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasStats()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Caches the size first. That call also runs getCarrierBytes and getStatsBytes, so a String
      // held there becomes a ByteString that the writes below reuse.
      getSerializedSize();
      // Writes fields in field-number order and only those whose bit is set, so absent optional
      // fields cost no bytes.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt64(1, playbackInitTimestamp_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt64(2, productConfigUpdateTimestamp_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt64(3, appVersion_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt32(4, productId_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBool(5, stalled_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeInt32(6, cachePercent_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBytes(7, getCarrierBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBytes(8, getStatsBytes());
      }
    }

    private int memoizedSerializedSize = -1;
    /**
     * Adds one tag-plus-value cost per present field. For example, playbackInitTimestamp 5 costs 1
     * tag byte plus 1 varint byte, or 2. Carrier "abc" costs 1 tag byte, 1 length byte and 3 data
     * bytes, or 5. A negative int64 or int32 takes 10 varint bytes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(1, playbackInitTimestamp_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(2, productConfigUpdateTimestamp_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(3, appVersion_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(4, productId_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(5, stalled_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(6, cachePercent_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(7, getCarrierBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(8, getStatsBytes());
      }
      memoizedSerializedSize = size;
      return size;
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.eldalia.proto.ExoPlayerViews.ExoPlaybackMetric prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Mutable staging area. Setters store a value and set its bit, and build freezes them into a
     * message that checks the six required fields.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.eldalia.proto.ExoPlayerViews.ExoPlaybackMetric, Builder>
        implements com.eldalia.proto.ExoPlayerViews.ExoPlaybackMetricOrBuilder {
      // Construct using com.eldalia.proto.ExoPlayerViews.ExoPlaybackMetric.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
      }
      private static Builder create() {
        return new Builder();
      }

      public Builder clone() {
        // Goes through buildPartial, so the clone gets the same values and bits without sharing
        // this builder.
        return create().mergeFrom(buildPartial());
      }

      public com.eldalia.proto.ExoPlayerViews.ExoPlaybackMetric getDefaultInstanceForType() {
        return com.eldalia.proto.ExoPlayerViews.ExoPlaybackMetric.getDefaultInstance();
      }

      public com.eldalia.proto.ExoPlayerViews.ExoPlaybackMetric build() {
        com.eldalia.proto.ExoPlayerViews.ExoPlaybackMetric result = buildPartial();
        // buildPartial accepts missing required fields; build refuses them with an exception.
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public com.eldalia.proto.ExoPlayerViews.ExoPlaybackMetric buildPartial() {
        com.eldalia.proto.ExoPlayerViews.ExoPlaybackMetric result = new com.eldalia.proto.ExoPlayerViews.ExoPlaybackMetric(this);
        // Each presence bit is carried over on its own, while every value is copied whether set or
        // not, so unset fields arrive as their defaults.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.playbackInitTimestamp_ = playbackInitTimestamp_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.productConfigUpdateTimestamp_ = productConfigUpdateTimestamp_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.appVersion_ = appVersion_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.productId_ = productId_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.stalled_ = stalled_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.cachePercent_ = cachePercent_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        // Hands over the String or ByteString object as it is, so the new message does its own
        // lazy conversion.
        result.carrier_ = carrier_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.stats_ = stats_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      public Builder mergeFrom(com.eldalia.proto.ExoPlayerViews.ExoPlaybackMetric other) {
        // The default instance has every bit clear, so merging it cannot change this builder.
        if (other == com.eldalia.proto.ExoPlayerViews.ExoPlaybackMetric.getDefaultInstance()) return this;
        // Only fields present in other overwrite this builder; absent ones leave the current
        // values in place.
        if (other.hasPlaybackInitTimestamp()) {
          setPlaybackInitTimestamp(other.getPlaybackInitTimestamp());
        }
        if (other.hasProductConfigUpdateTimestamp()) {
          setProductConfigUpdateTimestamp(other.getProductConfigUpdateTimestamp());
        }
        if (other.hasAppVersion()) {
          setAppVersion(other.getAppVersion());
        }
        if (other.hasProductId()) {
          setProductId(other.getProductId());
        }
        if (other.hasStalled()) {
          setStalled(other.getStalled());
        }
        if (other.hasCachePercent()) {
          setCachePercent(other.getCachePercent());
        }
        if (other.hasCarrier()) {
          // Copies the stored object directly rather than calling setCarrier, which takes only a
          // String, so parsed bytes stay undecoded.
          bitField0_ |= 0x00000040;
          carrier_ = other.carrier_;
        }
        if (other.hasStats()) {
          bitField0_ |= 0x00000080;
          stats_ = other.stats_;
        }
        return this;
      }

      // Parses through PARSER and merges the result into this builder
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // If parsing throws, nothing is merged and the builder keeps its fields.
        mergeFrom(PARSER.parsePartialFrom(input, extensionRegistry));
        return this;
      }

      /**
       * Not cached, because builder fields can still change; it tests the same six fields as the
       * message.
       */
      public final boolean isInitialized() {
        if (!hasPlaybackInitTimestamp()) {
          
          return false;
        }
        if (!hasAppVersion()) {
          
          return false;
        }
        if (!hasStalled()) {
          
          return false;
        }
        if (!hasCachePercent()) {
          
          return false;
        }
        if (!hasCarrier()) {
          
          return false;
        }
        if (!hasStats()) {
          
          return false;
        }
        return true;
      }

      private int bitField0_;

      // required int64 playback_init_timestamp = 1;
      private long playbackInitTimestamp_ ;
      public boolean hasPlaybackInitTimestamp() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * Setting any value, even 0, marks the field present.
       */
      public Builder setPlaybackInitTimestamp(long value) {
        bitField0_ |= 0x00000001;
        playbackInitTimestamp_ = value;
        return this;
      }

      // optional int64 product_config_update_timestamp = 2;
      private long productConfigUpdateTimestamp_ ;
      public Builder setProductConfigUpdateTimestamp(long value) {
        bitField0_ |= 0x00000002;
        productConfigUpdateTimestamp_ = value;
        return this;
      }

      // required int64 app_version = 3;
      private long appVersion_ ;
      public boolean hasAppVersion() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public Builder setAppVersion(long value) {
        bitField0_ |= 0x00000004;
        appVersion_ = value;
        return this;
      }

      // optional int32 product_id = 4;
      private int productId_ ;
      public Builder setProductId(int value) {
        bitField0_ |= 0x00000008;
        productId_ = value;
        return this;
      }

      // required bool stalled = 5;
      private boolean stalled_ ;
      public boolean hasStalled() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      public Builder setStalled(boolean value) {
        bitField0_ |= 0x00000010;
        stalled_ = value;
        return this;
      }

      // required int32 cache_percent = 6;
      private int cachePercent_ ;
      public boolean hasCachePercent() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      public Builder setCachePercent(int value) {
        bitField0_ |= 0x00000020;
        cachePercent_ = value;
        return this;
      }

      // required string carrier = 7;
      private java.lang.Object carrier_ = "";
      public boolean hasCarrier() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      /**
       * Rejects null with NullPointerException before the presence bit is touched.
       */
      public Builder setCarrier(java.lang.String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000040;
        carrier_ = value;
        return this;
      }

      // required string stats = 8;
      private java.lang.Object stats_ = "";
      public boolean hasStats() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      /**
       * Same null check as setCarrier, here guarding stats_.
       */
      public Builder setStats(java.lang.String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        stats_ = value;
        return this;
      }

      /**
       * Resets each field to the default that initFields uses and clears its bit. build then fails
       * until the six required fields are set again.
       */
      public Builder clear() {
        super.clear();
        playbackInitTimestamp_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000001);
        productConfigUpdateTimestamp_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000002);
        appVersion_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000004);
        productId_ = 0;
        bitField0_ = (bitField0_ & ~0x00000008);
        stalled_ = false;
        bitField0_ = (bitField0_ & ~0x00000010);
        cachePercent_ = 0;
        bitField0_ = (bitField0_ & ~0x00000020);
        carrier_ = "";
        bitField0_ = (bitField0_ & ~0x00000040);
        stats_ = "";
        bitField0_ = (bitField0_ & ~0x00000080);
        return this;
      }
    }

    static {
      // Created without field setup, then given defaults; every bit stays 0, so it has no fields
      // and fails isInitialized.
      defaultInstance = new ExoPlaybackMetric(true);
      defaultInstance.initFields();
    }


    @java.lang.Override
    public com.google.protobuf.Parser<ExoPlaybackMetric> getParserForType() {
      return PARSER;
    }

    /**
     * Decodes a parsed ByteString to a String. The String is cached only if the bytes are valid
     * UTF-8. Otherwise the bytes stay stored, so getCarrierBytes and serialization return them
     * unchanged, and each call decodes again with replacement characters.
     */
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

    /**
     * Same decode-and-cache rule as getCarrier, for stats_.
     */
    public java.lang.String getStats() {
      java.lang.Object ref = stats_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          stats_ = s;
        }
        return s;
      }
    }

    /**
     * Throws InvalidProtocolBufferException on malformed bytes or when a required field is
     * missing.
     */
    public static ExoPlaybackMetric parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    /**
     * Reads the stream as one message and applies the same required-field check as the byte-array
     * overload.
     */
    public static ExoPlaybackMetric parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
  }
}
