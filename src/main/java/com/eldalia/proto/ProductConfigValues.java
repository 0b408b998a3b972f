/*
 * Defines two protobuf-lite messages for the product configuration: Pair, with optional string
 * fields key (1) and value (2), and Configuration, with a repeated Pair field (1). Parsing goes
 * through each PARSER, whose private stream constructor reads wire tags into the fields and
 * records presence in bitField0_. Builders collect fields and buildPartial hands them to a new
 * message that is not changed afterwards, which is why the serialized size can be cached. String
 * fields are held as either a String or a ByteString and converted lazily by the accessors.
 */
package com.eldalia.proto;

/**
 * Holder for the product configuration that the server sends: a Configuration carrying a list of
 * key/value Pairs in field 1.
 */
public final class ProductConfigValues {
  /**
   * Empty marker shared by Pair and Pair.Builder.
   */
  public interface PairOrBuilder
      extends com.google.protobuf.MessageLiteOrBuilder {
  }
  /**
   * One configuration entry. Both fields are optional; an absent one reads as "".
   */
  public static final class Pair extends
      com.google.protobuf.GeneratedMessageLite
      implements PairOrBuilder {
    // Use Pair.newBuilder() to construct.
    private Pair(com.google.protobuf.GeneratedMessageLite.Builder builder) {
      // Used only by Builder.buildPartial, which then assigns the fields and presence bits
      // directly.
      super(builder);
    }
    /**
     * Skips initFields; only the static block uses it, and it calls initFields itself afterwards.
     */
    private Pair(boolean noInit) {}

    /**
     * Both fields "" and no presence bits; Builder.mergeFrom treats this instance as a no-op.
     */
    private static final Pair defaultInstance;
    public static Pair getDefaultInstance() {
      return defaultInstance;
    }

    public Pair getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Reads tags until readTag returns 0 at the end of input, or parseUnknownField refuses a tag,
     * which ends the loop.
     */
    private Pair(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      initFields();
      boolean done = false;
      try {
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Fields other than 1 and 2 are skipped, so newer senders with extra fields still
            // parse.
            default: {
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is (1 << 3) | 2, field 1 as a length-delimited value; the raw bytes are kept
            // and only decoded by getKey.
            case 10: {
              bitField0_ |= 0x00000001;
              key_ = input.readBytes();
              break;
            }
            // Tag 18 is (2 << 3) | 2, field 2; a repeated occurrence overwrites the earlier value.
            case 18: {
              bitField0_ |= 0x00000002;
              value_ = input.readBytes();
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // The partly filled message travels on the exception, so Builder.mergeFrom can still merge
        // what was read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Any other I/O failure is rethrown as InvalidProtocolBufferException, keeping the partial
        // message too.
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        makeExtensionsImmutable();
      }
    }
    /**
     * Each parse creates a new Pair through the stream constructor.
     */
    public static com.google.protobuf.Parser<Pair> PARSER =
        new com.google.protobuf.AbstractParser<Pair>() {
      public Pair parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return new Pair(input, extensionRegistry);
      }
    };

    /**
     * Bit 0x1 marks key as present and 0x2 value; writeTo and getSerializedSize only emit present
     * fields, so a key set to "" is written but an unset one is not.
     */
    private int bitField0_;
    // optional string key = 1;
    private java.lang.Object key_;
    // optional string value = 2;
    private java.lang.Object value_;

    /**
     * key_ and value_ start as the empty String and later hold whichever of String or ByteString
     * an accessor last cached.
     */
    private void initFields() {
      key_ = "";
      value_ = "";
    }
    /**
     * -1 means not yet checked; Pair has no required fields, so the check always comes out true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fills the size cache before writing, as the size is also needed when this Pair is written
      // nested inside a Configuration.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getKeyBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, getValueBytes());
      }
    }

    /**
     * -1 means not computed; the bytes a message encodes do not change after build, so the cached
     * value stays right.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Example: key "ab" present and value absent gives computeBytesSize(1, 2 bytes) = 1 tag byte
      // + 1 length byte + 2 = 4.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(1, getKeyBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, getValueBytes());
      }
      memoizedSerializedSize = size;
      return size;
    }

    static {
      // Fields must be set after construction because the noInit constructor leaves them null.
      defaultInstance = new Pair(true);
      defaultInstance.initFields();
    }

    @java.lang.Override
    public com.google.protobuf.Parser<Pair> getParserForType() {
      return PARSER;
    }

    public boolean hasKey() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Decodes the bytes as UTF-8 and caches the String only when they are valid UTF-8; otherwise
     * the bytes are kept and each call decodes them again, with malformed sequences replaced.
     */
    public java.lang.String getKey() {
      java.lang.Object ref = key_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          key_ = s;
        }
        return s;
      }
    }

