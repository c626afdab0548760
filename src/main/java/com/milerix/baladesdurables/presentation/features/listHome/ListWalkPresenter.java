/*
 * Presenter for the home list, holding the view and walks repository it was built with. The
 * fragment calls cancelSubcription on pause, which it inherits from Presenter.
 */
package com.milerix.baladesdurables.presentation.features.listHome;

import com.milerix.baladesdurables.data.repository.WalksRepository;
import com.milerix.baladesdurables.presentation.features.shared.Presenter;

public class ListWalkPresenter extends Presenter {

    private final ListView view;
    private final WalksRepository repository;

    public ListWalkPresenter(ListView view, WalksRepository walksRepository) {
        this.view = view;
        this.repository = walksRepository;
    }


}
