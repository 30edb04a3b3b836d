/*
 * Sends signed HTTP POST requests through OkHttp, either blocking on the caller's thread or
 * queued, with results handed to the main thread. The constructor builds one OkHttpClient: with
 * secure set, it pins every listed domain to two certificate hashes and, from API 22 on, allows
 * only TLS 1.2; otherwise it uses the platform's certificate checks. buildRequest turns a
 * RequestData into an OkHttp Request with signature, timestamp, token and trace-id headers, and
 * both execute2 and executeAsync go through it. The blocking path parses JSON bodies and reports
 * error codes to registered CLOnFailureCallback listeners, while the async path reports only to
 * its AsyncResultCallback.
 */
package com.bradevio.net.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.bradevio.httpclient.CLOnFailureCallback;
import com.bradevio.httpclient.http.CLResponse;
import com.bradevio.httpclient.http.Tls12SocketFactory;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.SHAUtils;
import com.v2.nhe.elk.ProtoLogManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class NHEHttpClient implements HttpRequester {


    private static final String LOG_TAG = "NHEHttpClient";
    private static final String PRIMARY_PIN = "sha256/WoiWRyIOVNa9ihaBciRSC7XHjliYS9VwUGOIud4PB18=";
    private static final String BACKUP_PIN = "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=";
    /**
     * Name of the header that carries the request id; buildRequest adds it to every request and
     * generates the id when the RequestData has none.
     */
    private static String traceIdHeader = "msgTraceId";
    /**
     * Applied separately to connect, read and write, so one call can take longer than 15 seconds
     * in total.
     */
    private static final int TIMEOUT_SECONDS = 15;

    /**
     * Stays null if building it in the constructor throws, because that exception is only logged.
     */
    private OkHttpClient client;

    /**
     * Bound to the main looper, so anything passed to post runs on the main thread whichever
     * thread created this object.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners notified by parseResponse, which only execute2 calls; addFailureCallback keeps
     * nulls and duplicates out of it.
     */
    private List<CLOnFailureCallback> failureCallbacks = new ArrayList<>();
    private TrustAllManager trustManager;

    /**
     * Chooses the client variant once; domains only matter when secure is true. Any exception is
     * logged and leaves client null.
     */
    public NHEHttpClient(List<String> domains, boolean secure) {
        try {
            if (secure) {
                client = createSecureClient(domains);
            } else {
                client = createDefaultClient();
            }

        } catch (Exception e) {
            CLLog.e(LOG_TAG, "create CLHttpClient error " + e.getMessage());
        }

    }

    private KeyStore createKeyStore(char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Put the certificates a key store.
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // By convention, 'null' creates an empty key store.
            keyStore.load(null, password);
            return keyStore;
        } catch (IOException e) {
            // Should never happen!
            throw new AssertionError(e);
        }
    }


    /**
     * Sets up the specified client to use TLSv1.2 when supported on Android
     * 4.1+.
     */
    private OkHttpClient.Builder applyTls12(OkHttpClient.Builder client) {
        // Covers API 16 through 21, since LOLLIPOP_MR1 is API 22; on any other version the builder
        // is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // OkHttp's sslSocketFactory(factory, trustManager) takes the trust manager the
                // SSLContext was initialised with, so the same instance is used for both.
                X509TrustManager trustManager = defaultTrustManager();
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                client.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), trustManager);

                // Replaces the builder's whole connection-spec list with plain MODERN_TLS,
                // including any spec createSecureClient set earlier.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build();
                client.connectionSpecs(Collections.singletonList(cs));
            } catch (Exception exc) {
                CLLog.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }
        return client;
    }


    /**
     * create default client with the platform's certificate validation
     */
    private OkHttpClient createDefaultClient() {
        // Each client gets its own pool, so connections are not shared with clients built earlier.
        ConnectionPool pool = new ConnectionPool();
        pool.evictAll();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectionPool(pool);
        return applyTls12(builder).build();
    }

    /**
     * @param certificateStream the certificate input stream
     */

    private OkHttpClient createPinnedClient(InputStream certificateStream) {
        X509TrustManager trustManager;
        SSLSocketFactory sslSocketFactory;
        try {
            trustManager = createTrustManager(certificateStream);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        return new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .build();
    }

    /**
     * Builds a client whose handshake with a host in domains only succeeds when the server chain
     * matches one of the two pins; hosts not in the list get no pinning.
     */
    private OkHttpClient createSecureClient(List<String> domains) {
        // -1 marks a null list, so it can be told apart from an empty one in the log.
        CLLog.d(LOG_TAG, "create secure client with domain size:" + (domains == null ? -1 : domains.size()));

        ConnectionSpec spec = null;
        // Below API 22 the MODERN_TLS version set is kept as is; from API 22 on, only TLS 1.2 is
        // offered.
        if (Build.VERSION.SDK_INT < 22) {
            spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .build();
        } else {
            spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build();
        }

        CertificatePinner.Builder builder = new CertificatePinner.Builder();
        if (domains != null) {
            // Both pins go on each domain, so a chain matching either one passes; with a null list
            // the pinner stays empty and no host is pinned.
            for (String domain : domains) {
                builder.add(domain, PRIMARY_PIN, BACKUP_PIN);
            }
        }


        ConnectionPool pool = new ConnectionPool();
        pool.evictAll();
        OkHttpClient.Builder builder1 = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectionPool(pool)
                .connectionSpecs(Collections.singletonList(spec))
                .certificatePinner(builder.build());
        // On API 16 to 21, applyTls12 replaces the spec list with plain MODERN_TLS, which is the
        // same spec chosen above for those versions.
        return applyTls12(builder1)
                .build();
    }


    /**
     * Runs each listener on the calling thread, in the order they were added.
     */
    private void notifyFailure(int code, String msg) {
        if (failureCallbacks.size() > 0) {
            for (CLOnFailureCallback callback : failureCallbacks) {
                callback.onFailure(code, msg);
            }
        }
    }


    /**
     * Wraps code, message and cause in a ClientException and delivers it through onError on the
     * main thread, never on the caller's or OkHttp's thread.
     */
    private void dispatchError(final ResultCallback2 callback, final int code, final String msg, final Throwable cause) {
        post(new Runnable() {
            public void run() {
                callback.onError(new ClientException(code, msg, cause));
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }


    /**
     * parse result from network
     */
    private void parseResponse(Response response, CLResponse clResponse) throws IOException {

        if (response != null) {

            clResponse.setSdkCode(0);
            clResponse.setCode(response.code());
            if (response.body() != null) {
                // string() reads the whole body and can be called only once, so the text is kept
                // here and reused for both the message and the JSON parse.
                String responseJsonStr = response.body().string();
                clResponse.setMessage(responseJsonStr);
                try {


                    JSONObject jsonObject = new JSONObject(responseJsonStr);
                    //error code
                    int code1 = -1;
                    int failFlag = -1;

                    String error = null;

                    String description = null;

                    String failmsg = null;
                    String msg = null;

                    // optInt returns -1 when the key is missing, when it holds -1, and when its
                    // value is not a number, so all those cases fall through to the next field.
                    code1 = jsonObject.optInt("code", -1);
                    failFlag = jsonObject.optInt("failflag", -1);
                    // optString gives an empty string for missing keys, which the
                    // TextUtils.isEmpty checks below treat as absent.
                    error = jsonObject.optString("error");
                    description = jsonObject.optString("description");
                    failmsg = jsonObject.optString("failmsg");
                    msg = jsonObject.optString("msg");
                    int errorCode = -1;
                    // Precedence is code, then failflag, then 0. For example, {"failflag":3} gives
                    // 3, {"code":7,"failflag":3} gives 7, and a body with neither gives 0.
                    if (code1 != -1) {
                        errorCode = code1;
                    } else {
                        if (failFlag != -1) {
                            errorCode = failFlag;
                        } else {
                            errorCode = 0;
                        }

                    }
                    String errorMsg = null;
                    // The first non-empty value of error, description, failmsg and msg wins; if
                    // all are empty, errorMsg stays null.
                    if (!TextUtils.isEmpty(error)) {
                        errorMsg = error;
                    } else if (!TextUtils.isEmpty(description)) {
                        errorMsg = description;
                    } else if (!TextUtils.isEmpty(failmsg)) {
                        errorMsg = failmsg;
                    } else if (!TextUtils.isEmpty(msg)) {
                        errorMsg = msg;
                    }
                    // Called for every body that parses as a JSON object, even when errorCode is
                    // 0, so listeners have to check the code themselves.
                    notifyFailure(errorCode, errorMsg);

                } catch (JSONException e) {
                    CLLog.e(LOG_TAG, e.getMessage());
                }


            }

        }
    }


    @RequiresApi(api = 19)
    private static InputStream extractCertificates(InputStream aInput) throws IOException {


        BufferedReader buff = new BufferedReader(new InputStreamReader(aInput));
        String line = null;
        StringBuilder stringBuilder = new StringBuilder();
        while ((line = buff.readLine()) != null) {
            stringBuilder.append(line + "\n");
        }
        buff.close();
        Pattern p = Pattern.compile("(-----BEGIN CERTIFICATE-----[\\s\\S]*?-----END CERTIFICATE-----)");
        Matcher m = p.matcher(stringBuilder.toString());
        StringBuilder result = new StringBuilder();
        while (m.find()) {
            result.append(m.group(1) + "\n");
        }

        return new ByteArrayInputStream(result.toString().getBytes(StandardCharsets.UTF_8.name()));


    }

    /**
     * @return not verified machine certificate factory
     */
    private SSLSocketFactory createTrustAllSocketFactory() {
        SSLSocketFactory mSSLSocketFactory = null;
        try {
            trustManager = new TrustAllManager();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager},
                    new SecureRandom());
            mSSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSSLSocketFactory;
    }

    /**
     * Converts RequestData to a POST Request. The JSON body is set first and may be replaced by a
     * multipart or form body further down. A generated request id is written back into request
     * when it had none. Runtime exceptions, such as one from a malformed URL, propagate to
     * execute2 and executeAsync, which treat them as a failed build.
     */
    private Request buildRequest(RequestData request) {
        Request.Builder builder = new Request.Builder();

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);


        FormBody.Builder formBuilder = new FormBody.Builder();

        CLLog.d(LOG_TAG, TextUtils.isEmpty(request.getDomain()) ? "domain is null" : "domain " + request.getDomain());
        CLLog.d(LOG_TAG, TextUtils.isEmpty(request.getPath()) ? "path is null" : "path " + request.getPath());


        // Domain and path are joined with no separator added, so one of them must supply the slash
        // between host and path. OkHttp's url throws IllegalArgumentException if the result is not
        // a valid http or https URL.
        builder.url(request.getDomain() + request.getPath());
        if (request.getData() != null) {
            CLLog.d(LOG_TAG, "request data  " + request.getData());
        }
        // A null data becomes an empty JSON body, so the request is a POST even without data.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.getData() != null ? request.getData() : "");
        builder.post(body);


        if (!TextUtils.isEmpty(request.getUserAgent())) {
            builder.addHeader("User-Agent", request.getUserAgent());
            CLLog.d(LOG_TAG, "User-Agent " + request.getUserAgent());
        } else {
            CLLog.d(LOG_TAG, "User-Agent is null");
        }

        if (!TextUtils.isEmpty(request.getFlowInfo())) {
            builder.addHeader("FLOWINFO", request.getFlowInfo());
            CLLog.d(LOG_TAG, "FlowInfo " + request.getFlowInfo());
        } else {
            CLLog.d(LOG_TAG, "FLOWINFO is null");
        }

        // Sent on every request; it is 1 for RequestData objects built without a version.
        builder.addHeader("Request-Version", String.valueOf(request.getVersion()));
        CLLog.d(LOG_TAG, "Request-Version " + request.getVersion());
        // This one reading goes into both Accept-Time and the signature, so the two carry the
        // identical value; reading the clock twice could make them differ.
        long t = System.currentTimeMillis();
        builder.addHeader("Accept-Time", String.valueOf(t));
        CLLog.d(LOG_TAG, "Accept-Time " + t);
        if (!TextUtils.isEmpty(request.getAccessKey())) {
            builder.addHeader("Accept-AccessKey", request.getAccessKey());
            CLLog.d(LOG_TAG, "Accept-AccessKey " + request.getAccessKey());
        } else {
            CLLog.w(LOG_TAG, "Accept-AccessKey is null");
        }
        if (!TextUtils.isEmpty(request.getUserToken())) {
            builder.addHeader("userToken", request.getUserToken());
            CLLog.d(LOG_TAG, "userToken is set");
        } else {
            CLLog.w(LOG_TAG, "usrToken is null");
        }
        // Signed over access key, timestamp, path, secret and the JSON data, even when the body
        // actually sent is the multipart or form body built below. Null key, secret or data are
        // passed to generateSign as they are.
        String sign = SHAUtils.generateSign(request.getAccessKey(), String.valueOf(t), request.getPath(), request.getAccessSecret(), request.getData());

        builder.addHeader("Accept-Sign", sign);
        CLLog.d(LOG_TAG, "Accept-Sign " + sign);


        String reqId = request.getRequestId();
        // A caller-supplied id is reused. Otherwise one is generated and stored in request, so
        // logging the RequestData or sending the same object again shows the same id.
        if (TextUtils.isEmpty(reqId)) {
            reqId = ProtoLogManager.generateRequestId();
            request.setRequestId(reqId);
        }

        builder.addHeader(traceIdHeader, reqId);
        CLLog.d(LOG_TAG, traceIdHeader + "  " + reqId);

        // Multipart needs a file and a field name. The multipart body, with the form fields when
        // there are any, replaces the JSON body.
        if (request.getFile() != null && !TextUtils.isEmpty(request.getFileFieldName())) {
            File file = request.getFile();
            // The file goes out with content type text/plain, whatever it contains, under its own
            // file name.
            bodyBuilder.addFormDataPart(request.getFileFieldName(), file.getName(), RequestBody
                    .create(MediaType.parse("text/plain"), file));

            // Form fields come after the file part; with no form data the multipart body holds
            // only the file.
            if (request.getFormData() != null) {
                for (Map.Entry<String, String> entry : request.getFormData().entrySet()) {
                    bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            // Replaces the JSON body set earlier; the last post call on the builder decides the
            // body.
            builder.post(bodyBuilder.build());


        } else if (TextUtils.isEmpty(request.getBodyType()) && request.getFormData() != null) {
            // Plain form encoding is used only when bodyType is empty; a non-empty bodyType keeps
            // the JSON body even when form data is present.
            for (Map.Entry<String, String> entry : request.getFormData().entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }

            // This second post call replaces the JSON body set earlier.
            builder.post(formBuilder.build());
        }


        return builder.build();
    }


    private class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Returns a trust manager that trusts {@code certificates} and none other. HTTPS services whose
     * certificates have not been signed by these certificates will fail with a {@code
     * SSLHandshakeException}.
     * <p>
     * <p>This can be used to replace the trust manager for a {@link SSLContext} for use with {@link
     * OkHttpClient}. Example use: <pre>   {@code
     * <p>
     *   String password = "password"; // Change this.
     *   InputStream in = ...; // Add your data here.
     * <p>
     *   // Decode the provided clear-text.
     *   char[] keyPassword = password.toCharArray();
     * <p>
     *   // Generate the certificate using the certificate file.
     *   CertificateFactory cLCertificateFactory = CertificateFactory.getInstance("X.509");
     * <p>
     *   Certificate cert = cLCertificateFactory.generateCertificate(in);
     * <p>
     *   // Put the certificate in a key store.
     *   KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
     *   // By convention, 'null' creates an empty key store.
     *   keyStore.load(null);
     *   keyStore.setCertificateEntry("ca", cert);
     * <p>
     *   // Wrap it in a trust manager.
     *   TrustManagerFactory trustManagerFactory =
     * TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
     *   trustManagerFactory.init(keyStore);
     * <p>
     *   // Use it to build an OkHttp client.
     *   SSLContext context = SSLContext.getInstance("TLS");
     *   context.init(null, trustManagerFactory.getTrustManagers(), null);
     *   OkHttpClient okHttpClient = new OkHttpClient.Builder()
     *   .sslSocketFactory(context.getSocketFactory(), trustManagerFactory.getTrustManagers())
     * .build();
     *   // use your client instance
     * } </pre>
     */
    private X509TrustManager createTrustManager(InputStream in1) throws KeyStoreException,
            NoSuchAlgorithmException,
            UnrecoverableKeyException,
            CertificateException {
        //generate factory with certificate file
        CertificateFactory factory = CertificateFactory.getInstance("X.509");

        Collection<? extends Certificate> certificates = factory.generateCertificates(in1);
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }
        //create a key store with pass word
        char[] password = "password".toCharArray();
        KeyStore keyStore = createKeyStore(password);
        int index = 0;
        //add certificates to key store
        for (Certificate certificate : certificates) {
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }

        //create an key manager to access this key store
        KeyManagerFactory keyManagerFactory =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);

        //create an trust manager according to key store
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);

        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }

        return (X509TrustManager) trustManagers[0];
    }

    /**
     * Accepts every host name.
     */
    private class AcceptAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    /**
     * Returns the platform's default X509 trust manager.
     */
    private static X509TrustManager defaultTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        // Initialising with a null KeyStore makes the factory use the platform's default trusted
        // CA store.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Only the first entry is checked and returned; any other result throws
        // IllegalStateException, which applyTls12 catches.
        if (trustManagers != null && trustManagers.length >= 1 && trustManagers[0] instanceof X509TrustManager)
            return (X509TrustManager) trustManagers[0];
        throw new IllegalStateException("Unexpected default trust managers:"
                + Arrays.toString(trustManagers));
    }


    /**
     * Blocks the calling thread until a response arrives or a 15-second timeout trips. It returns
     * a CLResponse in every case: a fresh one when the request cannot be built, otherwise one
     * filled by parseResponse. Exceptions from the call, such as timeouts or failed pin checks,
     * are only logged and leave the CLResponse as filled so far.
     */
    @Override
    public CLResponse execute2(RequestData requestData) {
        CLResponse clResponse = new CLResponse();
        Request request = null;
        try {
            request = buildRequest(requestData);
        } catch (RuntimeException e) {
            CLLog.e(LOG_TAG, "perform convert to request error " + e.getMessage());
        }
        if (request == null) {
            CLLog.e(LOG_TAG, "perform, okRequest is null");
            return clResponse;
        }

        try {
            // A non-2xx status is not an exception here; parseResponse stores it in code, and the
            // caller has to inspect it.
            Response response = client.newCall(request).execute();
            parseResponse(response, clResponse);
            if (response != null) {
                CLLog.d(LOG_TAG, String.format("requestSync: %s\nresponse: %s\nbody: %s", requestData.toString(), response.toString(), clResponse.getMessage()));
            } else {
                CLLog.d(LOG_TAG, String.format("requestSync， response is null， request：%s", requestData.toString()));
            }
        } catch (Exception e) {
            //network error
            CLLog.e(LOG_TAG, String.format("requestSync error， exception: %s， request：%s", e.getMessage(), requestData.toString()));
        }
        return clResponse;
    }


    /**
     * Queues the request on OkHttp's dispatcher and reports through callback on the main thread:
     * onResult with the body text for status 200, onError otherwise. Failure listeners are not
     * notified on this path. With a null callback, nothing is sent or reported.
     */
    @Override

    public void executeAsync(final RequestData requestData, final AsyncResultCallback callback) {
        Request request = null;
        try {
            request = buildRequest(requestData);
        } catch (RuntimeException e) {
            CLLog.e(LOG_TAG, "performAsync convert to request error " + e.getMessage());
        }

        if (request == null || callback == null) {
            if (callback != null) {
                // -1 marks a request that could not be built, which keeps it apart from HTTP
                // statuses and NETWORK_ERROR.
                dispatchError(callback, -1, "Params error", null);
            }
            return;
        }

        client.newCall(request).enqueue(new Callback() {

            // Called on an OkHttp thread for connection failures, timeouts and failed pin or TLS
            // checks, all of which arrive as IOException; each is reported as NETWORK_ERROR with
            // the exception as cause.
            public void onFailure(Call call, IOException e) {
                //network error
                CLLog.d(LOG_TAG, String.format("requestAsync error: %s, request: %s", e.toString(), requestData.toString()));
                dispatchError(callback, ClientException.ErrorCodes.NETWORK_ERROR, "Network error", e);
            }

            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // Only exactly 200 counts as success; 201 or 204, for example, go to onError with
                // the status as code and the HTTP reason phrase as message.
                if (code == 200) {
                    // The body is read here on the OkHttp thread, before posting, so the main
                    // thread does no I/O; string() also closes the response.
                    final String body = response.body().string();
                    post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onResult(body);
                        }
                    });
                } else {
                    dispatchError(callback, code, response.message(), null);
                    // This path never reads the body, so the response is closed here to release
                    // the connection.
                    response.close();
                }
            }
        });

    }


    /**
     * A null listener, or one already registered (compared with equals), is ignored and only
     * logged.
     */
    public void addFailureCallback(CLOnFailureCallback callback) {
        if (callback == null) {
            CLLog.e(LOG_TAG, "callback is null");
            return;
        }
        if (failureCallbacks.contains(callback)) {
            CLLog.w(LOG_TAG, "callback is already added");
            return;
        }
        failureCallbacks.add(callback);
    }

    /**
     * Removes one matching listener; a null or unregistered listener only produces a log entry.
     */
    public void removeFailureCallback(CLOnFailureCallback callback) {
        if (callback == null) {
            CLLog.e(LOG_TAG, "callback is null");
            return;
        }
        if (failureCallbacks.contains(callback)) {
            failureCallbacks.remove(callback);
        } else {
            CLLog.e(LOG_TAG, "callback is not added");
        }
    }
}
