/*
 * Callbacks for a picture upload that succeeded or one that failed.
 */
package com.milerix.baladesdurables.presentation.features.shared;

interface MainView {
    void pictureSend();
    void errorUpload();
}
