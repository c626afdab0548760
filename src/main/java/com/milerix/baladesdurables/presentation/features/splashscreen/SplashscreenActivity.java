/*
 * Opening screen that gets location permission, reads the last known position and asks
 * SplashPresenter for nearby walks. When they arrive, it copies stored download states onto them,
 * hands the list to the application and opens MainActivity. Two flags, isPermissionDone and
 * dataReceived, must both be true before it moves on. onPause cancels a load still on its way and
 * onResume starts it again, so the walks are not delivered while the screen is paused.
 */
package com.milerix.baladesdurables.presentation.features.splashscreen;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milerix.baladesdurables.BaladesApplication;
import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.base.BaseActivity;
import com.milerix.baladesdurables.presentation.features.shared.MainActivity;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.Utils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class SplashscreenActivity extends BaseActivity implements SplashView {

    /**
     * Any number works here, as long as onRequestPermissionsResult checks for the same one.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 100;
    /**
     * Set once permission handling has ended, granted or denied. It is always set just before or
     * just after a walk load starts.
     */
    private boolean isPermissionDone = false;
    private boolean dataReceived = false;
    /** Set when onPause cancels a walk load still on its way, which onResume starts again. */
    private boolean loadCancelled = false;
    /**
     * Set by checkLocationPermission. getLocationForData uses its own local manager instead.
     */
    private LocationManager locationManager;

    private SplashPresenter splashPresenter;

    @BindView(R.id.txt_splash_title)
    TextView txtSplashTitle;
    @BindView(R.id.txt_splash_desc)
    TextView txtSplashDesc;

    /**
     * Order matters here. The layout must be set before bind finds the views, and the bound views
     * must exist before initText. The presenter must exist before checkLocationPermission, which
     * may start a load at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashcreen_activity);
        ButterKnife.bind(this);
        initializeInjection();
        initText();
        checkLocationPermission();
    }

    private void initializeInjection() {
        splashPresenter = new SplashPresenter(this, BaladesApplication.application.getWalksRepository());
    }

    private void initText(){
        // Both strings come from Utils.getAPText by key, not from Android resources.
        txtSplashTitle.setText(Utils.getAPText("title_splash"));
        txtSplashDesc.setText(Utils.getAPText("splash_desc"));
    }

    /**
     * This arrives on the main thread. States are merged before the list is stored, so the
     * application keeps walks that already carry their download state.
     */
    @Override
    public void setData(List<Walk> list) {
        setDownloadState(list);
        BaladesApplication.application.setWalks(list);
        dataReceived = true;
        goToApp();
    }

    /**
     * For each stored walk, copies its download state onto the first walk from the API with the
     * same id. For example, stored ids {3, 7} and API ids {1, 3, 5}: walk 3 takes the stored
     * state, walks 1 and 5 keep theirs, and 7 is ignored. The loops cost stored × API comparisons,
     * and they change the list's items in place.
     */
    private void setDownloadState(List<Walk> apiWalk){
        List<Walk> storedWalk = splashPresenter.getAllDownloadedWalk();
        for(Walk w : storedWalk){
            for(Walk a : apiWalk){
                if(w.getId() == a.getId()){
                    a.setDownloadedWalkState(w.getDownloadedWalkState());
                    break;
                }
            }
        }
    }

    private boolean wichDownloadedLevel(int walkId){
        Walk nWalk = splashPresenter.isOffline(walkId);
        if(nWalk != null){
            nWalk.getDownloadedWalkState().getLevel();
        }
        return false;
    }

    private void loadFavWalk(List<Walk> apiWalk){
        ArrayList<Integer> fav = new ArrayList<>();
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).serializeNulls().create();
        getSharedPreferences("shared_pref", MODE_PRIVATE);
        int[] favWalks = gson.fromJson("", int[].class);
        for (int id:favWalks) {
            for(Walk w : apiWalk) {
                if(w.getId() == id) {
                    fav.add(w.getId());
                    break;
                }
            }
        }
    }


    @Override
    public void errorData() {

    }

    /**
     * Checks the location permission and loads the walks once it is granted.
     */
    public boolean checkLocationPermission(){
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(SplashscreenActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // This is true when the user denied the permission before without blocking further
            // requests. The request is then made only after the dialog's OK button.
            if (ActivityCompat.shouldShowRequestPermissionRationale(SplashscreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user, then request the permission again.
                new AlertDialog.Builder(this)
                        .setTitle(Utils.getAPText("title_location_permission"))
                        .setMessage(Utils.getAPText("desc_location_permission"))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(SplashscreenActivity.this,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(SplashscreenActivity.this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        }
        isPermissionDone = true;
        getLocationForData();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The grant is checked a second time before the last known location is read.
                    if (ContextCompat.checkSelfPermission(SplashscreenActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationManager.getBestProvider(new Criteria(), false);
                        isPermissionDone = true;
                        getLocationForData();
                    }
                } else {
                    // Permission denied: load the walks without a location.
                    splashPresenter.getWalks(0,0);
                    isPermissionDone = true;
                }
            }

        }
    }

    /**
     * Uses the network provider's last fix, then the GPS one, and never asks for a fresh fix. If
     * network has none and GPS has one, the GPS coordinates are used. If both are null, or there
     * is no manager, the load uses (0.0, 0.0).
     */
    private void getLocationForData() {
        double latitude = 0.0d, longitude = 0.0d;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            Location locationGPS = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (locationGPS != null) {
                longitude = locationGPS.getLongitude();
                latitude = locationGPS.getLatitude();
            } else {
                locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (locationGPS != null) {
                    longitude = locationGPS.getLongitude();
                    latitude = locationGPS.getLatitude();
                }
            }
        }
        splashPresenter.getWalks(latitude, longitude);
    }

    /**
     * finish() removes the splash screen, so going back from MainActivity does not return here.
     */
    private void goToApp() {
        if(isPermissionDone && dataReceived) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Restarts only a load that onPause cancelled. It takes the same path as before: the location
     * when permission is granted, otherwise (0, 0) as after a denial.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loadCancelled) {
            loadCancelled = false;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getLocationForData();
            } else {
                splashPresenter.getWalks(0,0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops delivery of the pending walk load while the screen is paused; onResume starts it
        // again.
        loadCancelled = isPermissionDone && !dataReceived;
        splashPresenter.cancelSubcription();
    }
}
