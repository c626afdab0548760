/*
 * Unbinder for CameraGalleryFragment, returned by ButterKnife.bind. The constructor fills the
 * fragment's three view fields by id and attaches click listeners to layout_photo and
 * layout_gallery, both of which call onViewClicked. unbind reverses all of this and may run only
 * once.
 */
package com.milerix.baladesdurables.presentation.features.steps.camera;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class CameraGalleryFragment_ViewBinding implements Unbinder {
  private CameraGalleryFragment target;

  private View layoutPhotoView;
  private View layoutGalleryView;

  public CameraGalleryFragment_ViewBinding(final CameraGalleryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the inflated layout or has another
    // view type. The quoted description names the field in that error.
    target.txtPhoto = Utils.findRequiredViewAsType(source, R.id.txt_photo, "field 'txtPhoto'", TextView.class);
    target.txtGallery = Utils.findRequiredViewAsType(source, R.id.txt_gallery, "field 'txtGallery'", TextView.class);
    target.layoutPicture = Utils.findRequiredViewAsType(source, R.id.layout_picture, "field 'layoutPicture'", LinearLayout.class);
    // The view is kept in a field so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.layout_photo, "method 'onViewClicked'");
    layoutPhotoView = view;
    // ButterKnife's debouncing listener suppresses a burst of rapid clicks, so a double tap does
    // not start two intents.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_gallery, "method 'onViewClicked'");
    layoutGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CameraGalleryFragment target = this.target;
    // The target is cleared on the first call, so a second unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPhoto = null;
    target.txtGallery = null;
    target.layoutPicture = null;

    // Removing the listeners drops the views' references to the fragment held through target.
    layoutPhotoView.setOnClickListener(null);
    layoutPhotoView = null;
    layoutGalleryView.setOnClickListener(null);
    layoutGalleryView = null;
  }
}
