package com.milerix.baladesdurables.presentation.features.shared;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the bottom sheets: gives them the host activity as MainListener, like BaseFragment does
 * for the screens.
 */
public class BottomSheetDialogBaseFragment extends BottomSheetDialogFragment {

    protected MainListener mainListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity (or another MainListener)
        mainListener = (MainListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainListener = null;
    }

    public void showSnackbar(String message) {
        mainListener.showSnackbar(message);
    }
}
