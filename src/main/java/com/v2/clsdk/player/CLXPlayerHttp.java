/*
 * HTTP-backed player that adds timeline hand-over on top of the base player. When the media player
 * reports a time-list change, it fetches the next time list and play URL from the data source and
 * switches to them. Every message is still forwarded to the base class, and seeking maps onto
 * seekTo. A static helper configures an OkHttp builder's TLS with the platform's default trust
 * store, limiting newer devices to TLS 1.2 and wrapping the socket factory on older ones.
 */
package com.v2.clsdk.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.clsdk.util.CLLog;
import com.v2.clsdk.player.util.Tls12SocketFactory;

import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class CLXPlayerHttp extends CLXPlayer {
    private final static String TAG = "CLXPlayer";


    public CLXPlayerHttp(Context context, SurfaceView surfaceView, boolean isAmdc,
                         SurfaceTexture.OnFrameAvailableListener tls, CLXPlayerDataSource playerDataSource,
                         CLXPlayerDelegate playerDelegate, String did, long[] timeList, ByteBuffer byteBuffer,
                         int codec, CLXPlayerParam clxPlayerParam) {
        super(context, surfaceView, isAmdc, tls, playerDataSource, playerDelegate, did, timeList, byteBuffer, codec,
                clxPlayerParam);
    }

    /**
     * Left empty, so setting up this player adds nothing beyond the base class.
     */
    @Override
    public void setUp() {
    }

    @Override
    public void onPlayerMessage(CMMFMediaPlayer player, int msg_type, int messageInfo, int manualNum) {

        // Only type 1000 gets local handling, which runs before the base class sees the message;
        // the other cases forward it unchanged.
        switch (msg_type) {
            case 1:
                super.onPlayerMessage(player, msg_type, messageInfo, manualNum);
                break;
            case 1000:
                onMessage(player, messageInfo, manualNum);
                super.onPlayerMessage(player, msg_type, messageInfo, manualNum);
                break;
            default:
                super.onPlayerMessage(player, msg_type, messageInfo, manualNum);
                break;
        }
    }

    private void onMessage(CMMFMediaPlayer mp, int messageInfo, int level) {

        CLLog.d(TAG, String.format(
                "onMessage, messageInfo=[%s], level=[%s], player=[%s]", messageInfo, level, this));
        if (messageInfo == 32793) {// time list need change
            long[] nextTimeList = mPlayerDataSource.getNextTimeList();

            // A null list or one with fewer than three entries is ignored; element 1 is the time
            // passed to the data source to get the next URL.
            if (nextTimeList != null && nextTimeList.length >= 3) {
                // 计算Next Url
                String nexturl = mPlayerDataSource.getNextPlayUrl(nextTimeList[1]);
                CLLog.e(TAG, String.format("onMessage, next url =[%s]", nexturl));
                // The URL and the time list are switched together, and only when a URL came back,
                // so the player never gets a new time list without its matching URL.
                if(!TextUtils.isEmpty(nexturl)) {
                    updateTimelineURL(nexturl);
                    setTimelineList(nextTimeList);
                }else{
                    CLLog.e(TAG, "Next url is null");
                }
            }
        }
    }

    @Override
    public void seek(int seekTime) {
        // Seek requests go straight to the base seekTo with the same value.
        super.seekTo(seekTime);
    }

    /**
     * Configures the builder in place. It picks the first X509 trust manager from the default
     * store, sets the connection spec, then installs the socket factory together with that trust
     * manager.
     */
    public static void unsafeOKhttp(OkHttpClient.Builder builder) {
        try {
            // Use the platform's default trust manager to validate certificate chains
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager defaultTrustManager = null;
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (defaultTrustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            final TrustManager[] trustManagers = new TrustManager[]{defaultTrustManager};

            final SSLContext sslContext;

            // On API 22 and up the spec allows only TLS 1.2; below that the modern spec keeps its
            // default versions.
            if(Build.VERSION.SDK_INT >= 22){
                ConnectionSpec cs;
                sslContext = SSLContext.getInstance("SSL");
                cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();
                builder.connectionSpecs(Collections.singletonList(cs));
            }else{
                sslContext = SSLContext.getInstance("SSL");
                ConnectionSpec cs;
                cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .build();
                builder.connectionSpecs(Collections.singletonList(cs));
            }


            // Install the default trust manager
            sslContext.init(null, trustManagers, new SecureRandom());

            // Create an ssl socket factory with the default trust manager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN  && Build.VERSION.SDK_INT < 22) {
                // On API 16 to 21 the factory is wrapped in Tls12SocketFactory; other levels use
                // the plain factory.
                builder.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), defaultTrustManager);
            } else {
                builder.sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager);
            }
        } catch (Exception e) {
            // Any failure is rethrown unchecked, and the connection spec may already be set on the
            // builder by then.
            throw new RuntimeException(e);
        }
    }
}
