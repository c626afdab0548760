package com.milerix.baladesdurables.presentation.features.listHome;

/**
 * ListWalkPresenter only keeps a reference of this type; no callbacks are declared.
 */
public interface ListView {
    //left empty intentionally
}
