package com.eldalia.app.gotube.util;

import android.content.Context;

import com.eldalia.common.HTTPClient;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image downloader for the image loader that fetches http(s) images through HTTPClient, so image
 * requests carry the same user-agent tag as every other request of the app.
 */
public class TaggedHTTPImageDownloader extends BaseImageDownloader {

    public TaggedHTTPImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        Response response = HTTPClient.getClient(0).newCall(HTTPClient.newRequest(imageUri)).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Image request failed with HTTP " + response.code() + ": " + imageUri);
        }
        return response.body().byteStream();
    }
}
