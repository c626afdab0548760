/*
 * Shows the tablet news grid through a BaseAdapter, using the same new_item layout and the same
 * data as the phone list. getView reuses a recycled cell when the GridView supplies one, finding
 * its ViewHolder in the view tag, and inflates and tags a new cell otherwise. Each cell shows the
 * picture, title and formatted date, and a tap sends the item id to the listener.
 */
package com.milerix.baladesdurables.presentation.features.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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

class NewsGridviewAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater layoutInflater;
    private final RecyclerListener listener;
    /**
     * This is the caller's list kept as the same object; no method here changes it.
     */
    private final List<News> newsList;

    public NewsGridviewAdapter(Context context, RecyclerListener listener, List<News> results) {
        this.mContext = context;
        this.listener = listener;
        this.newsList = results;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int i) {
        return newsList.get(i);
    }

    @Override
    public long getItemId(final int i) {
        // Every position returns the same id, 0. BaseAdapter reports stable ids as false, so the
        // grid does not rely on these ids.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final News news = newsList.get(i);
        final ViewHolder viewHolder;
        // A recycled view always carries a holder, because every newly inflated view gets one in
        // its tag before it is returned.
        if(view != null){
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // attachToRoot is false because the GridView adds the returned cell itself.
            view = layoutInflater.inflate(R.layout.new_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        ImageLoader.show(news.getPicture(), viewHolder.imgCoverItemhike);
        viewHolder.textTitleNews.setText(news.getTitle());
        viewHolder.textDateNews.setText(getFormatedDate(news.getDate()));
        // The listener is replaced on every getView, so a reused cell reports the id of its
        // current item.
        viewHolder.layoutNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(news.getId());
            }
        });

        return view;
    }

    // date is a timestamp in seconds
    private String getFormatedDate(int date) {
        // The seconds are widened to long before scaling, which avoids int overflow. For example,
        // 1600000000 becomes 1600000000000 ms, shown as "13 | 09 | 2020" in the default zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd | MM | yyyy", Locale.getDefault());
        return simpleDateFormat.format(new Date(((long) date) * 1000));
    }

    /**
     * This is a plain holder kept in the view's tag rather than a RecyclerView holder.
     */
    static class ViewHolder {
        @BindView(R.id.layout_news) ConstraintLayout layoutNews;
        @BindView(R.id.img_cover_itemhike) ImageView imgCoverItemhike;
        @BindView(R.id.text_date_news) TextView textDateNews;
        @BindView(R.id.text_title_news) TextView textTitleNews;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

}
