/*
 * Combines two sources of walks. Remote calls go through ApiManager, and their entity results are
 * mapped to Walk with WalkMapper inside an Observable. Local Room storage goes through WalkDao,
 * whose calls are synchronous and return Walk objects directly. Saved walks are stored and read
 * back as Walk, so the DAO needs no mapper. getDownloadedWalk and getOfflineWalk run the same DAO
 * query by id.
 */
package com.milerix.baladesdurables.data.repository;

import androidx.lifecycle.LiveData;

import com.milerix.baladesdurables.data.entity.WalkEntity;
import com.milerix.baladesdurables.data.manager.dao.WalkDao;
import com.milerix.baladesdurables.data.manager.remote.ApiManager;
import com.milerix.baladesdurables.data.mapper.WalkMapper;
import com.milerix.baladesdurables.presentation.models.Walk;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class WalksRepository {
    private final ApiManager apiManager;
    private final WalkMapper walkMapper;
    private final WalkDao walkDao;
    private LiveData<Walk> favWalk;

    public WalksRepository(ApiManager apiManager, WalkMapper walkMapper, WalkDao walkDao) {
        this.apiManager = apiManager;
        this.walkMapper = walkMapper;
        this.walkDao = walkDao;
    }

    /**
     * The coordinates go straight to the API, and the resulting entity list is mapped as a whole.
     */
    public Observable<List<Walk>> getWalks(double lat, double lng) {
        return apiManager.getWalks(lat, lng).map(new Func1<List<WalkEntity>, List<Walk>>() {
            @Override public List<Walk> call(List<WalkEntity> hikeEntities) {
                return walkMapper.transform(hikeEntities);
            }
        });
    }

    /**
     * isLigth is forwarded to the API unchanged, and the single-entity transform overload maps the
     * result.
     */
    public Observable<Walk> getWalk(int id, boolean isLigth) {
        return apiManager.getWalk(id, isLigth).map(new Func1<WalkEntity, Walk>() {
            @Override public Walk call(WalkEntity hikeEntity) {
                return walkMapper.transform(hikeEntity);
            }
        });
    }

    //***room
    public List<Walk> getAllFavWalk() {
        return walkDao.getAllFav();
    }

    public Walk getDownloadedWalk(int id) {
        return walkDao.loadWalkFromId(id);
    }

    public void deleteDownloadedWalk(Walk walk) {
        walkDao.delete(walk);
    }

    public void insertDownloadedWalk(Walk downloadedWalk) {
        walkDao.insert(downloadedWalk);
    }

    /**
     * Returns the raw string from the API without mapping.
     */
    public Observable<String> getLastUpdate(int id) {
        return apiManager.getLastUpdate(id);
    }

    public Walk getOfflineWalk(int id) {
        return walkDao.loadWalkFromId(id);
    }
}
