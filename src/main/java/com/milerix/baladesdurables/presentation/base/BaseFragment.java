package com.milerix.baladesdurables.presentation.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milerix.baladesdurables.presentation.features.shared.MainListener;

/**
 * Base of the screens hosted by MainActivity. It keeps the activity as mainListener and, each time
 * the screen comes to the front (back navigation included), lets the activity set its toolbar and
 * navigation for it.
 */
public class BaseFragment extends Fragment {

    /**
     * The host activity, set on attach so it is usable from onCreateView on.
     */
    protected MainListener mainListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainListener = (MainListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainListener.updateUI(this);
    }

    public void goToFragment(Fragment fragment) {
        mainListener.goToFragment(fragment);
    }

    public void showSnackbar(String message) {
        mainListener.showSnackbar(message);
    }
}
