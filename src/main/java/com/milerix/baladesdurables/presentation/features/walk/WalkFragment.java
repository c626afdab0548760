/*
 * Shows the detail screen for one walk: its title, info line, cover, picture strip, step list and
 * a static map. From here the user can mark the walk as a favourite, cache it in a light or full
 * variant, open steps or pictures, or start the walk. onCreateView first asks the presenter for a
 * stored copy and passes it straight to setData; if there is none, it hands the id to
 * presenter.getWalk instead. setData stores the walk field, fills the views, starts the map and
 * asks the presenter for the last update time, which checkIfWalkUpdated receives. The walk field,
 * isDownloaded and dialogHugeDdl are shared by the click handlers, the download dialogs and the
 * cache callbacks, so walk must be set before any of them runs.
 */
package com.milerix.baladesdurables.presentation.features.walk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milerix.baladesdurables.BaladesApplication;
import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.base.BaseFragment;
import com.milerix.baladesdurables.presentation.features.steps.StepDetailFragment;
import com.milerix.baladesdurables.presentation.features.walk.galleryDetail.DetailsGalleryActivity;
import com.milerix.baladesdurables.presentation.features.walk.galleryDetail.GalleryFragment;
import com.milerix.baladesdurables.presentation.models.DownloadedWalkState;
import com.milerix.baladesdurables.presentation.models.Gallery;
import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.AnalyticsManager;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;
import com.milerix.baladesdurables.presentation.utils.Utils;
import com.milerix.baladesdurables.presentation.utils.downloaderManager.DownloadWalkManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WalkFragment extends BaseFragment implements WalkDetailView, GalleryView {
    @BindView(R.id.map_walk_detail)
    MapView mapWalk;
    @BindView(R.id.txt_gallery)
    TextView txtGallery;
    @BindView(R.id.recycler_gallery)
    RecyclerView recyclerGallery;
    @BindView(R.id.txt_gallery_more)
    TextView txtGalleryMore;
    @BindView(R.id.txt_step)
    TextView txtStep;
    @BindView(R.id.recycler_step)
    RecyclerView recyclerStep;
    @BindView(R.id.txt_title_walk)
    TextView txtTitleWalk;
    @BindView(R.id.txt_subtitle_walk)
    TextView txtSubtitleWalk;
    @BindView(R.id.img_cover_walk)
    ImageView imgCoverWalk;
    @BindView(R.id.txt_desc_walk)
    TextView txtDescWalk;
    @BindView(R.id.txt_launch_balade)
    TextView txtLaunchBalade;
    @BindView(R.id.scroll_detail)
    NestedScrollView scrollDetail;
    @BindView(R.id.txt_launch_balade_header)
    TextView txtLaunchBaladeHeader;
    @BindView(R.id.img_ddl_detail)
    ImageView imgDdlDetail;
    @BindView(R.id.progress_bar_ddl_walk)
    ProgressBar progressBarDdlWalk;
    @BindView(R.id.img_fav_detail)
    ImageView imgFavDetail;
    /**
     * The walk on screen. It is null until setData or the offline lookup fills it, and it is read
     * by the navigation, favourite and download handlers.
     */
    private Walk walk;
    private GoogleMap googleMap;
    private WalkPresenter presenter;
    /**
     * Caching dialog for a running download. It is null when none is open, which is how repeated
     * walkReady(false) calls reuse the same dialog.
     */
    private AlertDialog dialogHugeDdl;
    /**
     * Set from the presenter in setData and set to true after a finished cache. While it is true,
     * taps on the download icon do nothing and adding a favourite skips the download offer.
     */
    private boolean isDownloaded;
    /**
     * Bindings made in onCreateView, released in onDestroyView.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.walk_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        AnalyticsManager.push(getActivity(), "Walk Detail");

        // The presenter must exist before the offline lookup just below, which calls it.
        initPresenter();
        // The id is stored as a Serializable Integer, so a missing argument ends in a
        // NullPointerException when it is unboxed.
        int idWalk = (Integer) getArguments().getSerializable("extra_walk");



       // A stored copy is shown at once. Only without one is the walk requested, with both flags
       // false, whereas the download dialog passes (true, true) for light and (false, true) for
       // full.
       Walk offlineWalk = presenter.getOfflineWalk(idWalk);
        if(offlineWalk != null){
            walk = offlineWalk;
            setData(walk);
        }else{
            presenter.getWalk(idWalk,false, false);
        }


        // MapView needs its lifecycle forwarded by hand. onResume is called here directly so the
        // map starts drawing, and the fragment's onResume and onPause forward later changes.
        mapWalk.onCreate(savedInstanceState);
        mapWalk.onResume();

        // If initialising the Maps SDK throws, the failure is only logged and setup goes on.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every scroll re-checks whether the in-page start button is in view, to decide whether
        // its header copy shows.
        scrollDetail.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                isHeaderButtonVisible(txtLaunchBalade);
            }
        });

        return view;
    }

    /**
     * Makes the map a static preview: gestures and toolbar are off, and marker taps are consumed
     * by returning true. It then draws the walk path and centres the camera at zoom 14 on the box
     * around all steps. The callback reads the walk field when the map becomes ready, so the walk
     * must already be set and have at least one step for getBounds.
     */
    private void setUpGoogleMap() {
        mapWalk.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                googleMap.getUiSettings().setAllGesturesEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.setOnMarkerClickListener(marker -> true);
                Utils.drawPath(WalkFragment.this.getActivity(), googleMap, walk);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getBounds(WalkFragment.this.walk).getCenter(), 14f));
            }
        });
    }

    private void initPresenter() {
        presenter = new WalkPresenter(this, BaladesApplication.application.getWalksRepository());
    }


    /**
     * Replaces the walk field and rebuilds every section from the given walk. It ends by starting
     * the map and the update check, so calling it again repeats both.
     */
    @Override
    public void setData(Walk _walk) {
        this.walk = _walk;

        txtLaunchBalade.setText(Utils.getAPText("start_walk"));
        txtLaunchBaladeHeader.setText(Utils.getAPText("start_walk"));

        txtTitleWalk.setText(walk.getTitle());
        txtSubtitleWalk.setText(Utils.getInfos(walk));
        txtDescWalk.setText(walk.getDescription());

        ImageLoader.show(walk.getMainPicture(), imgCoverWalk);

        // Download / Fav
        isDownloaded = presenter.isDownloaded(_walk);
        // A downloaded walk also shows the favourite icon as on, whatever the favourite store
        // says.
        imgDdlDetail.setImageResource(isDownloaded ? R.drawable.icon_check_big : R.drawable.cta_download);
        imgFavDetail.setImageResource(presenter.isFav(_walk) || isDownloaded ? R.drawable.cta_favoris_on : R.drawable.cta_favoris);

        // Gallery
        txtGallery.setText(Utils.getAPText("gallery"));
        txtGalleryMore.setText(Utils.getAPText("gallery_more"));
        txtStep.setText(Utils.getAPText("steps"));

        // An empty picture list hides the gallery title, list and more link rather than showing an
        // empty strip. The list itself must not be null.
        ArrayList<Gallery> galleries = _walk.getPictures();
        if (galleries.isEmpty()) {
            recyclerGallery.setVisibility(View.GONE);
            txtGallery.setVisibility(View.GONE);
            txtGalleryMore.setVisibility(View.GONE);
        } else {
            // Horizontal gallery recycler
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            GalleryAdapter galleryAdapter = new GalleryAdapter(this, galleries);
            recyclerGallery.setLayoutManager(linearLayoutManager);
            recyclerGallery.setItemAnimator(new DefaultItemAnimator());
            recyclerGallery.setAdapter(galleryAdapter);
        }


        // Step
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        StepsAdapter stepsAdapter = new StepsAdapter(this, _walk.getSteps());
        recyclerStep.setLayoutManager(linearLayoutManager);
        recyclerStep.setItemAnimator(new DefaultItemAnimator());
        recyclerStep.setAdapter(stepsAdapter);
        // Nested scrolling is turned off so the step list moves with the outer NestedScrollView
        // instead of scrolling inside it.
        ViewCompat.setNestedScrollingEnabled(recyclerStep, false);


        // Progress
        int downloadProgress = 0;
        int totalProgress = 100;
        // The ring starts empty with its secondary track full, on a 0 to 100 scale.
        progressBarDdlWalk.setProgress(downloadProgress);
        progressBarDdlWalk.setSecondaryProgress(totalProgress);
        progressBarDdlWalk.setMax(totalProgress);

        Drawable drawable = getResources().getDrawable(R.drawable.circular_green);
        progressBarDdlWalk.setProgressDrawable(drawable);

        // Maps
        setUpGoogleMap();

        // Check if walk is updated
        presenter.checkIfToDate(walk.getId());
    }

    @Override
    public void startLoading() {

    }


    /**
     * Compares the server's last update time with the walk's own date, both parsed in one pattern.
     * If either fails to parse, nothing happens, and equal times do not prompt. Only a strictly
     * later update offers to fetch the walk again.
     */
    @Override
    public void checkIfWalkUpdated(String lastUpdate) {
        final Date lastUpdateDate = transformStringToDate(lastUpdate);
        final Date walkDownloadedDate = transformStringToDate(walk.getDate());

        if (lastUpdateDate != null && walkDownloadedDate != null) {
            if (lastUpdateDate.after(walkDownloadedDate)) {
                new AlertDialog.Builder(getContext())
                        .setMessage(Utils.getAPText("reset_walk"))
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                // Yes reopens the light or full choice, which requests the walk
                                // again through the presenter.
                                askWhichDataToDownload();
                        })
                        .setNegativeButton(android.R.string.no, (dialog, which) -> {
                            dialog.dismiss();
                        })

                        .show();
            }
        }
    }

    /**
     * Passes the whole walk plus the tapped step index. Tablets get StepDetailTabletFragment and
     * phones get StepDetailFragment.
     */
    @Override
    public void openStep(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("selected_step", position);
        bundle.putSerializable("extra_walk", walk);
        Fragment fragment;

        if (BaladesApplication.application.isTablet()) {
            fragment = new StepDetailTabletFragment();
        } else {
            fragment = new StepDetailFragment();
        }
        fragment.setArguments(bundle);
        goToFragment(fragment);
    }

    /**
     * Opens the full-screen gallery activity with the picture list and the start index wrapped
     * together in one bundle under the gallery extra.
     */
    @Override
    public void openImage(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_gallery", walk.getPictures());
        bundle.putInt("position_gallery", position);
        Intent gallery = new Intent(getContext(), DetailsGalleryActivity.class);
        gallery.putExtra("gallery", bundle);
        startActivity(gallery);
    }

    /**
     * One handler serves all six clickable views, and the two start buttons share a case.
     */
    @OnClick({R.id.img_fav_detail, R.id.img_back, R.id.img_ddl_detail, R.id.txt_launch_balade, R.id.txt_gallery_more, R.id.txt_launch_balade_header})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_ddl_detail:
                // Taps on the download icon are ignored once the walk counts as downloaded.
                if (!isDownloaded) {
                    askWhichDataToDownload();
                }
                break;
            case R.id.img_fav_detail:
                addToFav();
                break;
            case R.id.img_back:
                mainListener.goBack();
                break;
            case R.id.txt_launch_balade:
            case R.id.txt_launch_balade_header:
                launchWalk();
                break;
            case R.id.txt_gallery_more:
                goToGallery();
                break;
        }
    }

    /**
     * Opens the same screens as openStep, but the bundle has no selected_step entry, only the
     * walk.
     */
    private void launchWalk() {
        Fragment fragment;
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_walk", walk);

        if (BaladesApplication.application.isTablet()) {
            fragment = new StepDetailTabletFragment();
            fragment.setArguments(bundle);

        } else {
            fragment = new StepDetailFragment();
            fragment.setArguments(bundle);

        }

       goToFragment(fragment);
    }
    /**
     * Opens the in-app gallery fragment with only the picture list.
     */
    private void goToGallery() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_gallery", walk.getPictures());
        Fragment fragment = new GalleryFragment();
        fragment.setArguments(bundle);
        goToFragment(fragment);
    }

    /**
     * Toggles the favourite based on the presenter's state, not on the walk's own flag. Removing a
     * favourite also resets the matching walk in the application list to NONE. Adding one offers a
     * download when the walk is not downloaded. Either way, the icon is then re-read from the
     * presenter.
     */
    private void addToFav() {
        if (presenter.isFav(walk)) {
            walk.setFav(false);
            presenter.deleteFav(walk.getId());
            unstateDonwloadWalk(walk.getId());
        } else {
            walk.setFav(true);
            presenter.addFav(walk);
            if(!isDownloaded){
                new AlertDialog.Builder(getContext())
                    .setTitle(Utils.getAPText("walk_added_to_fav_title"))
                    .setMessage(Utils.getAPText("ddl_walk"))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            dialog.dismiss();
                            askWhichDataToDownload();
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setCancelable(true)
                    .show();
            }
        }
        imgFavDetail.setImageResource(presenter.isFav(walk) ? R.drawable.cta_favoris_on : R.drawable.cta_favoris);
    }

    /**
     * Searches the application's walk list for the id and stops at the first match. If the id is
     * not there, nothing changes.
     */
    private void unstateDonwloadWalk(int id) {
        for (Walk w: BaladesApplication.application.getWalks()) {
            if(id == w.getId()){
                w.setDownloadedWalkState(DownloadedWalkState.NONE);
                break;
            }
        }
    }

    /**
     * Same search as above. isLight sets LIGHT, otherwise FULL.
     */
    private void stateDonwloadWalk(int id, boolean isLight) {
        for (Walk w: BaladesApplication.application.getWalks()) {
            if(id == w.getId()){
                w.setDownloadedWalkState(isLight ? DownloadedWalkState.LIGHT : DownloadedWalkState.FULL);
                break;
            }
        }
    }

    /**
     * The positive button picks light and the negative picks full. Both call getWalk with the
     * second flag true and differ only in the first. Each marks the application's copy LIGHT or
     * FULL as soon as getWalk returns, without waiting for caching to end.
     */
    private void askWhichDataToDownload(){
        new AlertDialog.Builder(getContext())
                .setTitle(Utils.getAPText("download_title"))
                .setMessage(Utils.getAPText("download_message"))
                .setPositiveButton(Utils.getAPText("light_version_button"), new DialogInterface.OnClickListener()
                {@Override
                public void onClick(DialogInterface dialog, int which) {

                    WalkFragment.this.presenter.getWalk(walk.getId(), true, true);
                    stateDonwloadWalk(walk.getId(), true);
                }
                })
                .setNegativeButton(Utils.getAPText("full_version_button"), new DialogInterface.OnClickListener()
                {@Override
                public void onClick(DialogInterface dialog, int which) {

                    WalkFragment.this.presenter.getWalk(walk.getId(), false, true);
                    stateDonwloadWalk(walk.getId(), false);
                }
                })
                .setCancelable(true)
                .show();
    }

    @Override
    public void errorData() {

    }

    /**
     * walkReady(false) means caching is in progress: the download icon hides, the ring shows and a
     * non-cancellable dialog opens once per download. walkReady(true) closes the dialog, marks the
     * walk downloaded and adds it to favourites.
     */
    @Override
    public void downloadWalk(boolean islight, Walk w) {
        // A new manager is built for each call and caches the passed w, not the walk field;
        // islight picks the variant. The callbacks update this screen's views and isDownloaded.
        new DownloadWalkManager(getActivity(), new DownloadWalkManager.DownloadWalkManagerCallback() {
            @Override
            public void walkReady(Boolean isReady) {
                if (isReady) {
                    dialogHugeDdl.dismiss();
                    dialogHugeDdl = null;

                    progressBarDdlWalk.setVisibility(View.GONE);
                    imgDdlDetail.setImageResource(R.drawable.icon_check_big);
                    imgFavDetail.setImageResource(R.drawable.cta_favoris_on);

                    presenter.addFav(w);
                    w.setFav(true);
                    imgDdlDetail.setVisibility(View.VISIBLE);
                    isDownloaded = true;
                } else {
                    imgDdlDetail.setVisibility(View.INVISIBLE);
                    progressBarDdlWalk.setVisibility(View.VISIBLE);

                    if (dialogHugeDdl == null) {
                        dialogHugeDdl = new AlertDialog.Builder(getContext())
                                .setMessage("Mise en cache de la balade. Quelques secondes...")
                                .setCancelable(false)
                                .show();
                    }
                }
            }

            @Override
            public void error() {
                // Nothing was stored: the dialog closes and the download button comes back.
                dialogHugeDdl.dismiss();
                dialogHugeDdl = null;
                progressBarDdlWalk.setVisibility(View.GONE);
                imgDdlDetail.setVisibility(View.VISIBLE);
                showSnackbar(Utils.getAPText("error_download_sound"));
            }
        }).cache(w,islight);
    }

    /**
     * Hides the header copy of the start button while the in-page button is on screen, allowing
     * its top to sit up to a third of its height above the visible top. Example: with height 90,
     * scroll top 300 and y 250, 270 < 250 fails, so the header shows. With y 280 and the bottom
     * inside the view, it hides.
     */
    private void isHeaderButtonVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollDetail.getDrawingRect(scrollBounds);

        float top = view.getY();
        float bottom = top + view.getHeight();

        if (scrollBounds.top - view.getHeight() / 3 < top && scrollBounds.bottom > bottom) {
            txtLaunchBaladeHeader.setVisibility(View.INVISIBLE);
        } else {
            txtLaunchBaladeHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the smallest box holding every step, seeded from the first step, so the list must not
     * be empty. Example: steps (45.1, 3.0) and (45.3, 2.8) give sw (45.1, 2.8) and ne (45.3, 3.0).
     */
    private LatLngBounds getBounds(Walk selectedWalk) {
        double minLat = selectedWalk.getSteps().get(0).getLat();
        double minLng = selectedWalk.getSteps().get(0).getLng();
        double maxLat = selectedWalk.getSteps().get(0).getLat();
        double maxLng = selectedWalk.getSteps().get(0).getLng();

        for (Step s : selectedWalk.getSteps()) {
            double lat = s.getLat();
            double lng = s.getLng();

            if (lat > maxLat) {
                maxLat = lat;
            } else if (lat <= minLat) {
                minLat = lat;
            }

            if (lng > maxLng) {
                maxLng = lng;
            } else if (lng <= minLng) {
                minLng = lng;
            }
        }

        LatLng sw = new LatLng(minLat, minLng);
        LatLng ne = new LatLng(maxLat, maxLng);

        return new LatLngBounds(sw, ne);
    }

    /**
     * Parses in the device locale. A malformed string is logged and returns null, which
     * checkIfWalkUpdated treats as no update.
     */
    private Date transformStringToDate(String date) {
        Date inputDate = null;
        try {
            inputDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return inputDate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is destroyed before unbinding, because unbind nulls mapWalk.
        mapWalk.onDestroy();
        unbinder.unbind();
    }

    /**
     * Forwards resume to the MapView so the map keeps drawing after the fragment returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapWalk.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Forwards pause so the map stops its work while the fragment is hidden.
        mapWalk.onPause();
    }

    /**
     * onDestroyView has already unbound the fields, setting mapWalk to null, so this check skips a
     * second destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapWalk != null) {
            mapWalk.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the low-memory signal on so the map can free what it holds.
        mapWalk.onLowMemory();
    }
}
