/*
 * Declares the remote calls the data layer makes, each as an RxJava observable. Lists of walks,
 * partners and news come back as entity lists. A single walk or news item comes back as one
 * entity. Uploads report success as a boolean.
 */
package com.milerix.baladesdurables.data.manager.remote;

import com.milerix.baladesdurables.data.entity.NewsDetailEntity;
import com.milerix.baladesdurables.data.entity.NewsEntity;
import com.milerix.baladesdurables.data.entity.PartnerEntity;
import com.milerix.baladesdurables.data.entity.WalkEntity;

import java.util.List;

import rx.Observable;

public interface ApiManager {

    Observable<List<WalkEntity>> getWalks(double lat, double lng);

    /**
     * The flag travels to the server as the light parameter.
     */
    Observable<WalkEntity> getWalk(int id, boolean light);

    Observable<List<PartnerEntity>> getPartners();

    Observable<List<NewsEntity>> getNews(final int page);

    Observable<NewsDetailEntity> getNew(final int id);

    Observable<Boolean> sendPicture(String picture, int idWalk, String pseudo);

    Observable<String> getInfo(String typeInfo);

    Observable<String> getLastUpdate(int idWalk);
}
