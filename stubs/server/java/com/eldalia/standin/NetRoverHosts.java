// Stand-in for the NetRover servers. Requests are POSTs of gzip-compressed protobuf, answers are plain
// protobuf (the product configuration is also fetched by GET):
//   netrover.eldalia.com/register    licence/registration server: reads the RegisterDeviceRequest and
//                                    always refuses it (412, read by the app as "application
//                                    rejected"); it issues no certificate
//   netrover.eldalia.com/configuration  ProductConfigValues.Configuration from
//                                    stubs/server/data/product-configuration.properties
//   abma.eldalia.com/round           ABMARoundResponse: the link peak seen per attachment, an Rmax from
//                                    that peak and the reported burst rate through the served policy,
//                                    and the policy/configuration ids of netrover.json "round"
//   abma.eldalia.com/policy, /config the ABMA back-off policy / configuration of the requested id
//                                    (netrover.json), 404 for an unknown id
//   stats.eldalia.com/network, /views, /microcaching/report   keep the NetworkStatsReport,
//                                    ExoPlaybackMetric and MicroCachingReport uploads
//   stats.eldalia.com/microcaching/config   the MicroCachingConfigResponse of netrover.json
// Every parsed request is kept (JVM-wide, in arrival order); a test reads them with the methods below.
package com.eldalia.standin;

