/*
 * Reads a stored ad's VAST XML back from disk on a worker thread and reports it as a VASTInfo. The
 * cache entry for the ad id supplies both the XML path and the ad tag URL through its file extras.
 */
package com.eldalia.app.gotube.ads;

import android.text.TextUtils;

import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.common.IOUtil;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.CacheManager;
import com.eldalia.netrover.NetRover;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class VASTXMLFileLoaderTask implements Runnable {

    private String mId;
    private AdVideoManager.OnVASTInfoLoadedCallback mCallback;

    public VASTXMLFileLoaderTask(String id, AdVideoManager.OnVASTInfoLoadedCallback callback) {
        mId = id;
        mCallback = callback;
    }

    @Override
    public void run() {
        VASTInfo info = null;
        BufferedInputStream bis = null;
        File file;
        CacheEntry entry;

        try {
            CacheManager cm = NetRover.getCacheManager();
            entry = cm.getEntry(mId);
            if (entry != null) {
                // Prefers the file stored under key "ad", as DownloadAdTask sets it, and falls
                // back to the default file.
                CacheFile cfile = entry.getFileForKey("ad");
                if (cfile == null) cfile = entry.getFileForKey(null);
                String path = cfile.getExtra("vast_xml_path");

                // Returning here still runs finally, so the callback receives null.
                if (TextUtils.isEmpty(path)) return;

                file = new File(path);
                bis = new BufferedInputStream(new FileInputStream(file), 1024);
                InputStreamReader reader = new InputStreamReader(bis, "UTF-8");
                int b;
                // The file length in bytes only sizes the builder. For UTF-8 it is at least the
                // character count.
                StringBuilder sb = new StringBuilder((int) file.length());

                while ((b = reader.read()) != -1) {
                    // The bytes are decoded as UTF-8, so multi-byte characters stay whole.
                    sb.append((char) b);
                }

                String url = cfile.getExtra("ad_tag");
                info = new VASTInfo(url, sb.toString(), file);
            }
        } catch (IOException e) {
            GoTubeLogger.warning("VASTXMLLoaderTask", e.getMessage(), e);
        } finally {
            // The callback fires even on failure, receiving null when there is no entry or path or
            // the read throws. It runs before the stream is closed.
            if (mCallback != null) mCallback.onVASTInfoLoaded(info);
            IOUtil.closeQuietly(bis);
        }
    }
}
