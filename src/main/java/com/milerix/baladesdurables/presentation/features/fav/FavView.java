package com.milerix.baladesdurables.presentation.features.fav;

import com.milerix.baladesdurables.presentation.models.Walk;

import java.util.List;

interface FavView {
    void setAllFav(List<Walk> allDownloadedWalk);

    void goToWalk(Walk walk);

    /**
     * holder is the adapter's ViewHolder, which FavFragment casts to it.
     */
    void askRemoveWalk(Walk walk, Object holder);

    void downloadWalk(Walk walk, Object holder);
}
