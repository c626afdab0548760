/*
 * Tablet screen for one walk. It shows the walk's title and info, the list of steps, and the
 * chosen step's cover, title, number and HTML description. Arguments supply the walk and the
 * starting index. Choosing a step in the list calls openStep, which redraws the detail pane. Audio
 * controls in the list drive mainListener's player, and the inherited position picks which row
 * receives duration and progress updates. Description links using the ensavoirplus scheme open
 * their decoded content in the inherited popup.
 */
package com.milerix.baladesdurables.presentation.features.walk;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.features.steps.StepBaseFragment;
import com.milerix.baladesdurables.presentation.features.steps.audio.StorageUtil;
import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.AnalyticsManager;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;
import com.milerix.baladesdurables.presentation.utils.NestedWebView;
import com.milerix.baladesdurables.presentation.utils.Utils;

import java.nio.charset.StandardCharsets;

public class StepDetailTabletFragment extends StepBaseFragment implements WalkDetailView ,StepBaseFragment.CallbackUI , StepsAdapterTablet.CallbackStepDetailTablet {

    Unbinder unbinder;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.text_name)
    TextView textName;
    @BindView(R.id.text_info_itemhike)
    TextView textInfoItemhike;
    @BindView(R.id.img_share_detail_step)
    ImageView imgShareDetailStep;
    @BindView(R.id.txt_step)
    TextView txtStep;
    @BindView(R.id.recycler_step)
    RecyclerView recyclerStep;
    @BindView(R.id.img_cover_detail_step)
    ImageView imgCoverDetailStep;
    @BindView(R.id.txt_step_number)
    TextView txtStepNumber;
    @BindView(R.id.txt_name_step)
    TextView textNameStep;
    @BindView(R.id.img_picture_detail_step)
    ImageView imgPictureDetailStep;
    @BindView(R.id.webview_detail_step)
    NestedWebView webviewDetailStep;
    @BindView(R.id.step_detail_info_popup_close)
    ImageView stepDetailInfoPopupClose;

    @BindView(R.id.step_detail_info_popup_webview)
    WebView stepDetailInfoPopupWebview;

    /**
     * Created in initData. selectedStep is the starting index from the arguments, 0 by default.
     */
    private StepsAdapterTablet stepsAdapter;
    private int selectedStep;
    /**
     * Set to this fragment itself, then handed to the adapter.
     */
    private StepsAdapterTablet.CallbackStepDetailTablet callback;


    public StepDetailTabletFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.step_detail_tablet_slide_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        AnalyticsManager.push(getActivity(), "Detail Step Walk Tablet");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // walk, callbackUI, position, step, isPlaying and isAudioLaunched are inherited from
        // StepBaseFragment.
        walk = ((Walk) getArguments().get("extra_walk"));
        selectedStep = getArguments().getInt("selected_step", 0);
        callbackUI = this;
        // The inherited step and position start on the selected step; openStep and setPosition
        // replace them when another step is chosen.
        position = selectedStep;
        // selectedStep must be a valid index into the walk's steps, otherwise get throws.
        step = walk.getSteps().get(selectedStep);
        callback = this;
        StorageUtil.loadAudio(getContext(), walk);
        // initPopup runs before initData builds the list and loads the first description.
        initPopup();
        initData();
    }

    private void initData() {
        // This local step shadows the inherited field set just before initData runs.
        Step step = walk.getSteps().get(selectedStep);
        textName.setText(walk.getTitle());
        textInfoItemhike.setText(Utils.getInfos(walk));
        txtStep.setText(Utils.getAPText("steps"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The adapter receives selectedStep so it starts on the same row as the detail pane.
        stepsAdapter = new StepsAdapterTablet(this, walk.getSteps(), callback, selectedStep);
        recyclerStep.setLayoutManager(layoutManager);
        recyclerStep.setItemAnimator(new DefaultItemAnimator());
        recyclerStep.setAdapter(stepsAdapter);
        // The WebView client must be installed before the first description loads, so its links
        // are already intercepted.
        setUpWebview();
        updateUIFRomSelectedStep(step);
    }

    private void updateUIFRomSelectedStep(Step step) {
        ImageLoader.show(step.getPicture(), imgCoverDetailStep);
        textNameStep.setText(step.getTitle());
        // The description is wrapped in the styled page and loaded with an empty base URL.
        webviewDetailStep.loadDataWithBaseURL("", getStringFromHTML(step.getDescription()), "text/html", "UTF-8", "");
        txtStepNumber.setText(String.valueOf(step.getOrder()));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void setUpWebview() {

        // JavaScript is on, and every navigation attempt goes through the client below.
        webviewDetailStep.getSettings().setJavaScriptEnabled(true);
        webviewDetailStep.setWebChromeClient(new WebChromeClient());
        webviewDetailStep.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps the WebView on the description. Only this
                // custom scheme does anything.
                if (url.contains("ensavoirplus://")) {
                    Log.i("DEV3", url);
                    String encoded = url.substring(15);

                    byte[] data = Base64.decode(encoded, Base64.DEFAULT);
                    String text = new String(data, StandardCharsets.UTF_8);

                    String html = getStringFromHTML(text);
                    managePopup(html);
                }
                return true;
            }

        });

    }


    private String getStringFromHTML(String description) {
        // The head sets the viewport, the two font faces and the image and text styles. The
        // description is inserted raw between head and bottom.
        String head = "<html><head> <meta name='viewport' content='width=device-width, initial-scale=1, shrink-to-fit=no' /><style type=text/css>@font-face {font-family: 'Montserrat';" +
                "src: local('Montserrat')," +
                "url('Montserrat-Regular.ttf') format('truetype');" +
                "}" +
                "img { display: block;   margin: 0 auto; }" +
                "@font-face {" +
                "font-family: 'Montserrat-Bold';" +
                "src: local('Montserrat-Bold')," +
                "url('Montserrat-Bold.ttf') format('truetype');" +
                "}" +
                " * {box-sizing: border-box;}" +
                "img {max-width: 100%; width: auto; height: auto; margin-top: 20px; margin-bottom: 20px;}" +
                "h1 {font-family: Montserrat-Bold; font-size: 14.5pt; color : #444a58; text-align:left} body { font-size: 14.5px; text-align: justify; font-family: Montserrat; margin: 0, 12px, 0px, 12px; color : #444a58;}" +
                "</style> </head><body>";
        String bottom = "</body></html>";
        return head + description + bottom;
    }


    @Override
    public void openStep(int stepPosition) {
        // Updates the inherited step only. position changes separately through setPosition.
        step = walk.getSteps().get(stepPosition);
        updateUIFRomSelectedStep(step);
    }

    /**
     * The WalkDetailView callbacks below have empty bodies here, since the walk arrives through
     * the arguments.
     */
    @Override
    public void startLoading() {

    }

    @Override
    public void setData(Walk walk) {

    }

    @Override
    public void errorData() {

    }

    @Override
    public void checkIfWalkUpdated(String lastModification) {

    }

    @Override
    public void downloadWalk(boolean isLight, Walk walk) {

    }

    @OnClick({R.id.img_share_detail_step, R.id.img_picture_detail_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_share_detail_step:
                shareStep();
                break;
            case R.id.img_picture_detail_step:
                warningPicture();
                break;
        }
    }

    @OnClick(R.id.img_back)
    public void goBack() {
        // Navigates back and then stops audio, which also clears the playing flag on the current
        // row.
        mainListener.goBack();
        stop();
    }

    @Override
    public void play() {
        // managePlayer is inherited; the flag is set after it returns.
        managePlayer();
        isPlaying=true;

    }

    @Override
    public void pause() {
        mainListener.pauseAudio();
        isPlaying =false;
    }

    @Override
    public void stop() {
        mainListener.stopAudio();
        // position must be a valid adapter index when audio stops.
        stepsAdapter.getItemAtPosition(position).setPlaying(false);
        isAudioLaunched=false;
        isPlaying= false;


    }

    @Override
    public void updateUIAudioPlayer() {

    }

    @Override
    public void durationReceive(int duration) {
        // Only stores the duration. The next positionReceive notifies the row, which redraws it.
        stepsAdapter.getItemAtPosition(position).setDuration(duration);

    }

    @Override
    public void positionReceive(int timer) {
        // Each progress tick updates the row at position and redraws that row only.
        stepsAdapter.getItemAtPosition(position).setTimePlayer(timer);
        stepsAdapter.notifyItemChanged(position);

    }

    @Override
    public void stateReceive(boolean isPlaying) {

    }

    @Override
    public void setTimeAudio(int progress) {
        mainListener.setTimeAudio(progress);
    }

    @Override
    public void setPosition(int position) {
        this.position=position;

    }

    @Override
    public void close(int selectedPlayer) {

        // findViewHolderForAdapterPosition returns null when that row is not laid out, and the
        // result is passed on as it is.
        StepsAdapterTablet.ViewHolder holder = (StepsAdapterTablet.ViewHolder) recyclerStep.findViewHolderForAdapterPosition(selectedPlayer);
        stepsAdapter.closePlayer(holder);
        
    }
}
