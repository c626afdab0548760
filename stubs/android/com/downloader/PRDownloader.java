// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no package registry serves.
// Called members only: a small working downloader over HttpURLConnection. Downloads run on
// background threads; callbacks come on the main thread, as with the real library.
package com.downloader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class PRDownloader {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, Status> STATUSES = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "PRDownloader");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {
    }

    /** Sets the configuration used by the downloads started afterwards. */
    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    /** The file is written to dirPath/fileName (the folder is created if needed). */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        Status status = STATUSES.get(downloadId);
        return status != null ? status : Status.UNKNOWN;
    }

    static int start(DownloadRequest request) {
        int id = NEXT_ID.getAndIncrement();
        STATUSES.put(id, Status.RUNNING);
        PRDownloaderConfig current = config;
        EXECUTOR.execute(() -> request.run(current, status -> STATUSES.put(id, status)));
        return id;
    }
}
