/*
 * Feeds a RecyclerView from a list of Gallery items. Each row shows the picture from a local file
 * path when one is set, or else from its URL. A marker is visible only on pictures the user took.
 * A tap on a picture is reported to the GalleryView by its adapter position. The list is kept by
 * reference, so the caller's later changes show once the adapter is notified.
 */
package com.milerix.baladesdurables.presentation.features.walk;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.models.Gallery;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;

import java.util.ArrayList;

class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * ButterKnife.bind in the constructor fills both image fields through the generated binding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.img_gallery)
        ImageView imgGallery;
        @BindView(R.id.img_photo_user)
        ImageView imgPhotoUser;

         ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    private final GalleryView view;
    /**
     * Kept as given, not copied.
     */
    private ArrayList<Gallery> walkImages;
    public GalleryAdapter(GalleryView view, ArrayList<Gallery> walkImages) {
        this.view =view;
        this.walkImages = walkImages;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.gallery_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Gallery gallery = walkImages.get(position);
        // A local path takes precedence over the URL. Drawable.createFromPath decodes that file.
        if(gallery.getPathFile() !=null)
        {
            ImageLoader.show(Drawable.createFromPath(gallery.getPathFile()), holder.imgGallery );
        }else ImageLoader.show(gallery.getUrl(), holder.imgGallery );

        holder.imgGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position at tap time rather than the captured one,
                // since the row may have moved after binding.
                view.openImage(holder.getAdapterPosition());
            }
        });

        // INVISIBLE rather than GONE keeps the marker's space, so all rows lay out the same.
        if(gallery.isFromUser()) holder.imgPhotoUser.setVisibility(View.VISIBLE);
        else holder.imgPhotoUser.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return walkImages.size();
    }


}
