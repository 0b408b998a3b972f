/*
 * Defines protocol buffer lite messages, with their builders and two enums, that carry policy,
 * configuration and per-round values between two peers. Each message type reads its fields from a
 * CodedInputStream inside a private constructor that its static PARSER calls, and records which
 * fields were present as bits in one int, bitField0_. writeTo and getSerializedSize emit only the
 * fields whose bit is set. Each nested Builder keeps its own values and bits, and buildPartial
 * copies them into a new message. A default instance made in each static block acts as the empty
 * value and as an identity marker in mergeFrom, and ABMARoundRequest nests an Attachment message
 * and both enums.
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

import java.io.InputStream;

/**
 * Outer holder with no state or methods of its own; every message, builder, marker interface and
 * enum below is a static nested type, so callers name them as ABMAPolicy.X and they share one set
 * of imports.
 */
public final class ABMAPolicy {
    /**
     * Message with a repeated float list (field 1) and two optional int32 values, policyID (field
     * 2) and version (field 3). No field is required, so isInitialized always ends up true and
     * parseFrom never rejects a message of this type for missing fields.
     */
    public static final class ABMAPolicyResponse extends GeneratedMessageLite
            implements ABMAPolicyResponseOrBuilder {
        /**
         * Used only by the static block to create the default instance without reading a stream;
         * the fields get their values from the initFields call that follows it there.
         */
        private ABMAPolicyResponse(boolean noInit) {
        }

        /**
         * Shared empty message returned by getDefaultInstance; Builder.mergeFrom compares against
         * it by reference and returns at once when handed this exact object.
         */
        private static final ABMAPolicyResponse defaultInstance;

        /**
         * Every static parseFrom overload and Builder.mergeFrom(CodedInputStream) goes through
         * this parser. parsePartialFrom builds the message straight from the stream; the library's
         * parseFrom methods add an isInitialized check on top, which for this type always passes.
         */
        public static Parser<ABMAPolicyResponse> PARSER = new AbstractParser<ABMAPolicyResponse>() {
            public ABMAPolicyResponse parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // All decoding happens in the private stream constructor below; no builder is
                // involved on the parse path.
                return new ABMAPolicyResponse(input, extensionRegistry);
            }
        };

        /**
         * Reads tags until readTag returns 0 at end of input, or until parseUnknownField returns
         * false. Each tag is the field number shifted left by three, ORed with the wire type, so
         * the case labels below encode both the field and how its bytes are laid out.
         */
        private ABMAPolicyResponse(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Defaults go in first, so a field absent from the stream reads back as an empty list
            // or 0 and keeps its presence bit clear.
            initFields();
            // Local flag word whose bit 0x1 means vector_ has already been replaced by a fresh
            // ArrayList during this parse. It is separate from bitField0_ because the repeated
            // field has no presence bit in the message.
            int mutable_bitField0_ = 0;
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tags with no case here go to the library, which skips or records them; a
                        // false return, which it gives for an end-group tag, ends the loop so the
                        // enclosing reader can resume.
                        default: {
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 13 is field 1 with wire type 5 (1 << 3 | 5): one unpacked float of
                        // four bytes. The first occurrence swaps the shared immutable empty list
                        // for an ArrayList, and later ones append to that same list.
                        case 13: {
                            if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                                vector_ = new java.util.ArrayList<Float>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            vector_.add(input.readFloat());
                            break;
                        }
                        // Tag 10 is field 1 with wire type 2 (1 << 3 | 2): a length-prefixed block
                        // of packed floats. pushLimit caps reads at that length so
                        // getBytesUntilLimit counts down to 0. For example, a length of 8 appends
                        // two floats and a length of 0 appends nothing.
                        case 10: {
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            // The list is created only when it does not exist yet and the block
                            // holds data, so an empty packed block leaves vector_ as the immutable
                            // empty list. Reusing an existing list means packed and unpacked
                            // occurrences of field 1 accumulate in stream order.
                            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001) && input.getBytesUntilLimit() > 0) {
                                vector_ = new java.util.ArrayList<Float>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            // Each readFloat takes four bytes; a block length that is not a
                            // multiple of four makes the last read run into the limit, and the
                            // library throws, which is caught below.
                            while (input.getBytesUntilLimit() > 0) {
                                vector_.add(input.readFloat());
                            }
                            // Restores the outer limit saved by pushLimit so the following tags
                            // are read from beyond the packed block.
                            input.popLimit(limit);
                            break;
                        }
                        // Tag 16 is field 2 as a varint. A repeated occurrence overwrites the
                        // earlier value, so the last one in the stream wins.
                        case 16: {
                            bitField0_ |= 0x00000001;
                            policyID_ = input.readInt32();
                            break;
                        }
                        // Tag 24 is field 3 as a varint and sets message bit 0x2; as with
                        // policyID, a later occurrence replaces an earlier one.
                        case 24: {
                            bitField0_ |= 0x00000002;
                            version_ = input.readInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches this partly filled message to the exception, so Builder.mergeFrom can
                // recover the fields read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Any other I/O failure is rethrown as the protocol buffer exception type, also
                // carrying the partial message, so callers handle one exception type.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // The finally block runs on success and on failure, so even a partial message
                // exposes its list as read-only. Only a list created during this parse needs
                // wrapping, because the emptyList set by initFields already rejects changes.
                if ((mutable_bitField0_ & 0x00000001) == 0x00000001) {
                    vector_ = java.util.Collections.unmodifiableList(vector_);
                }
                makeExtensionsImmutable();
            }
        }

        /**
         * Presence bits of the message: 0x1 for policyID and 0x2 for version. The list has no bit,
         * so an empty list and an absent field look the same.
         */
        private int bitField0_;
        // repeated float vector = 1;
        private java.util.List<Float> vector_;

        /**
         * Returns the internal list itself rather than a copy. Parsing and buildPartial both leave
         * it wrapped as unmodifiable or as the immutable empty list, so callers cannot change the
         * message through it.
         */
        public java.util.List<Float> getVectorList() {
            return vector_;
        }

        // optional int32 policyID = 2;
        private int policyID_;

        /**
         * Returns 0 both when the field was absent and when it was sent as 0; hasPolicyID tells
         * the two apart.
         */
        public int getPolicyID() {
            return policyID_;
        }

        // optional int32 version = 3;
        private int version_;

        public int getVersion() {
            return version_;
        }

        /**
         * Resets every field to its default; called before parsing and on the default instance,
         * and it leaves bitField0_ untouched.
         */
        private void initFields() {
            vector_ = java.util.Collections.emptyList();
            policyID_ = 0;
            version_ = 0;
        }

