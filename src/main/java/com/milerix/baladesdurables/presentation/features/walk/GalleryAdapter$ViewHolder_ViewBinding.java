/*
 * Unbinder for GalleryAdapter.ViewHolder. The constructor fills the holder's two image views from
 * the item view. unbind sets them back to null and throws if it is called a second time.
 */
package com.milerix.baladesdurables.presentation.features.walk;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class GalleryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GalleryAdapter.ViewHolder target;

  public GalleryAdapter$ViewHolder_ViewBinding(GalleryAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from gallery_item or is not an ImageView.
    target.imgGallery = Utils.findRequiredViewAsType(source, R.id.img_gallery, "field 'imgGallery'", ImageView.class);
    target.imgPhotoUser = Utils.findRequiredViewAsType(source, R.id.img_photo_user, "field 'imgPhotoUser'", ImageView.class);
  }

  @Override
  public void unbind() {
    GalleryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgGallery = null;
    target.imgPhotoUser = null;
  }
}
