package com.eldalia.netrover;

import com.eldalia.standin.MediaHosts;

/**
 * Download jobs for the streams of the stand-in media host, queued as the app queues its own.
 */
public final class StandInJobs {

    private StandInJobs() {
    }

    /**
     * Queues the first bytes (all of them for -1) of a video's stream in the given itag, with the
     * extras of a background precache job (source POPULAR, the bytes to cache, one token spent).
     */
    public static DownloadJob queue(String id, String itag, long bytes, int queueType, boolean wifiOnly) throws Exception {
        long length = MediaHosts.stream(id, itag).length;
        DownloadRequest.Builder request = new DownloadRequest.Builder();
        request.setUrl(MediaHosts.streamUrl(id, itag, MediaHosts.expireFromNow()));
        request.setKey(itag);
        request.setFactory(NetRover.getDownloadManager().getRequestFactory());
        request.setFileSize(length);
        long requested = bytes < 0 ? length : bytes;
        request.setBytesRequested(requested);
        request.setWiFiOnly(wifiOnly);
        request.putExtra("source", "POPULAR");
        request.putExtra("bytes_to_cache", Long.toString(requested));
        request.putExtra("consume_token", "true");
        DownloadJob.Builder job = new DownloadJob.Builder();
        job.setId(id);
        job.setQueueType(queueType);
        job.addRequest(request.build());
        DownloadJob built = job.build();
        if (!NetRover.getDownloadManager().addToQueue(built)) {
            throw new IllegalStateException("not queued: " + id);
        }
        return built;
    }
}
