/*
 * Shows one step of a walk as a page inside a ViewPager, with its title, cover picture, step
 * number, an HTML description in a WebView and an audio player bar. newInstance packs the position
 * and walk into the arguments, onCreate reads them back, and onCreateView binds the views, picks
 * the step and fills the views through setData. Playback progress comes in through
 * durationReceive, positionReceive and stateReceive, which update the time labels and the seek
 * bar. The shared isPlaying flag drives updateUIAudioPlayer and updateUITitle, which switch
 * between the player bar and the title block, with a flip animation when the player is opened or
 * closed from a click.
 */
package com.milerix.baladesdurables.presentation.features.steps;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;
import com.milerix.baladesdurables.presentation.utils.NestedWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The fragment acts as its own CallbackUI, so the receive methods below get the audio duration,
 * position and play state.
 */
public class StepSliderFragment extends StepBaseFragment implements StepBaseFragment.CallbackUI {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.img_cover_detail_step)
    ImageView imgCoverDetailStep;
    Unbinder unbinder;

    @BindView(R.id.layout_player)
    ConstraintLayout layoutPlayer;

    @BindView(R.id.layout_detail)
    CoordinatorLayout layoutDetail;
    @BindView(R.id.layout_title_walk)
    ConstraintLayout layoutTitleWalk;


    @BindView(R.id.img_close_player_detail_step)
    ImageView imgCloseAudio;
    @BindView(R.id.img_audio_launcher_detail)
    ImageView imgAudioLauncherDetail;
    @BindView(R.id.img_play_pause)
    ImageView imgPlayPause;
    @BindView(R.id.progress_audio)
    SeekBar seekBarAudio;
    @BindView(R.id.txt_start_time_audio)
    TextView txtStartTimeAudio;
    @BindView(R.id.txt_end_time_audio)
    TextView txtEndTimeAudio;

    @BindView(R.id.txt_step_detail_step)
    TextView txtStepNumberDetailStep;
    @BindView(R.id.txt_step_title_detail_step)
    TextView txtStepTitleDetailStep;
    @BindView(R.id.txt_step_number_previous_detail_step)
    TextView txtStepNumberPreviousDetailStep;
    @BindView(R.id.img_previous_title_detail_step)
    ImageView imgPreviousTitleDetailStep;
    @BindView(R.id.img_previous_detail_step)
    ImageView imgPreviousDetailStep;
    @BindView(R.id.txt_step_number_next_detail_step)
    TextView txtStepNumberNextDetailStep;
    @BindView(R.id.img_next_title_detail_step)
    ImageView imgNextTitleDetailStep;
    @BindView(R.id.img_next_detail_step)
    ImageView imgNextDetailStep;


    @BindView(R.id.view_margin_line)
    View viewMarginLine;
    @BindView(R.id.img_picture_detail_step)
    ImageView imgPictureDetailStep;
    @BindView(R.id.webview_detail_step)
    NestedWebView webviewDetailStep;

    @BindView(R.id.img_share_detail_step)
    ImageView imgShareDetailStep;

    /**
     * 1-based numbers of the neighbouring steps, set in setData; 0 or steps.size() + 1 marks that
     * there is no step on that side.
     */
    int next;
    int previous;

    /**
     * Taken from the container passed to onCreateView, so this fragment must be placed directly
     * inside a ViewPager.
     */
    ViewPager pager;

    // Duration of the player / title flip animation, in ms
    long duration = 500L;

    public StepSliderFragment() {
    }

    /**
     * position is an index into walk.getSteps(); the walk travels as a Serializable in the
     * arguments.
     */
    public static StepSliderFragment newInstance(int position, Walk walk) {

        StepSliderFragment stepSliderFragment = new StepSliderFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("walk", walk);
        stepSliderFragment.setArguments(bundle);

        return stepSliderFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            walk = (Walk) getArguments().getSerializable("walk");
            position = getArguments().getInt("position", 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.step_detail_slide_fragment, container, false);

        // Binding
        unbinder = ButterKnife.bind(this, view);

        pager = (ViewPager) container;

        // Needs walk and position from onCreate; every later method reads step.
        step = walk.getSteps().get(position);

        // Assigning the Listener
        this.callbackUI = this;

        // Only drags by the user seek the audio, so setProgress calls from positionReceive don't
        // feed back into changeTimeAudio.
        seekBarAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    changeTimeAudio(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Initialisation popup
        initPopup();

        // Setting the data into view
        setData();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The ViewPager can call this before the views are bound, or after unbind has set them to
        // null, hence the check; each visibility change resets the player to its stopped state.
        if (imgPlayPause != null) {

            // Reset UI
            imgPlayPause.setImageResource(R.drawable.cta_play);
            isAudioLaunched = false;
            isPlaying = false;
            updateUIAudioPlayer();

            seekBarAudio.setProgress(0);
            txtStartTimeAudio.setText("00:00");
        }
    }

    //***********************************
    // Listener Interface implementation

    @Override
    public void durationReceive(int duration) {

        // Guards against updates that arrive after onDestroyView, when ButterKnife has cleared the
        // bound views.
        if (txtStartTimeAudio != null) {

            // UI
            progressBar.setVisibility(View.INVISIBLE);
            imgPlayPause.setVisibility(View.VISIBLE);

            // Minutes, then the leftover seconds: 125000 ms gives 2 minutes and 125 - 120 = 5
            // seconds, so "02:05"; 100 minutes or more prints three digits.
            String time = String.format(Locale.getDefault(), "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(duration),
                    TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
            );

            // UI
            txtEndTimeAudio.setText(time);
            // The seek bar max and its progress are both in milliseconds, so positionReceive can
            // pass its position straight through.
            seekBarAudio.setMax(duration);

        }
    }

    @Override
    public void positionReceive(int position) {

        if (txtStartTimeAudio != null) {
            if (seekBarAudio != null) {

                // UI
                String time = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(position),
                        TimeUnit.MILLISECONDS.toSeconds(position) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(position))
                );
                txtStartTimeAudio.setText(time);
                seekBarAudio.setProgress(position);
            }
        }
    }

    @Override
    public void stateReceive(boolean isPlaying) {
        if (imgPlayPause != null) {
            imgPlayPause.setImageResource(isPlaying ? R.drawable.cta_pause : R.drawable.cta_play);
        }
    }


    //***********
    // Privates

    private void swipeFragment(boolean isSwipeNext) {

        int itemPosition;
        if (isSwipeNext) {
            itemPosition = this.position + 1;
        } else {
            itemPosition = this.position - 1;
        }
        pager.setCurrentItem(itemPosition);
    }

    private void setData() {

        // Title
        txtStepTitleDetailStep.setText(step.getTitle());

        // Foreground
        ImageLoader.show(step.getPicture(), imgCoverDetailStep);

        // Number
        int number = this.position + 1;
        txtStepNumberDetailStep.setText(String.valueOf(number));

        // Audio
        if (step.getSoundtrack() != null && !step.getSoundtrack().isEmpty() && !step.getSoundtrack().contains("ws.apps-panel.net")) {
            // The launcher shows only for a non-null, non-empty soundtrack that doesn't contain
            // the excluded host; updateUIAudioPlayer repeats the same test.
            imgAudioLauncherDetail.setVisibility(View.VISIBLE);
        } else {
            imgAudioLauncherDetail.setVisibility(View.INVISIBLE);
        }

        // Webview
        setUpWebview();

        // Number previous / next
        previous = number - 1;
        // With position 2, number is 3, so previous is 2 and next is 4.
        next = number + 1;

        // Update UI Title
        updateUITitle();

        // The line count is only known after layout, so the margin setup is posted to run after
        // the title has been measured.
        txtStepTitleDetailStep.post(new Runnable() {
            @Override
            public void run() {
                int numberOfLines = txtStepTitleDetailStep.getLineCount();
                setUpMarginLineView(numberOfLines);
            }
        });

    }

    public void forceCrash(View view) {
        int crashValue = 100 / 0;
    }

    /**
     * lineHeight and marginInBottom are dp values converted to pixels below; the width threshold
     * compares raw pixels. Line counts other than 2 to 5 keep the one-line defaults.
     */
    private void setUpMarginLineView(int lines) {
        // Measures the screen width in physical pixels, which the 800 threshold below is compared
        // against.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        float lineHeight = width < 800 ? 190f : 170f;

        float marginInBottom = 70;
        int paddingValue = 30;

        // Example: a two-line title on a 720 px wide screen gives a 210 dp line, a 90 dp bottom
        // margin and 25 px of padding.
        if (lines == 2) {
            marginInBottom = 90;
            lineHeight = width < 800 ? 210f : 190f;
            paddingValue = 25;
        } else if (lines == 3) {
            lineHeight = 240f;
            marginInBottom = 125;
            paddingValue = 30;
        } else if (lines == 4) {
            lineHeight = 270f;
            marginInBottom = 150;
            paddingValue = 35;
        } else if (lines == 5) {
            lineHeight = 290f;
            marginInBottom = 180;
            paddingValue = 40;
        }

        // Margin line
        ViewGroup.LayoutParams params = viewMarginLine.getLayoutParams();
        // Converts dp to pixels with the screen density, e.g. 210 dp at density 2.0 becomes 420
        // px.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineHeight, getResources().getDisplayMetrics());
        viewMarginLine.setLayoutParams(params);

        // Step line number
        int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginInBottom, getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) txtStepNumberDetailStep.getLayoutParams();
        marginParams.setMargins(0, 0, 0, pixel);
        txtStepNumberDetailStep.setLayoutParams(marginParams);


        // Title view
        ViewGroup.LayoutParams linearParams = txtStepTitleDetailStep.getLayoutParams();
        // Unlike the two values above, this padding is in raw pixels, not dp.
        txtStepTitleDetailStep.setPadding(0, paddingValue, 0, paddingValue);
        txtStepTitleDetailStep.setLayoutParams(linearParams);
    }

    private void setUpWebview() {
        // Set WebChrome client
        webviewDetailStep.setWebChromeClient(new WebChromeClient());

        // Set WebView client
        WebViewClient client = new WebViewClient() {
            // Redirection: "ensavoirplus://" links carry Base64 HTML shown in a popup
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("ensavoirplus://")) {
                    byte[] data = Base64.decode(url.substring(15), Base64.DEFAULT);
                    String decodedString = new String(data, StandardCharsets.UTF_8);
                    String html = getStringFromHTML(decodedString);
                    managePopup(html);
                }
                // Returning true for every URL keeps any link from loading inside the WebView;
                // only the popup links do anything.
                return true;
            }
        };

        webviewDetailStep.setWebViewClient(client);

        // Loading HTML content inside it
        String text = "";
        // A stored description file takes priority; the inline description is used only when there
        // is no path.
        if (step.getDescriptionPath() == null) {
            text = getStringFromHTML(step.getDescription());
        } else {
            text = getDescriptionFromFile();
            text = getStringFromHTML(text);
        }
        // The base URL is empty, so relative URLs in the page, such as the font files, have no
        // location to resolve against.
        webviewDetailStep.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");
    }

    private String getDescriptionFromFile() {
        String path = step.getDescriptionPath();
        File file = new File(path);
        // The buffer is sized from file.length(), and the file is read with a single read call.
        int size = (int) file.length();
        byte bytes[] = new byte[size];

        try {
            FileInputStream stream = new FileInputStream(file);
            stream.read(bytes);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The unreadable file gives way to the step's own description.
            return step.getDescription();
        }

        // Decodes with the platform default charset.
        return new String(bytes);
    }

    private String getStringFromHTML(String content) {

        // Wraps the body in a page with a device-width viewport and a stylesheet that sets the
        // fonts and colours and scales images down to the page width.
        return "<html><head> <meta name='viewport' content='width=device-width, initial-scale=1, shrink-to-fit=no' /><style type=text/css>@font-face {font-family: 'Montserrat';src: local('Montserrat'),url('Montserrat-Regular.ttf') format('truetype');}@font-face {font-family: 'Montserrat-Bold';src: local('Montserrat-Bold'),url('Montserrat-Bold.ttf') format('truetype');} * {box-sizing: border-box;}img {max-width: 100%; width: auto; height: auto; margin-top: 20px; margin-bottom: 20px;}h1 {font-family: Montserrat-Bold; font-size: 14.5px; color : #444a58; text-align:left} body { font-size: 14.5px; text-align: justify; font-family: Montserrat; margin: 0, 12px, 0px, 12px; color : #444a58;}</style> </head><body>" +
                content
                + "</body></html>";
    }

    @OnClick({R.id.img_back, R.id.img_audio_launcher_detail, R.id.img_close_player_detail_step,
            R.id.txt_step_number_previous_detail_step, R.id.img_previous_title_detail_step,
            R.id.img_previous_detail_step, R.id.txt_step_number_next_detail_step, R.id.img_next_title_detail_step,
            R.id.img_next_detail_step, R.id.img_picture_detail_step, R.id.img_share_detail_step, R.id.img_play_pause
    })
    public void onViewClicked(View view) {
        // Previous and next swipe the pager and stop audio; the launcher opens the player; close
        // hides it and pauses.
        switch (view.getId()) {
            case R.id.img_back:
                // UI
                mainListener.stopAudio();
                mainListener.goBack();
                break;
            case R.id.img_audio_launcher_detail:
                // The player UI and animation run after managePlayer, so they use the isPlaying
                // value that call leaves behind.
                managePlayer();

                // UI
                updateUIAudioPlayer();
                animatedPlayerView(isPlaying);
                break;
            case R.id.img_play_pause:
                managePlayer();
                break;
            case R.id.img_close_player_detail_step:
                // isPlaying is cleared first so the UI update hides the player and the animation
                // flips back to the title.
                isPlaying = false;
                // UI
                updateUIAudioPlayer();
                animatedPlayerView(isPlaying);

                mainListener.pauseAudio();
                break;
            case R.id.txt_step_number_previous_detail_step:
            case R.id.img_previous_title_detail_step:
            case R.id.img_previous_detail_step:
                swipeFragment(false);
                mainListener.stopAudio();
                break;
            case R.id.txt_step_number_next_detail_step:
            case R.id.img_next_title_detail_step:
            case R.id.img_next_detail_step:
                swipeFragment(true);
                mainListener.stopAudio();
                break;
            case R.id.img_picture_detail_step:
                warningPicture();
                break;
            case R.id.img_share_detail_step:
                shareStep();
                break;
        }
    }

    @Override
    public void updateUIAudioPlayer() {

        // Also called from setUserVisibleHint with isPlaying false, which shows the play icon and
        // hides the player bar.
        imgPlayPause.setImageResource(isPlaying ? R.drawable.cta_pause : R.drawable.cta_play);

        if (step.getSoundtrack() != null && !step.getSoundtrack().isEmpty() && !step.getSoundtrack().contains("ws.apps-panel.net")) {
            imgAudioLauncherDetail.setVisibility(View.VISIBLE);
        } else {
            imgAudioLauncherDetail.setVisibility(View.INVISIBLE);
        }

        // The player bar shows only while playing; updateUITitle hides the title and the neighbour
        // title images at the same time.
        layoutPlayer.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);

        updateUITitle();
    }

    public void updateUITitle() {

        // Current step title view
        txtStepTitleDetailStep.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);

        // Hide previous title button for the first step
        if (previous <= 0) {

            txtStepNumberPreviousDetailStep.setVisibility(View.INVISIBLE);
            imgPreviousDetailStep.setVisibility(View.INVISIBLE);
            imgPreviousTitleDetailStep.setVisibility(View.INVISIBLE);

        } else {
            // Only the title image follows isPlaying here; the number text and arrow keep whatever
            // visibility they already have.
            txtStepNumberPreviousDetailStep.setText(String.valueOf(previous));

            // Text and CTA previous view
            imgPreviousTitleDetailStep.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
        }

        // Hide next title button for the last step
        if (next > walk.getSteps().size()) {

            // Example: in a walk of 5 steps, the last page has next = 6 > 5, so every next control
            // is hidden.
            txtStepNumberNextDetailStep.setVisibility(View.INVISIBLE);
            imgNextDetailStep.setVisibility(View.INVISIBLE);
            imgNextTitleDetailStep.setVisibility(View.INVISIBLE);

        } else {
            txtStepNumberNextDetailStep.setText(String.valueOf(next));

            // Text and CTA next view
            imgNextTitleDetailStep.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void animatedPlayerView(boolean isPlayOpened) {
        // Closing turns the player edge-on (0 to 90 degrees) while the title turns in from -90 to
        // 0; opening does the reverse, and both animations run together.
        if (!isPlayOpened) {

            ObjectAnimator animationPlayer = ObjectAnimator.ofFloat(layoutPlayer, "rotationX", 0f, 90f);
            animationPlayer.setDuration(duration);
            animationPlayer.start();

            ObjectAnimator animationTitle = ObjectAnimator.ofFloat(layoutTitleWalk, "rotationX", -90f, 0f);
            animationTitle.setDuration(duration);
            animationTitle.start();

        } else {

            ObjectAnimator animationPlayer = ObjectAnimator.ofFloat(layoutPlayer, "rotationX", 90f, 0f);
            animationPlayer.setDuration(duration);
            animationPlayer.start();

            ObjectAnimator animationTitle = ObjectAnimator.ofFloat(layoutTitleWalk, "rotationX", 0f, 90f);
            animationTitle.setDuration(duration);
            animationTitle.start();
        }
    }
}
