/*
 * Finds the partner image view inside an item layout and stores it in the holder's imgPartner
 * field. unbind clears that field, and calling it a second time throws.
 */
package com.milerix.baladesdurables.presentation.features.more;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class PartnerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PartnerAdapter.ViewHolder target;

  @UiThread
  public PartnerAdapter$ViewHolder_ViewBinding(PartnerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imgPartner = Utils.findRequiredViewAsType(source, R.id.img_partner, "field 'imgPartner'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartnerAdapter.ViewHolder target = this.target;
    // The first call nulls target, so a repeat call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPartner = null;
  }
}
