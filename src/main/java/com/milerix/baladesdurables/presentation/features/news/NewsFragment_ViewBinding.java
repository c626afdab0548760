/*
 * Copies the news screen's views into a NewsFragment and clears them on unbind. Views that must
 * always exist use the required lookup. The list containers use the optional lookup, so a layout
 * holding only the recycler or only the grid still binds, with the other field set to null.
 */
package com.milerix.baladesdurables.presentation.features.news;

import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  @UiThread
  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    target.textNews = Utils.findRequiredViewAsType(source, R.id.text_news, "field 'textNews'", TextView.class);
    target.textNewsLink = Utils.findRequiredViewAsType(source, R.id.text_news_link, "field 'textNewsLink'", TextView.class);
    // An optional lookup leaves the field null when the id is absent from the inflated layout.
    target.recyclerNews = Utils.findOptionalViewAsType(source, R.id.recycler_news, "field 'recyclerNews'", RecyclerView.class);
    target.gridviewNewItem = Utils.findOptionalViewAsType(source, R.id.gridview_new_item, "field 'gridviewNewItem'", GridView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFragment target = this.target;
    // unbind can run only once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any view access from a late presenter callback would find these fields null.
    target.textNews = null;
    target.textNewsLink = null;
    target.recyclerNews = null;
    target.gridviewNewItem = null;
    target.progressBar = null;
  }
}
