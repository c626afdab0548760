/*
 * Connects ListWalkFragment's annotated fields to views in its layout and routes taps on the map
 * label to onViewClicked. unbind clears the fields, removes that listener, and may run only once.
 */
package com.milerix.baladesdurables.presentation.features.listHome;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class ListWalkFragment_ViewBinding implements Unbinder {
    private ListWalkFragment target;

    /**
     * Keeps the map label view so that unbind can remove the click listener from that same view.
     */
    private View textMapHomeView;

    @UiThread
    public ListWalkFragment_ViewBinding(final ListWalkFragment target, View source) {
        this.target = target;

        target.textListHome = Utils.findRequiredViewAsType(source, R.id.text_list_home, "field 'textListHome'", TextView.class);
        // The lookup message names both the field and the method, because this single view serves
        // both. castView then checks that it is a TextView.
        View view = Utils.findRequiredView(source, R.id.text_map_home, "field 'textMapHome' and method 'onViewClicked'");
        target.textMapHome = Utils.castView(view, R.id.text_map_home, "field 'textMapHome'", TextView.class);
        textMapHomeView = view;
        // A debouncing listener drops a tap that arrives right after another one before it has
        // been handled, so rapid double taps call onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.textListHomeTitle = Utils.findRequiredViewAsType(source, R.id.text_list_home_title, "field 'textListHomeTitle'", TextView.class);
        target.textListHomeSubtitle = Utils.findRequiredViewAsType(source, R.id.text_list_home_subtitle, "field 'textListHomeSubtitle'", TextView.class);
        target.recyclerWalk = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerWalk'", RecyclerView.class);
        target.firstLaunchLayout = Utils.findRequiredViewAsType(source, R.id.first_launch_layout, "field 'firstLaunchLayout'", ConstraintLayout.class);
        target.textTuto = Utils.findRequiredViewAsType(source, R.id.text_tuto, "field 'textTuto'", TextView.class);
        target.imgTuto = Utils.findRequiredViewAsType(source, R.id.img_tuto, "field 'imgTuto'", ImageView.class);
        target.txtNotWalk = Utils.findRequiredViewAsType(source, R.id.txt_not_walk, "field 'txtNotWalk'", TextView.class);
    }

    /**
     * A second call throws because the target is already null. Fields are cleared first, then the
     * map label's listener is detached and its reference dropped.
     */
    @CallSuper
    @Override
    public void unbind() {
        ListWalkFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.textListHome = null;
        target.textMapHome = null;
        target.textListHomeTitle = null;
        target.textListHomeSubtitle = null;
        target.recyclerWalk = null;
        target.firstLaunchLayout = null;
        target.textTuto = null;
        target.imgTuto = null;
        target.txtNotWalk = null;

        textMapHomeView.setOnClickListener(null);
        textMapHomeView = null;
    }
}
