package com.milerix.baladesdurables.presentation.features.walk.galleryDetail;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

/**
 * Binds the pager and the back button of DetailsGalleryActivity, and clears them in unbind.
 */
public class DetailsGalleryActivity_ViewBinding implements Unbinder {
  private DetailsGalleryActivity target;

  private View backGalleryView;

  public DetailsGalleryActivity_ViewBinding(final DetailsGalleryActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_gallery, "method 'onViewClicked'");
    backGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DetailsGalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;

    backGalleryView.setOnClickListener(null);
    backGalleryView = null;
  }
}
