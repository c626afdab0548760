/*
 * Forwards a picture, given as a Base64 string with the walk id and user name, to ApiManager and
 * returns its Boolean Observable unchanged.
 */
package com.milerix.baladesdurables.data.repository;

import com.milerix.baladesdurables.data.manager.remote.ApiManager;

import rx.Observable;

public class PictureRepository {

    private final ApiManager apiManager;

    public PictureRepository(ApiManager apiManager) {
        this.apiManager = apiManager;
    }

    public Observable<Boolean> sendPicture(String base64Encoded, int walkId, String username) {
        return apiManager.sendPicture(base64Encoded, walkId, username);
    }
}
