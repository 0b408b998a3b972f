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
        assertFalse(back.hasSignalLevel());
        assertTrue(Arrays.equals(msg.toByteArray(), back.toBuilder().build().toByteArray()));
    }

    @Test
    public void abmaPolicyResponseFloats() throws Exception {
        ABMAPolicy.ABMAPolicyResponse msg = ABMAPolicy.ABMAPolicyResponse.newBuilder()
                .addVector(1.5f).addAllVector(Arrays.asList(2.5f, 3.5f)).setPolicyID(7).build();
        ABMAPolicy.ABMAPolicyResponse back = ABMAPolicy.ABMAPolicyResponse.parseFrom(
                new ByteArrayInputStream(msg.toByteArray()));
        assertEquals(Arrays.asList(1.5f, 2.5f, 3.5f), back.getVectorList());
        assertEquals(7, back.getPolicyID());
        assertFalse(back.hasVersion());
    }

    @Test
    public void registerDeviceRequestAndResponse() throws Exception {
        DeviceRegistration.RegisterDeviceRequest req = DeviceRegistration.RegisterDeviceRequest.newBuilder()
                .setUid("00ff").setAlias("alias").setVendor("vendor").setResolution("720,1280")
                .setSubscription(DeviceRegistration.SubscribeProduct.newBuilder().setProductId(595461L)
                        .setProductVersion("1.0").setNetroverVersion("40000").setChallenge("ch").build())
                .build();
        DeviceRegistration.RegisterDeviceRequest reqBack =
                DeviceRegistration.RegisterDeviceRequest.parseFrom(req.toByteArray());
        assertEquals("00ff", reqBack.getUid());
        assertEquals("alias", reqBack.getAlias());
        assertEquals("720,1280", reqBack.getResolution());
        assertEquals(595461L, reqBack.getSubscription().getProductId());
        assertEquals("40000", reqBack.getSubscription().getNetroverVersion());
        assertEquals("ch", reqBack.getSubscription().getChallenge());

        DeviceRegistration.RegisterDeviceResponse resp = DeviceRegistration.RegisterDeviceResponse.newBuilder()
                .setDeviceId(5L).setEsn("esn").setScepPass("pass").setEjbcaUrl("https://ca")
                .setScepProxyUrl("https://scep").setProductConfigValuesUrl("https://config")
                .setCaIdentifier("ca")
                .setState(DeviceSubscriptionState.SubscriptionState.newBuilder()
                        .setState(DeviceSubscriptionState.State.WIFI_ONLY).build())
                .build();
        DeviceRegistration.RegisterDeviceResponse respBack = DeviceRegistration.RegisterDeviceResponse.parseFrom(
                new ByteArrayInputStream(resp.toByteArray()));
        assertEquals("esn", respBack.getEsn());
        assertEquals("pass", respBack.getScepPass());
        assertEquals("https://scep", respBack.getScepProxyUrl());
        assertEquals("https://config", respBack.getProductConfigValuesUrl());
        assertEquals(DeviceSubscriptionState.State.WIFI_ONLY, respBack.getState().getState());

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
        assertEquals(1.25f, back.getLatitude(), 0f);
        assertEquals("log", back.getRequestedLogs().toStringUtf8());
        assertFalse(back.hasCarrier());
    }

    @Test
    public void subscriptionState() throws Exception {
        DeviceSubscriptionState.SubscriptionState msg = DeviceSubscriptionState.SubscriptionState.newBuilder()
                .setState(DeviceSubscriptionState.State.NOP).build();
        assertEquals(DeviceSubscriptionState.State.NOP,
                DeviceSubscriptionState.SubscriptionState.parseFrom(msg.toByteArray()).getState());
    }

    @Test
    public void exoPlaybackMetric() throws Exception {
        ExoPlayerViews.ExoPlaybackMetric msg = ExoPlayerViews.ExoPlaybackMetric.newBuilder()
                .setPlaybackInitTimestamp(99L).setAppVersion(10107L).setStalled(true).setCachePercent(40)
                .setCarrier("carrier").setStats("stats").build();
        ExoPlayerViews.ExoPlaybackMetric back = ExoPlayerViews.ExoPlaybackMetric.parseFrom(msg.toByteArray());
        assertEquals(99L, back.getPlaybackInitTimestamp());
        assertEquals(10107L, back.getAppVersion());
        assertTrue(back.getStalled());
        assertEquals(40, back.getCachePercent());
        assertEquals("carrier", back.getCarrier());
        assertEquals("stats", back.getStats());
    }

    @Test
    public void microCachingReport() throws Exception {
        Microcaching.MicroCachingReport msg = Microcaching.MicroCachingReport.newBuilder()
                .setEsn("esn").setProductId(1L).setCarrier("c").setOperatingSystem("android")
                .setLatitude(1f).setLongitude(2f)
                .addViewsPerNetType(Microcaching.ViewsPerNetType.newBuilder()
                        .setNetType(ABMAPolicy.NetworkType.LTE).setViews(3).setStalls(1).setNonOptimizedViews(0)
                        .setStallsWithNetTypeSwitch(0).setNetTypeMismatches(2).build())
                .addPrecachePercentRecords(Microcaching.PrecachePercentRecord.newBuilder()
                        .setConsumptionRate(400).setNetType(ABMAPolicy.NetworkType.WIFI_11N)
                        .setDurationBinLowerBound(0).setDurationBinUpperBound(600).setPrecachePercent(0.5f)
                        .setSessionCount(20).build())
                .build();
        Microcaching.MicroCachingReport back = Microcaching.MicroCachingReport.parseFrom(msg.toByteArray());
        assertEquals("esn", back.getEsn());
        assertEquals("android", back.getOperatingSystem());
        assertEquals(2f, back.getLongitude(), 0f);
        assertEquals(1, back.getViewsPerNetTypeCount());
        assertEquals(ABMAPolicy.NetworkType.LTE, back.getViewsPerNetType(0).getNetType());
        assertEquals(2, back.getViewsPerNetType(0).getNetTypeMismatches());
        assertEquals(600, back.getPrecachePercentRecords(0).getDurationBinUpperBound());
        assertEquals(ABMAPolicy.NetworkType.WIFI_11N, back.getPrecachePercentRecordsList().get(0).getNetType());
    }

    @Test
    public void networkStatsReport() throws Exception {
        NetworkStats.NetworkStatsReport msg = NetworkStats.NetworkStatsReport.newBuilder()
                .setProductId(595461L).setTimezone("UTC").setOperatingSystem("android")
                .addRates(NetworkStats.Rate.newBuilder().setDateHour("2016010100").setCarrier("c")
                        .setNetworkType(ABMAPolicy.NetworkType.HSPA).setSumDataDelivered(10L)
                        .setSumBurstDuration(2L).setSumEffectiveDuration(3L).build())
                .addBytesDownloaded(NetworkStats.BytesDownloaded.newBuilder().setDateHour("2016010101")
                        .setCarrier("c").setNetworkType(ABMAPolicy.NetworkType.LTE).setSumDataDelivered(5L)
                        .setAbmaEnabled(true).build())
                .build();
        NetworkStats.NetworkStatsReport back = NetworkStats.NetworkStatsReport.parseFrom(msg.toByteArray());
        assertEquals(595461L, back.getProductId());
        assertEquals("UTC", back.getTimezone());
        assertEquals(1, back.getRatesCount());
        assertEquals(3L, back.getRates(0).getSumEffectiveDuration());
        assertEquals(ABMAPolicy.NetworkType.HSPA, back.getRates(0).getNetworkType());
        assertTrue(back.getBytesDownloaded(0).getAbmaEnabled());
        assertEquals(0, back.getConsumptionsCount());
    }

    @Test
    public void productConfiguration() throws Exception {
        ProductConfigValues.Configuration msg = ProductConfigValues.Configuration.newBuilder()
                .addProductConfigValues(ProductConfigValues.Pair.newBuilder().setKey("ENABLE_ABMA").setValue("true").build())
                .addProductConfigValues(ProductConfigValues.Pair.newBuilder().setKey("HEADER_TAG").setValue("tag/1").build())
                .build();
        ProductConfigValues.Configuration back = ProductConfigValues.Configuration.parseFrom(
                new ByteArrayInputStream(msg.toByteArray()));
        assertEquals(2, back.getProductConfigValuesList().size());
        assertEquals("ENABLE_ABMA", back.getProductConfigValuesList().get(0).getKey());
        assertEquals("tag/1", back.getProductConfigValuesList().get(1).getValue());
    }
}
