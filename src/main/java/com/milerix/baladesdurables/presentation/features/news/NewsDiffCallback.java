package com.milerix.baladesdurables.presentation.features.news;

import androidx.recyclerview.widget.DiffUtil;

import com.milerix.baladesdurables.presentation.models.News;

import java.util.List;
import java.util.Objects;

/**
 * Compares the shown news list with a new one: the same id is the same item, and its row changes
 * only when its title, date or picture changed.
 */
class NewsDiffCallback extends DiffUtil.Callback {

    private final List<News> oldNews;
    private final List<News> newNews;

    NewsDiffCallback(List<News> oldNews, List<News> newNews) {
        this.oldNews = oldNews;
        this.newNews = newNews;
    }

    @Override
    public int getOldListSize() {
        return oldNews.size();
    }

    @Override
    public int getNewListSize() {
        return newNews.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldNews.get(oldItemPosition).getId() == newNews.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        News oldItem = oldNews.get(oldItemPosition);
        News newItem = newNews.get(newItemPosition);
        return oldItem.getDate() == newItem.getDate()
                && Objects.equals(oldItem.getTitle(), newItem.getTitle())
                && Objects.equals(oldItem.getPicture(), newItem.getPicture());
    }
}
