/*
 * Fills StepBaseFragment's popup fields from a step layout and clears them on unbind. initPopup
 * and managePopup use these fields, so they work only between this constructor and unbind.
 */
package com.milerix.baladesdurables.presentation.features.steps;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

/**
 * Binds the views every step layout shares with StepBaseFragment: the "ensavoirplus://" popup. The
 * subclass bindings call this constructor first and this unbind last.
 */
public class StepBaseFragment_ViewBinding implements Unbinder {
  private StepBaseFragment target;

  @UiThread
  public StepBaseFragment_ViewBinding(StepBaseFragment target, View source) {
    this.target = target;

    // The popup root is kept as a plain View because only its visibility is changed, so no cast is
    // needed.
    target.stepDetailInfoPopup = Utils.findRequiredView(source, R.id.step_detail_info_popup, "field 'stepDetailInfoPopup'");
    target.stepDetailInfoPopupWebview = Utils.findRequiredViewAsType(source, R.id.step_detail_info_popup_webview, "field 'stepDetailInfoPopupWebview'", WebView.class);
    // Must be an ImageView in both step layouts, or the cast check fails when the view is bound.
    target.stepDetailInfoPopupClose = Utils.findRequiredViewAsType(source, R.id.step_detail_info_popup_close, "field 'stepDetailInfoPopupClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of silently running
    // again.
    this.target = null;

    // After this, calling initPopup or managePopup throws a NullPointerException, so neither may
    // run once the view is gone.
    target.stepDetailInfoPopup = null;
    target.stepDetailInfoPopupWebview = null;
    target.stepDetailInfoPopupClose = null;
  }
}
