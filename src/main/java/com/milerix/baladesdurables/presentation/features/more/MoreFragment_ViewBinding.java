/*
 * Links MoreFragment's view fields to the views in its inflated layout and routes taps on the
 * legal and info labels to onViewClicked. Each lookup uses ButterKnife's required-view helpers,
 * which throw when an id is missing or of the wrong type. Both click listeners are debouncing
 * listeners, so rapid repeat taps do not fire twice. unbind undoes all of this and may be called
 * only once.
 */
package com.milerix.baladesdurables.presentation.features.more;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class MoreFragment_ViewBinding implements Unbinder {
  private MoreFragment target;

  /**
   * Kept so unbind can detach the listeners from these two labels.
   */
  private View legalMoreView;
  private View infoMoreView;

  @UiThread
  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    this.target = target;

    target.textPartner = Utils.findRequiredViewAsType(source, R.id.text_partner_more, "field 'textPartner'", TextView.class);
    target.textAboutMore = Utils.findRequiredViewAsType(source, R.id.text_about_more, "field 'textAboutMore'", TextView.class);
    // Reused for both clickable labels, each of which needs both a typed field and a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.text_legal_more, "field 'textLegalMore' and method 'onViewClicked'");
    target.textLegalMore = Utils.castView(view, R.id.text_legal_more, "field 'textLegalMore'", TextView.class);
    legalMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_info_more, "field 'textInfoMore' and method 'onViewClicked'");
    target.textInfoMore = Utils.castView(view, R.id.text_info_more, "field 'textInfoMore'", TextView.class);
    infoMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerViewPartner = Utils.findRequiredViewAsType(source, R.id.recycler_view_partner, "field 'recyclerViewPartner'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreFragment target = this.target;
    // A second unbind throws, because the first call nulls target to mark the bindings cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textPartner = null;
    target.textAboutMore = null;
    target.textLegalMore = null;
    target.textInfoMore = null;
    target.recyclerViewPartner = null;

    // Removing the listeners keeps the detached views from still calling back into the fragment.
    legalMoreView.setOnClickListener(null);
    legalMoreView = null;
    infoMoreView.setOnClickListener(null);
    infoMoreView = null;
  }
}