    /**
     * Encodes a cached String back to UTF-8 and caches the ByteString, so repeated writes do not
     * encode again.
     */
    public com.google.protobuf.ByteString
        getKeyBytes() {
      java.lang.Object ref = key_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        key_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    public boolean hasValue() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * Same caching rules as getKey.
     */
    public java.lang.String getValue() {
      java.lang.Object ref = value_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          value_ = s;
        }
        return s;
      }
    }

    /**
     * Same caching rules as getKeyBytes.
     */
    public com.google.protobuf.ByteString
        getValueBytes() {
      java.lang.Object ref = value_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        value_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * Throws InvalidProtocolBufferException on malformed input.
     */
    public static Pair parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static Pair parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only the fields present in prototype.
     */
    public static Builder newBuilder(Pair prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          Pair, Builder>
        implements PairOrBuilder {
      // Construct using Pair.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets both fields to "" and drops their presence bits, so neither is written by the next
       * build.
       */
      public Builder clear() {
        super.clear();
        key_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        value_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      /**
       * Copies through a built message, so the clone shares no state with this builder.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Pair getDefaultInstanceForType() {
        return Pair.getDefaultInstance();
      }

      /**
       * Pair.isInitialized always returns true, so this never throws for a Pair.
       */
      public Pair build() {
        Pair result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Field values are copied whether present or not, but presence bits only when set;
       * setKey("a") alone builds key "a" with bit 0x1 and value "" with no bit.
       */
      public Pair buildPartial() {
        Pair result = new Pair(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.key_ = key_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.value_ = value_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * Overwrites only the fields present in other; fields absent there keep this builder's
       * values.
       */
      public Builder mergeFrom(Pair other) {
        if (other == Pair.getDefaultInstance()) return this;
        if (other.hasKey()) {
          bitField0_ |= 0x00000001;
          key_ = other.key_;

        }
        if (other.hasValue()) {
          bitField0_ |= 0x00000002;
          value_ = other.value_;

        }
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * On a parse error the partial message is still merged in the finally block before the
       * exception goes on.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        Pair parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          parsedMessage = (Pair) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private int bitField0_;

      private java.lang.Object key_ = "";

      /**
       * Rejects null; setting "" still marks the key present, so it is serialized.
       */
      public Builder setKey(
          java.lang.String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        key_ = value;

        return this;
      }

      private java.lang.Object value_ = "";

      /**
       * Rejects null; setting "" still marks the value present.
       */
      public Builder setValue(
          java.lang.String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        value_ = value;

        return this;
      }
    }
  }

  /**
   * Empty marker shared by Configuration and its Builder.
   */
  public interface ConfigurationOrBuilder
      extends com.google.protobuf.MessageLiteOrBuilder {
  }
  /**
   * The whole product configuration, in the order the server listed it.
   */
  public static final class Configuration extends
      com.google.protobuf.GeneratedMessageLite
      implements ConfigurationOrBuilder {
    // Use Configuration.newBuilder() to construct.
    private Configuration(com.google.protobuf.GeneratedMessageLite.Builder builder) {
      // Used only by Builder.buildPartial, which assigns the list afterwards.
      super(builder);
    }
    /**
     * Skips initFields; the static block calls it for the default instance.
     */
    private Configuration(boolean noInit) {}

    private static final Configuration defaultInstance;
    public static Configuration getDefaultInstance() {
      return defaultInstance;
    }

    public Configuration getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * mutable_bitField0_ bit 0x1 records that a fresh ArrayList has replaced the shared empty
     * list.
     */
    private Configuration(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      initFields();
      int mutable_bitField0_ = 0;
      boolean done = false;
      try {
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
            // Tag 10 is field 1, length-delimited; each occurrence appends one Pair, keeping wire
            // order, and the first one creates the list.
            case 10: {
              if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                productConfigValues_ = new java.util.ArrayList<com.eldalia.proto.ProductConfigValues.Pair>();
                mutable_bitField0_ |= 0x00000001;
              }
              // readMessage limits Pair.PARSER to the bytes given by the length prefix.
              productConfigValues_.add(input.readMessage(com.eldalia.proto.ProductConfigValues.Pair.PARSER, extensionRegistry));
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs even after an error, so a partial message's list is also read-only; with no entries
        // the shared empty list from initFields stays.
        if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
          productConfigValues_ = java.util.Collections.unmodifiableList(productConfigValues_);
        }
        makeExtensionsImmutable();
      }
    }
    /**
     * Each parse creates a new Configuration through the stream constructor.
     */
    public static com.google.protobuf.Parser<Configuration> PARSER =
        new com.google.protobuf.AbstractParser<Configuration>() {
      public Configuration parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return new Configuration(input, extensionRegistry);
      }
    };

    // repeated .com.eldalia.proto.Pair product_config_values = 1;
    private java.util.List<com.eldalia.proto.ProductConfigValues.Pair> productConfigValues_;

    private void initFields() {
      productConfigValues_ = java.util.Collections.emptyList();
    }
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes one length-prefixed field-1 entry per Pair, in list order.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      for (int i = 0; i < productConfigValues_.size(); i++) {
        output.writeMessage(1, productConfigValues_.get(i));
      }
    }

    private int memoizedSerializedSize = -1;
    /**
     * Example: one Pair whose size is 4 gives computeMessageSize(1, pair) = 1 tag byte + 1 length
     * byte + 4 = 6.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      for (int i = 0; i < productConfigValues_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, productConfigValues_.get(i));
      }
      memoizedSerializedSize = size;
      return size;
    }

    static {
      defaultInstance = new Configuration(true);
      defaultInstance.initFields();
    }

    @java.lang.Override
    public com.google.protobuf.Parser<Configuration> getParserForType() {
      return PARSER;
    }

    /**
     * Returned as held; parsing and buildPartial wrap the list with unmodifiableList, so callers
     * cannot add to it.
     */
    public java.util.List<com.eldalia.proto.ProductConfigValues.Pair> getProductConfigValuesList() {
      return productConfigValues_;
    }

    public int getProductConfigValuesCount() {
      return productConfigValues_.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to count - 1.
     */
    public com.eldalia.proto.ProductConfigValues.Pair getProductConfigValues(int index) {
      return productConfigValues_.get(index);
    }

    public static Configuration parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static Configuration parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(Configuration prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          Configuration, Builder>
        implements ConfigurationOrBuilder {
      // Construct using Configuration.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Drops the list and its ownership bit, so the next add starts a new ArrayList.
       */
      public Builder clear() {
        super.clear();
        productConfigValues_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }

      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Configuration getDefaultInstanceForType() {
        return Configuration.getDefaultInstance();
      }

      public Configuration build() {
        Configuration result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Freezes the list and clears the ownership bit, so a later add copies it first; after add
       * A, build, add B, the built message still holds only [A].
       */
      public Configuration buildPartial() {
        Configuration result = new Configuration(this);
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          productConfigValues_ = java.util.Collections.unmodifiableList(productConfigValues_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.productConfigValues_ = productConfigValues_;
        return result;
      }

      /**
       * An empty builder adopts other's list by reference without copying, with the bit cleared so
       * the next add copies it; otherwise other's Pairs are appended after this builder's.
       */
      public Builder mergeFrom(Configuration other) {
        if (other == Configuration.getDefaultInstance()) return this;
        if (!other.productConfigValues_.isEmpty()) {
          if (productConfigValues_.isEmpty()) {
            productConfigValues_ = other.productConfigValues_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureProductConfigValuesIsMutable();
            productConfigValues_.addAll(other.productConfigValues_);
          }

        }
        return this;
      }

      /**
       * Checks every Pair, each of which reports true, so this returns true.
       */
      public final boolean isInitialized() {
        for (int i = 0; i < getProductConfigValuesCount(); i++) {
          if (!getProductConfigValues(i).isInitialized()) {

            return false;
          }
        }
        return true;
      }

      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        Configuration parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          parsedMessage = (Configuration) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Bit 0x1 set means productConfigValues_ is an ArrayList owned by this builder and may be
       * changed in place.
       */
      private int bitField0_;

      private java.util.List<com.eldalia.proto.ProductConfigValues.Pair> productConfigValues_ =
        java.util.Collections.emptyList();

      /**
       * Copies the current list into a new ArrayList the first time a change is needed, leaving
       * shared or frozen lists untouched.
       */
      private void ensureProductConfigValuesIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          productConfigValues_ = new java.util.ArrayList<com.eldalia.proto.ProductConfigValues.Pair>(productConfigValues_);
          bitField0_ |= 0x00000001;
        }
      }

      public int getProductConfigValuesCount() {
        return productConfigValues_.size();
      }

      public com.eldalia.proto.ProductConfigValues.Pair getProductConfigValues(int index) {
        return productConfigValues_.get(index);
      }

      /**
       * Rejects null; the Pair is appended at the end.
       */
      public Builder addProductConfigValues(com.eldalia.proto.ProductConfigValues.Pair value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureProductConfigValuesIsMutable();
        productConfigValues_.add(value);

        return this;
      }

      /**
       * Appends the given Pairs in iteration order after making the list mutable.
       */
      public Builder addAllProductConfigValues(
          java.lang.Iterable<? extends com.eldalia.proto.ProductConfigValues.Pair> values) {
        ensureProductConfigValuesIsMutable();
        super.addAll(values, productConfigValues_);

        return this;
      }
    }
  }
}
