/*
 * Binds the three views of a step row to a StepsAdapter.ViewHolder when ButterKnife.bind runs in
 * the holder's constructor. The binding keeps the holder until unbind nulls those fields, so
 * unbind works only once.
 */
package com.milerix.baladesdurables.presentation.features.walk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

/**
 * Fills the step row holder's fields. A lookup throws if step_item lacks the id or the view has
 * another type.
 */
public class StepsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StepsAdapter.ViewHolder target;

  public StepsAdapter$ViewHolder_ViewBinding(StepsAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted string names the field in the exception thrown when this lookup fails.
    target.imgStep = Utils.findRequiredViewAsType(source, R.id.img_step, "field 'imgStep'", ImageView.class);
    target.textNumberStep = Utils.findRequiredViewAsType(source, R.id.text_number_step, "field 'textNumberStep'", TextView.class);
    target.textTitleStep = Utils.findRequiredViewAsType(source, R.id.text_title_step, "field 'textTitleStep'", TextView.class);
  }

  @Override
  public void unbind() {
    StepsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of nulling the fields again.
    this.target = null;

    target.imgStep = null;
    target.textNumberStep = null;
    target.textTitleStep = null;
  }
}
