/*
 * Builds each pager page in code as a ConstraintLayout. The page holds the picture loaded from its
 * URL and centred in the page, plus a user-photo icon near the bottom when the picture came from a
 * user. Pages are added to the container on creation and removed on destruction, and the page view
 * itself serves as the pager's key object.
 */
package com.milerix.baladesdurables.presentation.features.walk.galleryDetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.viewpager.widget.PagerAdapter;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.models.Gallery;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;

import java.util.ArrayList;

class DetailsGalleryAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<Gallery> mData;

    DetailsGalleryAdapter(Context context, ArrayList<Gallery> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The page count is the size of the list passed to the constructor, which is stored as
        // given.
        return mData.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        final Gallery gallery = mData.get(position);
        Context context = container.getContext();
        ConstraintLayout constraintLayout = new ConstraintLayout(context);
        constraintLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));

        ImageView imgView = new ImageView(context);
        imgView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT  , ConstraintLayout.LayoutParams.WRAP_CONTENT));
        // The image is loaded by URL only; a local pathFile is not consulted here.
        ImageLoader.show(gallery.getUrl(), imgView);
        constraintLayout.addView(imgView);
        // An id is assigned before the clone below, because ConstraintSet addresses views by id.
        imgView.setId(View.generateViewId());

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.constrainHeight(imgView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainWidth(imgView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // Pinning left and right to the parent centres the image horizontally; pinning top and
        // bottom centres it vertically, with no margins.
        constraintSet.connect(imgView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraintSet.connect(imgView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        constraintSet.connect(imgView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(imgView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(constraintLayout);

        if (gallery.isFromUser()) {
            ImageView imgIconUser = new ImageView(context);
            imgIconUser.setImageResource(R.drawable.icon_photo_user_big);
            imgIconUser.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT  , ConstraintLayout.LayoutParams.WRAP_CONTENT));
            // ConstraintSet needs every child to have an id
            imgIconUser.setId(View.generateViewId());
            constraintLayout.addView(imgIconUser);

            // A second ConstraintSet is cloned after the icon is added, so it includes the icon as
            // well as the already constrained image.
            ConstraintSet constraintSetIcon = new ConstraintSet();
            constraintSetIcon.clone(constraintLayout);
            constraintSetIcon.constrainHeight(imgIconUser.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
            constraintSetIcon.constrainWidth(imgIconUser.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);

            constraintSetIcon.connect(imgIconUser.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
            constraintSetIcon.connect(imgIconUser.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
            // With left and right pinned, the icon is centred horizontally and sits 50 pixels
            // above the bottom edge; no top constraint is set.
            constraintSetIcon.connect(imgIconUser.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 50);
            constraintSetIcon.applyTo(constraintLayout);
        }

        // The page fills the container even though its own layout params say wrap_content, because
        // the size passed to addView replaces them.
        container.addView(constraintLayout, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        return constraintLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view as its key.
        return view == object;
    }


}
