/*
 * Shows a walk's steps as a list of tablet rows. One row is the selected step, and that row can
 * swap its summary for an inline audio player. Two positions hold the state: the selected row and
 * the row whose player is open, -1 when none is. Taps change these positions and then trigger a
 * rebind, and onBindViewHolder decides each row's look from them. The adapter does not play sound
 * itself. Play, pause, stop, seek and position changes go to the CallbackStepDetailTablet host,
 * and step switches go to the WalkDetailView.
 */
package com.milerix.baladesdurables.presentation.features.walk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StepsAdapterTablet extends RecyclerView.Adapter<StepsAdapterTablet.ViewHolder> {

  private List<Step> steps;
  private final WalkDetailView view;
  private int selectedItemPosition;
  /**
   * A row shows its player only when it is also the selected row, so this value is meaningful only
   * together with selectedItemPosition.
   */
  private int selectedPlayer = -1;
  /**
   * The step whose player was opened; when another row is selected, its playing flag is reset and
   * the host is told to stop.
   */
  private Step selectedStep;
  private final CallbackStepDetailTablet callback;

  StepsAdapterTablet(WalkDetailView view, List<Step> steps, CallbackStepDetailTablet callback, int selectedItemPosition) {
    this.steps = steps;
    this.view = view;
    this.callback = callback;
    this.selectedItemPosition = selectedItemPosition;
  }

  @Override
  public StepsAdapterTablet.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.step_item_tablet, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final StepsAdapterTablet.ViewHolder holder, int position) {
    final Step step = steps.get(position);
    boolean isSelectedItem = selectedItemPosition == position;
    // With position 3 selected and the player opened on 3, row 3 shows the player. If the player
    // were on 2, no row would show it.
    boolean isSelectedPlayer = isSelectedItem && selectedPlayer == position;
    if (isSelectedPlayer) {
      holder.imgPlayPause.setImageResource(step.isPlaying() ? R.drawable.cta_pause : R.drawable.cta_play);
      holder.txtStartTimeAudio.setText(getStringFormatedTime(step.getTimePlayer()));
      holder.txtEndTimeAudio.setText(getStringFormatedTime(step.getDuration()));
      holder.progressAudio.setMax(step.getDuration());
      holder.progressAudio.setProgress(step.getTimePlayer());
      holder.layoutPlayer.setVisibility(View.VISIBLE);
      // In this branch the summary area is hidden, so its number, title and picture are not
      // refreshed.
      holder.imgAudioLauncherDetail.setVisibility(View.GONE);
      holder.layoutWalk.setVisibility(View.GONE);
    } else {
      holder.textNumberStep.setText(String.valueOf(step.getOrder()));
      holder.textTitleStep.setText(step.getTitle());
      ImageLoader.show(step.getPicture(), holder.imgStep);
      // The launcher that opens the player appears only on the selected row, and only when its
      // step has a soundtrack.
      holder.imgAudioLauncherDetail.setVisibility(isSelectedItem && step.getSoundtrack() != null ? View.VISIBLE : View.GONE);
      holder.layoutWalk.setVisibility(View.VISIBLE);
      holder.layoutPlayer.setVisibility(View.GONE);
    }

    holder.imgClosePlayerDetail.setOnClickListener(v -> closePlayer(holder));

    holder.imgPlayPause.setOnClickListener(v -> {
      if (step.isPlaying()) {
        pauseAudio();
        holder.imgPlayPause.setImageResource(R.drawable.cta_play);
      } else {
        playAudio();
        holder.imgPlayPause.setImageResource(R.drawable.cta_pause);
      }
      // The flag is flipped after the icon and the callback, which were chosen from the old state,
      // so the icon shows the action the next tap will take.
      step.setPlaying(!step.isPlaying());
    });

    holder.progressAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress during binding also fires this listener. The fromUser check keeps those
        // calls from sending seeks to the host.
        if (fromUser) {
          changeTimeAudio(progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {}

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {}
    });

    holder.imgAudioLauncherDetail.setOnClickListener(v -> openPlayer(holder, step));

    // isSelectedItem is captured when the row is bound, so a tap on the current row does nothing
    // until a rebind changes it.
    holder.itemView.setOnClickListener(v -> openStep(isSelectedItem, holder.getAdapterPosition()));

    //if step is selected we hidden overlay step and we put oppacity to 1 for textview step
    if (isSelectedItem) {
      holder.textTitleStep.setAlpha(1.0f);
      holder.overlayStep.setVisibility(View.INVISIBLE);
    } else {
      holder.overlayStep.setVisibility(View.VISIBLE);
      holder.textTitleStep.setAlpha(0.6f);
    }
  }

  private void openStep(boolean isSelected, int adapterPosition) {
    //we open step if he is not selected
    if (!isSelected) {
      view.openStep(adapterPosition);
      // The host is told to close the old player at its former position before selectedPlayer is
      // reset to -1.
      if (selectedPlayer != -1) callback.close(selectedPlayer);
      if(selectedStep != null){
        stopAudio(selectedStep);
        selectedStep = null;
      }
      selectedPlayer = -1;
      selectedItemPosition = adapterPosition;
      setPosition(adapterPosition);
      // Both the old and the new selected rows change look, so the whole list is rebound instead
      // of a single item.
      notifyDataSetChanged();
    }
  }

  private void openPlayer(ViewHolder holder, Step step) {
    // Recording the position before the rebind lets onBindViewHolder choose the player branch for
    // this row.
    selectedPlayer = holder.getAdapterPosition();
    step.setPlaying(true);
    selectedStep = step;
    playAudio();
    notifyItemChanged(holder.getAdapterPosition());
  }

  public void closePlayer(ViewHolder holder) {
    selectedPlayer = -1;
    // selectedStep is left as it is, so a later step switch calls stop on the same step again.
    stopAudio(selectedStep);
    notifyItemChanged(holder.getAdapterPosition());
  }

  private void changeTimeAudio(int progress) {
    callback.setTimeAudio(progress);
  }

  private void playAudio() {
    callback.play();
  }

  private void pauseAudio() {
    callback.pause();
  }

  private void stopAudio(Step step) {
    step.setPlaying(false);
    callback.stop();
  }

  private void setPosition(int adapterPosition) {
    callback.setPosition(adapterPosition);
  }

  private void animatePlayerView(boolean isStart, ViewHolder holder) {

    // The position is captured up front because the holder may be rebound to another step before
    // the animation ends.
    final int position = holder.getAdapterPosition();

    if (!isStart) {
      //ANIMATION FOR WALK DETAIL
      ObjectAnimator animationPlayer = ObjectAnimator.ofFloat(holder.layoutPlayer, "rotationX", 0f, 90f);
      animationPlayer.setDuration(500);
      animationPlayer.start();

      ObjectAnimator animationWalk = ObjectAnimator.ofFloat(holder.layoutWalk, "rotationX", -90f, 0f);
      animationWalk.setDuration(500);
      animationWalk.start();

      animationWalk.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
          holder.layoutPlayer.setVisibility(View.GONE);
          holder.layoutWalk.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          notifyItemChanged(position);
        }
      });
    } else {
      //ANIMATION FOR PLAYER
      ObjectAnimator animationPlayer = ObjectAnimator.ofFloat(holder.layoutPlayer, "rotationX", 90f, 0f);
      animationPlayer.setDuration(500);
      animationPlayer.start();

      ObjectAnimator animationWalk = ObjectAnimator.ofFloat(holder.layoutWalk, "rotationX", 0f, 90f);
      animationWalk.setDuration(500);
      animationWalk.start();

      animationWalk.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
          holder.layoutPlayer.setVisibility(View.VISIBLE);
          holder.layoutWalk.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          // When the player opens, playback starts only after the flip animation has finished.
          playAudio();
          notifyItemChanged(position);
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return steps.size();
  }

  public Step getItemAtPosition(int position) {
    return steps.get(position);
  }

  private String getStringFormatedTime(int timeAudio) {
    // The total is split into whole minutes and leftover seconds. For example, 125000 ms gives 2
    // minutes and 125 − 120 = 5 seconds, shown as "02:05". From 100 minutes on, the minutes field
    // grows to three digits.
    return String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeAudio),
        TimeUnit.MILLISECONDS.toSeconds(timeAudio) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeAudio)));
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.img_step) ImageView imgStep;
    @BindView(R.id.text_number_step) TextView textNumberStep;
    @BindView(R.id.text_title_step) TextView textTitleStep;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.img_audio_launcher_detail) ImageView imgAudioLauncherDetail;
    @BindView(R.id.img_close_player_detail_step) ImageView imgClosePlayerDetail;
    @BindView(R.id.img_play_pause) ImageView imgPlayPause;
    @BindView(R.id.progress_audio) SeekBar progressAudio;
    @BindView(R.id.txt_start_time_audio) TextView txtStartTimeAudio;
    @BindView(R.id.txt_end_time_audio) TextView txtEndTimeAudio;
    @BindView(R.id.view_overlay_picture_step) View overlayStep;
    @BindView(R.id.layout_walk) ConstraintLayout layoutWalk;
    @BindView(R.id.layout_player) ConstraintLayout layoutPlayer;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);

    }
  }

  /**
   * The host that owns the audio player. It gets commands from the row controls, with seek values
   * in the same milliseconds used for the progress bar.
   */
  public interface CallbackStepDetailTablet  {
    void setTimeAudio(int progress);

    void play();

    void pause();

    void stop();

    /**
     * It receives the adapter position of the row whose player was open.
     */
    void close(int selectedPlayer);

    void setPosition(int position);
  }
}
