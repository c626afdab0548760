/*
 * List item callbacks, one by position and one with the chosen walk.
 */
package com.milerix.baladesdurables.presentation.features.shared;

import com.milerix.baladesdurables.presentation.models.Walk;

public interface RecyclerListener {
    void onClick(int position);
    void onItemSelected(Walk walk);
}
