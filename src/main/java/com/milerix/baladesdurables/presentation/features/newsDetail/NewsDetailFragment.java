/*
 * Shows one news item passed in the fragment arguments under "extra_news": body, title and cover
 * image, plus a formatted date that goes to the host through mainListener.setNewsDetailTitle,
 * which MainActivity puts in its article toolbar. The item is kept in a field so that shareNews,
 * called by MainActivity's share button, can build a plain-text share intent from it. Views are
 * bound when the view is created and released in onDestroyView.
 */
package com.milerix.baladesdurables.presentation.features.newsDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.base.BaseFragment;
import com.milerix.baladesdurables.presentation.models.NewsDetail;
import com.milerix.baladesdurables.presentation.utils.AnalyticsManager;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;
import com.milerix.baladesdurables.presentation.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsDetailFragment extends BaseFragment {

    @BindView(R.id.img_cover_newdetail) ImageView imgCoverNewdetail;
    @BindView(R.id.txt_title_newdetail) TextView txtTitleNewdetail;
    @BindView(R.id.txt_desc_newsdetail) TextView txtDescNewsdetail;
    @BindView(R.id.progress_newdetail) ContentLoadingProgressBar progressNewdetail;

    Unbinder unbinder;

    /**
     * Set only when the arguments hold an item; shareNews reads its title and URL, so sharing
     * expects onCreateView to have stored one.
     */
    private NewsDetail newsDetail;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_detail_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Logs the screen view each time the view is created, so going back to this fragment logs
        // it again.
        AnalyticsManager.push(getActivity(), "Detail News");

        // If the arguments hold no "extra_news" entry the cast yields null, and the views and the
        // newsDetail field are left as they are.
        NewsDetail newsDetail = (NewsDetail) getArguments().getSerializable("extra_news");

        if (newsDetail != null) {
            this.newsDetail = newsDetail;
            setView(newsDetail);
        }

        return v;
    }

    private void setView(NewsDetail newsDetail) {
        txtDescNewsdetail.setText(newsDetail.getContent());
        txtTitleNewdetail.setText(newsDetail.getTitle());
        // The progress bar goes to the loader with the image view, so the loader controls the
        // loading indicator.
        ImageLoader.show(getContext(), newsDetail.getPicture(), imgCoverNewdetail, progressNewdetail);

        // The stored date is treated as seconds and multiplied by the long literal 1000L, so the
        // product is computed in long arithmetic and becomes milliseconds for java.util.Date.
        mainListener.setNewsDetailTitle(getDate(newsDetail.getDate() * 1000L));
    }

    /**
     * Formats a millisecond timestamp as day, month and four-digit year separated by " | " in the
     * device locale, and returns "xx" if formatting throws.
     */
    private String getDate(long timeStamp){

        try{
            DateFormat sdf = new SimpleDateFormat("dd | MM | yyyy", Locale.getDefault());
            Date netDate = (new Date(timeStamp));
            return sdf.format(netDate);
        }
        catch(Exception ex){
            return "xx";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound view fields; a second unbind for the same binding throws
        // IllegalStateException, so this must run once per onCreateView.
        unbinder.unbind();
    }

    public void shareNews() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                Utils.getAPText("share_news_content") +
                        "\n" + newsDetail.getTitle() +
                        "\n" + newsDetail.getUrl() +
                        "\n");
        shareIntent.setType("text/plain");
        // The chooser is titled with the app name text, so the user picks a target app each time
        // instead of using a saved default.
        startActivity(Intent.createChooser(shareIntent, Utils.getAPText("name_app")));
    }
}
