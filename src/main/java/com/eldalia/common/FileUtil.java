package com.eldalia.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class FileUtil {

    private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

    private FileUtil() {
    }

    /**
     * For example 512 gives "512 B" and 1572864 gives "1.50 MB" (1024-based).
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, UNITS[unit]);
    }

    /**
     * True for an absolute http or https URL with a host.
     */
    public static boolean isURLValid(String url) {
        if (url == null) {
            return false;
        }
        try {
            final URL parsed = new URL(url);
            final String protocol = parsed.getProtocol();
            return ("http".equals(protocol) || "https".equals(protocol))
                    && parsed.getHost() != null && parsed.getHost().length() > 0;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Replaces the file with the given bytes, creating its directory when needed.
     */
    public static void writeNewFile(File file, byte[] data) throws IOException {
        final File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        final FileOutputStream out = new FileOutputStream(file, false);
        try {
            out.write(data);
            out.close();
        } finally {
            IOUtil.closeQuietly(out);
        }
    }

    public static byte[] readFile(String path) throws IOException {
        final File file = new File(path);
        final byte[] data = new byte[(int) file.length()];
        final FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                final int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    throw new IOException("Unexpected end of " + path);
                }
                read += n;
            }
        } finally {
            IOUtil.closeQuietly(in);
        }
        return data;
    }
}
