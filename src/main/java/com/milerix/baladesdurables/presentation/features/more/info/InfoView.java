/*
 * Callbacks that receive the fetched HTML text or report a failure.
 */
package com.milerix.baladesdurables.presentation.features.more.info;

public interface InfoView {
    void showData(String ressource);

    void errorData();
}
