/*
 * Defines five protocol buffer lite message types for network usage statistics. Four are records
 * that each begin with dateHour and carrier string fields, and the fifth, NetworkStatsReport,
 * bundles lists of those records with a product id, an operating system string and a timezone
 * string. Each message is filled through its nested Builder, whose build step copies the values
 * into a new message and throws if a required field is unset. Each message keeps a presence bit
 * mask, writes only present fields to a CodedOutputStream, and is read back through its static
 * PARSER, which runs a private constructor that decodes one tag at a time. The report nests the
 * other four types as repeated fields, so its size, write and initialization checks descend into
 * every element.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts only as a namespace: it has no fields or methods of its own, and every message class and
 * OrBuilder interface is a static member of it.
 */
public final class NetworkStats
{
    /**
     * Holds five required fields: dateHour, carrier, networkType, sumDataDelivered and
     * abmaEnabled, with field numbers 1 to 5 and presence bits 0x01 to 0x10 in that order.
     */
    public static final class BytesDownloaded extends
            GeneratedMessageLite implements BytesDownloadedOrBuilder
    {
        // Use BytesDownloaded.newBuilder() to construct.
        private BytesDownloaded(Builder builder)
        {
            // Only sets up the base class; Builder.buildPartial assigns every field and the
            // presence mask directly after this constructor returns.
            super(builder);
        }

        /**
         * Leaves every field at its Java default, so the strings and the enum are null until
         * initFields runs; only the static block uses it, to build the default instance.
         */
        private BytesDownloaded(boolean noInit)
        {
        }
        /**
         * Shared instance with every field at its initFields default and no presence bits set;
         * Builder.mergeFrom compares against it by identity to skip a merge that could change
         * nothing.
         */
        private static final BytesDownloaded defaultInstance;

        /**
         * Returns the same object on every call, the one built in the static block.
         */
        public static BytesDownloaded getDefaultInstance()
        {
            return defaultInstance;
        }

        /**
         * Instance form of getDefaultInstance, so code holding any BytesDownloaded can reach the
         * empty prototype of its type.
         */
        public BytesDownloaded getDefaultInstanceForType()
        {
            return defaultInstance;
        }

        /**
         * Presence mask: 0x01 dateHour, 0x02 carrier, 0x04 networkType, 0x08 sumDataDelivered,
         * 0x10 abmaEnabled. A field counts as present only when its bit is set, whatever value the
         * field holds; a complete message has 0x1F.
         */
        private int bitField0_;
        /**
         * Holds either a String or a ByteString: a String after initFields or a builder String, a
         * ByteString after parsing. getDateHour and getDateHourBytes each convert and cache the
         * form they need.
         */
        private Object dateHour_;
        /**
         * <code>required string dateHour = 1;</code>
         */
        public boolean hasDateHour()
        {
            // With bitField0_ equal to 0x05, dateHour and networkType test as present and the
            // other three as absent.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>required string dateHour = 1;</code>
         */
        public ByteString getDateHourBytes()
        {
            // Encodes a String value as UTF-8 and stores the ByteString back into the field, so
            // later calls, getSerializedSize and writeTo reuse the same bytes instead of encoding
            // again.
            Object ref = dateHour_;
            if(ref instanceof String)
            {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                // After this swap getDateHour has to decode again; the field flips to whichever
                // form was asked for last.
                dateHour_ = b;
                return b;
            }
            else
            {
                // A parsed value is already raw bytes and is returned as-is, including bytes that
                // are not valid UTF-8.
                return (ByteString) ref;
            }
        }

        private Object carrier_;
        /**
         * <code>required string carrier = 2;</code>
         */
        public boolean hasCarrier()
        {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <code>required string carrier = 2;</code>
         */
        public ByteString getCarrierBytes()
        {
            Object ref = carrier_;
            if(ref instanceof String)
            {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                carrier_ = b;
                return b;
            }
            else
            {
                return (ByteString) ref;
            }
        }

        /**
         * Holds NONE after initFields and a non-null value from the builder, since the builder's
         * setter rejects null.
         */
        private com.eldalia.proto.ABMAPolicy.NetworkType networkType_;
        /**
         * <code>required .com.eldalia.proto.NetworkType networkType = 3;</code>
         */
        public boolean hasNetworkType()
        {
            // The bit is set by the builder or by a parsed number that NetworkType.valueOf
            // resolves; a number it cannot resolve leaves the bit clear.
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * <code>required .com.eldalia.proto.NetworkType networkType = 3;</code>
         */
        public com.eldalia.proto.ABMAPolicy.NetworkType getNetworkType()
        {
            // Returns NONE when the field is absent, so only hasNetworkType tells an absent value
            // from an explicit NONE.
            return networkType_;
        }

        /**
         * Plain int64 on the wire: 1000 takes two varint bytes, while any negative value takes
         * ten.
         */
        private long sumDataDelivered_;
        /**
         * <code>required int64 sumDataDelivered = 4;</code>
         */
        public boolean hasSumDataDelivered()
        {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * <code>required int64 sumDataDelivered = 4;</code>
         */
        public long getSumDataDelivered()
        {
            // Returns 0 when absent, which is indistinguishable from an explicit 0 without
            // hasSumDataDelivered.
            return sumDataDelivered_;
        }

        /**
         * Defaults to false, so reading false says nothing about whether the field was sent.
         */
        private boolean abmaEnabled_;
        /**
         * <code>required bool abmaEnabled = 5;</code>
         */
        public boolean hasAbmaEnabled()
        {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        /**
         * <code>required bool abmaEnabled = 5;</code>
         */
        public boolean getAbmaEnabled()
        {
            // Returns false both when the field is absent and when it was set to false;
            // hasAbmaEnabled separates the two.
            return abmaEnabled_;
        }

        /**
         * Stores the defaults that absent fields report. The static block runs it for the default
         * instance and the parsing constructor runs it before reading, so no field is left null.
         */
        private void initFields()
        {
            dateHour_ = "";
            carrier_ = "";
            networkType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
            sumDataDelivered_ = 0L;
            abmaEnabled_ = false;
        }
        /**
         * Cache for isInitialized: -1 not yet computed, 0 some required field missing, 1 all
         * present. Presence never changes after construction, so the cached answer stays valid.
         */
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized()
        {
            // A cached 0 or 1 is returned without rechecking any field.
            byte isInitialized = memoizedIsInitialized;
            if(isInitialized != -1)
                return isInitialized == 1;

            // Required fields are tested in field order; the first missing one caches 0 and ends
            // the check.
            if(!hasDateHour())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasCarrier())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasNetworkType())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasSumDataDelivered())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasAbmaEnabled())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            // All five bits 0x01 to 0x10 are set, so 1 is cached for later calls from build and
            // from parser checks.
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes present fields in field-number order. It does not test isInitialized, so a
         * message from buildPartial that lacks required fields is written without them.
         */
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException
        {
            // The result is discarded; the call fills the size cache and turns String fields into
            // ByteStrings, so the writeBytes calls below reuse the cached bytes.
            getSerializedSize();
            if(((bitField0_ & 0x00000001) == 0x00000001))
            {
                // Emits tag 10, the byte length, then the bytes, which is the layout the parsing
                // constructor's case 10 reads back.
                output.writeBytes(1, getDateHourBytes());
            }
            if(((bitField0_ & 0x00000002) == 0x00000002))
            {
                output.writeBytes(2, getCarrierBytes());
            }
            if(((bitField0_ & 0x00000004) == 0x00000004))
            {
                // The enum goes out as its number in a varint under tag 24; the parser maps that
                // number back through NetworkType.valueOf.
                output.writeEnum(3, networkType_.getNumber());
            }
            if(((bitField0_ & 0x00000008) == 0x00000008))
            {
                // Written under tag 32 as a varint; for 1000 that is the tag byte plus two value
                // bytes.
                output.writeInt64(4, sumDataDelivered_);
            }
            if(((bitField0_ & 0x00000010) == 0x00000010))
            {
                // A bool costs one tag byte (40) and one value byte, so abmaEnabled always adds
                // two bytes when present.
                output.writeBool(5, abmaEnabled_);
            }
        }

        /**
         * -1 marks the size as not yet computed; any computed size is zero or more.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Sums tag plus payload for each present field. Example: dateHour of 3 bytes gives
         * 1+1+3=5, carrier of 2 bytes 4, a networkType number below 128 gives 2, sumDataDelivered
         * 1000 gives 3, abmaEnabled 2, for 16 in total.
         */
        public int getSerializedSize()
        {
            int size = memoizedSerializedSize;
            // A cached size is reused; the message cannot change presence or values after
            // construction.
            if(size != -1)
                return size;

            size = 0;
            if(((bitField0_ & 0x00000001) == 0x00000001))
            {
                // Calling getDateHourBytes here converts a String field to its UTF-8 ByteString
                // once, so the later write sends exactly the bytes counted here.
                size += CodedOutputStream
                        .computeBytesSize(1, getDateHourBytes());
            }
            if(((bitField0_ & 0x00000002) == 0x00000002))
            {
                size += CodedOutputStream
                        .computeBytesSize(2, getCarrierBytes());
            }
            if(((bitField0_ & 0x00000004) == 0x00000004))
            {
                // Sized from the enum's number; a number from 0 to 127 costs two bytes together
                // with the tag.
                size += CodedOutputStream
                        .computeEnumSize(3, networkType_.getNumber());
            }
            if(((bitField0_ & 0x00000008) == 0x00000008))
            {
                size += CodedOutputStream
                        .computeInt64Size(4, sumDataDelivered_);
            }
            if(((bitField0_ & 0x00000010) == 0x00000010))
            {
                size += CodedOutputStream
                        .computeBoolSize(5, abmaEnabled_);
            }
            // Cached so writeTo and an enclosing report's length prefix reuse it rather than
            // recomputing.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Returns a fresh builder with every field at its default and no presence bits, so build
         * on it throws until all five required fields are set.
         */
        public static Builder newBuilder()
        {
            return Builder.create();
        }

        /**
         * Lets generic code that holds only a message get an empty builder of the matching type.
         */
        public Builder newBuilderForType()
        {
            return newBuilder();
        }

        /**
         * Returns a builder preloaded with this message's present fields; for the default instance
         * the identity shortcut in mergeFrom leaves it empty.
         */
        public Builder toBuilder()
        {
            return newBuilder().mergeFrom(this);
        }

        /**
         * Protobuf type {@code com.eldalia.proto.NetworkStats.BytesDownloaded}
         *
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<BytesDownloaded, Builder>
                implements BytesDownloadedOrBuilder
        {
            // Construct using com.eldalia.proto.NetworkStats.BytesDownloaded.newBuilder()
            private Builder()
            {
                maybeForceBuilderInitialization();
            }

            /**
             * Has an empty body, so the constructor's call leaves the builder with only the field
             * initializers' defaults.
             */
            private void maybeForceBuilderInitialization()
            {
            }

            /**
             * Get a new private Builder object and set to default
             */
            private static Builder create()
            {
                // Sole way the outer class obtains a builder, since the constructor is private.
                return new Builder();
            }

            /**
             * Snapshots the current values through buildPartial, which skips the required-field
             * check, then merges that snapshot into a new builder, so only fields with set bits
             * reach the copy.
             */
            public Builder clone()
            {
                return create().mergeFrom(buildPartial());
            }

            public BytesDownloaded getDefaultInstanceForType()
            {
                return BytesDownloaded.getDefaultInstance();
            }

            /**
             * Returns a message only when all required fields are present; otherwise it throws and
             * the builder keeps its values.
             */
            public BytesDownloaded build()
            {
                // The message is built before the check so the thrown exception can describe the
                // partial result.
                BytesDownloaded result = buildPartial();
                if(!result.isInitialized())
                {
                    // Thrown rather than returned, so build never hands out a BytesDownloaded
                    // missing any of the five required fields.
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every value whether set or not, but carries over only the bits that are set,
             * so an unset field arrives with its default and reports as absent.
             */
            public BytesDownloaded buildPartial()
            {
                // The message is created first and filled afterwards through its private fields,
                // which this nested builder may assign directly.
                BytesDownloaded result =
                        new BytesDownloaded(this);
                // from_ reads the builder's mask and to_ collects the message's mask; both use the
                // same bit layout.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if(((from_bitField0_ & 0x00000001) == 0x00000001))
                {
                    to_bitField0_ |= 0x00000001;
                }
                // The String or ByteString object is shared between builder and message without
                // conversion; both forms are immutable, so sharing is sound.
                result.dateHour_ = dateHour_;
                if(((from_bitField0_ & 0x00000002) == 0x00000002))
                {
                    to_bitField0_ |= 0x00000002;
                }
                result.carrier_ = carrier_;
                if(((from_bitField0_ & 0x00000004) == 0x00000004))
                {
                    to_bitField0_ |= 0x00000004;
                }
                result.networkType_ = networkType_;
                if(((from_bitField0_ & 0x00000008) == 0x00000008))
                {
                    to_bitField0_ |= 0x00000008;
                }
                result.sumDataDelivered_ = sumDataDelivered_;
                if(((from_bitField0_ & 0x00000010) == 0x00000010))
                {
                    to_bitField0_ |= 0x00000010;
                }
                result.abmaEnabled_ = abmaEnabled_;
                // The mask is assigned last, after every value, so the message's has-methods match
                // the copied values.
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Fields present in other overwrite the builder's; absent ones leave the builder
             * untouched. Example: a builder with carrier "a" merged with a message holding only
             * dateHour keeps carrier "a" and gains dateHour.
             */
            public Builder mergeFrom(BytesDownloaded other)
            {
                // The default instance has no bits set, so every test below would fail; the
                // identity check skips them.
                if(other == BytesDownloaded.getDefaultInstance())
                    return this;
                if(other.hasDateHour())
                {
                    bitField0_ |= 0x00000001;
                    // Copies the stored object, String or ByteString, without decoding; the field
                    // is non-null after initFields, so no null check is needed.
                    dateHour_ = other.dateHour_;
                }
                if(other.hasCarrier())
                {
                    bitField0_ |= 0x00000002;
                    carrier_ = other.carrier_;
                }
                if(other.hasNetworkType())
                {
                    // Goes through the setter, which sets bit 0x04 as well as the value.
                    setNetworkType(other.getNetworkType());
                }
                if(other.hasSumDataDelivered())
                {
                    setSumDataDelivered(other.getSumDataDelivered());
                }
                if(other.hasAbmaEnabled())
                {
                    setAbmaEnabled(other.getAbmaEnabled());
                }
                return this;
            }

            /**
             * Same tests as the message's isInitialized, but not cached, because the builder's
             * fields keep changing.
             */
            public final boolean isInitialized()
            {
                if(!hasDateHour())
                {

                    return false;
                }
                if(!hasCarrier())
                {

                    return false;
                }
                if(!hasNetworkType())
                {

                    return false;
                }
                if(!hasSumDataDelivered())
                {

                    return false;
                }
                if(!hasAbmaEnabled())
                {

                    return false;
                }
                return true;
            }

            /**
             * Same bit layout as the message's bitField0_; buildPartial copies it bit by bit.
             */
            private int bitField0_;

            /**
             * Starts as an empty string with bit 0x01 clear, so hasDateHour stays false until
             * setDateHour or a merge sets it.
             */
            private Object dateHour_ = "";
            /**
             * <code>required string dateHour = 1;</code>
             */
            public boolean hasDateHour()
            {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>required string dateHour = 1;</code>
             */

            public Builder setDateHour(String value)
            {
                // Rejects null so that a set presence bit always comes with a non-null value for
                // getSerializedSize to encode.
                if(value == null)
                {
                    throw new NullPointerException();
                }
                // Presence does not depend on the value: setting "" marks the field present and
                // satisfies the required check.
                bitField0_ |= 0x00000001;
                dateHour_ = value;

                return this;
            }

            private Object carrier_ = "";
            /**
             * <code>required string carrier = 2;</code>
             */
            public boolean hasCarrier()
            {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <code>required string carrier = 2;</code>
             */

            public Builder setCarrier(String value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                carrier_ = value;

                return this;
            }

            /**
             * Starts at NONE with its bit clear, so even an untouched builder hands a non-null
             * enum to buildPartial.
             */
            private com.eldalia.proto.ABMAPolicy.NetworkType networkType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
            /**
             * <code>required .com.eldalia.proto.NetworkType networkType = 3;</code>
             */
            public boolean hasNetworkType()
            {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * <code>required .com.eldalia.proto.NetworkType networkType = 3;</code>
             */

            public Builder setNetworkType(com.eldalia.proto.ABMAPolicy.NetworkType value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                networkType_ = value;

                return this;
            }

            /**
             * Starts at 0 with bit 0x08 clear.
             */
            private long sumDataDelivered_;
            /**
             * <code>required int64 sumDataDelivered = 4;</code>
             */
            public boolean hasSumDataDelivered()
            {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            /**
             * <code>required int64 sumDataDelivered = 4;</code>
             */

            public Builder setSumDataDelivered(long value)
            {
                // A primitive needs no null check; any long, negative values included, marks the
                // field present.
                bitField0_ |= 0x00000008;
                sumDataDelivered_ = value;

                return this;
            }

            private boolean abmaEnabled_;
            /**
             * <code>required bool abmaEnabled = 5;</code>
             */
            public boolean hasAbmaEnabled()
            {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            /**
             * <code>required bool abmaEnabled = 5;</code>
             */

            public Builder setAbmaEnabled(boolean value)
            {
                // Setting false still sets bit 0x10, so an explicit false satisfies the
                // required-field check.
                bitField0_ |= 0x00000010;
                abmaEnabled_ = value;

                return this;
            }

            /**
             * Resets every field to the default used by initFields and clears its bit, so
             * afterwards build throws until all five fields are set again.
             */
            public Builder clear()
            {
                // Lets the base builder reset its own state before the fields here are reset.
                super.clear();
                dateHour_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                carrier_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                networkType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
                bitField0_ = (bitField0_ & ~0x00000004);
                sumDataDelivered_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000008);
                abmaEnabled_ = false;
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }

            /**
             * Parses one BytesDownloaded from input and merges it into this builder with the same
             * overwrite rules as mergeFrom(BytesDownloaded).
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException
            {
                BytesDownloaded parsedMessage = null;
                try
                {
                    // parsePartialFrom does not check required fields, so a stream lacking some
                    // still merges; build is where the check happens.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                }
                catch(com.google.protobuf.InvalidProtocolBufferException e)
                {
                    // The parsing constructor attached itself to the exception, so whatever fields
                    // were read before the error are recovered here.
                    parsedMessage = (BytesDownloaded) e.getUnfinishedMessage();
                    // The exception is rethrown after the finally block has merged the partial
                    // message, so the caller sees the failure but the builder keeps the fields
                    // read before it.
                    throw e;
                }
                finally
                {
                    // parsedMessage stays null only when something other than
                    // InvalidProtocolBufferException escapes parsing; then nothing is merged.
                    if(parsedMessage != null)
                    {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
        }

        /**
         * Static initializers run in text order, so the default instance exists before PARSER is
         * assigned; it does not need the parser.
         */
        static
        {
            // The noInit constructor leaves fields null; initFields on the next line gives them
            // their defaults.
            defaultInstance = new BytesDownloaded(true);
            defaultInstance.initFields();
        }

        /**
         * AbstractParser supplies the parseFrom overloads and their required-field check; this
         * subclass only supplies parsePartialFrom, which runs the reading constructor.
         */
        public static Parser<BytesDownloaded> PARSER =
                new AbstractParser<BytesDownloaded>()
                {
                    // Partial because the constructor does not check required fields;
                    // AbstractParser.parseFrom checks them after this returns.
                    public BytesDownloaded parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException
                    {
                        return new BytesDownloaded(input, extensionRegistry);
                    }
                };

        /**
         * Reads tags until end of input or an end-group tag. A field that appears twice keeps its
         * last value, and unknown fields are handed to parseUnknownField.
         */
        private BytesDownloaded(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            // Without this the strings and the enum would keep their Java null defaults for any
            // field absent from the input.
            initFields();
            // Set by a zero tag or by parseUnknownField returning false; either ends the loop.
            boolean done = false;
            try
            {
                while(!done)
                {
                    // CodedInputStream.readTag returns 0 at the end of input, which case 0 treats
                    // as the end of the message.
                    int tag = input.readTag();
                    // The default label sits before the numbered cases, but Java matches cases by
                    // value, so the order has no effect.
                    switch(tag)
                    {
                        case 0:
                            done = true;
                            break;
                        default:
                        {
                            // parseUnknownField skips a field this message does not read; it
                            // returns false on an end-group tag, which ends this message.
                            if(!parseUnknownField(input, extensionRegistry, tag))
                            {
                                done = true;
                            }
                            break;
                        }
                        // Tag 10 is field 1 shifted left three bits with wire type 2,
                        // length-delimited.
                        case 10:
                        {
                            bitField0_ |= 0x00000001;
                            // Keeps the raw bytes; decoding waits for getDateHour, so bytes that
                            // are not valid UTF-8 do not fail the parse.
                            dateHour_ = input.readBytes();
                            break;
                        }
                        case 18:
                        {
                            bitField0_ |= 0x00000002;
                            carrier_ = input.readBytes();
                            break;
                        }
                        // Tag 24 is field 3 with wire type 0, a varint.
                        case 24:
                        {
                            int rawValue = input.readEnum();
                            com.eldalia.proto.ABMAPolicy.NetworkType value = com.eldalia.proto.ABMAPolicy.NetworkType.valueOf(rawValue);
                            // When valueOf returns null the number is dropped and bit 0x04 stays
                            // clear, which makes isInitialized false and a checking parseFrom
                            // fail.
                            if(value != null)
                            {
                                bitField0_ |= 0x00000004;
                                networkType_ = value;
                            }
                            break;
                        }
                        case 32:
                        {
                            bitField0_ |= 0x00000008;
                            // Tag 32 is field 4 as a varint; a repeated occurrence overwrites the
                            // earlier value.
                            sumDataDelivered_ = input.readInt64();
                            break;
                        }
                        // Tag 40 is field 5 as a varint; readBool treats any non-zero varint as
                        // true.
                        case 40:
                        {
                            bitField0_ |= 0x00000010;
                            abmaEnabled_ = input.readBool();
                            break;
                        }
                    }
                }
            }
            catch(InvalidProtocolBufferException e)
            {
                // Attaching this lets Builder.mergeFrom recover the fields read before the error.
                throw e.setUnfinishedMessage(this);
            }
            catch(java.io.IOException e)
            {
                // Other I/O failures are wrapped, keeping the partial message attached, so
                // parsePartialFrom only throws the checked type it declares.
                throw new InvalidProtocolBufferException(e.getMessage())
                        .setUnfinishedMessage(this);
            }
            finally
            {
                // Runs on success and on failure, so the message is finished the same way even
                // when parsing stops early.
                makeExtensionsImmutable();
            }
        }


        /**
         * Returns the same static PARSER used by the parseFrom methods.
         */
        @java.lang.Override
        public com.google.protobuf.Parser<BytesDownloaded> getParserForType()
        {
            return PARSER;
        }

        /**
         * Decodes a ByteString field and replaces it with the String only when the bytes are valid
         * UTF-8; invalid bytes stay stored raw so getDateHourBytes still returns them unchanged.
         */
        public java.lang.String getDateHour()
        {
            java.lang.Object ref = dateHour_;
            // A String field, from initFields, the builder or an earlier decode, is returned
            // without work.
            if(ref instanceof java.lang.String)
            {
                return (java.lang.String) ref;
            }
            else
            {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                // When the bytes are invalid, nothing is cached and every call decodes again,
                // yielding the same String each time.
                if(bs.isValidUtf8())
                {
                    dateHour_ = s;
                }
                return s;
            }
        }

        public java.lang.String getCarrier()
        {
            java.lang.Object ref = carrier_;
            if(ref instanceof java.lang.String)
            {
                return (java.lang.String) ref;
            }
            else
            {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if(bs.isValidUtf8())
                {
                    carrier_ = s;
                }
                return s;
            }
        }

        /**
         * Requires all five fields: AbstractParser.parseFrom throws InvalidProtocolBufferException
         * when isInitialized is false.
         */
        public static BytesDownloaded parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        /**
         * Reads the stream to its end as one message with no length prefix; a missing required
         * field throws as in the byte-array form.
         */
        public static BytesDownloaded parseFrom(java.io.InputStream input)
                throws java.io.IOException
        {
            return PARSER.parseFrom(input);
        }

        /**
         * Same as toBuilder on prototype: a new builder merged with the prototype's present
         * fields.
         */
        public static Builder newBuilder(BytesDownloaded prototype)
        {
            return newBuilder().mergeFrom(prototype);
        }
    }

    /**
     * Declares nothing beyond MessageLiteOrBuilder, so code typed by this interface sees only the
     * base message methods.
     */
    public interface BytesDownloadedOrBuilder extends
            MessageLiteOrBuilder
    {
    }

    /**
     * Holds six required fields: dateHour, carrier, networkType, sumDataDelivered,
     * sumBurstDuration and sumEffectiveDuration, numbered 1 to 6 with presence bits 0x01 to 0x20.
     */
    public static final class Rate extends
            GeneratedMessageLite implements RateOrBuilder
    {
        // Use Rate.newBuilder() to construct.
        private Rate(Builder builder)
        {
            // Only sets up the base class; Builder.buildPartial copies every field and the mask in
            // after it returns.
            super(builder);
        }

        /**
         * Leaves fields at Java defaults; used only by the static block, which calls initFields
         * right after.
         */
        private Rate(boolean noInit)
        {
        }
        /**
         * Empty prototype with no presence bits; Builder.mergeFrom returns early when given this
         * exact object.
         */
        private static final Rate defaultInstance;

        public static Rate getDefaultInstance()
        {
            return defaultInstance;
        }

        public Rate getDefaultInstanceForType()
        {
            return defaultInstance;
        }

        /**
         * Bits 0x01 dateHour, 0x02 carrier, 0x04 networkType, 0x08 sumDataDelivered, 0x10
         * sumBurstDuration, 0x20 sumEffectiveDuration; a complete Rate has 0x3F.
         */
        private int bitField0_;
        /**
         * Stored as a String or a ByteString and converted lazily by the two getters, the same
         * scheme used by every string field in this file.
         */
        private Object dateHour_;
        /**
         * <code>required string dateHour = 1;</code>
         */
        public boolean hasDateHour()
        {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>required string dateHour = 1;</code>
         */
        public ByteString getDateHourBytes()
        {
            // Caches the UTF-8 encoding back into the field, so size computation and writing
            // encode the String only once.
            Object ref = dateHour_;
            if(ref instanceof String)
            {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                dateHour_ = b;
                return b;
            }
            else
            {
                return (ByteString) ref;
            }
        }

        private Object carrier_;
        /**
         * <code>required string carrier = 2;</code>
         */
        public boolean hasCarrier()
        {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <code>required string carrier = 2;</code>
         */
        public ByteString getCarrierBytes()
        {
            Object ref = carrier_;
            if(ref instanceof String)
            {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                carrier_ = b;
                return b;
            }
            else
            {
                return (ByteString) ref;
            }
        }

        /**
         * Non-null after initFields or the builder; NONE when the field was never set.
         */
        private com.eldalia.proto.ABMAPolicy.NetworkType networkType_;
        /**
         * <code>required .com.eldalia.proto.NetworkType networkType = 3;</code>
         */
        public boolean hasNetworkType()
        {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * <code>required .com.eldalia.proto.NetworkType networkType = 3;</code>
         */
        public com.eldalia.proto.ABMAPolicy.NetworkType getNetworkType()
        {
            return networkType_;
        }

        /**
         * Reports 0 when absent; hasSumDataDelivered tells 0 apart from a missing value.
         */
        private long sumDataDelivered_;
        /**
         * <code>required int64 sumDataDelivered = 4;</code>
         */
        public boolean hasSumDataDelivered()
        {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * <code>required int64 sumDataDelivered = 4;</code>
         */
        public long getSumDataDelivered()
        {
            return sumDataDelivered_;
        }

        /**
         * int64 varint under tag 40; a value of 100 fits in one byte, 200 needs two.
         */
        private long sumBurstDuration_;
        /**
         * <code>required int64 sumBurstDuration = 5;</code>
         */
        public boolean hasSumBurstDuration()
        {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        /**
         * <code>required int64 sumBurstDuration = 5;</code>
         */
        public long getSumBurstDuration()
        {
            return sumBurstDuration_;
        }

        /**
         * int64 varint under tag 48; negative values cost ten bytes each.
         */
        private long sumEffectiveDuration_;
        /**
         * <code>required int64 sumEffectiveDuration = 6;</code>
         */
        public boolean hasSumEffectiveDuration()
        {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        /**
         * <code>required int64 sumEffectiveDuration = 6;</code>
         */
        public long getSumEffectiveDuration()
        {
            return sumEffectiveDuration_;
        }

        /**
         * Runs before parsing and for the default instance, so all six fields hold defaults rather
         * than null.
         */
        private void initFields()
        {
            dateHour_ = "";
            carrier_ = "";
            networkType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
            sumDataDelivered_ = 0L;
            sumBurstDuration_ = 0L;
            sumEffectiveDuration_ = 0L;
        }
        /**
         * -1 unknown, 0 a required field missing, 1 all six present; valid for the message's
         * lifetime since presence is fixed after construction.
         */
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized()
        {
            byte isInitialized = memoizedIsInitialized;
            if(isInitialized != -1)
                return isInitialized == 1;

            if(!hasDateHour())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasCarrier())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasNetworkType())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasSumDataDelivered())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            // A Rate read without field 5 fails here and caches 0, so a report holding it also
            // fails its check.
            if(!hasSumBurstDuration())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasSumEffectiveDuration())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            // Reached only with all six bits set; 1 is cached for later calls.
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes present fields in order 1 to 6 without checking required ones, so a buildPartial
         * result missing any is written without it.
         */
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException
        {
            // Fills the size cache and converts both String fields to ByteString before any byte
            // is written.
            getSerializedSize();
            if(((bitField0_ & 0x00000001) == 0x00000001))
            {
                output.writeBytes(1, getDateHourBytes());
            }
            if(((bitField0_ & 0x00000002) == 0x00000002))
            {
                output.writeBytes(2, getCarrierBytes());
            }
            if(((bitField0_ & 0x00000004) == 0x00000004))
            {
                output.writeEnum(3, networkType_.getNumber());
            }
            if(((bitField0_ & 0x00000008) == 0x00000008))
            {
                output.writeInt64(4, sumDataDelivered_);
            }
            if(((bitField0_ & 0x00000010) == 0x00000010))
            {
                // Field 5 is written as a varint with tag 40, matching case 40 in the reading
                // constructor.
                output.writeInt64(5, sumBurstDuration_);
            }
            if(((bitField0_ & 0x00000020) == 0x00000020))
            {
                // Field 6 is written as a varint with tag 48, matching case 48.
                output.writeInt64(6, sumEffectiveDuration_);
            }
        }

        private int memoizedSerializedSize = -1;
        /**
         * Example: dateHour of 3 bytes gives 5, carrier of 2 bytes 4, networkType below 128 gives
         * 2, sumDataDelivered 1000 gives 3, sumBurstDuration 100 gives 2, sumEffectiveDuration 200
         * gives 3, for a total of 19.
         */
        public int getSerializedSize()
        {
            int size = memoizedSerializedSize;
            if(size != -1)
                return size;

            size = 0;
            if(((bitField0_ & 0x00000001) == 0x00000001))
            {
                size += CodedOutputStream
                        .computeBytesSize(1, getDateHourBytes());
            }
            if(((bitField0_ & 0x00000002) == 0x00000002))
            {
                size += CodedOutputStream
                        .computeBytesSize(2, getCarrierBytes());
            }
            if(((bitField0_ & 0x00000004) == 0x00000004))
            {
                size += CodedOutputStream
                        .computeEnumSize(3, networkType_.getNumber());
            }
            if(((bitField0_ & 0x00000008) == 0x00000008))
            {
                size += CodedOutputStream
                        .computeInt64Size(4, sumDataDelivered_);
            }
            if(((bitField0_ & 0x00000010) == 0x00000010))
            {
                // Tag byte 40 plus the varint; a value of 100 is one byte, so this adds 2.
                size += CodedOutputStream
                        .computeInt64Size(5, sumBurstDuration_);
            }
            if(((bitField0_ & 0x00000020) == 0x00000020))
            {
                size += CodedOutputStream
                        .computeInt64Size(6, sumEffectiveDuration_);
            }
            // Stored so an enclosing report's length prefix and this message's own writeTo share
            // one computation.
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder()
        {
            return Builder.create();
        }

        public Builder newBuilderForType()
        {
            return newBuilder();
        }

        public Builder toBuilder()
        {
            // Yields a builder holding only the present fields of this message.
            return newBuilder().mergeFrom(this);
        }

        /**
         * Protobuf type {@code com.eldalia.proto.NetworkStats.Rate}
         *
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<Rate, Builder>
                implements RateOrBuilder
        {
            // Construct using com.eldalia.proto.NetworkStats.Rate.newBuilder()
            private Builder()
            {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization()
            {
            }

            /**
             * Get a new private Builder object and set to default
             */
            private static Builder create()
            {
                return new Builder();
            }

            /**
             * buildPartial skips the required check, so even an incomplete builder can be cloned;
             * only fields with set bits reach the clone.
             */
            public Builder clone()
            {
                return create().mergeFrom(buildPartial());
            }

            public Rate getDefaultInstanceForType()
            {
                return Rate.getDefaultInstance();
            }

            /**
             * Throws through newUninitializedMessageException unless all six bits are set.
             */
            public Rate build()
            {
                Rate result = buildPartial();
                if(!result.isInitialized())
                {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every value but only the set bits; an unset sumBurstDuration arrives as 0
             * with bit 0x10 clear.
             */
            public Rate buildPartial()
            {
                Rate result = new Rate(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if(((from_bitField0_ & 0x00000001) == 0x00000001))
                {
                    to_bitField0_ |= 0x00000001;
                }
                // The same immutable String or ByteString object is shared by builder and message.
                result.dateHour_ = dateHour_;
                if(((from_bitField0_ & 0x00000002) == 0x00000002))
                {
                    to_bitField0_ |= 0x00000002;
                }
                result.carrier_ = carrier_;
                if(((from_bitField0_ & 0x00000004) == 0x00000004))
                {
                    to_bitField0_ |= 0x00000004;
                }
                result.networkType_ = networkType_;
                if(((from_bitField0_ & 0x00000008) == 0x00000008))
                {
                    to_bitField0_ |= 0x00000008;
                }
                result.sumDataDelivered_ = sumDataDelivered_;
                if(((from_bitField0_ & 0x00000010) == 0x00000010))
                {
                    to_bitField0_ |= 0x00000010;
                }
                result.sumBurstDuration_ = sumBurstDuration_;
                if(((from_bitField0_ & 0x00000020) == 0x00000020))
                {
                    to_bitField0_ |= 0x00000020;
                }
                result.sumEffectiveDuration_ = sumEffectiveDuration_;
                // Assigned after every value is copied, so presence and values agree in the
                // finished Rate.
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Overwrites fields that other has and keeps the rest. Example: a builder with
             * sumBurstDuration 5 merged with a message holding only sumBurstDuration 9 ends with
             * 9.
             */
            public Builder mergeFrom(Rate other)
            {
                // Identity test against the empty prototype; it saves six presence tests that
                // would all fail.
                if(other == Rate.getDefaultInstance())
                    return this;
                if(other.hasDateHour())
                {
                    bitField0_ |= 0x00000001;
                    // Copies the stored form directly, avoiding a decode or encode.
                    dateHour_ = other.dateHour_;
                }
                if(other.hasCarrier())
                {
                    bitField0_ |= 0x00000002;
                    carrier_ = other.carrier_;
                }
                if(other.hasNetworkType())
                {
                    setNetworkType(other.getNetworkType());
                }
                if(other.hasSumDataDelivered())
                {
                    setSumDataDelivered(other.getSumDataDelivered());
                }
                if(other.hasSumBurstDuration())
                {
                    // The setter sets bit 0x10 along with the value.
                    setSumBurstDuration(other.getSumBurstDuration());
                }
                if(other.hasSumEffectiveDuration())
                {
                    setSumEffectiveDuration(other.getSumEffectiveDuration());
                }
                return this;
            }

            /**
             * Unlike the message's check this is not cached, because every setter can change the
             * answer.
             */
            public final boolean isInitialized()
            {
                if(!hasDateHour())
                {

                    return false;
                }
                if(!hasCarrier())
                {

                    return false;
                }
                if(!hasNetworkType())
                {

                    return false;
                }
                if(!hasSumDataDelivered())
                {

                    return false;
                }
                if(!hasSumBurstDuration())
                {

                    return false;
                }
                if(!hasSumEffectiveDuration())
                {

                    return false;
                }
                return true;
            }

            /**
             * Same layout as the message's mask; bit 0x20 is the highest used.
             */
            private int bitField0_;

            private Object dateHour_ = "";
            /**
             * <code>required string dateHour = 1;</code>
             */
            public boolean hasDateHour()
            {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>required string dateHour = 1;</code>
             */

            public Builder setDateHour(String value)
            {
                // Null is refused so a set bit never pairs with a null value.
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                dateHour_ = value;

                return this;
            }

            private Object carrier_ = "";
            /**
             * <code>required string carrier = 2;</code>
             */
            public boolean hasCarrier()
            {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <code>required string carrier = 2;</code>
             */

            public Builder setCarrier(String value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                // Any string, including "", marks carrier present.
                bitField0_ |= 0x00000002;
                carrier_ = value;

                return this;
            }

            private com.eldalia.proto.ABMAPolicy.NetworkType networkType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
            /**
             * <code>required .com.eldalia.proto.NetworkType networkType = 3;</code>
             */
            public boolean hasNetworkType()
            {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * <code>required .com.eldalia.proto.NetworkType networkType = 3;</code>
             */

            public Builder setNetworkType(com.eldalia.proto.ABMAPolicy.NetworkType value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                networkType_ = value;

                return this;
            }

            private long sumDataDelivered_;
            /**
             * <code>required int64 sumDataDelivered = 4;</code>
             */
            public boolean hasSumDataDelivered()
            {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            /**
             * <code>required int64 sumDataDelivered = 4;</code>
             */

            public Builder setSumDataDelivered(long value)
            {
                bitField0_ |= 0x00000008;
                sumDataDelivered_ = value;

                return this;
            }

            private long sumBurstDuration_;
            /**
             * <code>required int64 sumBurstDuration = 5;</code>
             */
            public boolean hasSumBurstDuration()
            {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            /**
             * <code>required int64 sumBurstDuration = 5;</code>
             */

            public Builder setSumBurstDuration(long value)
            {
                // Sets bit 0x10; a value of 0 still counts as present.
                bitField0_ |= 0x00000010;
                sumBurstDuration_ = value;

                return this;
            }

            private long sumEffectiveDuration_;
            /**
             * <code>required int64 sumEffectiveDuration = 6;</code>
             */
            public boolean hasSumEffectiveDuration()
            {
                return ((bitField0_ & 0x00000020) == 0x00000020);
            }

            /**
             * <code>required int64 sumEffectiveDuration = 6;</code>
             */

            public Builder setSumEffectiveDuration(long value)
            {
                // Sets bit 0x20, the last of the six required bits.
                bitField0_ |= 0x00000020;
                sumEffectiveDuration_ = value;

                return this;
            }

            /**
             * Every field returns to its default and every bit is cleared, leaving the builder
             * equal to a fresh one.
             */
            public Builder clear()
            {
                super.clear();
                dateHour_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                carrier_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                networkType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
                bitField0_ = (bitField0_ & ~0x00000004);
                sumDataDelivered_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000008);
                sumBurstDuration_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000010);
                sumEffectiveDuration_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000020);
                return this;
            }

            /**
             * Parses a Rate and merges its present fields; on a parse error the fields read so far
             * are merged before the exception propagates.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException
            {
                Rate parsedMessage = null;
                try
                {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                }
                catch(com.google.protobuf.InvalidProtocolBufferException e)
                {
                    // The unfinished message is the one the reading constructor attached before
                    // rethrowing.
                    parsedMessage = (Rate) e.getUnfinishedMessage();
                    throw e;
                }
                finally
                {
                    if(parsedMessage != null)
                    {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
        }

        /**
         * Builds the prototype before PARSER is assigned, which is fine since it does no parsing.
         */
        static
        {
            defaultInstance = new Rate(true);
            defaultInstance.initFields();
        }

        /**
         * parseFrom calls here and then checks that all six fields arrived.
         */
        public static Parser<Rate> PARSER =
                new AbstractParser<Rate>()
                {
                    public Rate parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException
                    {
                        return new Rate(input, extensionRegistry);
                    }
                };

        /**
         * Reads tags until a zero tag or end-group; unknown tags are skipped and repeats
         * overwrite.
         */
        private Rate(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            // Sets defaults first so absent fields never read as null.
            initFields();
            boolean done = false;
            try
            {
                while(!done)
                {
                    // A zero tag signals end of input.
                    int tag = input.readTag();
                    switch(tag)
                    {
                        case 0:
                            done = true;
                            break;
                        default:
                        {
                            // parseUnknownField returning false stops the loop on an end-group
                            // tag.
                            if(!parseUnknownField(input, extensionRegistry, tag))
                            {
                                done = true;
                            }
                            break;
                        }
                        // Tag 10 is field 1, wire type 2; the bytes are kept undecoded until
                        // getDateHour.
                        case 10:
                        {
                            bitField0_ |= 0x00000001;
                            dateHour_ = input.readBytes();
                            break;
                        }
                        case 18:
                        {
                            bitField0_ |= 0x00000002;
                            carrier_ = input.readBytes();
                            break;
                        }
                        // Tag 24 is field 3 as a varint; the number is resolved through
                        // NetworkType.valueOf.
                        case 24:
                        {
                            int rawValue = input.readEnum();
                            com.eldalia.proto.ABMAPolicy.NetworkType value = com.eldalia.proto.ABMAPolicy.NetworkType.valueOf(rawValue);
                            // A null from valueOf leaves networkType at NONE with bit 0x04 clear,
                            // so the Rate is treated as missing that field.
                            if(value != null)
                            {
                                bitField0_ |= 0x00000004;
                                networkType_ = value;
                            }
                            break;
                        }
                        case 32:
                        {
                            bitField0_ |= 0x00000008;
                            sumDataDelivered_ = input.readInt64();
                            break;
                        }
                        // Tag 40 is field 5, wire type 0.
                        case 40:
                        {
                            bitField0_ |= 0x00000010;
                            sumBurstDuration_ = input.readInt64();
                            break;
                        }
                        // Tag 48 is field 6, wire type 0.
                        case 48:
                        {
                            bitField0_ |= 0x00000020;
                            sumEffectiveDuration_ = input.readInt64();
                            break;
                        }
                    }
                }
            }
            catch(InvalidProtocolBufferException e)
            {
                // The Rate read so far travels with the exception for Builder.mergeFrom to
                // recover.
                throw e.setUnfinishedMessage(this);
            }
            catch(java.io.IOException e)
            {
                // Wraps other I/O failures into the declared checked type, keeping the partial
                // Rate attached.
                throw new InvalidProtocolBufferException(e.getMessage())
                        .setUnfinishedMessage(this);
            }
            finally
            {
                // Runs even when parsing fails, so the unfinished message is finished in the same
                // way.
                makeExtensionsImmutable();
            }
        }


        @java.lang.Override
        public com.google.protobuf.Parser<Rate> getParserForType()
        {
            return PARSER;
        }

        /**
         * Returns the String form, caching it only when the stored bytes are valid UTF-8.
         */
        public java.lang.String getDateHour()
        {
            java.lang.Object ref = dateHour_;
            if(ref instanceof java.lang.String)
            {
                return (java.lang.String) ref;
            }
            else
            {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                // Invalid bytes are not cached, so getDateHourBytes keeps returning the original
                // bytes.
                if(bs.isValidUtf8())
                {
                    dateHour_ = s;
                }
                return s;
            }
        }

        /**
         * Same lazy decoding as getDateHour, applied to carrier.
         */
        public java.lang.String getCarrier()
        {
            java.lang.Object ref = carrier_;
            if(ref instanceof java.lang.String)
            {
                return (java.lang.String) ref;
            }
            else
            {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if(bs.isValidUtf8())
                {
                    carrier_ = s;
                }
                return s;
            }
        }

        /**
         * Throws InvalidProtocolBufferException if the bytes are malformed or lack any of the six
         * required fields.
         */
        public static Rate parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        /**
         * Consumes the stream to its end as one Rate.
         */
        public static Rate parseFrom(java.io.InputStream input)
                throws java.io.IOException
        {
            return PARSER.parseFrom(input);
        }

        /**
         * Copies the prototype's present fields into a new builder.
         */
        public static Builder newBuilder(Rate prototype)
        {
            return newBuilder().mergeFrom(prototype);
        }
    }

    /**
     * Adds nothing to MessageLiteOrBuilder.
     */
    public interface RateOrBuilder extends
            MessageLiteOrBuilder
    {
    }

    /**
     * Holds four required fields (dateHour, carrier, viewNetType, precachePercent) and three
     * optional ones (stallNetType, stallPercent, url), numbered 1 to 7 with presence bits 0x01 to
     * 0x40.
     */
    public static final class ViewAndStall extends
            GeneratedMessageLite implements ViewAndStallOrBuilder
    {
        // Use ViewAndStall.newBuilder() to construct.
        private ViewAndStall(Builder builder)
        {
            super(builder);
        }

        /**
         * Used only to build the default instance before initFields fills it.
         */
        private ViewAndStall(boolean noInit)
        {
        }
        /**
         * Empty prototype whose seven bits are all clear; merging it changes nothing and is
         * skipped by identity.
         */
        private static final ViewAndStall defaultInstance;

        public static ViewAndStall getDefaultInstance()
        {
            return defaultInstance;
        }

        public ViewAndStall getDefaultInstanceForType()
        {
            return defaultInstance;
        }

        /**
         * Bits 0x01 to 0x08 belong to the required fields, 0x10 stallNetType, 0x20 stallPercent,
         * 0x40 url; a message with only the required fields has 0x0F.
         */
        private int bitField0_;
        /**
         * String or ByteString, converted on demand like every string field here.
         */
        private Object dateHour_;
        /**
         * <code>required string dateHour = 1;</code>
         */
        public boolean hasDateHour()
        {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>required string dateHour = 1;</code>
         */
        public ByteString getDateHourBytes()
        {
            Object ref = dateHour_;
            if(ref instanceof String)
            {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                dateHour_ = b;
                return b;
            }
            else
            {
                return (ByteString) ref;
            }
        }

        private Object carrier_;
        /**
         * <code>required string carrier = 2;</code>
         */
        public boolean hasCarrier()
        {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <code>required string carrier = 2;</code>
         */
        public ByteString getCarrierBytes()
        {
            Object ref = carrier_;
            if(ref instanceof String)
            {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                carrier_ = b;
                return b;
            }
            else
            {
                return (ByteString) ref;
            }
        }

        /**
         * Defaults to NONE; the builder refuses null, so it is never null in a built message.
         */
        private com.eldalia.proto.ABMAPolicy.NetworkType viewNetType_;
        /**
         * <code>required .com.eldalia.proto.NetworkType viewNetType = 3;</code>
         */
        public boolean hasViewNetType()
        {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * <code>required .com.eldalia.proto.NetworkType viewNetType = 3;</code>
         */
        public com.eldalia.proto.ABMAPolicy.NetworkType getViewNetType()
        {
            return viewNetType_;
        }

        /**
         * Float sent as fixed32 under tag 37, so it always costs 5 bytes with its tag, whatever
         * the value.
         */
        private float precachePercent_;
        /**
         * <code>required float precachePercent = 4;</code>
         */
        public boolean hasPrecachePercent()
        {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * <code>required float precachePercent = 4;</code>
         */
        public float getPrecachePercent()
        {
            return precachePercent_;
        }

        /**
         * Optional and defaulting to NONE; hasStallNetType tells an explicit NONE from an absent
         * field.
         */
        private com.eldalia.proto.ABMAPolicy.NetworkType stallNetType_;
        /**
         * <code>optional .com.eldalia.proto.NetworkType stallNetType = 5;</code>
         */
        public boolean hasStallNetType()
        {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        /**
         * <code>optional .com.eldalia.proto.NetworkType stallNetType = 5;</code>
         */
        public com.eldalia.proto.ABMAPolicy.NetworkType getStallNetType()
        {
            return stallNetType_;
        }

        /**
         * Optional float under tag 53; 0 when absent.
         */
        private float stallPercent_;
        /**
         * <code>optional float stallPercent = 6;</code>
         */
        public boolean hasStallPercent()
        {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        /**
         * <code>optional float stallPercent = 6;</code>
         */
        public float getStallPercent()
        {
            return stallPercent_;
        }

        /**
         * Optional string under field 7, defaulting to ""; only hasUrl reveals whether it was set.
         */
        private Object url_;
        /**
         * <code>optional string url = 7;</code>
         */
        public boolean hasUrl()
        {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        /**
         * <code>optional string url = 7;</code>
         */
        public ByteString getUrlBytes()
        {
            // Encodes the String form once and caches the ByteString for size computation and
            // writing.
            Object ref = url_;
            if(ref instanceof String)
            {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                url_ = b;
                return b;
            }
            else
            {
                return (ByteString) ref;
            }
        }

        /**
         * Sets all seven defaults, optional fields included, so their getters return NONE, 0 and
         * "" when absent.
         */
        private void initFields()
        {
            dateHour_ = "";
            carrier_ = "";
            viewNetType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
            precachePercent_ = 0F;
            // The optional enum also gets NONE, never null, matching the required one.
            stallNetType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
            stallPercent_ = 0F;
            // The optional string's default is "" rather than null, so getUrl on an absent field
            // returns "".
            url_ = "";
        }
        private byte memoizedIsInitialized = -1;
        /**
         * Checks only the four required fields; the three optional ones may be absent in a
         * complete message.
         */
        public final boolean isInitialized()
        {
            byte isInitialized = memoizedIsInitialized;
            if(isInitialized != -1)
                return isInitialized == 1;

            if(!hasDateHour())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasCarrier())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasViewNetType())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            // precachePercent is the last required field, so passing here completes the check.
            if(!hasPrecachePercent())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            // Cached as 1 once bits 0x01 to 0x08 are all set, whatever the optional bits are.
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes each present field in number order; an absent optional field produces no bytes at
         * all.
         */
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException
        {
            // Primes the size cache and turns dateHour, carrier and url into ByteStrings ahead of
            // writing.
            getSerializedSize();
            if(((bitField0_ & 0x00000001) == 0x00000001))
            {
                output.writeBytes(1, getDateHourBytes());
            }
            if(((bitField0_ & 0x00000002) == 0x00000002))
            {
                output.writeBytes(2, getCarrierBytes());
            }
            if(((bitField0_ & 0x00000004) == 0x00000004))
            {
                output.writeEnum(3, viewNetType_.getNumber());
            }
            if(((bitField0_ & 0x00000008) == 0x00000008))
            {
                // writeFloat emits tag 37 and four little-endian bytes, which the parser reads
                // back under case 37.
                output.writeFloat(4, precachePercent_);
            }
            if(((bitField0_ & 0x00000010) == 0x00000010))
            {
                // Written only when bit 0x10 is set, so an unset stallNetType never reaches the
                // output even though the field holds NONE.
                output.writeEnum(5, stallNetType_.getNumber());
            }
            if(((bitField0_ & 0x00000020) == 0x00000020))
            {
                output.writeFloat(6, stallPercent_);
            }
            if(((bitField0_ & 0x00000040) == 0x00000040))
            {
                // Tag 58 is field 7, length-delimited.
                output.writeBytes(7, getUrlBytes());
            }
        }

        private int memoizedSerializedSize = -1;
        /**
         * Example with only the required fields: dateHour of 3 bytes 5, carrier of 2 bytes 4,
         * viewNetType 2, precachePercent 5, for 16; a url of 10 bytes would add 1+1+10=12.
         */
        public int getSerializedSize()
        {
            int size = memoizedSerializedSize;
            if(size != -1)
                return size;

            size = 0;
            if(((bitField0_ & 0x00000001) == 0x00000001))
            {
                size += CodedOutputStream
                        .computeBytesSize(1, getDateHourBytes());
            }
            if(((bitField0_ & 0x00000002) == 0x00000002))
            {
                size += CodedOutputStream
                        .computeBytesSize(2, getCarrierBytes());
            }
            if(((bitField0_ & 0x00000004) == 0x00000004))
            {
                size += CodedOutputStream
                        .computeEnumSize(3, viewNetType_.getNumber());
            }
            if(((bitField0_ & 0x00000008) == 0x00000008))
            {
                // computeFloatSize is fixed at one tag byte plus four value bytes.
                size += CodedOutputStream
                        .computeFloatSize(4, precachePercent_);
            }
            if(((bitField0_ & 0x00000010) == 0x00000010))
            {
                size += CodedOutputStream
                        .computeEnumSize(5, stallNetType_.getNumber());
            }
            if(((bitField0_ & 0x00000020) == 0x00000020))
            {
                size += CodedOutputStream
                        .computeFloatSize(6, stallPercent_);
            }
            if(((bitField0_ & 0x00000040) == 0x00000040))
            {
                // Counted only when url is present; getUrlBytes caches the encoding used later by
                // writeTo.
                size += CodedOutputStream
                        .computeBytesSize(7, getUrlBytes());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder()
        {
            return Builder.create();
        }

        public Builder newBuilderForType()
        {
            return newBuilder();
        }

        public Builder toBuilder()
        {
            // Carries the optional fields over only when their bits are set.
            return newBuilder().mergeFrom(this);
        }

        /**
         * Protobuf type {@code com.eldalia.proto.NetworkStats.ViewAndStall}
         *
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<ViewAndStall, Builder>
                implements ViewAndStallOrBuilder
        {
            // Construct using com.eldalia.proto.NetworkStats.ViewAndStall.newBuilder()
            private Builder()
            {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization()
            {
            }

            /**
             * Get a new private Builder object and set to default
             */
            private static Builder create()
            {
                return new Builder();
            }

            /**
             * Snapshot through buildPartial, so the clone gets the same set of present fields,
             * optional ones included.
             */
            public Builder clone()
            {
                return create().mergeFrom(buildPartial());
            }

            public ViewAndStall getDefaultInstanceForType()
            {
                return ViewAndStall.getDefaultInstance();
            }

            /**
             * Fails only on the four required fields; a missing url, stallNetType or stallPercent
             * does not block the build.
             */
            public ViewAndStall build()
            {
                ViewAndStall result = buildPartial();
                if(!result.isInitialized())
                {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies all seven values and only the set bits, so an unset optional stays absent in
             * the message.
             */
            public ViewAndStall buildPartial()
            {
                ViewAndStall result = new ViewAndStall(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if(((from_bitField0_ & 0x00000001) == 0x00000001))
                {
                    to_bitField0_ |= 0x00000001;
                }
                result.dateHour_ = dateHour_;
                if(((from_bitField0_ & 0x00000002) == 0x00000002))
                {
                    to_bitField0_ |= 0x00000002;
                }
                result.carrier_ = carrier_;
                if(((from_bitField0_ & 0x00000004) == 0x00000004))
                {
                    to_bitField0_ |= 0x00000004;
                }
                result.viewNetType_ = viewNetType_;
                if(((from_bitField0_ & 0x00000008) == 0x00000008))
                {
                    to_bitField0_ |= 0x00000008;
                }
                result.precachePercent_ = precachePercent_;
                if(((from_bitField0_ & 0x00000010) == 0x00000010))
                {
                    to_bitField0_ |= 0x00000010;
                }
                result.stallNetType_ = stallNetType_;
                if(((from_bitField0_ & 0x00000020) == 0x00000020))
                {
                    to_bitField0_ |= 0x00000020;
                }
                result.stallPercent_ = stallPercent_;
                if(((from_bitField0_ & 0x00000040) == 0x00000040))
                {
                    to_bitField0_ |= 0x00000040;
                }
                // Shares the builder's url object with the message without conversion.
                result.url_ = url_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Overwrites with every field present in other, optional ones included; absent fields
             * leave the builder's values.
             */
            public Builder mergeFrom(ViewAndStall other)
            {
                if(other == ViewAndStall.getDefaultInstance())
                    return this;
                if(other.hasDateHour())
                {
                    bitField0_ |= 0x00000001;
                    dateHour_ = other.dateHour_;
                }
                if(other.hasCarrier())
                {
                    bitField0_ |= 0x00000002;
                    carrier_ = other.carrier_;
                }
                if(other.hasViewNetType())
                {
                    setViewNetType(other.getViewNetType());
                }
                if(other.hasPrecachePercent())
                {
                    setPrecachePercent(other.getPrecachePercent());
                }
                if(other.hasStallNetType())
                {
                    // Goes through setStallNetType, which sets bit 0x10.
                    setStallNetType(other.getStallNetType());
                }
                if(other.hasStallPercent())
                {
                    setStallPercent(other.getStallPercent());
                }
                if(other.hasUrl())
                {
                    // url is copied in its stored form and its bit set directly, like the other
                    // string fields.
                    bitField0_ |= 0x00000040;
                    url_ = other.url_;
                }
                return this;
            }

            /**
             * Not cached; tests only bits 0x01 to 0x08 of the builder's mask.
             */
            public final boolean isInitialized()
            {
                if(!hasDateHour())
                {

                    return false;
                }
                if(!hasCarrier())
                {

                    return false;
                }
                if(!hasViewNetType())
                {

                    return false;
                }
                if(!hasPrecachePercent())
                {

                    return false;
                }
                return true;
            }

            /**
             * Same bit layout as the message's mask, 0x01 through 0x40.
             */
            private int bitField0_;

            private Object dateHour_ = "";
            /**
             * <code>required string dateHour = 1;</code>
             */
            public boolean hasDateHour()
            {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>required string dateHour = 1;</code>
             */

            public Builder setDateHour(String value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                dateHour_ = value;

                return this;
            }

            private Object carrier_ = "";
            /**
             * <code>required string carrier = 2;</code>
             */
            public boolean hasCarrier()
            {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <code>required string carrier = 2;</code>
             */

            public Builder setCarrier(String value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                carrier_ = value;

                return this;
            }

            private com.eldalia.proto.ABMAPolicy.NetworkType viewNetType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
            /**
             * <code>required .com.eldalia.proto.NetworkType viewNetType = 3;</code>
             */
            public boolean hasViewNetType()
            {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * <code>required .com.eldalia.proto.NetworkType viewNetType = 3;</code>
             */

            public Builder setViewNetType(com.eldalia.proto.ABMAPolicy.NetworkType value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                viewNetType_ = value;

                return this;
            }

            /**
             * Starts at 0 with bit 0x08 clear; only setPrecachePercent or a merge marks it
             * present.
             */
            private float precachePercent_;
            /**
             * <code>required float precachePercent = 4;</code>
             */
            public boolean hasPrecachePercent()
            {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            /**
             * <code>required float precachePercent = 4;</code>
             */

            public Builder setPrecachePercent(float value)
            {
                // Any float value, NaN included, sets bit 0x08.
                bitField0_ |= 0x00000008;
                precachePercent_ = value;

                return this;
            }

            /**
             * Starts at 0 with bit 0x20 clear; setStallPercent and merges set it.
             */
            private float stallPercent_;

            /**
             * <code>optional float stallPercent = 6;</code>
             */
            public Builder setStallPercent(float value)
            {
                // Marks the optional stallPercent present, so it will be written and copied by
                // buildPartial.
                bitField0_ |= 0x00000020;
                stallPercent_ = value;

                return this;
            }

            /**
             * Defaults to NONE so buildPartial copies a non-null value even when stallNetType was
             * never set.
             */
            private com.eldalia.proto.ABMAPolicy.NetworkType stallNetType_ =
                    com.eldalia.proto.ABMAPolicy.NetworkType.NONE;

            /**
             * <code>optional .com.eldalia.proto.NetworkType stallNetType = 5;</code>
             */
            public Builder setStallNetType(com.eldalia.proto.ABMAPolicy.NetworkType value)
            {
                // Null is refused, matching the other enum setters, so a present stallNetType
                // always has a number to write.
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                stallNetType_ = value;

                return this;
            }

            /**
             * Defaults to "" with bit 0x40 clear; setUrl or a merge sets it.
             */
            private Object url_ = "";

            /**
             * Resets all seven fields, clearing bits 0x01 to 0x40.
             */
            public Builder clear()
            {
                super.clear();
                dateHour_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                carrier_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                viewNetType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
                bitField0_ = (bitField0_ & ~0x00000004);
                precachePercent_ = 0F;
                bitField0_ = (bitField0_ & ~0x00000008);
                stallNetType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
                bitField0_ = (bitField0_ & ~0x00000010);
                stallPercent_ = 0F;
                bitField0_ = (bitField0_ & ~0x00000020);
                // url returns to "", the same default initFields gives a message.
                url_ = "";
                bitField0_ = (bitField0_ & ~0x00000040);
                return this;
            }

            /**
             * Parses one ViewAndStall and merges it; fields read before a parse error are merged
             * before the exception propagates.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException
            {
                ViewAndStall parsedMessage = null;
                try
                {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                }
                catch(com.google.protobuf.InvalidProtocolBufferException e)
                {
                    // Recovers the partial message that the reading constructor attached to the
                    // exception.
                    parsedMessage = (ViewAndStall) e.getUnfinishedMessage();
                    throw e;
                }
                finally
                {
                    if(parsedMessage != null)
                    {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Stores the String as given; it is encoded to UTF-8 only when the message is sized or
             * written.
             */
            public Builder setUrl(
                    java.lang.String value)
            {
                // Refuses null so a set bit 0x40 always has a value to encode.
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000040;
                url_ = value;

                return this;
            }
        }

        /**
         * Builds the empty prototype, with its optional fields at NONE, 0 and "".
         */
        static
        {
            defaultInstance = new ViewAndStall(true);
            defaultInstance.initFields();
        }

        /**
         * parseFrom on this parser checks only the four required fields after parsing.
         */
        public static Parser<ViewAndStall> PARSER =
                new AbstractParser<ViewAndStall>()
                {
                    public ViewAndStall parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException
                    {
                        return new ViewAndStall(input, extensionRegistry);
                    }
                };

        /**
         * Reads tags until a zero tag or end-group; a value with an unexpected wire type falls to
         * default and is skipped as unknown.
         */
        private ViewAndStall(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            // Gives the optional fields their defaults so an absent url reads as "" rather than
            // null.
            initFields();
            boolean done = false;
            try
            {
                while(!done)
                {
                    // 0 marks the end of input.
                    int tag = input.readTag();
                    switch(tag)
                    {
                        case 0:
                            done = true;
                            break;
                        // Unknown or unmatched tags are skipped by parseUnknownField, which
                        // returns false on an end-group tag.
                        default:
                        {
                            if(!parseUnknownField(input, extensionRegistry, tag))
                            {
                                done = true;
                            }
                            break;
                        }
                        // Field 1, wire type 2; decoding is deferred to getDateHour.
                        case 10:
                        {
                            bitField0_ |= 0x00000001;
                            dateHour_ = input.readBytes();
                            break;
                        }
                        case 18:
                        {
                            bitField0_ |= 0x00000002;
                            carrier_ = input.readBytes();
                            break;
                        }
                        // Field 3 as a varint; a number valueOf cannot resolve leaves viewNetType
                        // unset, which fails the required check.
                        case 24:
                        {
                            int rawValue = input.readEnum();
                            com.eldalia.proto.ABMAPolicy.NetworkType value = com.eldalia.proto.ABMAPolicy.NetworkType.valueOf(rawValue);
                            if(value != null)
                            {
                                bitField0_ |= 0x00000004;
                                viewNetType_ = value;
                            }
                            break;
                        }
                        // Tag 37 is field 4 shifted left three bits with wire type 5, a 32-bit
                        // fixed value.
                        case 37:
                        {
                            bitField0_ |= 0x00000008;
                            // readFloat reads exactly four bytes.
                            precachePercent_ = input.readFloat();
                            break;
                        }
                        // Tag 40 is field 5 as a varint; this enum is optional.
                        case 40:
                        {
                            int rawValue = input.readEnum();
                            com.eldalia.proto.ABMAPolicy.NetworkType value = com.eldalia.proto.ABMAPolicy.NetworkType.valueOf(rawValue);
                            // An unresolved number leaves stallNetType absent; since the field is
                            // optional the message can still pass isInitialized.
                            if(value != null)
                            {
                                bitField0_ |= 0x00000010;
                                stallNetType_ = value;
                            }
                            break;
                        }
                        // Tag 53 is field 6 with wire type 5, read as four bytes.
                        case 53:
                        {
                            bitField0_ |= 0x00000020;
                            stallPercent_ = input.readFloat();
                            break;
                        }
                        // Tag 58 is field 7, length-delimited.
                        case 58:
                        {
                            bitField0_ |= 0x00000040;
                            // url keeps raw bytes until getUrl decodes them.
                            url_ = input.readBytes();
                            break;
                        }
                    }
                }
            }
            catch(InvalidProtocolBufferException e)
            {
                // The partial ViewAndStall travels with the exception.
                throw e.setUnfinishedMessage(this);
            }
            catch(java.io.IOException e)
            {
                throw new InvalidProtocolBufferException(e.getMessage())
                        .setUnfinishedMessage(this);
            }
            finally
            {
                // Runs whether parsing finished or failed.
                makeExtensionsImmutable();
            }
        }


        /**
         * Same parser as the static parseFrom methods.
         */
        @java.lang.Override
        public com.google.protobuf.Parser<ViewAndStall> getParserForType()
        {
            return PARSER;
        }

        public java.lang.String getDateHour()
        {
            java.lang.Object ref = dateHour_;
            if(ref instanceof java.lang.String)
            {
                return (java.lang.String) ref;
            }
            else
            {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if(bs.isValidUtf8())
                {
                    dateHour_ = s;
                }
                return s;
            }
        }

        public java.lang.String getCarrier()
        {
            java.lang.Object ref = carrier_;
            if(ref instanceof java.lang.String)
            {
                return (java.lang.String) ref;
            }
            else
            {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if(bs.isValidUtf8())
                {
                    carrier_ = s;
                }
                return s;
            }
        }

        /**
         * Decodes url on demand and caches the String only for valid UTF-8; returns "" when url is
         * absent.
         */
        public java.lang.String getUrl()
        {
            java.lang.Object ref = url_;
            if(ref instanceof java.lang.String)
            {
                return (java.lang.String) ref;
            }
            else
            {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                // Invalid bytes are left in place, so getUrlBytes still returns them untouched.
                if(bs.isValidUtf8())
                {
                    url_ = s;
                }
                return s;
            }
        }

        /**
         * Throws when the input is malformed or any of the four required fields is missing.
         */
        public static ViewAndStall parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        /**
         * Reads the whole stream as a single ViewAndStall.
         */
        public static ViewAndStall parseFrom(java.io.InputStream input)
                throws java.io.IOException
        {
            return PARSER.parseFrom(input);
        }

        /**
         * A builder preloaded with the prototype's present fields, optional ones included.
         */
        public static Builder newBuilder(ViewAndStall prototype)
        {
            return newBuilder().mergeFrom(prototype);
        }
    }

    /**
     * Declares no accessors of its own.
     */
    public interface ViewAndStallOrBuilder extends
            MessageLiteOrBuilder
    {
    }

    /**
     * Holds five required fields: dateHour, carrier, two NetworkType values deliveredNetType and
     * consumedNetType, and the int64 numBytes, numbered 1 to 5 with bits 0x01 to 0x10.
     */
    public static final class ConsumptionCorrelation extends
            GeneratedMessageLite implements ConsumptionCorrelationOrBuilder
    {
        // Use ConsumptionCorrelation.newBuilder() to construct.
        private ConsumptionCorrelation(Builder builder)
        {
            super(builder);
        }

        /**
         * Only for the default instance; initFields fills it right afterwards.
         */
        private ConsumptionCorrelation(boolean noInit)
        {
        }
        /**
         * Prototype with no bits set, used as the identity shortcut in Builder.mergeFrom.
         */
        private static final ConsumptionCorrelation defaultInstance;

        public static ConsumptionCorrelation getDefaultInstance()
        {
            return defaultInstance;
        }

        public ConsumptionCorrelation getDefaultInstanceForType()
        {
            return defaultInstance;
        }

        /**
         * Bits 0x01 dateHour, 0x02 carrier, 0x04 deliveredNetType, 0x08 consumedNetType, 0x10
         * numBytes; a complete message has 0x1F.
         */
        private int bitField0_;
        private Object dateHour_;
        /**
         * <code>required string dateHour = 1;</code>
         */
        public boolean hasDateHour()
        {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>required string dateHour = 1;</code>
         */
        public ByteString getDateHourBytes()
        {
            Object ref = dateHour_;
            if(ref instanceof String)
            {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                dateHour_ = b;
                return b;
            }
            else
            {
                return (ByteString) ref;
            }
        }

        private Object carrier_;
        /**
         * <code>required string carrier = 2;</code>
         */
        public boolean hasCarrier()
        {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <code>required string carrier = 2;</code>
         */
        public ByteString getCarrierBytes()
        {
            Object ref = carrier_;
            if(ref instanceof String)
            {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                carrier_ = b;
                return b;
            }
            else
            {
                return (ByteString) ref;
            }
        }

        /**
         * Field 3 enum, NONE by default; its presence is tracked apart from consumedNetType.
         */
        private com.eldalia.proto.ABMAPolicy.NetworkType deliveredNetType_;
        /**
         * <code>required .com.eldalia.proto.NetworkType deliveredNetType = 3;</code>
         */
        public boolean hasDeliveredNetType()
        {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * <code>required .com.eldalia.proto.NetworkType deliveredNetType = 3;</code>
         */
        public com.eldalia.proto.ABMAPolicy.NetworkType getDeliveredNetType()
        {
            return deliveredNetType_;
        }

        /**
         * Field 4 enum with its own bit 0x08, so a message can have one network type present and
         * the other absent.
         */
        private com.eldalia.proto.ABMAPolicy.NetworkType consumedNetType_;
        /**
         * <code>required .com.eldalia.proto.NetworkType consumedNetType = 4;</code>
         */
        public boolean hasConsumedNetType()
        {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * <code>required .com.eldalia.proto.NetworkType consumedNetType = 4;</code>
         */
        public com.eldalia.proto.ABMAPolicy.NetworkType getConsumedNetType()
        {
            return consumedNetType_;
        }

        /**
         * Field 5 int64; 0 when absent, and negatives encode in ten bytes.
         */
        private long numBytes_;
        /**
         * <code>required int64 numBytes = 5;</code>
         */
        public boolean hasNumBytes()
        {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        /**
         * <code>required int64 numBytes = 5;</code>
         */
        public long getNumBytes()
        {
            return numBytes_;
        }

        /**
         * Both enums default to NONE, so a message missing either still returns a non-null value.
         */
        private void initFields()
        {
            dateHour_ = "";
            carrier_ = "";
            deliveredNetType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
            consumedNetType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
            numBytes_ = 0L;
        }
        private byte memoizedIsInitialized = -1;
        /**
         * Checks all five bits in field order and caches the result.
         */
        public final boolean isInitialized()
        {
            byte isInitialized = memoizedIsInitialized;
            if(isInitialized != -1)
                return isInitialized == 1;

            if(!hasDateHour())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasCarrier())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasDeliveredNetType())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasConsumedNetType())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            // numBytes is last in the order, so a message missing only it fails here.
            if(!hasNumBytes())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes fields 1 to 5 in order, only those with bits set.
         */
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException
        {
            // Caches the size and converts both strings to ByteString before writing.
            getSerializedSize();
            if(((bitField0_ & 0x00000001) == 0x00000001))
            {
                output.writeBytes(1, getDateHourBytes());
            }
            if(((bitField0_ & 0x00000002) == 0x00000002))
            {
                output.writeBytes(2, getCarrierBytes());
            }
            if(((bitField0_ & 0x00000004) == 0x00000004))
            {
                // Field 3 enum number as a varint under tag 24.
                output.writeEnum(3, deliveredNetType_.getNumber());
            }
            if(((bitField0_ & 0x00000008) == 0x00000008))
            {
                // Field 4 enum number as a varint under tag 32.
                output.writeEnum(4, consumedNetType_.getNumber());
            }
            if(((bitField0_ & 0x00000010) == 0x00000010))
            {
                output.writeInt64(5, numBytes_);
            }
        }

        private int memoizedSerializedSize = -1;
        /**
         * Example: dateHour of 3 bytes 5, carrier of 2 bytes 4, two enums below 128 at 2 each,
         * numBytes 1000 at 3, for a total of 16.
         */
        public int getSerializedSize()
        {
            int size = memoizedSerializedSize;
            if(size != -1)
                return size;

            size = 0;
            if(((bitField0_ & 0x00000001) == 0x00000001))
            {
                size += CodedOutputStream
                        .computeBytesSize(1, getDateHourBytes());
            }
            if(((bitField0_ & 0x00000002) == 0x00000002))
            {
                size += CodedOutputStream
                        .computeBytesSize(2, getCarrierBytes());
            }
            if(((bitField0_ & 0x00000004) == 0x00000004))
            {
                // Each enum present adds its tag byte plus the varint of its number.
                size += CodedOutputStream
                        .computeEnumSize(3, deliveredNetType_.getNumber());
            }
            if(((bitField0_ & 0x00000008) == 0x00000008))
            {
                // Counted separately from deliveredNetType, so identical values still cost two
                // fields.
                size += CodedOutputStream
                        .computeEnumSize(4, consumedNetType_.getNumber());
            }
            if(((bitField0_ & 0x00000010) == 0x00000010))
            {
                // numBytes of -1 would add 11 bytes: one tag byte and a ten-byte varint.
                size += CodedOutputStream
                        .computeInt64Size(5, numBytes_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder()
        {
            return Builder.create();
        }

        public Builder newBuilderForType()
        {
            return newBuilder();
        }

        public Builder toBuilder()
        {
            // Returns a builder carrying this message's present fields.
            return newBuilder().mergeFrom(this);
        }

        /**
         * Protobuf type {@code com.eldalia.proto.NetworkStats.ConsumptionCorrelation}
         *
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<ConsumptionCorrelation, Builder>
                implements ConsumptionCorrelationOrBuilder
        {
            // Construct using com.eldalia.proto.NetworkStats.ConsumptionCorrelation.newBuilder()
            private Builder()
            {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization()
            {
            }

            /**
             * Get a new private Builder object and set to default
             */
            private static Builder create()
            {
                return new Builder();
            }

            /**
             * Copies through buildPartial, so the clone has the same presence bits and values.
             */
            public Builder clone()
            {
                return create().mergeFrom(buildPartial());
            }

            public ConsumptionCorrelation getDefaultInstanceForType()
            {
                return ConsumptionCorrelation.getDefaultInstance();
            }

            /**
             * Throws unless all five fields were set; both enums need explicit values, even NONE.
             */
            public ConsumptionCorrelation build()
            {
                ConsumptionCorrelation result = buildPartial();
                if(!result.isInitialized())
                {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every value and only the set bits into the new message.
             */
            public ConsumptionCorrelation buildPartial()
            {
                ConsumptionCorrelation result =
                        new ConsumptionCorrelation(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if(((from_bitField0_ & 0x00000001) == 0x00000001))
                {
                    to_bitField0_ |= 0x00000001;
                }
                result.dateHour_ = dateHour_;
                if(((from_bitField0_ & 0x00000002) == 0x00000002))
                {
                    to_bitField0_ |= 0x00000002;
                }
                result.carrier_ = carrier_;
                if(((from_bitField0_ & 0x00000004) == 0x00000004))
                {
                    to_bitField0_ |= 0x00000004;
                }
                result.deliveredNetType_ = deliveredNetType_;
                if(((from_bitField0_ & 0x00000008) == 0x00000008))
                {
                    to_bitField0_ |= 0x00000008;
                }
                result.consumedNetType_ = consumedNetType_;
                if(((from_bitField0_ & 0x00000010) == 0x00000010))
                {
                    to_bitField0_ |= 0x00000010;
                }
                result.numBytes_ = numBytes_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Fields present in other overwrite; the others keep the builder's current values.
             */
            public Builder mergeFrom(ConsumptionCorrelation other)
            {
                if(other == ConsumptionCorrelation.getDefaultInstance())
                    return this;
                if(other.hasDateHour())
                {
                    bitField0_ |= 0x00000001;
                    dateHour_ = other.dateHour_;
                }
                if(other.hasCarrier())
                {
                    bitField0_ |= 0x00000002;
                    carrier_ = other.carrier_;
                }
                // Uses setDeliveredNetType so bit 0x04 is set with the value.
                if(other.hasDeliveredNetType())
                {
                    setDeliveredNetType(other.getDeliveredNetType());
                }
                if(other.hasConsumedNetType())
                {
                    setConsumedNetType(other.getConsumedNetType());
                }
                if(other.hasNumBytes())
                {
                    setNumBytes(other.getNumBytes());
                }
                return this;
            }

            /**
             * Uncached builder-side form of the same five checks.
             */
            public final boolean isInitialized()
            {
                if(!hasDateHour())
                {

                    return false;
                }
                if(!hasCarrier())
                {

                    return false;
                }
                if(!hasDeliveredNetType())
                {

                    return false;
                }
                if(!hasConsumedNetType())
                {

                    return false;
                }
                if(!hasNumBytes())
                {

                    return false;
                }
                return true;
            }

            /**
             * Same layout as the message's mask.
             */
            private int bitField0_;

            private Object dateHour_ = "";
            /**
             * <code>required string dateHour = 1;</code>
             */
            public boolean hasDateHour()
            {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>required string dateHour = 1;</code>
             */

            public Builder setDateHour(String value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                dateHour_ = value;

                return this;
            }

            private Object carrier_ = "";
            /**
             * <code>required string carrier = 2;</code>
             */
            public boolean hasCarrier()
            {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <code>required string carrier = 2;</code>
             */

            public Builder setCarrier(String value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                carrier_ = value;

                return this;
            }

            /**
             * NONE with bit 0x04 clear until set.
             */
            private com.eldalia.proto.ABMAPolicy.NetworkType deliveredNetType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
            /**
             * <code>required .com.eldalia.proto.NetworkType deliveredNetType = 3;</code>
             */
            public boolean hasDeliveredNetType()
            {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * <code>required .com.eldalia.proto.NetworkType deliveredNetType = 3;</code>
             */

            public Builder setDeliveredNetType(com.eldalia.proto.ABMAPolicy.NetworkType value)
            {
                // Null refused, so a set bit always has a number to write.
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                deliveredNetType_ = value;

                return this;
            }

            /**
             * NONE with bit 0x08 clear; setting it to NONE explicitly still marks it present.
             */
            private com.eldalia.proto.ABMAPolicy.NetworkType consumedNetType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
            /**
             * <code>required .com.eldalia.proto.NetworkType consumedNetType = 4;</code>
             */
            public boolean hasConsumedNetType()
            {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            /**
             * <code>required .com.eldalia.proto.NetworkType consumedNetType = 4;</code>
             */

            public Builder setConsumedNetType(com.eldalia.proto.ABMAPolicy.NetworkType value)
            {
                // Null refused for the same reason as setDeliveredNetType.
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                consumedNetType_ = value;

                return this;
            }

            /**
             * Starts at 0 with bit 0x10 clear.
             */
            private long numBytes_;
            /**
             * <code>required int64 numBytes = 5;</code>
             */
            public boolean hasNumBytes()
            {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            /**
             * <code>required int64 numBytes = 5;</code>
             */

            public Builder setNumBytes(long value)
            {
                // Any long sets bit 0x10.
                bitField0_ |= 0x00000010;
                numBytes_ = value;

                return this;
            }

            /**
             * Resets all five fields and clears bits 0x01 to 0x10.
             */
            public Builder clear()
            {
                super.clear();
                dateHour_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                carrier_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                deliveredNetType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
                bitField0_ = (bitField0_ & ~0x00000004);
                consumedNetType_ = com.eldalia.proto.ABMAPolicy.NetworkType.NONE;
                bitField0_ = (bitField0_ & ~0x00000008);
                numBytes_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }

            /**
             * Parses one message and merges it; a partial message is merged before a parse error
             * propagates.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException
            {
                ConsumptionCorrelation parsedMessage = null;
                try
                {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                }
                catch(com.google.protobuf.InvalidProtocolBufferException e)
                {
                    // The partial message attached by the reading constructor.
                    parsedMessage = (ConsumptionCorrelation) e.getUnfinishedMessage();
                    throw e;
                }
                finally
                {
                    if(parsedMessage != null)
                    {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
        }

        /**
         * Builds the prototype before PARSER is assigned.
         */
        static
        {
            defaultInstance = new ConsumptionCorrelation(true);
            defaultInstance.initFields();
        }

        /**
         * Partial parse here; the required check happens in AbstractParser.parseFrom.
         */
        public static Parser<ConsumptionCorrelation> PARSER =
                new AbstractParser<ConsumptionCorrelation>()
                {
                    public ConsumptionCorrelation parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException
                    {
                        return new ConsumptionCorrelation(input, extensionRegistry);
                    }
                };

        /**
         * Reads tags until end; repeated fields overwrite and unknown fields are skipped.
         */
        private ConsumptionCorrelation(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            // Defaults first so absent enums read as NONE rather than null.
            initFields();
            boolean done = false;
            try
            {
                while(!done)
                {
                    int tag = input.readTag();
                    switch(tag)
                    {
                        case 0:
                            done = true;
                            break;
                        default:
                        {
                            if(!parseUnknownField(input, extensionRegistry, tag))
                            {
                                done = true;
                            }
                            break;
                        }
                        // Field 1 as raw bytes under tag 10.
                        case 10:
                        {
                            bitField0_ |= 0x00000001;
                            dateHour_ = input.readBytes();
                            break;
                        }
                        case 18:
                        {
                            bitField0_ |= 0x00000002;
                            carrier_ = input.readBytes();
                            break;
                        }
                        // Field 3 enum; an unresolved number leaves it unset.
                        case 24:
                        {
                            int rawValue = input.readEnum();
                            com.eldalia.proto.ABMAPolicy.NetworkType value = com.eldalia.proto.ABMAPolicy.NetworkType.valueOf(rawValue);
                            if(value != null)
                            {
                                bitField0_ |= 0x00000004;
                                deliveredNetType_ = value;
                            }
                            break;
                        }
                        // Tag 32 is field 4 with wire type 0.
                        case 32:
                        {
                            int rawValue = input.readEnum();
                            // A null from valueOf drops the value and keeps bit 0x08 clear, which
                            // fails the required check.
                            com.eldalia.proto.ABMAPolicy.NetworkType value = com.eldalia.proto.ABMAPolicy.NetworkType.valueOf(rawValue);
                            if(value != null)
                            {
                                bitField0_ |= 0x00000008;
                                consumedNetType_ = value;
                            }
                            break;
                        }
                        // Tag 40 is field 5 as a varint.
                        case 40:
                        {
                            bitField0_ |= 0x00000010;
                            numBytes_ = input.readInt64();
                            break;
                        }
                    }
                }
            }
            catch(InvalidProtocolBufferException e)
            {
                // Attaches the partial message for recovery by Builder.mergeFrom.
                throw e.setUnfinishedMessage(this);
            }
            catch(java.io.IOException e)
            {
                throw new InvalidProtocolBufferException(e.getMessage())
                        .setUnfinishedMessage(this);
            }
            finally
            {
                // Runs on both success and failure.
                makeExtensionsImmutable();
            }
        }


        @java.lang.Override
        public com.google.protobuf.Parser<ConsumptionCorrelation> getParserForType()
        {
            return PARSER;
        }

        /**
         * Decodes dateHour lazily and caches the String only for valid UTF-8.
         */
        public java.lang.String getDateHour()
        {
            java.lang.Object ref = dateHour_;
            if(ref instanceof java.lang.String)
            {
                return (java.lang.String) ref;
            }
            else
            {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if(bs.isValidUtf8())
                {
                    dateHour_ = s;
                }
                return s;
            }
        }

        /**
         * Same lazy decoding applied to carrier.
         */
        public java.lang.String getCarrier()
        {
            java.lang.Object ref = carrier_;
            if(ref instanceof java.lang.String)
            {
                return (java.lang.String) ref;
            }
            else
            {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if(bs.isValidUtf8())
                {
                    carrier_ = s;
                }
                return s;
            }
        }

        /**
         * Throws if malformed or if any of the five fields is missing.
         */
        public static ConsumptionCorrelation parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        /**
         * Reads the stream to its end as one message.
         */
        public static ConsumptionCorrelation parseFrom(java.io.InputStream input)
                throws java.io.IOException
        {
            return PARSER.parseFrom(input);
        }

        /**
         * New builder merged with the prototype's present fields.
         */
        public static Builder newBuilder(ConsumptionCorrelation prototype)
        {
            return newBuilder().mergeFrom(prototype);
        }
    }

    /**
     * Adds no members to MessageLiteOrBuilder.
     */
    public interface ConsumptionCorrelationOrBuilder extends
            MessageLiteOrBuilder
    {
    }

    /**
     * Holds three required scalars (productId, operatingSystem, timezone) and four repeated
     * message lists (consumptions, viewAndStalls, rates, bytesDownloaded), with field numbers 1 to
     * 7.
     */
    public static final class NetworkStatsReport extends
            GeneratedMessageLite implements NetworkStatsReportOrBuilder
    {
        // Use NetworkStatsReport.newBuilder() to construct.
        private NetworkStatsReport(Builder builder)
        {
            super(builder);
        }

        /**
         * Only for the default instance, whose lists initFields sets to empty.
         */
        private NetworkStatsReport(boolean noInit)
        {
        }
        /**
         * Prototype with no scalars set and four empty lists; merging it is skipped by identity.
         */
        private static final NetworkStatsReport defaultInstance;

        public static NetworkStatsReport getDefaultInstance()
        {
            return defaultInstance;
        }

        public NetworkStatsReport getDefaultInstanceForType()
        {
            return defaultInstance;
        }

        /**
         * Only bits 0x01 productId, 0x02 operatingSystem and 0x04 timezone are used here; the
         * lists carry no presence bit, and an empty list counts as having no elements.
         */
        private int bitField0_;
        /**
         * int64 field 1; 0 when absent.
         */
        private long productId_;
        /**
         * <code>required int64 productId = 1;</code>
         */
        public boolean hasProductId()
        {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>required int64 productId = 1;</code>
         */
        public long getProductId()
        {
            return productId_;
        }

        /**
         * String or ByteString, converted lazily like the record strings.
         */
        private Object operatingSystem_;
        /**
         * <code>required string operatingSystem = 2;</code>
         */
        public boolean hasOperatingSystem()
        {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <code>required string operatingSystem = 2;</code>
         */
        public ByteString getOperatingSystemBytes()
        {
            Object ref = operatingSystem_;
            if(ref instanceof String)
            {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                operatingSystem_ = b;
                return b;
            }
            else
            {
                return (ByteString) ref;
            }
        }

        /**
         * Same lazy String or ByteString scheme as operatingSystem.
         */
        private Object timezone_;
        /**
         * <code>required string timezone = 3;</code>
         */
        public boolean hasTimezone()
        {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * <code>required string timezone = 3;</code>
         */
        public ByteString getTimezoneBytes()
        {
            Object ref = timezone_;
            if(ref instanceof String)
            {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                timezone_ = b;
                return b;
            }
            else
            {
                return (ByteString) ref;
            }
        }

        /**
         * An empty list or an unmodifiable list once the message is built or parsed, so adding
         * through getConsumptionsList throws UnsupportedOperationException.
         */
        private List<ConsumptionCorrelation> consumptions_;

        /**
         * <code>repeated .com.eldalia.proto.NetworkStats.ConsumptionCorrelation consumptions = 4;</code>
         */
        public int getConsumptionsCount()
        {
            // 0 for an absent field, since the list is then empty rather than null.
            return consumptions_.size();
        }

        /**
         * <code>repeated .com.eldalia.proto.NetworkStats.ConsumptionCorrelation consumptions = 4;</code>
         */
        public ConsumptionCorrelation getConsumptions(int index)
        {
            // List.get throws IndexOutOfBoundsException for an index outside 0 to
            // getConsumptionsCount() minus 1.
            return consumptions_.get(index);
        }

        /**
         * Read-only once built, like consumptions_.
         */
        private List<ViewAndStall> viewAndStalls_;

        /**
         * <code>repeated .com.eldalia.proto.NetworkStats.ViewAndStall viewAndStalls = 5;</code>
         */
        public int getViewAndStallsCount()
        {
            return viewAndStalls_.size();
        }

        /**
         * <code>repeated .com.eldalia.proto.NetworkStats.ViewAndStall viewAndStalls = 5;</code>
         */
        public ViewAndStall getViewAndStalls(int index)
        {
            return viewAndStalls_.get(index);
        }

        /**
         * Read-only once built; holds the rates in the order they were added or read.
         */
        private List<Rate> rates_;

        /**
         * <code>repeated .com.eldalia.proto.NetworkStats.Rate rates = 6;</code>
         */
        public int getRatesCount()
        {
            return rates_.size();
        }

        /**
         * <code>repeated .com.eldalia.proto.NetworkStats.Rate rates = 6;</code>
         */
        public Rate getRates(int index)
        {
            return rates_.get(index);
        }

        /**
         * Read-only once built; getBytesDownloaded(i) returns elements in input order.
         */
        private List<BytesDownloaded> bytesDownloaded_;

        /**
         * <code>repeated .com.eldalia.proto.NetworkStats.BytesDownloaded bytesDownloaded = 7;</code>
         */
        public int getBytesDownloadedCount()
        {
            return bytesDownloaded_.size();
        }

        /**
         * <code>repeated .com.eldalia.proto.NetworkStats.BytesDownloaded bytesDownloaded = 7;</code>
         */
        public BytesDownloaded getBytesDownloaded(int index)
        {
            return bytesDownloaded_.get(index);
        }

        /**
         * Sets empty lists so every count and loop works on a message with no elements.
         */
        private void initFields()
        {
            productId_ = 0L;
            operatingSystem_ = "";
            timezone_ = "";
            // The shared empty list is never written to; the parser and builder replace it with
            // their own list before adding.
            consumptions_ = Collections.emptyList();
            viewAndStalls_ = Collections.emptyList();
            rates_ = Collections.emptyList();
            bytesDownloaded_ = Collections.emptyList();
        }
        private byte memoizedIsInitialized = -1;
        /**
         * Requires the three scalars and also that every element of every list passes its own
         * isInitialized; empty lists pass trivially.
         */
        public final boolean isInitialized()
        {
            byte isInitialized = memoizedIsInitialized;
            if(isInitialized != -1)
                return isInitialized == 1;

            // Scalars are checked before any list element.
            if(!hasProductId())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasOperatingSystem())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            if(!hasTimezone())
            {
                memoizedIsInitialized = 0;
                return false;
            }
            // Example: with three rates where the second lacks sumBurstDuration, the loop over
            // rates reaches index 1 and the report caches 0.
            for(int i = 0; i < getConsumptionsCount(); i++)
            {
                // Each element caches its own answer, so a repeated check costs one field read per
                // element.
                if(!getConsumptions(i).isInitialized())
                {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            for(int i = 0; i < getViewAndStallsCount(); i++)
            {
                if(!getViewAndStalls(i).isInitialized())
                {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            for(int i = 0; i < getRatesCount(); i++)
            {
                if(!getRates(i).isInitialized())
                {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            for(int i = 0; i < getBytesDownloadedCount(); i++)
            {
                if(!getBytesDownloaded(i).isInitialized())
                {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            // Cached only after every element of all four lists passed.
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes the scalars, then every consumption, then every viewAndStall, every rate and
         * every bytesDownloaded, each list in order.
         */
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException
        {
            // Computes and caches every nested message's size, so each writeMessage below reuses
            // the cached length rather than recounting.
            getSerializedSize();
            if(((bitField0_ & 0x00000001) == 0x00000001))
            {
                // Tag 8 then productId as a varint; 5 would take one byte.
                output.writeInt64(1, productId_);
            }
            if(((bitField0_ & 0x00000002) == 0x00000002))
            {
                output.writeBytes(2, getOperatingSystemBytes());
            }
            if(((bitField0_ & 0x00000004) == 0x00000004))
            {
                output.writeBytes(3, getTimezoneBytes());
            }
            // An empty list writes nothing, so an absent repeated field and an empty one look the
            // same on the wire.
            for(int i = 0; i < consumptions_.size(); i++)
            {
                // Each element becomes tag 34, its length, then its own bytes; the list order is
                // kept.
                output.writeMessage(4, consumptions_.get(i));
            }
            for(int i = 0; i < viewAndStalls_.size(); i++)
            {
                output.writeMessage(5, viewAndStalls_.get(i));
            }
            for(int i = 0; i < rates_.size(); i++)
            {
                output.writeMessage(6, rates_.get(i));
            }
            for(int i = 0; i < bytesDownloaded_.size(); i++)
            {
                output.writeMessage(7, bytesDownloaded_.get(i));
            }
        }

        private int memoizedSerializedSize = -1;
        /**
         * Sums scalars and every element. Example: productId 5 (2 bytes), operatingSystem of 3
         * bytes (5), timezone of 3 bytes (5), one ConsumptionCorrelation of 16 bytes gives
         * 1+1+16=18, for 30 in total.
         */
        public int getSerializedSize()
        {
            int size = memoizedSerializedSize;
            if(size != -1)
                return size;

            size = 0;
            if(((bitField0_ & 0x00000001) == 0x00000001))
            {
                // Tag byte plus varint; a negative productId costs 11 bytes.
                size += CodedOutputStream
                        .computeInt64Size(1, productId_);
            }
            if(((bitField0_ & 0x00000002) == 0x00000002))
            {
                size += CodedOutputStream
                        .computeBytesSize(2, getOperatingSystemBytes());
            }
            if(((bitField0_ & 0x00000004) == 0x00000004))
            {
                size += CodedOutputStream
                        .computeBytesSize(3, getTimezoneBytes());
            }
            // Loops the list directly; with no elements it adds nothing.
            for(int i = 0; i < consumptions_.size(); i++)
            {
                // computeMessageSize calls the element's getSerializedSize, which caches it for
                // the later write.
                size += CodedOutputStream
                        .computeMessageSize(4, consumptions_.get(i));
            }
            for(int i = 0; i < viewAndStalls_.size(); i++)
            {
                size += CodedOutputStream
                        .computeMessageSize(5, viewAndStalls_.get(i));
            }
            for(int i = 0; i < rates_.size(); i++)
            {
                size += CodedOutputStream
                        .computeMessageSize(6, rates_.get(i));
            }
            for(int i = 0; i < bytesDownloaded_.size(); i++)
            {
                size += CodedOutputStream
                        .computeMessageSize(7, bytesDownloaded_.get(i));
            }
            // Cached for writeTo and for any caller that frames this report.
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder()
        {
            return Builder.create();
        }

        public Builder newBuilderForType()
        {
            return newBuilder();
        }

        /**
         * Builder starts sharing this message's lists; its first add copies them into its own
         * ArrayList.
         */
        public Builder toBuilder()
        {
            return newBuilder().mergeFrom(this);
        }

        /**
         * Protobuf type {@code com.eldalia.proto.NetworkStats.NetworkStatsReport}
         *
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<NetworkStatsReport, Builder>
                implements NetworkStatsReportOrBuilder
        {
            // Construct using com.eldalia.proto.NetworkStats.NetworkStatsReport.newBuilder()
            private Builder()
            {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization()
            {
            }

            /**
             * Get a new private Builder object and set to default
             */
            private static Builder create()
            {
                return new Builder();
            }

            /**
             * Calls buildPartial on this builder, which makes its lists read-only and clears its
             * ownership bits; both builders then copy before their next add.
             */
            public Builder clone()
            {
                // The new builder starts with empty lists, so mergeFrom adopts the snapshot's
                // lists instead of copying elements.
                return create().mergeFrom(buildPartial());
            }

            public NetworkStatsReport getDefaultInstanceForType()
            {
                return NetworkStatsReport.getDefaultInstance();
            }

            /**
             * Throws if a scalar is missing or any element of any list lacks a required field.
             */
            public NetworkStatsReport build()
            {
                NetworkStatsReport result = buildPartial();
                if(!result.isInitialized())
                {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies scalars with their bits and hands each list over as read-only, so later adds
             * on this builder cannot change the built report.
             */
            public NetworkStatsReport buildPartial()
            {
                NetworkStatsReport result =
                        new NetworkStatsReport(this);
                // Only bits 0x01 to 0x04 go into the message; the builder's higher bits track list
                // ownership, not presence.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if(((from_bitField0_ & 0x00000001) == 0x00000001))
                {
                    to_bitField0_ |= 0x00000001;
                }
                result.productId_ = productId_;
                if(((from_bitField0_ & 0x00000002) == 0x00000002))
                {
                    to_bitField0_ |= 0x00000002;
                }
                result.operatingSystem_ = operatingSystem_;
                if(((from_bitField0_ & 0x00000004) == 0x00000004))
                {
                    to_bitField0_ |= 0x00000004;
                }
                result.timezone_ = timezone_;
                // Bit 0x08 means the builder owns a mutable ArrayList for consumptions; it is
                // wrapped before being shared.
                if(((bitField0_ & 0x00000008) == 0x00000008))
                {
                    // Wrapping instead of copying shares the same elements; the builder keeps only
                    // the wrapper, so nothing writes to the underlying list afterwards.
                    consumptions_ = Collections.unmodifiableList(consumptions_);
                    // Clearing ownership makes the next addConsumptions copy the list first, so
                    // the built report keeps its contents.
                    bitField0_ = (bitField0_ & ~0x00000008);
                }
                // Shared unchanged if the builder never owned it, which is the empty list or a
                // read-only list adopted during a merge.
                result.consumptions_ = consumptions_;
                if(((bitField0_ & 0x00000010) == 0x00000010))
                {
                    viewAndStalls_ = Collections.unmodifiableList(viewAndStalls_);
                    bitField0_ = (bitField0_ & ~0x00000010);
                }
                result.viewAndStalls_ = viewAndStalls_;
                if(((bitField0_ & 0x00000020) == 0x00000020))
                {
                    rates_ = Collections.unmodifiableList(rates_);
                    bitField0_ = (bitField0_ & ~0x00000020);
                }
                result.rates_ = rates_;
                if(((bitField0_ & 0x00000040) == 0x00000040))
                {
                    bytesDownloaded_ = Collections.unmodifiableList(bytesDownloaded_);
                    bitField0_ = (bitField0_ & ~0x00000040);
                }
                result.bytesDownloaded_ = bytesDownloaded_;
                // The message's mask gets only the three scalar bits.
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Scalars present in other overwrite; each list from other is appended after the
             * builder's elements.
             */
            public Builder mergeFrom(NetworkStatsReport other)
            {
                if(other == NetworkStatsReport.getDefaultInstance())
                    return this;
                if(other.hasProductId())
                {
                    // productId goes through its setter, which sets bit 0x01.
                    setProductId(other.getProductId());
                }
                if(other.hasOperatingSystem())
                {
                    bitField0_ |= 0x00000002;
                    // The string is copied in stored form with its bit set directly.
                    operatingSystem_ = other.operatingSystem_;
                }
                if(other.hasTimezone())
                {
                    bitField0_ |= 0x00000004;
                    timezone_ = other.timezone_;
                }
                // An empty list in other adds nothing and leaves the builder's list as it is.
                if(!other.consumptions_.isEmpty())
                {
                    // When the builder has no elements yet, it adopts other's read-only list
                    // instead of copying it.
                    if(consumptions_.isEmpty())
                    {
                        // other's list is immutable, so sharing it is sound; the builder will copy
                        // before any later add.
                        consumptions_ = other.consumptions_;
                        // The adopted list is not owned, so its bit is cleared; the next add then
                        // copies it.
                        bitField0_ = (bitField0_ & ~0x00000008);
                    }
                    else
                    {
                        // Non-empty on both sides: take ownership, copying if needed, then append.
                        ensureConsumptionsIsMutable();
                        // Example: two builder rates plus three from other give five, the
                        // builder's two first.
                        consumptions_.addAll(other.consumptions_);
                    }

                }
                if(!other.viewAndStalls_.isEmpty())
                {
                    if(viewAndStalls_.isEmpty())
                    {
                        viewAndStalls_ = other.viewAndStalls_;
                        bitField0_ = (bitField0_ & ~0x00000010);
                    }
                    else
                    {
                        ensureViewAndStallsIsMutable();
                        viewAndStalls_.addAll(other.viewAndStalls_);
                    }

                }
                if(!other.rates_.isEmpty())
                {
                    if(rates_.isEmpty())
                    {
                        rates_ = other.rates_;
                        bitField0_ = (bitField0_ & ~0x00000020);
                    }
                    else
                    {
                        ensureRatesIsMutable();
                        rates_.addAll(other.rates_);
                    }

                }
                if(!other.bytesDownloaded_.isEmpty())
                {
                    if(bytesDownloaded_.isEmpty())
                    {
                        bytesDownloaded_ = other.bytesDownloaded_;
                        bitField0_ = (bitField0_ & ~0x00000040);
                    }
                    else
                    {
                        ensureBytesDownloadedIsMutable();
                        bytesDownloaded_.addAll(other.bytesDownloaded_);
                    }

                }
                // Returns this builder for chaining.
                return this;
            }

            /**
             * Uncached form of the report check, descending into every element.
             */
            public final boolean isInitialized()
            {
                if(!hasProductId())
                {

                    return false;
                }
                if(!hasOperatingSystem())
                {

                    return false;
                }
                if(!hasTimezone())
                {

                    return false;
                }
                // An element that fails its own isInitialized makes the whole builder incomplete.
                for(int i = 0; i < getConsumptionsCount(); i++)
                {
                    if(!getConsumptions(i).isInitialized())
                    {

                        return false;
                    }
                }
                for(int i = 0; i < getViewAndStallsCount(); i++)
                {
                    if(!getViewAndStalls(i).isInitialized())
                    {

                        return false;
                    }
                }
                for(int i = 0; i < getRatesCount(); i++)
                {
                    if(!getRates(i).isInitialized())
                    {

                        return false;
                    }
                }
                for(int i = 0; i < getBytesDownloadedCount(); i++)
                {
                    if(!getBytesDownloaded(i).isInitialized())
                    {

                        return false;
                    }
                }
                return true;
            }

            /**
             * Bits 0x01 to 0x04 mark set scalars; 0x08 to 0x40 mark that consumptions,
             * viewAndStalls, rates or bytesDownloaded is a mutable ArrayList owned by this
             * builder.
             */
            private int bitField0_;

            /**
             * Starts at 0 with bit 0x01 clear.
             */
            private long productId_;
            /**
             * <code>required int64 productId = 1;</code>
             */
            public boolean hasProductId()
            {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>required int64 productId = 1;</code>
             */

            public Builder setProductId(long value)
            {
                // Any long, including 0, marks productId present.
                bitField0_ |= 0x00000001;
                productId_ = value;

                return this;
            }

            private Object operatingSystem_ = "";
            /**
             * <code>required string operatingSystem = 2;</code>
             */
            public boolean hasOperatingSystem()
            {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <code>required string operatingSystem = 2;</code>
             */

            public Builder setOperatingSystem(String value)
            {
                // Null refused so a set bit always has a value to encode.
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                operatingSystem_ = value;

                return this;
            }

            private Object timezone_ = "";
            /**
             * <code>required string timezone = 3;</code>
             */
            public boolean hasTimezone()
            {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * <code>required string timezone = 3;</code>
             */

            public Builder setTimezone(String value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                timezone_ = value;

                return this;
            }

            /**
             * Starts as the shared immutable empty list; ensureConsumptionsIsMutable swaps in an
             * ArrayList before any write.
             */
            private List<ConsumptionCorrelation> consumptions_ =
                    Collections.emptyList();

            /**
             * Copy-on-write: copies the current list, whether empty, adopted from a message or
             * wrapped by buildPartial, into a new ArrayList once, and sets bit 0x08 so later adds
             * skip the copy.
             */
            private void ensureConsumptionsIsMutable()
            {
                // Bit 0x08 set means the list is already a private ArrayList of this builder.
                if(!((bitField0_ & 0x00000008) == 0x00000008))
                {
                    // The copy holds the same element objects, which are immutable messages, so
                    // only the list itself is duplicated.
                    consumptions_ = new ArrayList<ConsumptionCorrelation>(consumptions_);
                    bitField0_ |= 0x00000008;
                }
            }

            /**
             * <code>repeated .com.eldalia.proto.NetworkStats.ConsumptionCorrelation consumptions = 4;</code>
             */
            public int getConsumptionsCount()
            {
                // Counts the builder's current elements, owned or shared.
                return consumptions_.size();
            }

            /**
             * <code>repeated .com.eldalia.proto.NetworkStats.ConsumptionCorrelation consumptions = 4;</code>
             */
            public ConsumptionCorrelation getConsumptions(int index)
            {
                // Throws IndexOutOfBoundsException for an out-of-range index.
                return consumptions_.get(index);
            }

            /**
             * <code>repeated .com.eldalia.proto.NetworkStats.ConsumptionCorrelation consumptions = 4;</code>
             */
            public Builder addAllConsumptions(
                    Iterable<? extends ConsumptionCorrelation> values)
            {
                // Takes ownership first, since addAll writes into consumptions_.
                ensureConsumptionsIsMutable();
                // Appends each element of values in iteration order.
                GeneratedMessageLite.Builder.addAll(
                        values, consumptions_);
                return this;
            }

            /**
             * Shared empty list until the first write makes it an owned ArrayList.
             */
            private List<ViewAndStall> viewAndStalls_ =
                    Collections.emptyList();

            /**
             * Copies once and sets bit 0x10; later adds write straight into the owned list.
             */
            private void ensureViewAndStallsIsMutable()
            {
                if(!((bitField0_ & 0x00000010) == 0x00000010))
                {
                    viewAndStalls_ = new ArrayList<ViewAndStall>(viewAndStalls_);
                    bitField0_ |= 0x00000010;
                }
            }

            /**
             * <code>repeated .com.eldalia.proto.NetworkStats.ViewAndStall viewAndStalls = 5;</code>
             */
            public int getViewAndStallsCount()
            {
                return viewAndStalls_.size();
            }

            /**
             * <code>repeated .com.eldalia.proto.NetworkStats.ViewAndStall viewAndStalls = 5;</code>
             */
            public ViewAndStall getViewAndStalls(int index)
            {
                return viewAndStalls_.get(index);
            }

            /**
             * <code>repeated .com.eldalia.proto.NetworkStats.ViewAndStall viewAndStalls = 5;</code>
             */
            public Builder addAllViewAndStalls(
                    Iterable<? extends ViewAndStall> values)
            {
                ensureViewAndStallsIsMutable();
                GeneratedMessageLite.Builder.addAll(
                        values, viewAndStalls_);
                return this;
            }

            /**
             * Shared empty list until ensureRatesIsMutable copies it.
             */
            private List<Rate> rates_ =
                    Collections.emptyList();

            /**
             * Copies on first write and sets bit 0x20.
             */
            private void ensureRatesIsMutable()
            {
                if(!((bitField0_ & 0x00000020) == 0x00000020))
                {
                    rates_ = new ArrayList<Rate>(rates_);
                    bitField0_ |= 0x00000020;
                }
            }

            /**
             * <code>repeated .com.eldalia.proto.NetworkStats.Rate rates = 6;</code>
             */
            public int getRatesCount()
            {
                return rates_.size();
            }

            /**
             * <code>repeated .com.eldalia.proto.NetworkStats.Rate rates = 6;</code>
             */
            public Rate getRates(int index)
            {
                return rates_.get(index);
            }

            /**
             * <code>repeated .com.eldalia.proto.NetworkStats.Rate rates = 6;</code>
             */
            public Builder addAllRates(
                    Iterable<? extends Rate> values)
            {
                ensureRatesIsMutable();
                GeneratedMessageLite.Builder.addAll(
                        values, rates_);
                return this;
            }

            /**
             * Shared empty list until ensureBytesDownloadedIsMutable copies it.
             */
            private List<BytesDownloaded> bytesDownloaded_ =
                    Collections.emptyList();

            /**
             * Copies on first write and sets bit 0x40.
             */
            private void ensureBytesDownloadedIsMutable()
            {
                if(!((bitField0_ & 0x00000040) == 0x00000040))
                {
                    bytesDownloaded_ = new ArrayList<BytesDownloaded>(bytesDownloaded_);
                    bitField0_ |= 0x00000040;
                }
            }

            /**
             * <code>repeated .com.eldalia.proto.NetworkStats.BytesDownloaded bytesDownloaded = 7;</code>
             */
            public int getBytesDownloadedCount()
            {
                return bytesDownloaded_.size();
            }

            /**
             * <code>repeated .com.eldalia.proto.NetworkStats.BytesDownloaded bytesDownloaded = 7;</code>
             */
            public BytesDownloaded getBytesDownloaded(int index)
            {
                return bytesDownloaded_.get(index);
            }

            /**
             * <code>repeated .com.eldalia.proto.NetworkStats.BytesDownloaded bytesDownloaded = 7;</code>
             */
            public Builder addAllBytesDownloaded(
                    Iterable<? extends BytesDownloaded> values)
            {
                ensureBytesDownloadedIsMutable();
                GeneratedMessageLite.Builder.addAll(
                        values, bytesDownloaded_);
                return this;
            }

            /**
             * Resets scalars and replaces each list with the shared empty list, clearing both
             * presence and ownership bits, so lists already handed to built messages are left
             * alone.
             */
            public Builder clear()
            {
                super.clear();
                productId_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000001);
                operatingSystem_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                timezone_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                // Replaced rather than cleared in place, so a list shared with a built report
                // keeps its elements.
                consumptions_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000008);
                viewAndStalls_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000010);
                rates_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000020);
                bytesDownloaded_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000040);
                return this;
            }

            /**
             * Parses a report and merges it: scalars overwrite and lists append; on error the
             * partial report is merged before the exception propagates.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException
            {
                NetworkStatsReport parsedMessage = null;
                try
                {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                }
                catch(com.google.protobuf.InvalidProtocolBufferException e)
                {
                    // The partial report has read-only lists, made so by the reading constructor's
                    // finally block before it was attached.
                    parsedMessage = (NetworkStatsReport) e.getUnfinishedMessage();
                    throw e;
                }
                finally
                {
                    if(parsedMessage != null)
                    {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Appends one element at the end of consumptions.
             */
            public Builder addConsumptions(ConsumptionCorrelation value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                // Makes sure the list is an owned ArrayList before writing.
                ensureConsumptionsIsMutable();
                // The element is stored as given; as a built message it cannot change afterwards.
                consumptions_.add(value);

                return this;
            }

            /**
             * Null refused, then copy-on-write as for consumptions.
             */
            public Builder addViewAndStalls(ViewAndStall value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                ensureViewAndStallsIsMutable();
                viewAndStalls_.add(value);

                return this;
            }

            /**
             * Null refused; rates_ becomes an owned ArrayList before the add.
             */
            public Builder addRates(Rate value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                ensureRatesIsMutable();
                rates_.add(value);

                return this;
            }

            /**
             * Null refused; bytesDownloaded_ becomes an owned ArrayList before the add.
             */
            public Builder addBytesDownloaded(BytesDownloaded value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }
                ensureBytesDownloadedIsMutable();
                bytesDownloaded_.add(value);

                return this;
            }
        }

        /**
         * The prototype gets empty lists from initFields.
         */
        static
        {
            defaultInstance = new NetworkStatsReport(true);
            defaultInstance.initFields();
        }

        /**
         * AbstractParser.parseFrom checks the report after parsing, and that check descends into
         * every nested element.
         */
        public static Parser<NetworkStatsReport> PARSER =
                new AbstractParser<NetworkStatsReport>()
                {
                    public NetworkStatsReport parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException
                    {
                        return new NetworkStatsReport(input, extensionRegistry);
                    }
                };

        /**
         * Reads scalars and appends each nested message to its list as it arrives; nested messages
         * are parsed partially, and only the outer check covers their required fields.
         */
        private NetworkStatsReport(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            // Empty lists first, so a list with no elements in the input stays the shared empty
            // list.
            initFields();
            // Local record of which lists were replaced by a fresh ArrayList during this parse;
            // bits 0x08 to 0x40 match the builder's ownership bits.
            int mutable_bitField0_ = 0;
            boolean done = false;
            try
            {
                while(!done)
                {
                    int tag = input.readTag();
                    switch(tag)
                    {
                        case 0:
                            done = true;
                            break;
                        default:
                        {
                            if(!parseUnknownField(input, extensionRegistry, tag))
                            {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 as a varint.
                        case 8:
                        {
                            bitField0_ |= 0x00000001;
                            productId_ = input.readInt64();
                            break;
                        }
                        // Tag 18 is field 2, length-delimited; kept as raw bytes.
                        case 18:
                        {
                            bitField0_ |= 0x00000002;
                            operatingSystem_ = input.readBytes();
                            break;
                        }
                        // Tag 26 is field 3, length-delimited; kept as raw bytes.
                        case 26:
                        {
                            bitField0_ |= 0x00000004;
                            timezone_ = input.readBytes();
                            break;
                        }
                        // Tag 34 is field 4, each occurrence one length-prefixed
                        // ConsumptionCorrelation.
                        case 34:
                        {
                            // The first element swaps the shared empty list for a new ArrayList;
                            // later elements reuse it.
                            if(!((mutable_bitField0_ & 0x00000008) == 0x00000008))
                            {
                                // A fresh list is needed because the shared empty list cannot take
                                // adds.
                                consumptions_ = new ArrayList<ConsumptionCorrelation>();
                                mutable_bitField0_ |= 0x00000008;
                            }
                            // readMessage reads the length prefix and parses exactly that many
                            // bytes with the nested parser, in partial mode.
                            consumptions_.add(input.readMessage(ConsumptionCorrelation.PARSER, extensionRegistry));
                            break;
                        }
                        // Tag 42 is field 5, one ViewAndStall per occurrence.
                        case 42:
                        {
                            if(!((mutable_bitField0_ & 0x00000010) == 0x00000010))
                            {
                                viewAndStalls_ = new ArrayList<ViewAndStall>();
                                mutable_bitField0_ |= 0x00000010;
                            }
                            viewAndStalls_.add(input.readMessage(ViewAndStall.PARSER, extensionRegistry));
                            break;
                        }
                        // Tag 50 is field 6, one Rate per occurrence.
                        case 50:
                        {
                            if(!((mutable_bitField0_ & 0x00000020) == 0x00000020))
                            {
                                rates_ = new ArrayList<Rate>();
                                mutable_bitField0_ |= 0x00000020;
                            }
                            rates_.add(input.readMessage(Rate.PARSER, extensionRegistry));
                            break;
                        }
                        // Tag 58 is field 7, one BytesDownloaded per occurrence.
                        case 58:
                        {
                            if(!((mutable_bitField0_ & 0x00000040) == 0x00000040))
                            {
                                bytesDownloaded_ = new ArrayList<BytesDownloaded>();
                                mutable_bitField0_ |= 0x00000040;
                            }
                            bytesDownloaded_.add(input.readMessage(BytesDownloaded.PARSER, extensionRegistry));
                            break;
                        }
                    }
                }
            }
            catch(InvalidProtocolBufferException e)
            {
                // The partial report, with its lists already made read-only by the finally block,
                // rides on the exception.
                throw e.setUnfinishedMessage(this);
            }
            catch(java.io.IOException e)
            {
                // Other I/O failures become InvalidProtocolBufferException with the partial report
                // attached.
                throw new InvalidProtocolBufferException(e.getMessage())
                        .setUnfinishedMessage(this);
            }
            finally
            {
                // Runs on success and on failure, so no list of a finished or partial report can
                // be changed through its getters.
                if(((mutable_bitField0_ & 0x00000008) == 0x00000008))
                {
                    // Wraps only lists this parse created; untouched lists are still the immutable
                    // empty list.
                    consumptions_ = Collections.unmodifiableList(consumptions_);
                }
                if(((mutable_bitField0_ & 0x00000010) == 0x00000010))
                {
                    viewAndStalls_ = Collections.unmodifiableList(viewAndStalls_);
                }
                if(((mutable_bitField0_ & 0x00000020) == 0x00000020))
                {
                    rates_ = Collections.unmodifiableList(rates_);
                }
                if(((mutable_bitField0_ & 0x00000040) == 0x00000040))
                {
                    bytesDownloaded_ = Collections.unmodifiableList(bytesDownloaded_);
                }
                // Runs after the lists are wrapped, on every exit path.
                makeExtensionsImmutable();
            }
        }


        /**
         * Same parser used by the static parseFrom methods.
         */
        @java.lang.Override
        public com.google.protobuf.Parser<NetworkStatsReport> getParserForType()
        {
            return PARSER;
        }

        /**
         * Lazy decode of operatingSystem, cached only when the bytes are valid UTF-8.
         */
        public java.lang.String getOperatingSystem()
        {
            java.lang.Object ref = operatingSystem_;
            if(ref instanceof java.lang.String)
            {
                return (java.lang.String) ref;
            }
            else
            {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if(bs.isValidUtf8())
                {
                    operatingSystem_ = s;
                }
                return s;
            }
        }

        /**
         * Lazy decode of timezone, with the same caching rule.
         */
        public java.lang.String getTimezone()
        {
            java.lang.Object ref = timezone_;
            if(ref instanceof java.lang.String)
            {
                return (java.lang.String) ref;
            }
            else
            {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if(bs.isValidUtf8())
                {
                    timezone_ = s;
                }
                return s;
            }
        }

        /**
         * Returns the stored list itself, read-only, so adding through it throws
         * UnsupportedOperationException.
         */
        public java.util.List<ConsumptionCorrelation> getConsumptionsList()
        {
            return consumptions_;
        }

        /**
         * Same read-only list that getViewAndStalls indexes into.
         */
        public java.util.List<ViewAndStall> getViewAndStallsList()
        {
            return viewAndStalls_;
        }

        /**
         * Read-only, in input or add order.
         */
        public java.util.List<Rate> getRatesList()
        {
            return rates_;
        }

        /**
         * Read-only, in input or add order.
         */
        public java.util.List<BytesDownloaded> getBytesDownloadedList()
        {
            return bytesDownloaded_;
        }

        /**
         * Throws if malformed, if a scalar is missing, or if any nested element lacks a required
         * field.
         */
        public static NetworkStatsReport parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        /**
         * Reads the stream to its end as one report; nested messages are length-prefixed inside
         * it.
         */
        public static NetworkStatsReport parseFrom(java.io.InputStream input)
                throws java.io.IOException
        {
            return PARSER.parseFrom(input);
        }

        /**
         * Builder starting from the prototype's scalars and sharing its lists until the first add.
         */
        public static Builder newBuilder(NetworkStatsReport prototype)
        {
            return newBuilder().mergeFrom(prototype);
        }
    }

    /**
     * Declares no accessors beyond MessageLiteOrBuilder.
     */
    public interface NetworkStatsReportOrBuilder extends
            MessageLiteOrBuilder
    {
    }

}
