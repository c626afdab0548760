/*
 * Converts partner entities into Partner models, copying the id, link and picture, and keeping the
 * input order.
 */
package com.milerix.baladesdurables.data.mapper;

import com.milerix.baladesdurables.data.entity.PartnerEntity;
import com.milerix.baladesdurables.presentation.models.Partner;

import java.util.ArrayList;
import java.util.List;

public class PartnerMapper {

    public List<Partner> transform(List<PartnerEntity> listEntity) {
        List<Partner> partnerList = new ArrayList<>();
        // The list must not be null, because the loop reads it directly; an empty list gives an
        // empty result.
        for (PartnerEntity entity : listEntity) {
            partnerList.add(transform(entity));
        }
        return partnerList;
    }

    private Partner transform(PartnerEntity entity) {
        Partner partner = new Partner();
        partner.setId(entity.getId());
        partner.setLink(entity.getLink());
        partner.setPicture(entity.getPicture());
        return partner;
    }

}
