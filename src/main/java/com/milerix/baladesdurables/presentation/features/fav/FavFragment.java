/*
 * Shows the user's favourite walks and lets the user open, delete or download them. The list
 * merges walks saved locally with favourite ids kept by the application. onCreateView builds the
 * presenter, which reads the saved walks and calls setAllFav synchronously. setAllFav fills
 * pinnedWalk, the list shared with the recycler adapter; later removals edit that same list before
 * refreshList notifies the adapter. Downloading fetches each step's audio one after another
 * through PRDownloader into a folder named by the walk id, and the active request is tracked in
 * downloadId.
 */
package com.milerix.baladesdurables.presentation.features.fav;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.milerix.baladesdurables.BaladesApplication;
import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.base.BaseFragment;
import com.milerix.baladesdurables.presentation.features.shared.MainActivity;
import com.milerix.baladesdurables.presentation.features.walk.WalkFragment;
import com.milerix.baladesdurables.presentation.models.DownloadedWalkState;
import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.AnalyticsManager;
import com.milerix.baladesdurables.presentation.utils.Utils;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavFragment extends BaseFragment implements FavView {

    @BindView(R.id.img_heart_fav) ImageView imageView;
    @BindView(R.id.text_fav_title) TextView textFavTitle;
    @BindView(R.id.group_none_fav_itemhikefav) Group groupNoneFavItemhikefav;
    @BindView(R.id.recycler_fav_walk) RecyclerView recyclerFavWalk;
    @BindView(R.id.layout_main_fav) ConstraintLayout layoutMainFav;
    Unbinder unbinder;

    private FavPresenter presenter;
    /**
     * Backing list handed to WalkFavRecyclerAdapter. It must be edited in place, not replaced, so
     * that the adapter sees the changes after notifyDataSetChanged.
     */
    private ArrayList<Walk> pinnedWalk;
    private WalkFavRecyclerAdapter walkFavRecyclerAdapter;
    /**
     * Id of the most recent PRDownloader request. It starts at 0 and is overwritten by each step
     * download, so downloadWalk can refuse a second chain while one is running.
     */
    private int downloadId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fav_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        AnalyticsManager.push(getActivity(), "Fav_walk_list");

        // Must exist before the presenter call below, because setAllFav runs synchronously inside
        // that call and appends to this list.
        pinnedWalk = new ArrayList<>();
        // Runs after ButterKnife.bind, since textFavTitle is null until it is bound.
        initText();
        initPresenter();
        presenter.getAllDownloadedWalk();

        return view;
    }

    private void initPresenter() {
        presenter = new FavPresenter(this, BaladesApplication.application.getWalksRepository());
    }

    private void initText() {
        textFavTitle.setText(Utils.getAPText("no_favs_description"));
    }

    /**
     * Builds the displayed list from the saved walks plus the favourites not yet saved. Example:
     * favourite ids [4, 7, 9] and saved walk 7 leave ids [4, 9]. Walks 4 and 9 are then found in
     * the application's walk list and appended, giving three rows and the subtitle "3 balades".
     */
    @Override public void setAllFav(List<Walk> allDownloadedWalk) {
        //ids des balades favorites
        ArrayList<Integer> ids = BaladesApplication.application.getListFavWalk();
        //on retire les ids des balades deja telechargees
        for (Walk walk : allDownloadedWalk) {
            for (Integer id : ids) {
                if (walk.getId() == id) {
                    // id is an Integer, so remove(Object) drops that value rather than an index.
                    // The break right after leaves the loop before the iterator advances over the
                    // changed list.
                    ids.remove(id);
                    break;
                }
            }
        }

        //on ajoute les balades favorites restantes
        List<Walk> allWalk = BaladesApplication.application.getWalks();
        for (Walk walk : allWalk) {
            for (Integer id : ids) {
                if (id == walk.getId()) {
                    allDownloadedWalk.add(walk);
                    break;
                }
            }
        }

        pinnedWalk.addAll(allDownloadedWalk);
        // With nothing to show, the empty placeholder replaces the list and the toolbar subtitle
        // is cleared; the adapter is not created in that case.
        if (pinnedWalk.isEmpty()) {
            //afficher pic 404
            layoutMainFav.setBackgroundColor(getResources().getColor(R.color.white));
            groupNoneFavItemhikefav.setVisibility(View.VISIBLE);
            recyclerFavWalk.setVisibility(View.INVISIBLE);
            ((MainActivity) getActivity()).setToolbarSubtextString("");

        } else {
            //afficher une liste nbhike favoris
            ((MainActivity) getActivity()).setToolbarSubtextString(pinnedWalk.size() > 1 ? pinnedWalk.size() + " balades" : "1  balade");
            walkFavRecyclerAdapter = new WalkFavRecyclerAdapter(getContext(), this, pinnedWalk, presenter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerFavWalk.setLayoutManager(mLayoutManager);
            recyclerFavWalk.setItemAnimator(new DefaultItemAnimator());
            recyclerFavWalk.setAdapter(walkFavRecyclerAdapter);
        }

        // On tablets a three-column grid replaces the linear manager set above. It is applied even
        // when the list is empty.
        if (BaladesApplication.application.isTablet()) {
            GridLayoutManager mLayoutManagerFav = new GridLayoutManager(getActivity(), 3);
            recyclerFavWalk.setLayoutManager(mLayoutManagerFav);
        }
    }

    @Override public void goToWalk(Walk walk) {
        Bundle bundle = new Bundle();
        // Only the walk id travels in the bundle, under the key extra_walk; the Walk object itself
        // is not passed.
        bundle.putSerializable("extra_walk", walk.getId());
        Fragment nextFragment = new WalkFragment();
        nextFragment.setArguments(bundle);
        goToFragment(nextFragment);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so methods that touch them, such as refreshList,
        // must not run after this.
        unbinder.unbind();
    }

    /**
     * Asks for confirmation with a message that depends on whether the walk is saved locally. On
     * yes, a saved walk first loses its Room row, its audio folder and its cached download state.
     * The walk then leaves pinnedWalk either through removeFav, which also drops the favourite id,
     * or directly when it was not a favourite.
     */
    @Override public void askRemoveWalk(Walk walk, Object holder) {
        //si c'est download => deleteDownloaded 
        boolean isDownloaded = presenter.isDownloaded(walk);
        new AlertDialog.Builder(getContext()).setMessage(Utils.getAPText((isDownloaded ? "message_confirmation_alert" : "message_delete_fav_alert")))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    if (isDownloaded) {
                        presenter.deleteDownloadedWalk(walk);
                        deleteAudio(walk, holder);
                        unstateDonwloadWalk(walk.getId());
                    }
                    //puis removefav
                    if (presenter.isFav(walk.getId())) {
                        removeFav(walk);
                    } else {
                        pinnedWalk.remove(walk);
                        refreshList();
                    }

                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                })
                .show();
    }

    /**
     * Resets the download state of the matching walk in the application's walk list, so that
     * cached copy no longer reports it as downloaded. Only the first matching id is changed.
     */
    private void unstateDonwloadWalk(int id) {
        List<Walk> walks = BaladesApplication.application.getWalks();
        for (Walk hike : walks) {
            if (id == hike.getId()) {
                hike.setDownloadedWalkState(DownloadedWalkState.NONE);
                break;
            }
        }
    }

    /**
     * Drops the id from the favourite list through the presenter, then updates the shared list and
     * the view.
     */
    private void removeFav(Walk walk) {
        presenter.removeFav(walk.getId());
        pinnedWalk.remove(walk);
        refreshList();
    }

    /**
     * Example: 0 walks clears the subtitle, 1 gives "1  balade" and 5 gives "5 balades".
     */
    private void updateSubtileHeaderNumberOfFavWalk() {
        int size = pinnedWalk.size();
        if (size == 0) {
            ((MainActivity) getActivity()).setToolbarSubtextString("");
        } else {
            ((MainActivity) getActivity()).setToolbarSubtextString(size > 1 ? size + " balades" : "1  balade");
        }
    }

    /**
     * Relies on walkFavRecyclerAdapter, which setAllFav creates only when the first list is not
     * empty. Removals can only shrink the list, so only the switch to the empty placeholder is
     * handled.
     */
    private void refreshList() {
        walkFavRecyclerAdapter.notifyDataSetChanged();
        updateSubtileHeaderNumberOfFavWalk();
        if (pinnedWalk.isEmpty()) {
            recyclerFavWalk.setVisibility(View.INVISIBLE);
            groupNoneFavItemhikefav.setVisibility(View.VISIBLE);
            layoutMainFav.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }

    }

    /**
     * File.delete removes a folder only once it is empty, so the step files are deleted first. The
     * row icon is reset only if the folder itself is gone. holder must be the adapter's ViewHolder.
     */
    private void deleteAudio(Walk walk, Object holder) {
        String hikeFolder = Utils.getRootDirPath(getContext(), String.valueOf(walk.getId()));
        File file = new File(hikeFolder);
        if (file.isDirectory()) {
            String[] children = file.list();
            for (String child : children) {
                new File(file, child).delete();
            }
        }
        if (file.delete()) {
            WalkFavRecyclerAdapter.ViewHolder viewHolder = (WalkFavRecyclerAdapter.ViewHolder) holder;
            viewHolder.imgDownloadWalk.setImageResource(R.drawable.cta_download);
        }
    }

    /**
     * Starts the step-by-step audio download unless the walk's files are already local or a
     * previous request is still running.
     */
    @Override public void downloadWalk(Walk walk, Object holder) {
        if (Utils.isLocalFile(getContext(), walk)) {
            return;
        }
        if (Status.RUNNING == PRDownloader.getStatus(downloadId)) {
            return;
        }
        // Database storage lets PRDownloader keep track of partial downloads, and both timeouts
        // are 30000 ms, that is 30 seconds. The downloader is initialised again on each call,
        // before the first request.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true).setReadTimeout(30000).setConnectTimeout(30000).build();
        PRDownloader.initialize(getContext(), config);
        // The chain begins with the first step in the list. The holder must be the adapter's
        // ViewHolder, as the cast requires.
        downloadAudioFile(walk, walk.getSteps().get(0), (WalkFavRecyclerAdapter.ViewHolder) holder);

    }

    // Downloads the step's audio, then chains to the next step until all are fetched
    private void downloadAudioFile(Walk walk, Step step, WalkFavRecyclerAdapter.ViewHolder viewHolder) {

        // Each step is saved as <step id>.mp3 in the walk's folder. The returned id replaces
        // downloadId, so the running check in downloadWalk follows the current step.
        downloadId = PRDownloader.download(step.getSoundtrack(), Utils.getRootDirPath(getContext(), String.valueOf(walk.getId())), step.getId() + ".mp3")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        Log.i("", "");
                        // While a step loads, the progress bar takes the place of the download
                        // icon.
                        viewHolder.imgDownloadWalk.setVisibility(View.INVISIBLE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // order is used as the index of the next step, so steps are treated as
                        // numbered from 1 in list order. Example: with 3 steps, order 1 fetches
                        // index 1 and order 2 fetches index 2; order 3 fails the test and shows
                        // the check icon.
                        int order = step.getOrder();
                        if (walk.getStepCount() > order) {
                            downloadAudioFile(walk, walk.getSteps().get(order), viewHolder);
                        } else {
                            // The icons change only when both views are present on the holder.
                            if (viewHolder.progressBar != null && viewHolder.imgDownloadWalk != null) {
                                viewHolder.imgDownloadWalk.setImageResource(R.drawable.icon_check);
                                viewHolder.progressBar.setVisibility(View.GONE);
                                viewHolder.imgDownloadWalk.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // An error ends the chain: later steps are not requested, files already
                        // saved stay, and the download icon returns so the user can start again.
                        showSnackbar(Utils.getAPText("error_download_sound"));

                        if (viewHolder.progressBar != null && viewHolder.imgDownloadWalk != null) {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            viewHolder.imgDownloadWalk.setVisibility(View.VISIBLE);
                            viewHolder.imgDownloadWalk.setImageResource(R.drawable.cta_download);

                        }
                    }

                });
    }
}
