/*
 * Takes InfoFragment's progress bar and WebView from its inflated view into the fragment's fields,
 * and on unbind clears them again.
 */
package com.milerix.baladesdurables.presentation.features.more.info;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

/**
 * Binds InfoFragment's progress bar and WebView. Both are required, so fragment_info must hold
 * both ids.
 */
public class InfoFragment_ViewBinding implements Unbinder {
  private InfoFragment target;

  @UiThread
  public InfoFragment_ViewBinding(InfoFragment target, View source) {
    this.target = target;

    // Throws, naming the field, when the id is absent or the view has another type, so a layout
    // mismatch fails on creation instead of later.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.webviewInfo = Utils.findRequiredViewAsType(source, R.id.webview_info, "field 'webviewInfo'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first lets the check above catch any later call.
    this.target = null;

    // Nulling the fields drops the fragment's hold on views that are already destroyed.
    target.progressBar = null;
    target.webviewInfo = null;
  }
}
