/*
 * The walk detail screen's operations. StepsAdapterTablet calls openStep with the adapter position
 * of the tapped row.
 */
package com.milerix.baladesdurables.presentation.features.walk;

import com.milerix.baladesdurables.presentation.models.Walk;

public interface WalkDetailView {
  void setData(Walk walk);

  void openStep(int position);

  void errorData();

  void downloadWalk(boolean isLight, Walk walk);

  void checkIfWalkUpdated(String lastUpdate);

  void startLoading();
}
