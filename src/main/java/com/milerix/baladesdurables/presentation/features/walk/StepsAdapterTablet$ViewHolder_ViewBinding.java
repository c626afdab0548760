/*
 * Fills the thirteen view fields of a step row's ViewHolder from the row's inflated view, and
 * nulls them again on unbind. The row has two areas, the step summary and an inline audio player,
 * and views from both are bound at once, so every id must exist in the row layout even when one
 * area is hidden. No click listeners are set here, so unbinding only clears fields. The adapter
 * sets the listeners itself on each bind.
 */
package com.milerix.baladesdurables.presentation.features.walk;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;

public class StepsAdapterTablet$ViewHolder_ViewBinding implements Unbinder {
  private StepsAdapterTablet.ViewHolder target;

  public StepsAdapterTablet$ViewHolder_ViewBinding(StepsAdapterTablet.ViewHolder target, View source) {
    this.target = target;

    target.imgStep = Utils.findRequiredViewAsType(source, R.id.img_step, "field 'imgStep'", ImageView.class);
    target.textNumberStep = Utils.findRequiredViewAsType(source, R.id.text_number_step, "field 'textNumberStep'", TextView.class);
    target.textTitleStep = Utils.findRequiredViewAsType(source, R.id.text_title_step, "field 'textTitleStep'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.imgAudioLauncherDetail = Utils.findRequiredViewAsType(source, R.id.img_audio_launcher_detail, "field 'imgAudioLauncherDetail'", ImageView.class);
    target.imgClosePlayerDetail = Utils.findRequiredViewAsType(source, R.id.img_close_player_detail_step, "field 'imgClosePlayerDetail'", ImageView.class);
    target.imgPlayPause = Utils.findRequiredViewAsType(source, R.id.img_play_pause, "field 'imgPlayPause'", ImageView.class);
    target.progressAudio = Utils.findRequiredViewAsType(source, R.id.progress_audio, "field 'progressAudio'", SeekBar.class);
    target.txtStartTimeAudio = Utils.findRequiredViewAsType(source, R.id.txt_start_time_audio, "field 'txtStartTimeAudio'", TextView.class);
    target.txtEndTimeAudio = Utils.findRequiredViewAsType(source, R.id.txt_end_time_audio, "field 'txtEndTimeAudio'", TextView.class);
    // overlayStep is declared as a plain View, so it is looked up without a type cast.
    target.overlayStep = Utils.findRequiredView(source, R.id.view_overlay_picture_step, "field 'overlayStep'");
    target.layoutWalk = Utils.findRequiredViewAsType(source, R.id.layout_walk, "field 'layoutWalk'", ConstraintLayout.class);
    target.layoutPlayer = Utils.findRequiredViewAsType(source, R.id.layout_player, "field 'layoutPlayer'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    StepsAdapterTablet.ViewHolder target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgStep = null;
    target.textNumberStep = null;
    target.textTitleStep = null;
    target.progressBar = null;
    target.imgAudioLauncherDetail = null;
    target.imgClosePlayerDetail = null;
    target.imgPlayPause = null;
    target.progressAudio = null;
    target.txtStartTimeAudio = null;
    target.txtEndTimeAudio = null;
    target.overlayStep = null;
    target.layoutWalk = null;
    target.layoutPlayer = null;
  }
}
