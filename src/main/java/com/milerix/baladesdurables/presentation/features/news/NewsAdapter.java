/*
 * Shows the news list on phones as RecyclerView rows of picture, title and day-month-year date.
 * onBindViewHolder fills each row from the News at that position, and a tap on the row sends the
 * item id to the listener. The listener is the NewsFragment given to the constructor, and it asks
 * its presenter for the detail. The adapter keeps the caller's list object and does not copy it,
 * so updateNewsListItems changes that same list in place.
 */
package com.milerix.baladesdurables.presentation.features.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.features.shared.RecyclerListener;
import com.milerix.baladesdurables.presentation.models.News;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    /**
     * This is the fragment passed to the constructor, seen through RecyclerListener so that only
     * onClick(id) is used here.
     */
    private final RecyclerListener listener;
    /**
     * This holds the same list object the caller passed in, so clear and addAll in
     * updateNewsListItems also change the caller's list.
     */
    private List<News> news;

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_news) ConstraintLayout layoutNews;
        @BindView(R.id.img_cover_itemhike) ImageView imgCoverItemhike;
        @BindView(R.id.text_date_news) TextView textDateNews;
        @BindView(R.id.text_title_news) TextView textTitleNews;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public NewsAdapter(NewsFragment newsFragment, List<News> news) {
        this.news = news;
        this.listener = newsFragment;
    }

    @NonNull
    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row gets its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_item, parent, false);
        return new NewsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NewsAdapter.ViewHolder holder, int position) {
        final News news = this.news.get(position);
        ImageLoader.show(news.getPicture(), holder.imgCoverItemhike);
        holder.textTitleNews.setText(news.getTitle());
        holder.textDateNews.setText(getFormatedDate(news.getDate()));
        // A new listener is set on every bind, replacing the one left by an earlier item. A
        // recycled row therefore reports the id of the News it currently shows.
        holder.layoutNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(news.getId());
            }
        });
    }

    // date is a timestamp in seconds
    private String getFormatedDate(int date) {
        // The seconds value is widened to long before multiplying, because an int times 1000
        // overflows. For example, 1600000000 s × 1000 = 1600000000000 ms, which is far above the
        // int maximum of 2147483647. The output uses the device's default zone, for example "13 |
        // 09 | 2020".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd | MM | yyyy", Locale.getDefault());
        return simpleDateFormat.format(new Date(((long) date) * 1000));
    }

    public News getItemAtPosition(int position) {
        return news.get(position);
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    public void updateNewsListItems(List<News> updatedNewsList) {
        // The diff must be computed before the list is cleared, because the callback compares the
        // current contents of news with the new list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new NewsDiffCallback(news, updatedNewsList));
        news.clear();
        news.addAll(updatedNewsList);
        // Updates are dispatched only after news holds the new items, so getItemCount matches the
        // positions that DiffUtil reports.
        diffResult.dispatchUpdatesTo(this);
    }
}
