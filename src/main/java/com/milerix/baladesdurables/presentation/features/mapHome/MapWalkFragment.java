/*
 * Shows all walks on a Google map, plus a card for the step marker the user taps, and opens the
 * matching walk or step screen. onCreateView binds the views, starts the MapView and reads the
 * walk list from the application. When the map is ready it centers on a fixed point at zoom 12,
 * draws every path and hides the spinner. Tapping a marker finds its step, fills the card and
 * swaps the highlighted marker; tapping the map hides the card. walkSelected, bundle and the last*
 * fields carry the selection to the card click, and isFromInfoWindow picks the screen that opens.
 */
package com.milerix.baladesdurables.presentation.features.mapHome;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milerix.baladesdurables.BaladesApplication;
import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.base.BaseFragment;
import com.milerix.baladesdurables.presentation.features.listHome.ListView;
import com.milerix.baladesdurables.presentation.features.listHome.ListWalkFragment;
import com.milerix.baladesdurables.presentation.features.listHome.ListWalkPresenter;
import com.milerix.baladesdurables.presentation.features.steps.StepDetailFragment;
import com.milerix.baladesdurables.presentation.features.walk.StepDetailTabletFragment;
import com.milerix.baladesdurables.presentation.features.walk.WalkFragment;
import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.AnalyticsManager;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;
import com.milerix.baladesdurables.presentation.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.UUID;

public class MapWalkFragment extends BaseFragment implements ListView {

