/*
 * Defines two lite protocol buffer message types and their builders: a request with eleven fields
 * (int64, int32, bytes, string and float), two of them required, and a response with five optional
 * fields (four booleans and one int32). Bytes enter through PARSER, which calls a private
 * constructor that reads tag after tag into the fields. Messages are built by filling a Builder,
 * whose buildPartial copies values and presence bits into a new message. Each message tracks which
 * fields are set in its bitField0_, one bit per field, and serialises with getSerializedSize
 * followed by writeTo, both skipping fields whose bit is off.
 */
package com.eldalia.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Holds no state of its own; it only nests the two message types, their read-only interfaces and
 * their builders.
 */
public final class DeviceStatus {

/**
 * Read view shared by the request and its Builder; it declares no accessors, so code typed against
 * it reaches only what the library base interface offers.
 */
public interface StatusUpdateRequestOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {
  }
  /**
   * Never changes once constructed. Instances come from Builder.buildPartial, from the parsing
   * constructor or from the static default instance, which is why the size and initialization
   * caches below stay valid.
   */
  public static final class StatusUpdateRequest extends
      GeneratedMessageLite implements
      StatusUpdateRequestOrBuilder {
    // Use StatusUpdateRequest.newBuilder() to construct.
    private StatusUpdateRequest(Builder builder) {
      // The library base receives the builder here; buildPartial calls this constructor first and
      // then assigns every field itself.
      super(builder);
    }
    /**
     * Leaves every field at its Java default, so strings start as null; the static block, its only
     * caller here, runs initFields right after to make them empty.
     */
    private StatusUpdateRequest(boolean noInit) {}

    /**
     * Shared instance with no presence bits set; Builder.mergeFrom compares against it by identity
     * to skip a merge that would change nothing.
     */
    private static final StatusUpdateRequest defaultInstance;
    public static StatusUpdateRequest getDefaultInstance() {
      return defaultInstance;
    }

    /**
     * Fills a message straight from the stream, one field per tag, until the input ends; PARSER is
     * the only caller shown.
     */
    private StatusUpdateRequest(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Fields absent from the input must read as 0, empty bytes or empty strings, so defaults are
      // set before any tag is read.
      initFields();
      boolean done = false;
      try {
        while (!done) {
          // Each tag packs field number and wire type as number * 8 + type: 8 is field 1 as a
          // varint (1 * 8 + 0), 42 is field 5 length-delimited (5 * 8 + 2), and 85 is field 10 as
          // a fixed 32-bit value (10 * 8 + 5).
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 once the input is exhausted, which ends the loop normally.
            case 0:
              done = true;
              break;
            case 8: {
              // Marking the bit records presence even if the value read is 0; when a field number
              // appears twice, the later value overwrites the earlier one.
              bitField0_ |= 0x00000001;
              productId_ = input.readInt64();
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              productInfoLastUpdate_ = input.readInt64();
              break;
            }
            case 24: {
              bitField0_ |= 0x00000004;
              productConfigLastUpdate_ = input.readInt64();
              break;
            }
            case 32: {
              bitField0_ |= 0x00000008;
              availableDiskSpace_ = input.readInt64();
              break;
            }
            case 42: {
              bitField0_ |= 0x00000010;
              // Kept as an opaque ByteString; its content is not checked.
              requestedLogs_ = input.readBytes();
              break;
            }
            case 50: {
              bitField0_ |= 0x00000020;
              // Kept in wire form; UTF-8 decoding waits until getAppVersion, so invalid bytes do
              // not make the parse fail.
              appVersion_ = input.readBytes();
              break;
            }
            case 58: {
              bitField0_ |= 0x00000040;
              hgRepoAndChangeSet_ = input.readBytes();
              break;
            }
            case 64: {
              bitField0_ |= 0x00000080;
              // Field 8 is a varint like the int64 fields but is stored as an int.
              buildNumber_ = input.readInt32();
              break;
            }
            case 74: {
              bitField0_ |= 0x00000100;
              carrier_ = input.readBytes();
              break;
            }
            case 85: {
              bitField0_ |= 0x00000200;
              // Tag 85 carries a four-byte little-endian float, so no length prefix is read.
              latitude_ = input.readFloat();
              break;
            }
            case 93: {
              bitField0_ |= 0x00000400;
              longitude_ = input.readFloat();
              break;
            }
            default: {
              // Tags this message does not handle go to the library base, which skips the field; a
              // false result, as for an end-group tag, stops the loop.
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partly filled message travels with the exception, so Builder.mergeFrom can still
        // merge the fields read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O failures are wrapped so parser callers see one exception type, again carrying
        // the partial message.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on every exit, whether parsing finished or threw.
        makeExtensionsImmutable();
      }
    }

    /**
     * Presence bits: 0x1 for productId through 0x400 for longitude, in field-number order. A field
     * counts as set only when its bit is on, whatever value it stores.
     */
    private int bitField0_;
    // required int64 productId = 1;
    private long productId_;
    public boolean hasProductId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public long getProductId() {
      return productId_;
    }

    // optional int64 productInfoLastUpdate = 2;
    private long productInfoLastUpdate_;
    public boolean hasProductInfoLastUpdate() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public long getProductInfoLastUpdate() {
      return productInfoLastUpdate_;
    }

    // optional int64 productConfigLastUpdate = 3;
    private long productConfigLastUpdate_;
    public boolean hasProductConfigLastUpdate() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public long getProductConfigLastUpdate() {
      return productConfigLastUpdate_;
    }

    // optional int64 availableDiskSpace = 4;
    private long availableDiskSpace_;
    public boolean hasAvailableDiskSpace() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public long getAvailableDiskSpace() {
      return availableDiskSpace_;
    }

    // optional bytes requestedLogs = 5;
    private com.google.protobuf.ByteString requestedLogs_;
    public boolean hasRequestedLogs() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public com.google.protobuf.ByteString getRequestedLogs() {
      return requestedLogs_;
    }

    // required string appVersion = 6;
    private java.lang.Object appVersion_;
    public boolean hasAppVersion() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * appVersion_ holds a String when it came from a Builder setter and a ByteString when it came
     * from the parser. A String is encoded once and the bytes replace it, so later calls,
     * getSerializedSize and writeTo all reuse them; "1.2" becomes three cached bytes.
     */
    public com.google.protobuf.ByteString getAppVersionBytes() {
      java.lang.Object ref = appVersion_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        // Only the stored form changes; the has-bit and the text returned by getAppVersion for
        // valid text stay as they were.
        appVersion_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    // optional string hgRepoAndChangeSet = 7;
    private java.lang.Object hgRepoAndChangeSet_;
    public boolean hasHgRepoAndChangeSet() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * Same lazy String-to-bytes caching as getAppVersionBytes.
     */
    public com.google.protobuf.ByteString getHgRepoAndChangeSetBytes() {
      java.lang.Object ref = hgRepoAndChangeSet_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        hgRepoAndChangeSet_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    // optional int32 buildNumber = 8;
    private int buildNumber_;
    public boolean hasBuildNumber() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    public int getBuildNumber() {
      return buildNumber_;
    }

    // optional string carrier = 9;
    private java.lang.Object carrier_;
    public boolean hasCarrier() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * Same lazy String-to-bytes caching as getAppVersionBytes.
     */
    public com.google.protobuf.ByteString getCarrierBytes() {
      java.lang.Object ref = carrier_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        carrier_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    // optional float latitude = 10;
    private float latitude_;
    public boolean hasLatitude() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    public float getLatitude() {
      return latitude_;
    }

    // optional float longitude = 11;
    private float longitude_;
    public boolean hasLongitude() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    public float getLongitude() {
      return longitude_;
    }

    /**
     * Resets values only and leaves bitField0_ alone; used by the parsing constructor and when the
     * default instance is created.
     */
    private void initFields() {
      productId_ = 0L;
      productInfoLastUpdate_ = 0L;
      productConfigLastUpdate_ = 0L;
      availableDiskSpace_ = 0L;
      requestedLogs_ = com.google.protobuf.ByteString.EMPTY;
      appVersion_ = "";
      hgRepoAndChangeSet_ = "";
      buildNumber_ = 0;
      carrier_ = "";
      latitude_ = 0F;
      longitude_ = 0F;
    }
    /**
     * -1 means not yet computed, 0 means false, 1 means true; caching is valid because the message
     * never changes after construction.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // productId and appVersion are the required fields; if either bit is off, Builder.build
      // throws and AbstractParser.parseFrom rejects the message.
      if (!hasProductId()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasAppVersion()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Emits fields in ascending field number, each only when its presence bit is on, so a field
     * that was never set is left out even if something put a value in it.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Filling the size cache first also runs the *Bytes getters, which swap String fields for
      // their encoded bytes, so the writes below reuse those bytes instead of encoding again.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt64(1, productId_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt64(2, productInfoLastUpdate_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt64(3, productConfigLastUpdate_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt64(4, availableDiskSpace_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(5, requestedLogs_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBytes(6, getAppVersionBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBytes(7, getHgRepoAndChangeSetBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeInt32(8, buildNumber_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeBytes(9, getCarrierBytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeFloat(10, latitude_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeFloat(11, longitude_);
      }
    }

    /**
     * -1 means not yet computed; a real size is never negative, so -1 cannot collide with one.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Adds the tag plus the payload of each set field. With only productId = 150 and appVersion
      // = "1.0" set: 1 tag + 2 varint bytes, then 1 tag + 1 length byte + 3 bytes, for 8 in total.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // int64 is a plain varint, so any negative value costs ten bytes plus the tag.
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(1, productId_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(2, productInfoLastUpdate_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(3, productConfigLastUpdate_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(4, availableDiskSpace_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(5, requestedLogs_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(6, getAppVersionBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(7, getHgRepoAndChangeSetBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(8, buildNumber_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(9, getCarrierBytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        // Floats are fixed width: one tag byte plus four, so latitude adds 5 bytes whenever its
        // bit is on.
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(10, latitude_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(11, longitude_);
      }
      // Cached for later calls; writeTo and other size queries then skip the recomputation.
      memoizedSerializedSize = size;
      return size;
    }


    /**
     * Mutable counterpart of the request that collects values and presence bits. buildPartial
     * copies them into a new message, and the builder stays usable afterwards because primitives
     * are copied and the String or ByteString references it hands over do not change.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          StatusUpdateRequest, Builder>
        implements StatusUpdateRequestOrBuilder {
      // Construct using StatusUpdateRequest.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
      }
      private static Builder create() {
        return new Builder();
      }

      public Builder clone() {
        // Snapshots the builder without the required-field check and merges that snapshot into a
        // fresh builder, so fields unset here stay unset in the copy.
        return create().mergeFrom(buildPartial());
      }

      /**
       * Throws through newUninitializedMessageException when productId or appVersion is unset;
       * buildPartial alone skips that check.
       */
      public StatusUpdateRequest build() {
        StatusUpdateRequest result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public StatusUpdateRequest buildPartial() {
        StatusUpdateRequest result = new StatusUpdateRequest(this);
        // Only bits set in the builder move to the message. Values are copied whether or not their
        // bit is set; in this builder an unset field still holds its default, and writeTo ignores
        // it anyway.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.productId_ = productId_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.productInfoLastUpdate_ = productInfoLastUpdate_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.productConfigLastUpdate_ = productConfigLastUpdate_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.availableDiskSpace_ = availableDiskSpace_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.requestedLogs_ = requestedLogs_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        // The String or ByteString object passes through as is, so building never encodes or
        // decodes text.
        result.appVersion_ = appVersion_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.hgRepoAndChangeSet_ = hgRepoAndChangeSet_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.buildNumber_ = buildNumber_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.carrier_ = carrier_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.latitude_ = latitude_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.longitude_ = longitude_;
        // Assigned last, after all values, replacing whatever bits the new message started with.
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * Overwrites only the fields set in other; fields unset there keep this builder's current
       * values. The default instance has no bits set, so the identity check only saves work and
       * gives the same result.
       */
      public Builder mergeFrom(StatusUpdateRequest other) {
        if (other == StatusUpdateRequest.getDefaultInstance()) return this;
        if (other.hasProductId()) {
          setProductId(other.getProductId());
        }
        if (other.hasProductInfoLastUpdate()) {
          setProductInfoLastUpdate(other.getProductInfoLastUpdate());
        }
        if (other.hasProductConfigLastUpdate()) {
          setProductConfigLastUpdate(other.getProductConfigLastUpdate());
        }
        if (other.hasAvailableDiskSpace()) {
          setAvailableDiskSpace(other.getAvailableDiskSpace());
        }
        if (other.hasRequestedLogs()) {
          setRequestedLogs(other.getRequestedLogs());
        }
        if (other.hasAppVersion()) {
          // String fields take the stored object, String or ByteString, directly instead of going
          // through setAppVersion, so bytes from a parsed message are not decoded here and need no
          // null check.
          bitField0_ |= 0x00000020;
          appVersion_ = other.appVersion_;
          
        }
        if (other.hasHgRepoAndChangeSet()) {
          bitField0_ |= 0x00000040;
          hgRepoAndChangeSet_ = other.hgRepoAndChangeSet_;
          
        }
        if (other.hasBuildNumber()) {
          setBuildNumber(other.getBuildNumber());
        }
        if (other.hasCarrier()) {
          bitField0_ |= 0x00000100;
          carrier_ = other.carrier_;
          
        }
        if (other.hasLatitude()) {
          setLatitude(other.getLatitude());
        }
        if (other.hasLongitude()) {
          setLongitude(other.getLongitude());
        }
        return this;
      }

      /**
       * Same required-field rule as the message, but read fresh from the builder's bits each time
       * because the builder can still change.
       */
      public final boolean isInitialized() {
        if (!hasProductId()) {
          return false;
        }
        if (!hasAppVersion()) {
          return false;
        }
        return true;
      }


      /**
       * Uses the same bit positions as the message's bitField0_; buildPartial copies bits by
       * position, so the two layouts must match.
       */
      private int bitField0_;

      // required int64 productId = 1;
      private long productId_ ;
      public boolean hasProductId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * Any value, including 0, turns the bit on, so the field will be written and hasProductId
       * reports true.
       */
      public Builder setProductId(long value) {
        bitField0_ |= 0x00000001;
        productId_ = value;

        return this;
      }

      // optional int64 productInfoLastUpdate = 2;
      private long productInfoLastUpdate_ ;
      public Builder setProductInfoLastUpdate(long value) {
        bitField0_ |= 0x00000002;
        productInfoLastUpdate_ = value;

        return this;
      }

      // optional int64 productConfigLastUpdate = 3;
      private long productConfigLastUpdate_ ;
      public Builder setProductConfigLastUpdate(long value) {
        bitField0_ |= 0x00000004;
        productConfigLastUpdate_ = value;

        return this;
      }

      // optional int64 availableDiskSpace = 4;
      private long availableDiskSpace_ ;
      public Builder setAvailableDiskSpace(long value) {
        bitField0_ |= 0x00000008;
        availableDiskSpace_ = value;

        return this;
      }

      // optional bytes requestedLogs = 5;
      private com.google.protobuf.ByteString requestedLogs_ = com.google.protobuf.ByteString.EMPTY;
      /**
       * Rejects null with NullPointerException before touching the bit, so a failed call leaves
       * the builder unchanged.
       */
      public Builder setRequestedLogs(com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000010;
        requestedLogs_ = value;

        return this;
      }

      // required string appVersion = 6;
      private java.lang.Object appVersion_ = "";
      public boolean hasAppVersion() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * Stores the String as given; encoding to UTF-8 waits until the built message first needs
       * bytes.
       */
      public Builder setAppVersion(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
        appVersion_ = value;

        return this;
      }

      // optional string hgRepoAndChangeSet = 7;
      private java.lang.Object hgRepoAndChangeSet_ = "";
      /**
       * Rejects null like setAppVersion; an empty string is accepted and still marks the field
       * present.
       */
      public Builder setHgRepoAndChangeSet(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000040;
        hgRepoAndChangeSet_ = value;

        return this;
      }

      // optional int32 buildNumber = 8;
      private int buildNumber_ ;
      public Builder setBuildNumber(int value) {
        bitField0_ |= 0x00000080;
        buildNumber_ = value;

        return this;
      }

      // optional string carrier = 9;
      private java.lang.Object carrier_ = "";
      /**
       * Rejects null like setAppVersion; an empty string is accepted and still marks the field
       * present.
       */
      public Builder setCarrier(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000100;
        carrier_ = value;

        return this;
      }

      // optional float latitude = 10;
      private float latitude_ ;
      /**
       * Any float, including NaN or 0, marks the field present.
       */
      public Builder setLatitude(float value) {
        bitField0_ |= 0x00000200;
        latitude_ = value;

        return this;
      }

      // optional float longitude = 11;
      private float longitude_ ;
      public Builder setLongitude(float value) {
        bitField0_ |= 0x00000400;
        longitude_ = value;

        return this;
      }

      /**
       * After super.clear(), puts each field back to its default and clears its bit, so a cleared
       * builder matches a new one.
       */
      public Builder clear() {
        super.clear();
        productId_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000001);
        productInfoLastUpdate_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000002);
        productConfigLastUpdate_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000004);
        availableDiskSpace_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000008);
        requestedLogs_ = com.google.protobuf.ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000010);
        appVersion_ = "";
        bitField0_ = (bitField0_ & ~0x00000020);
        hgRepoAndChangeSet_ = "";
        bitField0_ = (bitField0_ & ~0x00000040);
        buildNumber_ = 0;
        bitField0_ = (bitField0_ & ~0x00000080);
        carrier_ = "";
        bitField0_ = (bitField0_ & ~0x00000100);
        latitude_ = 0F;
        bitField0_ = (bitField0_ & ~0x00000200);
        longitude_ = 0F;
        bitField0_ = (bitField0_ & ~0x00000400);
        return this;
      }

      public StatusUpdateRequest getDefaultInstanceForType() {
        return StatusUpdateRequest.getDefaultInstance();
      }

      /**
       * Parses one whole message and merges it in. If parsing fails, the finally block still
       * merges the fields read before the error and the exception then propagates, so the builder
       * can end up partly updated.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        StatusUpdateRequest parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // The unfinished message is the instance the parsing constructor attached before
          // rethrowing.
          parsedMessage = (StatusUpdateRequest) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
    }

    public static Builder newBuilder() { return Builder.create(); }

    static {
      // Runs once when the class loads; defaultInstance is assigned before PARSER below because
      // static initialisers run in source order.
      defaultInstance = new StatusUpdateRequest(true);
      defaultInstance.initFields();
    }

    /**
     * AbstractParser supplies the parseFrom variants, and each ends here by constructing a message
     * from the stream; parseFrom, unlike parsePartialFrom, also rejects a result missing a
     * required field.
     */
    public static Parser<StatusUpdateRequest> PARSER = new AbstractParser<StatusUpdateRequest>() {
	public StatusUpdateRequest parsePartialFrom(
	CodedInputStream input,
	ExtensionRegistryLite extensionRegistry)
	throws InvalidProtocolBufferException {
	return new StatusUpdateRequest(input, extensionRegistry);
	}};

    public StatusUpdateRequest getDefaultInstanceForType() {
      return defaultInstance;
    }

    @java.lang.Override
    public com.google.protobuf.Parser<StatusUpdateRequest> getParserForType() {
      return PARSER;
    }

    /**
     * Decodes stored bytes on demand. The String replaces the bytes only when they are valid
     * UTF-8; otherwise the bytes stay, so serialisation writes them back unchanged and each later
     * call decodes them again.
     */
    public java.lang.String getAppVersion() {
      java.lang.Object ref = appVersion_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          appVersion_ = s;
        }
        return s;
      }
    }

    /**
     * Same decode-and-cache rule as getAppVersion.
     */
    public java.lang.String getHgRepoAndChangeSet() {
      java.lang.Object ref = hgRepoAndChangeSet_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          hgRepoAndChangeSet_ = s;
        }
        return s;
      }
    }

    /**
     * Same decode-and-cache rule as getAppVersion.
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
     * Throws InvalidProtocolBufferException for malformed data and also when productId or
     * appVersion is missing.
     */
    public static StatusUpdateRequest parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    /**
     * Reads the stream to its end as a single message, with the same required-field check as the
     * byte-array form.
     */
    public static StatusUpdateRequest parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }

    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from the prototype's set fields; fields unset there stay unset in the new builder.
     */
    public static Builder newBuilder(StatusUpdateRequest prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Lets a caller change a copy of this message through a builder; this message itself is not
     * altered.
     */
    public Builder toBuilder() { return newBuilder(this); }
  }

  /**
   * Read view shared by the response and its Builder; like the request's, it declares no
   * accessors.
   */
  public interface StatusUpdateResponseOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {
  }
  /**
   * Response message with five optional fields and no required ones, so any well-formed input
   * parses into a complete message.
   */
  public static final class StatusUpdateResponse extends
      GeneratedMessageLite implements
      StatusUpdateResponseOrBuilder {
    /**
     * Leaves fields at their Java defaults, which already match the protocol defaults here; the
     * static block then calls initFields anyway.
     */
    private StatusUpdateResponse(boolean noInit) {}

    /**
     * Shared instance with no bits set, used by Builder.mergeFrom's identity shortcut.
     */
    private static final StatusUpdateResponse defaultInstance;

    /**
     * Same tag loop as the request's parsing constructor. Every known field here is a varint, so
     * the tags are the field number times eight: 8, 16, 24, 32 and 40.
     */
    private StatusUpdateResponse(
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
              // Any nonzero varint reads as true.
              logsRequested_ = input.readBool();
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              updateProductInfo_ = input.readBool();
              break;
            }
            case 24: {
              bitField0_ |= 0x00000004;
              updateProductConfig_ = input.readBool();
              break;
            }
            case 32: {
              bitField0_ |= 0x00000008;
              microCachingConfigId_ = input.readInt32();
              break;
            }
            case 40: {
              bitField0_ |= 0x00000010;
              isBlacklisted_ = input.readBool();
              break;
            }
            default: {
              // Unhandled tags are skipped by the library base; a false result stops the loop.
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partial message so Builder.mergeFrom can merge what was read before the
        // failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Wraps other I/O failures into the single parser exception type, with the partial message
        // attached.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        makeExtensionsImmutable();
      }
    }

    /**
     * Bits 0x1 to 0x10 mark fields 1 to 5 in order.
     */
    private int bitField0_;
    // optional bool logsRequested = 1;
    private boolean logsRequested_;
    public boolean hasLogsRequested() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public boolean getLogsRequested() {
      return logsRequested_;
    }

    // optional bool updateProductInfo = 2;
    private boolean updateProductInfo_;

    // optional bool updateProductConfig = 3;
    private boolean updateProductConfig_;
    public boolean hasUpdateProductConfig() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public boolean getUpdateProductConfig() {
      return updateProductConfig_;
    }

    // optional int32 microCachingConfigId = 4;
    private int microCachingConfigId_;
    public boolean hasMicroCachingConfigId() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public int getMicroCachingConfigId() {
      return microCachingConfigId_;
    }

    // optional bool isBlacklisted = 5;
    private boolean isBlacklisted_;

    /**
     * Sets every value to its protocol default without touching the presence bits.
     */
    private void initFields() {
      logsRequested_ = false;
      updateProductInfo_ = false;
      updateProductConfig_ = false;
      microCachingConfigId_ = 0;
      isBlacklisted_ = false;
    }
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // With no required fields the check always succeeds; the cache only repeats that answer.
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes each set field in field-number order; unset fields are omitted.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fills the size cache before writing, as the request's writeTo does.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBool(1, logsRequested_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBool(2, updateProductInfo_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBool(3, updateProductConfig_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt32(4, microCachingConfigId_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBool(5, isBlacklisted_);
      }
    }

    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Each set bool costs 2 bytes (tag and a one-byte value). With all five fields set and
      // microCachingConfigId = 300: 4 * 2 + 1 tag + 2 varint bytes = 11.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(1, logsRequested_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(2, updateProductInfo_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(3, updateProductConfig_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(4, microCachingConfigId_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(5, isBlacklisted_);
      }
      // Cached; valid because the message never changes after construction.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Reads the stream to its end as one message; only malformed data makes it fail.
     */
    public static StatusUpdateResponse parseFrom(java.io.InputStream input) throws java.io.IOException {
		return PARSER.parseFrom(input);
	}

    static {
      // Runs once at class load, before PARSER is initialised below.
      defaultInstance = new StatusUpdateResponse(true);
      defaultInstance.initFields();
    }

    /**
     * Every AbstractParser parse path ends here, building a message straight from the stream.
     */
    public static Parser<StatusUpdateResponse> PARSER = new AbstractParser<StatusUpdateResponse>() {
	public StatusUpdateResponse parsePartialFrom(
	CodedInputStream input,
	ExtensionRegistryLite extensionRegistry)
	throws InvalidProtocolBufferException {
	return new StatusUpdateResponse(input, extensionRegistry);
	}};

    // Use StatusUpdateResponse.newBuilder() to construct.
    private StatusUpdateResponse(com.google.protobuf.GeneratedMessageLite.Builder builder) {
      // buildPartial passes its own Builder here and then assigns every field itself.
      super(builder);
    }

    public static StatusUpdateResponse getDefaultInstance() {
      return defaultInstance;
    }

    public StatusUpdateResponse getDefaultInstanceForType() {
      return defaultInstance;
    }

    @java.lang.Override
    public com.google.protobuf.Parser<StatusUpdateResponse> getParserForType() {
      return PARSER;
    }

    /**
     * True only when field 2 was present in the parsed input or set on the builder.
     */
    public boolean hasUpdateProductInfo() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public boolean getUpdateProductInfo() {
      return updateProductInfo_;
    }

    /**
     * True only when field 5 was present in the parsed input or set on the builder.
     */
    public boolean hasIsBlacklisted() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    public boolean getIsBlacklisted() {
      return isBlacklisted_;
    }

    /**
     * With no required fields, only malformed input makes this throw.
     */
    public static StatusUpdateResponse parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from the prototype's set fields; fields unset there stay unset.
     */
    public static Builder newBuilder(StatusUpdateResponse prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Mutable counterpart of the response; it works like the request's Builder but has setters
     * only and no has or get methods of its own.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          StatusUpdateResponse, Builder>
        implements StatusUpdateResponseOrBuilder {
      // Construct using StatusUpdateResponse.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * After super.clear(), resets every value and clears every bit, matching a newly created
       * builder.
       */
      public Builder clear() {
        super.clear();
        logsRequested_ = false;
        bitField0_ = (bitField0_ & ~0x00000001);
        updateProductInfo_ = false;
        bitField0_ = (bitField0_ & ~0x00000002);
        updateProductConfig_ = false;
        bitField0_ = (bitField0_ & ~0x00000004);
        microCachingConfigId_ = 0;
        bitField0_ = (bitField0_ & ~0x00000008);
        isBlacklisted_ = false;
        bitField0_ = (bitField0_ & ~0x00000010);
        return this;
      }

      /**
       * Snapshots the current state and merges it into a fresh builder, so unset fields stay unset
       * in the copy.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public StatusUpdateResponse getDefaultInstanceForType() {
        return StatusUpdateResponse.getDefaultInstance();
      }

      /**
       * Cannot fail the required check, since the response's isInitialized always reports true.
       */
      public StatusUpdateResponse build() {
        StatusUpdateResponse result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies only the set bits but every value; unset values hold their defaults and writeTo
       * ignores them.
       */
      public StatusUpdateResponse buildPartial() {
        StatusUpdateResponse result = new StatusUpdateResponse(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.logsRequested_ = logsRequested_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.updateProductInfo_ = updateProductInfo_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.updateProductConfig_ = updateProductConfig_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.microCachingConfigId_ = microCachingConfigId_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.isBlacklisted_ = isBlacklisted_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * Overwrites only the fields set in other; the default-instance check is a shortcut with the
       * same result.
       */
      public Builder mergeFrom(StatusUpdateResponse other) {
        if (other == StatusUpdateResponse.getDefaultInstance()) return this;
        if (other.hasLogsRequested()) {
          setLogsRequested(other.getLogsRequested());
        }
        if (other.hasUpdateProductInfo()) {
          setUpdateProductInfo(other.getUpdateProductInfo());
        }
        if (other.hasUpdateProductConfig()) {
          setUpdateProductConfig(other.getUpdateProductConfig());
        }
        if (other.hasMicroCachingConfigId()) {
          setMicroCachingConfigId(other.getMicroCachingConfigId());
        }
        if (other.hasIsBlacklisted()) {
          setIsBlacklisted(other.getIsBlacklisted());
        }
        return this;
      }

      /**
       * No required fields, so the builder is always ready to build.
       */
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Same parse-then-merge flow as the request's: fields read before a parse error are merged
       * in the finally block before the exception propagates.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        StatusUpdateResponse parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          parsedMessage = (StatusUpdateResponse) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Same bit positions as the message's bitField0_, which buildPartial copies by position.
       */
      private int bitField0_;

      private boolean logsRequested_ ;

      /**
       * false still sets the bit, so the field is written as false rather than left out.
       */
      public Builder setLogsRequested(boolean value) {
        bitField0_ |= 0x00000001;
        logsRequested_ = value;

        return this;
      }

      private boolean updateProductInfo_ ;

      public Builder setUpdateProductInfo(boolean value) {
        bitField0_ |= 0x00000002;
        updateProductInfo_ = value;

        return this;
      }

      private boolean updateProductConfig_ ;

      public Builder setUpdateProductConfig(boolean value) {
        bitField0_ |= 0x00000004;
        updateProductConfig_ = value;

        return this;
      }

      private int microCachingConfigId_ ;

      /**
       * Negative values are accepted and cost ten bytes on the wire, because int32 varints are
       * sign-extended to 64 bits.
       */
      public Builder setMicroCachingConfigId(int value) {
        bitField0_ |= 0x00000008;
        microCachingConfigId_ = value;

        return this;
      }

      private boolean isBlacklisted_ ;

      /**
       * false still marks the field present, so hasIsBlacklisted on the built message reports
       * true.
       */
      public Builder setIsBlacklisted(boolean value) {
        bitField0_ |= 0x00000010;
        isBlacklisted_ = value;

        return this;
      }
    }
  }

}
