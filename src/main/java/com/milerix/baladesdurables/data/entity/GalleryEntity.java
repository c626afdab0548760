package com.milerix.baladesdurables.data.entity;

/**
 * A picture of a walk's gallery (keys picture_url, user_picture); userPicture marks a photo sent
 * by a user.
 */
public class GalleryEntity {

    private String pictureUrl;
    private boolean userPicture;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public boolean isUserPicture() {
        return userPicture;
    }
}
