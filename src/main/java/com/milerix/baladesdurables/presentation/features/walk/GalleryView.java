/*
 * Callback through which GalleryAdapter reports which image position was tapped.
 */
package com.milerix.baladesdurables.presentation.features.walk;

interface GalleryView {

    void openImage(int position);
}
