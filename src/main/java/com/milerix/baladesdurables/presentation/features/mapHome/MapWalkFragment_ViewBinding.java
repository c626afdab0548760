/*
 * Binds MapWalkFragment's ten view fields and three click handlers, and undoes both. The card and
 * the distance badge forward to onViewClicked(View), while the list tab goes to the no-argument
 * onViewClicked(). Each listener is a ButterKnife DebouncingOnClickListener, which suppresses
 * rapid repeat clicks. The clickable views are kept in fields of this class so that unbind can
 * still detach their listeners after it has nulled the fragment's fields.
 */
package com.milerix.baladesdurables.presentation.features.mapHome;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;
import com.google.android.gms.maps.MapView;

public class MapWalkFragment_ViewBinding implements Unbinder {
  private MapWalkFragment target;

  /**
   * Kept here because unbind nulls the target's view fields and would otherwise lose these views
   * before removing their listeners.
   */
  private View cardClickView;

  private View textListHomeClickView;

  private View textDistanceMapClickView;

  public MapWalkFragment_ViewBinding(final MapWalkFragment target, View source) {
    this.target = target;

    target.imgCardMap = Utils.findRequiredViewAsType(source, R.id.img_card_map, "field 'imgCardMap'", ImageView.class);
    target.titleCardMap = Utils.findRequiredViewAsType(source, R.id.title_card_map, "field 'titleCardMap'", TextView.class);
    target.infoCardMap = Utils.findRequiredViewAsType(source, R.id.info_card_map, "field 'infoCardMap'", TextView.class);
    View view;
    // The error text names both the field and the method, since a missing view breaks both.
    // castView then checks that the view is a ConstraintLayout.
    view = Utils.findRequiredView(source, R.id.card, "field 'layoutCardMap' and method 'onViewClicked'");
    target.layoutCardMap = Utils.castView(view, R.id.card, "field 'layoutCardMap'", ConstraintLayout.class);
    cardClickView = view;
    // doClick passes on the clicked view, which onViewClicked uses to switch on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.text_list_home, "field 'textListHome' and method 'onViewClicked'");
    target.textListHome = Utils.castView(view, R.id.text_list_home, "field 'textListHome'", TextView.class);
    textListHomeClickView = view;
    // The list tab calls the no-argument overload, which opens the list fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.textMapHome = Utils.findRequiredViewAsType(source, R.id.text_map_home, "field 'textMapHome'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_distance_map, "field 'textDistanceMap' and method 'onViewClicked'");
    target.textDistanceMap = Utils.castView(view, R.id.text_distance_map, "field 'textDistanceMap'", TextView.class);
    textDistanceMapClickView = view;
    // Routed to the same handler as the card, so a tap on the distance badge opens the selected
    // walk as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.progressBarImg = Utils.findRequiredViewAsType(source, R.id.progress_bar_img, "field 'progressBarImg'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MapWalkFragment target = this.target;
    // A second unbind throws here, before any field or listener is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCardMap = null;
    target.titleCardMap = null;
    target.infoCardMap = null;
    target.layoutCardMap = null;
    target.mapView = null;
    target.textListHome = null;
    target.textMapHome = null;
    target.textDistanceMap = null;
    target.progressBar = null;
    target.progressBarImg = null;

    // Detaching the listeners stops later clicks from reaching a fragment whose view fields are
    // now null.
    cardClickView.setOnClickListener(null);
    cardClickView = null;
    textListHomeClickView.setOnClickListener(null);
    textListHomeClickView = null;
    textDistanceMapClickView.setOnClickListener(null);
    textDistanceMapClickView = null;
  }
}
