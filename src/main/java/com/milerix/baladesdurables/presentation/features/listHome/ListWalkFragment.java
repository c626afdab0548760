/*
 * Home screen that lists walks. onCreateView inflates the layout, binds views and creates the
 * presenter. onViewCreated sets localized texts and may show a first-launch tutorial. Each
 * onResume reloads the application's walks and rebuilds the list: a spanned grid with an enlarged
 * first walk on tablets, a vertical list on phones. Tapping a walk opens WalkFragment with its id,
 * tapping the map label opens MapWalkFragment, and onPause and onDestroyView stop the presenter's
 * subscription and release the bindings.
 */
package com.milerix.baladesdurables.presentation.features.listHome;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milerix.baladesdurables.BaladesApplication;
import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.base.BaseFragment;
import com.milerix.baladesdurables.presentation.features.mapHome.MapWalkFragment;
import com.milerix.baladesdurables.presentation.features.shared.RecyclerListener;
import com.milerix.baladesdurables.presentation.features.walk.WalkFragment;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.AnalyticsManager;
import com.milerix.baladesdurables.presentation.utils.SpannedGridLayoutManager;
import com.milerix.baladesdurables.presentation.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListWalkFragment extends BaseFragment implements ListView, RecyclerListener {

    @BindView(R.id.text_list_home)
    TextView textListHome;
    @BindView(R.id.text_map_home)
    TextView textMapHome;
    @BindView(R.id.text_list_home_title)
    TextView textListHomeTitle;
    @BindView(R.id.text_list_home_subtitle)
    TextView textListHomeSubtitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerWalk;
    @BindView(R.id.first_launch_layout)
    ConstraintLayout firstLaunchLayout;
    @BindView(R.id.text_tuto)
    TextView textTuto;
    @BindView(R.id.img_tuto)
    ImageView imgTuto;
    @BindView(R.id.txt_not_walk)
    TextView txtNotWalk;

    private WalkAdapter walkAdapter;
    private ListWalkPresenter listWalkPresenter;
    private Walk selectedWalk;
    /**
     * Returned by ButterKnife.bind in onCreateView. Calling unbind in onDestroyView sets every
     * bound view field to null, so they must not be used until the view is created again.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_list_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Records a screen view each time this fragment's view is created.
        AnalyticsManager.push(getActivity(), "List Walk - Main View");
        initializeInjection();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initText();
        showTuto();
    }

    /**
     * The presenter is built with this fragment as its view and with the application's walks
     * repository. onPause relies on it existing, and it does, because onCreateView runs first.
     */
    private void initializeInjection() {
        listWalkPresenter = new ListWalkPresenter(this, BaladesApplication.application.getWalksRepository());
    }

    /**
     * Every label comes from a Utils.getAPText key rather than from an Android string resource.
     */
    public void initText() {
        textListHomeTitle.setText(Utils.getAPText("name_app"));
        textListHome.setText(Utils.getAPText("list"));
        textMapHome.setText(Utils.getAPText("map"));
    }

    @Override
    public void onClick(int walk) {

    }

    /**
     * A null list is treated as empty. An empty list hides the recycler and shows the
     * no-connection message. Otherwise a new adapter and layout manager are built on every call,
     * so each resume rebuilds the list instead of updating it.
     */
    public void setData(List<Walk> walks) {
        if (walks == null) {
            walks = new ArrayList<>();
        }

        if (BaladesApplication.application.isTablet()) {
            if (walks.isEmpty()) {
                recyclerWalk.setVisibility(View.GONE);
                txtNotWalk.setText(Utils.getAPText("walk_list_no_connection"));
                txtNotWalk.setVisibility(View.VISIBLE);
            } else {
                recyclerWalk.setVisibility(View.VISIBLE);
                txtNotWalk.setVisibility(View.GONE);
                walkAdapter = new WalkAdapter(getContext(), this, walks);
                // Position 0 gets SpanInfo(2, 2) and every other position gets SpanInfo(1, 1),
                // which makes the first walk the large tile.
                recyclerWalk.setLayoutManager(new SpannedGridLayoutManager(
                        new SpannedGridLayoutManager.GridSpanLookup() {
                            @Override
                            public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {
                                if (position == 0) {
                                    return new SpannedGridLayoutManager.SpanInfo(2, 2);
                                } else {
                                    return new SpannedGridLayoutManager.SpanInfo(1, 1);
                                }
                            }
                        },
                        3,
                        2f
                ));

                recyclerWalk.setAdapter(walkAdapter);
            }

        } else {
            if (walks.isEmpty()) {
                recyclerWalk.setVisibility(View.GONE);
                txtNotWalk.setText(Utils.getAPText("walk_list_no_connection"));
                txtNotWalk.setVisibility(View.VISIBLE);
            } else {
                recyclerWalk.setVisibility(View.VISIBLE);
                txtNotWalk.setVisibility(View.GONE);
                walkAdapter = new WalkAdapter(getContext(), this, walks);
                LinearLayoutManager listLayoutManager = new LinearLayoutManager(getContext());
                // Nested scrolling is turned off, so this list does not take part in nested
                // scrolling with its parents.
                ViewCompat.setNestedScrollingEnabled(recyclerWalk, false);
                recyclerWalk.setLayoutManager(listLayoutManager);
                recyclerWalk.setItemAnimator(new DefaultItemAnimator());
                recyclerWalk.setAdapter(walkAdapter);
            }
        }

        // The subtitle uses the plural key when there is more than one walk: 5 walks give "5 "
        // plus the walks_number_subtitle text. Exactly 1 walk uses the singular key. With an empty
        // list the subtitle keeps its earlier text.
        if (!walks.isEmpty()) {
            int totalWalks = walks.size();
            textListHomeSubtitle.setText(totalWalks > 1 ? totalWalks + " " + Utils.getAPText("walks_number_subtitle") : totalWalks + " " + Utils.getAPText("walks__one_number_subtitle"));
        }
    }

    /**
     * Only the walk id is put into the bundle, under the key "extra_walk", before switching to
     * WalkFragment.
     */
    @Override
    public void onItemSelected(Walk walk) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_walk", walk.getId());
        Fragment walkFragment = new WalkFragment();
        walkFragment.setArguments(bundle);
        goToFragment(walkFragment);
    }

    /**
     * Reloads on every resume, so the list shows the application's current walks each time the
     * fragment comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData(BaladesApplication.application.getWalks());

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the presenter's subscription whenever the fragment leaves the foreground.
        listWalkPresenter.cancelSubcription();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.text_map_home)
    public void onViewClicked() {
        goToFragment(new MapWalkFragment());
    }

    /**
     * The "first_launch" flag defaults to true, so the overlay appears on the first run. The flag
     * is saved as false right away, not on dismissal, so the tutorial never shows again even if it
     * was not tapped. French devices get the French image, any other language gets the other
     * image, and tapping the overlay hides it.
     */
    public void showTuto() {
        SharedPreferences firstLaunchPreference = getContext().getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
        boolean firstLaunch = firstLaunchPreference.getBoolean("first_launch", true);
        if (firstLaunch) {
            imgTuto.setImageResource(Locale.getDefault().getLanguage().equals("fr") ? R.drawable.img_tuto_fr : R.drawable.img_tuto_uk);
            textTuto.setText(Utils.getAPText("welcome"));
            firstLaunchLayout.setVisibility(View.VISIBLE);
            firstLaunchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstLaunchLayout.setVisibility(View.GONE);
                }
            });
            firstLaunchPreference.edit().putBoolean("first_launch", false).apply();
        }
    }
}
