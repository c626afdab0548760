package com.milerix.baladesdurables.presentation.features.steps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.base.BaseFragment;
import com.milerix.baladesdurables.presentation.features.steps.audio.StorageUtil;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.AnalyticsManager;

/**
 * Phone step screen: a ViewPager with one StepSliderFragment per step of the walk passed under
 * "extra_walk", opened at "selected_step" (first step when absent). The pages move themselves with
 * their previous / next controls.
 */
public class StepDetailFragment extends BaseFragment {

    ViewPager pagerStep;

    private Walk walk;

    public StepDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.step_detail_fragment, container, false);
        pagerStep = view.findViewById(R.id.pager_step);

        AnalyticsManager.push(getActivity(), "Detail Step Walk");

        walk = (Walk) getArguments().getSerializable("extra_walk");
        int selectedStep = getArguments().getInt("selected_step", 0);

        // The audio service plays this walk's list, indexed like the pages
        StorageUtil.loadAudio(getContext(), walk);

        // Pages get setUserVisibleHint, which StepSliderFragment uses to reset its player
        pagerStep.setAdapter(new StepPagerAdapter(getChildFragmentManager()));
        pagerStep.setCurrentItem(selectedStep, false);
        pagerStep.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pages reset their player when they change, so the audio stops with them
                stopAudio();
            }
        });

        return view;
    }

    public void stopAudio() {
        mainListener.stopAudio();
    }

    private class StepPagerAdapter extends FragmentStatePagerAdapter {

        StepPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return StepSliderFragment.newInstance(position, walk);
        }

        @Override
        public int getCount() {
            return walk.getSteps().size();
        }
    }
}
