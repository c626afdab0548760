/*
 * Grid adapter for gallery thumbnails. setData replaces the list and refreshes the grid, and
 * getView inflates a new cell per position, showing the picture scaled to a 512 square and
 * toggling the user-photo badge.
 */
package com.milerix.baladesdurables.presentation.features.walk.galleryDetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.models.Gallery;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;

import java.util.ArrayList;

class GalleryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 before setData is called.
     */
    private ArrayList<Gallery> mData = new ArrayList<>();

    public GalleryAdapter(Context context) {
        super();
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(ArrayList<Gallery> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ConstraintLayout v = (ConstraintLayout) inflater.inflate(R.layout.gallery_item_detail, parent, false);
        final Gallery currentItem = mData.get(position);

        // A local file path takes priority, and the drawable is built from that file; only when no
        // path is set is the image loaded from its URL.
        if (currentItem.getPathFile() != null) {
            ImageLoader.showWithSquareDimension(Drawable.createFromPath(currentItem.getPathFile()), (ImageView) v.findViewById(R.id.picture), 512);
        } else {
            ImageLoader.showWithSquareDimension(currentItem.getUrl(), (ImageView) v.findViewById(R.id.picture), 512);
        }
        // INVISIBLE rather than GONE keeps the badge's space, so the cell layout stays the same
        // with or without it.
        v.findViewById(R.id.img_photo_user).setVisibility(currentItem.isFromUser() ? View.VISIBLE : View.INVISIBLE);
        return v;
    }

    /**
     * Returns the list currently held, not a copy.
     */
    public ArrayList<Gallery> getData() {
        return mData;
    }
}
