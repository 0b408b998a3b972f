/*
 * Copies an HTTP response body to a file in 8 KB chunks. The streams and the connection are closed
 * in every outcome, and the file is removed after an IOException.
 */
package com.eldalia.app.gotube.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.common.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the in-app update from the URL (first argument) into the file named by the second
 * argument in the app's external files directory, where the caller starts the install from.
 * Progress is published in percent. The result is 1 on success and 0 otherwise.
 */
public class DownloadUpdateTask extends AsyncTask<String, Integer, Integer> {

    protected Context mContext;

    public DownloadUpdateTask(Context context) {
        mContext = context;
    }

    @Override
    protected Integer doInBackground(String... args) {
        // A null URL fails at once, before any file or connection is made.
        if (args[0] == null) {
            return 0;
        }
        File file = new File(mContext.getExternalFilesDir(null), args[1]);
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(args[0]).openConnection();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                GoTubeLogger.warning("DownloadUpdateTask", "Update download failed: HTTP " + con.getResponseCode());
                return 0;
            }
            // getContentLength is -1 when the server sends no length, and then no progress is
            // published.
            long length = con.getContentLength();
            in = con.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // total is a long so that total * 100 is computed in long: with an int, a
            // 30,000,000-byte file would overflow at 3,000,000,000. For example, 4,096 of 8,192
            // bytes gives 50.
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                if (length > 0) {
                    publishProgress((int) (total * 100 / length));
                }
            }
            return 1;
        } catch (IOException e) {
            GoTubeLogger.warning("DownloadUpdateTask", "Update download failed", e);
            // Removes a partly written file so that a truncated download is not left behind.
            file.delete();
            return 0;
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
