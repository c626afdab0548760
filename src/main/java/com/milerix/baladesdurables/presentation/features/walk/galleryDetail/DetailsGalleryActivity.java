/*
 * Full-screen pager over a walk's gallery pictures, opened at a chosen picture; the back button
 * closes it.
 */
package com.milerix.baladesdurables.presentation.features.walk.galleryDetail;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.base.BaseActivity;
import com.milerix.baladesdurables.presentation.models.Gallery;

import java.util.ArrayList;

public class DetailsGalleryActivity extends BaseActivity {

    private ArrayList<Gallery> pictures;
    private int positionItem;

    @BindView(R.id.view_pager) ViewPager viewPager;
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_detail_gallery);

        // Views must be bound before viewPager is used below, and the binding is released in
        // onDestroy.
        unbinder = ButterKnife.bind(this);
        // Starts with an empty list so that, when the intent carries no "gallery" bundle, the
        // pager shows no pages and the position stays 0.
        pictures = new ArrayList<>();
        Intent intent   = getIntent();
        Bundle bundle   = intent.getBundleExtra("gallery");
        if (bundle != null) {
            pictures = (ArrayList<Gallery>) bundle.getSerializable("data_gallery");
            // Falls back to the first picture when no position was passed.
            positionItem = bundle.getInt("position_gallery", 0);
        }
        DetailsGalleryAdapter adapter = new DetailsGalleryAdapter(this, pictures);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(positionItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound views so the destroyed activity no longer holds them.
        unbinder.unbind();
    }

    @OnClick(R.id.back_gallery)
    public void onViewClicked() {
        finish();
    }
}
