/*
 * Download levels of a walk, ordered NONE, LIGHT, FULL, with numeric levels 0, 1 and 2.
 */
package com.milerix.baladesdurables.presentation.models;

public enum DownloadedWalkState {
    NONE(0),
    LIGHT(1),
    FULL(2);

    private int level;
    DownloadedWalkState(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
