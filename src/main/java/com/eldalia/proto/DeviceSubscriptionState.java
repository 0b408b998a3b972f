/*
 * Holds a one-field protobuf-lite message whose required value is a State enum, and reads and
 * writes it in the protobuf wire format. Bytes come in through parseFrom or PARSER, which run the
 * private stream constructor. Values set in code go through Builder: buildPartial copies the field
 * and its presence bit into a new message, and build also demands that state be present. A bit in
 * bitField0_ records whether state was set or read, apart from state_ itself, which defaults to
 * MOBILE; isInitialized, writeTo and getSerializedSize all test that bit. A built message has no
 * setters, so its validity and size are computed once and cached.
 */
package com.eldalia.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class DeviceSubscriptionState {
  public interface SubscriptionStateOrBuilder
      extends com.google.protobuf.MessageLiteOrBuilder {
  }
  public static final class SubscriptionState extends
      com.google.protobuf.GeneratedMessageLite
      implements SubscriptionStateOrBuilder {
    // Use SubscriptionState.newBuilder() to construct.
    private SubscriptionState(com.google.protobuf.GeneratedMessageLite.Builder builder) {
      super(builder);
    }
    private SubscriptionState(boolean noInit) {}

    private static final SubscriptionState defaultInstance;
    public static SubscriptionState getDefaultInstance() {
      return defaultInstance;
    }

    public SubscriptionState getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Reads tags until readTag returns 0 at end of input. Tag 8 is field 1 with varint wire type
     * (1 << 3 | 0). Any other tag goes to parseUnknownField, which returns false to stop the loop.
     */
    private SubscriptionState(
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
              int rawValue = input.readEnum();
              State value = State.valueOf(rawValue);
              // Unknown enum numbers are dropped
              if (value != null) {
                // Only a recognized number sets the presence bit. An unrecognized one such as 7
                // leaves hasState false and state_ at MOBILE, so the result fails isInitialized.
                bitField0_ |= 0x00000001;
                state_ = value;
              }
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
        // Attaches the partly read message to the exception so a caller can see what was read
        // before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other stream errors are rethrown as the protobuf exception type, which is the only
        // checked exception this constructor declares.
        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs whether parsing succeeds or throws.
        makeExtensionsImmutable();
      }
    }

    /**
     * parsePartialFrom does not check the required field; the AbstractParser parseFrom methods add
     * that check and throw when state is missing.
     */
    public static Parser<SubscriptionState> PARSER =
        new AbstractParser<SubscriptionState>() {
          public SubscriptionState parsePartialFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
            return new SubscriptionState(input, extensionRegistry);
          }
        };

    /**
     * Bit 0x1 marks state as present, because state_ alone cannot tell an explicit MOBILE from the
     * default.
     */
    private int bitField0_;
    // required .State state = 1;
    private com.eldalia.proto.DeviceSubscriptionState.State state_;
    public boolean hasState() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public com.eldalia.proto.DeviceSubscriptionState.State getState() {
      return state_;
    }

    private void initFields() {
      state_ = com.eldalia.proto.DeviceSubscriptionState.State.MOBILE;
    }
    /**
     * -1 means not yet computed, 0 false and 1 true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      if (!hasState()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fills the size cache before writing; the returned value is not needed here.
      getSerializedSize();
      // An absent state is not written at all, even though state_ holds MOBILE.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeEnum(1, state_.getNumber());
      }
    }

    private int memoizedSerializedSize = -1;
    /**
     * For state MOBILE, computeEnumSize(1, 1) is one tag byte plus one varint byte, so the size is
     * 2; with no state it is 0.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, state_.getNumber());
      }
      memoizedSerializedSize = size;
      return size;
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.eldalia.proto.DeviceSubscriptionState.SubscriptionState prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.eldalia.proto.DeviceSubscriptionState.SubscriptionState, Builder>
        implements com.eldalia.proto.DeviceSubscriptionState.SubscriptionStateOrBuilder {
      // Construct using com.eldalia.proto.DeviceSubscriptionState.SubscriptionState.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
      }
      private static Builder create() {
        return new Builder();
      }

      public Builder clone() {
        // Copies through buildPartial, so the clone has the same value and presence bit but its
        // own fields.
        return create().mergeFrom(buildPartial());
      }

      public com.eldalia.proto.DeviceSubscriptionState.SubscriptionState getDefaultInstanceForType() {
        return com.eldalia.proto.DeviceSubscriptionState.SubscriptionState.getDefaultInstance();
      }

      public com.eldalia.proto.DeviceSubscriptionState.SubscriptionState build() {
        com.eldalia.proto.DeviceSubscriptionState.SubscriptionState result = buildPartial();
        // buildPartial accepts a missing state; build turns that case into an exception.
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public com.eldalia.proto.DeviceSubscriptionState.SubscriptionState buildPartial() {
        com.eldalia.proto.DeviceSubscriptionState.SubscriptionState result = new com.eldalia.proto.DeviceSubscriptionState.SubscriptionState(this);
        // Only the presence bit is carried over conditionally. state_ is copied either way, so an
        // unset builder yields MOBILE with hasState false.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.state_ = state_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      public Builder mergeFrom(com.eldalia.proto.DeviceSubscriptionState.SubscriptionState other) {
        // The default instance has no field set, so merging it would change nothing.
        if (other == com.eldalia.proto.DeviceSubscriptionState.SubscriptionState.getDefaultInstance()) return this;
        if (other.hasState()) {
          setState(other.getState());
        }
        return this;
      }

      // Parses through PARSER and merges the result into this builder
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // If parsing throws, nothing is merged and the builder keeps its earlier value.
        mergeFrom(PARSER.parsePartialFrom(input, extensionRegistry));
        return this;
      }

      /**
       * Not cached, since a builder can still change.
       */
      public final boolean isInitialized() {
        if (!hasState()) {
          
          return false;
        }
        return true;
      }

      private int bitField0_;

      // required .State state = 1;
      private com.eldalia.proto.DeviceSubscriptionState.State state_ = com.eldalia.proto.DeviceSubscriptionState.State.MOBILE;
      public boolean hasState() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public Builder setState(com.eldalia.proto.DeviceSubscriptionState.State value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        state_ = value;
        return this;
      }

      /**
       * Restores MOBILE and clears the presence bit, matching a fresh builder.
       */
      public Builder clear() {
        super.clear();
        state_ = com.eldalia.proto.DeviceSubscriptionState.State.MOBILE;
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
    }

    static {
      // Created without field setup, then given defaults; its presence bit stays 0, so it has no
      // state and is not initialized.
      defaultInstance = new SubscriptionState(true);
      defaultInstance.initFields();
    }


    @java.lang.Override
    public com.google.protobuf.Parser<SubscriptionState> getParserForType() {
      return PARSER;
    }

    public static SubscriptionState parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static SubscriptionState parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
  }

  /**
   * The second constructor argument is the wire number that getNumber returns; the first is not
   * stored.
   */
  public enum State
      implements com.google.protobuf.Internal.EnumLite {
    MOBILE(0, 1),
    WIFI_ONLY(1, 2),
    NOT_ALLOWED(2, 3),
    NOP(3, 4),
    ;

    public final int getNumber() { return value; }

    /**
     * Maps wire numbers 1 to 4 to constants and returns null for anything else, including 0; the
     * stream constructor relies on that null to drop unknown values.
     */
    public static State valueOf(int value) {
      switch (value) {
        case 1: return MOBILE;
        case 2: return WIFI_ONLY;
        case 3: return NOT_ALLOWED;
        case 4: return NOP;
        default: return null;
      }
    }

    private static com.google.protobuf.Internal.EnumLiteMap<State>
        internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<State>() {
            public State findValueByNumber(int number) {
              return State.valueOf(number);
            }
          };

    private final int value;

    private State(int index, int value) {
      this.value = value;
    }
  }
}
