/*
 * Exposes the remote info text for a given type by passing the request straight to ApiManager,
 * with no mapping or caching.
 */
package com.milerix.baladesdurables.data.repository;

import com.milerix.baladesdurables.data.manager.remote.ApiManager;

import rx.Observable;

public class InfoRepository {

    private final ApiManager apiManager;

    public InfoRepository(ApiManager apiManager) {
        this.apiManager = apiManager;
    }

    public Observable<String> getInfo(String typeInfo) {
        return apiManager.getInfo(typeInfo);
    }
}
