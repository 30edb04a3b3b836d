/*
 * Buffers serialized log messages and delivers them through an ILogSender, falling back to files
 * on disk. While running, enqueueLog appends to an in-memory list that a ProtoLooper thread drains
 * one message at a time. The looper writes any message the sender rejects to a file. While not
 * running, enqueueLog writes straight to disk. start() launches the looper and replays saved files
 * into the list, deleting each one. init must come before any other method, since it creates the
 * list every method locks on.
 */
package com.v2.nhe.elk;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.ThreadManager;
import com.v2.nhe.elk.RelayServerMessage.RelayMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ProtoLogQueue {
    private static final String logTag = "ProtoLog";

    private static volatile ProtoLogQueue instance;
    private volatile boolean running = false;

    /**
     * Shared between callers and the looper thread, and every access is synchronized on the list
     * itself. Replaced by init, so a later init discards anything still pending.
     */
    private volatile List<RelayMessage> pendingLogs;
    /**
     * Static, so a new init can stop the looper that an earlier start() launched.
     */
    private static ProtoLooper looper;
    private Context context;

    private static ILogSender sender;

    private volatile File[] logFiles;

    private static final String logDirName = "wholeLink";
    private String logDir = null;
    private String fileSuffix = ".dat";

    private static void logReceived(byte[] buffer) {
        if (buffer != null) {
            RelayMessage rm = null;
            try {
                rm = RelayMessage.parseFrom(buffer);

                CLLog.i(logTag, String.format("id:%s,nt:%s", rm.getDeviceLog().getRequestid(), rm.getDeviceLog().getNetwork()));
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    }

    public static ProtoLogQueue getInstance() {
        if (instance == null) {
            synchronized (ProtoLogQueue.class) {
                if (instance == null) {
                    instance = new ProtoLogQueue();
                }
            }
        }

        return instance;
    }

    public void enqueueLog(RelayMessage rm) {
        synchronized (pendingLogs) {
            CLLog.d(logTag, String.format("add log, mLogs size = %s", pendingLogs.size()));

            String log;
            // When not running, the message is persisted so the next start() can replay it.
            if (running) {
                pendingLogs.add(rm);
                log = String.format("add log, mLogs size = %s", pendingLogs.size());
            } else {
                if (rm == null) {
                    return;
                }
                writeFile(rm.toByteArray());
                remove(rm);
                log = String.format("write log, mLogs size = %s", pendingLogs.size());
            }

            CLLog.d(logTag, log);
        }
    }

    public void init(Context context, ILogSender sender) {
        this.context = context;
        pendingLogs = new ArrayList<>();
        ProtoLogQueue.sender = sender;

        // Signals any looper from an earlier start() to leave its loop, so a following start()
        // does not leave two threads draining the same list.
        if (looper != null) {
            looper.stopLoop();
        }

        logDir = this.context.getFilesDir() + File.separator + logDirName;
    }

    /**
     * Peeks rather than removes: the head stays queued until the looper has sent or saved it and
     * calls remove.
     */
    public RelayMessage next() {
        synchronized (pendingLogs) {
            if (pendingLogs.isEmpty()) {
                return null;
            } else {
                return pendingLogs.get(0);

            }
        }
    }

    /**
     * Removes the first element equal to rm; null or absent messages are ignored.
     */
    public void remove(Object rm) {
        if (rm == null) {
            return;
        }

        synchronized (pendingLogs) {
            if (pendingLogs.isEmpty()) {
                return;
            } else {
                if (pendingLogs.contains(rm)) {
                    pendingLogs.remove(rm);
                    CLLog.d(logTag, String.format("remove log, mLogs size = %s", pendingLogs.size()));
                }
            }
        }
    }

    public void start() {
        looper = new ProtoLooper();
        looper.start();

        // running is set before the replay task runs, so replayed messages enter the in-memory
        // list instead of being written back to disk.
        running = true;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File f = new File(context.getFilesDir().getAbsolutePath() + File.separator + logDirName);

                if (f.exists()) {
                    logFiles = f.listFiles();
                    // With 50 or more saved files the backlog is discarded, and every file is
                    // deleted unread.
                    if (logFiles != null && logFiles.length >= 50) {
                        for (File file : logFiles) {
                            try {
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (logFiles != null && logFiles.length > 0) {
                            for (File file : logFiles) {
                                FileInputStream inputStream;
                                try {
                                    inputStream = new FileInputStream(file);
                                    byte[] temp = new byte[(int) file.length()];
                                    inputStream.read(temp);
                                    inputStream.close();
                                    // Each file is parsed as one RelayMessage and deleted once
                                    // enqueued; a file that fails to read or parse is deleted too,
                                    // so it is never retried.
                                    RelayMessage rm = RelayMessage.parseFrom(temp);
                                    enqueueLog(rm);
                                    file.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Only redirects new messages to disk; the looper keeps draining what is already pending.
     */
    public void stop() {
        running = false;
    }

    /**
     * Names the file after the current milliseconds with the .dat suffix, inside the log directory
     * under the app's files dir, and creates the folder on first use. Write errors are printed and
     * the bytes dropped.
     */
    public void writeFile(byte[] b) {
        File folder = new File(this.logDir);
        String filename = System.currentTimeMillis() + fileSuffix;
        String filePath = logDir + File.separator + filename;
        File file = new File(filePath);
        if(!folder.exists()){
            folder.mkdirs();
        }

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file, true);
            outStream.write(b);
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static class ProtoLooper extends Thread {
        private static final String logTag = "ProtoLooper";
        private boolean stopped = false;
        private static final int unitMs = 1000;
        private static final int sendIntervalMs = 500;

        private Random random = new Random();

        /**
         * Runs until stopLoop is called and only while a sender is set. With nothing pending it
         * sleeps 1000 ms times nextInt(10), a whole number of seconds from 0 to 9, before looking
         * again.
         */
        void loop() {
            while (!stopped && sender != null) {
                RelayMessage rm = ProtoLogQueue.getInstance().next();
                if (rm == null) {
                    try {
                        Thread.sleep(unitMs * random.nextInt(10));
                    } catch (InterruptedException e) {
                        CLLog.e(logTag, "InterruptedException");
                    }
                    continue;
                }

                byte[] buffer = rm.toByteArray();
                // A nonzero result counts as failure, and the message is then saved to disk for
                // replay on the next start().
                int errorCode = sender.sendLog(buffer);

                // 发送失败时写入本地文件
                if (errorCode != 0) {
                    ProtoLogQueue.getInstance().writeFile(buffer);
                }

                // Removed whether it was sent or saved, then the loop waits 500 ms before the next
                // send.
                ProtoLogQueue.getInstance().remove(rm);
                try {
                    Thread.sleep(sendIntervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            loop();
        }

        public void stopLoop() {
            stopped = true;
        }
    }


}
