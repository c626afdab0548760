/*
 * Binds FavFragment's annotated view fields to the views in a layout and clears them again. The
 * constructor looks up each view by id in source and casts it to the field's type. unbind reverses
 * this, and it can run only once.
 */
package com.milerix.baladesdurables.presentation.features.fav;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class FavFragment_ViewBinding implements Unbinder {
  private FavFragment target;

  public FavFragment_ViewBinding(FavFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_heart_fav, "field 'imageView'", ImageView.class);
    target.textFavTitle = Utils.findRequiredViewAsType(source, R.id.text_fav_title, "field 'textFavTitle'", TextView.class);
    target.groupNoneFavItemhikefav = Utils.findRequiredViewAsType(source, R.id.group_none_fav_itemhikefav, "field 'groupNoneFavItemhikefav'", Group.class);
    // The recycler is looked up as optional, so it stays null when the layout lacks that id; the
    // other lookups throw instead.
    target.recyclerFavWalk = Utils.findOptionalViewAsType(source, R.id.recycler_fav_walk, "field 'recyclerFavWalk'", RecyclerView.class);
    target.layoutMainFav = Utils.findRequiredViewAsType(source, R.id.layout_main_fav, "field 'layoutMainFav'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    FavFragment target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textFavTitle = null;
    target.groupNoneFavItemhikefav = null;
    target.recyclerFavWalk = null;
    target.layoutMainFav = null;
  }
}
