package com.milerix.baladesdurables.presentation.features.steps.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Hands the audio list and the index to play over to MediaPlayerService, through the private
 * "audio_storage" preferences.
 */
public class StorageUtil {

    private static final String STORAGE = "audio_storage";
    private static final String KEY_AUDIO_LIST = "audio_list";
    private static final String KEY_AUDIO_INDEX = "audio_index";

    private final Context context;

    public StorageUtil(Context context) {
        this.context = context;
    }

    /**
     * Builds and stores the list of the walk's audio, one entry per step in the steps' order: the
     * downloaded file when FileManager finds one, else the step's soundtrack URL.
     */
    public static ArrayList<Audio> loadAudio(Context context, Walk walk) {
        ArrayList<Audio> audioList = new ArrayList<>();
        FileManager fileManager = new FileManager();
        for (Step step : walk.getSteps()) {
            Uri localFile = fileManager.getLocalFile(context, walk, step);
            String data = localFile != null ? localFile.toString() : step.getSoundtrack();
            audioList.add(new Audio(data));
        }
        new StorageUtil(context).storeAudio(audioList);
        return audioList;
    }

    public void storeAudio(ArrayList<Audio> audioList) {
        getPreferences().edit().putString(KEY_AUDIO_LIST, new Gson().toJson(audioList)).apply();
    }

    /**
     * The stored list, or null when none was stored.
     */
    public ArrayList<Audio> loadAudio() {
        String json = getPreferences().getString(KEY_AUDIO_LIST, null);
        Type type = new TypeToken<ArrayList<Audio>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    public void storeAudioIndex(int index) {
        getPreferences().edit().putInt(KEY_AUDIO_INDEX, index).apply();
    }

    /**
     * The stored index, or -1 when none was stored.
     */
    public int loadAudioIndex() {
        return getPreferences().getInt(KEY_AUDIO_INDEX, -1);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }
}
