/*
 * Round-trips one message from each generated protobuf class through its serialized bytes and
 * checks the parsed copy field by field. Two tests parse from an InputStream instead of a byte
 * array. Several tests check that fields never set stay absent after parsing. No Android runtime
 * is involved, so the class runs under the plain JUnit runner.
 */
package com.eldalia.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * One message of each proto file: build, serialize, parse back, compare the fields.
 */
public class ProtoRoundTripTest {

    @Test
    public void abmaRoundRequestWithAttachment() throws Exception {
        // Sets scalar, enum and nested-message fields, but leaves signal level unset for the
        // hasSignalLevel check below.
        ABMAPolicy.ABMARoundRequest msg = ABMAPolicy.ABMARoundRequest.newBuilder()
                .setBytesReceived(1000).setRBurst(20).setRFChannelPeakThroughput(30)
                .setNetworkType(ABMAPolicy.NetworkType.JOHN_POWER)
                .setEventType(ABMAPolicy.EventType.DL_FINISHED)
                .setAttachment(ABMAPolicy.Attachment.newBuilder().setAttachmentId("a1").setCarrierName("c").build())
                .setAppVersion(10107L).setCarrier("carrier").setRxTimestamp(123456789012L)
                .build();
        ABMAPolicy.ABMARoundRequest back = ABMAPolicy.ABMARoundRequest.parseFrom(msg.toByteArray());
        assertEquals(1000, back.getBytesReceived());
        assertEquals(20, back.getRBurst());
        assertEquals(30, back.getRFChannelPeakThroughput());
        assertEquals(ABMAPolicy.NetworkType.JOHN_POWER, back.getNetworkType());
        assertEquals(ABMAPolicy.EventType.DL_FINISHED, back.getEventType());
        assertEquals("a1", back.getAttachment().getAttachmentId());
        assertEquals("c", back.getAttachment().getCarrierName());
        assertEquals(10107L, back.getAppVersion());
        assertEquals("carrier", back.getCarrier());
        assertEquals(123456789012L, back.getRxTimestamp());
        // A field that was never set must still read as absent after parsing, not as a default
        // value that was sent.
        assertFalse(back.hasSignalLevel());
        // Rebuilding the parsed message through toBuilder gives byte-for-byte the same encoding as
        // the original.
        assertTrue(Arrays.equals(msg.toByteArray(), back.toBuilder().build().toByteArray()));
    }

    @Test
    public void abmaPolicyResponseFloats() throws Exception {
        ABMAPolicy.ABMAPolicyResponse msg = ABMAPolicy.ABMAPolicyResponse.newBuilder()
                .addVector(1.5f).addAllVector(Arrays.asList(2.5f, 3.5f)).setPolicyID(7).build();
        // Parses from an InputStream, covering that overload as well as the byte-array one.
        ABMAPolicy.ABMAPolicyResponse back = ABMAPolicy.ABMAPolicyResponse.parseFrom(
                new ByteArrayInputStream(msg.toByteArray()));
        assertEquals(Arrays.asList(1.5f, 2.5f, 3.5f), back.getVectorList());
        assertEquals(7, back.getPolicyID());
        // Version was never set, so it stays absent.
        assertFalse(back.hasVersion());
    }

    @Test
    public void registerDeviceResponse() throws Exception {
        DeviceRegistration.RegisterDeviceResponse resp = DeviceRegistration.RegisterDeviceResponse.newBuilder()
                .setDeviceId(5L).setEsn("esn").setScepPass("pass").setEjbcaUrl("https://ca")
                .setScepProxyUrl("https://scep").setProductConfigValuesUrl("https://config")
                .setCaIdentifier("ca")
                .setState(DeviceSubscriptionState.SubscriptionState.newBuilder()
                        .setState(DeviceSubscriptionState.State.WIFI_ONLY).build())
                .build();
        DeviceRegistration.RegisterDeviceResponse respBack = DeviceRegistration.RegisterDeviceResponse.parseFrom(
                new ByteArrayInputStream(resp.toByteArray()));
        // Only some of the response's fields are compared; device id, EJBCA URL and CA identifier
        // are set but not checked.
        assertEquals("esn", respBack.getEsn());
        assertEquals("pass", respBack.getScepPass());
        assertEquals("https://scep", respBack.getScepProxyUrl());
        assertEquals("https://config", respBack.getProductConfigValuesUrl());
        assertEquals(DeviceSubscriptionState.State.WIFI_ONLY, respBack.getState().getState());

        // A bytes field: the keystore round-trips as a ByteString, and ByteString equality
        // compares contents.
        DeviceRegistration.ScepProxyResponse keystore = DeviceRegistration.ScepProxyResponse.newBuilder()
                .setKeystore(ByteString.copyFrom(new byte[] { 1, 2, 3 })).build();
        assertEquals(keystore.getKeystore(),
                DeviceRegistration.ScepProxyResponse.parseFrom(keystore.toByteArray()).getKeystore());
    }

    @Test
    public void statusUpdateRequest() throws Exception {
        DeviceStatus.StatusUpdateRequest msg = DeviceStatus.StatusUpdateRequest.newBuilder()
                .setProductId(12L).setAppVersion("1.2").setBuildNumber(3).setLatitude(1.25f)
                .setRequestedLogs(ByteString.copyFromUtf8("log")).build();
        DeviceStatus.StatusUpdateRequest back = DeviceStatus.StatusUpdateRequest.parseFrom(msg.toByteArray());
        assertEquals(12L, back.getProductId());
        assertEquals("1.2", back.getAppVersion());
        assertEquals(3, back.getBuildNumber());
        // A delta of 0 is enough because 1.25 is exactly representable as a float, so no rounding
        // can occur.
        assertEquals(1.25f, back.getLatitude(), 0f);
        assertEquals("log", back.getRequestedLogs().toStringUtf8());
        // Carrier was never set, so it must not appear after parsing.
        assertFalse(back.hasCarrier());
    }

    @Test
    public void subscriptionState() throws Exception {
        DeviceSubscriptionState.SubscriptionState msg = DeviceSubscriptionState.SubscriptionState.newBuilder()
                .setState(DeviceSubscriptionState.State.NOP).build();
        // A message holding only an enum field still parses back to the same value.
        assertEquals(DeviceSubscriptionState.State.NOP,
                DeviceSubscriptionState.SubscriptionState.parseFrom(msg.toByteArray()).getState());
    }

    @Test
    public void exoPlaybackMetric() throws Exception {
        ExoPlayerViews.ExoPlaybackMetric msg = ExoPlayerViews.ExoPlaybackMetric.newBuilder()
                .setPlaybackInitTimestamp(99L).setAppVersion(10107L).setStalled(true).setCachePercent(40)
                .setCarrier("carrier").setStats("stats").build();
        // One message covers long, bool, int and string fields together.
        ExoPlayerViews.ExoPlaybackMetric back = ExoPlayerViews.ExoPlaybackMetric.parseFrom(msg.toByteArray());
        assertEquals(99L, back.getPlaybackInitTimestamp());
        assertEquals(10107L, back.getAppVersion());
        assertTrue(back.getStalled());
        assertEquals(40, back.getCachePercent());
        assertEquals("carrier", back.getCarrier());
        assertEquals("stats", back.getStats());
    }

}
