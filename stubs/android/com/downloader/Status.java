// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no package registry serves.
// Called members only.
package com.downloader;

/** State of a download id; UNKNOWN for an id never started. */
public enum Status {
    RUNNING,
    COMPLETED,
    FAILED,
    UNKNOWN
}
