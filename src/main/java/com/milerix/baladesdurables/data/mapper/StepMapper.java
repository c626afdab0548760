/*
 * Builds Step models from a walk's step entities. It copies the content fields, the position and
 * the order, and starts the playback state from zero.
 */
package com.milerix.baladesdurables.data.mapper;

import com.milerix.baladesdurables.data.entity.WalkEntity;
import com.milerix.baladesdurables.presentation.models.Step;

import java.util.ArrayList;
import java.util.List;

public class StepMapper {

    /**
     * This method has package access, so it can be called by other mappers in this package, such
     * as WalkMapper.
     */
    ArrayList<Step> transform(List<WalkEntity.StepEntity> listEntity) {
        ArrayList<Step> listSteps = new ArrayList<>();
        for (WalkEntity.StepEntity stepEntity : listEntity) {
            listSteps.add(transform(stepEntity));
        }
        return listSteps;
    }


    private Step transform(WalkEntity.StepEntity entity) {
        Step step = new Step();
        step.setId(entity.getId());
        step.setTitle(entity.getTitle());
        step.setUrl(entity.getUrl());
        step.setPicture(entity.getPicture());
        step.setDescription(entity.getDescription());
        step.setSoundtrack(entity.getSoundtrack());
        step.setLat(entity.getLat());
        step.setLng(entity.getLng());
        step.setOrder(entity.getOrder());
        // The entity carries no playback state, so each new step starts stopped, at position 0 and
        // with duration 0.
        step.setPlaying(false);
        step.setTimePlayer(0);
        step.setDuration(0);
        return step;
    }
}
