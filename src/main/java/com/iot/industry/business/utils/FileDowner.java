/*
 * Downloads one HTTP resource into a local file, optionally resuming at a byte offset, and reports
 * progress and outcome to a listener. start runs the whole transfer synchronously on the calling
 * thread. It sends a GET with an optional Range header and flow headers, sizes and seeks a
 * RandomAccessFile, then copies the body in chunks through a pooled buffer. A DownCallback is
 * polled before the request, after the response and before every chunk, and an atomic cancel flag
 * is checked after each chunk. Its finally block releases the connection, file and buffer before
 * reporting the result.
 */
package com.iot.industry.business.utils;

import com.iot.common.logger.Logger;
import com.iot.common.util.ClearUtils;
import com.iot.industry.IPCamApplication;
import com.iot.industry.business.download.Request;
import com.iot.industry.module.http.HttpUtils;
import com.v2.nhe.common.utils.FlowUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileDowner
{
    private String sURL;
    /**
     * Byte offset the write resumes from; start sets it to 0 when the server answers 200, so after
     * a call it reflects the offset actually used.
     */
    private long startPos = 0;
    private final File mDesF;
    private DownListener downListener;
    private final DownCallback callback;
    private boolean mDebugFlag = true;
    private Request request;
    private int CONNECTION_TIMEOUT = 20000;
    private int READ_TIMEOUT = 30000;

    public void setCancel(boolean state){
        mCancel.compareAndSet(false, true);
    }
    /**
     * Read after each written chunk; once set, start returns false and leaves errorType as it was,
     * which is Error_Unknown unless an earlier step changed it.
     */
    private AtomicBoolean mCancel = new AtomicBoolean(false);

    private int errorType = Error_Unknown;
    /**
     * Stays SIZE_UNDETECTED until a 200 or 206 reply arrives, becomes SIZE_UNKNOWN when the body
     * has no positive length, and otherwise holds startPos plus the body length.
     */
    private long totalFileSize = SIZE_UNDETECTED;

    public static final int SIZE_UNDETECTED = -2;
    public static final int SIZE_UNKNOWN = -1;

    public static final int Error_Unknown = 0;
    public static final int Error_NoEnoughSpace = 1;
    public static final int Error_ResourceNotReady = 2;
    public static final int Error_StreamClosed = 3;
    public static final int Error_User_Cancel = 5;

    /**
     * notifyLength fires once per reply, notifyDone carries the absolute file offset reached, and
     * notifyCompleted fires last from the finally block.
     */
    public static interface DownListener
    {
        public void notifyDone(long size);
        public void notifyLength(long length);
        public void notifyError(int errorType);
        public void notifyCompleted(FileDowner downer, boolean success, int errorType);
    }

    /**
     * Returning false stops start at the next check with Error_User_Cancel.
     */
    public static interface DownCallback
    {
        public boolean willContinue(FileDowner downer);
    }

    public FileDowner(String sURL, long startPos, File desF,DownListener downListener,
                      DownCallback callback) {
        this.sURL = sURL;
        this.startPos = startPos;
        mDesF = desF;
        this.downListener = downListener;
        this.callback = callback;
        request = null;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
    /**
     * Returns true only when the stream ended at or past the expected size; exceptions are logged
     * and swallowed, so failure shows up only as false and errorType. The listener is notified
     * even on early returns, because they pass through finally.
     */
    public boolean start() {

        Logger.i(String.format("FileDowner start: url=[%s], out=[%s]", sURL, mDesF.getAbsolutePath()));

        boolean successFlag = false;
        InputStream inputStream = null;
        HttpResponse response = null;
        RandomAccessFile raf = null;
        DownBuffer b = DownBuffer.obtain();
        HttpGet get = null;
        try {
            // A destination without a parent directory skips directory creation entirely.
            if (mDesF.getParentFile() != null) {
                if(!mDesF.getParentFile().exists()){
                    mDesF.getParentFile().mkdirs();
                }
            }
            get = new HttpGet(sURL);
            get.addHeader("Connection", "close");
            if (startPos > 0) {
                // An open-ended range asks the server to resume from startPos; a server that
                // honours it answers 206, while 200 restarts the file from the beginning below.
                get.addHeader("Range", String.format("bytes=%d-", startPos));
            }
            Map<String, String> flowInfoHeaders = FlowUtils.getFlowInfoHeaders(IPCamApplication.getContext());
            for(String key : flowInfoHeaders.keySet()){
                get.addHeader(key, flowInfoHeaders.get(key));
            }
            HttpParams httpParams = new BasicHttpParams();
            httpParams.setIntParameter("http.socket.linger", 5);
            HttpConnectionParams.setConnectionTimeout(httpParams,CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);

            // This check runs before any network traffic, so a refusal here costs no connection;
            // finally still reports the failure to the listener.
            if (callback != null && !callback.willContinue(this)) {
                errorType = Error_User_Cancel;
                return false;
            }
            response = ((HttpClient) HttpUtils.getHttpClient(httpParams)).execute(get);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                // A 200 reply carries the whole file, so writing starts again from the beginning.
                startPos = 0;
            }

            switch (statusCode) {
                case HttpStatus.SC_OK:
                case HttpStatus.SC_PARTIAL_CONTENT:
                    if (callback == null || callback.willContinue(this)) {
                        HttpEntity entity = response.getEntity();
                        long asize;

                        try {
                            asize = entity.getContentLength();
                            // When the length is unknown, asize is set to 0, so no space check is
                            // made, the file is not pre-sized, and the completion test at the end
                            // passes on any clean end of stream.
                            if (asize <= 0) {
                                totalFileSize = SIZE_UNKNOWN;
                                if (downListener != null) {
                                    downListener.notifyLength(totalFileSize);
                                }
                                asize = 0;
                            } else {
                                // A 206 body holds only the remaining bytes; for example, startPos
                                // 1000 and a content length of 500 give asize 1500, and the space
                                // check asks for 500 bytes.
                                if (startPos > 0) {
                                    asize += startPos;
                                }
                                totalFileSize = asize;
                                if (downListener != null) {
                                    downListener.notifyLength(asize);
                                }
                                if (!ClearUtils.IsThereEnoughSpace(asize-startPos)) {
                                    if(mDebugFlag)
                                        Logger.i(String.format("FileDowner start: unenough space"));
                                    errorType =  Error_NoEnoughSpace;
                                    return false;
                                }
                            }
                            inputStream = new BufferedInputStream(response.getEntity().getContent());
                            // The file is opened without truncation, so bytes before startPos from
                            // an earlier run are kept.
                            raf = new RandomAccessFile(mDesF, "rw");
                            // Pre-sizing to the full length lets the seek below land inside the
                            // file even when it is shorter.
                            if (asize > 0) {
                                raf.setLength(asize);
                            }
                            long bytesRead = 0; // total read bytes to the dest file
                            int readLen = 0;  // actual read byte count from the inputStream
                            long nextProgressTime = 0;
                            long currTime = 0;
                            raf.seek(startPos);
                            nextProgressTime = System.currentTimeMillis();
                            while (true) {
                                if (callback != null && !callback.willContinue(this)) {
                                    errorType = Error_User_Cancel;
                                    return false;
                                }
                                // A read of -1 marks end of stream and leaves the loop; each other
                                // read appends exactly readLen bytes at the current file position.
                                if((readLen = inputStream.read(b.buffer)) != -1) {
                                    raf.write(b.buffer, 0, readLen);
                                    bytesRead += readLen;
                                }
                                else{
                                    break;
                                }
                                currTime = System.currentTimeMillis();
                                // nextProgressTime starts at the loop start, so the first progress
                                // report comes at least one second in, and later ones at most
                                // about once a second.
                                if (downListener!=null && currTime - nextProgressTime >= 1000) {
                                    nextProgressTime = currTime;
                                    downListener.notifyDone(startPos + bytesRead);
                                }
                                if(mCancel.get()){
                                    return false;
                                }
                            }
                            Logger.i("doneSize :" + (startPos + bytesRead) + "totalSize :" + asize);
                            // With asize 1500 and startPos 1000, success needs at least 500 bytes
                            // read; a stream that ends early takes the else branch instead.
                            if (startPos + bytesRead >= asize) {
                                successFlag = true;
                                totalFileSize = (startPos > 0) ? bytesRead + startPos : bytesRead;
                            }
                            else{
                                // A stream that ends short is reported with Error_User_Cancel, and
                                // the attached request, if any, is told about the error.
                                errorType = Error_User_Cancel;
                                if(request!=null){
                                    request.error();
                                }
                            }

                        } catch (Exception e) {
                            // Caught here, errorType keeps its earlier value and successFlag stays
                            // false, so the outer handler is skipped and finally still runs.
                            if(mDebugFlag)
                                Logger.i("FileDowner start, occur unexpected error: " + e.getMessage());
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }

                    } else {
                        errorType = Error_User_Cancel;
                    }
                    break;

                default:
                    if(mDebugFlag)
                        Logger.i(String.format("FileDowner start: http error, code=%s", statusCode));
                    // Any status other than 200 or 206, including redirects, counts as
                    // Error_ResourceNotReady without reading the body.
                    errorType = Error_ResourceNotReady;
                    break;
            }
        } catch (Exception e) {
            if(mDebugFlag)
                Logger.i("FileDowner start, occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // The connection is released before the file and stream are closed, so a transfer
            // stopped midway does not drain the rest of the body.
            if(response!=null){
                consume(response.getEntity());
            }
            if(get!=null) {
                get.abort();
            }
            try {
                if (raf != null) {
                    raf.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Recycling happens on every path, so the buffer may be handed to another download
            // right after this call returns.
            b.recycle();
            if (downListener != null) {
                if (mDebugFlag)
                    Logger.i(String.format("FileDowner start: successFlag=[%s], errorType=[%s]", successFlag,errorType));
                // notifyError always precedes notifyCompleted on failure, and both carry the same
                // errorType.
                if(!successFlag){
                    downListener.notifyError(errorType);
                }
                downListener.notifyCompleted(this, successFlag, errorType);
            }
        }
        return successFlag;
    }

    /**
     * Shares 32 KiB read buffers across downloads through a singly linked free list guarded by
     * mPoolSync.
     */
    private static class DownBuffer {
        private static final int MAX_POOL_SIZE = 10;
        private static DownBuffer mPool;
        private static Object mPoolSync = new Object();
        private static int mPoolSize = 0;
        private static final int BUFFER_SIZE = 1024 * 32;
        public byte[] buffer = new byte[BUFFER_SIZE];
        private DownBuffer next;

        /**
         * Pops the head of the free list under the lock and clears its link; when the list is
         * empty, a new buffer is allocated outside the lock.
         */
        public static DownBuffer obtain() {
            synchronized (mPoolSync) {
                if (mPool != null) {
                    DownBuffer b = mPool;
                    mPool = mPool.next;
                    b.next = null;
                    return b;
                }
            }
            return new DownBuffer();
        }

        /**
         * Pushes this buffer onto the head of the free list unless mPoolSize has reached
         * MAX_POOL_SIZE. The caller must not touch buffer afterwards.
         */
        public void recycle() {
            synchronized (mPoolSync) {
                if (mPoolSize >= MAX_POOL_SIZE) {
                    // the pool is full, so return the object.
                } else {
                    next = mPool;
                    mPool = this;
                }
            }
        }
    }

    /**
     * Closes the content stream of a streaming entity so the connection can be released;
     * non-streaming or null entities are left alone and close errors are only printed.
     */
    private static void consume(HttpEntity entity) {
        if (entity == null || !entity.isStreaming()) return;
        try {
            InputStream instream = entity.getContent();
            if (instream != null) {
                instream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
