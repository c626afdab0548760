/*
 * Binds the seven views of a walk list row into a WalkAdapter.ViewHolder and later clears them.
 * The constructor looks up each id in the row view and casts it to the field's type, failing with
 * the quoted field name if a view is missing or has the wrong type. unbind nulls the same fields
 * and can succeed only once per binding.
 */
package com.milerix.baladesdurables.presentation.features.listHome;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class WalkAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WalkAdapter.ViewHolder target;

  /**
   * Every lookup is required, so a row layout that lacks any of these ids fails here, when the
   * holder is created, rather than later when a row is filled.
   */
  public WalkAdapter$ViewHolder_ViewBinding(WalkAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imgCoverItemhike = Utils.findRequiredViewAsType(source, R.id.img_cover_itemhike, "field 'imgCoverItemhike'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name_itemhike, "field 'textName'", TextView.class);
    target.textInfo = Utils.findRequiredViewAsType(source, R.id.text_info_itemhike, "field 'textInfo'", TextView.class);
    target.textDownloadedCategory = Utils.findRequiredViewAsType(source, R.id.text_downloaded_category, "field 'textDownloadedCategory'", TextView.class);
    target.textDistance = Utils.findRequiredViewAsType(source, R.id.text_distance_itemhike, "field 'textDistance'", TextView.class);
    target.viewColorDistance = Utils.findRequiredView(source, R.id.view_color_itemhike, "field 'viewColorDistance'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WalkAdapter.ViewHolder target = this.target;
    // The check runs before any field is touched, so a second unbind throws and leaves the holder
    // as it is.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCoverItemhike = null;
    target.textName = null;
    target.textInfo = null;
    target.textDownloadedCategory = null;
    target.textDistance = null;
    target.viewColorDistance = null;
    target.progressBar = null;
  }
}
