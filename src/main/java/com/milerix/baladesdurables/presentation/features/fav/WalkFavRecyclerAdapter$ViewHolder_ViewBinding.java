/*
 * Connects a favourites row holder to the views of an inflated row, then detaches them again. The
 * constructor looks up ten views by id under the row and stores each one in the matching holder
 * field. unbind() drops those references. unbind() may run only once per binding, after the
 * constructor.
 */
package com.milerix.baladesdurables.presentation.features.fav;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class WalkFavRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields get filled. It is set to null by unbind, and that null marks the
     * bindings as cleared.
     */
    private WalkFavRecyclerAdapter.ViewHolder target;

    /**
     * Each lookup searches under source for an id and casts the result to the field's type. A
     * missing id or a view of the wrong class makes the lookup throw, with the quoted field name
     * in the message. The row layout and the holder fields therefore have to stay in step.
     */
    @UiThread
    public WalkFavRecyclerAdapter$ViewHolder_ViewBinding(WalkFavRecyclerAdapter.ViewHolder target, View source) {
        this.target = target;

        target.layoutWalk = Utils.findRequiredViewAsType(source, R.id.layout_walk, "field 'layoutWalk'", ConstraintLayout.class);
        target.imgCoverItemhike = Utils.findRequiredViewAsType(source, R.id.img_cover_itemhike, "field 'imgCoverItemhike'", ImageView.class);
        target.textName = Utils.findRequiredViewAsType(source, R.id.text_name_itemhike, "field 'textName'", TextView.class);
        target.textDownloadedCategory = Utils.findRequiredViewAsType(source, R.id.text_downloaded_category, "field 'textDownloadedCategory'", TextView.class);
        target.textInfo = Utils.findRequiredViewAsType(source, R.id.text_info_itemhikefav, "field 'textInfo'", TextView.class);
        target.textDistance = Utils.findRequiredViewAsType(source, R.id.text_distance_itemhike, "field 'textDistance'", TextView.class);
        // viewColorDistance is declared as a plain View, so it is looked up without a type cast.
        target.viewColorDistance = Utils.findRequiredView(source, R.id.view_color_itemhike, "field 'viewColorDistance'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.imgDownloadWalk = Utils.findRequiredViewAsType(source, R.id.img_download_itemhikefav, "field 'imgDownloadWalk'", ImageView.class);
        target.imgDeleteWalk = Utils.findRequiredViewAsType(source, R.id.img_delete_itemhikefav, "field 'imgDeleteWalk'", ImageView.class);
    }

    /**
     * Only the first call succeeds. The target is set to null before the fields are cleared, so a
     * repeated call hits the null check and throws. Nulling each field drops the holder's
     * references to the row's views.
     */
    @CallSuper
    @Override
    public void unbind() {
        WalkFavRecyclerAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.layoutWalk = null;
        target.imgCoverItemhike = null;
        target.textName = null;
        target.textDownloadedCategory = null;
        target.textInfo = null;
        target.textDistance = null;
        target.viewColorDistance = null;
        target.progressBar = null;
        target.imgDownloadWalk = null;
        target.imgDeleteWalk = null;
    }
}
