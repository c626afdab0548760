/*
 * Assembles a Walk model from a walk entity. It copies the scalar fields and hands the pictures,
 * steps and layout to the gallery, step and layout mappers it is given in the constructor. The
 * list form maps each walk in order through the single-entity form.
 */
package com.milerix.baladesdurables.data.mapper;

import com.milerix.baladesdurables.data.entity.WalkEntity;
import com.milerix.baladesdurables.presentation.models.DownloadedWalkState;
import com.milerix.baladesdurables.presentation.models.Walk;

import java.util.ArrayList;
import java.util.List;

public class WalkMapper {

    private final StepMapper stepMapper;
    private final LayoutMapper layoutMapper;
    private final GalleryMapper galleryMapper;

    /**
     * The constructor takes its arguments in the order step, gallery, layout, which differs from
     * the order in which the fields are declared.
     */
    public WalkMapper(StepMapper stepMapper, GalleryMapper galleryMapper, LayoutMapper layoutMapper) {
        this.stepMapper = stepMapper;
        this.layoutMapper = layoutMapper;
        this.galleryMapper = galleryMapper;
    }

    public List<Walk> transform(List<WalkEntity> listEntity) {
        List<Walk> walkList = new ArrayList<>();
        for (WalkEntity walkEntity : listEntity) {
            walkList.add(transform(walkEntity));
        }
        return walkList;
    }

    public Walk transform(WalkEntity entity) {
        Walk walk = new Walk();
        walk.setId(entity.getId());
        walk.setTitle(entity.getTitle());
        walk.setLat(entity.getLat());
        walk.setLng(entity.getLng());
        walk.setDescription(entity.getDescription());
        walk.setDistanceFromUser(entity.getDistanceFromUser());
        walk.setDistance(entity.getDistance());
        walk.setDuration(entity.getDuration());
        walk.setDate(entity.getDate());
        // Download state and favourite flag are not read from the entity, so every mapped walk
        // starts as NONE and not favourite.
        walk.setDownloadedWalkState(DownloadedWalkState.NONE);
        walk.setColor(entity.getColor());
        walk.setMainPictureId(entity.getMainPicture());
        // The gallery mapper turns a null picture list into an empty one. The step and layout
        // mappers need non-null lists, so a null steps or layout list throws.
        walk.setPictures(galleryMapper.transform(entity.getPictures()));
        // Integer.valueOf boxes or parses the step count.
        walk.setStepCount(Integer.valueOf(entity.getStepsCount()));
        // The same main-picture value is stored both here and in the id field set above.
        walk.setMainPicture(entity.getMainPicture());
        walk.setSteps(stepMapper.transform(entity.getSteps()));
        walk.setGpsPoints(layoutMapper.transform(entity.getLayout()));
        walk.setFav(false);
        return walk;
    }
}
