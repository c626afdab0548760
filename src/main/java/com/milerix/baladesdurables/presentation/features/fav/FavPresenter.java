/*
 * Presenter for the favourites screen. It reads and deletes locally saved walks through
 * WalksRepository and reads or edits the application's list of favourite walk ids.
 * getAllDownloadedWalk queries synchronously and passes the result straight to the view, so the
 * view's setAllFav runs inside that call.
 */
package com.milerix.baladesdurables.presentation.features.fav;

import com.milerix.baladesdurables.BaladesApplication;
import com.milerix.baladesdurables.data.repository.WalksRepository;
import com.milerix.baladesdurables.presentation.models.Walk;

import java.util.List;

class FavPresenter {
    private final FavView view;
    private final WalksRepository repo;

    public FavPresenter(FavView view, WalksRepository repo) {
        this.view = view;
        this.repo = repo;
    }

    public void getAllDownloadedWalk() {
        List<Walk> downloadedWalks = repo.getAllFavWalk();
        view.setAllFav(downloadedWalks);
    }

    public boolean isDownloaded(Walk walk) {
        Walk downloadedWalk = repo.getDownloadedWalk(walk.getId());
        // A walk counts as downloaded when the DAO finds a row with its id.
        return downloadedWalk != null;
    }

    public void deleteDownloadedWalk(Walk walk) {
        repo.deleteDownloadedWalk(walk);
    }

    public void removeFav(Integer id) {
        // id is an Integer, so remove(Object) removes that value, not the element at that index.
        BaladesApplication.application.getListFavWalk().remove(id);
    }

    public boolean isFav(int id) {
        return BaladesApplication.application.getListFavWalk().contains(id);
    }
}
