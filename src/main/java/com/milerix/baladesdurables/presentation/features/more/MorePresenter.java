package com.milerix.baladesdurables.presentation.features.more;

import com.milerix.baladesdurables.data.repository.PartnerRepository;
import com.milerix.baladesdurables.presentation.features.shared.Presenter;
import com.milerix.baladesdurables.presentation.models.Partner;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class MorePresenter extends Presenter {

    private final MoreView view;
    private final PartnerRepository repository;

    public MorePresenter(MoreView pView, PartnerRepository pRepository) {
        this.view = pView;
        this.repository = pRepository;
    }

    public void getPartners() {
        // loadData is signalled before the request starts.
        view.loadData();

        // The request runs on the io scheduler and results arrive on the main thread, so the view
        // may touch its widgets directly. The handle is kept so the fragment can cancel it.
        subscriber = repository.getPartners().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Partner>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the stream. Only errorData is called, and setData is not.
                view.errorData();
            }

            @Override
            public void onNext(List<Partner> partners) {
                view.setData(partners);
            }
        });
    }

}
