/*
 * Copies the four views of one grid cell into a NewsGridviewAdapter.ViewHolder and clears them on
 * unbind. Each view is required, so inflating a layout without one of these ids makes the
 * constructor fail. unbind nulls the target first, so a second call throws instead of running
 * again.
 */
package com.milerix.baladesdurables.presentation.features.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class NewsGridviewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewsGridviewAdapter.ViewHolder target;

  @UiThread
  public NewsGridviewAdapter$ViewHolder_ViewBinding(NewsGridviewAdapter.ViewHolder target, View source) {
    this.target = target;

    // These field names must match the grid ViewHolder's @BindView fields, because the binding
    // writes them directly.
    target.imgCoverItemhike = Utils.findRequiredViewAsType(source, R.id.img_cover_itemhike, "field 'imgCoverItemhike'", ImageView.class);
    target.textDateNews = Utils.findRequiredViewAsType(source, R.id.text_date_news, "field 'textDateNews'", TextView.class);
    target.textTitleNews = Utils.findRequiredViewAsType(source, R.id.text_title_news, "field 'textTitleNews'", TextView.class);
    target.layoutNews = Utils.findRequiredViewAsType(source, R.id.layout_news, "field 'layoutNews'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsGridviewAdapter.ViewHolder target = this.target;
    // The null check is what limits each binding to a single unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCoverItemhike = null;
    target.textDateNews = null;
    target.textTitleNews = null;
    target.layoutNews = null;
  }
}
