package com.eldalia.common.internal;

import com.eldalia.common.HTTPSConfiguration;
import com.eldalia.common.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS with the platform's trusted certificates. Two-way authentication adds the client key from
 * the key store that registration enrolled (client.bks), opened with the password stored under
 * "password".
 */
public class DefaultHTTPSConfiguration extends HTTPSConfiguration {

    private final File mKeyStoreFile;
    private final KeyValuePreferences mPrefs;

    public DefaultHTTPSConfiguration(File keyStoreFile, KeyValuePreferences prefs) {
        mKeyStoreFile = keyStoreFile;
        mPrefs = prefs;
    }

    @Override
    public SSLSocketFactory getOneWayAuthSSLSocketFactory() throws SSLConfigurationException {
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new SSLConfigurationException("Cannot set up TLS", e);
        }
    }

    /**
     * Returns null while no client certificate has been enrolled (no key store or no password yet).
     * HTTPClient then uses the default factory and asks again for the next client.
     */
    @Override
    public SSLSocketFactory getTwoWayAuthSSLSocketFactory() throws SSLConfigurationException {
        final String password = mPrefs.getString("password", null);
        if (mKeyStoreFile == null || !mKeyStoreFile.isFile() || password == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(mKeyStoreFile);
            final KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(in, password.toCharArray());
            final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password.toCharArray());
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new SSLConfigurationException("Cannot load the client key store", e);
        } finally {
            IOUtil.closeQuietly(in);
        }
    }
}
