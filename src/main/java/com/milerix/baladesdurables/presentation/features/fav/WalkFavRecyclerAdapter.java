/*
 * Turns a list of Walk models into favourite rows. onCreateViewHolder inflates walk_fav_item, and
 * ViewHolder binds its views through ButterKnife. onBindViewHolder fills the cover, title, info
 * text, download icon, distance badge or colour strip, and downloaded-category label. Taps are
 * handed to FavView: open receives the walk, while delete and download also receive the holder so
 * the row can be updated. The presenter decides which download icon is shown, and the location
 * permission is read once when the adapter is built.
 */
package com.milerix.baladesdurables.presentation.features.fav;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.models.DownloadedWalkState;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;
import com.milerix.baladesdurables.presentation.utils.Utils;

import java.util.List;

class WalkFavRecyclerAdapter extends RecyclerView.Adapter<WalkFavRecyclerAdapter.ViewHolder> {

    /**
     * Asked on every bind whether the walk is downloaded. The answer picks the check icon or the
     * download icon.
     */
    private FavPresenter presenter;
    private final FavView favView;
    /**
     * The list reference passed in is kept as is. Positions index straight into it, and its size
     * is the item count.
     */
    private List<Walk> walks;
    private final Context context;
    /**
     * Snapshot of the fine-location permission taken in the constructor. If the permission is
     * granted later, this adapter does not see the change.
     */
    private boolean locationActived;

    WalkFavRecyclerAdapter(Context context, FavView favView, List<Walk> walks, FavPresenter presenter) {
        this.walks = walks;
        this.favView = favView;
        this.context = context;
        locationActived = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.walk_fav_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Walk walk = walks.get(position);

        ImageLoader.show(walk.getMainPicture(), holder.imgCoverItemhike);
        holder.textName.setText(walk.getTitle());
        holder.textInfo.setText(Utils.getInfos(walk));

        if (presenter.isDownloaded(walk)) {
            holder.imgDownloadWalk.setImageResource(R.drawable.icon_check);
        } else {
            holder.imgDownloadWalk.setImageResource(R.drawable.cta_download);
        }

        // The distance badge appears only with permission and a distance strictly between 0 and
        // 50000. For example, 1200 shows the badge, while 0 or 50000 fall back to the colour
        // strip. Both branches read indexes 0 to 2 of getColor, so every walk needs at least three
        // colour values.
        if (locationActived && walk.getDistanceFromUser() > 0 && walk.getDistanceFromUser() < 50000) {
            holder.textDistance.setBackgroundColor(Utils.getHexFromRGB(walk.getColor().get(0), walk.getColor().get(1), walk.getColor().get(2)));
            holder.textDistance.setText(Utils.getDistanceConverted(walk.getDistanceFromUser()));
            holder.textDistance.setVisibility(View.VISIBLE);
            holder.viewColorDistance.setVisibility(View.INVISIBLE);
            holder.textDistance.setVisibility(View.VISIBLE);
        } else {
            // Without a badge, the walk colour fills the small strip view. The text badge becomes
            // INVISIBLE, so it still takes up its layout space.
            holder.viewColorDistance.setBackgroundColor(Utils.getHexFromRGB(walk.getColor().get(0), walk.getColor().get(1), walk.getColor().get(2)));
            holder.viewColorDistance.setVisibility(View.VISIBLE);
            holder.textDistance.setVisibility(View.INVISIBLE);
            holder.textDistance.setVisibility(View.INVISIBLE);
        }

        // FULL and LIGHT each get their own localized label, and any other state hides the label
        // while keeping its space. equals is called on the returned state, so a null state would
        // throw here.
        if (walk.getDownloadedWalkState().equals(DownloadedWalkState.FULL)) {
            holder.textDownloadedCategory.setText(Utils.getAPText("full"));
            holder.textDownloadedCategory.setVisibility(View.VISIBLE);
        } else if (walk.getDownloadedWalkState().equals(DownloadedWalkState.LIGHT)) {
            holder.textDownloadedCategory.setVisibility(View.VISIBLE);
            holder.textDownloadedCategory.setText(Utils.getAPText("light"));
        } else {
            holder.textDownloadedCategory.setVisibility(View.INVISIBLE);
        }


        // Listeners are replaced on every bind. A recycled holder therefore reports the walk now
        // at its position rather than the one it showed before.
        holder.imgDeleteWalk.setOnClickListener(v -> {
            favView.askRemoveWalk(walk, holder);
        });
        holder.layoutWalk.setOnClickListener(v -> favView.goToWalk(walk));
        holder.imgDownloadWalk.setOnClickListener(v -> favView.downloadWalk(walk, holder));
    }

    @Override
    public int getItemCount() {
        return walks.size();
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor and cleared again by the
     * matching binding's unbind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_walk)
        ConstraintLayout layoutWalk;
        @BindView(R.id.img_cover_itemhike)
        ImageView imgCoverItemhike;
        @BindView(R.id.text_name_itemhike)
        TextView textName;
        @BindView(R.id.text_downloaded_category)
        TextView textDownloadedCategory;
        @BindView(R.id.text_info_itemhikefav)
        TextView textInfo;
        @BindView(R.id.text_distance_itemhike)
        TextView textDistance;
        @BindView(R.id.view_color_itemhike)
        View viewColorDistance;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.img_download_itemhikefav)
        ImageView imgDownloadWalk;
        @BindView(R.id.img_delete_itemhikefav)
        ImageView imgDeleteWalk;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface CallbackDeletedAudio {
        void audioDeleted();
    }
}
