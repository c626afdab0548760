/*
 * Fetches one named info text from the repository and hands it to the view. The work runs on the
 * io scheduler, and the results are delivered on the Android main thread, so the view can update
 * its widgets directly.
 */
package com.milerix.baladesdurables.presentation.features.more.info;

import com.milerix.baladesdurables.data.repository.InfoRepository;
import com.milerix.baladesdurables.presentation.features.shared.Presenter;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class InfoPresenter extends Presenter {

    private final InfoView view;
    private final InfoRepository repository;

    public InfoPresenter(InfoView view, InfoRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void getInfo(String pNameInfo) {
        // Each emitted string goes to showData and an error goes to errorData. Completion does
        // nothing, so a stream that emits nothing leaves the view unchanged.
        repository.getInfo(pNameInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.errorData();
            }

            @Override
            public void onNext(String s) {
                view.showData(s);
            }
        });
    }

}
