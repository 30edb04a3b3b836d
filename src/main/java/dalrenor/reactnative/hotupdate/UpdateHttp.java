/*
 * Wraps OkHttp for the update flow: an asynchronous JSON POST on a shared client, and a file
 * download that streams the response body to disk and then signals a listener. Both return at
 * once, and their callbacks run on OkHttp's threads, not the caller's.
 */
package dalrenor.reactnative.hotupdate;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class UpdateHttp {
    static final int BUFFER_SIZE = 4096;

    public static final MediaType JSON_MEDIA_TYPE  = MediaType.parse("application/json; charset=utf-8");
    static OkHttpClient client = new OkHttpClient();

    public static void postJson(String url, String json, Callback callback) {

        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);

        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Replaces the shared client with a new one before enqueuing. listener.onComplete is reached
     * only when the status is below 300 and the byte count checks out.
     */
    public static void downloadFile(String ppkURL, File file, UpdateManager2.CompleteListener listener) {

        client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(ppkURL)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() > 299) {
                    throw new IOException("Server return code " + response.code());
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length, and then the count check
                // below is skipped.
                long source_length = body.contentLength();

                BufferedSource source = body.source();
                if (file.exists()) {
                    file.delete();
                }
                BufferedSink output = Okio.buffer(Okio.sink(file));
                long cur_length = 0;
                while (true) {
                    // Each read moves up to BUFFER_SIZE bytes from the body into the sink's buffer
                    // and returns -1 at the end of the body.
                    long read_length = source.read(output.buffer(), BUFFER_SIZE);
                    if (read_length == -1) {
                        break;
                    } else {
                        cur_length += read_length;
                    }
                }
                if (source_length != -1 && cur_length != source_length) {
                    throw new Error("Unexpected eof while reading ppk");
                }

                output.writeAll(source);
                // Closing the sink flushes its buffered bytes to the file.
                output.close();
                listener.onComplete();
            }
        });
    }
}
