/*
 * Binds the splash screen's title and description text views to the activity's fields, looking
 * them up under a root view, and clears those fields in unbind. The one-argument constructor
 * searches the activity's window, so the layout must be set first. A missing or wrongly typed view
 * throws. A second unbind finds target null and throws.
 */
package com.milerix.baladesdurables.presentation.features.splashscreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class SplashscreenActivity_ViewBinding implements Unbinder {
  private SplashscreenActivity target;

  public SplashscreenActivity_ViewBinding(SplashscreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashscreenActivity_ViewBinding(SplashscreenActivity target, View source) {
    this.target = target;

    target.txtSplashTitle = Utils.findRequiredViewAsType(source, R.id.txt_splash_title, "field 'txtSplashTitle'", TextView.class);
    target.txtSplashDesc = Utils.findRequiredViewAsType(source, R.id.txt_splash_desc, "field 'txtSplashDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashscreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSplashTitle = null;
    target.txtSplashDesc = null;
  }
}
