/*
 * Shows each partner as an image tile in a RecyclerView and opens the partner's link with an
 * ACTION_VIEW intent when its tile is tapped. The list is held by reference, and the item count
 * follows its size. Each ViewHolder finds its image view through ButterKnife when it is
 * constructed.
 */
package com.milerix.baladesdurables.presentation.features.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.models.Partner;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;

import java.util.List;

class PartnerAdapter extends RecyclerView.Adapter<PartnerAdapter.ViewHolder> {

    private final List<Partner> partnerList;
    /**
     * Needed only by the tile click handler to start the view intent.
     */
    private Context context;

    PartnerAdapter(Context context, List<Partner> partners) {

        this.partnerList = partners;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.partner_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener is rebuilt on every bind, so a recycled holder opens the link of the
        // partner it now shows, not the one it showed before.
        final Partner partner = partnerList.get(position);
        ImageLoader.show(partner.getPicture(), holder.imgPartner);
        holder.imgPartner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // The link string is parsed as a URI and left for the system to route to a
                // matching activity.
                browserIntent.setData(Uri.parse(partner.getLink()));
                context.startActivity(browserIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return partnerList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_partner)
        ImageView imgPartner;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills imgPartner at construction, so onBindViewHolder can use it right away.
            ButterKnife.bind(this, itemView);
        }
    }

}
