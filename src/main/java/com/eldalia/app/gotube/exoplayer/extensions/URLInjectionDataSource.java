package com.eldalia.app.gotube.exoplayer.extensions;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.HttpDataSource;

import java.io.IOException;

/**
 * Asks the Injector for the Uri before every open and, if the open fails with an HTTP error, once
 * more for a retry Uri.
 */
public class URLInjectionDataSource implements DataSource {

    private final DataSource mSource;
    private final Injector mInjector;

    public URLInjectionDataSource(DataSource source, Injector injector) {
        mSource = source;
        mInjector = injector;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        final Uri uri = mInjector.onOpen(dataSpec);
        // Copies every field of the incoming spec except the uri.
        final DataSpec resolvedSpec = new DataSpec(uri, dataSpec.absoluteStreamPosition, dataSpec.length, dataSpec.key, dataSpec.position, dataSpec.uriIsFullStream);

        long open;
        try {
            open = mSource.open(resolvedSpec);
        } catch (HttpDataSource.HttpDataSourceException e) {
            Uri retryUri = mInjector.onError(e);
            if (retryUri == null) {
                throw e;
            }

            // Built from the spec carried by the exception, so the retry covers the same range as
            // the failed open.
            DataSpec retrySpec = new DataSpec(retryUri, e.dataSpec.absoluteStreamPosition, e.dataSpec.length, e.dataSpec.key, e.dataSpec.position, e.dataSpec.uriIsFullStream);
            // Only one retry is made; a failure here propagates to the caller.
            open = mSource.open(retrySpec);
        }

        return open;
    }

    @Override
    public void close() throws IOException {
        mSource.close();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return mSource.read(buffer, offset, readLength);
    }

    public interface Injector {
        /**
         * Called before the wrapped source is opened, to supply the uri it should be opened with.
         *
         * @param spec Spec the source is being opened with.
         * @return Custom Uri.
         */
        Uri onOpen(DataSpec spec);

        /**
         * Called when an error has occurred while opening a {@link DataSource}.
         *
         * @param exception The exception thrown while opening the {@link DataSource}.
         * @return Retry Uri. Return null if you want to throw the
         * original exception.
         */
        Uri onError(HttpDataSource.HttpDataSourceException exception);
    }
}
