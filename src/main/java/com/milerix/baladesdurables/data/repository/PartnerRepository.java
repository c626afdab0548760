/*
 * Loads the partner list from ApiManager and maps each emitted list of PartnerEntity to
 * presentation Partner objects with PartnerMapper. Errors from the API reach the subscriber
 * unchanged, since map only transforms successful emissions.
 */
package com.milerix.baladesdurables.data.repository;

import com.milerix.baladesdurables.data.entity.PartnerEntity;
import com.milerix.baladesdurables.data.manager.remote.ApiManager;
import com.milerix.baladesdurables.data.mapper.PartnerMapper;
import com.milerix.baladesdurables.presentation.models.Partner;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class PartnerRepository {

    private final ApiManager apiManager;
    private final PartnerMapper partnerMapper;

    public PartnerRepository(ApiManager apiManager, PartnerMapper partnerMapper) {
        this.apiManager = apiManager;
        this.partnerMapper = partnerMapper;
    }

    public Observable<List<Partner>> getPartners() {
        // The whole entity list is converted in one transform call, so the subscriber receives a
        // single List<Partner> per emission.
        return apiManager.getPartners().map(new Func1<List<PartnerEntity>, List<Partner>>() {
            @Override public List<Partner> call(List<PartnerEntity> partnerEntities) {
                return partnerMapper.transform(partnerEntities);
            }
        });
    }
}
