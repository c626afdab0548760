/*
 * Copies the four views of one news item into a NewsAdapter.ViewHolder and clears them again. The
 * constructor looks each id up under source with ButterKnife's required lookup, which fails if the
 * view is absent. unbind nulls both the target and its fields, so it can run only once per
 * binding.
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

public class NewsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewsAdapter.ViewHolder target;

  @UiThread
  public NewsAdapter$ViewHolder_ViewBinding(NewsAdapter.ViewHolder target, View source) {
    this.target = target;

    // These field names must match the ViewHolder's @BindView fields, because the binding assigns
    // them directly.
    target.layoutNews = Utils.findRequiredViewAsType(source, R.id.layout_news, "field 'layoutNews'", ConstraintLayout.class);
    target.imgCoverItemhike = Utils.findRequiredViewAsType(source, R.id.img_cover_itemhike, "field 'imgCoverItemhike'", ImageView.class);
    target.textDateNews = Utils.findRequiredViewAsType(source, R.id.text_date_news, "field 'textDateNews'", TextView.class);
    target.textTitleNews = Utils.findRequiredViewAsType(source, R.id.text_title_news, "field 'textTitleNews'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutNews = null;
    target.imgCoverItemhike = null;
    target.textDateNews = null;
    target.textTitleNews = null;
  }
}
