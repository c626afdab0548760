// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no package registry serves.
// Called members only: the callers only receive it.
package com.downloader;

/** Why a download failed: an HTTP error status from the server, or a connection/IO failure. */
public class Error {
    private final String reason;

    Error(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "Error{" + reason + "}";
    }
}
