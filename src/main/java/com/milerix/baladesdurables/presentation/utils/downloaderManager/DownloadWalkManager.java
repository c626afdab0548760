package com.milerix.baladesdurables.presentation.utils.downloaderManager;

import android.content.Context;

import com.milerix.baladesdurables.BaladesApplication;
import com.milerix.baladesdurables.presentation.models.DownloadedWalkState;
import com.milerix.baladesdurables.presentation.models.Gallery;
import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.Utils;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Caches a walk for offline use in its folder (Utils.getRootDirPath): each step's description as
 * <stepId>.html, the gallery pictures, and for the full version each step's audio as <stepId>.mp3.
 * The walk is then stored in the database with its LIGHT or FULL state.
 */
public class DownloadWalkManager {

    /**
     * walkReady(false) when caching starts, walkReady(true) once the walk is stored. error() ends
     * the caching: nothing is stored.
     */
    public interface DownloadWalkManagerCallback {
        void walkReady(Boolean isReady);

        void error();
    }

    /**
     * One file to fetch into the walk's folder. gallery is set for a picture, whose local path is
     * kept once it is fetched.
     */
    private static class FileToDownload {
        final String url;
        final String fileName;
        final Gallery gallery;

        FileToDownload(String url, String fileName, Gallery gallery) {
            this.url = url;
            this.fileName = fileName;
            this.gallery = gallery;
        }
    }

    private final Context context;
    private final DownloadWalkManagerCallback callback;

    public DownloadWalkManager(Context context, DownloadWalkManagerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void cache(Walk walk, boolean isLight) {
        callback.walkReady(false);

        String dirPath = Utils.getRootDirPath(context, String.valueOf(walk.getId()));
        File dir = new File(dirPath);
        dir.mkdirs();

        // Descriptions are already in the walk: they are written as they are.
        try {
            for (Step step : walk.getSteps()) {
                File file = new File(dir, step.getId() + ".html");
                writeFile(file, step.getDescription() == null ? "" : step.getDescription());
                step.setDescriptionPath(file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.error();
            return;
        }

        List<FileToDownload> files = new ArrayList<>();
        ArrayList<Gallery> pictures = walk.getPictures();
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i).getUrl() != null) {
                files.add(new FileToDownload(pictures.get(i).getUrl(), "picture_" + i, pictures.get(i)));
            }
        }
        if (!isLight) {
            for (Step step : walk.getSteps()) {
                if (step.getSoundtrack() != null && !step.getSoundtrack().isEmpty()) {
                    files.add(new FileToDownload(step.getSoundtrack(), step.getId() + ".mp3", null));
                }
            }
        }

        // Timeouts are in milliseconds, as in the favourites' audio download.
        PRDownloader.initialize(context, PRDownloaderConfig.newBuilder()
                .setReadTimeout(30000).setConnectTimeout(30000).build());
        download(walk, isLight, dirPath, files, 0);
    }

    // Fetches the files one after the other, then stores the walk
    private void download(Walk walk, boolean isLight, String dirPath, List<FileToDownload> files, int index) {
        if (index >= files.size()) {
            walk.setDownloadedWalkState(isLight ? DownloadedWalkState.LIGHT : DownloadedWalkState.FULL);
            BaladesApplication.application.getWalksRepository().insertDownloadedWalk(walk);
            callback.walkReady(true);
            return;
        }

        FileToDownload file = files.get(index);
        PRDownloader.download(file.url, dirPath, file.fileName)
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        if (file.gallery != null) {
                            file.gallery.setPathFile(new File(dirPath, file.fileName).getAbsolutePath());
                        }
                        download(walk, isLight, dirPath, files, index + 1);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        callback.error();
                    }
                });
    }

    private void writeFile(File file, String content) throws IOException {
        OutputStream stream = new FileOutputStream(file);
        try {
            stream.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            stream.close();
        }
    }
}
