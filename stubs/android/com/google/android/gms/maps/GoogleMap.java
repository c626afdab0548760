// Stand-in for Google Maps' GoogleMap (com.google.android.gms:play-services-maps): the real library
// needs Google Play services, which no build or test machine has. Called members only, plus
// getMarkers()/getPolylines() so tests can see what was drawn. Positions use the Web Mercator
// projection (256 dp world at zoom 0) around the camera target, as the real map does.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The map of a MapView; given by MapView.getMapAsync. Main thread only. */
public final class GoogleMap {
    public interface OnMarkerClickListener {
        /** True consumes the click; false lets the map centre on the marker and show its info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private static final AtomicInteger NEXT_MARKER_ID = new AtomicInteger();

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Map<Marker, ImageView> markerViews = new LinkedHashMap<>();
    private final TextView infoWindow;
    private Marker infoWindowMarker;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
        infoWindow = new TextView(mapView.getContext());
        infoWindow.setBackgroundColor(Color.WHITE);
        infoWindow.setTextColor(Color.BLACK);
        infoWindow.setPadding(16, 8, 16, 8);
        infoWindow.setVisibility(View.GONE);
        infoWindow.setOnClickListener(v -> {
            if (infoWindowMarker != null && onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
            }
        });
        mapView.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(mapView.getContext());
        Marker marker = new Marker("m" + NEXT_MARKER_ID.getAndIncrement(), options, view, this::showInfoWindow);
        view.setOnClickListener(v -> {
            if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                marker.showInfoWindow();
            }
        });
        markerViews.put(marker, view);
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoWindow.bringToFront();
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markerViews.keySet());
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    // No location dot nor 3D buildings in the stand-in: both settings are ignored.
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    /** The camera centre is the centre of the map less this padding (pixels). */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        mapView.requestLayout();
        mapView.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(2f, Math.min(21f, update.zoom));
        }
        mapView.requestLayout();
        mapView.invalidate();
    }

    private void showInfoWindow(Marker marker) {
        if (marker.getTitle() == null || !markerViews.containsKey(marker)) {
            return;
        }
        infoWindowMarker = marker;
        // Only the title goes in this plain TextView; the real default info window also shows the
        // marker's snippet under the title.
        infoWindow.setText(marker.getTitle());
        infoWindow.setVisibility(View.VISIBLE);
        infoWindow.bringToFront();
    }

    private void hideInfoWindow() {
        infoWindowMarker = null;
        infoWindow.setVisibility(View.GONE);
    }

    void onMapTapped(float x, float y) {
        hideInfoWindow();
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    // --- Projection ---

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    private double worldSize() {
        return 256.0 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private float centerX() {
        return paddingLeft + (mapView.getWidth() - paddingLeft - paddingRight) / 2f;
    }

    private float centerY() {
        return paddingTop + (mapView.getHeight() - paddingTop - paddingBottom) / 2f;
    }

    private float[] toScreen(LatLng point) {
        double dx = mercatorX(point.longitude) - mercatorX(target.longitude);
        dx -= Math.floor(dx + 0.5);
        double dy = mercatorY(point.latitude) - mercatorY(target.latitude);
        return new float[]{(float) (centerX() + dx * worldSize()), (float) (centerY() + dy * worldSize())};
    }

    private LatLng fromScreen(float x, float y) {
        double mx = mercatorX(target.longitude) + (x - centerX()) / worldSize();
        double my = mercatorY(target.latitude) + (y - centerY()) / worldSize();
        return new LatLng(latitudeOf(my), mx * 360.0 - 180.0);
    }

    /** Places each marker's view with its bottom centre on the marker, and the info window above it. */
    void layoutOverlays() {
        for (Map.Entry<Marker, ImageView> entry : markerViews.entrySet()) {
            View view = entry.getValue();
            float[] point = toScreen(entry.getKey().getPosition());
            int left = Math.round(point[0] - view.getMeasuredWidth() / 2f);
            int top = Math.round(point[1]) - view.getMeasuredHeight();
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
        if (infoWindowMarker != null) {
            View anchor = markerViews.get(infoWindowMarker);
            int left = Math.round((anchor.getLeft() + anchor.getRight()) / 2f - infoWindow.getMeasuredWidth() / 2f);
            int top = anchor.getTop() - infoWindow.getMeasuredHeight();
            infoWindow.layout(left, top, left + infoWindow.getMeasuredWidth(), top + infoWindow.getMeasuredHeight());
        }
    }

    void drawPolylines(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline polyline : polylines) {
            Path path = new Path();
            boolean first = true;
            for (LatLng point : polyline.getPoints()) {
                float[] xy = toScreen(point);
                if (first) {
                    path.moveTo(xy[0], xy[1]);
                } else {
                    path.lineTo(xy[0], xy[1]);
                }
                first = false;
            }
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, paint);
        }
    }
}
