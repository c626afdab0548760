/*
 * Connects a WalkFragment to its inflated layout. The constructor finds each view by id in the
 * source view, casts it to the field's type and stores it on the target. On six views it attaches
 * a click listener that forwards to onViewClicked. unbind clears those fields and listeners and
 * drops the target, so only the first call works and a second throws IllegalStateException.
 * WalkFragment keeps the Unbinder returned by ButterKnife.bind and calls unbind in onDestroyView.
 */
package com.milerix.baladesdurables.presentation.features.walk;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;
import com.google.android.gms.maps.MapView;

public class WalkFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private WalkFragment target;

  /**
   * Clickable views are kept here so unbind can detach their listeners, even for the back button,
   * which has no field on the target.
   */
  private View txtGalleryMoreView;

  private View txtLaunchBaladeView;

  private View txtLaunchBaladeHeaderView;

  private View imgDdlDetailView;

  private View imgFavDetailView;

  private View imgBackView;

  /**
   * Each required lookup fails with the quoted field or method text if the id is absent from the
   * layout, so every listed id must exist in walk_fragment.
   */
  public WalkFragment_ViewBinding(final WalkFragment target, View source) {
    this.target = target;

    target.mapWalk = Utils.findRequiredViewAsType(source, R.id.map_walk_detail, "field 'mapWalk'", MapView.class);
    target.txtGallery = Utils.findRequiredViewAsType(source, R.id.txt_gallery, "field 'txtGallery'", TextView.class);
    target.recyclerGallery = Utils.findRequiredViewAsType(source, R.id.recycler_gallery, "field 'recyclerGallery'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.txt_gallery_more, "field 'txtGalleryMore' and method 'onViewClicked'");
    target.txtGalleryMore = Utils.castView(view, R.id.txt_gallery_more, "field 'txtGalleryMore'", TextView.class);
    txtGalleryMoreView = view;
    // The debouncing listener drops clicks that come too close together, so a quick double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtStep = Utils.findRequiredViewAsType(source, R.id.txt_step, "field 'txtStep'", TextView.class);
    target.recyclerStep = Utils.findRequiredViewAsType(source, R.id.recycler_step, "field 'recyclerStep'", RecyclerView.class);
    target.txtTitleWalk = Utils.findRequiredViewAsType(source, R.id.txt_title_walk, "field 'txtTitleWalk'", TextView.class);
    target.txtSubtitleWalk = Utils.findRequiredViewAsType(source, R.id.txt_subtitle_walk, "field 'txtSubtitleWalk'", TextView.class);
    target.imgCoverWalk = Utils.findRequiredViewAsType(source, R.id.img_cover_walk, "field 'imgCoverWalk'", ImageView.class);
    target.txtDescWalk = Utils.findRequiredViewAsType(source, R.id.txt_desc_walk, "field 'txtDescWalk'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_launch_balade, "field 'txtLaunchBalade' and method 'onViewClicked'");
    target.txtLaunchBalade = Utils.castView(view, R.id.txt_launch_balade, "field 'txtLaunchBalade'", TextView.class);
    txtLaunchBaladeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.scrollDetail = Utils.findRequiredViewAsType(source, R.id.scroll_detail, "field 'scrollDetail'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.txt_launch_balade_header, "field 'txtLaunchBaladeHeader' and method 'onViewClicked'");
    target.txtLaunchBaladeHeader = Utils.castView(view, R.id.txt_launch_balade_header, "field 'txtLaunchBaladeHeader'", TextView.class);
    txtLaunchBaladeHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_ddl_detail, "field 'imgDdlDetail' and method 'onViewClicked'");
    target.imgDdlDetail = Utils.castView(view, R.id.img_ddl_detail, "field 'imgDdlDetail'", ImageView.class);
    imgDdlDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progressBarDdlWalk = Utils.findRequiredViewAsType(source, R.id.progress_bar_ddl_walk, "field 'progressBarDdlWalk'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.img_fav_detail, "field 'imgFavDetail' and method 'onViewClicked'");
    target.imgFavDetail = Utils.castView(view, R.id.img_fav_detail, "field 'imgFavDetail'", ImageView.class);
    imgFavDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back view is only wired for clicks and its reference stays here, not on the fragment.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read and then nulled before anything is cleared, which makes a second call
    // fail fast instead of clearing twice.
    WalkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field on the fragment goes back to null, so any view access after unbinding
    // fails.
    target.mapWalk = null;
    target.txtGallery = null;
    target.recyclerGallery = null;
    target.txtGalleryMore = null;
    target.txtStep = null;
    target.recyclerStep = null;
    target.txtTitleWalk = null;
    target.txtSubtitleWalk = null;
    target.imgCoverWalk = null;
    target.txtDescWalk = null;
    target.txtLaunchBalade = null;
    target.scrollDetail = null;
    target.txtLaunchBaladeHeader = null;
    target.imgDdlDetail = null;
    target.progressBarDdlWalk = null;
    target.imgFavDetail = null;

    // Removing the listeners stops the views from holding this binding, and through it the
    // fragment, once unbound.
    txtGalleryMoreView.setOnClickListener(null);
    txtGalleryMoreView = null;
    txtLaunchBaladeView.setOnClickListener(null);
    txtLaunchBaladeView = null;
    txtLaunchBaladeHeaderView.setOnClickListener(null);
    txtLaunchBaladeHeaderView = null;
    imgDdlDetailView.setOnClickListener(null);
    imgDdlDetailView = null;
    imgFavDetailView.setOnClickListener(null);
    imgFavDetailView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
