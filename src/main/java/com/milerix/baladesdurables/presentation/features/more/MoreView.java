/*
 * Callbacks through which the partner presenter reports loading, failure, and the partner list.
 */
package com.milerix.baladesdurables.presentation.features.more;

import com.milerix.baladesdurables.presentation.models.Partner;

import java.util.List;

interface MoreView {
    void loadData();

    void errorData();

    void setData(List<Partner> partners);
}
