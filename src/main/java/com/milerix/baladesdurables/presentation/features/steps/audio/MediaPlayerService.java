/*
 * Plays one entry at a time in a single MediaPlayer, created on the first play, reset for each new
 * entry and released in onDestroy. A start, or a play-new command, reads the entry from
 * StorageUtil and prepares it asynchronously; onPrepared starts playback and a main-thread handler
 * loop reports the position. isPrepared guards each pause, resume and seek and the stop() call,
 * and each pause, completion, error or stop cancels the loop and broadcasts a false state.
 */
package com.milerix.baladesdurables.presentation.features.steps.audio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the audio guide. The list and the index to play are read from StorageUtil (stored by
 * MainActivity.playAudio); MainActivity then drives it with broadcasts: play a new index, pause,
 * resume, seek ("time_audio" in ms) and stop. It reports back, as broadcasts, the duration once
 * prepared, the position every second while playing, and each change of state.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = "MediaPlayerService";

    // Commands, sent by MainActivity
    public static final String BROADCAST_PLAY_NEW_AUDIO = "broadcast_play_new_audio";
    public static final String BROADCAST_PAUSE_AUDIO = "broadcast_pause_audio";
    public static final String BROADCAST_PLAY_AUDIO = "broadcast_play_audio";
    public static final String BROADCAST_CHANGE_TIME_AUDIO = "broadcast_change_time_audio";
    public static final String BROADCAST_STOP_AUDIO = "broadcast_stop_audio";
    public static final String EXTRA_TIME_AUDIO = "time_audio";

    // Reports, received by the step screens
    public static final String BROADCAST_DURATION_AUDIO = "broadcast_duration_audio";
    public static final String EXTRA_DURATION_AUDIO = "duration_audio";
    public static final String BROADCAST_POSITION_AUDIO = "broadcast_position_audio";
    public static final String EXTRA_POSITION_AUDIO = "position_audio";
    public static final String BROADCAST_STATE_AUDIO = "broadcast_state_audio";
    public static final String EXTRA_STATE_AUDIO = "state_audio";

    // Delay between two position reports, in ms
    private static final long POSITION_DELAY = 1000L;

    /**
     * Lets an in-process client that binds reach this service instance directly.
     */
    private final IBinder iBinder = new LocalBinder();
    /**
     * Bound to the main looper, so the position loop runs on the main thread whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;
    private Audio activeAudio;
    // Set until onPrepared: pause / seek are not allowed on a player still preparing
    private boolean isPrepared = false;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    /**
     * Reschedules itself only while the player is prepared and playing, so any pause, end or reset
     * ends the loop at its next tick. For example, after 2.5 s of play it has reported about 1000
     * and 2000 ms, on top of the 0 sent in onPrepared.
     */
    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
                sendPosition();
                handler.postDelayed(this, POSITION_DELAY);
            }
        }
    };

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                // The entry is read from storage again, so the sender must store the list and
                // index before sending this.
                case BROADCAST_PLAY_NEW_AUDIO:
                    playStoredAudio();
                    break;
                case BROADCAST_PAUSE_AUDIO:
                    pauseMedia();
                    break;
                case BROADCAST_PLAY_AUDIO:
                    resumeMedia();
                    break;
                case BROADCAST_CHANGE_TIME_AUDIO:
                    // With no extra the seek goes to 0, the start of the track.
                    seekMedia(intent.getIntExtra(EXTRA_TIME_AUDIO, 0));
                    break;
                case BROADCAST_STOP_AUDIO:
                    stopMedia();
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_PLAY_NEW_AUDIO);
        filter.addAction(BROADCAST_PAUSE_AUDIO);
        filter.addAction(BROADCAST_PLAY_AUDIO);
        filter.addAction(BROADCAST_CHANGE_TIME_AUDIO);
        filter.addAction(BROADCAST_STOP_AUDIO);
        // From API 33 a receiver registered at runtime must say whether it is exported; not
        // exported limits the commands to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start (MainActivity before the service is bound) plays the stored list at the stored
        // index
        playStoredAudio();
        // The system does not recreate the service after killing it, so playback resumes only on a
        // new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop is cancelled before the player is released, so a pending tick never reads a
        // released player.
        handler.removeCallbacks(positionUpdater);
        unregisterReceiver(commandReceiver);
        if (mediaPlayer != null) {
            // stop() is called only once prepared, since the player may still be idle or
            // preparing.
            if (isPrepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //***********
    // Player

    /**
     * Reads the list and index stored by StorageUtil and plays that entry from its start.
     */
    private void playStoredAudio() {
        StorageUtil storage = new StorageUtil(getApplicationContext());
        ArrayList<Audio> audioList = storage.loadAudio();
        int audioIndex = storage.loadAudioIndex();

        // Example: a stored list of 3 entries with index 3 fails here, so the current audio is
        // stopped and a false state is reported.
        if (audioList == null || audioIndex < 0 || audioIndex >= audioList.size()) {
            Log.e(TAG, "No audio stored at index " + audioIndex);
            stopMedia();
            return;
        }
        activeAudio = audioList.get(audioIndex);
        initMediaPlayer();
    }

    private void initMediaPlayer() {
        // Cancels the previous entry's reports so they do not mix with the new one's.
        handler.removeCallbacks(positionUpdater);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
        } else {
            // reset returns the player to idle, the only state in which setDataSource may be
            // called again.
            mediaPlayer.reset();
        }
        // Stays false until onPrepared, so commands that arrive during preparation are ignored.
        isPrepared = false;
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        try {
            // A local path or an http(s) URL
            mediaPlayer.setDataSource(activeAudio.getData());
        } catch (IOException e) {
            // The player is left idle and unprepared, so later pause, resume and seek commands do
            // nothing until a new play.
            Log.e(TAG, "Cannot read " + activeAudio.getData(), e);
            sendState(false);
            return;
        }
        // Returns at once; playback begins in onPrepared, or onError is called if the source
        // cannot be prepared.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before start so the position loop's check passes; then duration, state and a first
        // position (about 0) go out before the one-second loop begins.
        isPrepared = true;
        mediaPlayer.start();
        sendDuration();
        sendState(true);
        sendPosition();
        handler.postDelayed(positionUpdater, POSITION_DELAY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // isPrepared stays true, so a resume can still start the completed track again.
        handler.removeCallbacks(positionUpdater);
        sendPosition();
        sendState(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "MediaPlayer error " + what + " / " + extra);
        handler.removeCallbacks(positionUpdater);
        isPrepared = false;
        // Resets the shared player to idle and clears isPrepared, so only a new play can use it
        // again.
        mediaPlayer.reset();
        sendState(false);
        // Handled: no onCompletion after it
        return true;
    }

    private void pauseMedia() {
        // Pausing a player that is not playing does nothing and sends no broadcast, so the screens
        // keep their last state.
        if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(positionUpdater);
            sendPosition();
            sendState(false);
        }
    }

    private void resumeMedia() {
        if (mediaPlayer != null && isPrepared && !mediaPlayer.isPlaying()) {
            // Resumes where paused; after the end of the track it starts again from the beginning
            mediaPlayer.start();
            sendState(true);
            // Removing before posting keeps a single loop; post runs it at once, so a position
            // goes out right after the resume.
            handler.removeCallbacks(positionUpdater);
            handler.post(positionUpdater);
        }
    }

    private void seekMedia(int time) {
        // Time is in milliseconds: 90000 seeks to 1:30. A seek sent while preparing is dropped.
        if (mediaPlayer != null && isPrepared) {
            // The new position is reported once the seek is done (onSeekComplete)
            mediaPlayer.seekTo(time);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        sendPosition();
    }

    /**
     * Also used when no valid entry is stored; it works with no player at all and still reports a
     * false state.
     */
    private void stopMedia() {
        handler.removeCallbacks(positionUpdater);
        if (mediaPlayer != null && isPrepared) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            // Back to idle: the next play prepares its audio again
            mediaPlayer.reset();
        }
        isPrepared = false;
        sendState(false);
    }

    //***********
    // Reports

    private void sendDuration() {
        Intent intent = new Intent(BROADCAST_DURATION_AUDIO);
        // In milliseconds; only called from onPrepared, once the duration is known.
        intent.putExtra(EXTRA_DURATION_AUDIO, mediaPlayer.getDuration());
        sendBroadcast(intent);
    }

    private void sendPosition() {
        Intent intent = new Intent(BROADCAST_POSITION_AUDIO);
        // Every caller runs with a created player, which this call needs.
        intent.putExtra(EXTRA_POSITION_AUDIO, mediaPlayer.getCurrentPosition());
        sendBroadcast(intent);
    }

    private void sendState(boolean isPlaying) {
        Intent intent = new Intent(BROADCAST_STATE_AUDIO);
        // The step screens copy this flag into their own isPlaying, so a play or pause tap matches
        // the real player state.
        intent.putExtra(EXTRA_STATE_AUDIO, isPlaying);
        sendBroadcast(intent);
    }
}
