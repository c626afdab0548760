/*
 * Converts the path that Utils.getRootLocalFile gives for a walk and step into a Uri, or returns
 * null.
 */
package com.milerix.baladesdurables.presentation.features.steps.audio;

import android.content.Context;
import android.net.Uri;

import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.Utils;

public class FileManager {

    public Uri getLocalFile(Context context, Walk walk, Step step) {

        String rootLocalFile = Utils.getRootLocalFile(context, walk, step);

        // An empty path means there is nothing to open, so callers must handle a null Uri.
        if (!rootLocalFile.isEmpty()) {
            return Uri.parse(rootLocalFile);
        } else {
            return null;
        }
    }
}
