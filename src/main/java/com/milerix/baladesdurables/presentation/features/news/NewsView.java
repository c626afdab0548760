/*
 * Callbacks that NewsPresenter runs on the main thread: startLoading, then setData or setNew on
 * success, or errorData on failure.
 */
package com.milerix.baladesdurables.presentation.features.news;

import com.milerix.baladesdurables.presentation.models.News;
import com.milerix.baladesdurables.presentation.models.NewsDetail;

import java.util.List;

interface NewsView {

    void startLoading();
    void setData(List<News> news);
    void errorData();

    void setNew(NewsDetail news);

    void errorLoadNews();
}
