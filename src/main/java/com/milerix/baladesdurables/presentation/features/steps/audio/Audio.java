package com.milerix.baladesdurables.presentation.features.steps.audio;

import java.io.Serializable;

/**
 * One entry of the audio guide's list: what MediaPlayerService plays for a step. data is the
 * step's downloaded file when there is one, else its soundtrack URL.
 */
public class Audio implements Serializable {

    private String data;
    private String title;

    public Audio(String data, String title) {
        this.data = data;
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }
}
