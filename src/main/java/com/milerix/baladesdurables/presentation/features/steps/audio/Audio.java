package com.milerix.baladesdurables.presentation.features.steps.audio;

import java.io.Serializable;

/**
 * One entry of the audio guide's list: what MediaPlayerService plays for a step. data is the
 * step's downloaded file when there is one, else its soundtrack URL.
 */
public class Audio implements Serializable {

    private String data;

    public Audio(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
