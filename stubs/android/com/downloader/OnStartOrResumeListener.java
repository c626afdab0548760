// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no package registry serves.
// Called members only.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
