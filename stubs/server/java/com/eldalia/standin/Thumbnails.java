// Stand-in for the image hosts: plain PNG images of one colour per video, channel or user, made in
// code at the size the path names.
//   img.youtube.com/vi/ID/{default,1,2,3}.jpg 120x90, mqdefault 320x180, hqdefault and 0 480x360,
//       sddefault 640x480, maxresdefault 1280x720; an unknown video or name is a grey 404 image,
//       as is /img/no_thumbnail.jpg (the picture of an empty playlist) with 200
//   yt3.ggpht.com/CHANNEL/sN-c-k-no/photo.jpg  NxN channel picture; /CHANNEL/wW-hH/banner.jpg a banner
//   pbs.twimg.com/profile_images/N/NAME_normal.png  48x48 (_bigger 73x73, else 128x128)
package com.eldalia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

final class Thumbnails {

    private static final int GREY = 0x9e9e9e;
    private static final Pattern VIDEO = Pattern.compile("/vi/([^/]+)/(default|mqdefault|hqdefault|sddefault|maxresdefault|[0-3])\\.jpg");
    private static final Pattern CHANNEL = Pattern.compile("/([^/]+)/(?:s(\\d+)-c-k-no/photo|w(\\d+)-h(\\d+)/banner)\\.jpg");
    private static final Pattern TWITTER = Pattern.compile("/profile_images/\\d+/(.+?)(_normal|_bigger)?\\.png");

    private Thumbnails() {
    }

    static void install(LocalInternet internet) {
        internet.handle("img.youtube.com", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher m = VIDEO.matcher(exchange.getRequestURI().getPath());
                // Every size is served for every known video here, while img.youtube.com answers
                // 404 for sizes such as maxresdefault when the upload has no picture at that
                // resolution.
                if (m.matches() && DataSet.get().video(m.group(1)) != null) {
                    int[] size = videoSize(m.group(2));
                    send(exchange, 200, png(size[0], size[1], colour(m.group(1))));
                } else {
                    boolean empty = "/img/no_thumbnail.jpg".equals(exchange.getRequestURI().getPath());
                    send(exchange, empty ? 200 : 404, png(120, 90, GREY));
                }
            }
        });
        internet.handle("yt3.ggpht.com", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher m = CHANNEL.matcher(exchange.getRequestURI().getPath());
                if (m.matches() && DataSet.get().channel(m.group(1)) != null) {
                    int colour = colour(m.group(1));
                    send(exchange, 200, m.group(2) != null ? png(size(m.group(2)), size(m.group(2)), colour)
                            : png(size(m.group(3)), size(m.group(4)), colour));
                } else {
                    send(exchange, 404, png(88, 88, GREY));
                }
            }
        });
        internet.handle("pbs.twimg.com", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher m = TWITTER.matcher(exchange.getRequestURI().getPath());
                // Any numeric id and name give a picture here, while pbs.twimg.com serves only
                // image paths that exist.
                if (m.matches()) {
                    int size = "_normal".equals(m.group(2)) ? 48 : "_bigger".equals(m.group(2)) ? 73 : 128;
                    send(exchange, 200, png(size, size, colour(m.group(1))));
                } else {
                    send(exchange, 404, png(48, 48, GREY));
                }
            }
        });
    }

    private static int[] videoSize(String name) {
        switch (name) {
            case "mqdefault": return new int[]{320, 180};
            case "hqdefault": case "0": return new int[]{480, 360};
            case "sddefault": return new int[]{640, 480};
            case "maxresdefault": return new int[]{1280, 720};
            default: return new int[]{120, 90};
        }
    }

    private static int size(String text) {
        return Math.max(1, Math.min(2560, Integer.parseInt(text)));
    }

    private static void send(HttpExchange exchange, int status, byte[] png) throws IOException {
        exchange.getResponseHeaders().set("Cache-Control", "public, max-age=7200");
        // The content type is image/png even under .jpg paths, while img.youtube.com serves JPEG
        // data.
        LocalInternet.send(exchange, status, "image/png", png);
    }

    /** A mid-tone colour of its own for each id. */
    static int colour(String id) {
        int h = id.hashCode() * 0x9E3779B1;
        return ((h >>> 16 & 0x7f) + 64) << 16 | ((h >>> 8 & 0x7f) + 64) << 8 | ((h & 0x7f) + 64);
    }

    /** A truecolour PNG of one colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] row = new byte[1 + 3 * width];
        for (int x = 0; x < width; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(pixels, new Deflater(Deflater.BEST_COMPRESSION));
        for (int y = 0; y < height; y++) {
            deflate.write(row);
        }
        deflate.close();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
