package com.milerix.baladesdurables.presentation.features.steps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import com.milerix.baladesdurables.presentation.base.BaseFragment;
import com.milerix.baladesdurables.presentation.features.steps.audio.MediaPlayerService;
import com.milerix.baladesdurables.presentation.features.steps.camera.CameraGalleryFragment;
import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.Utils;

/**
 * Shared part of the step screens (phone page and tablet detail): the step shown, the audio
 * controls relayed to MainActivity, the "ensavoirplus://" popup, the share and the picture upload.
 * The player's duration, position and state come back from MediaPlayerService as broadcasts and are
 * handed to callbackUI, only while this screen is the one that launched the audio.
 */
public class StepBaseFragment extends BaseFragment {

    /**
     * Receives what MediaPlayerService reports about the audio it plays.
     */
    public interface CallbackUI {
        void durationReceive(int duration);

        void positionReceive(int position);

        void stateReceive(boolean isPlaying);

        void updateUIAudioPlayer();
    }

    // Popup views, bound by StepBaseFragment_ViewBinding in both step layouts
    View stepDetailInfoPopup;
    WebView stepDetailInfoPopupWebview;
    ImageView stepDetailInfoPopupClose;

    protected Walk walk;
    protected Step step;
    // 0-based index of the step in the walk, which is also its index in the audio list
    protected int position;
    protected boolean isPlaying = false;
    // True once this screen has asked the service to play its step
    protected boolean isAudioLaunched = false;
    protected CallbackUI callbackUI;

    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other pages of the pager are registered too: only the one playing updates its UI
            if (!isAudioLaunched || callbackUI == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case MediaPlayerService.BROADCAST_DURATION_AUDIO:
                    callbackUI.durationReceive(intent.getIntExtra(MediaPlayerService.EXTRA_DURATION_AUDIO, 0));
                    break;
                case MediaPlayerService.BROADCAST_POSITION_AUDIO:
                    callbackUI.positionReceive(intent.getIntExtra(MediaPlayerService.EXTRA_POSITION_AUDIO, 0));
                    break;
                case MediaPlayerService.BROADCAST_STATE_AUDIO:
                    // The player may stop by itself (end of the track): the next tap then resumes
                    isPlaying = intent.getBooleanExtra(MediaPlayerService.EXTRA_STATE_AUDIO, false);
                    callbackUI.stateReceive(isPlaying);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MediaPlayerService.BROADCAST_DURATION_AUDIO);
        filter.addAction(MediaPlayerService.BROADCAST_POSITION_AUDIO);
        filter.addAction(MediaPlayerService.BROADCAST_STATE_AUDIO);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(playerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(playerReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        requireContext().unregisterReceiver(playerReceiver);
    }

    //***********
    // Popup

    /**
     * Hides the popup and wires its close button. Must run after binding.
     */
    public void initPopup() {
        stepDetailInfoPopup.setVisibility(View.GONE);
        // Links inside the popup do not navigate either
        stepDetailInfoPopupWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        stepDetailInfoPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepDetailInfoPopup.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the popup with the given HTML page (decoded from an "ensavoirplus://" link).
     */
    public void managePopup(String html) {
        stepDetailInfoPopupWebview.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        stepDetailInfoPopup.setVisibility(View.VISIBLE);
    }

    //***********
    // Audio

    /**
     * First call plays this step's audio, then each call pauses or resumes it.
     */
    public void managePlayer() {
        if (!isAudioLaunched) {
            mainListener.playAudio(position);
            isAudioLaunched = true;
            isPlaying = true;
        } else if (isPlaying) {
            mainListener.pauseAudio();
            isPlaying = false;
        } else {
            mainListener.resumeAudio();
            isPlaying = true;
        }
    }

    public void changeTimeAudio(int time) {
        mainListener.setTimeAudio(time);
    }

    //***********
    // Share & picture

    /**
     * Shares the step's title and web page, like the news detail does.
     */
    public void shareStep() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                Utils.getAPText("share_step_content") +
                        "\n" + step.getTitle() +
                        "\n" + step.getUrl() +
                        "\n");
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, Utils.getAPText("name_app")));
    }

    /**
     * Asks the pseudo the picture will be sent under, then opens the camera / gallery sheet.
     */
    public void warningPicture() {
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(Utils.getAPText("pseudo_hint"));

        new AlertDialog.Builder(getContext())
                .setTitle(Utils.getAPText("pseudo_title"))
                .setMessage(Utils.getAPText("pseudo_message"))
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String pseudo = input.getText().toString().trim();
                        if (pseudo.isEmpty()) {
                            showSnackbar(Utils.getAPText("pseudo_empty"));
                            return;
                        }
                        openCameraGallery(pseudo);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void openCameraGallery(String pseudo) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_id_walk", walk.getId());
        bundle.putString("extra_pseudo", pseudo);
        CameraGalleryFragment cameraGalleryFragment = new CameraGalleryFragment();
        cameraGalleryFragment.setArguments(bundle);
        // Held by the activity: a pager page may be dropped while the picker is open
        cameraGalleryFragment.show(getActivity().getSupportFragmentManager(), "camera_gallery");
    }
}
