/*
 * Fetches the news list and a single news detail from NewsRepository and passes the results to a
 * NewsView. Each request first calls startLoading, subscribes on the io scheduler and delivers its
 * result on the Android main thread. Every new request overwrites the inherited subscriber field,
 * so only the most recent one is kept there when the fragment calls cancelSubcription in onPause.
 */
package com.milerix.baladesdurables.presentation.features.news;

import com.milerix.baladesdurables.data.repository.NewsRepository;
import com.milerix.baladesdurables.presentation.features.shared.Presenter;
import com.milerix.baladesdurables.presentation.models.News;
import com.milerix.baladesdurables.presentation.models.NewsDetail;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class NewsPresenter extends Presenter {

    private final NewsRepository repository;
    private final NewsView view;

    public NewsPresenter(NewsView view, NewsRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * The page number is passed unchanged to the repository; the fragment always asks for 1.
     */
    public void getNews(int page) {
        view.startLoading();
        subscriber = repository.getNews(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<News>>() {
                    // Nothing is needed on completion, because the view hides its progress bar in
                    // setData or errorData.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.errorData();
                    }

                    @Override
                    public void onNext(List<News> news) {
                        view.setData(news);
                    }
                });
    }

    /**
     * This uses the same pipeline as getNews, with a single detail that ends in setNew.
     */
    public void getNew(int id) {
        view.startLoading();
        subscriber = repository.getNew(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewsDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Detail failures also go to errorData, so errorLoadNews is never reached
                        // from here.
                        view.errorData();
                    }

                    @Override
                    public void onNext(NewsDetail news) {
                        view.setNew(news);
                    }
                });
    }

}
