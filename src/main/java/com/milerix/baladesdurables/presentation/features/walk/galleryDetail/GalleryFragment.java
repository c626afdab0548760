package com.milerix.baladesdurables.presentation.features.walk.galleryDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.base.BaseFragment;
import com.milerix.baladesdurables.presentation.models.Gallery;
import com.milerix.baladesdurables.presentation.utils.AnalyticsManager;

import java.util.ArrayList;

/**
 * Grid of all the walk's pictures passed under "data_gallery". A tap opens the full-screen pager
 * at that picture.
 */
public class GalleryFragment extends BaseFragment {

    @BindView(R.id.gallery_gridview)
    GridView gridview;
    @BindView(R.id.gallery_main_layout)
    RelativeLayout galleryMainLayout;
    Unbinder unbinder;

    private ArrayList<Gallery> pictures;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        AnalyticsManager.push(getActivity(), "Gallery");

        pictures = (ArrayList<Gallery>) getArguments().getSerializable("data_gallery");
        GalleryAdapter adapter = new GalleryAdapter(getContext());
        adapter.setData(pictures);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openImage(position);
            }
        });
        return view;
    }

    /**
     * Same extras as WalkFragment.openImage: the list and the position inside a "gallery" bundle.
     */
    private void openImage(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_gallery", pictures);
        bundle.putInt("position_gallery", position);
        Intent gallery = new Intent(getContext(), DetailsGalleryActivity.class);
        gallery.putExtra("gallery", bundle);
        startActivity(gallery);
    }

    @OnClick(R.id.back_gallery)
    public void onViewClicked() {
        mainListener.goBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
