/*
 * Actions a host exposes to its screens: article title and snackbar, audio play, pause, seek and
 * stop, fragment navigation and back, and sending a picture.
 */
package com.milerix.baladesdurables.presentation.features.shared;

import androidx.fragment.app.Fragment;

public interface MainListener {
    void setNewsDetailTitle(String title);
    void showSnackbar(String message);
    void pauseAudio();
    void resumeAudio();
    void stopAudio();
    void playAudio(int position);
    void setTimeAudio(int position);
    void goToFragment(Fragment fragment);
    void updateUI(Fragment fragment);
    void goBack();
    void sendPicture(String photoPath, int idWalk, String pseudo);
}
