// Stand-in for Google Maps' MapView (com.google.android.gms:play-services-maps): the real library needs
// Google Play services, which no build or test machine has. Called members only. A plain FrameLayout:
// no tiles, a flat background; its GoogleMap draws polylines on it and shows markers as child views
// that a tap reaches; a tap elsewhere is a map click.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;
    private boolean created;
    private boolean destroyed;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE5E3DF);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
    }

    // No tiles, location or memory to manage in the stand-in.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    /** Callbacks still pending are dropped, as the real map is gone after onDestroy. */
    public void onDestroy() {
        destroyed = true;
    }

    /** Calls back later on the main thread (after onCreate), always with the same GoogleMap. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            if (map == null) {
                map = new GoogleMap(this);
            }
            callback.onMapReady(map);
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map != null) {
            map.layoutOverlays();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map != null) {
            map.drawPolylines(canvas);
        }
    }

    /** Touches not taken by a marker or info window: a tap ends as a map click. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && map != null) {
            map.onMapTapped(event.getX(), event.getY());
        }
        return true;
    }
}
