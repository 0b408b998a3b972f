/*
 * Defines five lite protocol-buffer message classes and one enum: a device registration request
 * with a nested product subscription, its response, and a request/response pair whose response
 * carries raw keystore bytes. Each message is assembled through its Builder, where setters store a
 * value and raise a has-bit in bitField0_; buildPartial copies the values and set bits into a new
 * message, and build also rejects a result whose required fields are missing. Incoming bytes go
 * through each class's static PARSER into a private constructor that reads tag by tag, while
 * writeTo and getSerializedSize emit only fields whose has-bit is set. String fields are held as
 * Object so they can switch lazily between String and UTF-8 ByteString, and every message caches
 * its initialization check and its encoded size.
 */
package com.eldalia.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Acts purely as an outer container: it declares no fields or methods of its own, only the nested
 * message, builder, interface and enum types.
 */
public final class DeviceRegistration {

    /**
     * Declares no methods of its own; both the message and its Builder implement it, so either can
     * be passed where this read-only view is expected.
     */
    public interface RegisterDeviceRequestOrBuilder
            extends MessageLiteOrBuilder {
    }
    /**
     * Protobuf type {@code com.eldalia.proto.RegisterDeviceRequest}
     */
    public static final class RegisterDeviceRequest extends
            GeneratedMessageLite
            implements RegisterDeviceRequestOrBuilder {
        // Use RegisterDeviceRequest.newBuilder() to construct.
        private RegisterDeviceRequest(GeneratedMessageLite.Builder builder) {
            // Used by Builder.buildPartial; the superclass takes the builder, but the field values
            // and has-bits are assigned by buildPartial right after this constructor returns.
            super(builder);
        }
        /**
         * Private and called only by the static initializer to make the default instance; it
         * leaves every field null until initFields runs on that instance.
         */
        private RegisterDeviceRequest(boolean noInit) {}

        private static final RegisterDeviceRequest defaultInstance;
        public static RegisterDeviceRequest getDefaultInstance() {
            // Returns the single shared instance built in the static initializer;
            // Builder.mergeFrom compares against this exact reference to skip merging an empty
            // message.
            return defaultInstance;
        }

        /**
         * Has-bits for the five fields: 0x01 uid, 0x02 subscription, 0x04 alias, 0x08 vendor, 0x10
         * resolution. They are needed because an unset string still holds "" and an unset
         * subscription holds the default instance; for example a value of 0x05 means only uid and
         * alias are present.
         */
        private int bitField0_;
        // required string uid = 1;
        private Object uid_;
        /**
         * <code>required string uid = 1;</code>
         */
        public boolean hasUid() {
            // True once parsing read tag 10 or buildPartial copied the bit from a builder; a uid
            // explicitly set to the empty string still counts as present.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <code>required string uid = 1;</code>
         */
        public ByteString
        getUidBytes() {
            // The field holds either the String given to a builder or the ByteString read from
            // input; on a String it encodes UTF-8 once and stores the bytes so later calls and
            // writeTo reuse them.
            Object ref = uid_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                // Replacing the String with its bytes is what lets getUid and this getter flip the
                // cached form back and forth; the content stays the same, so the memoized size
                // stays correct.
                uid_ = b;
                return b;
            } else {
                // After parsing, the field already holds the raw ByteString from readBytes, which
                // is returned as it is without any UTF-8 check.
                return (ByteString) ref;
            }
        }

        // optional .com.eldalia.proto.SubscribeProduct subscription = 2;
        private SubscribeProduct subscription_;
        /**
         * <code>optional .com.eldalia.proto.SubscribeProduct subscription = 2;</code>
         */
        public boolean hasSubscription() {
            // Bit 0x02 is set by parsing tag 18 or copied from a builder; without it
            // getSubscription still returns a non-null default instance.
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * <code>optional .com.eldalia.proto.SubscribeProduct subscription = 2;</code>
         */
        public SubscribeProduct getSubscription() {
            // Never null: initFields seeds the default SubscribeProduct, so callers must use
            // hasSubscription rather than a null check to detect absence.
            return subscription_;
        }

        // optional string alias = 3;
        private Object alias_;
        /**
         * <code>optional string alias = 3;</code>
         */
        public boolean hasAlias() {
            // Bit 0x04 reflects whether alias arrived in the input or was set on the builder; the
            // Builder in this document has a setter for alias but no matching has-check.
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        /**
         * <code>optional string alias = 3;</code>
         */
        public ByteString
        getAliasBytes() {
            // Same lazy String-to-ByteString caching as getUidBytes, applied to alias; writeTo and
            // getSerializedSize both go through here, so the encoding is done once.
            Object ref = alias_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                alias_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // optional string vendor = 4;
        private Object vendor_;
        /**
         * <code>optional string vendor = 4;</code>
         */
        public boolean hasVendor() {
            // Bit 0x08 marks vendor as present, so an empty vendor that was sent can be told apart
            // from one that never was.
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        /**
         * <code>optional string vendor = 4;</code>
         */
        public ByteString
        getVendorBytes() {
            // Converts a String vendor to UTF-8 bytes once and keeps the bytes; a parsed vendor is
            // already a ByteString and is returned directly.
            Object ref = vendor_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                vendor_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // optional string resolution = 5;
        private Object resolution_;
        /**
         * <code>optional string resolution = 5;</code>
         */
        public boolean hasResolution() {
            // Bit 0x10 marks resolution as present; it is the highest bit used by this message.
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }
        /**
         * <code>optional string resolution = 5;</code>
         */
        public ByteString
        getResolutionBytes() {
            // Caches the UTF-8 form of resolution in place of the String, matching the other byte
            // getters so serialization never re-encodes the same text.
            Object ref = resolution_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                resolution_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Seeds defaults: empty strings and the default SubscribeProduct. It runs at the start of
         * parsing and for the default instance, and touches no has-bits, so every field reads as
         * absent afterwards.
         */
        private void initFields() {
            uid_ = "";
            subscription_ = SubscribeProduct.getDefaultInstance();
            alias_ = "";
            vendor_ = "";
            resolution_ = "";
        }
        /**
         * Tri-state cache of isInitialized: -1 means not yet computed, 0 means missing a required
         * field, 1 means complete.
         */
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            // The message exposes no setters, so the first answer stays valid and later calls,
            // such as the check inside parseFrom, return it without re-walking the fields.
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            // uid is the only required field at this level; a request parsed without tag 10 fails
            // here and the 0 result is cached.
            if (!hasUid()) {
                memoizedIsInitialized = 0;
                return false;
            }
            // subscription is optional, but when present its own required productId,
            // productVersion and netroverVersion must all be set, otherwise the whole request
            // counts as incomplete.
            if (hasSubscription()) {
                if (!getSubscription().isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            // Reached only when uid is present and any present subscription is complete.
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Computing the size first fills memoizedSerializedSize here and, through
            // computeMessageSize, in the nested subscription, so writeMessage can take that
            // subscription's length prefix from its cache.
            getSerializedSize();
            // Fields are written in ascending field number and only when their has-bit is set, so
            // an unset alias, vendor or resolution adds no bytes at all.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBytes(1, getUidBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // Writes tag 18, the nested message's byte length, then its fields; the length
                // comes from the size already cached by the getSerializedSize call above.
                output.writeMessage(2, subscription_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getAliasBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, getVendorBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeBytes(5, getResolutionBytes());
            }
        }

        private int memoizedSerializedSize = -1;
        /**
         * Sums each present field's tag, length prefix and payload; the result is cached because
         * writeTo calls this on every write and nested messages are measured again by their
         * parent.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // A cached value other than -1 is reused; the message has no setters, so the size
            // cannot change after the first computation.
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // computeBytesSize counts one tag byte, the varint length and the payload; for uid
                // "abc" that is 1 + 1 + 3 = 5 bytes.
                size += CodedOutputStream
                        .computeBytesSize(1, getUidBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // Adds the tag, the length varint and the subscription's own serialized size,
                // which is computed and cached inside that nested message.
                size += CodedOutputStream
                        .computeMessageSize(2, subscription_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeBytesSize(3, getAliasBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeBytesSize(4, getVendorBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .computeBytesSize(5, getResolutionBytes());
            }
            // Stored before returning so writeTo and an enclosing message's size computation get
            // the same number without walking the fields again.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parser shared by all static parseFrom methods and by Builder.mergeFrom; parsePartialFrom
         * does not check required fields, while the library's parseFrom methods check
         * isInitialized on the result and throw when uid is missing.
         */
        public static Parser<RegisterDeviceRequest> PARSER =
                new AbstractParser<RegisterDeviceRequest>() {
                    public RegisterDeviceRequest parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        // All parsing logic lives in the private stream constructor below; the
                        // parser only forwards the stream and the extension registry.
                        return new RegisterDeviceRequest(input, extensionRegistry);
                    }
                };

        private RegisterDeviceRequest(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Defaults are set before reading so fields absent from the input read as "" or the
            // default subscription instead of null.
            initFields();
            boolean done = false;
            try {
                while (!done) {
                    // readTag returns 0 at the end of the input, and otherwise the field number
                    // shifted left three bits plus the wire type.
                    int tag = input.readTag();
                    switch (tag) {
                        // Tag 0 marks a clean end of the input and stops the loop.
                        case 0:
                        {
                            done = true;
                            break;
                        }
                        default: {
                            // Tags not listed below are skipped by parseUnknownField; it returns
                            // false for an end-group tag, which also ends this message.
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 10 is field 1 (1 << 3 = 8) plus wire type 2 for length-delimited
                        // data; if uid appears twice, the later value overwrites the earlier one.
                        case 10: {
                            bitField0_ |= 0x00000001;
                            uid_ = input.readBytes();
                            break;
                        }
                        case 18: {
                            // Embedded message fields that appear more than once are merged rather
                            // than replaced, so an earlier subscription has to be kept around.
                            SubscribeProduct.Builder subBuilder = null;
                            // Only when a subscription was already read does the code take a
                            // builder of it; on the first occurrence the parsed value is stored
                            // directly.
                            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                                subBuilder = subscription_.toBuilder();
                            }
                            // readMessage reads the length prefix and parses exactly that many
                            // bytes with SubscribeProduct.PARSER.
                            subscription_ = input.readMessage(SubscribeProduct.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                // Fields present in the later occurrence win and the rest are
                                // kept; for example a first occurrence with productId 5 and
                                // challenge "x" followed by one with productId 7 yields productId
                                // 7 and challenge "x".
                                subBuilder.mergeFrom(subscription_);
                                subscription_ = subBuilder.buildPartial();
                            }
                            // The bit is raised only after the nested read succeeded, so if
                            // readMessage throws, the unfinished message does not report a
                            // subscription.
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        // Tag 26 is field 3 (3 << 3 = 24) plus wire type 2; the alias bytes are
                        // stored raw and decoded only when getAlias is called.
                        case 26: {
                            bitField0_ |= 0x00000004;
                            alias_ = input.readBytes();
                            break;
                        }
                        // Tag 34 is field 4 (32 + 2) for vendor; as with the other strings, a
                        // repeated occurrence replaces the earlier one.
                        case 34: {
                            bitField0_ |= 0x00000008;
                            vendor_ = input.readBytes();
                            break;
                        }
                        // Tag 42 is field 5 (40 + 2) for resolution, the last field this message
                        // recognizes.
                        case 42: {
                            bitField0_ |= 0x00000010;
                            resolution_ = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message to the exception so Builder.mergeFrom can
                // recover and merge the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Any other IOException from the stream is rewrapped so the constructor only
                // throws InvalidProtocolBufferException, again carrying the partial message.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, finishing the message's extension state
                // before it leaves the constructor.
                makeExtensionsImmutable();
            }
        }

        /**
         * Each call returns a new, independent builder with every field at its default and no
         * has-bits set.
         */
        public static Builder newBuilder() { return Builder.create(); }


        /**
         * Protobuf type {@code com.eldalia.proto.RegisterDeviceRequest}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RegisterDeviceRequest, Builder>
                implements RegisterDeviceRequestOrBuilder {
            private Builder() {
                // The hook below is empty, so a new builder starts with just the field
                // initializers declared further down.
                maybeForceBuilderInitialization();
            }

            /**
             * Intentionally does nothing; builders of this lite type have no nested builders to
             * create eagerly.
             */
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                // Sole construction path, used by newBuilder and clone.
                return new Builder();
            }

            public Builder clone() {
                // Snapshots the current state through buildPartial and merges it into a new
                // builder; because only set bits are merged, the clone keeps the same has-bits and
                // values.
                return create().mergeFrom(buildPartial());
            }

            public Builder mergeFrom(RegisterDeviceRequest other) {
                // Reference comparison only: the default instance has no has-bits and would change
                // nothing, so it is skipped early, while an equal but different empty message just
                // falls through every check.
                if (other == RegisterDeviceRequest.getDefaultInstance()) return this;
                // Only fields present in other overwrite this builder; absent ones leave whatever
                // the builder already holds.
                if (other.hasUid()) {
                    bitField0_ |= 0x00000001;
                    // The raw field object is copied, whether it is a String or a parsed
                    // ByteString, so no UTF-8 conversion happens during a merge.
                    uid_ = other.uid_;

                }
                if (other.hasSubscription()) {
                    // Goes through mergeSubscription, so a subscription already in the builder is
                    // combined field by field with the incoming one instead of being replaced.
                    mergeSubscription(other.getSubscription());
                }
                if (other.hasAlias()) {
                    bitField0_ |= 0x00000004;
                    // Copies the stored alias object directly and raises bit 0x04; the message's
                    // private field is reachable because both classes are nested in the same outer
                    // class.
                    alias_ = other.alias_;

                }
                if (other.hasVendor()) {
                    bitField0_ |= 0x00000008;
                    // Same direct copy for vendor with bit 0x08.
                    vendor_ = other.vendor_;

                }
                if (other.hasResolution()) {
                    bitField0_ |= 0x00000010;
                    // Same direct copy for resolution with bit 0x10, the last field handled.
                    resolution_ = other.resolution_;

                }
                return this;
            }

            public final boolean isInitialized() {
                // Not memoized like the message version, since the builder keeps changing; it
                // applies the same rules, requiring uid and a complete subscription when one is
                // set.
                if (!hasUid()) {

                    return false;
                }
                if (hasSubscription()) {
                    // A subscription set through setSubscription or mergeSubscription may itself
                    // be partial, because those methods accept messages made with buildPartial.
                    if (!getSubscription().isInitialized()) {

                        return false;
                    }
                }
                return true;
            }

            public RegisterDeviceRequest build() {
                // Builds first and then validates the result, so the check runs on the exact
                // message that would be returned.
                RegisterDeviceRequest result = buildPartial();
                if (!result.isInitialized()) {
                    // Thrown when uid is missing or a present subscription lacks one of its
                    // required fields; the builder itself is left unchanged and can be completed
                    // and built again.
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public RegisterDeviceRequest buildPartial() {
                // Creates the message through the builder constructor; the fields are filled in by
                // the assignments that follow.
                RegisterDeviceRequest result = new RegisterDeviceRequest(this);
                // Translates builder bits to message bits; the positions coincide, so for example
                // a builder at 0x03 (uid and subscription) yields a message at 0x03.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                // Values are copied whether or not the bit is set, so an unset uid arrives as "";
                // only the has-bit decides whether writeTo emits it.
                result.uid_ = uid_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                // The subscription reference is shared with the builder rather than deep-copied.
                result.subscription_ = subscription_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.alias_ = alias_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.vendor_ = vendor_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.resolution_ = resolution_;
                // Has-bits are assigned after all values, so the result carries exactly the
                // builder's set bits.
                result.bitField0_ = to_bitField0_;
                // The builder remains usable: later setter calls assign the builder's own fields
                // and do not touch this result.
                return result;
            }

            /**
             * Builder-side has-bits, with the same layout as the message: 0x01 uid through 0x10
             * resolution.
             */
            private int bitField0_;

            // required string uid = 1;
            private Object uid_ = "";
            /**
             * <code>required string uid = 1;</code>
             */
            public boolean hasUid() {
                // Lets callers and isInitialized check whether setUid or a merge supplied the
                // required uid.
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            /**
             * <code>required string uid = 1;</code>
             */
            public Builder setUid(
                    String value) {
                // Null is rejected before anything changes, so a failed call leaves both the bit
                // and the previous value intact.
                if (value == null) {
                    throw new NullPointerException();
                }
                // An empty string is accepted and still marks uid as present, which is enough to
                // satisfy isInitialized.
                bitField0_ |= 0x00000001;
                uid_ = value;

                return this;
            }

            // optional .com.eldalia.proto.SubscribeProduct subscription = 2;
            private SubscribeProduct subscription_ = SubscribeProduct.getDefaultInstance();
            /**
             * <code>optional .com.eldalia.proto.SubscribeProduct subscription = 2;</code>
             */
            public boolean hasSubscription() {
                // Bit 0x02 is raised by setSubscription, mergeSubscription or merging a message
                // that has a subscription.
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            /**
             * <code>optional .com.eldalia.proto.SubscribeProduct subscription = 2;</code>
             */
            public SubscribeProduct getSubscription() {
                // Returns the default SubscribeProduct when nothing was set, never null.
                return subscription_;
            }
            /**
             * <code>optional .com.eldalia.proto.SubscribeProduct subscription = 2;</code>
             */
            public Builder setSubscription(SubscribeProduct value) {
                // Unlike mergeSubscription, this replaces the whole subscription; null is refused
                // with NullPointerException.
                if (value == null) {
                    throw new NullPointerException();
                }
                // The value is stored before the bit is raised; both happen only after the null
                // check passes.
                subscription_ = value;

                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * <code>optional .com.eldalia.proto.SubscribeProduct subscription = 2;</code>
             */
            public Builder mergeSubscription(SubscribeProduct value) {
                // A merge combines values only when a real subscription is already present; an
                // unset field, or one still holding the default instance, is simply replaced by
                // the incoming value.
                if (((bitField0_ & 0x00000002) == 0x00000002) &&
                        subscription_ != SubscribeProduct.getDefaultInstance()) {
                    // Copies the existing subscription into a builder, overlays the present fields
                    // of value and builds partially, so missing required fields do not throw here;
                    // for example productId 5 merged with productVersion "2" keeps both.
                    subscription_ =
                            SubscribeProduct.newBuilder(subscription_).mergeFrom(value).buildPartial();
                } else {
                    // The incoming message is stored as is, without copying.
                    subscription_ = value;
                }

                // The bit is raised on both paths, so even merging the default instance marks
                // subscription as present.
                bitField0_ |= 0x00000002;
                return this;
            }

            // optional string alias = 3;
            private Object alias_ = "";
            /**
             * <code>optional string alias = 3;</code>
             */
            public Builder setAlias(
                    String value) {
                // Null is refused; on success alias bit 0x04 is raised, so the value is written
                // even when empty.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                alias_ = value;

                return this;
            }

            // optional string vendor = 4;
            private Object vendor_ = "";
            /**
             * <code>optional string vendor = 4;</code>
             */
            public Builder setVendor(
                    String value) {
                // Null is refused; on success vendor bit 0x08 is raised.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                vendor_ = value;

                return this;
            }

            // optional string resolution = 5;
            private Object resolution_ = "";
            /**
             * <code>optional string resolution = 5;</code>
             */
            public Builder setResolution(
                    String value) {
                // Null is refused; on success resolution bit 0x10 is raised.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                resolution_ = value;

                return this;
            }

            public Builder clear() {
                // Resets the superclass state, then each field to its default and its bit to zero;
                // after clear, build throws until a uid is set again.
                super.clear();
                uid_ = "";
                // Clearing bit by bit keeps the other bits untouched; after all five steps
                // bitField0_ is 0.
                bitField0_ = (bitField0_ & ~0x00000001);
                subscription_ = SubscribeProduct.getDefaultInstance();
                bitField0_ = (bitField0_ & ~0x00000002);
                alias_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                vendor_ = "";
                bitField0_ = (bitField0_ & ~0x00000008);
                resolution_ = "";
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }

            public RegisterDeviceRequest getDefaultInstanceForType() {
                // Reports the same shared default instance as the message class.
                return RegisterDeviceRequest.getDefaultInstance();
            }

            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                // Stays null when parsing fails before producing a message, so the finally block
                // then has nothing to merge.
                RegisterDeviceRequest parsedMessage = null;
                try {
                    // Parses a complete message from the stream first and only then merges it, so
                    // the builder's fields are not changed field by field as bytes arrive.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // On a parse error the fields read so far are recovered from the exception and
                    // merged before it is rethrown.
                    parsedMessage = (RegisterDeviceRequest) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // Runs on both paths: the fully parsed message on success, the partial one on
                    // failure.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                // The result may still lack required fields, because parsePartialFrom does not
                // check them; build reports that later.
                return this;
            }
        }

        static {
            // The noInit constructor skips builder setup, and initFields then gives the default
            // instance empty values with no has-bits, so it reports itself as uninitialized
            // because uid is absent.
            defaultInstance = new RegisterDeviceRequest(true);
            // Has to run in this static block after defaultInstance is created, because initFields
            // assigns the instance's fields.
            defaultInstance.initFields();
        }

        public RegisterDeviceRequest getDefaultInstanceForType() {
            // Instance access to the same shared default message returned by getDefaultInstance.
            return defaultInstance;
        }

        @java.lang.Override
        public com.google.protobuf.Parser<RegisterDeviceRequest> getParserForType() {
            // Lets library code that holds only a message reference parse new messages of the same
            // type.
            return PARSER;
        }

        public java.lang.String getUid() {
            // Reverse of getUidBytes: a parsed ByteString is decoded on first use.
            java.lang.Object ref = uid_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                // toStringUtf8 replaces malformed byte sequences with replacement characters
                // rather than throwing, so a String is returned in every case.
                java.lang.String s = bs.toStringUtf8();
                // The decoded String is cached only when the bytes are valid UTF-8; otherwise the
                // raw bytes are kept, so getUidBytes still returns them exactly as received and
                // each call decodes again.
                if (bs.isValidUtf8()) {
                    uid_ = s;
                }
                return s;
            }
        }

        public java.lang.String getAlias() {
            // Same lazy decode-and-cache as getUid, applied to alias.
            java.lang.Object ref = alias_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                // Invalid UTF-8 in alias is decoded lossily for the caller but not cached, so the
                // original bytes still reach writeTo unchanged.
                if (bs.isValidUtf8()) {
                    alias_ = s;
                }
                return s;
            }
        }

        public java.lang.String getVendor() {
            // Same lazy decode-and-cache, applied to vendor.
            java.lang.Object ref = vendor_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                // Caching happens only for valid UTF-8, keeping malformed vendor bytes intact for
                // re-serialization.
                if (bs.isValidUtf8()) {
                    vendor_ = s;
                }
                return s;
            }
        }

        public java.lang.String getResolution() {
            // Same lazy decode-and-cache, applied to resolution.
            java.lang.Object ref = resolution_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                // Valid UTF-8 replaces the stored bytes with the String; later byte calls then
                // re-encode and cache the bytes again.
                if (bs.isValidUtf8()) {
                    resolution_ = s;
                }
                return s;
            }
        }

        public static RegisterDeviceRequest parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Parses the whole array and throws InvalidProtocolBufferException when the data is
            // malformed or uid is missing.
            return PARSER.parseFrom(data);
        }

        public static RegisterDeviceRequest parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            // Reads the stream to its end as a single message, so no length prefix is expected;
            // IOExceptions from the stream propagate.
            return PARSER.parseFrom(input);
        }

        /**
         * Gives a fresh empty builder, not one seeded with this message's fields; toBuilder is the
         * one that copies.
         */
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(RegisterDeviceRequest prototype) {
            // Seeds a new builder by merging the prototype's present fields; passing the default
            // instance produces an empty builder.
            return newBuilder().mergeFrom(prototype);
        }
        /**
         * Builder prefilled with this message's present fields, used for example when parsing
         * merges repeated occurrences of an embedded message.
         */
        public Builder toBuilder() { return newBuilder(this); }
    }


    /**
     * Declares no methods of its own; implemented by RegisterDeviceResponse and its Builder.
     */
    public interface RegisterDeviceResponseOrBuilder
            extends MessageLiteOrBuilder {
    }
    /**
     * Protobuf type {@code com.eldalia.proto.RegisterDeviceResponse}
     */
    public static final class RegisterDeviceResponse extends
            GeneratedMessageLite
            implements RegisterDeviceResponseOrBuilder {
        /**
         * Used only by the static initializer to create the default instance before initFields
         * fills it.
         */
        private RegisterDeviceResponse(boolean noInit) {}

        private static final RegisterDeviceResponse defaultInstance;

        /**
         * Nine has-bits: 0x01 deviceId, 0x02 esn, 0x04 scepPass, 0x08 customerId, 0x10 state, 0x20
         * ejbcaUrl, 0x40 scepProxyUrl, 0x80 productConfigValuesUrl, 0x100 caIdentifier. A response
         * with all seven required fields and neither optional one has 0x1E7.
         */
        private int bitField0_;
        // required int64 deviceId = 1;
        private long deviceId_;
        /**
         * <code>required int64 deviceId = 1;</code>
         */
        public boolean hasDeviceId() {
            // Needed because deviceId_ defaults to 0L; a deviceId of 0 that was actually sent
            // still reports true.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        // required string esn = 2;
        private Object esn_;
        /**
         * <code>required string esn = 2;</code>
         */
        public boolean hasEsn() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * <code>required string esn = 2;</code>
         */
        public String getEsn() {
            // A parsed esn is a ByteString decoded on first read; the String is cached only when
            // the bytes are valid UTF-8.
            Object ref = esn_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                // Invalid bytes stay stored raw, so getEsnBytes and writeTo keep returning exactly
                // what was received.
                if (bs.isValidUtf8()) {
                    esn_ = s;
                }
                return s;
            }
        }
        /**
         * <code>required string esn = 2;</code>
         */
        public ByteString
        getEsnBytes() {
            // Encodes a String esn once and caches the bytes for serialization.
            Object ref = esn_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                esn_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // required string scepPass = 3;
        private Object scepPass_;
        /**
         * <code>required string scepPass = 3;</code>
         */
        public boolean hasScepPass() {
            // Bit 0x04 tracks scepPass, one of the seven fields isInitialized requires.
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        /**
         * <code>required string scepPass = 3;</code>
         */
        public String getScepPass() {
            // Lazy decode with conditional caching, identical in structure to getEsn.
            Object ref = scepPass_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    scepPass_ = s;
                }
                return s;
            }
        }
        /**
         * <code>required string scepPass = 3;</code>
         */
        public ByteString
        getScepPassBytes() {
            // Lazy encode with caching, used by writeTo and getSerializedSize.
            Object ref = scepPass_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                scepPass_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // optional int64 customerId = 4;
        private long customerId_;

        // optional .com.eldalia.proto.SubscriptionState state = 5;
        private DeviceSubscriptionState.SubscriptionState state_;
        /**
         * <code>optional .com.eldalia.proto.SubscriptionState state = 5;</code>
         */
        public boolean hasState() {
            // Bit 0x10 tracks state; getState never returns null whether or not this is set.
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }
        /**
         * <code>optional .com.eldalia.proto.SubscriptionState state = 5;</code>
         */
        public DeviceSubscriptionState.SubscriptionState getState() {
            // Returns the default SubscriptionState when state was not received.
            return state_;
        }

        // required string ejbcaUrl = 6;
        private Object ejbcaUrl_;
        /**
         * <code>required string ejbcaUrl = 6;</code>
         */
        public boolean hasEjbcaUrl() {
            // Bit 0x20 tracks ejbcaUrl, a required field.
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }
        /**
         * <code>required string ejbcaUrl = 6;</code>
         */
        public ByteString
        getEjbcaUrlBytes() {
            // Caches the UTF-8 bytes of ejbcaUrl for the size and write passes.
            Object ref = ejbcaUrl_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                ejbcaUrl_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // required string scepProxyUrl = 7;
        private Object scepProxyUrl_;
        /**
         * <code>required string scepProxyUrl = 7;</code>
         */
        public boolean hasScepProxyUrl() {
            // Bit 0x40 tracks scepProxyUrl, a required field.
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }
        /**
         * <code>required string scepProxyUrl = 7;</code>
         */
        public String getScepProxyUrl() {
            // Lazy decode; the String replaces the stored bytes only for valid UTF-8.
            Object ref = scepProxyUrl_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    scepProxyUrl_ = s;
                }
                return s;
            }
        }
        /**
         * <code>required string scepProxyUrl = 7;</code>
         */
        public ByteString
        getScepProxyUrlBytes() {
            // Lazy encode with caching.
            Object ref = scepProxyUrl_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                scepProxyUrl_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // required string productConfigValuesUrl = 8;
        private Object productConfigValuesUrl_;
        /**
         * <code>required string productConfigValuesUrl = 8;</code>
         */
        public boolean hasProductConfigValuesUrl() {
            // Bit 0x80 tracks productConfigValuesUrl, a required field.
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }
        /**
         * <code>required string productConfigValuesUrl = 8;</code>
         */
        public String getProductConfigValuesUrl() {
            // Lazy decode with conditional caching, like the other string getters of this message.
            Object ref = productConfigValuesUrl_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    productConfigValuesUrl_ = s;
                }
                return s;
            }
        }
        /**
         * <code>required string productConfigValuesUrl = 8;</code>
         */
        public ByteString
        getProductConfigValuesUrlBytes() {
            // Lazy encode with caching.
            Object ref = productConfigValuesUrl_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                productConfigValuesUrl_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // required string caIdentifier = 9;
        private Object caIdentifier_;
        /**
         * <code>required string caIdentifier = 9;</code>
         */
        public boolean hasCaIdentifier() {
            // Bit 0x100 tracks caIdentifier, the ninth and highest bit this message uses.
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }
        /**
         * <code>required string caIdentifier = 9;</code>
         */
        public ByteString
        getCaIdentifierBytes() {
            // Caches the UTF-8 bytes of caIdentifier for serialization.
            Object ref = caIdentifier_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                caIdentifier_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Gives every field a non-null default: 0 for both longs, "" for strings and the default
         * SubscriptionState, without setting any has-bit.
         */
        private void initFields() {
            deviceId_ = 0L;
            esn_ = "";
            scepPass_ = "";
            customerId_ = 0L;
            state_ = DeviceSubscriptionState.SubscriptionState.getDefaultInstance();
            ejbcaUrl_ = "";
            scepProxyUrl_ = "";
            productConfigValuesUrl_ = "";
            caIdentifier_ = "";
        }
        private byte memoizedIsInitialized = -1;
        /**
         * Same -1/0/1 memo as the request; a response is complete only when all seven required
         * fields are present and any present state is itself complete.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            // The first answer is reused because the message has no setters that could change it.
            if (isInitialized != -1) return isInitialized == 1;

            // Required fields are checked in field-number order and the first missing one ends the
            // check with 0 cached.
            if (!hasDeviceId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasEsn()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasScepPass()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasEjbcaUrl()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasScepProxyUrl()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasProductConfigValuesUrl()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasCaIdentifier()) {
                memoizedIsInitialized = 0;
                return false;
            }
            // customerId and state are optional, but a state that is present must report
            // isInitialized true.
            if (hasState()) {
                if (!getState().isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            // All seven required bits set and state either absent or complete.
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fills the size caches here and in the nested state first so writeMessage can reuse
            // the nested length.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // writeInt64 encodes as a varint: small non-negative ids take few bytes, while any
                // negative id takes ten.
                output.writeInt64(1, deviceId_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // Strings are written through the byte getters, which reuse or cache their UTF-8
                // form.
                output.writeBytes(2, getEsnBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getScepPassBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                // Written only when bit 0x08 is set; an unset customerId is omitted rather than
                // sent as 0.
                output.writeInt64(4, customerId_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                // Length-prefixed nested state, written only when bit 0x10 is set.
                output.writeMessage(5, state_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeBytes(6, getEjbcaUrlBytes());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeBytes(7, getScepProxyUrlBytes());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeBytes(8, getProductConfigValuesUrlBytes());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                // Field 9 comes last, so output is in ascending field-number order.
                output.writeBytes(9, getCaIdentifierBytes());
            }
        }

        private int memoizedSerializedSize = -1;
        /**
         * Memoized like the request's size; recomputing would repeat every varint and
         * string-length calculation on each write.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Example: deviceId 300 is a two-byte varint, so the field costs 1 tag byte + 2 =
                // 3 bytes; deviceId -1 costs 1 + 10 = 11.
                size += CodedOutputStream
                        .computeInt64Size(1, deviceId_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeBytesSize(2, getEsnBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeBytesSize(3, getScepPassBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeInt64Size(4, customerId_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                // Includes tag, length prefix and the state's own cached size.
                size += CodedOutputStream
                        .computeMessageSize(5, state_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream
                        .computeBytesSize(6, getEjbcaUrlBytes());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream
                        .computeBytesSize(7, getScepProxyUrlBytes());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream
                        .computeBytesSize(8, getProductConfigValuesUrlBytes());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                size += CodedOutputStream
                        .computeBytesSize(9, getCaIdentifierBytes());
            }
            // Cached so writeTo's call at its start and any later call return immediately.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Shared parser; parseFrom variants built on it check that the seven required fields
         * arrived.
         */
        public static Parser<RegisterDeviceResponse> PARSER =
                new AbstractParser<RegisterDeviceResponse>() {
                    public RegisterDeviceResponse parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        // Forwards to the private parsing constructor.
                        return new RegisterDeviceResponse(input, extensionRegistry);
                    }
                };

        private RegisterDeviceResponse(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Defaults first, so fields missing from the input read as 0, "" or the default state.
            initFields();
            boolean done = false;
            try {
                while (!done) {
                    // 0 signals end of input; any other value is field number << 3 | wire type.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                        {
                            done = true;
                            break;
                        }
                        default: {
                            // Unknown tags are skipped; an end-group tag makes parseUnknownField
                            // return false and stops the loop.
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 with wire type 0 (varint), read as a signed 64-bit
                        // value.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            deviceId_ = input.readInt64();
                            break;
                        }
                        // Tag 18 is field 2 (16) plus wire type 2; the esn bytes are kept raw
                        // until getEsn decodes them.
                        case 18: {
                            bitField0_ |= 0x00000002;
                            esn_ = input.readBytes();
                            break;
                        }
                        // Tag 26 is field 3 (24 + 2) for scepPass.
                        case 26: {
                            bitField0_ |= 0x00000004;
                            scepPass_ = input.readBytes();
                            break;
                        }
                        // Tag 32 is field 4 with wire type 0; customerId is optional.
                        case 32: {
                            bitField0_ |= 0x00000008;
                            customerId_ = input.readInt64();
                            break;
                        }
                        case 42: {
                            // A repeated state is merged into the earlier one instead of replacing
                            // it, as for any embedded message.
                            DeviceSubscriptionState.SubscriptionState.Builder subBuilder = null;
                            // A builder is made only when a state was already read; the first
                            // occurrence is stored directly.
                            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                                subBuilder = state_.toBuilder();
                            }
                            state_ = input.readMessage(DeviceSubscriptionState.SubscriptionState.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                // Later fields override earlier ones, unlisted ones survive;
                                // buildPartial keeps an incomplete state without throwing.
                                subBuilder.mergeFrom(state_);
                                state_ = subBuilder.buildPartial();
                            }
                            // Raised only after the nested read succeeds, so a failure inside it
                            // leaves state absent in the partial message.
                            bitField0_ |= 0x00000010;
                            break;
                        }
                        // Tag 50 is field 6 (48 + 2) for ejbcaUrl.
                        case 50: {
                            bitField0_ |= 0x00000020;
                            ejbcaUrl_ = input.readBytes();
                            break;
                        }
                        // Tag 58 is field 7 (56 + 2) for scepProxyUrl.
                        case 58: {
                            bitField0_ |= 0x00000040;
                            scepProxyUrl_ = input.readBytes();
                            break;
                        }
                        // Tag 66 is field 8 (64 + 2) for productConfigValuesUrl.
                        case 66: {
                            bitField0_ |= 0x00000080;
                            productConfigValuesUrl_ = input.readBytes();
                            break;
                        }
                        // Tag 74 is field 9 (72 + 2) for caIdentifier, the last field recognized.
                        case 74: {
                            bitField0_ |= 0x00000100;
                            caIdentifier_ = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial response travels with the exception so Builder.mergeFrom can keep
                // what was read.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Rewraps other stream failures into InvalidProtocolBufferException with the
                // partial message attached.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Executed whether parsing ended normally or with an exception.
                makeExtensionsImmutable();
            }
        }

        public static RegisterDeviceResponse parseFrom(InputStream input)
                throws IOException {
            // Reads the whole stream as one response and rejects it when a required field is
            // missing.
            return PARSER.parseFrom(input);
        }

        static {
            // Static initializer creating the shared empty response; with no has-bits it is not
            // initialized.
            defaultInstance = new RegisterDeviceResponse(true);
            defaultInstance.initFields();
        }

        // Use RegisterDeviceResponse.newBuilder() to construct.
        private RegisterDeviceResponse(com.google.protobuf.GeneratedMessageLite.Builder builder) {
            // Used by Builder.buildPartial, which then assigns fields and bits directly.
            super(builder);
        }

        public static RegisterDeviceResponse getDefaultInstance() {
            // Shared empty response; Builder.mergeFrom checks for this exact reference.
            return defaultInstance;
        }

        public RegisterDeviceResponse getDefaultInstanceForType() {
            // Instance-level access to the shared default response.
            return defaultInstance;
        }

        @java.lang.Override
        public com.google.protobuf.Parser<RegisterDeviceResponse> getParserForType() {
            // Parser exposed for code holding only a message reference.
            return PARSER;
        }

        public long getDeviceId() {
            // Returns 0 both when deviceId was sent as 0 and when it was absent; hasDeviceId tells
            // them apart.
            return deviceId_;
        }

        public boolean hasCustomerId() {
            // Bit 0x08; without it getCustomerId returns 0.
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public long getCustomerId() {
            // Returns 0 when absent, so check hasCustomerId first when 0 is a meaningful value.
            return customerId_;
        }

        public java.lang.String getEjbcaUrl() {
            // Lazy decode of ejbcaUrl; the String is cached only when the bytes are valid UTF-8.
            java.lang.Object ref = ejbcaUrl_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    ejbcaUrl_ = s;
                }
                return s;
            }
        }

        public java.lang.String getCaIdentifier() {
            // Lazy decode of caIdentifier with the same conditional caching.
            java.lang.Object ref = caIdentifier_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    caIdentifier_ = s;
                }
                return s;
            }
        }

        public static RegisterDeviceResponse parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Parses the whole array; throws when malformed or when a required field is missing.
            return PARSER.parseFrom(data);
        }

        /**
         * Starts a fresh builder with defaults and no has-bits.
         */
        public static Builder newBuilder() { return Builder.create(); }
        /**
         * Fresh empty builder, independent of this message's contents.
         */
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(RegisterDeviceResponse prototype) {
            // Builder seeded with the prototype's present fields through mergeFrom.
            return newBuilder().mergeFrom(prototype);
        }
        /**
         * Used by RegisterDeviceRequest-style merges and by callers that want to modify a copy of
         * this response.
         */
        public Builder toBuilder() { return newBuilder(this); }

        /**
         * Builder for the response; setters raise has-bits in the same layout as the message, and
         * build refuses a result missing any of the seven required fields.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                    RegisterDeviceResponse, Builder>
                implements RegisterDeviceResponseOrBuilder {
            // Construct using RegisterDeviceResponse.newBuilder()
            private Builder() {
                // The hook is empty, so a new builder starts from the field initializers alone.
                maybeForceBuilderInitialization();
            }

            /**
             * Empty hook with nothing to pre-create.
             */
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                // Only construction path, used by newBuilder and clone.
                return new Builder();
            }

            public Builder clear() {
                // Resets each field and clears its bit in turn; after this, bitField0_ is 0 and
                // build would throw.
                super.clear();
                deviceId_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000001);
                esn_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                scepPass_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                customerId_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000008);
                state_ = DeviceSubscriptionState.SubscriptionState.getDefaultInstance();
                bitField0_ = (bitField0_ & ~0x00000010);
                ejbcaUrl_ = "";
                bitField0_ = (bitField0_ & ~0x00000020);
                scepProxyUrl_ = "";
                bitField0_ = (bitField0_ & ~0x00000040);
                productConfigValuesUrl_ = "";
                bitField0_ = (bitField0_ & ~0x00000080);
                caIdentifier_ = "";
                bitField0_ = (bitField0_ & ~0x00000100);
                return this;
            }

            public Builder clone() {
                // Copies present fields into a new builder via a partial build, keeping identical
                // has-bits.
                return create().mergeFrom(buildPartial());
            }

            public RegisterDeviceResponse getDefaultInstanceForType() {
                // Same shared default instance as the message class.
                return RegisterDeviceResponse.getDefaultInstance();
            }

            public RegisterDeviceResponse build() {
                // buildPartial followed by the required-field check on the resulting message.
                RegisterDeviceResponse result = buildPartial();
                if (!result.isInitialized()) {
                    // Raised when any of the seven required bits is missing or a present state is
                    // incomplete.
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public RegisterDeviceResponse buildPartial() {
                // New response whose fields are filled by the assignments below.
                RegisterDeviceResponse result = new RegisterDeviceResponse(this);
                // Bits map one to one, so the message receives exactly the builder's set bits, for
                // example 0x1E7 stays 0x1E7.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                // Values are copied even when unset, so an unset deviceId arrives as 0 with its
                // bit clear.
                result.deviceId_ = deviceId_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.esn_ = esn_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.scepPass_ = scepPass_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.customerId_ = customerId_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                // The state reference is shared with the builder, not deep-copied.
                result.state_ = state_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.ejbcaUrl_ = ejbcaUrl_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.scepProxyUrl_ = scepProxyUrl_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.productConfigValuesUrl_ = productConfigValuesUrl_;
                if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                    to_bitField0_ |= 0x00000100;
                }
                result.caIdentifier_ = caIdentifier_;
                // Bits are assigned last, after every value is in place.
                result.bitField0_ = to_bitField0_;
                // The builder stays usable; later changes affect only the builder's own fields.
                return result;
            }

            public Builder mergeFrom(RegisterDeviceResponse other) {
                // The default instance has nothing to merge and is skipped by reference
                // comparison.
                if (other == RegisterDeviceResponse.getDefaultInstance()) return this;
                if (other.hasDeviceId()) {
                    // Long fields go through their setters, which raise the bit; string fields
                    // below copy the raw stored object directly.
                    setDeviceId(other.getDeviceId());
                }
                if (other.hasEsn()) {
                    bitField0_ |= 0x00000002;
                    // Copies whichever representation esn holds, String or ByteString, without
                    // converting.
                    esn_ = other.esn_;

                }
                if (other.hasScepPass()) {
                    bitField0_ |= 0x00000004;
                    scepPass_ = other.scepPass_;

                }
                if (other.hasCustomerId()) {
                    // customerId is copied only when the source had it, so an absent customerId
                    // never overwrites the builder's value.
                    setCustomerId(other.getCustomerId());
                }
                if (other.hasState()) {
                    // Merges into an existing non-default state instead of replacing it.
                    mergeState(other.getState());
                }
                if (other.hasEjbcaUrl()) {
                    bitField0_ |= 0x00000020;
                    ejbcaUrl_ = other.ejbcaUrl_;

                }
                if (other.hasScepProxyUrl()) {
                    bitField0_ |= 0x00000040;
                    scepProxyUrl_ = other.scepProxyUrl_;

                }
                if (other.hasProductConfigValuesUrl()) {
                    bitField0_ |= 0x00000080;
                    productConfigValuesUrl_ = other.productConfigValuesUrl_;

                }
                if (other.hasCaIdentifier()) {
                    bitField0_ |= 0x00000100;
                    // Last field handled; absent fields in other leave the builder untouched.
                    caIdentifier_ = other.caIdentifier_;

                }
                return this;
            }

            /**
             * Recomputed on each call, since the builder changes; requires the seven required
             * fields plus a complete state if one is set.
             */
            public final boolean isInitialized() {
                if (!hasDeviceId()) {

                    return false;
                }
                if (!hasEsn()) {

                    return false;
                }
                if (!hasScepPass()) {

                    return false;
                }
                if (!hasEjbcaUrl()) {

                    return false;
                }
                if (!hasScepProxyUrl()) {

                    return false;
                }
                if (!hasProductConfigValuesUrl()) {

                    return false;
                }
                if (!hasCaIdentifier()) {

                    return false;
                }
                if (hasState()) {
                    // A state supplied through setState or mergeState may be partial, so it is
                    // checked here as well.
                    if (!getState().isInitialized()) {

                        return false;
                    }
                }
                return true;
            }

            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                // Stays null if parsing fails before any message object exists, leaving nothing to
                // merge.
                RegisterDeviceResponse parsedMessage = null;
                try {
                    // Parses a full message first, then merges, so a failure partway leaves only
                    // the recovered fields in the builder.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // Recovers the fields read before the error from the exception, so they are
                    // merged before it is rethrown.
                    parsedMessage = (RegisterDeviceResponse) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // Merges on both the success and the failure path.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder has-bits, laid out exactly as in the message.
             */
            private int bitField0_;

            /**
             * Primitive with default 0; presence is tracked only by bit 0x01.
             */
            private long deviceId_ ;

            public boolean hasDeviceId() {
                // Lets isInitialized and callers see whether setDeviceId or a merge supplied the
                // id.
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            public Builder setDeviceId(long value) {
                // No null check is needed for a primitive; any long, including 0 or negatives,
                // marks the field present.
                bitField0_ |= 0x00000001;
                deviceId_ = value;

                return this;
            }

            /**
             * Holds a String from setEsn or a String or ByteString copied by mergeFrom.
             */
            private java.lang.Object esn_ = "";

            public boolean hasEsn() {
                // Bit 0x02; required before build succeeds.
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            public Builder setEsn(
                    java.lang.String value) {
                // Null is refused before the bit changes.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                esn_ = value;

                return this;
            }

            private java.lang.Object scepPass_ = "";

            public boolean hasScepPass() {
                // Bit 0x04; required before build succeeds.
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            public Builder setScepPass(
                    java.lang.String value) {
                // Null is refused; an empty string is accepted and counts as present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                scepPass_ = value;

                return this;
            }

            /**
             * Primitive with default 0; bit 0x08 records whether it was set.
             */
            private long customerId_ ;

            public Builder setCustomerId(long value) {
                // Sets the optional customerId; any long value is accepted.
                bitField0_ |= 0x00000008;
                customerId_ = value;

                return this;
            }

            /**
             * Starts as the default SubscriptionState so getState never returns null.
             */
            private DeviceSubscriptionState.SubscriptionState state_ = DeviceSubscriptionState.SubscriptionState.getDefaultInstance();

            public boolean hasState() {
                // Bit 0x10, raised by setState, mergeState or merging a response that carries a
                // state.
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            public DeviceSubscriptionState.SubscriptionState getState() {
                // Returns the default instance when no state was set.
                return state_;
            }

            public Builder setState(DeviceSubscriptionState.SubscriptionState value) {
                // Replaces the whole state; null is refused before anything changes.
                if (value == null) {
                    throw new NullPointerException();
                }
                state_ = value;

                bitField0_ |= 0x00000010;
                return this;
            }

            public Builder mergeState(DeviceSubscriptionState.SubscriptionState value) {
                // Merges only into a real state that is already set; otherwise the incoming value
                // replaces it.
                if (((bitField0_ & 0x00000010) == 0x00000010) &&
                        state_ != DeviceSubscriptionState.SubscriptionState.getDefaultInstance()) {
                    // Copies the current state into a builder, overlays the present fields of
                    // value and builds partially so incomplete input does not throw here.
                    state_ =
                        DeviceSubscriptionState.SubscriptionState.newBuilder(state_).mergeFrom(value).buildPartial();
                } else {
                    // Takes the incoming message as is, without copying.
                    state_ = value;
                }

                // Raised on both paths, so even merging a default state marks the field present.
                bitField0_ |= 0x00000010;
                return this;
            }

            /**
             * Holds a String from the setter or a raw object copied by mergeFrom.
             */
            private java.lang.Object ejbcaUrl_ = "";

            public boolean hasEjbcaUrl() {
                // Bit 0x20; required before build succeeds.
                return ((bitField0_ & 0x00000020) == 0x00000020);
            }

            public Builder setEjbcaUrl(
                    java.lang.String value) {
                // Null is refused; on success bit 0x20 is raised.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000020;
                ejbcaUrl_ = value;

                return this;
            }

            private java.lang.Object scepProxyUrl_ = "";

            public boolean hasScepProxyUrl() {
                // Bit 0x40; required before build succeeds.
                return ((bitField0_ & 0x00000040) == 0x00000040);
            }

            public Builder setScepProxyUrl(
                    java.lang.String value) {
                // Null is refused; on success bit 0x40 is raised.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000040;
                scepProxyUrl_ = value;

                return this;
            }

            private java.lang.Object productConfigValuesUrl_ = "";

            public boolean hasProductConfigValuesUrl() {
                // Bit 0x80; required before build succeeds.
                return ((bitField0_ & 0x00000080) == 0x00000080);
            }

            public Builder setProductConfigValuesUrl(
                    java.lang.String value) {
                // Null is refused; on success bit 0x80 is raised.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000080;
                productConfigValuesUrl_ = value;

                return this;
            }

            private java.lang.Object caIdentifier_ = "";

            public boolean hasCaIdentifier() {
                // Bit 0x100; required before build succeeds.
                return ((bitField0_ & 0x00000100) == 0x00000100);
            }

            public Builder setCaIdentifier(
                    java.lang.String value) {
                // Null is refused; on success bit 0x100 is raised.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000100;
                caIdentifier_ = value;

                return this;
            }
        }
    }


    /**
     * Declares no methods of its own; implemented by SubscribeProduct and its Builder.
     */
    public interface SubscribeProductOrBuilder
            extends MessageLiteOrBuilder {
    }
    /**
     * Protobuf type {@code com.eldalia.proto.SubscribeProduct}
     */
    public static final class SubscribeProduct extends
            GeneratedMessageLite
            implements SubscribeProductOrBuilder {
        // Use SubscribeProduct.newBuilder() to construct.
        private SubscribeProduct(GeneratedMessageLite.Builder builder) {
            // Used by Builder.buildPartial, which assigns fields and has-bits afterwards.
            super(builder);
        }
        /**
         * Used only by the static initializer to create the default instance.
         */
        private SubscribeProduct(boolean noInit) {}

        private static final SubscribeProduct defaultInstance;
        public static SubscribeProduct getDefaultInstance() {
            // Shared empty instance; RegisterDeviceRequest uses it as the default subscription and
            // as the marker for replacing instead of merging.
            return defaultInstance;
        }

        /**
         * Has-bits: 0x01 productId, 0x02 productVersion, 0x04 netroverVersion, 0x08 challenge; a
         * complete subscription without challenge has 0x07.
         */
        private int bitField0_;
        // required int64 productId = 1;
        private long productId_;
        /**
         * <code>required int64 productId = 1;</code>
         */
        public boolean hasProductId() {
            // Needed because productId_ defaults to 0; a sent 0 still reports true.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <code>required int64 productId = 1;</code>
         */
        public long getProductId() {
            // Returns 0 when productId is absent.
            return productId_;
        }

        // required string productVersion = 2;
        private Object productVersion_;
        /**
         * <code>required string productVersion = 2;</code>
         */
        public boolean hasProductVersion() {
            // Bit 0x02; productVersion is required.
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * <code>required string productVersion = 2;</code>
         */
        public ByteString
        getProductVersionBytes() {
            // Encodes a String productVersion once and caches the bytes.
            Object ref = productVersion_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                productVersion_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // required string netroverVersion = 3;
        private Object netroverVersion_;
        /**
         * <code>required string netroverVersion = 3;</code>
         */
        public boolean hasNetroverVersion() {
            // Bit 0x04; netroverVersion is required.
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        /**
         * <code>required string netroverVersion = 3;</code>
         */
        public ByteString
        getNetroverVersionBytes() {
            // Encodes a String netroverVersion once and caches the bytes.
            Object ref = netroverVersion_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                netroverVersion_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // optional string challenge = 4;
        private Object challenge_;
        /**
         * <code>optional string challenge = 4;</code>
         */
        public boolean hasChallenge() {
            // Bit 0x08; challenge is optional, so isInitialized ignores it.
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        /**
         * <code>optional string challenge = 4;</code>
         */
        public ByteString
        getChallengeBytes() {
            // Encodes a String challenge once and caches the bytes.
            Object ref = challenge_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                challenge_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Defaults: 0 and empty strings, with no has-bits set.
         */
        private void initFields() {
            productId_ = 0L;
            productVersion_ = "";
            netroverVersion_ = "";
            challenge_ = "";
        }
        private byte memoizedIsInitialized = -1;
        /**
         * Memoized -1/0/1 check requiring productId, productVersion and netroverVersion; challenge
         * is optional.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            // The message has no setters, so the cached answer stays valid.
            if (isInitialized != -1) return isInitialized == 1;

            // Checks run in field order; the first missing field caches 0.
            if (!hasProductId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasProductVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasNetroverVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            // All three required fields are present.
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fills the size cache before writing, matching the other messages.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // productId as a varint; a negative id always takes ten bytes.
                output.writeInt64(1, productId_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, getProductVersionBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getNetroverVersionBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                // Written only when bit 0x08 is set, so an unset challenge adds nothing.
                output.writeBytes(4, getChallengeBytes());
            }
        }

        private int memoizedSerializedSize = -1;
        /**
         * Memoized sum of every present field's encoded size; an enclosing request reads it twice,
         * once for its own size and once for the length prefix.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Example: productId 1 costs 1 tag byte + 1 varint byte = 2 bytes.
                size += CodedOutputStream
                        .computeInt64Size(1, productId_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeBytesSize(2, getProductVersionBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeBytesSize(3, getNetroverVersionBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeBytesSize(4, getChallengeBytes());
            }
            // Cached for writeTo and for a parent's computeMessageSize.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Shared parser; used directly by RegisterDeviceRequest's parsing of tag 18 and by this
         * class's parseFrom methods.
         */
        public static Parser<SubscribeProduct> PARSER =
                new AbstractParser<SubscribeProduct>() {
                    public SubscribeProduct parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        // Forwards to the private parsing constructor.
                        return new SubscribeProduct(input, extensionRegistry);
                    }
                };

        private SubscribeProduct(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Defaults first, so absent fields read as 0 or "".
            initFields();
            boolean done = false;
            try {
                while (!done) {
                    // 0 at end of input; otherwise field number << 3 | wire type.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                        {
                            done = true;
                            break;
                        }
                        default: {
                            // Skips unknown tags; an end-group tag returns false and ends parsing.
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 with wire type 0 (varint).
                        case 8: {
                            bitField0_ |= 0x00000001;
                            productId_ = input.readInt64();
                            break;
                        }
                        // Tag 18 is field 2 (16 + 2); the bytes stay raw until decoded on demand.
                        case 18: {
                            bitField0_ |= 0x00000002;
                            productVersion_ = input.readBytes();
                            break;
                        }
                        // Tag 26 is field 3 (24 + 2).
                        case 26: {
                            bitField0_ |= 0x00000004;
                            netroverVersion_ = input.readBytes();
                            break;
                        }
                        // Tag 34 is field 4 (32 + 2), the optional challenge.
                        case 34: {
                            bitField0_ |= 0x00000008;
                            challenge_ = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Partial message attached for recovery by Builder.mergeFrom.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Rewraps other stream errors with the partial message attached.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on both success and failure.
                makeExtensionsImmutable();
            }
        }

        /**
         * Fresh builder with defaults and no has-bits.
         */
        public static Builder newBuilder() { return Builder.create(); }

        public static Builder newBuilder(SubscribeProduct prototype) {
            // Seeds a new builder with the prototype's present fields;
            // RegisterDeviceRequest.Builder.mergeSubscription uses this to combine two
            // subscriptions.
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Builder prefilled from this message, used when a request's parser meets a second
         * subscription.
         */
        public Builder toBuilder() { return newBuilder(this); }


        /**
         * Builder for SubscribeProduct; build refuses a result without productId, productVersion
         * or netroverVersion.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        SubscribeProduct, Builder>
                implements SubscribeProductOrBuilder {
            private Builder() {
                // The hook is empty; fields start from their declared initializers.
                maybeForceBuilderInitialization();
            }

            /**
             * Empty hook.
             */
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                // Only construction path, used by newBuilder and clone.
                return new Builder();
            }

            public Builder clone() {
                // Copies present fields into a new builder via a partial build.
                return create().mergeFrom(buildPartial());
            }

            public Builder mergeFrom(SubscribeProduct other) {
                // Skips the shared default instance by reference comparison.
                if (other == SubscribeProduct.getDefaultInstance()) return this;
                if (other.hasProductId()) {
                    // productId goes through its setter; the strings below copy the raw stored
                    // object directly.
                    setProductId(other.getProductId());
                }
                if (other.hasProductVersion()) {
                    bitField0_ |= 0x00000002;
                    // Copies the stored String or ByteString without converting it.
                    productVersion_ = other.productVersion_;

                }
                if (other.hasNetroverVersion()) {
                    bitField0_ |= 0x00000004;
                    netroverVersion_ = other.netroverVersion_;

                }
                if (other.hasChallenge()) {
                    bitField0_ |= 0x00000008;
                    // challenge is copied only when present in other, so an absent challenge
                    // leaves the builder's value.
                    challenge_ = other.challenge_;

                }
                return this;
            }

            /**
             * Recomputed each call; the same three required fields as the message.
             */
            public final boolean isInitialized() {
                if (!hasProductId()) {

                    return false;
                }
                if (!hasProductVersion()) {

                    return false;
                }
                if (!hasNetroverVersion()) {

                    return false;
                }
                return true;
            }

            public SubscribeProduct build() {
                // Partial build followed by the required-field check.
                SubscribeProduct result = buildPartial();
                if (!result.isInitialized()) {
                    // Raised when productId, productVersion or netroverVersion is missing.
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public SubscribeProduct buildPartial() {
                // Creates the result; the assignments below fill it.
                SubscribeProduct result = new SubscribeProduct(this);
                // Bit positions coincide, so for example 0x07 in the builder becomes 0x07 in the
                // message.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                // Copied whether or not set, so an unset productId arrives as 0 with its bit
                // clear.
                result.productId_ = productId_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.productVersion_ = productVersion_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.netroverVersion_ = netroverVersion_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.challenge_ = challenge_;
                // Has-bits are set after all values.
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Builder has-bits with the message's layout.
             */
            private int bitField0_;

            // required int64 productId = 1;
            private long productId_ ;
            /**
             * <code>required int64 productId = 1;</code>
             */
            public boolean hasProductId() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            /**
             * <code>required int64 productId = 1;</code>
             */
            public Builder setProductId(long value) {
                // Any long is accepted, 0 included, and marks productId present.
                bitField0_ |= 0x00000001;
                productId_ = value;

                return this;
            }

            // required string productVersion = 2;
            private Object productVersion_ = "";
            /**
             * <code>required string productVersion = 2;</code>
             */
            public boolean hasProductVersion() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            /**
             * <code>required string productVersion = 2;</code>
             */
            public Builder setProductVersion(
                    String value) {
                // Null is refused before the bit changes.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                productVersion_ = value;

                return this;
            }

            // required string netroverVersion = 3;
            private Object netroverVersion_ = "";
            /**
             * <code>required string netroverVersion = 3;</code>
             */
            public boolean hasNetroverVersion() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            /**
             * <code>required string netroverVersion = 3;</code>
             */
            public Builder setNetroverVersion(
                    String value) {
                // Null is refused before the bit changes.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                netroverVersion_ = value;

                return this;
            }

            // optional string challenge = 4;
            private Object challenge_ = "";
            /**
             * <code>optional string challenge = 4;</code>
             */
            public Builder setChallenge(
                    String value) {
                // Null is refused; an empty challenge is still sent because the bit is raised.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                challenge_ = value;

                return this;
            }

            public Builder clear() {
                // Resets each field and its bit; afterwards build throws until the three required
                // fields are set again.
                super.clear();
                productId_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000001);
                productVersion_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                netroverVersion_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                challenge_ = "";
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }

            public SubscribeProduct getDefaultInstanceForType() {
                // Same shared default instance as the message class.
                return SubscribeProduct.getDefaultInstance();
            }

            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                // Stays null if parsing fails before any message exists.
                SubscribeProduct parsedMessage = null;
                try {
                    // Full parse first, merge afterwards, so a failure leaves only the recovered
                    // fields.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // Fields read before the error are pulled from the exception and merged before
                    // rethrowing.
                    parsedMessage = (SubscribeProduct) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // Merges on both the success and the failure path.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
        }

        static {
            // Shared empty subscription with no has-bits; it is not initialized because productId
            // is absent.
            defaultInstance = new SubscribeProduct(true);
            defaultInstance.initFields();
        }

        public SubscribeProduct getDefaultInstanceForType() {
            // Instance-level access to the shared default subscription.
            return defaultInstance;
        }

        @java.lang.Override
        public com.google.protobuf.Parser<SubscribeProduct> getParserForType() {
            // Parser exposed for code holding only a message reference.
            return PARSER;
        }

        public java.lang.String getProductVersion() {
            // Lazy decode of productVersion; caches the String only for valid UTF-8.
            java.lang.Object ref = productVersion_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    productVersion_ = s;
                }
                return s;
            }
        }

        public java.lang.String getNetroverVersion() {
            // Lazy decode of netroverVersion with the same conditional caching.
            java.lang.Object ref = netroverVersion_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    netroverVersion_ = s;
                }
                return s;
            }
        }

        public java.lang.String getChallenge() {
            // Lazy decode of challenge; it returns "" when challenge was never set.
            java.lang.Object ref = challenge_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    challenge_ = s;
                }
                return s;
            }
        }

        public static SubscribeProduct parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Parses the whole array and rejects a subscription missing a required field.
            return PARSER.parseFrom(data);
        }

        public static SubscribeProduct parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            // Reads the entire stream as one subscription.
            return PARSER.parseFrom(input);
        }

        /**
         * Fresh empty builder, unrelated to this message's fields.
         */
        public Builder newBuilderForType() { return newBuilder(); }
    }


    /**
     * Declares no methods of its own; implemented by ScepProxyRequest and its Builder.
     */
    public interface ScepProxyRequestOrBuilder
            extends MessageLiteOrBuilder {
    }
    /**
     * Protobuf type {@code com.eldalia.proto.ScepProxyRequest}
     */
    public static final class ScepProxyRequest extends
            GeneratedMessageLite
            implements ScepProxyRequestOrBuilder {
        // Use ScepProxyRequest.newBuilder() to construct.
        private ScepProxyRequest(GeneratedMessageLite.Builder builder) {
            // Used by Builder.buildPartial, which assigns fields and bits afterwards.
            super(builder);
        }
        /**
         * Used only by the static initializer.
         */
        private ScepProxyRequest(boolean noInit) {}

        private static final ScepProxyRequest defaultInstance;
        public static ScepProxyRequest getDefaultInstance() {
            // Shared empty request; Builder.mergeFrom skips it by reference.
            return defaultInstance;
        }

        /**
         * Has-bits: 0x01 esn, 0x02 scepPass, 0x04 keyStoreType; all three are required, so a
         * complete request has 0x07.
         */
        private int bitField0_;
        // required string esn = 1;
        private Object esn_;
        /**
         * <code>required string esn = 1;</code>
         */
        public boolean hasEsn() {
            // Bit 0x01 set by tag 10 or copied from a builder.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <code>required string esn = 1;</code>
         */
        public ByteString
        getEsnBytes() {
            // Encodes a String esn once and caches the bytes.
            Object ref = esn_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                esn_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // required string scepPass = 2;
        private Object scepPass_;
        /**
         * <code>required string scepPass = 2;</code>
         */
        public boolean hasScepPass() {
            // Bit 0x02 set by tag 18 or copied from a builder.
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * <code>required string scepPass = 2;</code>
         */
        public ByteString
        getScepPassBytes() {
            // Encodes a String scepPass once and caches the bytes.
            Object ref = scepPass_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                scepPass_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // required .com.eldalia.proto.KeyStoreType keyStoreType = 3;
        private KeyStoreType keyStoreType_;
        /**
         * <code>required .com.eldalia.proto.KeyStoreType keyStoreType = 3;</code>
         */
        public boolean hasKeyStoreType() {
            // Needed because keyStoreType_ defaults to P12 even when absent; only this bit shows
            // that a value was actually received or set.
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        /**
         * <code>required .com.eldalia.proto.KeyStoreType keyStoreType = 3;</code>
         */
        public KeyStoreType getKeyStoreType() {
            // Returns P12 when nothing valid was received, so check hasKeyStoreType first.
            return keyStoreType_;
        }

        private void initFields() {
            esn_ = "";
            scepPass_ = "";
            // P12 is the first constant, so it serves as the unset value; it is not sent unless
            // the bit is set.
            keyStoreType_ = KeyStoreType.P12;
        }
        private byte memoizedIsInitialized = -1;
        /**
         * Memoized -1/0/1 check; all three fields are required.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            // No setters exist on the message, so the cached result stays valid.
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasEsn()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasScepPass()) {
                memoizedIsInitialized = 0;
                return false;
            }
            // Also fails when the input carried only enum numbers this code does not know, since
            // those leave the bit clear.
            if (!hasKeyStoreType()) {
                memoizedIsInitialized = 0;
                return false;
            }
            // All three required bits are set.
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fills the size cache before writing.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBytes(1, getEsnBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, getScepPassBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                // Writes the enum's declared number (1 for P12, 2 for BKS), not its ordinal.
                output.writeEnum(3, keyStoreType_.getNumber());
            }
        }

        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            // Memoized like the other messages.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeBytesSize(1, getEsnBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeBytesSize(2, getScepPassBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                // Example: P12 has number 1, so the field costs 1 tag byte + 1 varint byte = 2
                // bytes.
                size += CodedOutputStream
                        .computeEnumSize(3, keyStoreType_.getNumber());
            }
            // Cached for writeTo and later calls.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Shared parser; parseFrom variants reject requests missing any of the three fields.
         */
        public static Parser<ScepProxyRequest> PARSER =
                new AbstractParser<ScepProxyRequest>() {
                    public ScepProxyRequest parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        // Forwards to the private parsing constructor.
                        return new ScepProxyRequest(input, extensionRegistry);
                    }
                };

        private ScepProxyRequest(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Defaults first, so an absent keyStoreType reads as P12 with its bit clear.
            initFields();
            boolean done = false;
            try {
                while (!done) {
                    // 0 at end of input; otherwise field number << 3 | wire type.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                        {
                            done = true;
                            break;
                        }
                        default: {
                            // Skips unknown tags and stops on an end-group tag.
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 10 is field 1 (8) plus wire type 2 for esn.
                        case 10: {
                            bitField0_ |= 0x00000001;
                            esn_ = input.readBytes();
                            break;
                        }
                        // Tag 18 is field 2 (16 + 2) for scepPass.
                        case 18: {
                            bitField0_ |= 0x00000002;
                            scepPass_ = input.readBytes();
                            break;
                        }
                        // Tag 24 is field 3 (24) with wire type 0, the varint enum number.
                        case 24: {
                            // The raw number is read first because it has to be mapped to a
                            // constant before it can be stored.
                            int rawValue = input.readEnum();
                            // Maps 1 to P12 and 2 to BKS; any other number, for example 3, gives
                            // null.
                            KeyStoreType value = KeyStoreType.valueOf(rawValue);
                            // Unknown enum numbers are skipped
                            if (value != null) {
                                // Bit and value change together only for a known number, so an
                                // unknown one leaves the field at its previous state.
                                bitField0_ |= 0x00000004;
                                keyStoreType_ = value;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Partial request attached for recovery by Builder.mergeFrom.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Rewraps other stream errors with the partial request attached.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on both success and failure.
                makeExtensionsImmutable();
            }
        }

        /**
         * Fresh builder with defaults and no has-bits.
         */
        public static Builder newBuilder() { return Builder.create(); }

        /**
         * Protobuf type {@code com.eldalia.proto.ScepProxyRequest}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ScepProxyRequest, Builder>
                implements ScepProxyRequestOrBuilder {
            private Builder() {
                // The hook is empty; fields start from their declared initializers.
                maybeForceBuilderInitialization();
            }

            /**
             * Empty hook.
             */
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                // Only construction path.
                return new Builder();
            }

            public Builder clone() {
                // Copies present fields into a new builder via a partial build.
                return create().mergeFrom(buildPartial());
            }

            public Builder mergeFrom(ScepProxyRequest other) {
                // Skips the shared default instance by reference comparison.
                if (other == ScepProxyRequest.getDefaultInstance()) return this;
                if (other.hasEsn()) {
                    bitField0_ |= 0x00000001;
                    // Copies the raw stored object, String or ByteString, without converting.
                    esn_ = other.esn_;

                }
                if (other.hasScepPass()) {
                    bitField0_ |= 0x00000002;
                    scepPass_ = other.scepPass_;

                }
                if (other.hasKeyStoreType()) {
                    // Goes through the setter, which raises bit 0x04.
                    setKeyStoreType(other.getKeyStoreType());
                }
                return this;
            }

            /**
             * Recomputed each call; all three fields must be set.
             */
            public final boolean isInitialized() {
                if (!hasEsn()) {

                    return false;
                }
                if (!hasScepPass()) {

                    return false;
                }
                if (!hasKeyStoreType()) {

                    return false;
                }
                return true;
            }

            public ScepProxyRequest build() {
                // Partial build followed by the required-field check.
                ScepProxyRequest result = buildPartial();
                if (!result.isInitialized()) {
                    // Raised when esn, scepPass or keyStoreType is missing.
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public ScepProxyRequest buildPartial() {
                // Creates the result; the assignments below fill it.
                ScepProxyRequest result = new ScepProxyRequest(this);
                // Bits map one to one, so 0x07 stays 0x07.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.esn_ = esn_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.scepPass_ = scepPass_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                // The enum value is copied even when unset, so the result holds P12 with its bit
                // clear.
                result.keyStoreType_ = keyStoreType_;
                // Bits are assigned after all values.
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Builder has-bits with the message's layout.
             */
            private int bitField0_;

            // required string esn = 1;
            private Object esn_ = "";
            /**
             * <code>required string esn = 1;</code>
             */
            public boolean hasEsn() {
                // Bit 0x01; required before build succeeds.
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            /**
             * <code>required string esn = 1;</code>
             */
            public Builder setEsn(
                    String value) {
                // Null is refused before the bit changes.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                esn_ = value;

                return this;
            }

            // required string scepPass = 2;
            private Object scepPass_ = "";
            /**
             * <code>required string scepPass = 2;</code>
             */
            public boolean hasScepPass() {
                // Bit 0x02; required before build succeeds.
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            /**
             * <code>required string scepPass = 2;</code>
             */
            public Builder setScepPass(
                    String value) {
                // Null is refused; an empty string is accepted and counts as present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                scepPass_ = value;

                return this;
            }

            // required .com.eldalia.proto.KeyStoreType keyStoreType = 3;
            private KeyStoreType keyStoreType_ = KeyStoreType.P12;
            /**
             * <code>required .com.eldalia.proto.KeyStoreType keyStoreType = 3;</code>
             */
            public boolean hasKeyStoreType() {
                // Bit 0x04; required even though the field already holds P12 by default.
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            /**
             * <code>required .com.eldalia.proto.KeyStoreType keyStoreType = 3;</code>
             */
            public Builder setKeyStoreType(KeyStoreType value) {
                // Null is refused; setting P12 explicitly still raises the bit, which the default
                // alone does not.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                keyStoreType_ = value;

                return this;
            }

            public Builder clear() {
                // Resets all three fields and clears every bit, so build throws until they are set
                // again.
                super.clear();
                esn_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                scepPass_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                // Back to P12, the same unset value the message uses.
                keyStoreType_ = KeyStoreType.P12;
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            public ScepProxyRequest getDefaultInstanceForType() {
                // Same shared default instance as the message class.
                return ScepProxyRequest.getDefaultInstance();
            }

            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                // Stays null if parsing fails before any message exists.
                ScepProxyRequest parsedMessage = null;
                try {
                    // Full parse first, merge afterwards.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // Fields read before the error are pulled from the exception and merged before
                    // rethrowing.
                    parsedMessage = (ScepProxyRequest) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // Merges on both the success and the failure path.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
        }

        static {
            // Shared empty request with no has-bits; it is not initialized.
            defaultInstance = new ScepProxyRequest(true);
            defaultInstance.initFields();
        }

        public ScepProxyRequest getDefaultInstanceForType() {
            // Instance-level access to the shared default request.
            return defaultInstance;
        }

        @java.lang.Override
        public com.google.protobuf.Parser<ScepProxyRequest> getParserForType() {
            // Parser exposed for code holding only a message reference.
            return PARSER;
        }

        public java.lang.String getEsn() {
            // Lazy decode of esn; caches the String only for valid UTF-8.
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

        public java.lang.String getScepPass() {
            // Lazy decode of scepPass with the same conditional caching.
            java.lang.Object ref = scepPass_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    scepPass_ = s;
                }
                return s;
            }
        }

        public static ScepProxyRequest parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Parses the whole array; throws when malformed or when a required field is missing.
            return PARSER.parseFrom(data);
        }

        public static ScepProxyRequest parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            // Reads the entire stream as one request.
            return PARSER.parseFrom(input);
        }

        /**
         * Fresh empty builder, not seeded from this message.
         */
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(ScepProxyRequest prototype) {
            // Builder seeded with the prototype's present fields.
            return newBuilder().mergeFrom(prototype);
        }
        /**
         * Builder prefilled with this request's present fields.
         */
        public Builder toBuilder() { return newBuilder(this); }
    }


    /**
     * Declares no methods of its own; implemented by ScepProxyResponse and its Builder.
     */
    public interface ScepProxyResponseOrBuilder
            extends MessageLiteOrBuilder {
    }
    /**
     * Protobuf type {@code com.eldalia.proto.ScepProxyResponse}
     */
    public static final class ScepProxyResponse extends
            GeneratedMessageLite
            implements ScepProxyResponseOrBuilder {
        /**
         * Used only by the static initializer.
         */
        private ScepProxyResponse(boolean noInit) {}

        private static final ScepProxyResponse defaultInstance;

        /**
         * A single has-bit, 0x01, for keystore.
         */
        private int bitField0_;
        // required bytes keystore = 1;
        private ByteString keystore_;
        /**
         * <code>required bytes keystore = 1;</code>
         */
        public boolean hasKeystore() {
            // Needed because keystore_ defaults to the empty ByteString; an empty keystore that
            // was sent still reports true.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <code>required bytes keystore = 1;</code>
         */
        public ByteString getKeystore() {
            // Returned as bytes with no string conversion; ByteString.EMPTY when absent.
            return keystore_;
        }

        private void initFields() {
            // Empty bytes instead of null, with the bit left clear.
            keystore_ = ByteString.EMPTY;
        }
        private byte memoizedIsInitialized = -1;
        /**
         * Memoized check; keystore is the only required field.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            // No setters exist on the message, so the cached result stays valid.
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasKeystore()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fills the size cache before writing.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Tag, length varint, then the raw keystore bytes.
                output.writeBytes(1, keystore_);
            }
        }

        private int memoizedSerializedSize = -1;
        /**
         * Memoized; a large keystore is measured only once.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Example: a 1000-byte keystore costs 1 tag byte + 2 length bytes + 1000 = 1003
                // bytes.
                size += CodedOutputStream
                        .computeBytesSize(1, keystore_);
            }
            // Cached for writeTo and later calls.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Shared parser; parseFrom variants reject a response without keystore.
         */
        public static Parser<ScepProxyResponse> PARSER =
                new AbstractParser<ScepProxyResponse>() {
                    public ScepProxyResponse parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        // Forwards to the private parsing constructor.
                        return new ScepProxyResponse(input, extensionRegistry);
                    }
                };

        private ScepProxyResponse(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Default first, so an absent keystore reads as empty bytes.
            initFields();
            boolean done = false;
            try {
                while (!done) {
                    // 0 at end of input; otherwise field number << 3 | wire type.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                        {
                            done = true;
                            break;
                        }
                        default: {
                            // Skips unknown tags and stops on an end-group tag.
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 10 is field 1 (8) plus wire type 2; a repeated keystore replaces the
                        // earlier bytes.
                        case 10: {
                            bitField0_ |= 0x00000001;
                            keystore_ = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Partial response attached for recovery by Builder.mergeFrom.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Rewraps other stream errors with the partial response attached.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on both success and failure.
                makeExtensionsImmutable();
            }
        }

        public static ScepProxyResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            // Parses the whole array; throws when malformed or when keystore is missing.
            return PARSER.parseFrom(data);
        }

        static {
            // Shared empty response with no has-bits; it is not initialized.
            defaultInstance = new ScepProxyResponse(true);
            defaultInstance.initFields();
        }

        // Use ScepProxyResponse.newBuilder() to construct.
        private ScepProxyResponse(com.google.protobuf.GeneratedMessageLite.Builder builder) {
            // Used by Builder.buildPartial, which assigns the field and bit afterwards.
            super(builder);
        }

        public static ScepProxyResponse getDefaultInstance() {
            // Shared empty response; Builder.mergeFrom skips it by reference.
            return defaultInstance;
        }

        public ScepProxyResponse getDefaultInstanceForType() {
            // Instance-level access to the shared default response.
            return defaultInstance;
        }

        @java.lang.Override
        public com.google.protobuf.Parser<ScepProxyResponse> getParserForType() {
            // Parser exposed for code holding only a message reference.
            return PARSER;
        }

        public static ScepProxyResponse parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            // Reads the entire stream as one response.
            return PARSER.parseFrom(input);
        }

        /**
         * Fresh builder with empty keystore and no bit set.
         */
        public static Builder newBuilder() { return Builder.create(); }
        /**
         * Fresh empty builder, not seeded from this message.
         */
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder(ScepProxyResponse prototype) {
            // Builder seeded with the prototype's keystore if present.
            return newBuilder().mergeFrom(prototype);
        }
        /**
         * Builder prefilled with this response's keystore.
         */
        public Builder toBuilder() { return newBuilder(this); }

        /**
         * Builder for ScepProxyResponse; build refuses a result without keystore.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                    ScepProxyResponse, Builder>
                implements ScepProxyResponseOrBuilder {
            // Construct using ScepProxyResponse.newBuilder()
            private Builder() {
                // The hook is empty; the field starts from its declared initializer.
                maybeForceBuilderInitialization();
            }

            /**
             * Empty hook.
             */
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                // Only construction path.
                return new Builder();
            }

            public Builder clear() {
                // Resets keystore to empty bytes and clears its bit, so build throws until
                // keystore is set again.
                super.clear();
                keystore_ = ByteString.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            public Builder clone() {
                // Copies the present keystore into a new builder via a partial build.
                return create().mergeFrom(buildPartial());
            }

            public ScepProxyResponse getDefaultInstanceForType() {
                // Same shared default instance as the message class.
                return ScepProxyResponse.getDefaultInstance();
            }

            public ScepProxyResponse build() {
                // Partial build followed by the keystore check.
                ScepProxyResponse result = buildPartial();
                if (!result.isInitialized()) {
                    // Raised when keystore was never set.
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public ScepProxyResponse buildPartial() {
                // Creates the result; the assignments below fill it.
                ScepProxyResponse result = new ScepProxyResponse(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                // The single bit maps straight across.
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                // The ByteString reference is shared between builder and message.
                result.keystore_ = keystore_;
                // Bit assigned after the value.
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public Builder mergeFrom(ScepProxyResponse other) {
                // Skips the shared default instance by reference comparison.
                if (other == ScepProxyResponse.getDefaultInstance()) return this;
                if (other.hasKeystore()) {
                    // Goes through the setter, which raises bit 0x01.
                    setKeystore(other.getKeystore());
                }
                return this;
            }

            public final boolean isInitialized() {
                // Recomputed each call; only keystore is required.
                if (!hasKeystore()) {

                    return false;
                }
                return true;
            }

            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                // Stays null if parsing fails before any message exists.
                ScepProxyResponse parsedMessage = null;
                try {
                    // Full parse first, merge afterwards.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // Bytes read before the error are pulled from the exception and merged before
                    // rethrowing.
                    parsedMessage = (ScepProxyResponse) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // Merges on both the success and the failure path.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder has-bit for keystore, bit 0x01.
             */
            private int bitField0_;

            /**
             * Empty bytes by default, never null.
             */
            private ByteString keystore_ = ByteString.EMPTY;

            public boolean hasKeystore() {
                // Bit 0x01; required before build succeeds.
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            public Builder setKeystore(ByteString value) {
                // Null is refused; empty bytes are accepted and count as present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                keystore_ = value;

                return this;
            }
        }
    }


    /**
     * Protobuf enum {@code com.eldalia.proto.KeyStoreType}
     */
    public enum KeyStoreType
            implements Internal.EnumLite {
        /**
         * <code>P12 = 1;</code>
         */
        P12(0, 1),
        /**
         * <code>BKS = 2;</code>
         */
        BKS(1, 2),
        /**
         * Ends the constant list; the members that follow are shared by both constants.
         */
        ;


        /**
         * Returns the declared number stored by the constructor, which is what writeEnum and
         * computeEnumSize use.
         */
        public final int getNumber() { return value; }

        public static KeyStoreType valueOf(int value) {
            // Overloads the implicit valueOf(String) and maps numbers rather than names: 1 gives
            // P12, 2 gives BKS.
            switch (value) {
                case 1: return P12;
                case 2: return BKS;
                // Any other number gives null, which the parser treats as unknown and skips.
                default: return null;
            }
        }

        private static Internal.EnumLiteMap<KeyStoreType>
                internalValueMap =
                new Internal.EnumLiteMap<KeyStoreType>() {
                    // Number-to-constant lookup in the library's EnumLiteMap form, returning null
                    // for unknown numbers just as valueOf does.
                    public KeyStoreType findValueByNumber(int number) {
                        return KeyStoreType.valueOf(number);
                    }
                };

        /**
         * The declared number, distinct from the ordinal; BKS has number 2.
         */
        private final int value;

        private KeyStoreType(int index, int value) {
            // Only the second argument is kept, so getNumber reports 1 and 2 rather than the first
            // arguments 0 and 1.
            this.value = value;
        }
    }

}
