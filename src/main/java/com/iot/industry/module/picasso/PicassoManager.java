/*
 * Configures the app-wide Picasso image loader and chooses its HTTP stack from the "Environment"
 * flag in the encrypted GeneralInfo preferences. When the flag is set, Picasso downloads through
 * an OkHttp client with 15-second timeouts, no pooled idle connections, and a TLS socket factory.
 * That factory's trust manager, CLTrustManager, hands every certificate check to the platform's
 * default X509 trust manager. Otherwise Picasso keeps its own default downloader.
 * createSSLSocketFactory stores the trust manager in a static field that getInsecureClient then
 * passes to OkHttp, so the factory must be built first.
 */
package com.iot.industry.module.picasso;

import android.content.Context;

import com.iot.common.ap.EncryptPreference;
import com.iot.industry.IPCamApplication;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class PicassoManager {

    /**
     * Set only as a side effect of createSSLSocketFactory; it is not assigned if building the
     * trust manager throws.
     */
    private static X509TrustManager mCLTrustManager;

    private static class CLTrustManager implements X509TrustManager {
        private final X509TrustManager mDefaultTrustManager;

        /**
         * A TrustManagerFactory initialised with a null KeyStore uses the platform's default
         * trusted certificates. The first X509TrustManager it offers is kept, and a
         * KeyStoreException is thrown when it offers none.
         */
        CLTrustManager() throws GeneralSecurityException {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                    break;
                }
            }
            if (found == null) {
                throw new KeyStoreException("No X509TrustManager available");
            }
            mDefaultTrustManager = found;
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            mDefaultTrustManager.checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            mDefaultTrustManager.checkServerTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return mDefaultTrustManager.getAcceptedIssuers();
        }
    }

    private static OkHttpClient getInsecureClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Java evaluates arguments left to right, so createSSLSocketFactory runs and fills
        // mCLTrustManager before the field is read. A ConnectionPool allowing zero idle
        // connections closes each connection once it goes idle instead of keeping it for reuse.
        clientBuilder.sslSocketFactory(createSSLSocketFactory(), mCLTrustManager)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(0, 5, TimeUnit.MINUTES));
        return clientBuilder.build();
    }

    /**
     * Returns null if any step throws; the exception is only printed.
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory factory = null;
        try {
            mCLTrustManager = new CLTrustManager();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{mCLTrustManager}, new SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return factory;
    }

    /**
     * Picasso.setSingletonInstance accepts a singleton only once, so this must run a single time,
     * before Picasso's singleton is first used. The flag is read through the application context,
     * while Picasso is built from the context passed in.
     */
    public static void httpsDownloadConfig(Context context) {
        boolean isEnvironmentTest = EncryptPreference
                .getInstance(IPCamApplication.getContext(), "GeneralInfo")
                .getBoolean("Environment", false);
        if (isEnvironmentTest) {
            // The test environment downloads through its own OkHttp client
            Picasso picasso = new Picasso.Builder(context)
                    .downloader(new OkHttp3Downloader(getInsecureClient()))
                    .build();
            Picasso.setSingletonInstance(picasso);
        } else {
            Picasso picasso = new Picasso.Builder(context)
                    .build();
            Picasso.setSingletonInstance(picasso);
        }
    }

}