        /**
         * Three-state cache: -1 means not computed yet, 0 means false, and 1 means true. Messages
         * do not change after construction, so one computed answer stays valid.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * With no required fields the first call stores 1, and every later call returns through
         * the cache.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Emits fields in field-number order. Each list element is written unpacked, as tag 13
         * followed by four bytes, which case 13 of the parser reads back. The int fields are
         * written only when their presence bit is set.
         */
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // Fills the size cache before any bytes are written; the returned value is not used
            // here.
            getSerializedSize();
            for (int i = 0; i < vector_.size(); i++) {
                output.writeFloat(1, vector_.get(i));
            }
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt32(2, policyID_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt32(3, version_);
            }
        }

        /**
         * -1 means the size has not been computed; because the message does not change after
         * construction, the first computed value is reused.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Returns exactly the byte count writeTo produces, computed once and cached.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            {
                // Each element costs four data bytes plus a one-byte tag, since writeTo emits them
                // unpacked. For example, three floats give 4 * 3 = 12 data bytes plus 3 tag bytes,
                // 15 in all.
                int dataSize = 0;
                dataSize = 4 * getVectorList().size();
                size += dataSize;
                size += 1 * getVectorList().size();
            }
            // computeInt32Size counts the tag plus the varint. For example, policyID 300 takes 1
            // tag byte plus 2 varint bytes, which is 3, while a negative value such as -1 is
            // sign-extended to ten varint bytes, for 11 in all.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeInt32Size(2, policyID_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeInt32Size(3, version_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Treats the whole stream up to its end as one message. Reading stops only at end of
         * stream, so a caller that sends several messages over one stream needs its own framing.
         */
        public static ABMAPolicyResponse parseFrom(InputStream input) throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        static {
            // Builds the default instance through the noInit constructor and then fills in the
            // defaults; no stream is read.
            defaultInstance = new ABMAPolicyResponse(true);
            defaultInstance.initFields();
        }

        // Use ABMAPolicyResponse.newBuilder() to construct.
        private ABMAPolicyResponse(com.google.protobuf.GeneratedMessageLite.Builder builder) {
            super(builder);
        }

        public static ABMAPolicyResponse getDefaultInstance() {
            return defaultInstance;
        }

        public ABMAPolicyResponse getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Returns the same PARSER object that the static parseFrom methods use, so generic library
         * code parses this type exactly the same way.
         */
        @java.lang.Override
        public com.google.protobuf.Parser<ABMAPolicyResponse> getParserForType() {
            return PARSER;
        }

        /**
         * Counts the elements in the list, which is 0 both for an absent field and for an empty
         * packed block.
         */
        public int getVectorCount() {
            return vector_.size();
        }

        /**
         * Unboxes the stored Float; an index outside 0 to getVectorCount() - 1 throws
         * IndexOutOfBoundsException from the list.
         */
        public float getVector(int index) {
            return vector_.get(index);
        }

        /**
         * Reads message bit 0x1; the builder tracks the same field with bit 0x2, because its bit
         * 0x1 is taken by the list ownership flag.
         */
        public boolean hasPolicyID() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public boolean hasVersion() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * Parses a whole byte array as one message through PARSER, with the library's
         * isInitialized check, which always passes for this type.
         */
        public static ABMAPolicyResponse parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Starts from an empty builder and merges the prototype in, so presence bits carry over
         * and the list is shared by reference until the builder's first add makes a copy.
         */
        public static Builder newBuilder(ABMAPolicyResponse prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }

        /**
         * Builder bit layout: 0x1 means vector_ is a private ArrayList this builder may change,
         * 0x2 means policyID is set, and 0x4 means version is set. buildPartial moves 0x2 to
         * message bit 0x1 and 0x4 to 0x2.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                    ABMAPolicyResponse, Builder>
                implements ABMAPolicyResponseOrBuilder {
            // Construct using ABMAPolicyResponse.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Empty hook called by the constructor; it does nothing here.
             */
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                return new Builder();
            }

            /**
             * Each value is reset together with its bit. Returning the list to the shared
             * immutable empty list, with bit 0x1 cleared, makes the next addVector allocate a
             * fresh ArrayList instead of touching a list a built message may hold.
             */
            public Builder clear() {
                super.clear();
                vector_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                policyID_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                version_ = 0;
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            /**
             * Builds a partial message and merges it into a new builder. buildPartial locks this
             * builder's list, so both builders copy before their next add and never change one
             * list together.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public ABMAPolicyResponse getDefaultInstanceForType() {
                return ABMAPolicyResponse.getDefaultInstance();
            }

            /**
             * Would throw the library's uninitialized-message exception for missing required
             * fields; this type has none, so it always returns the message.
             */
            public ABMAPolicyResponse build() {
                ABMAPolicyResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Builds without checking required fields, and changes this builder's list state as a
             * side effect, as described at the wrap step below.
             */
            public ABMAPolicyResponse buildPartial() {
                ABMAPolicyResponse result = new ABMAPolicyResponse(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                // The built message and this builder now share one backing list behind a read-only
                // wrapper. Clearing bit 0x1 makes the next addVector copy it first. For example,
                // after addVector(1.0) and buildPartial, message m1 holds [1.0]; a later
                // addVector(2.0) copies into a new ArrayList [1.0, 2.0], and m1 still holds [1.0].
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    vector_ = java.util.Collections.unmodifiableList(vector_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.vector_ = vector_;
                // Maps builder bits to message bits. For example, builder bits 0x6 (both ints set,
                // list not owned) become message bits 0x3.
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.policyID_ = policyID_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.version_ = version_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * List elements from other are appended after the existing ones; each int field is
             * overwritten only when other has it set, so unset fields in other never erase values
             * here.
             */
            public Builder mergeFrom(ABMAPolicyResponse other) {
                if (other == ABMAPolicyResponse.getDefaultInstance()) return this;
                // An empty list in other leaves the builder's list as it is.
                if (!other.vector_.isEmpty()) {
                    // When this builder's list is empty, it takes other's read-only list by
                    // reference with no copy and clears the ownership bit, so a later add copies
                    // it first. Otherwise it takes ownership and appends; for example, [1.0]
                    // merged with [2.0, 3.0] gives [1.0, 2.0, 3.0].
                    if (vector_.isEmpty()) {
                        vector_ = other.vector_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureVectorIsMutable();
                        vector_.addAll(other.vector_);
                    }

                }
                if (other.hasPolicyID()) {
                    setPolicyID(other.getPolicyID());
                }
                if (other.hasVersion()) {
                    setVersion(other.getVersion());
                }
                return this;
            }

            /**
             * No required fields exist, so a builder is always complete, whatever has been set.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses one message from the stream and merges it into this builder. On a parse error
             * the partial message taken from the exception is still merged in the finally block
             * before the exception reaches the caller, so fields read before the error remain in
             * this builder.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                ABMAPolicyResponse parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    parsedMessage = (ABMAPolicyResponse) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Holds the ownership bit 0x1 for the list and the presence bits 0x2 and 0x4; see the
             * layout on the class.
             */
            private int bitField0_;

            /**
             * Starts as the shared immutable empty list; ensureVectorIsMutable copies it before
             * the first write.
             */
            private java.util.List<Float> vector_ =
                java.util.Collections.emptyList();

            /**
             * Copy-on-write step: the first call after construction, clear, merge-by-reference or
             * buildPartial copies the current elements into a fresh ArrayList and sets bit 0x1;
             * further calls do nothing until one of those resets the bit.
             */
            private void ensureVectorIsMutable() {
                if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                    vector_ = new java.util.ArrayList<Float>(vector_);
                    bitField0_ |= 0x00000001;
                 }
            }

            /**
             * Autoboxes the float and appends it after making sure the list is this builder's own
             * copy.
             */
            public Builder addVector(float value) {
                ensureVectorIsMutable();
                vector_.add(value);

                return this;
            }

            /**
             * Takes ownership first, then lets the library helper append each element of values to
             * vector_ in iteration order.
             */
            public Builder addAllVector(
                    java.lang.Iterable<? extends Float> values) {
                ensureVectorIsMutable();
                super.addAll(values, vector_);

                return this;
            }

            private int policyID_ ;

            /**
             * Uses builder bit 0x2, which buildPartial turns into message bit 0x1.
             */
            public Builder setPolicyID(int value) {
                bitField0_ |= 0x00000002;
                policyID_ = value;

                return this;
            }

            private int version_ ;

            /**
             * Uses builder bit 0x4, which buildPartial turns into message bit 0x2.
             */
            public Builder setVersion(int value) {
                bitField0_ |= 0x00000004;
                version_ = value;

                return this;
            }
        }
    }

    /**
     * Marker interface implemented by both the message and its builder; it declares nothing beyond
     * the library's base interface.
     */
    public interface ABMAPolicyResponseOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Message with two required int32 fields, requestedBackoffPolicyID (field 1) and
     * currentBackoffPolicyVersion (field 2). A message missing either fails isInitialized, so
     * parseFrom and build reject it while parsePartialFrom and buildPartial accept it.
     */
    public static final class ABMAPolicyRequest extends GeneratedMessageLite
            implements ABMAPolicyRequestOrBuilder {
        // Use ABMAPolicyRequest.newBuilder() to construct.
        private ABMAPolicyRequest(GeneratedMessageLite.Builder builder) {
            // Used only by Builder.buildPartial, which sets both fields and the bits after
            // construction.
            super(builder);
        }

        /**
         * Creates the default instance without parsing; initFields supplies the zero values.
         */
        private ABMAPolicyRequest(boolean noInit) {
        }

        /**
         * Shared empty message; its presence bits are all clear, so it fails isInitialized, and
         * mergeFrom treats it by reference as nothing to merge.
         */
        private static final ABMAPolicyRequest defaultInstance;

        public static ABMAPolicyRequest getDefaultInstance() {
            return defaultInstance;
        }
        /**
         * Parser used by both parseFrom overloads and by Builder.mergeFrom(CodedInputStream);
         * parseFrom adds the required-field check, which rejects a stream missing either field.
         */
        public static Parser<ABMAPolicyRequest> PARSER = new AbstractParser<ABMAPolicyRequest>() {
            public ABMAPolicyRequest parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ABMAPolicyRequest(input, extensionRegistry);
            }
        };

        /**
         * Reads tag 8 (field 1, varint) and tag 16 (field 2, varint) until end of input. A
         * repeated tag overwrites, so the last value wins, and any other tag goes to
         * parseUnknownField.
         */
        private ABMAPolicyRequest(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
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
                            // readInt32 reads a varint and keeps its low 32 bits, so a negative
                            // value sent as ten bytes comes back unchanged.
                            requestedBackoffPolicyID_ = input.readInt32();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            currentBackoffPolicyVersion_ = input.readInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Carries the partial message so Builder.mergeFrom can keep fields read before the
                // failure.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Wraps other I/O failures as the protocol buffer exception, with the partial
                // message attached.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        /**
         * Presence bits: 0x1 for requestedBackoffPolicyID and 0x2 for currentBackoffPolicyVersion;
         * the builder uses the same layout, so buildPartial copies bits one to one.
         */
        private int bitField0_;
        // required int32 requestedBackoffPolicyID = 1;
        private int requestedBackoffPolicyID_;

        /**
         * Required field: isInitialized fails when this returns false.
         */
        public boolean hasRequestedBackoffPolicyID() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public int getRequestedBackoffPolicyID() {
            return requestedBackoffPolicyID_;
        }

        // required int32 currentBackoffPolicyVersion = 2;
        private int currentBackoffPolicyVersion_;

        public boolean hasCurrentBackoffPolicyVersion() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public int getCurrentBackoffPolicyVersion() {
            return currentBackoffPolicyVersion_;
        }

        /**
         * Zeros both values; presence stays false, so the default instance counts as incomplete.
         */
        private void initFields() {
            requestedBackoffPolicyID_ = 0;
            currentBackoffPolicyVersion_ = 0;
        }

        /**
         * -1 means unknown, 0 means missing a required field, and 1 means complete; the message
         * does not change, so the first answer is kept.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Checks the required fields in field order and caches the first failure. For example,
         * with only field 1 present, bits are 0x1, the second check fails, and 0 is cached and
         * false returned.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasRequestedBackoffPolicyID()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasCurrentBackoffPolicyVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes only the fields whose bits are set, so a message from buildPartial that lacks a
         * required field serializes without it, and a receiver using parseFrom then rejects it.
         */
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // Fills the size cache before writing; the value itself is not used.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, requestedBackoffPolicyID_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt32(2, currentBackoffPolicyVersion_);
            }
        }

        /**
         * -1 until first computed; the message does not change, so the cached total stays correct.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Each present field costs one tag byte plus its varint. For example, values 5 and 2 give
         * 2 + 2 = 4 bytes, and no fields give 0.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeInt32Size(1, requestedBackoffPolicyID_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeInt32Size(2, currentBackoffPolicyVersion_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Builders start with no fields set; build fails until both required setters have been
         * called.
         */
        public static ABMAPolicyRequest.Builder newBuilder() {
            return ABMAPolicyRequest.Builder.create();
        }


        static {
            // Default instance built without parsing, with zeroed values and no presence bits.
            defaultInstance = new ABMAPolicyRequest(true);
            defaultInstance.initFields();
        }

        /**
         * Builder whose bits match the message: 0x1 for requestedBackoffPolicyID and 0x2 for
         * currentBackoffPolicyVersion.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<ABMAPolicyRequest, ABMAPolicyRequest.Builder>
                implements ABMAPolicyRequestOrBuilder {
            // Construct using ABMAPolicyRequest.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Empty hook run by the constructor.
             */
            private void maybeForceBuilderInitialization() {
            }

            private static ABMAPolicyRequest.Builder create() {
                return new ABMAPolicyRequest.Builder();
            }

            /**
             * Copies through a partial message, so required fields need not be set to clone.
             */
            public ABMAPolicyRequest.Builder clone() {
                return ABMAPolicyRequest.Builder.create().mergeFrom(buildPartial());
            }

            /**
             * Throws the library's uninitialized-message exception when either required field is
             * unset; for example, calling only setRequestedBackoffPolicyID(3) then build() throws.
             */
            public ABMAPolicyRequest build() {
                ABMAPolicyRequest result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies both values and bits without checking the required fields; values are copied
             * even when their bit is clear, but only the bit marks them present.
             */
            public ABMAPolicyRequest buildPartial() {
                ABMAPolicyRequest result = new ABMAPolicyRequest(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.requestedBackoffPolicyID_ = requestedBackoffPolicyID_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.currentBackoffPolicyVersion_ = currentBackoffPolicyVersion_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Copies only the fields set in other, overwriting this builder's values; the default
             * instance is skipped by reference.
             */
            public ABMAPolicyRequest.Builder mergeFrom(ABMAPolicyRequest other) {
                if (other == ABMAPolicyRequest.getDefaultInstance()) return this;
                if (other.hasRequestedBackoffPolicyID()) {
                    setRequestedBackoffPolicyID(other.getRequestedBackoffPolicyID());
                }
                if (other.hasCurrentBackoffPolicyVersion()) {
                    setCurrentBackoffPolicyVersion(other.getCurrentBackoffPolicyVersion());
                }
                return this;
            }

            /**
             * Not cached, because the builder changes; it checks both required bits on every call.
             */
            public final boolean isInitialized() {
                if (!hasRequestedBackoffPolicyID()) {

                    return false;
                }
                if (!hasCurrentBackoffPolicyVersion()) {

                    return false;
                }
                return true;
            }

            private int bitField0_;

            // required int32 requestedBackoffPolicyID = 1;
            private int requestedBackoffPolicyID_;

            public boolean hasRequestedBackoffPolicyID() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * Sets bit 0x1 and stores the value; 0 counts as present once set.
             */
            public ABMAPolicyRequest.Builder setRequestedBackoffPolicyID(int value) {
                bitField0_ |= 0x00000001;
                requestedBackoffPolicyID_ = value;
                return this;
            }


            // required int32 currentBackoffPolicyVersion = 2;
            private int currentBackoffPolicyVersion_;

            public boolean hasCurrentBackoffPolicyVersion() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * Sets bit 0x2 and stores the value.
             */
            public ABMAPolicyRequest.Builder setCurrentBackoffPolicyVersion(int value) {
                bitField0_ |= 0x00000002;
                currentBackoffPolicyVersion_ = value;
                return this;
            }


            /**
             * Resets both values and bits, so the builder fails isInitialized again until both
             * setters run.
             */
            public Builder clear() {
                super.clear();
                requestedBackoffPolicyID_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                currentBackoffPolicyVersion_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            public ABMAPolicyRequest getDefaultInstanceForType() {
                return ABMAPolicyRequest.getDefaultInstance();
            }

            /**
             * Parses one message and merges it in; after a parse error the partial message is
             * still merged before the exception propagates.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                ABMAPolicyRequest parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    parsedMessage = (ABMAPolicyRequest) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
        }

        /**
         * Same object that getDefaultInstance returns.
         */
        public ABMAPolicyRequest getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Returns the parser the static parseFrom methods use.
         */
        @java.lang.Override
        public com.google.protobuf.Parser<ABMAPolicyRequest> getParserForType() {
            return PARSER;
        }

        /**
         * Parses a byte array and, through the library's check, rejects it when either required
         * field is missing.
         */
        public static ABMAPolicyRequest parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * Reads the stream to its end as one message and applies the same required-field check.
         */
        public static ABMAPolicyRequest parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies the prototype's set fields into a fresh builder, keeping its presence bits.
         */
        public static Builder newBuilder(ABMAPolicyRequest prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }
    }

    /**
     * Marker interface for the message and its builder, with no methods of its own.
     */
    public interface ABMAPolicyRequestOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Message of seventeen optional fields: eight int64 values (fields 1 to 8), one float (field
     * 9) and eight int32 values (fields 10 to 17). Presence bit 1 << (n - 1) belongs to field n,
     * and no field is required.
     */
    public static final class ABMAConfigurationResponse extends GeneratedMessageLite
            implements ABMAConfigurationResponseOrBuilder {
        /**
         * Creates the default instance without parsing; initFields then zeros every value.
         */
        private ABMAConfigurationResponse(boolean noInit) {
        }

        /**
         * Shared empty message used as the default and as the reference that mergeFrom skips.
         */
        private static final ABMAConfigurationResponse defaultInstance;

        /**
         * Parser used by both parseFrom overloads and Builder.mergeFrom(CodedInputStream); with no
         * required fields, the library's initialization check always passes.
         */
        public static Parser<ABMAConfigurationResponse> PARSER = new AbstractParser<ABMAConfigurationResponse>() {
            public ABMAConfigurationResponse parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ABMAConfigurationResponse(input, extensionRegistry);
            }
        };

        /**
         * Reads tags until end of input. Tags 8 to 64 are varints for fields 1 to 8, tag 77 (9 <<
         * 3 | 5) is the four-byte float of field 9, and tags 80 to 136 are varints for fields 10
         * to 17. Tags 128 and 136 take two bytes on the wire.
         */
        private ABMAConfigurationResponse(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Unmatched tags go to the library; a false return, given for an end-group
                        // tag, ends the loop.
                        default: {
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            bitField0_ |= 0x00000001;
                            // readInt64 keeps the full 64-bit varint; a repeated tag overwrites,
                            // so the last value wins.
                            tSsa_ = input.readInt64();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            tCmp_ = input.readInt64();
                            break;
                        }
                        case 24: {
                            bitField0_ |= 0x00000004;
                            tNoCONP_ = input.readInt64();
                            break;
                        }
                        case 32: {
                            bitField0_ |= 0x00000008;
                            tNoSSA_ = input.readInt64();
                            break;
                        }
                        case 40: {
                            bitField0_ |= 0x00000010;
                            bTThresh_ = input.readInt64();
                            break;
                        }
                        case 48: {
                            bitField0_ |= 0x00000020;
                            bTThreshRlp_ = input.readInt64();
                            break;
                        }
                        case 56: {
                            bitField0_ |= 0x00000040;
                            tRBaseStale_ = input.readInt64();
                            break;
                        }
                        case 64: {
                            bitField0_ |= 0x00000080;
                            tMaxWaitTime_ = input.readInt64();
                            break;
                        }
                        case 77: {
                            bitField0_ |= 0x00000100;
                            // Reads four raw little-endian bytes as an IEEE float; this is the
                            // only fixed-width field in the message.
                            rlpEmaAlpha_ = input.readFloat();
                            break;
                        }
                        case 80: {
                            bitField0_ |= 0x00000200;
                            // readInt32 keeps the low 32 bits of the varint, so negative values
                            // sent as ten bytes read back unchanged.
                            rlpInterpolationOrder_ = input.readInt32();
                            break;
                        }
                        case 88: {
                            bitField0_ |= 0x00000400;
                            minTransferRateAllowed_ = input.readInt32();
                            break;
                        }
                        case 96: {
                            bitField0_ |= 0x00000800;
                            defaultPipeSize_ = input.readInt32();
                            break;
                        }
                        case 104: {
                            bitField0_ |= 0x00001000;
                            abmaMaxPartitions_ = input.readInt32();
                            break;
                        }
                        case 112: {
                            bitField0_ |= 0x00002000;
                            defaultRBase_ = input.readInt32();
                            break;
                        }
                        case 120: {
                            bitField0_ |= 0x00004000;
                            version_ = input.readInt32();
                            break;
                        }
                        case 128: {
                            // Field 16 is the first whose tag, 128, needs two varint bytes; that
                            // extra byte shows up in getSerializedSize.
                            bitField0_ |= 0x00008000;
                            configId_ = input.readInt32();
                            break;
                        }
                        case 136: {
                            bitField0_ |= 0x00010000;
                            coastFactor_ = input.readInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partial message so a builder can keep the fields decoded before the
                // failure.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Other I/O failures become the protocol buffer exception, carrying the partial
                // message.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        /**
         * Presence bits in field order: 0x1 for field 1 through 0x10000 for field 17. For example,
         * coastFactor is field 17, so its bit is 1 << 16.
         */
        private int bitField0_;
        // optional int64 tSsa = 1;
        private long tSsa_;

        /**
         * Returns 0 when absent; hasTSsa tells an absent field from an explicit 0.
         */
        public long getTSsa() {
            return tSsa_;
        }

        // optional int64 tCmp = 2;
        private long tCmp_;

        public long getTCmp() {
            return tCmp_;
        }

        // optional int64 tNoCONP = 3;
        private long tNoCONP_;

        public long getTNoCONP() {
            return tNoCONP_;
        }

        // optional int64 tNoSSA = 4;
        private long tNoSSA_;

        public long getTNoSSA() {
            return tNoSSA_;
        }

        // optional int64 bTThresh = 5;
        private long bTThresh_;

        public long getBTThresh() {
            return bTThresh_;
        }

        // optional int64 bTThreshRlp = 6;
        private long bTThreshRlp_;

        public long getBTThreshRlp() {
            return bTThreshRlp_;
        }

        // optional int64 tRBaseStale = 7;
        private long tRBaseStale_;

        public long getTRBaseStale() {
            return tRBaseStale_;
        }

        // optional int64 tMaxWaitTime = 8;
        private long tMaxWaitTime_;

        public long getTMaxWaitTime() {
            return tMaxWaitTime_;
        }

        // optional float rlpEmaAlpha = 9;
        private float rlpEmaAlpha_;

        /**
         * Returns 0.0 when absent; hasRlpEmaAlpha tells whether it was sent.
         */
        public float getRlpEmaAlpha() {
            return rlpEmaAlpha_;
        }

        // optional int32 rlpInterpolationOrder = 10;
        private int rlpInterpolationOrder_;

        public int getRlpInterpolationOrder() {
            return rlpInterpolationOrder_;
        }

        // optional int32 minTransferRateAllowed = 11;
        private int minTransferRateAllowed_;

        public int getMinTransferRateAllowed() {
            return minTransferRateAllowed_;
        }

        // optional int32 defaultPipeSize = 12;
        private int defaultPipeSize_;

        public int getDefaultPipeSize() {
            return defaultPipeSize_;
        }

        // optional int32 abmaMaxPartitions = 13;
        private int abmaMaxPartitions_;

        public int getAbmaMaxPartitions() {
            return abmaMaxPartitions_;
        }

        // optional int32 defaultRBase = 14;
        private int defaultRBase_;

        public int getDefaultRBase() {
            return defaultRBase_;
        }

        // optional int32 version = 15;
        private int version_;

        public int getVersion() {
            return version_;
        }

        // optional int32 configId = 16;
        private int configId_;

        public int getConfigId() {
            return configId_;
        }

        // optional int32 coastFactor = 17;
        private int coastFactor_;

        /**
         * Reads bit 0x10000, the highest bit this message uses.
         */
        public boolean hasCoastFactor() {
            return ((bitField0_ & 0x00010000) == 0x00010000);
        }

        public int getCoastFactor() {
            return coastFactor_;
        }

        /**
         * Zeros all seventeen values without touching the presence bits; called before parsing and
         * on the default instance.
         */
        private void initFields() {
            tSsa_ = 0L;
            tCmp_ = 0L;
            tNoCONP_ = 0L;
            tNoSSA_ = 0L;
            bTThresh_ = 0L;
            bTThreshRlp_ = 0L;
            tRBaseStale_ = 0L;
            tMaxWaitTime_ = 0L;
            rlpEmaAlpha_ = 0F;
            rlpInterpolationOrder_ = 0;
            minTransferRateAllowed_ = 0;
            defaultPipeSize_ = 0;
            abmaMaxPartitions_ = 0;
            defaultRBase_ = 0;
            version_ = 0;
            configId_ = 0;
            coastFactor_ = 0;
        }

        /**
         * -1 until first checked; then 1, since nothing here is required.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * No required fields, so the first call caches 1 and later calls return it.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes each present field in field-number order, each with its own tag; absent fields
         * add nothing, so an empty message writes zero bytes.
         */
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // Fills the size cache before writing; the result is discarded.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt64(1, tSsa_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt64(2, tCmp_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeInt64(3, tNoCONP_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeInt64(4, tNoSSA_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeInt64(5, bTThresh_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeInt64(6, bTThreshRlp_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeInt64(7, tRBaseStale_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeInt64(8, tMaxWaitTime_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                // Written as a fixed four-byte float with wire type 5, matching tag 77 on the read
                // side.
                output.writeFloat(9, rlpEmaAlpha_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                output.writeInt32(10, rlpInterpolationOrder_);
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                output.writeInt32(11, minTransferRateAllowed_);
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                output.writeInt32(12, defaultPipeSize_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                output.writeInt32(13, abmaMaxPartitions_);
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                output.writeInt32(14, defaultRBase_);
            }
            if (((bitField0_ & 0x00004000) == 0x00004000)) {
                output.writeInt32(15, version_);
            }
            if (((bitField0_ & 0x00008000) == 0x00008000)) {
                output.writeInt32(16, configId_);
            }
            if (((bitField0_ & 0x00010000) == 0x00010000)) {
                output.writeInt32(17, coastFactor_);
            }
        }

        /**
         * -1 until computed; the message does not change, so the first total is reused.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Sums the tag and payload of each present field. For example, tSsa 1000 costs 1 + 2 = 3
         * bytes, rlpEmaAlpha always 1 + 4 = 5, and configId 7 costs 2 + 1 = 3, because field 16
         * needs a two-byte tag.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeInt64Size(1, tSsa_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeInt64Size(2, tCmp_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeInt64Size(3, tNoCONP_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeInt64Size(4, tNoSSA_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream.computeInt64Size(5, bTThresh_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream.computeInt64Size(6, bTThreshRlp_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream.computeInt64Size(7, tRBaseStale_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream.computeInt64Size(8, tMaxWaitTime_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                // A float always takes one tag byte plus four data bytes, whatever its value.
                size += CodedOutputStream.computeFloatSize(9, rlpEmaAlpha_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                size += CodedOutputStream.computeInt32Size(10, rlpInterpolationOrder_);
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                size += CodedOutputStream.computeInt32Size(11, minTransferRateAllowed_);
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                size += CodedOutputStream.computeInt32Size(12, defaultPipeSize_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                size += CodedOutputStream.computeInt32Size(13, abmaMaxPartitions_);
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                size += CodedOutputStream.computeInt32Size(14, defaultRBase_);
            }
            if (((bitField0_ & 0x00004000) == 0x00004000)) {
                size += CodedOutputStream.computeInt32Size(15, version_);
            }
            if (((bitField0_ & 0x00008000) == 0x00008000)) {
                size += CodedOutputStream.computeInt32Size(16, configId_);
            }
            if (((bitField0_ & 0x00010000) == 0x00010000)) {
                size += CodedOutputStream.computeInt32Size(17, coastFactor_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Reads the whole stream as one message; reading stops only at end of stream.
         */
        public static ABMAConfigurationResponse parseFrom(InputStream input) throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        static {
            // Default instance with all values zero and no presence bits.
            defaultInstance = new ABMAConfigurationResponse(true);
            defaultInstance.initFields();
        }

        // Use ABMAConfigurationResponse.newBuilder() to construct.
        private ABMAConfigurationResponse(com.google.protobuf.GeneratedMessageLite.Builder builder) {
            super(builder);
        }

        public static ABMAConfigurationResponse getDefaultInstance() {
            return defaultInstance;
        }

        public ABMAConfigurationResponse getDefaultInstanceForType() {
            return defaultInstance;
        }

        @java.lang.Override
        public com.google.protobuf.Parser<ABMAConfigurationResponse> getParserForType() {
            return PARSER;
        }

        /**
         * The has-methods each test one bit of bitField0_, with bit 1 << (n - 1) for field n; for
         * example, hasTNoSSA (field 4) tests 0x8.
         */
        public boolean hasTSsa() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public boolean hasTCmp() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public boolean hasTNoCONP() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public boolean hasTNoSSA() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public boolean hasBTThresh() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public boolean hasBTThreshRlp() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        public boolean hasTRBaseStale() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        public boolean hasTMaxWaitTime() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        public boolean hasRlpEmaAlpha() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }

        public boolean hasRlpInterpolationOrder() {
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }

        public boolean hasMinTransferRateAllowed() {
            return ((bitField0_ & 0x00000400) == 0x00000400);
        }

        public boolean hasDefaultPipeSize() {
            return ((bitField0_ & 0x00000800) == 0x00000800);
        }

        public boolean hasAbmaMaxPartitions() {
            return ((bitField0_ & 0x00001000) == 0x00001000);
        }

        public boolean hasDefaultRBase() {
            return ((bitField0_ & 0x00002000) == 0x00002000);
        }

        public boolean hasVersion() {
            return ((bitField0_ & 0x00004000) == 0x00004000);
        }

        public boolean hasConfigId() {
            return ((bitField0_ & 0x00008000) == 0x00008000);
        }

        /**
         * Parses a byte array as one message; with no required fields, only malformed input
         * throws.
         */
        public static ABMAConfigurationResponse parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies the prototype's present fields into a new builder by way of mergeFrom.
         */
        public static Builder newBuilder(ABMAConfigurationResponse prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }

        /**
         * Builder with the same bit layout as the message, so buildPartial copies each bit to the
         * same position.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                    ABMAConfigurationResponse, Builder>
                implements ABMAConfigurationResponseOrBuilder {
            // Construct using ABMAConfigurationResponse.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Empty hook run by the constructor.
             */
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets all seventeen values and their bits, leaving the builder equal to an empty
             * one.
             */
            public Builder clear() {
                super.clear();
                tSsa_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000001);
                tCmp_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000002);
                tNoCONP_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000004);
                tNoSSA_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000008);
                bTThresh_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000010);
                bTThreshRlp_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000020);
                tRBaseStale_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000040);
                tMaxWaitTime_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000080);
                rlpEmaAlpha_ = 0F;
                bitField0_ = (bitField0_ & ~0x00000100);
                rlpInterpolationOrder_ = 0;
                bitField0_ = (bitField0_ & ~0x00000200);
                minTransferRateAllowed_ = 0;
                bitField0_ = (bitField0_ & ~0x00000400);
                defaultPipeSize_ = 0;
                bitField0_ = (bitField0_ & ~0x00000800);
                abmaMaxPartitions_ = 0;
                bitField0_ = (bitField0_ & ~0x00001000);
                defaultRBase_ = 0;
                bitField0_ = (bitField0_ & ~0x00002000);
                version_ = 0;
                bitField0_ = (bitField0_ & ~0x00004000);
                configId_ = 0;
                bitField0_ = (bitField0_ & ~0x00008000);
                coastFactor_ = 0;
                bitField0_ = (bitField0_ & ~0x00010000);
                return this;
            }

            /**
             * Copies through a partial message into a new builder; values are primitives, so
             * nothing is shared.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public ABMAConfigurationResponse getDefaultInstanceForType() {
                return ABMAConfigurationResponse.getDefaultInstance();
            }

            /**
             * Never throws for missing fields here, since nothing is required.
             */
            public ABMAConfigurationResponse build() {
                ABMAConfigurationResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every value unconditionally and copies each bit only when set; an unset field
             * carries its builder value, normally 0, but only the bit marks it present.
             */
            public ABMAConfigurationResponse buildPartial() {
                ABMAConfigurationResponse result = new ABMAConfigurationResponse(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.tSsa_ = tSsa_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.tCmp_ = tCmp_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.tNoCONP_ = tNoCONP_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.tNoSSA_ = tNoSSA_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.bTThresh_ = bTThresh_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.bTThreshRlp_ = bTThreshRlp_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.tRBaseStale_ = tRBaseStale_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.tMaxWaitTime_ = tMaxWaitTime_;
                if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                    to_bitField0_ |= 0x00000100;
                }
                result.rlpEmaAlpha_ = rlpEmaAlpha_;
                if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
                    to_bitField0_ |= 0x00000200;
                }
                result.rlpInterpolationOrder_ = rlpInterpolationOrder_;
                if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
                    to_bitField0_ |= 0x00000400;
                }
                result.minTransferRateAllowed_ = minTransferRateAllowed_;
                if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
                    to_bitField0_ |= 0x00000800;
                }
                result.defaultPipeSize_ = defaultPipeSize_;
                if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
                    to_bitField0_ |= 0x00001000;
                }
                result.abmaMaxPartitions_ = abmaMaxPartitions_;
                if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
                    to_bitField0_ |= 0x00002000;
                }
                result.defaultRBase_ = defaultRBase_;
                if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
                    to_bitField0_ |= 0x00004000;
                }
                result.version_ = version_;
                if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
                    to_bitField0_ |= 0x00008000;
                }
                result.configId_ = configId_;
                if (((from_bitField0_ & 0x00010000) == 0x00010000)) {
                    to_bitField0_ |= 0x00010000;
                }
                result.coastFactor_ = coastFactor_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Overwrites only the fields that are set in other, one by one through the setters, so
             * each copied field also sets its bit here.
             */
            public Builder mergeFrom(ABMAConfigurationResponse other) {
                if (other == ABMAConfigurationResponse.getDefaultInstance()) return this;
                if (other.hasTSsa()) {
                    setTSsa(other.getTSsa());
                }
                if (other.hasTCmp()) {
                    setTCmp(other.getTCmp());
                }
                if (other.hasTNoCONP()) {
                    setTNoCONP(other.getTNoCONP());
                }
                if (other.hasTNoSSA()) {
                    setTNoSSA(other.getTNoSSA());
                }
                if (other.hasBTThresh()) {
                    setBTThresh(other.getBTThresh());
                }
                if (other.hasBTThreshRlp()) {
                    setBTThreshRlp(other.getBTThreshRlp());
                }
                if (other.hasTRBaseStale()) {
                    setTRBaseStale(other.getTRBaseStale());
                }
                if (other.hasTMaxWaitTime()) {
                    setTMaxWaitTime(other.getTMaxWaitTime());
                }
                if (other.hasRlpEmaAlpha()) {
                    setRlpEmaAlpha(other.getRlpEmaAlpha());
                }
                if (other.hasRlpInterpolationOrder()) {
                    setRlpInterpolationOrder(other.getRlpInterpolationOrder());
                }
                if (other.hasMinTransferRateAllowed()) {
                    setMinTransferRateAllowed(other.getMinTransferRateAllowed());
                }
                if (other.hasDefaultPipeSize()) {
                    setDefaultPipeSize(other.getDefaultPipeSize());
                }
                if (other.hasAbmaMaxPartitions()) {
                    setAbmaMaxPartitions(other.getAbmaMaxPartitions());
                }
                if (other.hasDefaultRBase()) {
                    setDefaultRBase(other.getDefaultRBase());
                }
                if (other.hasVersion()) {
                    setVersion(other.getVersion());
                }
                if (other.hasConfigId()) {
                    setConfigId(other.getConfigId());
                }
                if (other.hasCoastFactor()) {
                    setCoastFactor(other.getCoastFactor());
                }
                return this;
            }

            /**
             * Always true, since nothing is required.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses one message and merges it; the partial message from a failed parse is merged
             * before the exception propagates.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                ABMAConfigurationResponse parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    parsedMessage = (ABMAConfigurationResponse) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Presence bits for the builder, laid out exactly as in the message.
             */
            private int bitField0_;

            private long tSsa_ ;

            /**
             * Each setter sets its field's bit and stores the value, and also marks an explicit 0
             * as present, which writeTo then sends.
             */
            public Builder setTSsa(long value) {
                bitField0_ |= 0x00000001;
                tSsa_ = value;

                return this;
            }

            private long tCmp_ ;

            public Builder setTCmp(long value) {
                bitField0_ |= 0x00000002;
                tCmp_ = value;

                return this;
            }

            private long tNoCONP_ ;

            public Builder setTNoCONP(long value) {
                bitField0_ |= 0x00000004;
                tNoCONP_ = value;

                return this;
            }

            private long tNoSSA_ ;

            public Builder setTNoSSA(long value) {
                bitField0_ |= 0x00000008;
                tNoSSA_ = value;

                return this;
            }

            private long bTThresh_ ;

            public Builder setBTThresh(long value) {
                bitField0_ |= 0x00000010;
                bTThresh_ = value;

                return this;
            }

            private long bTThreshRlp_ ;

            public Builder setBTThreshRlp(long value) {
                bitField0_ |= 0x00000020;
                bTThreshRlp_ = value;

                return this;
            }

            private long tRBaseStale_ ;

            public Builder setTRBaseStale(long value) {
                bitField0_ |= 0x00000040;
                tRBaseStale_ = value;

                return this;
            }

            private long tMaxWaitTime_ ;

            public Builder setTMaxWaitTime(long value) {
                bitField0_ |= 0x00000080;
                tMaxWaitTime_ = value;

                return this;
            }

            private float rlpEmaAlpha_ ;

            /**
             * Sets bit 0x100; the float is sent as four bytes with wire type 5.
             */
            public Builder setRlpEmaAlpha(float value) {
                bitField0_ |= 0x00000100;
                rlpEmaAlpha_ = value;

                return this;
            }

            private int rlpInterpolationOrder_ ;

            public Builder setRlpInterpolationOrder(int value) {
                bitField0_ |= 0x00000200;
                rlpInterpolationOrder_ = value;

                return this;
            }

            private int minTransferRateAllowed_ ;

            public Builder setMinTransferRateAllowed(int value) {
                bitField0_ |= 0x00000400;
                minTransferRateAllowed_ = value;

                return this;
            }

            private int defaultPipeSize_ ;

            public Builder setDefaultPipeSize(int value) {
                bitField0_ |= 0x00000800;
                defaultPipeSize_ = value;

                return this;
            }

            private int abmaMaxPartitions_ ;

            public Builder setAbmaMaxPartitions(int value) {
                bitField0_ |= 0x00001000;
                abmaMaxPartitions_ = value;

                return this;
            }

            private int defaultRBase_ ;

            public Builder setDefaultRBase(int value) {
                bitField0_ |= 0x00002000;
                defaultRBase_ = value;

                return this;
            }

            private int version_ ;

            public Builder setVersion(int value) {
                bitField0_ |= 0x00004000;
                version_ = value;

                return this;
            }

            private int configId_ ;

            public Builder setConfigId(int value) {
                bitField0_ |= 0x00008000;
                configId_ = value;

                return this;
            }

            private int coastFactor_ ;

            /**
             * Sets bit 0x10000, the highest presence bit of this message.
             */
            public Builder setCoastFactor(int value) {
                bitField0_ |= 0x00010000;
                coastFactor_ = value;

                return this;
            }
        }
    }

    /**
     * Marker interface for the message and its builder, with no methods of its own.
     */
    public interface ABMAConfigurationResponseOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Message with two required int32 fields, requestedConfigID (field 1) and currentConfigVersion
     * (field 2); it mirrors ABMAPolicyRequest, so a message missing either field fails
     * isInitialized and is rejected by parseFrom and build.
     */
    public static final class ABMAConfigurationRequest extends GeneratedMessageLite
            implements ABMAConfigurationRequestOrBuilder {
        // Use ABMAConfigurationRequest.newBuilder() to construct.
        private ABMAConfigurationRequest(GeneratedMessageLite.Builder builder) {
            // Used only by Builder.buildPartial, which assigns both fields and the bits.
            super(builder);
        }

        /**
         * Creates the default instance without parsing.
         */
        private ABMAConfigurationRequest(boolean noInit) {
        }

        /**
         * Shared empty message; with both bits clear it counts as incomplete.
         */
        private static final ABMAConfigurationRequest defaultInstance;

        public static ABMAConfigurationRequest getDefaultInstance() {
            return defaultInstance;
        }
        /**
         * Parser behind both parseFrom overloads; parseFrom adds the required-field check.
         */
        public static Parser<ABMAConfigurationRequest> PARSER =
                new AbstractParser<ABMAConfigurationRequest>() {
                    public ABMAConfigurationRequest parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new ABMAConfigurationRequest(input, extensionRegistry);
                    }
                };

        /**
         * Tag 8 is field 1 and tag 16 is field 2, both varints; a repeated tag keeps the last
         * value, and other tags go to parseUnknownField.
         */
        private ABMAConfigurationRequest(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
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
                            requestedConfigID_ = input.readInt32();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            currentConfigVersion_ = input.readInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partial message for recovery by Builder.mergeFrom.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Other I/O failures are wrapped with the partial message attached.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        /**
         * Presence bits: 0x1 for requestedConfigID and 0x2 for currentConfigVersion, the same in
         * the builder.
         */
        private int bitField0_;
        // required int32 requestedConfigID = 1;
        private int requestedConfigID_;

        public boolean hasRequestedConfigID() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public int getRequestedConfigID() {
            return requestedConfigID_;
        }

        // required int32 currentConfigVersion = 2;
        private int currentConfigVersion_;

        public boolean hasCurrentConfigVersion() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public int getCurrentConfigVersion() {
            return currentConfigVersion_;
        }

        /**
         * Zeros both values; the bits stay clear, so the default instance is incomplete.
         */
        private void initFields() {
            requestedConfigID_ = 0;
            currentConfigVersion_ = 0;
        }

        /**
         * -1 unknown, 0 incomplete, 1 complete; cached because the message does not change.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Fails at the first missing required field and caches the result. For example, with only
         * currentConfigVersion set, the first check fails and 0 is cached.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasRequestedConfigID()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasCurrentConfigVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes only the present fields, so a partial message goes out without its missing
         * required field.
         */
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, requestedConfigID_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt32(2, currentConfigVersion_);
            }
        }

        /**
         * -1 until computed; cached afterwards.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Example: requestedConfigID 12 and currentConfigVersion 300 give (1 + 1) + (1 + 2) = 5
         * bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeInt32Size(1, requestedConfigID_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeInt32Size(2, currentConfigVersion_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * New builders have no fields set; build fails until both setters run.
         */
        public static ABMAConfigurationRequest.Builder newBuilder() {
            return ABMAConfigurationRequest.Builder.create();
        }


        static {
            // Default instance with zero values and no bits set.
            defaultInstance = new ABMAConfigurationRequest(true);
            defaultInstance.initFields();
        }

        /**
         * Builder with the message's bit layout: 0x1 for requestedConfigID and 0x2 for
         * currentConfigVersion.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<ABMAConfigurationRequest, ABMAConfigurationRequest.Builder>
                implements ABMAConfigurationRequestOrBuilder {
            // Construct using ABMAConfigurationRequest.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Empty hook run by the constructor.
             */
            private void maybeForceBuilderInitialization() {
            }

            private static ABMAConfigurationRequest.Builder create() {
                return new ABMAConfigurationRequest.Builder();
            }

            /**
             * Copies through buildPartial, so an incomplete builder can still be cloned.
             */
            public ABMAConfigurationRequest.Builder clone() {
                return ABMAConfigurationRequest.Builder.create().mergeFrom(buildPartial());
            }

            /**
             * Throws the library's uninitialized-message exception unless both required bits are
             * set.
             */
            public ABMAConfigurationRequest build() {
                ABMAConfigurationRequest result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies the values and presence bits one to one, without the required-field check.
             */
            public ABMAConfigurationRequest buildPartial() {
                ABMAConfigurationRequest result = new ABMAConfigurationRequest(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.requestedConfigID_ = requestedConfigID_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.currentConfigVersion_ = currentConfigVersion_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Overwrites only the fields set in other; the default instance is skipped by
             * reference.
             */
            public ABMAConfigurationRequest.Builder mergeFrom(ABMAConfigurationRequest other) {
                if (other == ABMAConfigurationRequest.getDefaultInstance()) return this;
                if (other.hasRequestedConfigID()) {
                    setRequestedConfigID(other.getRequestedConfigID());
                }
                if (other.hasCurrentConfigVersion()) {
                    setCurrentConfigVersion(other.getCurrentConfigVersion());
                }
                return this;
            }

            /**
             * Rechecked on each call because the builder changes.
             */
            public final boolean isInitialized() {
                if (!hasRequestedConfigID()) {

                    return false;
                }
                if (!hasCurrentConfigVersion()) {

                    return false;
                }
                return true;
            }

            private int bitField0_;

            // required int32 requestedConfigID = 1;
            private int requestedConfigID_;

            public boolean hasRequestedConfigID() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * Sets bit 0x1 and stores the value.
             */
            public ABMAConfigurationRequest.Builder setRequestedConfigID(int value) {
                bitField0_ |= 0x00000001;
                requestedConfigID_ = value;
                return this;
            }


            // required int32 currentConfigVersion = 2;
            private int currentConfigVersion_;

            public boolean hasCurrentConfigVersion() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * Sets bit 0x2 and stores the value.
             */
            public ABMAConfigurationRequest.Builder setCurrentConfigVersion(int value) {
                bitField0_ |= 0x00000002;
                currentConfigVersion_ = value;
                return this;
            }


            /**
             * Clears both values and bits, returning the builder to the incomplete state.
             */
            public Builder clear() {
                super.clear();
                requestedConfigID_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                currentConfigVersion_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            public ABMAConfigurationRequest getDefaultInstanceForType() {
                return ABMAConfigurationRequest.getDefaultInstance();
            }

            /**
             * Parses and merges one message; a partial result is merged before a parse exception
             * propagates.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                ABMAConfigurationRequest parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    parsedMessage = (ABMAConfigurationRequest) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
        }

        public ABMAConfigurationRequest getDefaultInstanceForType() {
            return defaultInstance;
        }

        @java.lang.Override
        public com.google.protobuf.Parser<ABMAConfigurationRequest> getParserForType() {
            return PARSER;
        }

        /**
         * Parses a byte array; input missing either required field is rejected by the library's
         * check.
         */
        public static ABMAConfigurationRequest parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * Reads the stream to its end as one message, with the same required-field check.
         */
        public static ABMAConfigurationRequest parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies the prototype's set fields into a fresh builder.
         */
        public static Builder newBuilder(ABMAConfigurationRequest prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }
    }

    /**
     * Marker interface for the message and its builder, with no methods of its own.
     */
    public interface ABMAConfigurationRequestOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Message with three required fields, rMax (1), linkPeak (2) and serverEnforced (3), and five
     * optional ones, fields 4, 5, 8, 9 and 10. Presence bits run 0x1 to 0x80 in declaration order,
     * so the bit position does not follow the field number after field 5.
     */
    public static final class ABMARoundResponse extends GeneratedMessageLite
            implements ABMARoundResponseOrBuilder {
        /**
         * Creates the default instance without parsing.
         */
        private ABMARoundResponse(boolean noInit) {
        }

        /**
         * Shared empty message; it lacks all three required fields, so it counts as incomplete.
         */
        private static final ABMARoundResponse defaultInstance;

        /**
         * Parser behind both parseFrom overloads; parseFrom also rejects messages missing rMax,
         * linkPeak or serverEnforced.
         */
        public static Parser<ABMARoundResponse> PARSER = new AbstractParser<ABMARoundResponse>() {
            public ABMARoundResponse parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ABMARoundResponse(input, extensionRegistry);
            }
        };

        /**
         * Tags 8 to 40 are varints for fields 1 to 5, and 64, 72 and 80 are fields 8, 9 and 10.
         * Tags for fields 6 and 7 have no case and go to parseUnknownField like any other unknown
         * field.
         */
        private ABMARoundResponse(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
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
                            rMax_ = input.readInt32();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            linkPeak_ = input.readInt32();
                            break;
                        }
                        case 24: {
                            bitField0_ |= 0x00000004;
                            // readBool treats any nonzero varint as true, so a value of 2 on the
                            // wire reads back as true.
                            serverEnforced_ = input.readBool();
                            break;
                        }
                        case 32: {
                            bitField0_ |= 0x00000008;
                            backoffPolicyToUse_ = input.readInt32();
                            break;
                        }
                        case 40: {
                            bitField0_ |= 0x00000010;
                            backoffPolicyToUseVersion_ = input.readInt32();
                            break;
                        }
                        case 64: {
                            bitField0_ |= 0x00000020;
                            // Field 8 takes bit 0x20; the bits stay contiguous even though field
                            // numbers 6 and 7 are skipped.
                            configToUse_ = input.readInt32();
                            break;
                        }
                        case 72: {
                            bitField0_ |= 0x00000040;
                            configToUseVersion_ = input.readInt32();
                            break;
                        }
                        case 80: {
                            bitField0_ |= 0x00000080;
                            debugFlag_ = input.readBool();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partial message so a builder can keep what was read.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Other I/O failures are wrapped with the partial message attached.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        /**
         * Presence bits: 0x1 rMax, 0x2 linkPeak, 0x4 serverEnforced, 0x8 backoffPolicyToUse, 0x10
         * backoffPolicyToUseVersion, 0x20 configToUse, 0x40 configToUseVersion and 0x80 debugFlag.
         */
        private int bitField0_;
        // required int32 rMax = 1;
        private int rMax_;

        public boolean hasRMax() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public int getRMax() {
            return rMax_;
        }

        // required int32 linkPeak = 2;
        private int linkPeak_;

        public boolean hasLinkPeak() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public int getLinkPeak() {
            return linkPeak_;
        }

        // required bool serverEnforced = 3;
        private boolean serverEnforced_;

        public boolean hasServerEnforced() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * Returns false when absent; hasServerEnforced tells an absent field from an explicit
         * false.
         */
        public boolean getServerEnforced() {
            return serverEnforced_;
        }

        // optional int32 backoffPolicyToUse = 4;
        private int backoffPolicyToUse_;

        public int getBackoffPolicyToUse() {
            return backoffPolicyToUse_;
        }

        // optional int32 backoffPolicyToUseVersion = 5;
        private int backoffPolicyToUseVersion_;

        public int getBackoffPolicyToUseVersion() {
            return backoffPolicyToUseVersion_;
        }

        // optional int32 configToUse = 8;
        private int configToUse_;

        public int getConfigToUse() {
            return configToUse_;
        }

        // optional int32 configToUseVersion = 9;
        private int configToUseVersion_;

        public int getConfigToUseVersion() {
            return configToUseVersion_;
        }

        // optional bool debugFlag = 10;
        private boolean debugFlag_;

        public boolean getDebugFlag() {
            return debugFlag_;
        }

        /**
         * Sets zeros and false without touching the presence bits.
         */
        private void initFields() {
            rMax_ = 0;
            linkPeak_ = 0;
            serverEnforced_ = false;
            backoffPolicyToUse_ = 0;
            backoffPolicyToUseVersion_ = 0;
            configToUse_ = 0;
            configToUseVersion_ = 0;
            debugFlag_ = false;
        }

        /**
         * -1 unknown, 0 incomplete, 1 complete; cached because the message does not change.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Checks the three required bits in order. For example, bits 0x3 (rMax and linkPeak only)
         * fail at serverEnforced and cache 0.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasRMax()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasLinkPeak()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasServerEnforced()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes present fields in field-number order; each bit is paired with its own field
         * number, for example 0x20 with field 8.
         */
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // Fills the size cache first; the value is not used.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, rMax_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt32(2, linkPeak_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBool(3, serverEnforced_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeInt32(4, backoffPolicyToUse_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeInt32(5, backoffPolicyToUseVersion_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeInt32(8, configToUse_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeInt32(9, configToUseVersion_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeBool(10, debugFlag_);
            }
        }

        /**
         * -1 until computed; cached afterwards.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Example: rMax 100, linkPeak 200 and serverEnforced true give (1 + 1) + (1 + 2) + (1 + 1)
         * = 7 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeInt32Size(1, rMax_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeInt32Size(2, linkPeak_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeBoolSize(3, serverEnforced_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeInt32Size(4, backoffPolicyToUse_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream.computeInt32Size(5, backoffPolicyToUseVersion_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream.computeInt32Size(8, configToUse_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream.computeInt32Size(9, configToUseVersion_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream.computeBoolSize(10, debugFlag_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Reads the whole stream as one message and applies the required-field check.
         */
        public static ABMARoundResponse parseFrom(InputStream input) throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        static {
            // Default instance with zero and false values and no bits.
            defaultInstance = new ABMARoundResponse(true);
            defaultInstance.initFields();
        }

        // Use ABMARoundResponse.newBuilder() to construct.
        private ABMARoundResponse(com.google.protobuf.GeneratedMessageLite.Builder builder) {
            super(builder);
        }

        public static ABMARoundResponse getDefaultInstance() {
            return defaultInstance;
        }

        public ABMARoundResponse getDefaultInstanceForType() {
            return defaultInstance;
        }

        @java.lang.Override
        public com.google.protobuf.Parser<ABMARoundResponse> getParserForType() {
            return PARSER;
        }

        /**
         * Tests bit 0x8 for field 4; the has-methods that follow test 0x10 to 0x80 for fields 5,
         * 8, 9 and 10.
         */
        public boolean hasBackoffPolicyToUse() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public boolean hasBackoffPolicyToUseVersion() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public boolean hasConfigToUse() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        public boolean hasConfigToUseVersion() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        public boolean hasDebugFlag() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        /**
         * Parses a byte array; a message missing any of the three required fields is rejected.
         */
        public static ABMARoundResponse parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies the prototype's set fields into a new builder.
         */
        public static Builder newBuilder(ABMARoundResponse prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }

        /**
         * Builder with the same bit layout as the message, so buildPartial copies bits position by
         * position.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                    ABMARoundResponse, Builder>
                implements ABMARoundResponseOrBuilder {
            // Construct using ABMARoundResponse.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Empty hook run by the constructor.
             */
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets all eight values and bits; afterwards build fails until the three required
             * setters run again.
             */
            public Builder clear() {
                super.clear();
                rMax_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                linkPeak_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                serverEnforced_ = false;
                bitField0_ = (bitField0_ & ~0x00000004);
                backoffPolicyToUse_ = 0;
                bitField0_ = (bitField0_ & ~0x00000008);
                backoffPolicyToUseVersion_ = 0;
                bitField0_ = (bitField0_ & ~0x00000010);
                configToUse_ = 0;
                bitField0_ = (bitField0_ & ~0x00000020);
                configToUseVersion_ = 0;
                bitField0_ = (bitField0_ & ~0x00000040);
                debugFlag_ = false;
                bitField0_ = (bitField0_ & ~0x00000080);
                return this;
            }

            /**
             * Clones through a partial message, so required fields need not be set.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public ABMARoundResponse getDefaultInstanceForType() {
                return ABMARoundResponse.getDefaultInstance();
            }

            /**
             * Throws the library's uninitialized-message exception if rMax, linkPeak or
             * serverEnforced is unset.
             */
            public ABMARoundResponse build() {
                ABMARoundResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies the values and bits one to one without checking required fields.
             */
            public ABMARoundResponse buildPartial() {
                ABMARoundResponse result = new ABMARoundResponse(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.rMax_ = rMax_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.linkPeak_ = linkPeak_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.serverEnforced_ = serverEnforced_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.backoffPolicyToUse_ = backoffPolicyToUse_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.backoffPolicyToUseVersion_ = backoffPolicyToUseVersion_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.configToUse_ = configToUse_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.configToUseVersion_ = configToUseVersion_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.debugFlag_ = debugFlag_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Overwrites only the fields set in other; the default instance is skipped by
             * reference.
             */
            public Builder mergeFrom(ABMARoundResponse other) {
                if (other == ABMARoundResponse.getDefaultInstance()) return this;
                if (other.hasRMax()) {
                    setRMax(other.getRMax());
                }
                if (other.hasLinkPeak()) {
                    setLinkPeak(other.getLinkPeak());
                }
                if (other.hasServerEnforced()) {
                    setServerEnforced(other.getServerEnforced());
                }
                if (other.hasBackoffPolicyToUse()) {
                    setBackoffPolicyToUse(other.getBackoffPolicyToUse());
                }
                if (other.hasBackoffPolicyToUseVersion()) {
                    setBackoffPolicyToUseVersion(other.getBackoffPolicyToUseVersion());
                }
                if (other.hasConfigToUse()) {
                    setConfigToUse(other.getConfigToUse());
                }
                if (other.hasConfigToUseVersion()) {
                    setConfigToUseVersion(other.getConfigToUseVersion());
                }
                if (other.hasDebugFlag()) {
                    setDebugFlag(other.getDebugFlag());
                }
                return this;
            }

            /**
             * Rechecked on every call because the builder changes.
             */
            public final boolean isInitialized() {
                if (!hasRMax()) {

                    return false;
                }
                if (!hasLinkPeak()) {

                    return false;
                }
                if (!hasServerEnforced()) {

                    return false;
                }
                return true;
            }

            /**
             * Parses and merges one message; after a parse error the partial message is merged
             * before the exception propagates.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                ABMARoundResponse parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    parsedMessage = (ABMARoundResponse) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Presence bits laid out exactly as in the message.
             */
            private int bitField0_;

            private int rMax_ ;

            public boolean hasRMax() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * Sets bit 0x1; together with setLinkPeak and setServerEnforced, it is needed before
             * build succeeds.
             */
            public Builder setRMax(int value) {
                bitField0_ |= 0x00000001;
                rMax_ = value;

                return this;
            }

            private int linkPeak_ ;

            public boolean hasLinkPeak() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            public Builder setLinkPeak(int value) {
                bitField0_ |= 0x00000002;
                linkPeak_ = value;

                return this;
            }

            private boolean serverEnforced_ ;

            public boolean hasServerEnforced() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * Sets bit 0x4 even for false, so an explicit false is still sent.
             */
            public Builder setServerEnforced(boolean value) {
                bitField0_ |= 0x00000004;
                serverEnforced_ = value;

                return this;
            }

            private int backoffPolicyToUse_ ;

            public Builder setBackoffPolicyToUse(int value) {
                bitField0_ |= 0x00000008;
                backoffPolicyToUse_ = value;

                return this;
            }

            private int backoffPolicyToUseVersion_ ;

            public Builder setBackoffPolicyToUseVersion(int value) {
                bitField0_ |= 0x00000010;
                backoffPolicyToUseVersion_ = value;

                return this;
            }

            private int configToUse_ ;

            /**
             * Sets bit 0x20, which writeTo pairs with field number 8.
             */
            public Builder setConfigToUse(int value) {
                bitField0_ |= 0x00000020;
                configToUse_ = value;

                return this;
            }

            private int configToUseVersion_ ;

            public Builder setConfigToUseVersion(int value) {
                bitField0_ |= 0x00000040;
                configToUseVersion_ = value;

                return this;
            }

            private boolean debugFlag_ ;

            /**
             * Sets bit 0x80, which writeTo pairs with field number 10.
             */
            public Builder setDebugFlag(boolean value) {
                bitField0_ |= 0x00000080;
                debugFlag_ = value;

                return this;
            }
        }
    }

    /**
     * Marker interface for the message and its builder, with no methods of its own.
     */
    public interface ABMARoundResponseOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Largest message: 23 fields numbered 1 to 24 without 8, holding ints, longs, three strings, a
     * nested Attachment (field 4) and two enums, networkType (5) and eventType (18). Required are
     * bytesReceived (1), rBurst (2), rFChannelPeakThroughput (3) and networkType (5); presence
     * bits 0x1 to 0x400000 follow declaration order.
     */
    public static final class ABMARoundRequest extends GeneratedMessageLite
            implements ABMARoundRequestOrBuilder {
        // Use ABMARoundRequest.newBuilder() to construct.
        private ABMARoundRequest(GeneratedMessageLite.Builder builder) {
            // Used only by Builder.buildPartial, which assigns every field and the bits.
            super(builder);
        }

        /**
         * Creates the default instance without parsing.
         */
        private ABMARoundRequest(boolean noInit) {
        }

        /**
         * Shared empty message; it lacks the required fields, so it counts as incomplete.
         */
        private static final ABMARoundRequest defaultInstance;

        public static ABMARoundRequest getDefaultInstance() {
            return defaultInstance;
        }
        /**
         * Parser behind both parseFrom overloads; parseFrom also rejects messages missing any of
         * the four required fields.
         */
        public static Parser<ABMARoundRequest> PARSER = new AbstractParser<ABMARoundRequest>() {
            public ABMARoundRequest parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ABMARoundRequest(input, extensionRegistry);
            }
        };

        /**
         * Reads tags until end of input. Most fields are varints, with tag = field << 3; tag 34 is
         * the nested attachment and tags 162, 170 and 186 are length-prefixed strings for fields
         * 20, 21 and 23. A tag for field 8 has no case and goes to parseUnknownField.
         */
        private ABMARoundRequest(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Unmatched tags go to the library; a false return, given for an end-group
                        // tag, stops the loop.
                        default: {
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            bitField0_ |= 0x00000001;
                            bytesReceived_ = input.readInt32();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            rBurst_ = input.readInt32();
                            break;
                        }
                        case 24: {
                            bitField0_ |= 0x00000004;
                            rFChannelPeakThroughput_ = input.readInt32();
                            break;
                        }
                        // Tag 34 is field 4 with wire type 2 (4 << 3 | 2). A builder is taken from
                        // the earlier value only when the bit shows one was read, and the bit is
                        // set only after readMessage succeeds. For example, a first occurrence
                        // with attachmentId "a" and a second with only carrierName "b" leave both
                        // set.
                        case 34: {
                            // Merge into an attachment already read earlier in the stream
                            Attachment.Builder subBuilder = null;
                            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                                subBuilder = attachment_.toBuilder();
                            }
                            attachment_ = input.readMessage(Attachment.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(attachment_);
                                attachment_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000008;
                            break;
                        }
                        // Tag 40 is field 5 as a varint. valueOf returns null for numbers with no
                        // constant, such as 50; then the bit stays clear, the number is not stored
                        // in this message, and the missing required field makes isInitialized
                        // fail.
                        case 40: {
                            int rawValue = input.readEnum();
                            NetworkType value = NetworkType.valueOf(rawValue);
                            if (value != null) {
                                bitField0_ |= 0x00000010;
                                networkType_ = value;
                            }
                            break;
                        }
                        case 48: {
                            bitField0_ |= 0x00000020;
                            signalLevel_ = input.readInt32();
                            break;
                        }
                        case 56: {
                            bitField0_ |= 0x00000040;
                            currentBackoffPolicyID_ = input.readInt32();
                            break;
                        }
                        case 72: {
                            bitField0_ |= 0x00000080;
                            currentBackoffPolicyVersion_ = input.readInt32();
                            break;
                        }
                        case 80: {
                            bitField0_ |= 0x00000100;
                            currentConfigID_ = input.readInt32();
                            break;
                        }
                        case 88: {
                            bitField0_ |= 0x00000200;
                            currentConfigVersion_ = input.readInt32();
                            break;
                        }
                        case 96: {
                            bitField0_ |= 0x00000400;
                            rEff_ = input.readInt32();
                            break;
                        }
                        case 104: {
                            bitField0_ |= 0x00000800;
                            rMax_ = input.readInt32();
                            break;
                        }
                        case 112: {
                            bitField0_ |= 0x00001000;
                            tBurst_ = input.readInt32();
                            break;
                        }
                        case 120: {
                            bitField0_ |= 0x00002000;
                            waitTime_ = input.readInt32();
                            break;
                        }
                        case 128: {
                            bitField0_ |= 0x00004000;
                            cpt_ = input.readInt32();
                            break;
                        }
                        case 136: {
                            bitField0_ |= 0x00008000;
                            // readInt64 keeps the full 64-bit varint; a later occurrence
                            // overwrites.
                            rxTimestamp_ = input.readInt64();
                            break;
                        }
                        // Tag 144 is field 18; as with networkType, an unknown number such as 7
                        // leaves the bit clear and eventType at its current value, but the field
                        // is optional, so the message stays valid.
                        case 144: {
                            int rawValue = input.readEnum();
                            EventType value = EventType.valueOf(rawValue);
                            if (value != null) {
                                bitField0_ |= 0x00010000;
                                eventType_ = value;
                            }
                            break;
                        }
                        case 152: {
                            bitField0_ |= 0x00020000;
                            productId_ = input.readInt64();
                            break;
                        }
                        // Tag 162 is field 20 with wire type 2 (20 << 3 | 2). The bytes are kept
                        // as a ByteString, and UTF-8 decoding waits until getCarrier is called.
                        case 162: {
                            bitField0_ |= 0x00040000;
                            carrier_ = input.readBytes();
                            break;
                        }
                        case 170: {
                            bitField0_ |= 0x00080000;
                            // Tag 170 is field 21 (21 << 3 | 2); the raw bytes are kept undecoded,
                            // as for carrier.
                            filename_ = input.readBytes();
                            break;
                        }
                        case 176: {
                            bitField0_ |= 0x00100000;
                            appVersion_ = input.readInt64();
                            break;
                        }
                        case 186: {
                            bitField0_ |= 0x00200000;
                            // Tag 186 is field 23 (23 << 3 | 2); the raw bytes are kept undecoded.
                            attachmentId_ = input.readBytes();
                            break;
                        }
                        case 192: {
                            bitField0_ |= 0x00400000;
                            // Tag 192 is field 24 as a varint; its two-byte tag is counted in
                            // getSerializedSize.
                            linkPeak_ = input.readInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partial message so Builder.mergeFrom keeps the fields read before
                // the error.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Other I/O failures are wrapped with the partial message attached.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        /**
         * Presence bits in declaration order: 0x1 bytesReceived through 0x400000 linkPeak. Because
         * field 8 is skipped, currentBackoffPolicyVersion (field 9) uses 0x80 and each later field
         * is one bit below its field number.
         */
        private int bitField0_;
        // required int32 bytesReceived = 1;
        private int bytesReceived_;

        public boolean hasBytesReceived() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public int getBytesReceived() {
            return bytesReceived_;
        }

        // required int32 rBurst = 2;
        private int rBurst_;

        public boolean hasRBurst() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public int getRBurst() {
            return rBurst_;
        }

        // required int32 rFChannelPeakThroughput = 3;
        private int rFChannelPeakThroughput_;

        public boolean hasRFChannelPeakThroughput() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public int getRFChannelPeakThroughput() {
            return rFChannelPeakThroughput_;
        }

        // optional Attachment attachment = 4;
        private Attachment attachment_;

        public boolean hasAttachment() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * Returns Attachment's default instance when field 4 was not parsed, because initFields
         * installs it; hasAttachment tells an absent attachment from an empty one.
         */
        public Attachment getAttachment() {
            return attachment_;
        }

        // required NetworkType networkType = 5;
        private NetworkType networkType_;

        public boolean hasNetworkType() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        /**
         * Returns NONE when the field was absent or held an unknown number; hasNetworkType is what
         * isInitialized checks.
         */
        public NetworkType getNetworkType() {
            return networkType_;
        }

        // optional int32 signalLevel = 6;
        private int signalLevel_;

        public boolean hasSignalLevel() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        public int getSignalLevel() {
            return signalLevel_;
        }

        // optional int32 currentBackoffPolicyID = 7;
        private int currentBackoffPolicyID_;

        public boolean hasCurrentBackoffPolicyID() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        public int getCurrentBackoffPolicyID() {
            return currentBackoffPolicyID_;
        }

        // optional int32 currentBackoffPolicyVersion = 9;
        private int currentBackoffPolicyVersion_;

        public boolean hasCurrentBackoffPolicyVersion() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        public int getCurrentBackoffPolicyVersion() {
            return currentBackoffPolicyVersion_;
        }

        // optional int32 currentConfigID = 10;
        private int currentConfigID_;

        public boolean hasCurrentConfigID() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }

        public int getCurrentConfigID() {
            return currentConfigID_;
        }

        // optional int32 currentConfigVersion = 11;
        private int currentConfigVersion_;

        public boolean hasCurrentConfigVersion() {
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }

        public int getCurrentConfigVersion() {
            return currentConfigVersion_;
        }

        // optional int32 rEff = 12;
        private int rEff_;

        public boolean hasREff() {
            return ((bitField0_ & 0x00000400) == 0x00000400);
        }

        public int getREff() {
            return rEff_;
        }

        // optional int32 rMax = 13;
        private int rMax_;

        public boolean hasRMax() {
            return ((bitField0_ & 0x00000800) == 0x00000800);
        }

        public int getRMax() {
            return rMax_;
        }

        // optional int32 tBurst = 14;
        private int tBurst_;

        public boolean hasTBurst() {
            return ((bitField0_ & 0x00001000) == 0x00001000);
        }

        public int getTBurst() {
            return tBurst_;
        }

        // optional int32 waitTime = 15;
        private int waitTime_;

        public boolean hasWaitTime() {
            return ((bitField0_ & 0x00002000) == 0x00002000);
        }

        public int getWaitTime() {
            // Returns 0 when absent; hasWaitTime tells an absent field from an explicit 0.
            return waitTime_;
        }

        // optional int32 cpt = 16;
        private int cpt_;

        public boolean hasCpt() {
            return ((bitField0_ & 0x00004000) == 0x00004000);
        }

        public int getCpt() {
            return cpt_;
        }

        // optional int64 rxTimestamp = 17;
        private long rxTimestamp_;

        public boolean hasRxTimestamp() {
            return ((bitField0_ & 0x00008000) == 0x00008000);
        }

        public long getRxTimestamp() {
            return rxTimestamp_;
        }

        // optional EventType eventType = 18;
        private EventType eventType_;

        public boolean hasEventType() {
            return ((bitField0_ & 0x00010000) == 0x00010000);
        }

        public EventType getEventType() {
            // Returns DL_STARTED when absent, which is also what the number 0 decodes to;
            // hasEventType tells the two apart.
            return eventType_;
        }

        // optional int64 productId = 19;
        private long productId_;

        public boolean hasProductId() {
            return ((bitField0_ & 0x00020000) == 0x00020000);
        }

        public long getProductId() {
            return productId_;
        }

        // optional string carrier = 20;
        private Object carrier_;

        public boolean hasCarrier() {
            return ((bitField0_ & 0x00040000) == 0x00040000);
        }

        /**
         * The field holds either a String or a ByteString. A String is encoded to UTF-8 once and
         * the ByteString is cached in its place. For example, "abc" becomes a three-byte
         * ByteString, and later calls return it without encoding again.
         */
        public ByteString getCarrierBytes() {
            Object ref = carrier_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                carrier_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // optional string filename = 21;
        private Object filename_;

        public boolean hasFilename() {
            return ((bitField0_ & 0x00080000) == 0x00080000);
        }

        /**
         * Same lazy String-to-ByteString conversion and caching as getCarrierBytes, applied to
         * filename_.
         */
        public ByteString getFilenameBytes() {
            Object ref = filename_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                filename_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // optional int64 appVersion = 22;
        private long appVersion_;

        public boolean hasAppVersion() {
            return ((bitField0_ & 0x00100000) == 0x00100000);
        }

        public long getAppVersion() {
            return appVersion_;
        }

        // optional string attachmentId = 23;
        private Object attachmentId_;

        public boolean hasAttachmentId() {
            return ((bitField0_ & 0x00200000) == 0x00200000);
        }

        /**
         * Same lazy conversion and caching, applied to attachmentId_.
         */
        public ByteString getAttachmentIdBytes() {
            Object ref = attachmentId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                attachmentId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // optional int32 linkPeak = 24;
        private int linkPeak_;

        public boolean hasLinkPeak() {
            return ((bitField0_ & 0x00400000) == 0x00400000);
        }

        public int getLinkPeak() {
            return linkPeak_;
        }

        /**
         * Installs defaults before parsing: zeros, Attachment's default instance, NONE for
         * networkType and DL_STARTED for eventType, with every presence bit left clear.
         */
        private void initFields() {
            bytesReceived_ = 0;
            rBurst_ = 0;
            rFChannelPeakThroughput_ = 0;
            attachment_ = Attachment.getDefaultInstance();
            networkType_ = NetworkType.NONE;
            signalLevel_ = 0;
            currentBackoffPolicyID_ = 0;
            currentBackoffPolicyVersion_ = 0;
            currentConfigID_ = 0;
            currentConfigVersion_ = 0;
            rEff_ = 0;
            rMax_ = 0;
            tBurst_ = 0;
            waitTime_ = 0;
            cpt_ = 0;
            rxTimestamp_ = 0L;
            eventType_ = EventType.DL_STARTED;
            productId_ = 0L;
            carrier_ = "";
            filename_ = "";
            appVersion_ = 0L;
            attachmentId_ = "";
            linkPeak_ = 0;
        }

        /**
         * -1 unknown, 0 incomplete, 1 complete; cached after the first check.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Checks the four required bits in order. The nested attachment is not checked, because
         * Attachment declares no required fields. For example, bits 0x7 (fields 1 to 3 without
         * networkType) cache 0.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasBytesReceived()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasRBurst()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasRFChannelPeakThroughput()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasNetworkType()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes present fields in field-number order. The attachment goes out as tag, length and
         * its own bytes; enums go out as their wire numbers; strings go out as UTF-8 bytes.
         */
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // Fills the size cache first; its value is not used here.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, bytesReceived_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt32(2, rBurst_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeInt32(3, rFChannelPeakThroughput_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                // writeMessage gets the nested message's size before writing its bytes, so the
                // length prefix matches what follows.
                output.writeMessage(4, attachment_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                // Sends the enum's wire number, not its ordinal; for example, LTE is sent as 9,
                // and ALL as 999, which takes two varint bytes.
                output.writeEnum(5, networkType_.getNumber());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeInt32(6, signalLevel_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeInt32(7, currentBackoffPolicyID_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeInt32(9, currentBackoffPolicyVersion_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                output.writeInt32(10, currentConfigID_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                output.writeInt32(11, currentConfigVersion_);
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                output.writeInt32(12, rEff_);
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                output.writeInt32(13, rMax_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                output.writeInt32(14, tBurst_);
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                output.writeInt32(15, waitTime_);
            }
            if (((bitField0_ & 0x00004000) == 0x00004000)) {
                output.writeInt32(16, cpt_);
            }
            if (((bitField0_ & 0x00008000) == 0x00008000)) {
                output.writeInt64(17, rxTimestamp_);
            }
            if (((bitField0_ & 0x00010000) == 0x00010000)) {
                output.writeEnum(18, eventType_.getNumber());
            }
            if (((bitField0_ & 0x00020000) == 0x00020000)) {
                output.writeInt64(19, productId_);
            }
            if (((bitField0_ & 0x00040000) == 0x00040000)) {
                // Sending the bytes also caches them in carrier_ if it held a String.
                output.writeBytes(20, getCarrierBytes());
            }
            if (((bitField0_ & 0x00080000) == 0x00080000)) {
                output.writeBytes(21, getFilenameBytes());
            }
            if (((bitField0_ & 0x00100000) == 0x00100000)) {
                output.writeInt64(22, appVersion_);
            }
            if (((bitField0_ & 0x00200000) == 0x00200000)) {
                output.writeBytes(23, getAttachmentIdBytes());
            }
            if (((bitField0_ & 0x00400000) == 0x00400000)) {
                output.writeInt32(24, linkPeak_);
            }
        }

        /**
         * -1 until computed; cached afterwards.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Sums each present field's tag and payload. For example, a 7-byte attachment costs 1 + 1
         * + 7 = 9, and a 3-byte carrier costs 2 + 1 + 3 = 6, since field 20 needs a two-byte tag.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeInt32Size(1, bytesReceived_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeInt32Size(2, rBurst_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeInt32Size(3, rFChannelPeakThroughput_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                // Includes the nested message's own cached size plus its tag and length prefix.
                size += CodedOutputStream.computeMessageSize(4, attachment_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                // Size follows the wire number: NONE (0) costs 2 bytes and ALL (999) costs 3.
                size += CodedOutputStream.computeEnumSize(5, networkType_.getNumber());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream.computeInt32Size(6, signalLevel_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream.computeInt32Size(7, currentBackoffPolicyID_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream.computeInt32Size(9, currentBackoffPolicyVersion_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                size += CodedOutputStream.computeInt32Size(10, currentConfigID_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                size += CodedOutputStream.computeInt32Size(11, currentConfigVersion_);
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                size += CodedOutputStream.computeInt32Size(12, rEff_);
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                size += CodedOutputStream.computeInt32Size(13, rMax_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                size += CodedOutputStream.computeInt32Size(14, tBurst_);
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                size += CodedOutputStream.computeInt32Size(15, waitTime_);
            }
            if (((bitField0_ & 0x00004000) == 0x00004000)) {
                size += CodedOutputStream.computeInt32Size(16, cpt_);
            }
            if (((bitField0_ & 0x00008000) == 0x00008000)) {
                size += CodedOutputStream.computeInt64Size(17, rxTimestamp_);
            }
            if (((bitField0_ & 0x00010000) == 0x00010000)) {
                size += CodedOutputStream.computeEnumSize(18, eventType_.getNumber());
            }
            if (((bitField0_ & 0x00020000) == 0x00020000)) {
                size += CodedOutputStream.computeInt64Size(19, productId_);
            }
            if (((bitField0_ & 0x00040000) == 0x00040000)) {
                // Encodes a String field once here, caching the bytes, so writeTo then reuses the
                // same ByteString.
                size += CodedOutputStream.computeBytesSize(20, getCarrierBytes());
            }
            if (((bitField0_ & 0x00080000) == 0x00080000)) {
                size += CodedOutputStream.computeBytesSize(21, getFilenameBytes());
            }
            if (((bitField0_ & 0x00100000) == 0x00100000)) {
                size += CodedOutputStream.computeInt64Size(22, appVersion_);
            }
            if (((bitField0_ & 0x00200000) == 0x00200000)) {
                size += CodedOutputStream.computeBytesSize(23, getAttachmentIdBytes());
            }
            if (((bitField0_ & 0x00400000) == 0x00400000)) {
                size += CodedOutputStream.computeInt32Size(24, linkPeak_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * New builders have nothing set; build fails until the four required setters run.
         */
        public static ABMARoundRequest.Builder newBuilder() {
            return ABMARoundRequest.Builder.create();
        }


        static {
            // Default instance with every default installed by initFields and no bits set.
            defaultInstance = new ABMARoundRequest(true);
            defaultInstance.initFields();
        }

        /**
         * Builder with the message's bit layout; attachment, enums and strings start at the same
         * defaults as the message.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<ABMARoundRequest, ABMARoundRequest.Builder>
                implements ABMARoundRequestOrBuilder {
            // Construct using ABMARoundRequest.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Empty hook run by the constructor.
             */
            private void maybeForceBuilderInitialization() {
            }

            private static ABMARoundRequest.Builder create() {
                return new ABMARoundRequest.Builder();
            }

            /**
             * Clones through a partial message; the attachment and the string objects are shared
             * by reference.
             */
            public ABMARoundRequest.Builder clone() {
                return ABMARoundRequest.Builder.create().mergeFrom(buildPartial());
            }

            /**
             * Throws the library's uninitialized-message exception if any of bytesReceived,
             * rBurst, rFChannelPeakThroughput or networkType is unset.
             */
            public ABMARoundRequest build() {
                ABMARoundRequest result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every value and each set bit one to one. The attachment and the string
             * Objects, each a String or a ByteString, are passed by reference, so no encoding
             * happens here.
             */
            public ABMARoundRequest buildPartial() {
                ABMARoundRequest result = new ABMARoundRequest(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.bytesReceived_ = bytesReceived_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.rBurst_ = rBurst_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.rFChannelPeakThroughput_ = rFChannelPeakThroughput_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.attachment_ = attachment_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.networkType_ = networkType_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.signalLevel_ = signalLevel_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.currentBackoffPolicyID_ = currentBackoffPolicyID_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.currentBackoffPolicyVersion_ = currentBackoffPolicyVersion_;
                if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                    to_bitField0_ |= 0x00000100;
                }
                result.currentConfigID_ = currentConfigID_;
                if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
                    to_bitField0_ |= 0x00000200;
                }
                result.currentConfigVersion_ = currentConfigVersion_;
                if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
                    to_bitField0_ |= 0x00000400;
                }
                result.rEff_ = rEff_;
                if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
                    to_bitField0_ |= 0x00000800;
                }
                result.rMax_ = rMax_;
                if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
                    to_bitField0_ |= 0x00001000;
                }
                result.tBurst_ = tBurst_;
                if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
                    to_bitField0_ |= 0x00002000;
                }
                result.waitTime_ = waitTime_;
                if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
                    to_bitField0_ |= 0x00004000;
                }
                result.cpt_ = cpt_;
                if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
                    to_bitField0_ |= 0x00008000;
                }
                result.rxTimestamp_ = rxTimestamp_;
                if (((from_bitField0_ & 0x00010000) == 0x00010000)) {
                    to_bitField0_ |= 0x00010000;
                }
                result.eventType_ = eventType_;
                if (((from_bitField0_ & 0x00020000) == 0x00020000)) {
                    to_bitField0_ |= 0x00020000;
                }
                result.productId_ = productId_;
                if (((from_bitField0_ & 0x00040000) == 0x00040000)) {
                    to_bitField0_ |= 0x00040000;
                }
                result.carrier_ = carrier_;
                if (((from_bitField0_ & 0x00080000) == 0x00080000)) {
                    to_bitField0_ |= 0x00080000;
                }
                result.filename_ = filename_;
                if (((from_bitField0_ & 0x00100000) == 0x00100000)) {
                    to_bitField0_ |= 0x00100000;
                }
                result.appVersion_ = appVersion_;
                if (((from_bitField0_ & 0x00200000) == 0x00200000)) {
                    to_bitField0_ |= 0x00200000;
                }
                result.attachmentId_ = attachmentId_;
                if (((from_bitField0_ & 0x00400000) == 0x00400000)) {
                    to_bitField0_ |= 0x00400000;
                }
                result.linkPeak_ = linkPeak_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Overwrites the scalar, enum and string fields set in other. The attachment is merged
             * field by field through mergeAttachment instead of being replaced.
             */
            public ABMARoundRequest.Builder mergeFrom(ABMARoundRequest other) {
                if (other == ABMARoundRequest.getDefaultInstance()) return this;
                if (other.hasBytesReceived()) {
                    setBytesReceived(other.getBytesReceived());
                }
                if (other.hasRBurst()) {
                    setRBurst(other.getRBurst());
                }
                if (other.hasRFChannelPeakThroughput()) {
                    setRFChannelPeakThroughput(other.getRFChannelPeakThroughput());
                }
                if (other.hasAttachment()) {
                    // Merges rather than replaces, so fields set only in this builder's attachment
                    // survive.
                    mergeAttachment(other.getAttachment());
                }
                if (other.hasNetworkType()) {
                    setNetworkType(other.getNetworkType());
                }
                if (other.hasSignalLevel()) {
                    setSignalLevel(other.getSignalLevel());
                }
                if (other.hasCurrentBackoffPolicyID()) {
                    setCurrentBackoffPolicyID(other.getCurrentBackoffPolicyID());
                }
                if (other.hasCurrentBackoffPolicyVersion()) {
                    setCurrentBackoffPolicyVersion(other.getCurrentBackoffPolicyVersion());
                }
                if (other.hasCurrentConfigID()) {
                    setCurrentConfigID(other.getCurrentConfigID());
                }
                if (other.hasCurrentConfigVersion()) {
                    setCurrentConfigVersion(other.getCurrentConfigVersion());
                }
                if (other.hasREff()) {
                    setREff(other.getREff());
                }
                if (other.hasRMax()) {
                    setRMax(other.getRMax());
                }
                if (other.hasTBurst()) {
                    setTBurst(other.getTBurst());
                }
                if (other.hasWaitTime()) {
                    setWaitTime(other.getWaitTime());
                }
                if (other.hasCpt()) {
                    setCpt(other.getCpt());
                }
                if (other.hasRxTimestamp()) {
                    setRxTimestamp(other.getRxTimestamp());
                }
                if (other.hasEventType()) {
                    setEventType(other.getEventType());
                }
                if (other.hasProductId()) {
                    setProductId(other.getProductId());
                }
                // Copies the raw stored Object, String or ByteString, so no UTF-8 conversion
                // happens during the merge.
                if (other.hasCarrier()) {
                    bitField0_ |= 0x00040000;
                    carrier_ = other.carrier_;

                }
                // Same raw Object copy as carrier, with bit 0x80000.
                if (other.hasFilename()) {
                    bitField0_ |= 0x00080000;
                    filename_ = other.filename_;

                }
                if (other.hasAppVersion()) {
                    setAppVersion(other.getAppVersion());
                }
                // Same raw Object copy, with bit 0x200000.
                if (other.hasAttachmentId()) {
                    bitField0_ |= 0x00200000;
                    attachmentId_ = other.attachmentId_;

                }
                if (other.hasLinkPeak()) {
                    setLinkPeak(other.getLinkPeak());
                }
                return this;
            }

            /**
             * Rechecked on every call because the builder changes.
             */
            public final boolean isInitialized() {
                if (!hasBytesReceived()) {

                    return false;
                }
                if (!hasRBurst()) {

                    return false;
                }
                if (!hasRFChannelPeakThroughput()) {

                    return false;
                }
                if (!hasNetworkType()) {

                    return false;
                }
                return true;
            }

            /**
             * Presence bits laid out exactly as in the message.
             */
            private int bitField0_;

            // required int32 bytesReceived = 1;
            private int bytesReceived_;

            public boolean hasBytesReceived() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * bytesReceived is one of the four fields build requires.
             */
            public ABMARoundRequest.Builder setBytesReceived(int value) {
                bitField0_ |= 0x00000001;
                bytesReceived_ = value;
                return this;
            }


            // required int32 rBurst = 2;
            private int rBurst_;

            public boolean hasRBurst() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            public ABMARoundRequest.Builder setRBurst(int value) {
                bitField0_ |= 0x00000002;
                rBurst_ = value;
                return this;
            }


            // required int32 rFChannelPeakThroughput = 3;
            private int rFChannelPeakThroughput_;

            public boolean hasRFChannelPeakThroughput() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            public ABMARoundRequest.Builder setRFChannelPeakThroughput(int value) {
                bitField0_ |= 0x00000004;
                rFChannelPeakThroughput_ = value;
                return this;
            }


            // optional Attachment attachment = 4;
            private Attachment attachment_ = Attachment.getDefaultInstance();

            /**
             * When an attachment is already set and is not the default instance, value's set
             * fields are laid over it through a builder; otherwise value is taken as it is. For
             * example, existing attachmentId "x" merged with carrierName "y" yields both fields.
             */
            public ABMARoundRequest.Builder mergeAttachment(Attachment value) {
                if (((bitField0_ & 0x00000008) == 0x00000008) &&
                        attachment_ != Attachment.getDefaultInstance()) {
                    attachment_ = Attachment.newBuilder(attachment_).mergeFrom(value).buildPartial();
                } else {
                    attachment_ = value;
                }

                bitField0_ |= 0x00000008;
                return this;
            }

            // required NetworkType networkType = 5;
            private NetworkType networkType_ = NetworkType.NONE;

            public boolean hasNetworkType() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            /**
             * A null argument throws NullPointerException before any state changes; networkType is
             * required, so build needs this setter.
             */
            public ABMARoundRequest.Builder setNetworkType(NetworkType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                networkType_ = value;
                return this;
            }

            // optional int32 signalLevel = 6;
            private int signalLevel_;

            public ABMARoundRequest.Builder setSignalLevel(int value) {
                bitField0_ |= 0x00000020;
                signalLevel_ = value;
                return this;
            }

            // optional int32 currentBackoffPolicyID = 7;
            private int currentBackoffPolicyID_;

            public ABMARoundRequest.Builder setCurrentBackoffPolicyID(int value) {
                bitField0_ |= 0x00000040;
                currentBackoffPolicyID_ = value;
                return this;
            }

            // optional int32 currentBackoffPolicyVersion = 9;
            private int currentBackoffPolicyVersion_;

            public ABMARoundRequest.Builder setCurrentBackoffPolicyVersion(int value) {
                bitField0_ |= 0x00000080;
                currentBackoffPolicyVersion_ = value;
                return this;
            }

            // optional int32 currentConfigID = 10;
            private int currentConfigID_;

            public ABMARoundRequest.Builder setCurrentConfigID(int value) {
                bitField0_ |= 0x00000100;
                currentConfigID_ = value;
                return this;
            }

            // optional int32 currentConfigVersion = 11;
            private int currentConfigVersion_;

            public ABMARoundRequest.Builder setCurrentConfigVersion(int value) {
                bitField0_ |= 0x00000200;
                currentConfigVersion_ = value;
                return this;
            }

            // optional int32 rEff = 12;
            private int rEff_;

            public ABMARoundRequest.Builder setREff(int value) {
                bitField0_ |= 0x00000400;
                rEff_ = value;
                return this;
            }

            // optional int32 rMax = 13;
            private int rMax_;

            public ABMARoundRequest.Builder setRMax(int value) {
                bitField0_ |= 0x00000800;
                rMax_ = value;
                return this;
            }

            // optional int32 tBurst = 14;
            private int tBurst_;

            public ABMARoundRequest.Builder setTBurst(int value) {
                bitField0_ |= 0x00001000;
                tBurst_ = value;
                return this;
            }

            // optional int32 waitTime = 15;
            private int waitTime_;

            public ABMARoundRequest.Builder setWaitTime(int value) {
                bitField0_ |= 0x00002000;
                waitTime_ = value;
                return this;
            }

            // optional int32 cpt = 16;
            private int cpt_;

            public ABMARoundRequest.Builder setCpt(int value) {
                bitField0_ |= 0x00004000;
                cpt_ = value;
                return this;
            }

            // optional int64 rxTimestamp = 17;
            private long rxTimestamp_;

            public ABMARoundRequest.Builder setRxTimestamp(long value) {
                bitField0_ |= 0x00008000;
                rxTimestamp_ = value;
                return this;
            }

            // optional EventType eventType = 18;
            private EventType eventType_ = EventType.DL_STARTED;

            /**
             * Rejects null before setting bit 0x10000.
             */
            public ABMARoundRequest.Builder setEventType(EventType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00010000;
                eventType_ = value;
                return this;
            }

            // optional int64 productId = 19;
            private long productId_;

            public ABMARoundRequest.Builder setProductId(long value) {
                bitField0_ |= 0x00020000;
                productId_ = value;
                return this;
            }

            // optional string carrier = 20;
            private Object carrier_ = "";

            /**
             * Stores the String itself; it is converted to UTF-8 bytes only when the built message
             * is sized or written.
             */
            public ABMARoundRequest.Builder setCarrier(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00040000;
                carrier_ = value;
                return this;
            }

            // optional string filename = 21;
            private Object filename_ = "";

            /**
             * Stores the String; encoding is deferred as for carrier.
             */
            public ABMARoundRequest.Builder setFilename(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00080000;
                filename_ = value;
                return this;
            }

            // optional int64 appVersion = 22;
            private long appVersion_;

            public ABMARoundRequest.Builder setAppVersion(long value) {
                bitField0_ |= 0x00100000;
                appVersion_ = value;
                return this;
            }

            // optional string attachmentId = 23;
            private Object attachmentId_ = "";

            /**
             * Stores the String; encoding is deferred as for carrier.
             */
            public ABMARoundRequest.Builder setAttachmentId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00200000;
                attachmentId_ = value;
                return this;
            }

            // optional int32 linkPeak = 24;
            private int linkPeak_;

            public ABMARoundRequest.Builder setLinkPeak(int value) {
                bitField0_ |= 0x00400000;
                linkPeak_ = value;
                return this;
            }


            /**
             * Resets every field to its initFields default and clears all 23 bits.
             */
            public Builder clear() {
                super.clear();
                bytesReceived_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                rBurst_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                rFChannelPeakThroughput_ = 0;
                bitField0_ = (bitField0_ & ~0x00000004);
                attachment_ = Attachment.getDefaultInstance();
                bitField0_ = (bitField0_ & ~0x00000008);
                networkType_ = NetworkType.NONE;
                bitField0_ = (bitField0_ & ~0x00000010);
                signalLevel_ = 0;
                bitField0_ = (bitField0_ & ~0x00000020);
                currentBackoffPolicyID_ = 0;
                bitField0_ = (bitField0_ & ~0x00000040);
                currentBackoffPolicyVersion_ = 0;
                bitField0_ = (bitField0_ & ~0x00000080);
                currentConfigID_ = 0;
                bitField0_ = (bitField0_ & ~0x00000100);
                currentConfigVersion_ = 0;
                bitField0_ = (bitField0_ & ~0x00000200);
                rEff_ = 0;
                bitField0_ = (bitField0_ & ~0x00000400);
                rMax_ = 0;
                bitField0_ = (bitField0_ & ~0x00000800);
                tBurst_ = 0;
                bitField0_ = (bitField0_ & ~0x00001000);
                waitTime_ = 0;
                bitField0_ = (bitField0_ & ~0x00002000);
                cpt_ = 0;
                bitField0_ = (bitField0_ & ~0x00004000);
                rxTimestamp_ = 0L;
                bitField0_ = (bitField0_ & ~0x00008000);
                eventType_ = EventType.DL_STARTED;
                bitField0_ = (bitField0_ & ~0x00010000);
                productId_ = 0L;
                bitField0_ = (bitField0_ & ~0x00020000);
                carrier_ = "";
                bitField0_ = (bitField0_ & ~0x00040000);
                filename_ = "";
                bitField0_ = (bitField0_ & ~0x00080000);
                appVersion_ = 0L;
                bitField0_ = (bitField0_ & ~0x00100000);
                attachmentId_ = "";
                bitField0_ = (bitField0_ & ~0x00200000);
                linkPeak_ = 0;
                bitField0_ = (bitField0_ & ~0x00400000);
                return this;
            }

            public ABMARoundRequest getDefaultInstanceForType() {
                return ABMARoundRequest.getDefaultInstance();
            }

            /**
             * Parses and merges one message; after a parse error the partial message is merged
             * before the exception propagates.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                ABMARoundRequest parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    parsedMessage = (ABMARoundRequest) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasAttachment() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            public Attachment getAttachment() {
                return attachment_;
            }

            /**
             * Replaces the whole attachment, unlike mergeAttachment; a null argument throws before
             * any change.
             */
            public Builder setAttachment(Attachment value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                attachment_ = value;

                bitField0_ |= 0x00000008;
                return this;
            }
        }

        public ABMARoundRequest getDefaultInstanceForType() {
            return defaultInstance;
        }

        @java.lang.Override
        public com.google.protobuf.Parser<ABMARoundRequest> getParserForType() {
            return PARSER;
        }

        /**
         * Returns a String, decoding a stored ByteString as UTF-8 with invalid sequences replaced.
         * The String is cached only when the bytes are valid UTF-8, so invalid bytes stay stored
         * as they arrived, writeTo resends them unchanged, and every call decodes them again.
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
         * Same decode-and-cache rule as getCarrier, applied to filename_.
         */
        public java.lang.String getFilename() {
            java.lang.Object ref = filename_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    filename_ = s;
                }
                return s;
            }
        }

        /**
         * Same decode-and-cache rule as getCarrier, applied to attachmentId_.
         */
        public java.lang.String getAttachmentId() {
            java.lang.Object ref = attachmentId_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    attachmentId_ = s;
                }
                return s;
            }
        }

        /**
         * Parses a byte array; input missing a required field, including an unknown networkType
         * number, is rejected.
         */
        public static ABMARoundRequest parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * Reads the stream to its end as one message, with the same required-field check.
         */
        public static ABMARoundRequest parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies the prototype into a new builder, merging its attachment rather than replacing
         * it.
         */
        public static Builder newBuilder(ABMARoundRequest prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }
    }

    /**
     * Marker interface for the message and its builder, with no methods of its own.
     */
    public interface ABMARoundRequestOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Nested message with two optional strings, attachmentId (field 1) and carrierName (field 2),
     * stored lazily as String or ByteString. With no required fields, ABMARoundRequest can leave
     * its attachment out of its own required-field check.
     */
    public static final class Attachment extends GeneratedMessageLite
            implements AttachmentOrBuilder {
        // Use Attachment.newBuilder() to construct.
        private Attachment(GeneratedMessageLite.Builder builder) {
            // Used only by Builder.buildPartial.
            super(builder);
        }

        /**
         * Creates the default instance without parsing.
         */
        private Attachment(boolean noInit) {
        }

        /**
         * Shared empty attachment, installed as the default value of ABMARoundRequest's attachment
         * field and compared by reference in mergeAttachment.
         */
        private static final Attachment defaultInstance;

        public static Attachment getDefaultInstance() {
            return defaultInstance;
        }
        /**
         * Parser used by ABMARoundRequest's tag 34 case through readMessage, and by both parseFrom
         * overloads.
         */
        public static Parser<Attachment> PARSER = new AbstractParser<Attachment>() {
            public Attachment parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new Attachment(input, extensionRegistry);
            }
        };

        /**
         * Tag 10 is field 1 and tag 18 is field 2, both with wire type 2; each keeps raw bytes and
         * the last occurrence wins.
         */
        private Attachment(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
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
                            attachmentId_ = input.readBytes();
                            break;
                        }
                        case 18: {
                            bitField0_ |= 0x00000002;
                            carrierName_ = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partial message; when parsing runs inside ABMARoundRequest, the
                // outer constructor's catch replaces it with the outer message.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Other I/O failures are wrapped with the partial message attached.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        /**
         * Presence bits: 0x1 for attachmentId and 0x2 for carrierName, the same in the builder.
         */
        private int bitField0_;
        // optional string attachmentId = 1;
        private Object attachmentId_;

        public boolean hasAttachmentId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * Encodes a stored String to UTF-8 once and caches the ByteString in its place; a stored
         * ByteString is returned as it is.
         */
        public ByteString getAttachmentIdBytes() {
            Object ref = attachmentId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                attachmentId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // optional string carrierName = 2;
        private Object carrierName_;

        public boolean hasCarrierName() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * Same lazy encoding and caching, applied to carrierName_.
         */
        public ByteString getCarrierNameBytes() {
            Object ref = carrierName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                carrierName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            attachmentId_ = "";
            carrierName_ = "";
        }

        /**
         * -1 until first checked, then 1.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Nothing is required, so this always ends up true.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes each present string as tag, length and UTF-8 bytes.
         */
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBytes(1, getAttachmentIdBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, getCarrierNameBytes());
            }
        }

        /**
         * -1 until computed; cached afterwards, and read by the enclosing message when it writes
         * the length prefix.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Each present string costs 1 tag byte, a varint length and the bytes. For example, a
         * 5-byte attachmentId costs 1 + 1 + 5 = 7.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeBytesSize(1, getAttachmentIdBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeBytesSize(2, getCarrierNameBytes());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Attachment.Builder newBuilder() {
            return Attachment.Builder.create();
        }

        /**
         * Copies the prototype's set strings as raw Objects into a new builder;
         * ABMARoundRequest.Builder.mergeAttachment relies on this.
         */
        public static Attachment.Builder newBuilder(Attachment prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Attachment.Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Default instance with both fields set to String defaults and no presence bits.
            defaultInstance = new Attachment(true);
            defaultInstance.initFields();
        }

        /**
         * Builder with the message's bit layout; its setters take Strings, and merged values may
         * be ByteStrings.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<Attachment, Attachment.Builder>
                implements AttachmentOrBuilder {
            // Construct using Attachment.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Attachment.Builder create() {
                return new Attachment.Builder();
            }

            /**
             * Clones through a partial message; the string objects are shared.
             */
            public Attachment.Builder clone() {
                return Attachment.Builder.create().mergeFrom(buildPartial());
            }

            /**
             * Copies both string Objects by reference and each set bit one to one.
             */
            public Attachment buildPartial() {
                Attachment result = new Attachment(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.attachmentId_ = attachmentId_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.carrierName_ = carrierName_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Copies the raw stored Objects, so a merged ByteString is not decoded.
             */
            public Attachment.Builder mergeFrom(Attachment other) {
                if (other == Attachment.getDefaultInstance()) return this;
                if (other.hasAttachmentId()) {
                    bitField0_ |= 0x00000001;
                    attachmentId_ = other.attachmentId_;

                }
                if (other.hasCarrierName()) {
                    bitField0_ |= 0x00000002;
                    carrierName_ = other.carrierName_;

                }
                return this;
            }

            /**
             * Always true, since nothing is required.
             */
            public final boolean isInitialized() {
                return true;
            }

            private int bitField0_;

            // optional string attachmentId = 1;
            private Object attachmentId_ = "";

            // optional string carrierName = 2;
            private Object carrierName_ = "";


            /**
             * Resets both strings and clears both bits.
             */
            public Builder clear() {
                super.clear();
                attachmentId_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                carrierName_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            public Attachment getDefaultInstanceForType() {
                return Attachment.getDefaultInstance();
            }

            /**
             * Never throws for missing fields, since nothing is required.
             */
            public Attachment build() {
                Attachment result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Parses and merges one attachment; a partial result is merged before a parse
             * exception propagates.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                Attachment parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    parsedMessage = (Attachment) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Rejects null before setting bit 0x1; the String is encoded only when the built
             * message is sized or written.
             */
            public Builder setAttachmentId(
                    java.lang.String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                attachmentId_ = value;

                return this;
            }

            /**
             * Rejects null before setting bit 0x2.
             */
            public Builder setCarrierName(
                    java.lang.String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                carrierName_ = value;

                return this;
            }
        }

        public Attachment getDefaultInstanceForType() {
            return defaultInstance;
        }

        @java.lang.Override
        public com.google.protobuf.Parser<Attachment> getParserForType() {
            return PARSER;
        }

        /**
         * Decodes a stored ByteString as UTF-8 with invalid sequences replaced, caching the String
         * only when the bytes are valid, so invalid input keeps its original bytes for writeTo.
         */
        public java.lang.String getAttachmentId() {
            java.lang.Object ref = attachmentId_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    attachmentId_ = s;
                }
                return s;
            }
        }

        /**
         * Same decode-and-cache rule as getAttachmentId, applied to carrierName_.
         */
        public java.lang.String getCarrierName() {
            java.lang.Object ref = carrierName_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    carrierName_ = s;
                }
                return s;
            }
        }

        /**
         * Parses a byte array as one attachment.
         */
        public static Attachment parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * Reads the stream to its end as one attachment.
         */
        public static Attachment parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        public Builder newBuilderForType() { return newBuilder(); }
    }

    /**
     * Marker interface for the message and its builder, with no methods of its own.
     */
    public interface AttachmentOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Enum for field 18 of ABMARoundRequest, with wire numbers 0, 1 and 2. The parser treats any
     * other number as absent, and DL_STARTED doubles as the default value.
     */
    public enum EventType
            implements Internal.EnumLite {
        DL_STARTED(0, 0),
        DL_PROGRESS(1, 1),
        DL_FINISHED(2, 2),
        ;


        /**
         * Adapts valueOf to the library's lookup interface, so a number with no constant maps to
         * null there too.
         */
        private static Internal.EnumLiteMap<EventType> internalValueMap =
                new Internal.EnumLiteMap<EventType>() {
                    public EventType findValueByNumber(int number) {
                        return EventType.valueOf(number);
                    }
                };

        /**
         * Returns the wire number written by writeEnum, not the ordinal; here the two happen to
         * match.
         */
        public final int getNumber() {
            return value;
        }

        /**
         * Maps a wire number back to its constant, or to null for any number without one. For
         * example, 1 gives DL_PROGRESS, while 3 gives null and the parser drops the field.
         */
        public static EventType valueOf(int value) {
            switch (value) {
                case 0:
                    return DL_STARTED;
                case 1:
                    return DL_PROGRESS;
                case 2:
                    return DL_FINISHED;
                default:
                    return null;
            }
        }

        private final int value;

        /**
         * Only the second argument is kept, as the wire number getNumber returns.
         */
        EventType(int index, int value) {
            this.value = value;
        }

        ;
    }

    /**
     * Enum for the required field 5 of ABMARoundRequest. Wire numbers 0 to 12 are contiguous, and
     * four further constants use 100, 101, 102 and 999, so the wire number and the ordinal part
     * from the fourteenth constant on.
     */
    public enum NetworkType
            implements Internal.EnumLite {
        NONE(0, 0),
        WWAN(1, 1),
        GPRS(2, 2),
        UMTS(3, 3),
        CDMA(4, 4),
        EDGE(5, 5),
        CDMA2000_1XRTT(6, 6),
        CDMA2000_EVDO(7, 7),
        HSPA(8, 8),
        LTE(9, 9),
        WIMAX(10, 10),
        WIFI_11B_G(11, 11),
        WIFI_11N(12, 12),
        JOHN_POWER(13, 100),
        JOHN_LOG(14, 101),
        DEFAULT(15, 102),
        ALL(16, 999),;


        /**
         * Adapts valueOf to the library's lookup interface.
         */
        private static Internal.EnumLiteMap<NetworkType> internalValueMap =
                new Internal.EnumLiteMap<NetworkType>() {
                    public NetworkType findValueByNumber(int number) {
                        return NetworkType.valueOf(number);
                    }
                };

        /**
         * Returns the wire number; for the last four constants it differs from the ordinal, for
         * example 999 against ordinal 16 for ALL.
         */
        public final int getNumber() {
            return value;
        }

        /**
         * Maps a wire number to its constant, or to null for gaps such as 13 to 99 or 103. A null
         * here makes the parser leave networkType unset, so the request fails its required-field
         * check.
         */
        public static NetworkType valueOf(int value) {
            switch (value) {
                case 0:
                    return NONE;
                case 1:
                    return WWAN;
                case 2:
                    return GPRS;
                case 3:
                    return UMTS;
                case 4:
                    return CDMA;
                case 5:
                    return EDGE;
                case 6:
                    return CDMA2000_1XRTT;
                case 7:
                    return CDMA2000_EVDO;
                case 8:
                    return HSPA;
                case 9:
                    return LTE;
                case 10:
                    return WIMAX;
                case 11:
                    return WIFI_11B_G;
                case 12:
                    return WIFI_11N;
                case 100:
                    return JOHN_POWER;
                case 101:
                    return JOHN_LOG;
                case 102:
                    return DEFAULT;
                case 999:
                    return ALL;
                default:
                    return null;
            }
        }

        private final int value;

        /**
         * Only the second argument is kept, as the wire number.
         */
        NetworkType(int index, int value) {
            this.value = value;
        }

        ;
    }
}
