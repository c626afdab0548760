/*
 * Connects NewsDetailFragment's four view fields to the inflated layout and later clears them. The
 * constructor looks up each view by id in the source view with a required, type-checked lookup, so
 * a missing or wrong-typed view fails right away. unbind nulls the fields and forgets the target,
 * so a second call throws.
 */
package com.milerix.baladesdurables.presentation.features.newsDetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class NewsDetailFragment_ViewBinding implements Unbinder {
  private NewsDetailFragment target;

  @UiThread
  public NewsDetailFragment_ViewBinding(NewsDetailFragment target, View source) {
    this.target = target;

    target.imgCoverNewdetail = Utils.findRequiredViewAsType(source, R.id.img_cover_newdetail, "field 'imgCoverNewdetail'", ImageView.class);
    target.txtTitleNewdetail = Utils.findRequiredViewAsType(source, R.id.txt_title_newdetail, "field 'txtTitleNewdetail'", TextView.class);
    target.txtDescNewsdetail = Utils.findRequiredViewAsType(source, R.id.txt_desc_newsdetail, "field 'txtDescNewsdetail'", TextView.class);
    target.progressNewdetail = Utils.findRequiredViewAsType(source, R.id.progress_newdetail, "field 'progressNewdetail'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsDetailFragment target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of clearing the fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCoverNewdetail = null;
    target.txtTitleNewdetail = null;
    target.txtDescNewsdetail = null;
    target.progressNewdetail = null;
  }
}
