/*
 * Receives the walk list from the presenter, or a signal that loading failed.
 */
package com.milerix.baladesdurables.presentation.features.splashscreen;

import com.milerix.baladesdurables.presentation.models.Walk;

import java.util.List;

interface SplashView {
    void setData(List<Walk> list);
    void errorData();
}
