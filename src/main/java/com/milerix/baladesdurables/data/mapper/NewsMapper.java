/*
 * Maps news entities to presentation models. The list form copies the summary fields for each
 * item. The public single-entity form builds the detail model, which also carries the content and
 * the URL.
 */
package com.milerix.baladesdurables.data.mapper;

import com.milerix.baladesdurables.data.entity.NewsDetailEntity;
import com.milerix.baladesdurables.data.entity.NewsEntity;
import com.milerix.baladesdurables.presentation.models.News;
import com.milerix.baladesdurables.presentation.models.NewsDetail;

import java.util.ArrayList;
import java.util.List;

public class NewsMapper {

    public List<News> transform(List<NewsEntity> listEntity) {
        List<News> newsList = new ArrayList<>();
        // The list must not be null; each entry goes through the private summary overload, in the
        // original order.
        for (NewsEntity entity : listEntity) {
            newsList.add(transform(entity));
        }
        return newsList;
    }

    private News transform(NewsEntity entity) {
        News news = new News();
        news.setDate(entity.getDate());
        news.setId(entity.getId());
        news.setPicture(entity.getPicture());
        news.setTitle(entity.getTitle());
        return news;
    }

    /**
     * Only this overload fills content and url, which the summary News model does not carry.
     */
    public NewsDetail transform(NewsDetailEntity entity) {
        NewsDetail newsDetail = new NewsDetail();
        newsDetail.setContent(entity.getContent());
        newsDetail.setDate(entity.getDate());
        newsDetail.setId(entity.getId());
        newsDetail.setPicture(entity.getPicture());
        newsDetail.setTitle(entity.getTitle());
        newsDetail.setUrl(entity.getUrl());
        return newsDetail;
    }
}
