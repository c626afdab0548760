/*
 * Converts gallery entities from the API layer into presentation Gallery models. For each entity
 * it copies the picture URL and whether the picture came from a user.
 */
package com.milerix.baladesdurables.data.mapper;

import com.milerix.baladesdurables.data.entity.GalleryEntity;
import com.milerix.baladesdurables.presentation.models.Gallery;

import java.util.ArrayList;
import java.util.List;

public class GalleryMapper {

    private Gallery transform(GalleryEntity entity) {
        Gallery gallery = new Gallery();
        gallery.setUrl(entity.getPictureUrl());
        gallery.setIsFromUser(entity.isUserPicture());
        return gallery;
    }

    public ArrayList<Gallery> transform(List<GalleryEntity> listEntities) {
        ArrayList<Gallery> listGalleries = new ArrayList<>();
        // A null input gives an empty list rather than an exception.
        if (listEntities != null) {
            for (GalleryEntity entity : listEntities) {
                listGalleries.add(transform(entity));
            }
        }
        return listGalleries;
    }
}
