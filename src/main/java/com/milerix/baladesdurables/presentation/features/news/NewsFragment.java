/*
 * Runs the news screen: it loads page 1 of the news through NewsPresenter and opens the detail of
 * a tapped item. onCreateView binds the views, logs the screen, fills the link text, creates the
 * presenter and asks for data, in that order. The presenter then calls back through NewsView:
 * startLoading, then setData or errorData for the list, and setNew for a detail. Tablets show the
 * list in a GridView and phones in a RecyclerView. onPause cancels the running request and
 * onDestroyView releases the bound views.
 */
package com.milerix.baladesdurables.presentation.features.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.milerix.baladesdurables.BaladesApplication;
import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.base.BaseFragment;
import com.milerix.baladesdurables.presentation.features.newsDetail.NewsDetailFragment;
import com.milerix.baladesdurables.presentation.features.shared.RecyclerListener;
import com.milerix.baladesdurables.presentation.models.News;
import com.milerix.baladesdurables.presentation.models.NewsDetail;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.AnalyticsManager;
import com.milerix.baladesdurables.presentation.utils.Utils;

import java.util.List;

public class NewsFragment extends BaseFragment implements NewsView, RecyclerListener {

    /**
     * The unbinder is returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    private NewsPresenter presenter;

    @BindView(R.id.text_news) TextView textNews;
    @BindView(R.id.text_news_link) TextView textNewsLink;
    @BindView(R.id.recycler_news) RecyclerView recyclerNews;
    /**
     * The recycler and the grid are bound as optional, so either one may be null depending on the
     * inflated layout. setData only touches the one that matches isTablet.
     */
    @BindView(R.id.gridview_new_item) GridView gridviewNewItem;
    @BindView(R.id.progress_bar) ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_fragment, container, false);
        // Binding must come first, because textNewsLink and every later view access rely on these
        // fields.
        unbinder = ButterKnife.bind(this, v);
        AnalyticsManager.push(getActivity(), "News");
        textNewsLink.setText(Utils.getAPText("news_redirect_text") + "\n" + Utils.getAPText("news_redirect_url"));
        // The presenter must exist before getData, which calls into it.
        initializeInjection();
        getData();
        return v;
    }

    private void initializeInjection() {
        presenter = new NewsPresenter(this, BaladesApplication.application.getNewsRepository());
    }

    private void getData() {
        // This always requests page 1, and it runs again each time the view is recreated.
        presenter.getNews(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This stops delivery of the pending request. Nothing in this class restarts it on resume;
        // only a new onCreateView asks for data again.
        presenter.cancelSubcription();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setData(List<News> newsList) {
        progressBar.setVisibility(View.GONE);
        // Each call builds a new adapter around the received list instead of updating an existing
        // one.
        if (BaladesApplication.application.isTablet()) {
            gridviewNewItem.setAdapter(new NewsGridviewAdapter(getContext(), this, newsList));
        } else {
            recyclerNews.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerNews.setAdapter(new NewsAdapter(this, newsList));
        }
    }

    @Override
    public void errorData() {
        progressBar.setVisibility(View.GONE);
        showSnackbar(Utils.getAPText("error_happened"));
    }

    /**
     * Walk selection has no meaning on this screen, so the callback does nothing.
     */
    @Override
    public void onItemSelected(Walk item) {

    }

    @Override
    public void onClick(int id) {
        // startLoading shows the progress bar, and setNew hides it once the detail arrives.
        presenter.getNew(id);
    }

    @Override
    public void setNew(NewsDetail news) {
        progressBar.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        // NewsDetailFragment reads the detail from its arguments under the key "extra_news".
        bundle.putSerializable("extra_news", news);
        Fragment fragment = new NewsDetailFragment();
        fragment.setArguments(bundle);
        goToFragment(fragment);
    }

    /**
     * NewsPresenter reports detail failures through errorData, not through this method.
     */
    @Override
    public void errorLoadNews() {
    }
}
