/*
 * Supplies RecyclerView rows for a list of walks, one row per entry. The constructor keeps the
 * list, the fragment to notify on a tap, and whether fine location permission is granted.
 * onCreateViewHolder inflates the tablet or phone layout, and ViewHolder binds its views through
 * ButterKnife. onBindViewHolder fills each row from its Walk: a distance badge or a plain color
 * bar, a download label and a loading spinner.
 */
package com.milerix.baladesdurables.presentation.features.listHome;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milerix.baladesdurables.BaladesApplication;
import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.features.shared.RecyclerListener;
import com.milerix.baladesdurables.presentation.models.DownloadedWalkState;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;
import com.milerix.baladesdurables.presentation.utils.Utils;

import java.util.List;

class WalkAdapter extends RecyclerView.Adapter<WalkAdapter.ViewHolder> {

    private List<Walk> walks;
    private final RecyclerListener listener;
    private final Context context;
    private boolean locationActived;

    public WalkAdapter(Context ctx, ListWalkFragment listener, List<Walk> walks) {
        this.walks = walks;
        this.listener = listener;
        this.context = ctx;
        // Read once here, so a permission granted later takes effect only when a new adapter is
        // built.
        locationActived = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(BaladesApplication.application.isTablet() ? R.layout.walk_item_tab:R.layout.walk_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The list is non-null whenever this runs, since getItemCount reports 0 rows for a null
        // list.
        final Walk walk = walks.get(position);

        ImageLoader.show(walk.getMainPicture(), holder.imgCoverItemhike);
        holder.textName.setText(walk.getTitle());
        holder.textInfo.setText(Utils.getInfos(walk));

        // The badge shows only with permission and a distance strictly between 0 and 50000; a
        // distance of 0 or of 50000 takes the else branch and shows the color bar. Both branches
        // set the visibility of both views because a recycled holder keeps whatever its previous
        // row showed.
        if (locationActived && walk.getDistanceFromUser() > 0 && walk.getDistanceFromUser() < 50000.0) {
            // getColor must hold at least three entries, which are read as red, green and blue.
            holder.textDistance.setBackgroundColor(Utils.getHexFromRGB(walk.getColor().get(0), walk.getColor().get(1), walk.getColor().get(2)));
            holder.textDistance.setText(Utils.getDistanceConverted(walk.getDistanceFromUser()));
            holder.textDistance.setVisibility(View.VISIBLE);
            holder.viewColorDistance.setVisibility(View.INVISIBLE);
            holder.textDistance.setVisibility(View.VISIBLE);
        } else {
            holder.viewColorDistance.setBackgroundColor(Utils.getHexFromRGB(walk.getColor().get(0), walk.getColor().get(1), walk.getColor().get(2)));
            holder.viewColorDistance.setVisibility(View.VISIBLE);
            holder.textDistance.setVisibility(View.INVISIBLE);
            holder.textDistance.setVisibility(View.INVISIBLE);
        }

        // getDownloadedWalkState must be non-null for equals to be called. FULL and LIGHT get a
        // label from getAPText, and any other state hides the label.
        if (walk.getDownloadedWalkState().equals(DownloadedWalkState.FULL)) {
            holder.textDownloadedCategory.setText(Utils.getAPText("full"));
            holder.textDownloadedCategory.setVisibility(View.VISIBLE);
        } else if (walk.getDownloadedWalkState().equals(DownloadedWalkState.LIGHT)) {
            holder.textDownloadedCategory.setVisibility(View.VISIBLE);
            holder.textDownloadedCategory.setText(Utils.getAPText("light"));
        } else {
            holder.textDownloadedCategory.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on each bind and captures this row's walk, so a recycled holder
        // reports the walk it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(walk);
            }
        });

        // GONE rather than INVISIBLE, so the bar takes no layout space when the walk is not
        // loading.
        if( walk.isLoading()) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return walks != null ? walks.size() : 0;
    }

    /**
     * The fields are package-private because the binding class assigns them when ButterKnife.bind
     * runs in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_cover_itemhike) ImageView imgCoverItemhike;
        @BindView(R.id.text_name_itemhike) TextView textName;
        @BindView(R.id.text_info_itemhike) TextView textInfo;
        @BindView(R.id.text_downloaded_category) TextView textDownloadedCategory;
        @BindView(R.id.text_distance_itemhike) TextView textDistance;
        @BindView(R.id.view_color_itemhike) View viewColorDistance;
        @BindView(R.id.progress_bar) ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
