/*
 * Builds Apache HTTP clients. When CLDNS reports SSL verification as off, the client gets its own
 * connection manager and scheme registry, with an https factory chosen by server environment. Both
 * factories make TLS sockets from their own context or the platform factory, limit them to TLSv1.2
 * and check the host name. Otherwise, or if this setup throws, a plain DefaultHttpClient is
 * returned.
 */
package com.iot.industry.module.http;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.iot.common.logger.Logger;
import com.v2.nhe.dns.CLDNS;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtils {
    public static DefaultHttpClient getHttpClient(HttpParams params) {
        DefaultHttpClient httpClient;
        try {
            if (!CLDNS.verifySsl()) {
                // Loading with no stream gives an empty key store, needed only by the
                // SSLSocketFactory constructor. The overridden layered createSocket methods build
                // sockets without it.
                KeyStore trustStore = KeyStore.getInstance(KeyStore
                        .getDefaultType());
                trustStore.load(null, null);

                SSLSocketFactory sf;
                if (CLDNS.getServerEnv().equals(CLDNS.ServerEnv.Pro)) {
                    sf = new ProSocketFactory(trustStore);
                } else {
                    sf = new StgSocketFactory(trustStore);
                }
                // Browser-compatible matching also accepts wildcard names. Each subclass's
                // createSocket calls this verifier on the new socket.
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                // These settings are written into the caller's params object, so anything else
                // sharing it sees them too.
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "UTF-8");

                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));

                // A thread-safe manager lets one client run requests from several threads at once.
                ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
                        params, registry);

                httpClient = new DefaultHttpClient(ccm, params);
            } else {
                httpClient = new DefaultHttpClient(params);
            }
        } catch (Exception e) {
            // Any failure above, such as key store or TLS setup, falls back to a default client
            // that ignores the caller's params.
            httpClient = new DefaultHttpClient();
        }

        return httpClient;
    }

    /**
     * Limits an SSL socket to TLSv1.2 alone, replacing the protocols enabled before. Null and
     * non-SSL sockets are returned unchanged.
     */
    private static Socket enableTLSOnSocket(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
            return socket;
        }
        return socket;
    }

    private static class MySocketFactory extends SSLSocketFactory {
        /**
         * Initialised once per factory with the platform's default key and trust managers;
         * StgSocketFactory builds its sockets from it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

        public MySocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // uses the platform's default trust managers
            sslContext.init(null, null, null);
        }

    }

    private static class StgSocketFactory extends MySocketFactory {
        public StgSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException {
            // Layers TLS over the already connected socket handed in by the connection manager,
            // then limits its protocols and checks the host.
            Socket s = enableTLSOnSocket(sslContext.getSocketFactory()
                    .createSocket(socket, host, port, autoClose));
            if (s instanceof SSLSocket) {
                getHostnameVerifier().verify(host, (SSLSocket) s);
            }
            return s;
        }

        @Override
        public Socket createSocket() {
            return null;
        }
    }

    private static class ProSocketFactory extends MySocketFactory {
        ProSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // A handshake timeout of 0 means none.
            SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
            // Opens a new connection to host and port itself; the socket passed in is not used
            // here.
            SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(InetAddress.getByName(host), port);
            String[] protocols = ssl.getSupportedProtocols();
            // enableTLSOnSocket below narrows this full set back to TLSv1.2.
            ssl.setEnabledProtocols(protocols);

            // set the SNI host name
            if (Build.VERSION.SDK_INT >= 17) {
                sslSocketFactory.setHostname(ssl, host);
            } else {
                try {
                    ssl.getClass().getMethod("setHostname", String.class).invoke(ssl, host);
                } catch (Exception e) {
                    Logger.i("SNI not useable");
                }
            }

            Socket s = enableTLSOnSocket(ssl);
            // verify throws on a host name mismatch, so the socket is not returned in that case.
            getHostnameVerifier().verify(host, ssl);
            return s;
        }

        @Override
        public Socket createSocket() {
            return null;
        }
    }
}