    @BindView(R.id.img_card_map)
    ImageView imgCardMap;
    @BindView(R.id.title_card_map)
    TextView titleCardMap;
    @BindView(R.id.info_card_map)
    TextView infoCardMap;
    @BindView(R.id.card)
    ConstraintLayout layoutCardMap;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.text_list_home)
    TextView textListHome;
    @BindView(R.id.text_map_home)
    TextView textMapHome;
    @BindView(R.id.text_distance_map)
    TextView textDistanceMap;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.progress_bar_img)
    ProgressBar progressBarImg;

    private List<Walk> walks;
    private ListWalkPresenter listWalkPresenter;
    private final int ZOOM_LEVEL = 12;
    private boolean locationActived;
    Unbinder unbinder;

    /**
     * Set only by updateMarker and read by the card click path, so both stay null until a marker
     * is tapped.
     */
    private Walk walkSelected;
    /**
     * These three fields are assigned together in updateMarker, so lastStep is non-null whenever
     * lastMarker is.
     */
    private Marker lastMarker;
    private int lastColor;
    private Step lastStep;
    private Bundle bundle;

    private final double LAT_PARIS = 48.856614;
    private final double LNG_PARIS = 2.3522219000000177;

    /**
     * An info window tap sets this to true, and a card or badge click resets it to false after
     * opening a screen.
     */
    private boolean isFromInfoWindow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_map_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        AnalyticsManager.push(getActivity(), "Google Map List Walk");

        initText();

        // MapView needs the fragment lifecycle forwarded to it: onCreate and onResume here, then
        // onResume, onPause, onLowMemory and onDestroy in the overrides below.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        // Read once per view creation and used by showInfo for the distance badge; the map-ready
        // callback checks the permission again on its own before it enables the my-location layer.
        locationActived = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        walks = BaladesApplication.application.getWalks();

        try {
            // Any exception from initialization is printed and ignored, and map setup goes on.
            MapsInitializer.initialize(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                }
                mMap.setBuildingsEnabled(false);
                mMap.setPadding(0,50,0,0);

                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // The marker's step id comes from Utils.idWalkMarker, then every step of
                        // every walk is scanned and each match goes to updateMarker. Returning
                        // true consumes the event, so the map skips its default reaction and
                        // updateMarker opens the info window itself.
                        UUID stepId = Utils.idWalkMarker.get(marker);
                        for (Walk walk : walks) {
                            for (Step s : walk.getSteps()) {
                                if (stepId == s.getUniqueId()) {
                                    updateMarker(marker, walk, s);
                                }
                            }
                        }
                        return true;
                    }
                });

                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        hideInfo();
                    }
                });

                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        isFromInfoWindow = true;
                    }
                });

                // Runs after the listeners are set; the spinner is hidden only once the paths are
                // drawn.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT_PARIS, LNG_PARIS), ZOOM_LEVEL));
                Utils.drawAllPath(getActivity(), mMap, walks);
                progressBar.setVisibility(View.GONE);
            }
        });

        initializeInjection();

        return view;
    }

    private void initializeInjection() {
        // The presenter receives this fragment as its ListView, along with the application's walk
        // repository.
        listWalkPresenter = new ListWalkPresenter(this, BaladesApplication.application.getWalksRepository());
    }

    private void updateMarker(Marker marker, Walk walk, Step s) {
        walkSelected = walk;
        bundle = new Bundle();
        // The step's order is stored minus one; order 3, for example, is stored as 2.
        bundle.putSerializable("selected_step", s.getOrder()-1);
        showInfo(walk, s);
        marker.showInfoWindow();

        int color = Utils.getHexFromRGB(walk.getColor().get(0), walk.getColor().get(1), walk.getColor().get(2));
        // The tapped marker is redrawn with its number and the true flag, then the previous one
        // with false, using the saved color and order. Tapping the same marker twice therefore
        // redraws it with true and then false. The new values are saved last so that the next tap
        // resets this marker.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Utils.getMarkerBitmapFromView(getActivity(), color, s.getOrder(), true)));
        if (lastMarker != null)
            lastMarker.setIcon(BitmapDescriptorFactory.fromBitmap(Utils.getMarkerBitmapFromView(getActivity(), lastColor, lastStep.getOrder(), false)));
        lastMarker = marker;
        lastColor = color;
        lastStep = s;
    }

    /**
     * Hides the card, the badge and the image spinner, and redraws the previous marker with false.
     * lastMarker, walkSelected and bundle keep their values.
     */
    private void hideInfo() {
        layoutCardMap.setVisibility(View.INVISIBLE);
        textDistanceMap.setVisibility(View.INVISIBLE);
        progressBarImg.setVisibility(View.INVISIBLE);
        if (lastMarker != null)
            lastMarker.setIcon(BitmapDescriptorFactory.fromBitmap(Utils.getMarkerBitmapFromView(getActivity(), lastColor, lastStep.getOrder(), false)));
    }

    /**
     * The walk's color list must hold three entries; it colors both the card and the badge.
     * showAndHideLoader is given progressBarImg for the picture load.
     */
    private void showInfo(Walk w, Step s) {
        List<Integer> color = w.getColor();
        int colorHex = Utils.getHexFromRGB(color.get(0), color.get(1), color.get(2));
        layoutCardMap.setBackgroundColor(colorHex);
        layoutCardMap.setVisibility(View.VISIBLE);

        ImageLoader.showAndHideLoader(s.getPicture(), imgCardMap, progressBarImg);

        titleCardMap.setText(w.getTitle());
        infoCardMap.setText(Utils.getInfos(w));

        // Same range rule as the list rows: strictly above 0 and below 50000. This method only
        // shows the badge; hideInfo is what hides it.
        if (locationActived && w.getDistanceFromUser() > 0 && w.getDistanceFromUser() < 50000.0) {
            textDistanceMap.setText(Utils.getDistanceConverted(w.getDistanceFromUser()));
            textDistanceMap.setBackgroundColor(colorHex);
            textDistanceMap.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Greys the list tab and colors the map tab teal, marking the map as the current tab.
     */
    public void initText() {
        textListHome.setText(Utils.getAPText("list"));
        textListHome.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_grey_blue));
        textMapHome.setText(Utils.getAPText("map"));
        textMapHome.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tealish));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mapView.onDestroy runs before unbind because unbind nulls the mapView field.
        mapView.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * The card and the distance badge both open the selected walk; the flag is then reset so the
     * next tap defaults to the walk screen.
     */
    @OnClick({R.id.card, R.id.text_distance_map})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.card:
            case R.id.text_distance_map:
                goToSelectedWalk(walkSelected);
                isFromInfoWindow = false;
                break;
        }
    }

    @OnClick(R.id.text_list_home)
    public void onViewClicked() {
        goToFragment(new ListWalkFragment());
    }

    /**
     * Uses the bundle from the last updateMarker, which already holds selected_step, so a marker
     * must have been tapped first. After an info window tap the bundle carries the whole Walk;
     * otherwise it carries only the walk's id.
     */
    private void goToSelectedWalk(Walk w) {
        if (isFromInfoWindow) {
            bundle.putSerializable("extra_walk", w);
        } else {
            bundle.putSerializable("extra_walk", w.getId());
        }

        Fragment frag = getFrag();
        frag.setArguments(bundle);

        goToFragment(frag);
    }

    /**
     * After an info window tap the step detail fragment for the device type opens; otherwise
     * WalkFragment opens on both phone and tablet.
     */
    private Fragment getFrag() {
        return BaladesApplication.application.isTablet() ?
                (isFromInfoWindow ? new StepDetailTabletFragment() : new WalkFragment()) :
                (isFromInfoWindow ? new StepDetailFragment() : new WalkFragment());
    }
}
