/*
 * Builds the "more" screen, with section labels, a partner grid, and links to the legal and info
 * pages. onCreateView binds the views, logs an analytics event, creates MorePresenter over the
 * application's partner repository, asks it for partners and fills the labels. The presenter
 * answers on the main thread through the MoreView callbacks, and setData either fills the grid
 * with a PartnerAdapter or hides the partner section. Taps on the legal or info label open an
 * InfoFragment, whose "extra_disclaimer" argument selects the page. onDestroyView cancels the
 * partner request before unbinding the views.
 */
package com.milerix.baladesdurables.presentation.features.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milerix.baladesdurables.BaladesApplication;
import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.base.BaseFragment;
import com.milerix.baladesdurables.presentation.features.more.info.InfoFragment;
import com.milerix.baladesdurables.presentation.models.Partner;
import com.milerix.baladesdurables.presentation.utils.AnalyticsManager;
import com.milerix.baladesdurables.presentation.utils.SpannedGridLayoutManager;
import com.milerix.baladesdurables.presentation.utils.Utils;

import java.util.List;

public class MoreFragment extends BaseFragment implements MoreView {

    /**
     * Set in onCreateView and used once in onDestroyView, which must not run twice for one
     * binding.
     */
    Unbinder unbinder;
    private MorePresenter presenter;

    @BindView(R.id.text_partner_more)
    TextView textPartner;
    @BindView(R.id.text_about_more)
    TextView textAboutMore;
    @BindView(R.id.text_legal_more)
    TextView textLegalMore;
    @BindView(R.id.text_info_more)
    TextView textInfoMore;
    @BindView(R.id.recycler_view_partner)
    RecyclerView recyclerViewPartner;

    public MoreFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_fragment, container, false);
        // Binding must come before initText and before any presenter callback, since both write
        // into these fields.
        unbinder = ButterKnife.bind(this, view);
        AnalyticsManager.push(getActivity(), "About Us");
        // The presenter has to exist before getData, which calls it directly.
        initializeInjection();
        getData();
        initText();
        return view;
    }

    private void initText() {
        // Each label takes its text from Utils.getAPText under a fixed key, so the text can change
        // without touching this layout.
        textAboutMore.setText(Utils.getAPText("about_us"));
        textLegalMore.setText(Utils.getAPText("legal"));
        textInfoMore.setText(Utils.getAPText("info"));
        textPartner.setText(Utils.getAPText("partners"));
    }

    private void initializeInjection() {
        presenter = new MorePresenter(this, BaladesApplication.application.getPartnerRepository());
    }

    private void getData() {
        presenter.getPartners();
    }

    @Override
    public void setData(List<Partner> partners) {
        // An empty list hides both the partner header and the grid, so no empty section is left on
        // screen.
        if (partners.isEmpty()) {
            textPartner.setVisibility(View.GONE);
            recyclerViewPartner.setVisibility(View.GONE);
        } else {
            recyclerViewPartner.setLayoutManager(new SpannedGridLayoutManager(
                    new SpannedGridLayoutManager.GridSpanLookup() {
                        @Override
                        public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {
                            // Every position gets the same one-by-one span, so all partner tiles
                            // have equal size.
                            return new SpannedGridLayoutManager.SpanInfo(1, 1);
                        }
                    }, 2, 1f));
            // The adapter keeps this context to start the browser intent when a tile is tapped.
            PartnerAdapter adapter = new PartnerAdapter(getContext(), partners);
            recyclerViewPartner.setAdapter(adapter);
        }

    }

    /**
     * Loading and failure change nothing on screen, so the partner section stays in its layout
     * state.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void errorData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Partners are requested only in onCreateView, so their request ends with the view,
        // before unbind nulls the views it fills.
        presenter.cancelSubcription();
        // Unbinding nulls every bound field and throws if the bindings were already cleared.
        unbinder.unbind();
    }

    /**
     * Only the legal and info labels are clickable; the about and partner labels have no handler.
     */
    @OnClick({R.id.text_legal_more, R.id.text_info_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_legal_more:
                launchDetail(true);
                break;
            case R.id.text_info_more:
                launchDetail(false);
                break;
        }
    }

    /**
     * true opens the legal mentions and false the general info, and InfoFragment reads this flag
     * under the same "extra_disclaimer" key.
     */
    private void launchDetail(boolean pIsDisclaimer) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_disclaimer", pIsDisclaimer);
        Fragment show = new InfoFragment();
        show.setArguments(bundle);
        goToFragment(show);
    }
}
