/*
 * Hosts every screen of the app in one content frame: the bottom navigation and other callers swap
 * fragments through goToFragment. Each fragment calls updateUI to set which toolbar parts are
 * visible. Fragments reach audio playback through this activity, which starts and binds
 * MediaPlayerService on the first play and after that sends it broadcast actions. The activity
 * also saves the favourite walks as JSON when it stops, and uploads picked pictures through
 * MainPresenter, which reports back through errorUpload or pictureSend.
 */
package com.milerix.baladesdurables.presentation.features.shared;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ContentFrameLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milerix.baladesdurables.BaladesApplication;
import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.base.BaseActivity;
import com.milerix.baladesdurables.presentation.base.BaseFragment;
import com.milerix.baladesdurables.presentation.features.fav.FavFragment;
import com.milerix.baladesdurables.presentation.features.listHome.ListWalkFragment;
import com.milerix.baladesdurables.presentation.features.mapHome.MapWalkFragment;
import com.milerix.baladesdurables.presentation.features.more.MoreFragment;
import com.milerix.baladesdurables.presentation.features.more.info.InfoFragment;
import com.milerix.baladesdurables.presentation.features.news.NewsFragment;
import com.milerix.baladesdurables.presentation.features.newsDetail.NewsDetailFragment;
import com.milerix.baladesdurables.presentation.features.steps.StepDetailFragment;
import com.milerix.baladesdurables.presentation.features.steps.StepSliderFragment;
import com.milerix.baladesdurables.presentation.features.steps.audio.Audio;
import com.milerix.baladesdurables.presentation.features.steps.audio.MediaPlayerService;
import com.milerix.baladesdurables.presentation.features.steps.audio.StorageUtil;
import com.milerix.baladesdurables.presentation.features.walk.StepDetailTabletFragment;
import com.milerix.baladesdurables.presentation.features.walk.WalkFragment;
import com.milerix.baladesdurables.presentation.features.walk.galleryDetail.GalleryFragment;
import com.milerix.baladesdurables.presentation.utils.CompressFile;
import com.milerix.baladesdurables.presentation.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements MainListener, MainView {

    /**
     * Tab indexes compared in updateItemSelected to decide which nav item is highlighted.
     */
    private static final int SELECTED_HOME = 0;
    private static final int SELECTED_FAVS = 1;
    private static final int SELECTED_NEWS = 2;
    private static final int SELECTED_MORE = 3;


    @BindView(R.id.img_home_nav) ImageView imgHomeNav;
    @BindView(R.id.txt_home_nav) TextView txtHomeNav;
    @BindView(R.id.img_favs_nav) ImageView imgFavsNav;
    @BindView(R.id.txt_favs_nav) TextView txtFavsNav;
    @BindView(R.id.img_news_nav) ImageView imgNewsNav;
    @BindView(R.id.txt_news_nav) TextView txtNewsNav;
    @BindView(R.id.img_more_nav) ImageView imgMoreNav;
    @BindView(R.id.txt_more_nav) TextView txtPartnersNav;

    @BindView(R.id.content_frame) ContentFrameLayout contentFrame;
    @BindView(R.id.toolbar) ConstraintLayout toolbar;
    @BindView(R.id.toolbar_logo) ImageView toolbarLogo;
    @BindView(R.id.toolbar_text) TextView toolbarText;
    @BindView(R.id.toolbar_subtext) TextView toolbarSubtext;
    @BindView(R.id.layout_title_logo) ConstraintLayout layoutTitleLogo;

    @BindView(R.id.img_back) ImageView backButton;
    @BindView(R.id.layout_article) ConstraintLayout layoutArticle;
    @BindView(R.id.toolbar_title_article) TextView toolbarTitleArticle;
    @BindView(R.id.toolbar_share) ImageView shareButton;

    private MainPresenter presenter;

    /**
     * player and serviceBound are set only by serviceConnection; playAudio reads serviceBound to
     * choose between starting the service and sending a broadcast.
     */
    private MediaPlayerService player;
    ArrayList<Audio> audioList;
    boolean serviceBound = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            player = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; player keeps its last reference, and onDestroy calls
            // stopSelf on it only while serviceBound is true.
            serviceBound = false;
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        ButterKnife.bind(this);
        // Runs right after binding so presenter exists before any sendPicture call.
        initializeInjection();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 115 is the one onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    115);
        }

        // The isTablet resource locks tablets to landscape and phones to portrait.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initText();
        // The first fragment is also put on the back stack, so the count is 1 on the home screen
        // and onBackPressed finishes the activity instead of popping to an empty frame.
        goToFragment(new ListWalkFragment());
        updateItemSelected(SELECTED_HOME);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 115) {
            if (grantResults.length > 0) {
                int PhoneStatePermission = grantResults[0];
            }
            return;
        }
    }

    private void initializeInjection() {
        // The activity acts as the presenter's view, which is how errorUpload and pictureSend get
        // called.
        presenter = new MainPresenter(this, BaladesApplication.application.getPictureRepository());
    }

    private void initText() {
        txtHomeNav.setText(Utils.getAPText("home_tab"));
        txtFavsNav.setText(Utils.getAPText("favs_tab"));
        txtNewsNav.setText(Utils.getAPText("news_tab"));
        txtPartnersNav.setText(Utils.getAPText("more_tab"));
    }

    @Override
    protected void onStop() {
        super.onStop();

        //saving favorite walk
        String json = new Gson().toJson(BaladesApplication.application.getListFavWalk());
        // Runs on every stop, so the favourites are saved whenever the activity leaves the
        // foreground; apply updates the in-memory preferences at once and writes to disk in the
        // background.
        SharedPreferences preferences = this.getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("favs_walks_id", json);
        editor.apply();
    }

    @Override
    public void updateUI(Fragment fragment) {

        // Defaults are a visible toolbar with title and no subtext, article bar, back or share;
        // each branch overrides some of them, and a fragment that matches no branch keeps the
        // defaults.
        boolean isToolbar = true, isTitleOrLogo = true, isSubtext = false, isArticle = false, isBack = false, isShare = false;

        if (fragment instanceof ListWalkFragment) {
            isToolbar = false;
            isTitleOrLogo = false;
        }
        else if (fragment instanceof MapWalkFragment) {
            int size = BaladesApplication.application.getWalks().size();
            toolbarText.setText(Utils.getAPText("name_app"));
            // Plural form depends on the walk count: 3 gives "3 balades", while 1 and 0 both give
            // the singular, e.g. "0 balade".
            toolbarSubtext.setText(size + (size > 1 ? " balades" : " balade"));
            isSubtext = true;
        }
        else if (fragment instanceof WalkFragment || fragment instanceof StepDetailFragment || fragment instanceof StepDetailTabletFragment  || fragment instanceof StepSliderFragment) {
            isToolbar = false;
            isBack = true;
        }
        else if (fragment instanceof GalleryFragment) {
            isToolbar = false;
        }
        else if (fragment instanceof FavFragment){
            toolbarText.setText(Utils.getAPText("favs_tab"));
            // No subtext text is set here, so it shows whatever was last set, for example through
            // setToolbarSubtextString.
            isSubtext = true;
        }
        else if (fragment instanceof NewsFragment){
            toolbarText.setText(Utils.getAPText("news_tab"));
        }
        else if (fragment instanceof NewsDetailFragment) {
            // For a news detail the toolbar stays visible but its title is hidden, and the article
            // bar shows the date set by setNewsDetailTitle, with back and share buttons.
            isTitleOrLogo = false;
            isArticle = true;
            isBack = true;
            isShare = true;
        }
        else if (fragment instanceof MoreFragment) {
            toolbarText.setText(Utils.getAPText("more_tab"));
        }
        else if (fragment instanceof InfoFragment) {
            isTitleOrLogo = false;
            isArticle = true;
            isBack = true;
        }

        toolbar.setVisibility(isToolbar ? View.VISIBLE : View.GONE);
        // The title needs both flags, so hiding the whole toolbar also hides the title.
        toolbarText.setVisibility(isToolbar && isTitleOrLogo ? View.VISIBLE : View.GONE);
        toolbarSubtext.setVisibility(isSubtext ? View.VISIBLE : View.GONE);
        // The logo is hidden for every fragment.
        toolbarLogo.setVisibility(View.GONE);
        layoutArticle.setVisibility(isArticle ? View.VISIBLE : View.GONE);
        backButton.setVisibility(isBack ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(isShare ? View.VISIBLE : View.GONE);
    }

    public void setToolbarSubtextString(String text) {
        toolbarSubtext.setText(text);
    }

    @Override
    public void goToFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each call adds a back-stack entry, tab taps included, so back goes through every screen
        // visited.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
        // Runs the replace at once, so findFragmentById on content_frame returns the new fragment
        // as soon as this returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void goBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack();
    }

    @Override
    public void onBackPressed() {
        // Needs more than one entry because the first fragment is on the stack too; a
        // StepDetailFragment has its audio stopped before it is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof StepDetailFragment)
                ((StepDetailFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame)).stopAudio();
            goBack();
        }
        else {
            finish();
        }
    }

    @OnClick({R.id.img_favs_nav, R.id.txt_favs_nav, R.id.img_home_nav, R.id.txt_home_nav, R.id.img_news_nav, R.id.txt_news_nav, R.id.img_more_nav, R.id.txt_more_nav})
    public void onViewClicked(View view) {
        // The click annotation lists only the eight nav ids, and the switch covers each of them,
        // so fragment is always set before goToFragment.
        BaseFragment fragment = null;
        int itemSelected = SELECTED_HOME;
        switch (view.getId()) {
            case R.id.img_home_nav:
            case R.id.txt_home_nav:
                fragment = new ListWalkFragment();
                itemSelected = SELECTED_HOME;
                break;
            case R.id.img_favs_nav:
            case R.id.txt_favs_nav:
                fragment = new FavFragment();
                itemSelected = SELECTED_FAVS;
                break;
            case R.id.img_news_nav:
            case R.id.txt_news_nav:
                fragment = new NewsFragment();
                itemSelected = SELECTED_NEWS;
                break;
            case R.id.img_more_nav:
            case R.id.txt_more_nav:
                fragment = new MoreFragment();
                itemSelected = SELECTED_MORE;
                break;
        }

        // Playback is stopped before switching tabs so audio does not go on under another screen.
        stopAudio();
        goToFragment(fragment);
        updateItemSelected(itemSelected);
    }

    /**
     * Each tab shows its own accent colour and "on" icon when selected, and grey with its "off"
     * icon otherwise; for SELECTED_NEWS (2), only the news text turns dusty_orange and only
     * icon_actus_on is shown.
     */
    private void updateItemSelected(int selectedFragment) {
        txtHomeNav.setTextColor(ContextCompat.getColor(getApplicationContext(), selectedFragment == SELECTED_HOME ? R.color.topaz : R.color.battleship));
        txtFavsNav.setTextColor(ContextCompat.getColor(getApplicationContext(), selectedFragment == SELECTED_FAVS ? R.color.medium_pink : R.color.battleship));
        txtNewsNav.setTextColor(ContextCompat.getColor(getApplicationContext(), selectedFragment == SELECTED_NEWS ? R.color.dusty_orange : R.color.battleship));
        txtPartnersNav.setTextColor(ContextCompat.getColor(getApplicationContext(), selectedFragment == SELECTED_MORE ? R.color.boring_green : R.color.battleship));

        imgHomeNav.setImageResource(selectedFragment == SELECTED_HOME ? R.drawable.icon_accueil_on : R.drawable.icon_accueil_off);
        imgFavsNav.setImageResource(selectedFragment == SELECTED_FAVS ? R.drawable.icon_favoris_on : R.drawable.icon_favoris_off);
        imgNewsNav.setImageResource(selectedFragment == SELECTED_NEWS ? R.drawable.icon_actus_on : R.drawable.icon_actus_off);
        imgMoreNav.setImageResource(selectedFragment == SELECTED_MORE ? R.drawable.icon_menu_on : R.drawable.icon_menu_off);
    }

    @Override
    public void showSnackbar(String message) {
        Snackbar.make(contentFrame, message, Snackbar.LENGTH_LONG).show();
    }

    @OnClick(R.id.toolbar_share)
    public void onViewClicked() {
        // Sharing acts only when the fragment on screen is a NewsDetailFragment, the one case
        // where updateUI shows the share button.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof NewsDetailFragment) {
            ((NewsDetailFragment) fragment).shareNews();
        }
    }

    @OnClick(R.id.img_back)
    public void onViewBackClicked() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Only news detail and info screens are popped here; other fragments that updateUI gives a
        // back button get no action from this handler.
        if (fragment instanceof NewsDetailFragment || fragment instanceof InfoFragment ) {
            goBack();
        }
    }

    @Override
    public void setNewsDetailTitle(String date) {
        toolbarTitleArticle.setText(date);
    }

    @Override
    public void playAudio(int audioIndex) {
        //Check is service is active
        if (!serviceBound) {
            //Store audioList and index
            StorageUtil storage = new StorageUtil(getApplicationContext());
            audioList = storage.loadAudio(); // the walk's list, stored by the step screen
            // The loaded list is written back with the new index before the service starts.
            storage.storeAudio(audioList);
            storage.storeAudioIndex(audioIndex);

            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            // Starting the service as well as binding keeps it running after unbind until
            // stopSelf; binding gives serviceConnection the player reference.
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            //Store the new audioIndex
            StorageUtil storage = new StorageUtil(getApplicationContext());
            storage.storeAudioIndex(audioIndex);

            //Service is active
            //Send a broadcast to the service -> PLAY_NEW_AUDIO
            Intent broadcastIntent = new Intent("broadcast_play_new_audio");
            // Once bound, only the index changes, and this broadcast asks the running service to
            // play the new entry.
            sendBroadcast(broadcastIntent);
        }
    }

    @Override
    public void pauseAudio() {
        // Like the other control methods, this only sends a broadcast and does not check
        // serviceBound; if nothing receives it, it has no effect.
        Intent broadcastIntent = new Intent("broadcast_pause_audio");
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void resumeAudio() {
        Intent broadcastIntent = new Intent("broadcast_play_audio");
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void setTimeAudio(int time) {
        Intent broadcastIntent = new Intent("broadcast_change_time_audio");
        // The position travels as an int extra under "time_audio".
        broadcastIntent.putExtra("time_audio", time);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void stopAudio() {
        Intent broadcastIntent = new Intent("broadcast_stop_audio");
        sendBroadcast(broadcastIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            // Unbinding alone would leave the started service running, so stopSelf is called to
            // end it with the activity.
            unbindService(serviceConnection);
            //service is active
            player.stopSelf();
        }
    }

    @Override
    public void sendPicture(String realPath, int walkId, String fileName) {
        // The notice dialog is shown before the file work starts; its OK button does nothing
        // beyond closing it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Utils.getAPText("picture_sending"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        builder.show();

        // Turns the URI string into a file path, makes it absolute, then saves a compressed copy
        // under fileName.
        String photoPath = CompressFile.getRealPathFromURI(this, Uri.parse(realPath));
        photoPath = new File(photoPath).getAbsolutePath();
        String compressedPath = CompressFile.saveImageToGallery(MainActivity.this, photoPath, fileName);


        // Upload starts only when saving gave a path; otherwise nothing is reported to the user
        // beyond the notice dialog.
        if (compressedPath != null) {

            presenter.sendPicture(compressedPath, walkId, fileName);
        }
    }

    @Override
    public void errorUpload() {
        // Presenter callback for a failed upload, shown as a long snackbar over the content frame.
        showSnackbar(Utils.getAPText("error_upload_picture"));
    }

    @Override
    public void pictureSend() {
        // Presenter callback for a finished upload, shown the same way.
        showSnackbar(Utils.getAPText("done_upload_picture"));
    }
}
