/*
 * Shows either the legal mentions or the general information as HTML in a WebView. The boolean
 * "extra_disclaimer" argument selects the repository key, the screen title and the analytics
 * label. InfoPresenter fetches the text and calls back showData or errorData, and either one hides
 * the progress bar. When there are no arguments, nothing is fetched and the progress bar stays
 * visible.
 */
package com.milerix.baladesdurables.presentation.features.more.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.milerix.baladesdurables.BaladesApplication;
import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.base.BaseFragment;
import com.milerix.baladesdurables.presentation.utils.AnalyticsManager;
import com.milerix.baladesdurables.presentation.utils.Utils;

public class InfoFragment extends BaseFragment implements InfoView {
    /**
     * Names passed to the info repository to pick which text is fetched.
     */
    private static final String LEGAL_MENTIONS = "legal_mentions";
    private static final String INFORMATION = "information";

    Unbinder unbinder;

    private InfoPresenter presenter;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.webview_info)
    WebView webviewInfo;

    public InfoFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        // Views are bound before the request starts, so its later callbacks find the WebView and
        // progress bar set.
        unbinder = ButterKnife.bind(this, view);
        initializeInjections();
        // With no arguments, no fetch starts and no title or analytics event is set.
        if (getArguments() != null) {
            if (getArguments().getBoolean("extra_disclaimer")) {
                presenter.getInfo(LEGAL_MENTIONS);
                // The title is set through the listener held by BaseFragment.
                mainListener.setNewsDetailTitle(Utils.getAPText("legal"));
                AnalyticsManager.push(getActivity(), "Legal Mentions");
            } else {
                presenter.getInfo(INFORMATION);
                mainListener.setNewsDetailTitle(Utils.getAPText("info"));
                AnalyticsManager.push(getActivity(), "Informations");

            }
        }

        return view;
    }

    private void initializeInjections() {
        presenter = new InfoPresenter(this, BaladesApplication.application.getInfoRepository());
    }

    @Override
    public void showData(String pInfo) {
        // The HTML is loaded with empty base and history URLs, so relative links have no base to
        // resolve against.
        webviewInfo.loadDataWithBaseURL("", pInfo, "text/html", "UTF-8", "");
        // INVISIBLE keeps the bar's space in the layout, so the content does not shift.
        progressBar.setVisibility(View.INVISIBLE);
    }

    // Strips the first and last character of the given string
    private String removeComa(String pString) {
        // For a quoted value such as "abc" (five characters with the quotes), this returns abc. A
        // string shorter than two characters throws StringIndexOutOfBoundsException.
        return pString.substring(1, pString.length() - 1);
    }

    @Override
    public void errorData() {
        // The message text comes from Utils.getAPText under the "error_happened" key.
        showSnackbar(Utils.getAPText("error_happened"));
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
