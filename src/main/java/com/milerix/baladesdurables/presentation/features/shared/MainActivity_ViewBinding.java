/*
 * Binds the main screen's views to fields of a MainActivity and routes their clicks to its handler
 * methods, then undoes all of it in unbind. The constructor looks up each view by id under a root
 * view, casts it to the field's type and assigns it. Clickable views also get a debouncing
 * listener and are kept in this object's fields. unbind clears the activity's fields, removes
 * those listeners and releases the views, and it may run only once per binding.
 */
package com.milerix.baladesdurables.presentation.features.shared;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ContentFrameLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * One field per clickable view, so that unbind can remove the listener it set without looking
   * the view up again.
   */
  private View txtHomeNavView;
  private View txtFavsNavView;
  private View txtNewsNavView;
  private View txtMoreNavView;
  private View imgHomeNavView;
  private View imgFavsNavView;
  private View imgNewsNavView;
  private View imgMoreNavView;
  private View backButtonView;
  private View shareButtonView;

  /**
   * Searches the activity's whole window, so the layout must already be set when this runs, or
   * every required lookup fails.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is missing under source or the view has the wrong type.
   * The quoted field and method names only appear in that error message.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The same four steps repeat for each clickable view: look it up, cast it into the activity
    // field, keep it here, and attach a listener that forwards the click.
    view = Utils.findRequiredView(source, R.id.txt_home_nav, "field 'txtHomeNav' and method 'onViewClicked'");
    target.txtHomeNav = Utils.castView(view, R.id.txt_home_nav, "field 'txtHomeNav'", TextView.class);
    txtHomeNavView = view;
    // The debouncing listener drops rapid repeat clicks. Passing the clicked view lets one
    // onViewClicked(View) tell all eight navigation texts and icons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_favs_nav, "field 'txtFavsNav' and method 'onViewClicked'");
    target.txtFavsNav = Utils.castView(view, R.id.txt_favs_nav, "field 'txtFavsNav'", TextView.class);
    txtFavsNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_news_nav, "field 'txtNewsNav' and method 'onViewClicked'");
    target.txtNewsNav = Utils.castView(view, R.id.txt_news_nav, "field 'txtNewsNav'", TextView.class);
    txtNewsNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The view with id txt_more_nav fills the activity field txtPartnersNav but is kept here as
    // txtMoreNavView. Both names must stay in step with the clearing in unbind.
    view = Utils.findRequiredView(source, R.id.txt_more_nav, "field 'txtPartnersNav' and method 'onViewClicked'");
    target.txtPartnersNav = Utils.castView(view, R.id.txt_more_nav, "field 'txtPartnersNav'", TextView.class);
    txtMoreNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_home_nav, "field 'imgHomeNav' and method 'onViewClicked'");
    target.imgHomeNav = Utils.castView(view, R.id.img_home_nav, "field 'imgHomeNav'", ImageView.class);
    imgHomeNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_favs_nav, "field 'imgFavsNav' and method 'onViewClicked'");
    target.imgFavsNav = Utils.castView(view, R.id.img_favs_nav, "field 'imgFavsNav'", ImageView.class);
    imgFavsNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_news_nav, "field 'imgNewsNav' and method 'onViewClicked'");
    target.imgNewsNav = Utils.castView(view, R.id.img_news_nav, "field 'imgNewsNav'", ImageView.class);
    imgNewsNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_more_nav, "field 'imgMoreNav' and method 'onViewClicked'");
    target.imgMoreNav = Utils.castView(view, R.id.img_more_nav, "field 'imgMoreNav'", ImageView.class);
    imgMoreNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are bound without click handling, so no reference to them is kept here.
    target.toolbarText = Utils.findRequiredViewAsType(source, R.id.toolbar_text, "field 'toolbarText'", TextView.class);
    target.toolbarSubtext = Utils.findRequiredViewAsType(source, R.id.toolbar_subtext, "field 'toolbarSubtext'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
    target.toolbarLogo = Utils.findRequiredViewAsType(source, R.id.toolbar_logo, "field 'toolbarLogo'", ImageView.class);
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'contentFrame'", ContentFrameLayout.class);
    target.toolbarTitleArticle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_article, "field 'toolbarTitleArticle'", TextView.class);
    target.layoutArticle = Utils.findRequiredViewAsType(source, R.id.layout_article, "field 'layoutArticle'", ConstraintLayout.class);
    target.layoutTitleLogo = Utils.findRequiredViewAsType(source, R.id.layout_title_logo, "field 'layoutTitleLogo'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "field 'backButton' and method 'onViewBackClicked'");
    target.backButton = Utils.castView(view, R.id.img_back, "field 'backButton'", ImageView.class);
    backButtonView = view;
    // The back button calls onViewBackClicked with no argument, so its handler cannot see which
    // view was clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_share, "field 'shareButton' and method 'onViewClicked'");
    target.shareButton = Utils.castView(view, R.id.toolbar_share, "field 'shareButton'", ImageView.class);
    shareButtonView = view;
    // The share button calls the no-argument onViewClicked(), which is a different method from the
    // onViewClicked(View) used by the navigation views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target already null and throws, so every binding is unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes the check above catch a repeated call.
    this.target = null;

    target.txtHomeNav = null;
    target.txtFavsNav = null;
    target.txtNewsNav = null;
    target.txtPartnersNav = null;
    target.imgHomeNav = null;
    target.imgFavsNav = null;
    target.imgNewsNav = null;
    target.imgMoreNav = null;
    target.toolbarText = null;
    target.toolbarSubtext = null;
    target.toolbar = null;
    target.toolbarLogo = null;
    target.contentFrame = null;
    target.toolbarTitleArticle = null;
    target.layoutArticle = null;
    target.layoutTitleLogo = null;
    target.backButton = null;
    target.shareButton = null;

    // Each listener holds the final target from the constructor. Removing it stops the views from
    // keeping the activity reachable after unbind.
    txtHomeNavView.setOnClickListener(null);
    txtHomeNavView = null;
    txtFavsNavView.setOnClickListener(null);
    txtFavsNavView = null;
    txtNewsNavView.setOnClickListener(null);
    txtNewsNavView = null;
    txtMoreNavView.setOnClickListener(null);
    txtMoreNavView = null;
    imgHomeNavView.setOnClickListener(null);
    imgHomeNavView = null;
    imgFavsNavView.setOnClickListener(null);
    imgFavsNavView = null;
    imgNewsNavView.setOnClickListener(null);
    imgNewsNavView = null;
    imgMoreNavView.setOnClickListener(null);
    imgMoreNavView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
