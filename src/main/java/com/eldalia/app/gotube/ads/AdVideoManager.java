/*
 * Keeps one shared inventory of cached video ads: a map of every known ad by id, and a priority
 * queue of the ads still waiting to play. Both are mirrored in private preferences so they survive
 * restarts. init must run before anything else, because it creates the collections and the single
 * worker thread and restores the stored ads. VAST lookups, XML loads and media downloads all run
 * on that one thread, one at a time in the order they were submitted. When the configuration flag
 * is off, the getters return null and new background work is dropped.
 */
package com.eldalia.app.gotube.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.common.debug.NamedThreadFactory;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.CacheManager;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.ProductConfiguration;
import com.eldalia.netrover.ProductConfigurationCallback;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum AdVideoManager {

    INSTANCE;

    private SharedPreferences mPrefs;
    private PriorityQueue<AdVideo> mQueue;
    private SortedMap<String, AdVideo> mMap;

    private ExecutorService mExecutor;
    private File mVASTStoreDirectory;

    /**
     * Taken from the configuration at init with a default of true, then updated by later
     * configuration callbacks. A configuration error leaves it unchanged.
     */
    private boolean mEnabled;

    public void init(Context context) {
        mPrefs = context.getSharedPreferences("vast_ads", Context.MODE_PRIVATE);
        mQueue = new PriorityQueue<AdVideo>();
        mMap = new TreeMap<String, AdVideo>();
        mExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("AdVideoManager"));
        mVASTStoreDirectory = context.getFilesDir();
        loadAds();

        mEnabled = NetRover.getProductConfiguration().getBooleanValue("VIDEO_ADS_ENABLED", true);
        NetRover.getProductConfiguration().registerCallback(new ProductConfigurationCallback() {
            @Override
            public void onConfigurationReceived(ProductConfiguration config) {
                mEnabled = config.getBooleanValue("VIDEO_ADS_ENABLED", true);
            }

            @Override
            public void onConfigurationError(ProductConfiguration.ProductConfigurationException ex) {

            }
        });
    }

    /**
     * Each stored value has the form "1500:true", meaning queue time 1500 and whether the ad goes
     * back in the queue. Ads stored with false return to the map only, but they still count toward
     * the three-ad limit.
     */
    private void loadAds() {
        Map<String, ?> map = mPrefs.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String[] parts = ((String) entry.getValue()).split(":");
            long time = Long.parseLong(parts[0]);
            boolean queued = Boolean.parseBoolean(parts[1]);
            AdVideo video = new AdVideo(entry.getKey(), time);
            mMap.put(entry.getKey(), video);
            if (queued) mQueue.add(video);
        }
    }

    /**
     * The current time makes this the newest ad, so the limit check that follows never evicts it.
     * The commit runs only if the queue add succeeds, and both must succeed for the method to
     * return true.
     */
    public synchronized boolean queueAd(String id) {
        AdVideo video = new AdVideo(id, System.currentTimeMillis());
        GoTubeLogger.debug("AdVideoManager", "Queueing ad: " + video);
        mMap.put(id, video);
        enforceAdStorageConstraints();
        return mQueue.add(video) && mPrefs.edit().putString(id, video.getQueueTime() + ":true").commit();
    }

    /**
     * The cache entry is fetched before anything changes. The ad stays in the map and in
     * preferences, marked false so it is not requeued on restart. The VAST file is deleted only
     * after the queue removal and the commit both succeed.
     */
    public boolean dequeueAd(AdVideo video) {
        CacheManager cm = NetRover.getCacheManager();
        CacheEntry entry = cm.getEntry(video.getId());
        return mQueue.remove(video) &&
                mPrefs.edit().putString(video.getId(), video.getQueueTime() + ":false").commit()
                && deleteVASTFile(entry);
    }

    public AdVideo getNextAd() {
        if (!mEnabled) return null;
        return mQueue.peek();
    }

    public AdVideo getAdVideo(String id) {
        if (!mEnabled) return null;
        return mMap.get(id);
    }

    /**
     * Reads the XML path from the entry's default file extras. A null entry or an empty path
     * deletes nothing and returns false.
     */
    public boolean deleteVASTFile(CacheEntry entry) {
        if (entry != null) {
            String path = entry.getFileForKey(null).getExtra("vast_xml_path");
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                return file.delete();
            }
        }
        return false;
    }

    /**
     * Renames the XML file to the id plus ".xml" in the same directory. It returns that File even
     * if the rename fails, and the VASTInfo still points at the old file.
     */
    public File updateVASTFile(String id, VASTInfo info) {
        File newFile = new File(info.getXMLFile().getParentFile(), id + ".xml");
        info.getXMLFile().renameTo(newFile);
        return newFile;
    }

    public synchronized void removeAd(AdVideo video) {
        GoTubeLogger.debug("AdVideoManager", "Removing ad: " + video);
        CacheManager cm = NetRover.getCacheManager();
        // The file is deleted first because its path is read from the cache entry that is deleted
        // next.
        deleteVASTFile(cm.getEntry(video.getId()));
        cm.deleteEntry(video.getId());
        mMap.remove(video.getId());
        mQueue.remove(video);
        mPrefs.edit().remove(video.getId()).commit();
    }

    public void downloadAd(Ad ad, VASTInfo info, String url, double duration) {
        if (!mEnabled) return;
        mExecutor.execute(new DownloadAdTask(ad, info, url, duration));
    }

    public void fetchVASTInfo(Context context, String youTubeVideoId, final OnVASTInfoLoadedCallback callback) {
        if (!mEnabled) return;
        mExecutor.execute(new YouTubeVASTFetchTask(context, youTubeVideoId, mVASTStoreDirectory, callback));
    }

    public void loadVASTInfo(String id, final OnVASTInfoLoadedCallback callback) {
        if (!mEnabled) return;
        mExecutor.execute(new VASTXMLFileLoaderTask(id, callback));
    }

    public static String getIdForAd(Ad ad) {
        return String.format(Locale.US, "%s-%s", ad.getAdSystem(), ad.getAdId());
    }

    /**
     * Evicts the ad with the oldest queue time, queued or not, and rescans the map on each pass
     * until three or fewer remain. With ads at 100, 200, 300 and 400, the one at 100 is removed.
     */
    public void enforceAdStorageConstraints() {
        GoTubeLogger.debug("AdVideoManager", "Ad inventory: " + mMap.size() + " Max = 3");
        while (mMap.size() > 3) {
            AdVideo toRemove = null;

            // Find the oldest ad in the inventory
            for (Map.Entry<String, AdVideo> entry: mMap.entrySet()) {
                if (toRemove == null || entry.getValue().getQueueTime() < toRemove.getQueueTime())
                    toRemove = entry.getValue();
            }

            if (toRemove != null) {
                toRemove = mMap.remove(toRemove.getId());
                removeAd(toRemove);
            }
        }
    }

    public static boolean isAd(CacheEntry entry) {
        String isAd = entry.getFileForKey(null).getExtra("is_ad");
        boolean result = false;
        if (isAd != null) result = Boolean.parseBoolean(isAd);
        return result;
    }

    public static boolean isAd(DownloadJob job) {
        String isAd = job.getRequest().getExtras().get("is_ad");
        boolean result = false;
        if (isAd != null) result = Boolean.parseBoolean(isAd);
        return result;
    }

    public static double getAdDuration(DownloadJob job) {
        String duration = job.getRequest().getExtras().get("ad_duration");
        double result = 0;
        // A missing duration gives 0, and a malformed one throws NumberFormatException.
        if (duration != null) result = Double.parseDouble(duration);
        return result;
    }

    public interface OnVASTInfoLoadedCallback {
        public void onVASTInfoLoaded(VASTInfo info);
    }
}
