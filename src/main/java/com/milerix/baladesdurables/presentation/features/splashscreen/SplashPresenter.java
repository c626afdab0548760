/*
 * Loads walks near a position and hands the outcome to a SplashView. The repository work runs on
 * the io scheduler, and results come back on the main thread as setData, or as errorData on
 * failure. The handle is stored in the inherited subscription field so that cancelSubcription can
 * stop delivery. The other two methods read stored walks straight away, on the caller's thread.
 */
package com.milerix.baladesdurables.presentation.features.splashscreen;

import com.milerix.baladesdurables.data.repository.WalksRepository;
import com.milerix.baladesdurables.presentation.features.shared.Presenter;
import com.milerix.baladesdurables.presentation.models.Walk;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class SplashPresenter extends Presenter {

    private final SplashView view;
    private final WalksRepository repository;

    public SplashPresenter(SplashView view, WalksRepository repository){
        this.view = view;
        this.repository = repository;
    }

    public void getWalks(double userLat, double userLong){
        // Assigning here replaces any earlier handle, so only the latest load can be cancelled.
        subscriber = repository.getWalks(userLat, userLong)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Walk>>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                        view.errorData();
                    }

                    @Override public void onNext(List<Walk> list) {
                        view.setData(list);
                    }
                });
    }

    /**
     * The call runs on the calling thread with no scheduler, so calling it from the main thread
     * blocks there.
     */
    public Walk isOffline(int walkId){
        return repository.getOfflineWalk(walkId);
    }

    public List<Walk> getAllDownloadedWalk(){
        return repository.getAllFavWalk();
    }
}
