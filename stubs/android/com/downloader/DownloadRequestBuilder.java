// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no package registry serves.
// Called members only.
package com.downloader;

/** Made by PRDownloader.download(url, dirPath, fileName). */
public class DownloadRequestBuilder {
    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