import com.eldalia.proto.ABMAPolicy;
import com.eldalia.proto.DeviceRegistration;
import com.eldalia.proto.ExoPlayerViews;
import com.eldalia.proto.Microcaching;
import com.eldalia.proto.NetworkStats;
import com.eldalia.proto.ProductConfigValues;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public final class NetRoverHosts {

    public static final String NETROVER_HOST = "netrover.eldalia.com";
    public static final String ABMA_HOST = "abma.eldalia.com";
    public static final String STATS_HOST = "stats.eldalia.com";

    /** netrover.json */
    static final class Data {
        Round round;
        List<Policy> policies;
        List<Configuration> configurations;
        MicroCachingConfiguration microcaching;
    }

    static final class Round {
        int backoffPolicyToUse = -1;
        int backoffPolicyToUseVersion = -1;
        int configToUse = -1;
        int configToUseVersion = -1;
    }

    static final class Policy {
        int policyID;
        int version;
        List<Float> vector;
    }

    static final class Configuration {
        int configId;
        int version;
        long tSsa, tCmp, tNoCONP, tNoSSA, bTThresh, bTThreshRlp, tRBaseStale, tMaxWaitTime;
        float rlpEmaAlpha;
        int rlpInterpolationOrder, minTransferRateAllowed, defaultPipeSize, abmaMaxPartitions, defaultRBase;
        Integer coastFactor;
    }

    static final class MicroCachingConfiguration {
        int configId;
        Long precomputeInterval, statInterval;
        Float probSuccess;
        String consumptionBitrates;
        Integer minPrecacheSeconds, minSessionsForCDF;
    }

    private static Data sData;
    private static Properties sProductConfiguration;
    /** Highest rate (kbps) reported per attachment and network type. */
    private static final Map<String, Integer> sLinkPeaks = new ConcurrentHashMap<String, Integer>();

    private NetRoverHosts() {
    }

    static void install(LocalInternet internet) {
        internet.handle(NETROVER_HOST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if ("/register".equals(path)) {
                    DeviceRegistration.RegisterDeviceRequest request =
                            read(exchange, "registrations", DeviceRegistration.RegisterDeviceRequest.PARSER);
                    if (request != null) {
                        LocalInternet.send(exchange, 412, "text/plain", "Product "
                                + request.getSubscription().getProductId() + " accepts no new devices");
                    }
                } else if ("/configuration".equals(path)) {
                    ProductConfigValues.Configuration.Builder configuration = ProductConfigValues.Configuration.newBuilder();
                    Properties values = productConfiguration();
                    for (String key : new TreeSet<String>(values.stringPropertyNames())) {
                        configuration.addProductConfigValues(ProductConfigValues.Pair.newBuilder()
                                .setKey(key).setValue(values.getProperty(key)).build());
                    }
                    answer(exchange, configuration.build());
                } else {
                    LocalInternet.send(exchange, 404, "text/plain", "Not found");
                }
            }
        });
        internet.handle(ABMA_HOST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if ("/round".equals(path)) {
                    ABMAPolicy.ABMARoundRequest request = read(exchange, "abma-rounds", ABMAPolicy.ABMARoundRequest.PARSER);
                    if (request != null) answer(exchange, round(request));
                } else if ("/policy".equals(path)) {
                    ABMAPolicy.ABMAPolicyRequest request = read(exchange, "abma-policy-requests", ABMAPolicy.ABMAPolicyRequest.PARSER);
                    if (request != null) answer(exchange, policy(request.getRequestedBackoffPolicyID()));
                } else if ("/config".equals(path)) {
                    ABMAPolicy.ABMAConfigurationRequest request =
                            read(exchange, "abma-config-requests", ABMAPolicy.ABMAConfigurationRequest.PARSER);
                    if (request != null) answer(exchange, configuration(request.getRequestedConfigID()));
                } else {
                    LocalInternet.send(exchange, 404, "text/plain", "Not found");
                }
            }
        });
        internet.handle(STATS_HOST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if ("/network".equals(path)) {
                    if (read(exchange, "network-stats", NetworkStats.NetworkStatsReport.PARSER) != null) accepted(exchange);
                } else if ("/views".equals(path)) {
                    if (read(exchange, "view-stats", ExoPlayerViews.ExoPlaybackMetric.PARSER) != null) accepted(exchange);
                } else if ("/microcaching/report".equals(path)) {
                    if (read(exchange, "microcaching-reports", Microcaching.MicroCachingReport.PARSER) != null) accepted(exchange);
                } else if ("/microcaching/config".equals(path)) {
                    if (read(exchange, "microcaching-config-requests", Microcaching.MicroCachingConfigRequest.PARSER) != null) {
                        answer(exchange, microcachingConfiguration());
                    }
                } else {
                    LocalInternet.send(exchange, 404, "text/plain", "Not found");
                }
            }
        });
    }

    // ---- what the servers received -------------------------------------------------------------

    public static List<DeviceRegistration.RegisterDeviceRequest> registrations() {
        return received("registrations", DeviceRegistration.RegisterDeviceRequest.PARSER);
    }

    public static List<ABMAPolicy.ABMARoundRequest> abmaRounds() {
        return received("abma-rounds", ABMAPolicy.ABMARoundRequest.PARSER);
    }

    public static List<ABMAPolicy.ABMAPolicyRequest> abmaPolicyRequests() {
        return received("abma-policy-requests", ABMAPolicy.ABMAPolicyRequest.PARSER);
    }

    public static List<ABMAPolicy.ABMAConfigurationRequest> abmaConfigurationRequests() {
        return received("abma-config-requests", ABMAPolicy.ABMAConfigurationRequest.PARSER);
    }

    public static List<NetworkStats.NetworkStatsReport> networkStatsReports() {
        return received("network-stats", NetworkStats.NetworkStatsReport.PARSER);
    }

    public static List<ExoPlayerViews.ExoPlaybackMetric> viewStats() {
        return received("view-stats", ExoPlayerViews.ExoPlaybackMetric.PARSER);
    }

    public static List<Microcaching.MicroCachingReport> microcachingReports() {
        return received("microcaching-reports", Microcaching.MicroCachingReport.PARSER);
    }

    public static List<Microcaching.MicroCachingConfigRequest> microcachingConfigurationRequests() {
        return received("microcaching-config-requests", Microcaching.MicroCachingConfigRequest.PARSER);
    }

    /** Forgets everything received so far. */
    public static void clearReceived() {
        for (String name : new String[]{"registrations", "abma-rounds", "abma-policy-requests", "abma-config-requests",
                "network-stats", "view-stats", "microcaching-reports", "microcaching-config-requests"}) {
            LocalInternet.uploads(name).clear();
        }
    }

    private static <T> List<T> received(String name, Parser<T> parser) {
        List<T> messages = new ArrayList<T>();
        for (byte[] bytes : LocalInternet.uploads(name)) {
            try {
                messages.add(parser.parseFrom(bytes));
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException(e);
            }
        }
        return messages;
    }

    // ---- request handling ----------------------------------------------------------------------

    /**
     * Parses the POSTed message and keeps it under name; answers 400 itself (and returns null) when
     * the body is not such a message.
     */
    private static <T> T read(HttpExchange exchange, String name, Parser<T> parser) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            LocalInternet.send(exchange, 405, "text/plain", "POST a protobuf message");
            return null;
        }
        byte[] body = LocalInternet.body(exchange);
        try {
            T message = parser.parseFrom(body);
            LocalInternet.uploads(name).add(body);
            return message;
        } catch (InvalidProtocolBufferException e) {
            LocalInternet.send(exchange, 400, "text/plain", "Bad message: " + e.getMessage());
            return null;
        }
    }

    private static void answer(HttpExchange exchange, MessageLite message) throws IOException {
        if (message == null) {
            LocalInternet.send(exchange, 404, "text/plain", "Unknown id");
        } else {
            LocalInternet.send(exchange, 200, "application/x-protobuf", message.toByteArray());
        }
    }

    private static void accepted(HttpExchange exchange) throws IOException {
        LocalInternet.send(exchange, 200, "application/x-protobuf", new byte[0]);
    }

    static ABMAPolicy.ABMARoundResponse round(ABMAPolicy.ABMARoundRequest request) {
        String link = (request.hasAttachmentId() ? request.getAttachmentId()
                : request.hasAttachment() ? request.getAttachment().getAttachmentId() : "") + "/" + request.getNetworkType();
        int peak = Math.max(request.getRBurst(), request.hasLinkPeak() ? request.getLinkPeak() : 0);
        Integer known = sLinkPeaks.get(link);
        if (known != null) peak = Math.max(peak, known);
        sLinkPeaks.put(link, peak);

        Round round = data().round;
        int rMax = request.getRBurst();
        Policy policy = null;
        for (Policy p : data().policies) if (p.policyID == round.backoffPolicyToUse) policy = p;
        int limit = request.getRFChannelPeakThroughput() > 0 ? Math.min(peak, request.getRFChannelPeakThroughput()) : peak;
        if (policy != null && limit > 0 && request.getRBurst() <= limit) {
            int index = Math.round((float) request.getRBurst() / limit * (policy.vector.size() - 1));
            rMax = Math.round(policy.vector.get(index) * limit);
        }
        return ABMAPolicy.ABMARoundResponse.newBuilder()
                .setRMax(rMax)
                .setLinkPeak(peak)
                .setServerEnforced(false)
                .setDebugFlag(false)
                .setBackoffPolicyToUse(round.backoffPolicyToUse)
                .setBackoffPolicyToUseVersion(round.backoffPolicyToUseVersion)
                .setConfigToUse(round.configToUse)
                .setConfigToUseVersion(round.configToUseVersion)
                .build();
    }

    static ABMAPolicy.ABMAPolicyResponse policy(int id) {
        for (Policy p : data().policies) {
            if (p.policyID == id) {
                return ABMAPolicy.ABMAPolicyResponse.newBuilder().setPolicyID(p.policyID).setVersion(p.version)
                        .addAllVector(p.vector).build();
            }
        }
        return null;
    }

    static ABMAPolicy.ABMAConfigurationResponse configuration(int id) {
        for (Configuration c : data().configurations) {
            if (c.configId == id) {
                ABMAPolicy.ABMAConfigurationResponse.Builder b = ABMAPolicy.ABMAConfigurationResponse.newBuilder()
                        .setConfigId(c.configId).setVersion(c.version)
                        .setTSsa(c.tSsa).setTCmp(c.tCmp).setTNoCONP(c.tNoCONP).setTNoSSA(c.tNoSSA)
                        .setBTThresh(c.bTThresh).setBTThreshRlp(c.bTThreshRlp).setTRBaseStale(c.tRBaseStale)
                        .setTMaxWaitTime(c.tMaxWaitTime).setRlpEmaAlpha(c.rlpEmaAlpha)
                        .setRlpInterpolationOrder(c.rlpInterpolationOrder).setMinTransferRateAllowed(c.minTransferRateAllowed)
                        .setDefaultPipeSize(c.defaultPipeSize).setAbmaMaxPartitions(c.abmaMaxPartitions)
                        .setDefaultRBase(c.defaultRBase);
                if (c.coastFactor != null) b.setCoastFactor(c.coastFactor);
                return b.build();
            }
        }
        return null;
    }

    static Microcaching.MicroCachingConfigResponse microcachingConfiguration() {
        MicroCachingConfiguration c = data().microcaching;
        Microcaching.MicroCachingConfigResponse.Builder b = Microcaching.MicroCachingConfigResponse.newBuilder()
                .setConfigId(c.configId);
        if (c.precomputeInterval != null) b.setPrecomputeInterval(c.precomputeInterval);
        if (c.statInterval != null) b.setStatInterval(c.statInterval);
        if (c.probSuccess != null) b.setProbSuccess(c.probSuccess);
        if (c.consumptionBitrates != null) b.setConsumptionBitrates(c.consumptionBitrates);
        if (c.minPrecacheSeconds != null) b.setMinPrecacheSeconds(c.minPrecacheSeconds);
        if (c.minSessionsForCDF != null) b.setMinSessionsForCDF(c.minSessionsForCDF);
        return b.build();
    }

    // ---- data ------------------------------------------------------------------------------------

    static synchronized Data data() {
        if (sData == null) {
            try {
                Reader reader = new InputStreamReader(new FileInputStream(DataSet.file("netrover.json")), "UTF-8");
                try {
                    sData = new Gson().fromJson(reader, Data.class);
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read netrover.json", e);
            }
        }
        return sData;
    }

    /** The key/value list the product-configuration server answers. */
    public static synchronized Properties productConfiguration() {
        if (sProductConfiguration == null) {
            Properties values = new Properties();
            try {
                InputStream in = new FileInputStream(DataSet.file("product-configuration.properties"));
                try {
                    values.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read product-configuration.properties", e);
            }
            sProductConfiguration = values;
        }
        return sProductConfiguration;
    }
}
