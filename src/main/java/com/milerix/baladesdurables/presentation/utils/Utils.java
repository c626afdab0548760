package com.milerix.baladesdurables.presentation.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.milerix.baladesdurables.presentation.models.GPSPoint;
import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.manager.text.APTextManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Shared helpers: SDK texts, walk infos and distances, map drawing and the local files of
 * downloaded walks.
 */
public class Utils {

    /**
     * Each step marker drawn on a map, with the unique id of its step. MapWalkFragment reads it
     * on a marker tap to find the step and its walk.
     */
    public static HashMap<Marker, UUID> idWalkMarker = new HashMap<>();

    private static final float PATH_WIDTH = 10f;
    private static final int MARKER_SIZE_DP = 30;
    private static final int MARKER_SELECTED_SIZE_DP = 40;

    /**
     * The text of key from the SDK text manager; the key itself when no text exists.
     */
    public static String getAPText(String key) {
        return APTextManager.INSTANCE.getString(key);
    }

    /**
     * Length and duration of a walk, e.g. "2.5 km - 1h30".
     */
    public static String getInfos(Walk walk) {
        return getDistanceConverted(walk.getDistance()) + " - " + getDurationConverted(walk.getDuration());
    }

    /**
     * A distance in metres as text: metres under 1 km ("850 m"), else km with one decimal
     * ("2.5 km", the decimal mark following the locale).
     */
    public static String getDistanceConverted(double distance) {
        if (distance < 1000) {
            return Math.round(distance) + " m";
        }
        return String.format(Locale.getDefault(), "%.1f km", distance / 1000);
    }

    /**
     * A duration in minutes as text: "45 min", "2h", "1h30".
     */
    private static String getDurationConverted(int minutes) {
        if (minutes < 60) {
            return minutes + " min";
        }
        int hours = minutes / 60;
        int rest = minutes % 60;
        return rest == 0 ? hours + "h" : String.format(Locale.getDefault(), "%dh%02d", hours, rest);
    }

    /**
     * The colour int of red, green and blue components (0 to 255), fully opaque.
     */
    public static int getHexFromRGB(int red, int green, int blue) {
        return Color.rgb(red, green, blue);
    }

    /**
     * A step marker: a disc of the walk's colour with the step's order in white. A selected
     * marker is larger and inverted (white disc, coloured number and ring).
     */
    public static Bitmap getMarkerBitmapFromView(Activity activity, int color, int order, boolean selected) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                selected ? MARKER_SELECTED_SIZE_DP : MARKER_SIZE_DP, activity.getResources().getDisplayMetrics());
        int stroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, activity.getResources().getDisplayMetrics());

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(selected ? Color.WHITE : color);
        background.setStroke(stroke, selected ? color : Color.WHITE);

        TextView marker = new TextView(activity);
        marker.setText(String.valueOf(order));
        marker.setGravity(Gravity.CENTER);
        marker.setTypeface(Typeface.DEFAULT_BOLD);
        marker.setTextColor(selected ? color : Color.WHITE);
        marker.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 2.5f);
        marker.setBackground(background);

        marker.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        marker.layout(0, 0, size, size);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        marker.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws every walk on the map. The markers of an earlier drawing are forgotten.
     */
    public static void drawAllPath(Activity activity, GoogleMap map, List<Walk> walks) {
        idWalkMarker.clear();
        for (Walk walk : walks) {
            drawPath(activity, map, walk);
        }
    }

    /**
     * Draws a walk in its colour: its path, then a numbered marker on each step, remembered in
     * idWalkMarker.
     */
    public static void drawPath(Activity activity, GoogleMap map, Walk walk) {
        int color = getHexFromRGB(walk.getColor().get(0), walk.getColor().get(1), walk.getColor().get(2));

        PolylineOptions path = new PolylineOptions().color(color).width(PATH_WIDTH);
        for (GPSPoint point : walk.getGpsPoints()) {
            path.add(new LatLng(point.getLat(), point.getLng()));
        }
        map.addPolyline(path);

        for (Step step : walk.getSteps()) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(step.getLat(), step.getLng()))
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(activity, color, step.getOrder(), false)))
                    .title(step.getTitle()));
            idWalkMarker.put(marker, step.getUniqueId());
        }
    }

    /**
     * The folder of a walk's downloaded files (named after the walk id) in the app's files.
     */
    public static String getRootDirPath(Context context, String folderName) {
        return new File(context.getApplicationContext().getFilesDir(), folderName).getAbsolutePath();
    }

    /**
     * The path of a step's downloaded audio (<step id>.mp3 in its walk's folder), or "" when it
     * is not there.
     */
    public static String getRootLocalFile(Context context, Walk walk, Step step) {
        File file = new File(getRootDirPath(context, String.valueOf(walk.getId())), step.getId() + ".mp3");
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /**
     * Whether the audio of every step of the walk is downloaded.
     */
    public static boolean isLocalFile(Context context, Walk walk) {
        for (Step step : walk.getSteps()) {
            if (getRootLocalFile(context, walk, step).isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
