/*
 * Fetches news from ApiManager and turns the raw entities into presentation models with NewsMapper
 * before any subscriber sees them. The conversion runs inside map, once for each emitted item.
 * Errors from the API pass through map to the subscriber unchanged.
 */
package com.milerix.baladesdurables.data.repository;

import com.milerix.baladesdurables.data.entity.NewsDetailEntity;
import com.milerix.baladesdurables.data.entity.NewsEntity;
import com.milerix.baladesdurables.data.manager.remote.ApiManager;
import com.milerix.baladesdurables.data.mapper.NewsMapper;
import com.milerix.baladesdurables.presentation.models.News;
import com.milerix.baladesdurables.presentation.models.NewsDetail;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class NewsRepository {

    private final ApiManager apiManager;
    private final NewsMapper newsMapper;

    public NewsRepository(ApiManager apiManager, NewsMapper newsMapper) {
        this.apiManager = apiManager;
        this.newsMapper = newsMapper;
    }

    public Observable<List<News>> getNews(int page) {
        // page is forwarded unchanged, and each emitted entity list becomes one List<News> through
        // the list overload of transform.
        return apiManager.getNews(page).map(new Func1<List<NewsEntity>, List<News>>() {
            @Override public List<News> call(List<NewsEntity> newsEntities) {
                return newsMapper.transform(newsEntities);
            }
        });
    }

    public Observable<NewsDetail> getNew(int id) {
        // The single-entity overload of transform turns the detail entity into a NewsDetail.
        return apiManager.getNew(id).map(new Func1<NewsDetailEntity, NewsDetail>() {
            @Override public NewsDetail call(NewsDetailEntity newsDetailEntity) {
                return newsMapper.transform(newsDetailEntity);
            }
        });
    }
}
