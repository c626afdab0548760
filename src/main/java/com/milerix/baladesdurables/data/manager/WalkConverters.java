/*
 * Converts the list fields of a stored walk to and from JSON text, one column each. Room picks a
 * pair by its exact parameter and return types, so each signature must keep matching the Walk
 * field it serves. For example, a colour of [12, 200, 34] is stored as the text "[12,200,34]" and
 * read back as the same three integers.
 */
package com.milerix.baladesdurables.data.manager;

import androidx.room.TypeConverter;

import com.milerix.baladesdurables.presentation.models.GPSPoint;
import com.milerix.baladesdurables.presentation.models.Gallery;
import com.milerix.baladesdurables.presentation.models.Step;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Room converters for the lists a stored Walk holds: each is kept as one JSON text column. The
 * download state is kept by its name through Room's own enum converter.
 */
public class WalkConverters {

    /**
     * One Gson instance is shared by every converter; Gson holds no per-call state, so this works
     * from any database thread.
     */
    private static final Gson gson = new Gson();

    @TypeConverter
    public static String fromColor(List<Integer> color) {
        // A null list is written as the text "null", and reading that text gives null back rather
        // than an empty list.
        return gson.toJson(color);
    }

    @TypeConverter
    public static List<Integer> toColor(String json) {
        // The TypeToken keeps the element type after erasure; without it Gson would return its own
        // number and map types instead of Integer.
        return gson.fromJson(json, new TypeToken<List<Integer>>() {}.getType());
    }

    @TypeConverter
    public static String fromPictures(ArrayList<Gallery> pictures) {
        return gson.toJson(pictures);
    }

    @TypeConverter
    public static ArrayList<Gallery> toPictures(String json) {
        // The Gallery objects are rebuilt field by field from the JSON, so renaming a Gallery
        // field leaves rows already stored with that value unset.
        return gson.fromJson(json, new TypeToken<ArrayList<Gallery>>() {}.getType());
    }

    @TypeConverter
    public static String fromSteps(ArrayList<Step> steps) {
        return gson.toJson(steps);
    }

    @TypeConverter
    public static ArrayList<Step> toSteps(String json) {
        return gson.fromJson(json, new TypeToken<ArrayList<Step>>() {}.getType());
    }

    @TypeConverter
    public static String fromGpsPoints(List<GPSPoint> gpsPoints) {
        return gson.toJson(gpsPoints);
    }

    @TypeConverter
    public static List<GPSPoint> toGpsPoints(String json) {
        return gson.fromJson(json, new TypeToken<List<GPSPoint>>() {}.getType());
    }
}
