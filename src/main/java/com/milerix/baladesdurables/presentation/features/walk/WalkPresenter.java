/*
 * Connects the walk detail screen to the walk repository and to the application-wide favourites
 * list. Favourite methods read and change that shared list of walk ids directly, and download
 * checks query the repository synchronously. getWalk and checkIfToDate fetch on an IO thread and
 * deliver results to the view on the Android main thread, storing the latest subscription in the
 * inherited subscriber field.
 */
package com.milerix.baladesdurables.presentation.features.walk;

import com.milerix.baladesdurables.BaladesApplication;
import com.milerix.baladesdurables.data.repository.WalksRepository;
import com.milerix.baladesdurables.presentation.features.shared.Presenter;
import com.milerix.baladesdurables.presentation.models.DownloadedWalkState;
import com.milerix.baladesdurables.presentation.models.Walk;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WalkPresenter extends Presenter {

    private final WalkDetailView view;
    private final WalksRepository repo;

    public WalkPresenter(WalkDetailView view, WalksRepository repo) {
        this.view = view;
        this.repo = repo;
    }

    /**
     * Because id is an Integer, remove(Object) is chosen, so the matching walk id is removed by
     * value, not by index; an absent id leaves the list unchanged.
     */
    public void deleteFav(Integer id) {
        BaladesApplication.application.getListFavWalk().remove(id);
    }

    public void addFav(Walk walk) {
        ArrayList<Integer> favs = BaladesApplication.application.getListFavWalk();
        // The contains check keeps each walk id in the favourites list at most once.
        if (!favs.contains(walk.getId())) {
            favs.add(walk.getId());
        }
    }

    public void addToCachedWalk(Walk walk) {
        repo.insertDownloadedWalk(walk);
    }

    public boolean isDownloaded(Walk walk) {
        // A walk counts as downloaded whenever the repository returns any stored record for its
        // id.
        return repo.getDownloadedWalk(walk.getId()) != null;
    }

    public void checkIfToDate(int id) {
        subscriber = repo.getLastUpdate(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
                // Only a value reaches the view; errors and completion are ignored, so a failed
                // lookup leaves the screen unchanged.
                view.checkIfWalkUpdated(s);
            }
        });
    }

    public void getWalk(int id, boolean islight, boolean isCached) {
        view.startLoading();
        subscriber = repo.getWalk(id, islight).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Walk>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.errorData();
            }

            @Override
            public void onNext(Walk walk) {

                // isCached selects the download path: the walk is tagged LIGHT or FULL to match
                // the islight request and passed to downloadWalk; otherwise it is simply
                // displayed.
                if (isCached) {
                    walk.setDownloadedWalkState(islight ? DownloadedWalkState.LIGHT : DownloadedWalkState.FULL);
                    view.downloadWalk(islight, walk);
                } else {
                    view.setData(walk);
                }

            }
        });
    }


    public Walk getOfflineWalk(int offlineId) {
        return repo.getOfflineWalk(offlineId);
    }


    public boolean isFav(Walk walk) {
        return BaladesApplication.application.getListFavWalk().contains(walk.getId());
    }

}
