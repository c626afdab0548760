/*
 * Binds GalleryFragment's grid and main layout views and its back button click to the fragment;
 * unbind undoes each of these once.
 */
package com.milerix.baladesdurables.presentation.features.walk.galleryDetail;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class GalleryFragment_ViewBinding implements Unbinder {
    private GalleryFragment target;

    private View backGallery;

    public GalleryFragment_ViewBinding(final GalleryFragment target, View source) {
        this.target = target;

        // The findRequired calls fail if the view id is missing from source or has another type,
        // so the layout must contain each of these ids.
        target.gridview = Utils.findRequiredViewAsType(source, R.id.gallery_gridview, "field 'gridview'", GridView.class);
        target.galleryMainLayout = Utils.findRequiredViewAsType(source, R.id.gallery_main_layout, "field 'galleryMainLayout'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.back_gallery, "method 'onViewClicked'");
        backGallery = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession before
        // forwarding to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        GalleryFragment target = this.target;
        // A cleared target marks the binding as already undone, so a second unbind throws instead
        // of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridview = null;
        target.galleryMainLayout = null;

        backGallery.setOnClickListener(null);
        backGallery = null;

    }
}
